/*
 * Game entry point. On create it prepares the asset manager, loads stored data, sets up online
 * diamonds and reads the stored win count, then shows the loading page. Diamonds sent by a push
 * notification wait in a static count until a page takes and clears them. onGetDiamond logs the
 * claim and tells the listener that was set last.
 */
package com.lg0311.game;

import com.badlogic.gdx.Gdx;

import psd.lg0311.PsdApplicationAdapter;
import psd.loaders.FileManage;
import psd.utils.Storage;

import sdk.gamelg.ShowSdk;

import lorvinia.pages.MenuLoadingPage;
import lorvinia.pages.listeners.OnGetDiamondListener;
import lorvinia.records.OnlineDiamond;
import lorvinia.utils.SoundUtil;

/**
 * 游戏：准备资源、存储和声音，然后显示加载页面；推送通知送的钻石在这里等地图页面来领
 */
public class MyGdxGame extends PsdApplicationAdapter {
	/**
	 * Static, so the count outlives page changes; 0 means no diamonds are waiting.
	 */
	private static int extraDiamonds;
	/** 平台记录领取的推送钻石（Android: PushService.saveDiamond） */
	private static OnGetDiamondListener onGetDiamondListener;

	@Override
	protected void onCreate() {
		FileManage.getAssetManager();
		// Storage must load before the win count is read from it on the next lines.
		Storage.load(SoundUtil.class);
		OnlineDiamond.init();
		// The stored win count goes into ShowSdk, and is 0 when nothing has been saved yet.
		ShowSdk.winCount = Storage.getInt("Wintongji", 0);
		show(new MenuLoadingPage());
	}

	public static int getExtraDiamonds() {
		return extraDiamonds;
	}

	public static void setExtraDiamonds(int diamonds) {
		extraDiamonds = diamonds;
	}

	public static void clearExtraDiamonds() {
		extraDiamonds = 0;
	}

	/**
	 * 推送的钻石已经领取
	 */
	public static void onGetDiamond() {
		// The event is logged even when no listener is set.
		onEvent("getDiamond");
		if (onGetDiamondListener != null)
			onGetDiamondListener.onGetDiamond();
	}

	public static void setOnGetDiamondListener(OnGetDiamondListener listener) {
		onGetDiamondListener = listener;
	}

	/**
	 * 统计事件，这里没有统计服务，只记日志
	 */
	public static void onEvent(String event) {
		if (Gdx.app != null)
			Gdx.app.log("MyGdxGame", "event " + event);
	}
}
