// Stand-in for the ad SDK's native request listener, which is not served: called on the main thread.
package com.tnkfactory.ad.pub.net;

public interface AdRequestListener {
	void onResponse(Object response);

	void onFailure(Throwable e);
}
