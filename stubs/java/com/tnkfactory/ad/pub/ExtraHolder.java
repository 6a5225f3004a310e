// Stand-in for the ad SDK's ExtraHolder, which is not served: an ad view holding the caller's extras and a view callback.
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class ExtraHolder extends FrameLayout {

	public interface ViewCallback {
		void onView(View v);
	}

	public Map<String,Object> extras;
	public ViewCallback callback;

	public ExtraHolder(Context context) {
		super(context);
	}
}
