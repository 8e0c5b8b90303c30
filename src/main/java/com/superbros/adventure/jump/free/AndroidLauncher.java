package com.superbros.adventure.jump.free;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lg0311.game.MyGdxGame;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.UnpaidPayable;
import sdk.gplus.push.PushService;

import lorvinia.pages.listeners.OnGetDiamondListener;

/**
 * Android start of the game: hands GameUse and Pay their Android parts, starts the push service,
 * passes a notification's diamonds to the game, then runs MyGdxGame
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameUse.onCreate(new AndroidGameUse(this));
		Pay.onCreate(new UnpaidPayable(), false);
		MyGdxGame.setOnGetDiamondListener(new OnGetDiamondListener() {
			@Override
			public void onGetDiamond() {
				PushService.saveDiamond(AndroidLauncher.this);
			}
		});
		startService(new Intent(this, PushService.class));
		readExtras(getIntent());

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new MyGdxGame(), config);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readExtras(intent);
	}

	/**
	 * 通知带来的钻石，地图页面显示时领取
	 */
	private final void readExtras(Intent intent) {
		if (intent != null && intent.getIntExtra(PushService.EXTRA_DIAMOND, 0) > 0)
			MyGdxGame.setExtraDiamonds(intent.getIntExtra(PushService.EXTRA_DIAMOND, 0));
	}
}
