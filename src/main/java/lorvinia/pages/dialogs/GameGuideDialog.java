/*
 * Shows one guide sign from a shared scene: every named child except the one called groupName is
 * hidden, and unnamed children keep their state. That same child serves as the close button, so
 * tapping the sign dismisses it.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

/**
 * 地图里的引导牌：只显示名字是groupName的引导图，点击关闭
 */
@PsdAn("scenes/gameguide.json")
public class GameGuideDialog extends Superm3DialogAdapter {
	private String groupName;

	public GameGuideDialog(String groupName) {
		this.groupName = groupName;
	}

	@Override
	protected void doCreate(PsdGroup group) {
		for (Actor child : group.getChildren())
			if (child.getName() != null)
				child.setVisible(child.getName().equals(groupName));
		setCloseButton(groupName);
	}
}
