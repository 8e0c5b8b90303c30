/*
 * Shows an amount with either the gold or the diamond icon, chosen by isGold; both the "guanbi"
 * cross and "button" close it, and nothing is added here.
 */
package lorvinia.pages.dialogs;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

/**
 * 得到钻石（推送通知）或金币（积分墙），数量调用者已经加上
 */
@PsdAn("scenes/gamediamonds.json")
public class GameDiamondsDialog extends Superm3DialogAdapter {
	private int amount;
	private boolean isGold;

	public GameDiamondsDialog(int amount, boolean isGold) {
		this.amount = amount;
		this.isGold = isGold;
	}

	@Override
	protected void doCreate(PsdGroup group) {
		setCloseButton("guanbi");
		initButtonStyle("guanbi/image27");
		setCloseButton("button");
		initButtonStyle("button");
		// Exactly one of the two icons stays visible.
		findActor("gold").setVisible(isGold);
		findActor("diam").setVisible(!isGold);
		((FntWidget) findActor("afntgame")).setText(amount);
	}
}
