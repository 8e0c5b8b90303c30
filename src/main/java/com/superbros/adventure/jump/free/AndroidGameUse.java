/*
 * Implements GameUsable with Android services. FineSdk handles interstitials and videos, TaskAgent
 * the offer wall and the native view, SharedPreferences the rating answer, and the log everything
 * else. Calls come from the libGDX thread, so view work is posted with runOnUiThread and reward
 * callbacks go back through onGlThread. The single native view is kept in a field, so each show or
 * hide removes the old one first.
 */
package com.superbros.adventure.jump.free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorvalia.one.TaskActiveListener;
import com.dorvalia.one.task.TaskAgent;
import com.dorvalia.one.task.TaskShowLocationType;
import com.zenratra.ads.AdError;
import com.zenratra.ads.FineSdk;
import com.zenratra.ads.InterstitialAdListener;
import com.zenratra.ads.RewardVideoAdListener;

import sdk.gamelg.GameUsable;
import sdk.gamelg.GameUse;

import lorvinia.configs.Config;

/**
 * The platform services on Android: interstitials and rewarded videos come from FineSdk, rating
 * opens the app's store page and is asked for until the player has rated or declined once, exit
 * finishes the activity, the reporting calls are logged. The offer wall is TaskAgent's task list,
 * the native ad its native task view.
 */
public class AndroidGameUse implements GameUsable {
	private static final String TAG = "GameUse";
	/** SharedPreferences: true once the player has rated or declined */
	private static final String PREFERENCES = "GameUse";
	private static final String RATE_ANSWERED = "rateAnswered";

	private final Activity activity;
	private View nativeView;

