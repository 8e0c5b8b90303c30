/*
 * Shows a self-refreshing banner: a Handler loop repeatedly asks AdRequester for a banner, takes
 * the matching adapter from AdManager.adapters and swaps its view in as the only child. Attach and
 * visibility changes start and stop the loop, and refreshHandler doubles as the "running" flag.
 * Each pass reports load and show events to AdStatusListener, asks AdManager to preload the next
 * banner and reschedules itself. adjustLayout sizes the view from the style config and, for
 * rotated orientations, rotates and translates the whole container so the banner sits on the
 * requested screen edge.
 */
package com.dorvalia.one.ads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorvalia.one.adboost.model.AdBoostConfig;
import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.base.AdPolicy;
import com.dorvalia.one.base.ViewTransformer;
import com.dorvalia.one.ads.AdManager;
import com.dorvalia.one.ads.AdStatusListener;
import com.dorvalia.one.ads.adapter.AdBanner;
import com.dorvalia.one.ads.adapter.AdPlatformCheck;
import com.dorvalia.one.ads.adapter.AdapterRegistry;
import com.dorvalia.one.ads.common.AdConfig;
import com.dorvalia.one.ads.common.AdRequester;
import com.dorvalia.one.ads.common.AdSize;
import com.dorvalia.one.ads.model.AdInfo;
import com.dorvalia.one.ads.model.AdStyleConfig;
import com.dorvalia.one.plugin.ActivityHolder;

public class AdView extends RelativeLayout {
	/**
	 * Pixel height last applied by adjustLayout. It is reused for the rotation offsets and
	 * returned by getBannerHeight.
	 */
	private int bannerHeight;
	/**
	 * Only Gravity.TOP and Gravity.BOTTOM produce a transform in the rotated orientations. The
	 * default 0 leaves a rotated banner unmoved.
	 */
	private int bannerGravity;
	/**
	 * Non-null only between startRefresh and stopRefresh, so loadNextAd must run only while the
	 * loop is active.
	 */
	private Handler refreshHandler;

	private AdBanner banner;

	/**
	 * Each run loads one banner and schedules the next run, which keeps the refresh loop going.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			loadNextAd();
		}
	};

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setGravity(Gravity.CENTER | Gravity.BOTTOM);
	}

	public void setBannerGravity(int bannerGravity) {
		this.bannerGravity = bannerGravity;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	public AdBanner getBanner() {
		return banner;
	}

	/**
	 * Last view queued for display. The local of the same name in loadNextAd shadows it.
	 */
	View bannerView;

	public void loadNextAd() {
		// When loading is not allowed, the current banner is removed and the check is retried
		// after 5 seconds rather than after the configured interval.
		if (!canLoadAd()) {
			removeAllViews();
			refreshHandler.postDelayed(refreshRunnable, 5000);
			return;
		}
		try {
			AdInfo adInfo = AdRequester.getInstance()
					.requestAd("banner", null, true);
			if (adInfo != null) {
				// The adapter is picked by the name the requester returned and is used only if it
				// reports being ready.
				banner = AdManager.adapters.get(adInfo.name);
				if (banner != null && banner.isReady()) {
					View bannerView = banner.getView();
					// A ready adapter without a view triggers a preload and a 5-second retry,
					// skipping the preload and interval scheduling below.
					if(bannerView==null){
						AdManager.getInstance().preload("banner");
						refreshHandler.postDelayed(refreshRunnable, 5000);
						return;
					}
					// The adapter's own name replaces the requested one before the load and show
					// events are reported.
					adInfo.name = banner.getName();
					AdStatusListener.listener.onAdLoad(adInfo);
					adjustLayout(bannerView);
					// The same view is not re-added on every refresh. The swap is posted to the
					// shared handler, so it runs later, on that handler's thread.
					if (getChildCount() == 0 || getChildAt(0) != bannerView) {
						this.bannerView = bannerView;
						ActivityHolder.handler.post( new Runnable() {
                            @Override
                            public void run() {
                                AdView.this.removeAllViews();
                                addView(bannerView);
                            }
                        });
					}
					AdStatusListener.listener.onAdShow(adInfo);
					if (AdPlatformCheck.isPlatformEnabled("heyzap")) {
						AdapterRegistry.heyzapAdapter.getHeyzap().refresh();
					}
				}
			}
			// Runs after every attempt, including when no ad was returned, so the next pass has a
			// banner to show.
			AdManager.getInstance().preload("banner");
		} catch (Exception e) {
			DebugLog.logError("AdView loadNextAd e", e);
		}

		// The config interval is in seconds. For example, 30 gives a 30000 ms delay. Exceptions
		// above are caught, so the loop is still rescheduled.
		int millisecouds = AdBoostConfig.getInstance().getInterval(
				"banner") * 1000;
		refreshHandler.postDelayed(refreshRunnable, millisecouds);
	}

