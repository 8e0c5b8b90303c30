/*
 * Screen shown between lives: it puts the remaining lives and gold into the two afntgame fonts,
 * and its single "button" closes it.
 */
package lorvinia.pages.dialogs;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

/**
 * 掉命或复活后准备继续：显示剩下的生命和金币，点击继续
 */
@PsdAn("scenes/gameindrop.json")
public class GameInDropDialog extends Superm3DialogAdapter {
	private int life;
	private int gold;

	public GameInDropDialog(String tmxPath, int life, int gold) {
		this.life = life;
		this.gold = gold;
	}

	@Override
	protected void doCreate(PsdGroup group) {
		((FntWidget) findActor("life/afntgame")).setText(life);
		((FntWidget) findActor("gold/afntgame")).setText(gold);
		setCloseButton("button");
		initButtonStyle("button");
	}
}
