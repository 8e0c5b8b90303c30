package com.superbros.adventure.jump.free.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorvalia.one.TaskActiveListener;

import psd.utils.Storage;

import sdk.gamelg.GameUsable;
import sdk.gamelg.GameUse;

import lorvinia.configs.Config;

/**
 * Stand-in for the ad, video, offer-wall and rating services on the desktop, where there are none:
 * a rewarded video completes at once and rewards, the offer wall credits its gold through the
 * listener, interstitials and native ads are not available, rating is asked for until the player has
 * rated or declined once (kept in Storage), exit ends the app, and the reporting calls are logged.
 */
public class DesktopGameUse implements GameUsable {
	/** gold that one completed offer-wall task credits */
	private static final int OFFER_GOLD = 100;
	/** Storage key: 1 once the player has rated or declined */
	private static final String RATE_ANSWERED = "desktopRateAnswered";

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
		return false;
	}

	@Override
	public void showGameAd(int kind, String placement) {
	}

	@Override
	public boolean isNativeWithNgs() {
		return false;
	}

	@Override
	public void playVideo(GameUse.VideoListener listener) {
		log("video watched");
		listener.onreward();
	}

	@Override
	public boolean iscanPlayVideo() {
		return true;
	}

	@Override
	public boolean ishasOffer() {
		return true;
	}

	@Override
	public void showOffer(TaskActiveListener listener) {
		log("offer completed: " + OFFER_GOLD + " gold");
		listener.onReward(null, OFFER_GOLD);
	}

	@Override
	public boolean israteApp() {
		return Storage.getInt(RATE_ANSWERED, 0) == 0;
	}

	@Override
	public void Cevaluate(int reward) {
		Storage.save(RATE_ANSWERED, 1);
		log("rated, reward " + reward);
	}

	@Override
	public void Cclose() {
		Storage.save(RATE_ANSWERED, 1);
		log("rating declined");
	}

	@Override
	public void exit() {
		Gdx.app.exit();
	}

	@Override
	public void setResumeAdOffNextTime() {
	}

	@Override
	public void startLevel(String level) {
		log("startLevel " + level);
	}

	@Override
	public void finishLevel(String level) {
		log("finishLevel " + level);
	}

	@Override
	public void pay(float dollars, int diamonds) {
		log("pay " + dollars + " for " + diamonds + " diamonds");
	}

	@Override
	public void buyPay(int index, int gold) {
		log("buyPay " + index + " for " + gold + " gold");
	}

	@Override
	public void update(Config.Item item, int gold, int diamond) {
		log("update " + item.name + " for " + gold + " gold, " + diamond + " diamonds");
	}

	@Override
	public void bonus(int amount, int source) {
		log("bonus " + amount + " from " + source);
	}

	@Override
	public void revive(int diamonds) {
		log("revive for " + diamonds + " diamonds");
	}

	private static void log(String message) {
		Gdx.app.log("GameUse", message);
	}
}
