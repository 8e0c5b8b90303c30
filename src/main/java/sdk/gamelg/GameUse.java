/*
 * Static bridge between the game and the platform. onCreate stores the GameUsable, and each
 * forwarding method calls it, so onCreate must run before any of them. Ad-pacing flags and
 * counters are public statics that the game reads and sets. Payments are kept in Storage as a
 * running total in cents.
 */
package sdk.gamelg;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorvalia.one.TaskActiveListener;

import psd.utils.Storage;

import lorvinia.configs.Config;

/**
 * 游戏和平台之间的桥：广告节奏和购买记录在这里，广告、视频、积分墙、评分、退出和统计交给启动器给的GameUsable
 */
public class GameUse {
	/**
	 * Storage key for the running total of payments in cents.
	 */
	private static final String MONEY = "payMoney";

	/** 这个对话框要显示插屏广告 */
	public static boolean showGameAd;
	/** 这个对话框显示原生广告 */
	public static boolean showNative;
	/** 刚评过分，胜利时不显示广告 */
	public static boolean justRated;
	public static int timePause;
	public static int timeFailure;
	public static int timeWin;

	private static GameUsable usable;

	public interface VideoListener {
		void onreward();
	}

	public static void onCreate(GameUsable usable) {
		GameUse.usable = usable;
	}

	/**
	 * 记录付款（美分），付过款就没有广告
	 */
	public static void addMoney(float dollars) {
		// The amount is rounded to cents and added to the stored total, which starts at 0. For
		// example, 0.99 adds 99 and 1.999 adds 200.
		Storage.save(MONEY, Storage.getInt(MONEY, 0) + Math.round(dollars * 100));
	}

	public static boolean isNoAD() {
		// A positive total turns ads off; a payment that rounds to 0 cents does not count.
		return Storage.getInt(MONEY, 0) > 0;
	}

	public static boolean isNativeLoaded() {
		// Each forwarder uses usable directly, so a call before onCreate throws
		// NullPointerException.
		return usable.isNativeLoaded();
	}

	public static void showNative(Actor area) {
		usable.showNative(area);
	}

	public static void hideNativeAd() {
		usable.hideNativeAd();
	}

	public static void hideBanner() {
		usable.hideBanner();
	}

	public static boolean hasInterstitial(String placement) {
		return usable.hasInterstitial(placement);
	}

	public static void showGameAd(int kind, String placement) {
		usable.showGameAd(kind, placement);
	}

	public static boolean isNativeWithNgs() {
		return usable.isNativeWithNgs();
	}

	public static void playVideo(VideoListener listener) {
		usable.playVideo(listener);
	}

	public static boolean iscanPlayVideo() {
		return usable.iscanPlayVideo();
	}

	public static boolean ishasOffer() {
		return usable.ishasOffer();
	}

	public static void showOffer(TaskActiveListener listener) {
		usable.showOffer(listener);
	}

	public static boolean israteApp() {
		return usable.israteApp();
	}

	public static void Cevaluate(int reward) {
		usable.Cevaluate(reward);
	}

	public static void Cclose() {
		usable.Cclose();
	}

	public static void exit() {
		usable.exit();
	}

	public static void setResumeAdOffNextTime() {
		usable.setResumeAdOffNextTime();
	}

	public static void startLevel(String level) {
		usable.startLevel(level);
	}

	public static void finishLevel(String level) {
		usable.finishLevel(level);
	}

	public static void pay(float dollars, int diamonds) {
		usable.pay(dollars, diamonds);
	}

	public static void buyPay(int index, int gold) {
		usable.buyPay(index, gold);
	}

	public static void update(Config.Item item, int gold, int diamond) {
		usable.update(item, gold, diamond);
	}

	public static void bonus(int amount, int source) {
		usable.bonus(amount, source);
	}

	public static void revive(int diamonds) {
		usable.revive(diamonds);
	}
}
