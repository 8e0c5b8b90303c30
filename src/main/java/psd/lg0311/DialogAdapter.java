/*
 * Base for dialogs. It puts a clickable background under the content, lets a subclass fill in
 * doCreate, and closes only once. close sets closed, runs the shrink-and-fade that removes the
 * dialog, then asks the parent page to drop it from its list. setParentPage, called from
 * PsdAdapter.showDialog, clears closed and turns touch back on, so the same object can open again.
 */
package psd.lg0311;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ColorWidget;
import psd.reflect.PsdGroup;

/**
 * 对话框：铺满屏幕的半透明背景（autoClose时点击背景关闭），打开和关闭动画
 */
public abstract class DialogAdapter extends PsdAdapter {
	/**
	 * setBackground copies into this field, so a color set before onCreate is the one the widget
	 * is built with.
	 */
	private final Color background = new Color(0, 0, 0, 0.7f);
	private ColorWidget backgroundWidget;
	private boolean autoClose = true;
	private boolean closed;
	private PsdAdapter parentPage;

	@Override
	protected final void onCreate(PsdGroup group) {
		backgroundWidget = new ColorWidget(background, true);
		backgroundWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (autoClose)
					close();
			}
		});
		// Index 0 puts the background under every actor of the scene, so only taps outside the
		// content reach it.
		group.addActorAt(0, backgroundWidget);
		doCreate(group);
	}

	protected abstract void doCreate(PsdGroup group);

	public void setBackground(Color color) {
		background.set(color);
		if (backgroundWidget != null)
			backgroundWidget.setColor(color);
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	/**
	 * 点击path关闭对话框
	 */
	protected final void setCloseButton(String path) {
		findActor(path).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});
	}

	void setParentPage(PsdAdapter parentPage) {
		this.parentPage = parentPage;
		closed = false;
		// onClose disabled touch, so a reused dialog needs it enabled again to take input.
		setTouchable(Touchable.enabled);
	}

	protected final void close() {
		// A second close, such as the back key and a tap together, returns here, so the animation
		// and the parent's removal happen once.
		if (closed)
			return;
		closed = true;
		onClose(this);
		if (parentPage != null)
			parentPage.hideDialog(this);
	}

	/**
	 * 关闭动画，结束后移除
	 */
	protected void onClose(PsdGroup group) {
		group.setTouchable(Touchable.disabled);
		// A 0.2 s shrink to zero with a fade, then removeActor takes the dialog off the stage.
		group.addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(0, 0, 0.2f), Actions.fadeOut(0.2f)),
				Actions.removeActor()));
	}
}
