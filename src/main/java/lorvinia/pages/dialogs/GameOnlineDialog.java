/*
 * Reuses the diamond dialog, with the diamond icon, to show an online-time reward's diamonds.
 */
package lorvinia.pages.dialogs;

import lorvinia.records.OnlineDiamond;

/**
 * 在线时间宝箱：领到的钻石（调用者已经加上），和得到钻石的对话框一样
 */
public class GameOnlineDialog extends GameDiamondsDialog {

	public GameOnlineDialog(OnlineDiamond.Reward reward) {
		super(reward.diamond, false);
	}
}
