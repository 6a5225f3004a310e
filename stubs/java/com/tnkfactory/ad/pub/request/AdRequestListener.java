// Stand-in for the ad SDK's ad request listener, which is not served: called on the main thread.
package com.tnkfactory.ad.pub.request;

public interface AdRequestListener {
	void onSuccess(Object response);

	void onFailure(Throwable e);
}
