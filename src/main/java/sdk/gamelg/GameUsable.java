/*
 * Lists the platform services a launcher hands to GameUse for the game to call: native, banner and
 * interstitial ads, rewarded video, the offer wall, app rating, exit, and level, purchase,
 * upgrade, bonus and revive events. Each platform supplies its own implementation.
 */
package sdk.gamelg;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorvalia.one.TaskActiveListener;

import lorvinia.configs.Config;

/**
 * 平台的广告、视频、积分墙、评分、退出和统计，由启动器交给GameUse
 */
public interface GameUsable {
	boolean isNativeLoaded();

	/** 在area的屏幕位置上显示原生广告 */
	void showNative(Actor area);

	void hideNativeAd();

	void hideBanner();

	/**
	 * The placement string names the same ad slot that showGameAd takes, so this can be checked
	 * before showing.
	 */
	boolean hasInterstitial(String placement);

	/** kind 1: 对话框打开时（全屏），2: 按钮动画结束后 */
	void showGameAd(int kind, String placement);

	/** 原生广告可以和插屏广告一起显示 */
	boolean isNativeWithNgs();

	/**
	 * Results arrive through the given GameUse.VideoListener rather than a return value.
	 */
	void playVideo(GameUse.VideoListener listener);

	boolean iscanPlayVideo();

	boolean ishasOffer();

	void showOffer(TaskActiveListener listener);

	boolean israteApp();

	void Cevaluate(int reward);

	void Cclose();

	void exit();

	/** 下次恢复游戏时不显示广告 */
	void setResumeAdOffNextTime();

	void startLevel(String level);

	void finishLevel(String level);

	void pay(float dollars, int diamonds);

	void buyPay(int index, int gold);

	void update(Config.Item item, int gold, int diamond);

	void bonus(int amount, int source);

	void revive(int diamonds);
}
