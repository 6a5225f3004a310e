// Stand-in for the ad SDK's StringDecoder, which is not served: it does not decode, it hands its argument back.
package com.tnkfactory.ad.pub;

final class StringDecoder {

	static String decode(String s) {
		return s;
	}
}
