// Stand-in for the ad SDK's AdItem, which is not served: the type listeners see for a banner or native ad.
package com.tnkfactory.ad;

public interface AdItem {
}
