/*
 * Binds a loaded native ad's text, images, rating and media view into the child views of a
 * caller's container, then reports one impression and forwards accepted clicks. load fetches the
 * ad and moves state from 0 to 1 to 2. attachTo records the container and its view-id bindings in
 * any order relative to load, and whichever finishes second performs the binding. After binding,
 * the binder either tracks the impression at once or waits for layout and scroll callbacks until
 * the container is visible. A static weak map keeps at most one binder per container.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.pub.net.AdRequestListener;
import com.tnkfactory.ad.pub.net.AdRequestTask;
import com.tnkfactory.ad.pub.net.ClickTrackTask;
import com.tnkfactory.ad.pub.net.ImpressionTask;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * {@link NativeAdItem} 광고 요소를 지정된 뷰에 바인딩하고 화면 노출을 추적하는 클래스
 */
public final class NativeAdBinder extends BaseAdController {

    /**
     * Computed once when the class loads and shared by every binder in the process; it tags the
     * image or HTML view this class adds, so a later bind or clear can find and remove that view.
     */
    private static final String sessionTag = String.valueOf(System.currentTimeMillis());
    /**
     * Weak keys let a container that is no longer referenced drop out of the map on its own; the
     * binder, which holds its container, is held weakly too so that it does not keep the key alive.
     * The map ensures one binder per container, and attachTo resets the previous owner.
     */
    private static final WeakHashMap<View, WeakReference<NativeAdBinder>> boundViews = new WeakHashMap<>();

    /**
     * Time in milliseconds of the first tracked impression, where 0 means not yet shown. It gates
     * both click handling and visibility watching.
     */
    private long lastShownTime = 0;
    /**
     * A non-null value also means visibility watching is active, which is why watchVisibility
     * checks it to avoid registering twice.
     */
    private View.OnLayoutChangeListener layoutListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
    private ViewTreeObserver.OnScrollChangedListener scrollListener = null;
    /**
     * Set only by attachTo and cleared by releaseContainer; clearViews depends on it being
     * non-null whenever bindings is non-null.
     */
    private ViewGroup container = null;
    /**
     * View-id mapping for the current container; clearViews nulls it after undoing the binding.
     */
    private AdSize bindings = null;
    private NativeAdItem adItem;

    // =====================================================================================
    //   연결 개체 초기화
    // =====================================================================================

    NativeAdBinder(AdItem adItem, String placementId) {
        super(placementId);
        // The cast throws ClassCastException if the item is not a NativeAdItem, so callers must
        // pass the native item type.
        this.adItem = (NativeAdItem) adItem;
    }

    // =====================================================================================
    //   이미지 및 HTML 광고 구현
    // =====================================================================================

    final class GestureTouchListener implements View.OnTouchListener {
        /**
         * Turns a touch stream into a single-tap callback, so handleClick runs on tap-up rather
         * than on any raw touch.
         */
        private GestureDetector detector;

