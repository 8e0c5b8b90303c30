/*
 * Installs the game-facing SDK hooks, starts the push, task and ad services, and hands any
 * diamonds carried by the intent to the game, all before MyGdxGame is initialized. Later intents
 * repeat the diamond hand-off. The ad and task SDKs follow the activity's pause, resume and
 * destroy calls.
 */
package com.superbros.adventure.jump.free;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dorvalia.one.plugin.ActivityHolder;
import com.dorvalia.one.task.TaskAgent;
import com.lg0311.game.MyGdxGame;
import com.zenratra.ads.AdError;
import com.zenratra.ads.AdInitResultListener;
import com.zenratra.ads.FineSdk;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.UnpaidPayable;
import sdk.gplus.push.PushService;

import lorvinia.pages.listeners.OnGetDiamondListener;

/**
 * Android start of the game: hands GameUse and Pay their Android parts, starts the push service, the
 * ad SDK and the task SDK, passes a notification's diamonds to the game, then runs MyGdxGame
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameUse.onCreate(new AndroidGameUse(this));
		Pay.onCreate(new UnpaidPayable(), false);
		// When the game reports a diamond gain, PushService stores it, using this activity as the
		// context.
		MyGdxGame.setOnGetDiamondListener(new OnGetDiamondListener() {
			@Override
			public void onGetDiamond() {
				PushService.saveDiamond(AndroidLauncher.this);
			}
		});
		startService(new Intent(this, PushService.class));
		ActivityHolder.activity = this;
		TaskAgent.initData(this);
		readExtras(getIntent());
		// Ads are requested only after init succeeds; on failure the game still starts, just
		// without ads.
		FineSdk.getInstance().init(this, null, new AdInitResultListener() {
			@Override
			public void onSuccess() {
				FineSdk.getInstance().loadAd(null);
			}

			@Override
			public void onFailure(AdError error) {
				Log.i("AndroidLauncher", "no ads: " + error);
			}
		});

		// Default libgdx configuration; initialize comes last so every hook above is in place
		// before the game starts.
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new MyGdxGame(), config);
	}

	@Override
	protected void onPause() {
		// The ad SDK pauses before the activity does and resumes after it, mirroring the order in
		// onResume.
		FineSdk.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FineSdk.getInstance().onResume(this);
		TaskAgent.selfOnResume(this);
	}

	@Override
	protected void onDestroy() {
		FineSdk.getInstance().onDestroy(this);
		TaskAgent.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see this one rather than the
		// launch intent.
		setIntent(intent);
		readExtras(intent);
	}

	/**
	 * 通知带来的钻石，地图页面显示时领取
	 */
	private final void readExtras(Intent intent) {
		// A missing extra reads as 0, so only a positive count reaches the game; e.g. an extra of
		// 5 sets 5 extra diamonds.
		if (intent != null && intent.getIntExtra(PushService.EXTRA_DIAMOND, 0) > 0)
			MyGdxGame.setExtraDiamonds(intent.getIntExtra(PushService.EXTRA_DIAMOND, 0));
	}
}
