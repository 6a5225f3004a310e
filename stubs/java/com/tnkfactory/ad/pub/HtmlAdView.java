// Stand-in for the ad SDK's HtmlAdView, which is not served: an HTML ad that sends message 1 (a click) to its handler on a tap.
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.WebView;

class HtmlAdView extends WebView {

	private Handler handler;
	private boolean clickEnabled = false;

	HtmlAdView(Context context) {
		super(context);
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}

	void enableClick() {
		clickEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clickEnabled && handler != null && event.getAction() == MotionEvent.ACTION_UP)
			handler.sendEmptyMessage(1);
		return super.onTouchEvent(event);
	}
}