	public AndroidGameUse(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isNativeLoaded() {
		return TaskAgent.hasNativeTaskData();
	}

	/**
	 * TaskAgent's native task view over the area, which is read on the GL thread in screen pixels
	 */
	@Override
	public void showNative(Actor area) {
		// Coordinates are read here, before posting, because the actor belongs to the GL thread.
		// Stage y runs up and screen y runs down, so the local top-left is (0, height) and the
		// bottom-right is (width, 0). For an actor at 100,200 sized 300x150 on a 720-high screen,
		// the top-left maps to 100,370 and the bottom-right to 400,520.
		final Vector2 topLeft = area.getStage().stageToScreenCoordinates(area.localToStageCoordinates(new Vector2(0, area.getHeight())));
		final Vector2 bottomRight = area.getStage().stageToScreenCoordinates(area.localToStageCoordinates(new Vector2(area.getWidth(), 0)));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing first keeps at most one native view on screen even when showNative is
				// called twice.
				removeNative();
				nativeView = TaskAgent.getTaskNativeView(null);
				// With no native task, nothing is added and nativeView stays null.
				if (nativeView == null)
					return;
				// The size is the rounded screen difference; for the example above, 400-100 by
				// 520-370 gives 300x150.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(bottomRight.x - topLeft.x), Math.round(bottomRight.y - topLeft.y));
				params.leftMargin = Math.round(topLeft.x);
				params.topMargin = Math.round(topLeft.y);
				// The view is added over the activity's content at the margins measured from its
				// top-left.
				activity.addContentView(nativeView, params);
			}
		});
	}

	@Override
	public void hideNativeAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeNative();
			}
		});
	}

	private final void removeNative() {
		// The parent check lets this run on a view that was never attached or was already removed.
		if (nativeView != null && nativeView.getParent() instanceof ViewGroup)
			((ViewGroup) nativeView.getParent()).removeView(nativeView);
		nativeView = null;
	}

	@Override
	public void hideBanner() {
	}

	@Override
	public boolean hasInterstitial(String placement) {
		return FineSdk.getInstance().hasAd();
	}

	@Override
	public void showGameAd(int kind, String placement) {
		// Without a loaded ad, nothing is shown and the current listener is not replaced.
		if (!FineSdk.getInstance().hasAd())
			return;
		// A fresh listener is set on each show, so closing this ad triggers the reload in
		// ReloadingAdListener.
		FineSdk.getInstance().setInterstitialAdListener(new ReloadingAdListener() {
			@Override
			public void onAdSkip() {
			}
		});
		FineSdk.getInstance().showInterstitial();
	}

	@Override
	public boolean isNativeWithNgs() {
		return false;
	}

	@Override
	public void playVideo(final GameUse.VideoListener listener) {
		// Gold is given only from onAdAwardSuccess. A failed award or a skip gives nothing, while
		// closing the video still reloads.
		FineSdk.getInstance().setRewardVideoAdListener(new ReloadingAdListener() {
			@Override
			public void onAdAwardSuccess() {
				onGlThread(new Runnable() {
					@Override
					public void run() {
						listener.onreward();
					}
				});
			}
		});
		FineSdk.getInstance().showVideo();
	}

	@Override
	public boolean iscanPlayVideo() {
		return FineSdk.getInstance().hasAd();
	}

	/**
	 * the game's rewards are changed on the GL thread
	 */
	private static void onGlThread(Runnable runnable) {
		// When Gdx.app is null, the runnable runs at once on the calling thread.
		if (Gdx.app != null)
			Gdx.app.postRunnable(runnable);
		else
			runnable.run();
	}

	@Override
	public boolean ishasOffer() {
		// The offer exists only when TaskAgent has data for the LIST location.
		return TaskAgent.hasData(0, true, TaskShowLocationType.LIST);
	}

	/**
	 * TaskAgent's task list; a finished task's coins reach the listener on the GL thread
	 */
	@Override
	public void showOffer(final TaskActiveListener listener) {
		// This replaces the static taskActiveListener, so only the latest showOffer's listener
		// gets payouts. The wrapper moves each payout to the GL thread.
		TaskAgent.taskActiveListener = new TaskActiveListener() {
			@Override
			public void onReward(final Context context, final int gold) {
				onGlThread(new Runnable() {
					@Override
					public void run() {
						listener.onReward(context, gold);
					}
				});
			}
		};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TaskAgent.showTaskList(activity, 0, null);
			}
		});
	}

	@Override
	public boolean israteApp() {
		// True until rateAnswered stores the flag. A missing preference reads as false, so a fresh
		// install is asked.
		return !activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(RATE_ANSWERED, false);
	}

	@Override
	public void Cevaluate(int reward) {
		// The answer is stored before the store opens, so the prompt is not offered again even
		// when no app can open the page.
		rateAnswered();
		// The market URI points at this app's own listing, found by its package name.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.i(TAG, "no store app: " + e);
				}
			}
		});
		Log.i(TAG, "rated, reward " + reward);
	}

	@Override
	public void Cclose() {
		rateAnswered();
		Log.i(TAG, "rating declined");
	}

	/**
	 * FineSdk's listeners: the next ad is fetched when one closes
	 */
	private static class ReloadingAdListener implements InterstitialAdListener, RewardVideoAdListener {
		@Override
		public void onAdShowSuccess() {
		}

		@Override
		public void onAdShowFailed(AdError error) {
			Log.i(TAG, "ad not shown: " + error);
		}

		@Override
		public void onAdClicked() {
		}

		@Override
		public void onAdColsed() {
			// loadAd(null) asks for the next ad after any close, whether the ad was an
			// interstitial or a video.
			FineSdk.getInstance().loadAd(null);
		}

		@Override
		public void onAdShowEnd() {
		}

		@Override
		public void onAdSkip() {
		}

		@Override
		public void onAdAwardSuccess() {
		}

		@Override
		public void onAdAwardFailed(AdError adError) {
		}
	}

	private final void rateAnswered() {
		// apply writes to disk later but updates the in-memory preference at once, so israteApp
		// sees the answer straight away.
		activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(RATE_ANSWERED, true).apply();
	}

	@Override
	public void exit() {
		activity.finish();
	}

	@Override
	public void setResumeAdOffNextTime() {
	}

	/**
	 * The reporting calls from here on only write to the log.
	 */
	@Override
	public void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	@Override
	public void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	@Override
	public void pay(float dollars, int diamonds) {
		Log.i(TAG, "pay " + dollars + " for " + diamonds + " diamonds");
	}

	@Override
	public void buyPay(int index, int gold) {
		Log.i(TAG, "buy pack " + index + " for " + gold + " gold");
	}

	@Override
	public void update(Config.Item item, int gold, int diamond) {
		Log.i(TAG, "upgrade " + item.name + " for " + gold + " gold, " + diamond + " diamonds");
	}

	@Override
	public void bonus(int amount, int source) {
		Log.i(TAG, "bonus " + amount + " from " + source);
	}

	@Override
	public void revive(int diamonds) {
		Log.i(TAG, "revive for " + diamonds + " diamonds");
	}
}