        public GestureTouchListener(View view) {
            // The view is made clickable so it keeps receiving the move and up events after the
            // down event that the detector needs.
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    handleClick();
                    // Returning true marks the tap as consumed by this listener.
                    return true;
                }
            });
        }

        @Override public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector, and its result decides whether the view treats the
            // event as consumed.
            return detector.onTouchEvent(event);
        }
    };

    /**
     * Builds the media view from the loaded ad, preferring the bitmap and falling back to HTML. It
     * returns null when the ad has neither, and bindViews then reports failure.
     */
    private View buildAdView(ViewGroup parent) {
        // 이전에 추가된 광고 뷰 제거
        View existView = parent.findViewWithTag(sessionTag);
        // Removing the view from an earlier bind keeps repeated binds from stacking media views
        // inside the same parent.
        if (existView != null)
            parent.removeView(existView);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Bitmap bannerBitmap = ad.getImageBitmap();
        if (bannerBitmap != null) {
            ImageView adView = new ImageView(parent.getContext());
            adView.setLayoutParams(lp);
            adView.setAdjustViewBounds(true);
            adView.setImageBitmap(bannerBitmap);
            adView.setTag(sessionTag);
            parent.addView(adView);
            return adView;

        } else if (ad.html != null) {
            HtmlAdView adView = new HtmlAdView(parent.getContext());
            adView.setLayoutParams(lp);
            adView.setTag(sessionTag);
            // The weak handler lets the HTML view post click (what 1) and open-link (what 9)
            // messages without keeping this binder alive.
            adView.setHandler(new WeakHandler(this));

            // HTML clicks are enabled only when the ad has a click URL, since openLink rejects a
            // null URL anyway.
            if (ad.clickUrl != null) {
                adView.enableClick();
            }
            parent.addView(adView);

            adView.loadDataWithBaseURL(ad.baseUrl, ad.html, "text/html", "utf-8", null);
            return adView;
        }
        return null;
    }

    // =====================================================================================
    //   화면 노출 감시
    // =====================================================================================

    private void attachLayoutListener(View view) {
        // Adds the listener only on first call; a second call keeps the existing one and adds
        // nothing.
        if (view == null) return;

        if (layoutListener == null) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener is not removed here; trackImpression detaches it after the
                    // first visible layout.
                    if (DeviceMetrics.isVisibleOnScreen(v, false)) {
                        trackImpression();
                    }
                }
            };
            view.addOnLayoutChangeListener(layoutListener);
        }
    }

    private void detachLayoutListener(View view) {
        if (view == null) return;

        // Nulling the field after removal lets watchVisibility register again later.
        if (layoutListener != null) {
            view.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
    }

    // =====================================================================================
    //   클릭 감시
    // =====================================================================================

    private boolean openLink(String clickUrl) {
        // Accepts a click only when every guard passes, then opens the tracked URL and notifies
        // listeners; the boolean tells handleClick whether to send the click-track request.
        if (clickUrl == null)
            return false;

        // 로드 완료 및 노출 후 일정 시간이 지난 경우에만 클릭 처리 (state 2: 로드 완료)
        if (this.state != 2 || lastShownTime == 0 || container == null)
            return false;
        // Clicks that come too soon after the impression are dropped. Example: minClickInterval
        // 1000, shown at 5000, click at 5600 gives 600 < 1000 and is rejected; a click at 6200
        // gives 1200 and is accepted.
        if (System.currentTimeMillis() - lastShownTime < ad.minClickInterval)
            return false;

        LinkOpener.open(container.getContext(), LinkOpener.buildUrl(ad.adKey, clickUrl, ad.trackingParam, extras), true);
        notifyClick(adItem);
        return true;
    }

    static final class WeakHandler extends Handler {
        private final WeakReference<NativeAdBinder> ownerRef;

        WeakHandler(NativeAdBinder owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override public final void handleMessage(Message msg) {
            NativeAdBinder owner = this.ownerRef.get();
            // The binder may already have been collected while a message was still queued, in
            // which case the message is ignored.
            if (owner == null)
                return;
            if (msg != null) {
                switch (msg.what) {
                    case 1: // 클릭
                        owner.handleClick();
                        break;
                    case 9: // 링크 열기
                        // For what 9 the URL is expected in msg.obj as a String; the result of
                        // openLink is dropped, so no click-track request is sent on this path.
                        owner.openLink((String) msg.obj);
                        break;
                }
            }
        }
    }

    private void attachGlobalListeners(final View view) {
    	// Both listeners are registered on the container's tree observer, so layout or scroll
    	// changes anywhere in the tree can trigger the visibility check.
    	if (view == null) return;

    	// 전체 레이아웃 변경 감지
        if (globalLayoutListener == null) {
        	globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override public final void onGlobalLayout() {
					if (DeviceMetrics.isVisibleOnScreen(view, true)) {
						// Detaching before tracking keeps later callbacks in the same pass from
						// firing again; trackImpression also guards against duplicates through
						// lastShownTime.
						detachGlobalListeners(view);
						trackImpression();
					}
				}
        	};
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }

    	// 스크롤 변경 감지
        if (scrollListener == null) {
        	scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override public final void onScrollChanged() {
					if (DeviceMetrics.isVisibleOnScreen(view, true)) {
						detachGlobalListeners(view);
						trackImpression();
					}
				}
        	};
            view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    private void detachGlobalListeners(View view) {
    	if (view == null) return;

    	if (globalLayoutListener != null) {
    		// Removal uses the view's current tree observer, which may differ from the one the
    		// listener was added to if the view has moved to another window.
    		view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    		globalLayoutListener = null;
    	}
    	if (scrollListener != null) {
    		view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    		scrollListener = null;
    	}
    }

    /**
     * Listeners are detached before clearViews because both need container, which is nulled only
     * at the end; the map entry is dropped so another binder can claim the view.
     */
    private void releaseContainer() {
        detachListeners();
        clearViews();

        if (container != null)
            boundViews.remove(container);
        container = null;
    }

    /**
     * 광고 데이터를 요청하는 메서드.<br>
     * 성공적으로 로딩이 이루어지면 로드 이벤트 발생.
     *
     * @param context Context
     */
    @Override
    public final void load(final Context context) {
        // A missing placement id is reported through the error callback and the state stays
        // unchanged.
        if (!hasPlacementId()) {
            notifyError(adItem, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }
        // state 0: 대기
        if (state != 0) {
            // Any state other than 0 (loading or already loaded) rejects the call, so each binder
            // loads at most once unless a failure returns it to 0.
            notifyError(adItem, AdError.FAIL_DUP_LOAD);
            return;
        }
        // state 1: 로딩 중
        state = 1;
        // Clears listeners left from an earlier attachment before the request starts.
        detachListeners();

        new AdRequestTask(context).request(placementId, 2, new AdRequestListener() {
            @Override
            public final void onResponse(Object response) {
                ad = (AdData) response;

                if (ad != null && !ad.hasError) {
                    // State becomes 2 before notifyLoad, so a listener that calls attachTo from
                    // that callback binds immediately.
                    state = 2;
                    notifyLoad(adItem);

                    // When attachTo ran first, the views are bound here; when attachTo runs later,
                    // it binds them itself.
                    if (container != null) {
                        if (bindViews()) {
                            // 뷰가 먼저 지정된 경우 바로 바인딩 후 노출 여부 확인
                            if (DeviceMetrics.isVisibleOnScreen(container, false))
                                trackImpression();
                            else
                                watchVisibility();
                        }
                    }
                } else {
                    // Returning to 0 lets the caller call load again after an error response.
                    state = 0;
                    AdError error = (ad == null) ? AdError.FAIL_NO_AD : ad.getError();
                    notifyError(adItem, error);
                }
            }
            @Override
            public final void onFailure(Throwable e) {
                // A transport failure also resets to 0 so that a retry is allowed.
                state = 0;
                Logger.e("error #2201 : " + e.toString());
                notifyError(adItem, AdError.FAIL_SYSTEM);
            }
        });
    }

    // =====================================================================================
    //   배너 개체를 부모 레이아웃에 부착
    // =====================================================================================
    /**
     * 광고가 포함되는 뷰를 지정하고 화면에 노출. 이 과정에서 모든 광고요소의 뷰 바인딩도 처리.
     *
     * @param container ViewGroup
     * @param adSize    AdSize
     */
    @Override
    public final void attachTo(ViewGroup container, AdSize adSize) {
        // A null container is ignored with no effect on the current binding.
        if (container == null) return;

        WeakReference<NativeAdBinder> preRef = boundViews.get(container);
        NativeAdBinder preController = preRef == null ? null : preRef.get();
        if (preController != null) {
            // 같은 컨테이너에 연결된 이전 개체 해제
            if (preController == this) return;
            // Another binder that owns this container is released first, which clears its bound
            // content and listeners.
            preController.releaseContainer();
        }
        // 컨테이너 뷰의 바인딩 정보와 개체를 등록
        releaseContainer();
        boundViews.put(container, new WeakReference<>(this));

        this.container = container;
        this.bindings = adSize;

        if (state == 2) {
            // Binds at once only when the ad has already loaded; otherwise load binds after its
            // response.
            if (bindViews()) {
                // 광고가 이미 로드된 경우 바로 바인딩 후 노출 여부 확인
                if (DeviceMetrics.isVisibleOnScreen(this.container, false))
                    trackImpression();
                else
                    watchVisibility();
            }
        }
    }

    private void handleClick() {
        // The click-track request is sent only for a click that openLink accepted.
        if (openLink(ad.clickUrl) && ad.clickTrackUrl != null) {
            ClickTrackTask cTask = new ClickTrackTask(ad.clickTrackUrl);
			cTask.start();
        }
    }

    /**
     * Undoes what bindViews set, using the same flags and view ids, and is a no-op when nothing is
     * bound.
     */
    private void clearViews() {
        if (bindings == null) return;
        if (bindings.hasTitle) {
            View view = container.findViewById(bindings.titleViewId);
            if (view instanceof TextView) ((TextView)view).setText("");
        }
        if (bindings.hasDescription) {
            View view = container.findViewById(bindings.descriptionViewId);
            if (view instanceof TextView) ((TextView)view).setText("");
        }
        if (bindings.hasLabel) {
            View view = container.findViewById(bindings.labelViewId);
            if (view instanceof TextView) ((TextView)view).setText("");
        }

        if (bindings.hasIcon) {
            View view = container.findViewById(bindings.iconViewId);
            if (view instanceof ImageView) ((ImageView)view).setImageBitmap(null);
        }
        if (bindings.hasSubTitle) {
            View view = container.findViewById(bindings.subTitleViewId);
            if (view instanceof TextView) ((TextView)view).setText("");
        }
        if (bindings.hasSubImage) {
            View view = container.findViewById(bindings.subImageViewId);
            if (view instanceof ImageView) ((ImageView)view).setImageBitmap(null);
        }

        if (bindings.hasCaption) {
            View view = container.findViewById(bindings.captionViewId);
            if (view instanceof TextView) ((TextView)view).setText("");
        }
        if (bindings.hasLinkImage) {
            View view = container.findViewById(bindings.linkImageViewId);
            if (view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(null);
                view.setOnClickListener(null);
            }
        }

        // 0이면 미사용 설정으로 보고 변경없음 (광고를 받기 전이면 건너뜀)
        if (ad != null && ad.rating > 0) {
            if (bindings.hasRatingBackground) {
                View view = container.findViewById(bindings.ratingBackgroundViewId);
                if (view != null)
                    view.setBackground(null);
            }
            if (bindings.hasRatingText) {
                View view = container.findViewById(bindings.ratingTextViewId);
                if (view instanceof TextView) ((TextView)view).setText("");
            }
        }
        View view = container.findViewById(bindings.mediaContainerId);
        if (view instanceof ViewGroup) {
            View existView = view.findViewWithTag(sessionTag);
            if (existView != null)
                ((ViewGroup)view).removeView(existView);
        }

        // Both click and touch listeners are removed because bindViews sets one or the other
        // depending on clickMode.
        for (int id: bindings.clickViewIds) {
            View btnView = container.findViewById(id);
            if (btnView != null) {
                btnView.setOnClickListener(null);
                btnView.setOnTouchListener(null);
            }
        }
        bindings = null;
    }

    private boolean bindViews() {
        // Binding needs a loaded ad, a container and enabled bindings; a false result makes
        // callers skip impression tracking.
        if (this.state != 2 || this.container == null || this.bindings == null || !this.bindings.enabled)
            return false;

        // TextView 텍스트 설정 작업
        if (bindings.hasTitle) {
            View view = container.findViewById(bindings.titleViewId);
            if (view instanceof TextView) ((TextView)view).setText(ad.title);
        }
        if (bindings.hasDescription) {
            View view = container.findViewById(bindings.descriptionViewId);
            if (view instanceof TextView) ((TextView)view).setText(ad.description);
        }
        if (bindings.hasLabel) {
            View view = container.findViewById(bindings.labelViewId);
            if (view instanceof TextView) ((TextView)view).setText(ad.label);
        }

        // ImageView 이미지 설정 작업
        if (bindings.hasIcon) {
            View view = container.findViewById(bindings.iconViewId);
            // Views whose type does not match are skipped without error, here and for every other
            // bound field.
            if (view instanceof ImageView) ((ImageView)view).setImageBitmap(ad.getIconBitmap());
        }
        if (bindings.hasSubTitle) {
            View view = container.findViewById(bindings.subTitleViewId);
            if (view instanceof TextView) ((TextView)view).setText(ad.subTitle);
        }
        if (bindings.hasSubImage) {
            View view = container.findViewById(bindings.subImageViewId);
            if (view instanceof ImageView) ((ImageView)view).setImageBitmap(ad.getSubImageBitmap());
        }
        if (bindings.hasCaption) {
            View view = container.findViewById(bindings.captionViewId);
            if (view instanceof TextView) ((TextView)view).setText(ad.caption);
        }

        if (bindings.hasLinkImage) {
            View view = container.findViewById(bindings.linkImageViewId);
            if (view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(ad.getLinkImageBitmap());
                if (ad.linkImageUrl != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override public final void onClick(View v) {
                            // The link image opens its own URL directly, without openLink's timing
                            // checks or a click notification.
                            LinkOpener.open(v.getContext(), ad.linkImageUrl, false);
                        }
                    });
                }
            }
        }

        // 평점 배경 및 텍스트 설정 (0이면 미사용 설정으로 보고 변경없음)
        if (ad.rating > 0) {
            if (bindings.hasRatingBackground) {
                View view = container.findViewById(bindings.ratingBackgroundViewId);
                if (view != null)
                    view.setBackground(bindings.createRatingBackground(ad.rating));
            }
            if (bindings.hasRatingText) {
                View view = container.findViewById(bindings.ratingTextViewId);
                // Example: a rating of 4 is shown as the text form String.valueOf gives; a rating
                // of 0 or below leaves both views unchanged.
                if (view instanceof TextView) ((TextView)view).setText(String.valueOf(ad.rating));
            }
        }

        // 이미지 또는 HTML 광고 뷰를 레이아웃에 추가
        View adContainer = container.findViewById(bindings.mediaContainerId);
        View adView = null;
        if (adContainer == null) {
            Logger.w(StringDecoder.decode("e5770f82ec5f855dfa7a730337ea75be85ce431f2b50c68d5e"));
        } else if (adContainer instanceof ViewGroup) {
        	adView = buildAdView((ViewGroup)adContainer);
        } else {
            Logger.w(StringDecoder.decode("e5770f82ec5f855dfa7a730337ea75be85ce43186473c18c0770a5710af5e8"));
        }
        // Without a media view the binding counts as failed, even though text and images have
        // already been set above.
        if (adView == null)
            return false;

        // OnClickListener 설정 작업
        View.OnClickListener defaultListener = new View.OnClickListener() {
            @Override public final void onClick(View v) {
                handleClick();
            }
        };
        for(int id: bindings.clickViewIds) {
            View btnView = container.findViewById(id);
            if (btnView == null)
            	continue;
            // Mode 0 uses a plain click listener; any other mode uses the gesture listener, which
            // fires on single tap-up.
            if (ad.clickMode == 0) {
            	btnView.setOnClickListener(defaultListener);
            } else {
            	btnView.setOnTouchListener(new GestureTouchListener(btnView));
            }
        }
        return true;
    }

    private void watchVisibility() {
        // 노출 추적 조건 1. 광고 로드 성공 2. 뷰가 검증됨 3. 미리 노출 판단이 되지 않음 4. 중복 등록 회피
        if (this.state == 2 && this.container != null && this.lastShownTime <= 0 && this.layoutListener == null) {
            attachLayoutListener(this.container);
            attachGlobalListeners(this.container);
        }
    }

    private void trackImpression() {
        // 중복 추적 및 로딩 미완료 회피
        if (lastShownTime > 0 || this.state != 2 || this.container == null)
            return;
        // The timestamp is set before the listeners are detached, so any callback that fires in
        // between returns early at the guard above.
        lastShownTime = System.currentTimeMillis();

        detachListeners();

        ImpressionTask iTask = new ImpressionTask(this.container.getContext(), ad);
        iTask.send();

        notifyShow(adItem);
    }

    private void detachListeners() {
        // Needs the container to find the observer the listeners were added to; with no container
        // it does nothing.
        if (this.container == null) return;
        detachLayoutListener(this.container);
        detachGlobalListeners(this.container);
    }

}
