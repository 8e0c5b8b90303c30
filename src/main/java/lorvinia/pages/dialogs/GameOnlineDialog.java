package lorvinia.pages.dialogs;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.records.OnlineDiamond;
import lorvinia.utils.Superm3DialogAdapter;

/**
 * 在线时间宝箱：领到的钻石（调用者已经加上）
 */
@PsdAn("scenes/gameonline.json")
public class GameOnlineDialog extends Superm3DialogAdapter {
	private OnlineDiamond.Reward reward;

	public GameOnlineDialog(OnlineDiamond.Reward reward) {
		this.reward = reward;
	}

	@Override
	protected void doCreate(PsdGroup group) {
		setCloseButton("guanbi");
		initButtonStyle("guanbi/image27");
		setCloseButton("button");
		initButtonStyle("button");
		((FntWidget) findActor("afntgame")).setText(reward.diamond);
	}
}