	// The banner may load only when it is neither blocked nor unavailable and an ad is ready
	private boolean canLoadAd() {
		if (AdPolicy.isBlocked("banner", null, null))
			return false;
		if ( AdStatusListener.isUnavailable( "banner", null) ){
			return false;
		}
		if (!AdManager.getInstance().hasAvailable()) {
			return false;
		}
		return true;
	}

	private void adjustLayout(View bannerView) {
		int bannerWidth;
		int bannerHeight;

		// Style 0 uses a fixed 320x50 dp size scaled by density. At density 2.0 that gives 640x100
		// px.
		if (AdStyleConfig.getInstance().bannerStyle == 0) {
			bannerWidth = (int) (320 * AdSize.density);
			bannerHeight = (int) (50 * AdSize.density);
		} else {
			// Orientation 0 spans the pixel width and every other value spans the pixel height.
			if (AdConfig.orientation == 0) {
				bannerWidth = AdSize.getWidthPixels();
			} else {
				bannerWidth = AdSize.getHeightPixels();
			}

			// UNSPECIFIED specs let the banner report its natural height.
			int viewSpecHeight = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int viewSpecWidth = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			bannerView.measure(viewSpecWidth, viewSpecHeight);
			bannerHeight = bannerView.getMeasuredHeight();
		}

		// The cast requires the parent to give FrameLayout params. New params are created only
		// when none are set yet.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
		}
		layoutParams.width = bannerWidth;
		layoutParams.height = bannerHeight;
		setLayoutParams(layoutParams);
		this.bannerHeight = bannerHeight;

		// Orientation values other than 0, 3 and 5 get only CENTER_HORIZONTAL and no transform.
		if (AdConfig.orientation == 0) {
			layoutParams.gravity = bannerGravity | Gravity.CENTER_HORIZONTAL;
		} else {
			// Rotated screen: turn the banner and move it to the requested edge
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Orientation 3 rotates by 90 and orientation 5 by -90. translationY is screenHeight/2
			// − bannerHeight/2, for example 1920 and 100 give 910. translationX is ±(screenWidth/2
			// − bannerHeight/2), for example ±490 at width 1080, and its sign picks the edge.
			if (AdConfig.orientation == 3) {
				if (bannerGravity == Gravity.BOTTOM) {
					ViewTransformer.setTranslationY(this,
							AdSize.getHeightPixels() / 2 - this.bannerHeight
									/ 2);
					ViewTransformer.setRotation(this, 90);
					ViewTransformer.setTranslationX(this,
							-(AdSize.getWidthPixels() / 2 - this.bannerHeight / 2));
				} else if (bannerGravity == Gravity.TOP) {
					ViewTransformer.setTranslationY(this,
							AdSize.getHeightPixels() / 2 - this.bannerHeight
									/ 2);
					ViewTransformer.setRotation(this, 90);
					ViewTransformer.setTranslationX(this,
							AdSize.getWidthPixels() / 2 - this.bannerHeight / 2);
				}
			} else if (AdConfig.orientation == 5) {
				if (bannerGravity == Gravity.BOTTOM) {
					ViewTransformer.setTranslationY(this,
							AdSize.getHeightPixels() / 2 - this.bannerHeight
									/ 2);
					ViewTransformer.setRotation(this, -90);
					ViewTransformer.setTranslationX(this,
							AdSize.getWidthPixels() / 2 - this.bannerHeight / 2);
				} else if (bannerGravity == Gravity.TOP) {
					ViewTransformer.setTranslationY(this,
							AdSize.getHeightPixels() / 2 - this.bannerHeight
									/ 2);
					ViewTransformer.setRotation(this, -90);
					ViewTransformer.setTranslationX(this,
							-(AdSize.getWidthPixels() / 2 - this.bannerHeight / 2));
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRefresh();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRefresh();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// Only VISIBLE and INVISIBLE are handled, so GONE leaves the loop as it is.
		if (visibility == View.VISIBLE) {
			startRefresh();
		} else if (visibility == View.INVISIBLE) {
			stopRefresh();
		}
	}

	private void stopRefresh() {
		if (refreshHandler != null) {
			// The handler is cleared so that a later startRefresh can build a new one.
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler = null;
		}
	}

	private void startRefresh() {
		// The null check keeps a single loop running. The first load is posted at once, on the
		// calling thread's looper.
		if (refreshHandler == null) {
			refreshHandler = new Handler();
			refreshHandler.post(refreshRunnable);
		}
	}
}
