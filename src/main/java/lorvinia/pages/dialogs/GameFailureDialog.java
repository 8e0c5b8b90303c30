/*
 * Level-failure dialog. The constructor stops level music and asks ShowSdk once whether this
 * showing carries an ad. doCreate keeps only the matching "yesad" or "noad" layout and fills its
 * texts: diamonds first, then gold against its maximum, e.g. "12/30". Both layouts' buttons reach
 * the same restart and home handlers, and each tells ShowSdk the dialog is closing before opening
 * the next page.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.ShowSdk;

import lorvinia.game.tools.SoundString;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.utils.Superm3DialogAdapter;

/**
 * 闯关失败：显示这次得到的金币和钻石，重来或回地图
 */
@PsdAn("scenes/gamefailure.json")
public class GameFailureDialog extends Superm3DialogAdapter {
	private boolean showAd;
	private String tmxPath;
	private int gold;
	private int maxGold;
	private int diamond;

	public GameFailureDialog(String tmxPath, int gold, int maxGold, int diamond, float gameTime) {
		SoundString.stopMusic("sounds/boseyumove");
		showAd = ShowSdk.isFailureShow();
		this.tmxPath = tmxPath;
		this.gold = gold;
		this.maxGold = maxGold;
		this.diamond = diamond;
		setAutoClose(false);
		SoundString.stopMusic("sounds/magnet");
		setBackground(new Color(0, 0, 0, 0.7f));
	}

	@Override
	public void onShow() {
		// The "ad" placeholder survives doCreate only when showAd is true; its actor is handed to
		// the native ad, then the placeholder itself is removed.
		if (showAd) {
			Actor actor = findActor("ad");
			GameUse.showNative(actor);
			actor.remove();
		}
	}

	@Override
	protected void doCreate(PsdGroup group) {
		SoundString.stopMusic("sounds/gameBG");
		SoundString.playSound("sounds/gameover");
		// Both layouts are in the scene; the unused one is removed so that paths like
		// "yesad/chong" name the only live button set.
		String layout = showAd ? "yesad" : "noad";
		findActor(showAd ? "noad" : "yesad").remove();
		if (!showAd)
			findActor("ad").remove();
		initButtonStyle(layout + "/chong", layout + "/zhu");
		playPopAction(layout + "/zhu", layout + "/chong");
		((FntWidget) findActor(layout + "/afntgame", 0)).setText(diamond);
		((FntWidget) findActor(layout + "/afntgame", 1)).setText(gold + "/" + maxGold);
	}

	@Override
	protected void onPlayPopComplete() {
		// Runs from the pop animation's completion hook, so the SDK's failure call comes after the
		// buttons have popped in.
		ShowSdk.GameFailure(false);
	}

	@Override
	protected void onClose(PsdGroup group) {
		super.onClose(group);
		ShowSdk.closeButton();
	}

	/**
	 * 重新开启游戏
	 */
	@PsdAn({ "yesad/chong", "noad/chong" })
	private final void onRestart() {
		ShowSdk.closeButton();
		show(new GamePage(tmxPath));
	}

	/**
	 * 回地图
	 */
	@PsdAn({ "yesad/zhu", "noad/zhu" })
	private final void onHome() {
		ShowSdk.closeButton();
		show(new MenuChapterPage());
	}
}
