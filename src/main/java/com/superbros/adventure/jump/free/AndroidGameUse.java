package com.superbros.adventure.jump.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorvalia.one.TaskActiveListener;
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
 * finishes the activity, the reporting calls are logged. The offer wall and native ads answer
 * "not available".
 */
public class AndroidGameUse implements GameUsable {
	private static final String TAG = "GameUse";
	/** SharedPreferences: true once the player has rated or declined */
	private static final String PREFERENCES = "GameUse";
	private static final String RATE_ANSWERED = "rateAnswered";

	private final Activity activity;

	public AndroidGameUse(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isNativeLoaded() {
		return false;
	}

	@Override
	public void showNative(Actor area) {
	}

	@Override
	public void hideNativeAd() {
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
		if (!FineSdk.getInstance().hasAd())
			return;
		FineSdk.getInstance().setInterstitialAdListener(new Ad() {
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
		FineSdk.getInstance().setRewardVideoAdListener(new Ad() {
			@Override
			public void onAdAwardSuccess() {
				Runnable reward = new Runnable() {
					@Override
					public void run() {
						listener.onreward();
					}
				};
				if (Gdx.app != null)
					Gdx.app.postRunnable(reward);
				else
					reward.run();
			}
		});
		FineSdk.getInstance().showVideo();
	}

	@Override
	public boolean iscanPlayVideo() {
		return FineSdk.getInstance().hasAd();
	}

	@Override
	public boolean ishasOffer() {
		return false;
	}

	@Override
	public void showOffer(TaskActiveListener listener) {
	}

	@Override
	public boolean israteApp() {
		return !activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(RATE_ANSWERED, false);
	}

	@Override
	public void Cevaluate(int reward) {
		rateAnswered();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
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
	private static class Ad implements InterstitialAdListener, RewardVideoAdListener {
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
		activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(RATE_ANSWERED, true).apply();
	}

	@Override
	public void exit() {
		activity.finish();
	}

	@Override
	public void setResumeAdOffNextTime() {
	}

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
