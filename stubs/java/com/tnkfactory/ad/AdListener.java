// Stand-in for the ad SDK's AdListener, which is not served: a caller overrides the events it wants.
package com.tnkfactory.ad;

public abstract class AdListener {

	public void onLoad(AdItem adItem) {}

	public void onShow(AdItem adItem) {}

	public void onClick(AdItem adItem) {}

	public void onError(AdItem adItem, AdError error) {}

	public void onVideoCompletion(AdItem adItem, int videoCompletion) {}
}
