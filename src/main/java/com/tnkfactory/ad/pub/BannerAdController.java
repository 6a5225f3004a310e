/*
 * Drives one banner ad through load, display and timed refresh. load sends an AdRequest and, on
 * success, starts the countdown; a background HandlerThread ticks once a second while the banner
 * is visible and then asks a Handler on the constructing thread's looper to run show or load. show
 * builds an AdFrameView sized from the values measure stored, so a layout pass must run between
 * load and show. state (0 idle, 1 requesting, 2 loaded), runState, countdownSeconds and pausedAt
 * are shared by both threads, and pause, resume and destroy start or stop the tick chain.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.request.AdRequest;
import com.tnkfactory.ad.pub.request.AdRequestListener;

public final class BannerAdController extends BaseAdController {


    BannerAdController(AdItem ad, String adKey) {
        super(adKey);	
        bannerView = (BannerAdView)ad;
    	
    	DeviceMetrics.Info dm = DeviceMetrics.read(bannerView.getContext());
    	screenWidth = dm.width;
    	screenHeight = dm.height;
    	sizeMode = dm.mode;
    	
    	Resources res = bannerView.getResources();
    	DisplayMetrics dim = res.getDisplayMetrics();
    	// Converts the dp limits to pixels for this density; at density 2.0 this gives maxWidth
    	// 640, wideMaxWidth 720 and baseHeight 100.
    	maxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, dim);
    	wideMaxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, dim);
        baseHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dim);

    	final Context context = bannerView.getContext();
    	
    	state = 0;	
        refreshThread = new RefreshTimerThread(context);
        
        // The timer thread never touches views itself; it posts here so load and show run on this
        // looper, usually the UI thread.
        uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case RefreshTimerThread.msgLoadAd:
						load(context);
						return true;
					case RefreshTimerThread.msgShowBanner:
						show(context);
						return true;
					default:
						return false;
				}
			}
        });
        
        // Must be started before any request method runs, because the thread's Handler is built
        // from getLooper(), which waits for a started thread.
        refreshThread.start();
    }
        
    
    
    
	Handler uiHandler = null;
    RefreshTimerThread refreshThread = null;
    
    // 1 running, 0 paused, 3 destroyed
    volatile int runState = 1;
    /**
     * Seconds left before the next show; set by show and counted down by the timer thread.
     */
    long countdownSeconds = 0;
    /**
     * Time of the last successful load; 0 means none yet, which skips the throttle check in load.
     */
    long lastLoadTime = 0;
    /**
     * When the banner first became hidden, the screen went off or pause ran; 0 while it is on
     * screen.
     */
    private volatile long pausedAt = 0;
    
    long refreshIntervalMs = 0;
    private long lastShownAt = 0;
    private float maxWidth;
    private float wideMaxWidth;
    private float baseHeight;

	private int screenWidth;
	private int screenHeight;
	private int sizeMode;
	/**
	 * Frame size in pixels written by measure and read by show; this can differ from the size the
	 * view reports.
	 */
	private float measuredWidth;
	private float measuredHeight;
	private boolean removeViewsOnDestroy = false;

	BannerAdView bannerView = null;
    ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    

    @Override
    public final void destroy()
    {
    	// Set first so load callbacks that arrive after destruction return without touching the
    	// view.
    	runState = 3;
    	
    	if (refreshThread != null) {
	    	// quitSafely still delivers messages already due, while quit drops every pending
	    	// message.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	    		refreshThread.quitSafely();
	    	}
    		else {
    			refreshThread.quit();
    		}
	    	refreshThread = null;
    	}
    	if (uiHandler != null) {
    		uiHandler.removeCallbacksAndMessages(null);
    		uiHandler = null;
    	}
    	if (bannerView != null) {
	    	ViewTreeObserver vto = bannerView.getViewTreeObserver();
	    	if (vto != null && preDrawListener != null) {
	    		vto.removeOnPreDrawListener(preDrawListener);
	    		preDrawListener = null;
	    	}
    		if (removeViewsOnDestroy) {
				bannerView.removeAllViews();
    		}
    	}
    }

    
    @Override
	public final int[] measure(int widthMeasureSpec, int heightMeasureSpec) {

		// Defaults are 320dp by 50dp; format 90 doubles the height to 100dp.
		float rHeight = baseHeight;
		float rWidth = maxWidth;

		if (ad != null) {
			// format 90 is the 100dp high banner
			if (ad.adFormat == 90) {
				rHeight *= 2;
			}
			if (ad.imageWidth > 0 && ad.imageHeight > 0) {
				float ratio = (float) ad.imageWidth / ad.imageHeight;

				// 6.4 is 320/50 and 3.2 is 320/100, so only images wider than the default slot get
				// the 360dp width; a 728x90 image (ratio 8.09) in format 26 does.
				if (ad.adFormat == 26 && ratio > 6.4f || ad.adFormat == 90 && ratio > 3.2f) {
					rWidth = wideMaxWidth;
				}
			}
		}

		int mHeightSpec = View.MeasureSpec.getMode(heightMeasureSpec);
		int sHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		float height;
		// Without an exact height, the view asks for the banner height; with an exact one, it
		// takes that size but the frame stays within the banner height.
		if (mHeightSpec == View.MeasureSpec.AT_MOST || mHeightSpec == View.MeasureSpec.UNSPECIFIED) {
			measuredHeight = rHeight;
			height = rHeight;
		}
		else {
			height = sHeight;
			measuredHeight = Math.min(height, rHeight);
		}

		int mWidthSpec = View.MeasureSpec.getMode(widthMeasureSpec);
		int sWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		float width;
		// At density 3.0, an AT_MOST spec of 1080 px gives width 1080; with sizeMode 0 the clamp
		// below cuts the frame width to 960.
		if (mWidthSpec == View.MeasureSpec.AT_MOST) {
			width = sWidth;
			measuredWidth = width;
		}
		else if (mWidthSpec == View.MeasureSpec.UNSPECIFIED) {
			width = screenWidth;
			measuredWidth = width;
		}
		else {
			width = sWidth;
			measuredWidth = Math.min(width, rWidth);
		}

		if (sizeMode == 0) {
			measuredWidth = Math.min(measuredWidth, rWidth);
		}

		// The view's own size is returned, while show uses the stored frame size.
		return new int[] {(int) width, (int) height};
	}


	@Override
	public final void load(Context context) {
		
		// Checks run in order, and each failure reports a single error and returns without
		// requesting.
		if (!hasPlacementId()) {
			notifyError(bannerView, AdError.FAIL_NO_PLACEMENT_ID);
			return;
		}

        if (bannerView == null) {
        	notifyError(bannerView, AdError.FAIL_SYSTEM);
        	return;
        }
		
        if (runState == 3) {
        	notifyError(bannerView, AdError.FAIL_INVALID_STATE);
        	return;
        }

        if (state == 1) {
        	notifyError(bannerView, AdError.FAIL_DUP_LOAD);
        	return;
        }
        
		// After a first successful load, a reload goes ahead only when isThrottled returns true;
		// otherwise it is retried in 20 seconds and reported as canceled.
		if (lastLoadTime > 0) {
			if (!isThrottled(context)) {
				
				if (refreshThread != null) 
					refreshThread.requestRefreshDelayed(1000 * 20);
				
				notifyError(bannerView, AdError.FAIL_CANCELED);
				return;
			}
		}

		// state 1 rejects duplicate loads until a callback resets it; cancelPending drops queued
		// ticks so the old countdown cannot fire show while the request runs.
		state = 1;	
        ad = null;
        countdownSeconds = 0;
        lastShownAt = 0;
        refreshIntervalMs = 1000*60*30;
                
        if (refreshThread != null) {
			refreshThread.cancelPending();
        }
        
		AdRequest req = new AdRequest(context);
		req.request(placementId, 4, new AdRequestListener() {

	        @Override
	        public void onSuccess(Object response)
	        {
	        	// Late responses for a destroyed controller are ignored.
	        	if (runState == 3)
	        		return;
	        	
				ad = (AdData)response;
				
				if (ad == null || ad.failed) {
					
					state = 0;
					
					// The old banner stays up until it is older than the refresh interval; with 30
					// minutes and a load 10 minutes ago, it is kept.
					if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs) {
						if (bannerView != null && bannerView.getChildCount() > 0) {
							bannerView.removeAllViews();
							bannerView.invalidate();
						}
					}

					if (refreshThread != null) {
						// A failed or empty result is retried after 30 minutes, while a request
						// failure below is retried after 20 seconds.
						refreshThread.requestRefreshDelayed(1000*60*30);
					}
					
					AdError error = ad == null ? AdError.FAIL_NO_AD : ad.toAdError();
					notifyError(bannerView, error);
				}
				else {
					lastLoadTime = System.currentTimeMillis();
					refreshIntervalMs = 1000*60*30;
					if (ad.refreshSeconds > 0) {
						// An ad with refreshSeconds 60 refreshes every 60000 ms.
						refreshIntervalMs = 1000L * ad.refreshSeconds;
					}
					state = 2;		
					notifyLoad(bannerView);
					
					if (bannerView != null) {
						ViewParent v = bannerView.getParent();
						
						// A null parent or one that is not a ViewGroup throws here too, so every
						// case where the parent is not shown waits for the first draw before
						// ticking.
						try {
							if (((ViewGroup)v).isShown() == false)
								throw new Exception();
							
							// countdownSeconds is 0 at this point, so the first tick posts show at
							// once.
							if (refreshThread != null) 
								refreshThread.requestTick();
						}
						catch (Exception ex) {
							addPreDrawListener(bannerView, false);
						}

						// Relayout makes measure run again with the new ad's format and image size
						// before show reads the stored frame size.
						bannerView.requestLayout();
					}
				}
			}
			@Override
			public void onFailure(Throwable e)
			{
				Logger.e(e.getMessage() == null ? e.toString() : e.getMessage());
				
	        	if (runState == 3)
	        		return;
	        	
				state = 0;
				
				if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs) {
					if (bannerView != null && bannerView.getChildCount() > 0) {
						bannerView.removeAllViews();
						bannerView.invalidate();
					}	
				}
				
				if (refreshThread != null) 
					refreshThread.requestRefreshDelayed(1000*20);
	
				notifyError(bannerView, AdError.FAIL_SYSTEM);				
			}
		});
	}



	private void show(Context context) {
		
		if (bannerView == null) {
			notifyError(bannerView, AdError.FAIL_SYSTEM);
			return;
		}
		
		if (state != 2) {
			notifyError(bannerView, AdError.FAIL_SHOW_BEFORE_LOAD);
			return;
		}		

		if (runState == 0) {
			notifyError(bannerView, AdError.FAIL_BANNER_ON_PAUSE);
			Logger.d(StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf09adb160a214186"));
			return;
		}
		
		
		// After the first display, show loads a new ad instead when isThrottled returns true.
		if (lastShownAt > 0) {
			
			if (isThrottled(context)) {
				load(context);
				return;
			}
		}
		

		if (bannerView.getChildCount() > 0) {
			bannerView.removeAllViews();
		}


		// The tick loop counts the refresh interval (the ad's refreshSeconds or the 30 minute
		// default) down in seconds before the next show.
		countdownSeconds = refreshIntervalMs / 1000;
		if (refreshThread != null) {
			// The tick starts before the frame is built, so a frame that fails still gets another
			// show attempt after the interval.
			refreshThread.requestTickDelayed(1000);
		}
		

		// Only formats 26 and above build a frame; other formats leave the banner empty while the
		// countdown runs.
		if (ad != null && ad.adFormat >= 26) {

			bannerView.removeAllViews();

			float bHeight = ad.adFormat == 90 ? 100 : 50;
			int BANNER_HEIGHT = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bHeight, bannerView.getResources().getDisplayMetrics());

			AdFrameView adFrameView = null;
			// Example: at density 2.0 a 50dp banner is 100 px, so measuredHeight must be at least
			// 85 px or the controller reports the height error alone and destroys itself.
			if (measuredHeight < BANNER_HEIGHT * 0.85f) {
				AdError error;
				if (bHeight == 50f) {
					error = AdError.FAIL_BANNER_HEIGHT_50DP;
				}
				else {
					error = AdError.FAIL_BANNER_HEIGHT_100DP;
				}
				notifyError(bannerView, error);
				destroy();
				return;
			}
			else {
				// Adding 0.5 rounds to the nearest pixel, so 959.6 becomes 960.
				ad.widthPx = (int)(measuredWidth + 0.5);
				ad.heightPx = (int)(measuredHeight + 0.5);
				adFrameView = AdFrameView.create(context, ad);
			}
			
			if (adFrameView != null && adFrameView.ready) {
				
				adFrameView.setListener(new FrameCallback(BannerAdController.this));

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ad.widthPx, ad.heightPx);	
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				bannerView.addView(adFrameView, lp);	

				if (ad.showTitleBadge) {
					adFrameView.callback = new TitleBadgeCallback(BannerAdController.this, lp);
				}
				
				// The recorded impression feeds the tracker that isThrottled reads on the next
				// load or show.
				recordShown(context);
				lastShownAt = System.currentTimeMillis();
			}
			else {
				notifyError(bannerView, AdError.FAIL_AD_FRAME);			
			}
		}	
	}


    /**
     * Message codes 0 and 1 reuse the UI handler's numbers but go to a separate Handler: a
     * countdown tick leads to msgShowBanner and a refresh tick leads to msgLoadAd.
     */
    final class RefreshTimerThread extends HandlerThread implements Handler.Callback {
   
		public static final int msgTickCountdown = 0;
		public static final int msgTickRefresh = 1;
		public static final int msgLoadAd = 1;
		public static final int msgShowBanner = 0;
		
		public RefreshTimerThread(Context context) {
			super(StringDecoder.decode("e4790f98ec43b06fdf7065473beb"));
			this.context = context;
		}

		private Context context;
		private Handler handler;

		public void requestTick() {
			if (handler == null) {
				// Built lazily on first use from this thread's looper.
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(msgTickCountdown);
		}

		public void requestTickDelayed(long delay) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessageDelayed(msgTickCountdown, delay);
		}
		
		public void requestRefresh() {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(msgTickRefresh);
		}

		public void requestRefreshDelayed(long delay) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessageDelayed(msgTickRefresh, delay);
		}

		
		/**
		 * Removes both ticks and refreshes; before the first request there is no Handler and
		 * nothing to remove.
		 */
		public void cancelPending() {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			
			case msgTickCountdown:
				// A paused tick is dropped without rescheduling; resume starts a new one.
				if (runState == 0) {
					return true;
				}
				
				// When hidden, isVisibleOnScreen reposts the tick itself, so only the visible
				// branch schedules here; a 1800-second countdown needs 1800 visible ticks.
				if (isVisibleOnScreen(context)) {
					if (countdownSeconds > 0) {
						--countdownSeconds;
						requestTickDelayed(1000);
					}
					else {
						if (uiHandler != null) {
							uiHandler.sendEmptyMessage(msgShowBanner);
						}
					}
				}
				return true;
			
			case msgTickRefresh:
				// A refresh arriving during pause is dropped; resume decides whether to reload.
				if (runState == 0) {
					return true;
				}
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(msgLoadAd);
				}
				return true;

			default:
				return false;
			}

		}

	}



    
    /**
     * 현재 배너가 화면에 보이는지 상태를 반환한다.
     */
    final synchronized boolean isVisibleOnScreen(final Context context) {
    	
		// Runs on the timer thread, hence synchronized. A screen that is off, or a parent with no
		// visible rectangle, marks pausedAt, reposts a tick in one second and returns false. A
		// visible banner that was hidden for at least the refresh interval requests a reload and
		// also returns false, so the countdown stops instead of showing the old ad.
		boolean isScreenOn = false;
    	boolean canShow = false;


    	try {
    		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    			isScreenOn = powerManager.isInteractive();
    		}
    		else {
    			isScreenOn = powerManager.isScreenOn();
    		}
    	}
    	catch (Exception ex) {}
    	
    	if (!isScreenOn) {
    		if (pausedAt == 0) pausedAt = System.currentTimeMillis();
    		if (refreshThread != null) 
    			refreshThread.requestTickDelayed(1000); 
    	}
    	else if (bannerView != null) {
    		
    		try {
	    		Rect rect = new Rect();
    			ViewGroup v = (ViewGroup)bannerView.getParent();
	    		if (v.getLocalVisibleRect(rect)) {
	    			canShow = true;

		    		// With a 30-minute interval, a banner hidden for 31 minutes is reloaded; one
		    		// hidden for 5 minutes resumes its countdown.
		    		if (pausedAt > 0 && System.currentTimeMillis() - pausedAt >= refreshIntervalMs) {
						if (refreshThread != null) 
							refreshThread.requestRefresh(); 
						
						canShow = false;
					}
					pausedAt = 0;
	    		}
				else {
					if (pausedAt == 0) {
						pausedAt = System.currentTimeMillis();
					}
					if (refreshThread != null)
						refreshThread.requestTickDelayed(1000); 
				}
    		}
    		catch (NullPointerException ne) {
    			Logger.e( runState == 3 ? 
		    			StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419") : 
		    			StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
    			// A banner detached for a while is checked again in one second, as a hidden one is.
    			if (refreshThread != null)
    				refreshThread.requestTickDelayed(1000);
    		}
    	} 
    	
		return canShow;
	}

    
    @Override
    public final void pause()
    {
        // Only a running controller can pause; pausedAt keeps an earlier value, so hidden time
        // before the pause still counts toward the refresh interval.
        if (runState != 1)
            return;
        
        runState = 0;	
        if (pausedAt == 0) pausedAt = System.currentTimeMillis();
    	if (refreshThread != null) 
			refreshThread.cancelPending();
    	
		if (bannerView.getChildAt(0) != null) bannerView.getChildAt(0).clearAnimation();
    }


    @Override
    public final void resume()
    {
    	if (!hasPlacementId())
    		return;

    	if (runState != 0)
            return;

        runState = 1;

        // Only a loaded banner restarts ticking; a pause at least as long as the refresh interval
        // reloads instead of resuming the old countdown.
        if (state == 2 && refreshThread != null) {

    		if (pausedAt > 0 && System.currentTimeMillis() - pausedAt >= refreshIntervalMs) {
				refreshThread.requestRefresh(); 
    		}
    		else if (bannerView != null) {
        		
	    		ViewParent v = bannerView.getParent();
				
				try {
					if (((ViewGroup)v).isShown() == false)
						throw new Exception();
	 				if (refreshThread != null) refreshThread.requestTickDelayed(300);
				}
				catch (Exception ex) {
					addPreDrawListener(bannerView, true);
				}
	    	}
			// Cleared here because the reload or the new tick has taken over from the pause.
			pausedAt = 0;
        }
    }
    
    
    final void addPreDrawListener(BannerAdView view, final boolean requestTickDelayed) {

    	// A listener still pending is replaced, so only one is ever registered.
    	if (preDrawListener != null) view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    	// One-shot: the listener removes itself on the first draw pass and then starts ticking,
    	// immediately or after 300 ms as the caller chose.
    	preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				try {
					bannerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
	    			preDrawListener = null;
	    			if (refreshThread != null) 
	    				if (requestTickDelayed) refreshThread.requestTickDelayed(300);
	    				else refreshThread.requestTick();
				}
				catch (Exception x) {
					Logger.e( runState == 3 ? 
			    			StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419") : 
			    			StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
				}
				// Returning false cancels this draw pass.
				return false;
			}
    	};
		view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

}
