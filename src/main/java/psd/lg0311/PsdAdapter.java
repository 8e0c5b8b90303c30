/*
 * Base for pages and widgets built from PSD scenes by reflection. A layer whose params include the
 * FntWidget id becomes a bitmap-font widget; other layers are left to the framework. The page
 * keeps its open dialogs as a stack. showDialog animates one in and adds it, DialogAdapter.close
 * removes it through hideDialog(dialog), and onDialogChange gets the new count. The remaining
 * methods are helpers over findActor on the scene root and thin forwards to FileManage and
 * PsdApplicationAdapter.
 */
package psd.lg0311;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import psd.Element;
import psd.Param;
import psd.framework.PsdReflectAdapter;
import psd.framework.PsdReflectUtil;
import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.ProgressBarWidget;
import psd.loaders.FileManage;
import psd.reflect.PsdGroup;

/**
 * 页面和控件的基类：查找、显示隐藏、替换Actor，按钮效果，对话框，切换页面
 */
public abstract class PsdAdapter extends PsdReflectAdapter {
	/**
	 * Open dialogs in opening order. peek gives the top one, which the back key closes.
	 */
	private final Array<DialogAdapter> dialogs = new Array<DialogAdapter>();

	@Override
	protected void onCreate(PsdGroup group) {
	}

	/**
	 * 带fnt参数的图层变成位图文字
	 */
	@Override
	public Actor onReflectElement(PsdGroup psdGroup, Element element, AssetManager assetManager) throws Exception {
		// The font file is fonts/ plus the param's na value plus .fnt; for example, na "score"
		// gives fonts/score.fnt. Returning null leaves the element to the default reflection.
		if (element.params != null)
			for (Param param : element.params)
				if (FntWidget.getId().equals(param.getId()))
					return new FntWidget("fonts/" + param.getJson().getString("na") + ".fnt");
		return null;
	}

	public static <T extends PsdGroup> T reflect(T adapter) {
		PsdReflectUtil.reflect(adapter);
		return adapter;
	}

	/**
	 * 下一帧切换到page页面
	 */
	protected final void show(Object page) {
		PsdApplicationAdapter.show(page);
	}

	/**
	 * 打开对话框，同一类的对话框已经打开时忽略
	 */
	protected final DialogAdapter showDialog(final DialogAdapter dialog) {
		// Dialogs are compared by exact class, so a subclass counts as different. When a dialog of
		// that class is open, it is returned and the new one is ignored.
		for (DialogAdapter open : dialogs)
			if (open.getClass() == dialog.getClass())
				return open;
		// The parent is set before reflect, which also re-arms a dialog that was closed before.
		dialog.setParentPage(this);
		reflect(dialog);
		dialogs.add(dialog);
		// The dialog is centred on the root. Its origin is the centre too, so the scale grows from
		// the middle.
		dialog.setPosition(getSource().getWidth() / 2, getSource().getHeight() / 2, Align.center);
		dialog.setOrigin(Align.center);
		// It starts at scale 0 and fully transparent, then grows and fades in over 0.25 s.
		dialog.setScale(0);
		dialog.getColor().a = 0;
		getSource().addActor(dialog);
		dialog.addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(1, 1, 0.25f), Actions.fadeIn(0.25f)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// A dialog closed during its opening animation is already gone from the
						// list, so onDialogChange and onShow are skipped for it.
						if (dialogs.contains(dialog, true)) {
							onDialogChange(dialogs.size);
							dialog.onShow();
						}
					}
				})));
		return dialog;
	}

	/**
	 * 关闭最上层的对话框
	 */
	protected final DialogAdapter hideDialog() {
		if (dialogs.size == 0)
			return null;
		DialogAdapter dialog = dialogs.peek();
		// close calls back into hideDialog(dialog), which removes the dialog from the list; this
		// method does not remove it itself.
		dialog.close();
		return dialog;
	}

	final void hideDialog(DialogAdapter dialog) {
		// removeValue matches by identity and returns false for a dialog already gone, so
		// onDialogChange fires once per removal.
		if (dialogs.removeValue(dialog, true))
			onDialogChange(dialogs.size);
	}

	protected final Array<DialogAdapter> getDialogs() {
		return dialogs;
	}

	/**
	 * 对话框打开完成或关闭后调用
	 */
	protected void onDialogChange(int openDialogCount) {
	}

	/**
	 * 页面的Stage成为当前屏幕后调用
	 */
	protected void onAddToScreen() {
	}

	/**
	 * 页面的Stage被丢弃前调用
	 */
	protected void onRemoveFromScreen() {
	}

	@Override
	protected void onKeyBack() {
		// The back key closes only the top dialog, and does nothing when none is open.
		hideDialog();
	}

	protected final void hide(String... paths) {
		for (String path : paths)
			findActor(path).setVisible(false);
	}

	/**
	 * 显示Actor，隐藏的上级也一起显示
	 */
	protected final void display(String... paths) {
		// This walks up from the actor to the root and makes each level visible, since a visible
		// child of a hidden group is not drawn. The root itself is left as it is, and a path that
		// finds nothing does nothing.
		for (String path : paths)
			for (Actor actor = findActor(path); actor != null && actor != getSource(); actor = actor.getParent())
				actor.setVisible(true);
	}

	/**
	 * 按钮效果：按下缩小，松开恢复
	 */
	protected Array<Actor> initButtonStyle(String... paths) {
		Array<Actor> actors = new Array<Actor>(paths.length);
		for (String path : paths) {
			final Actor actor = findActor(path);
			actor.setOrigin(Align.center);
			actor.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// touchDown returns true so that this listener also receives the matching
					// touchUp, which restores the scale.
					actor.addAction(Actions.scaleTo(0.85f, 0.85f, 0.1f));
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					actor.addAction(Actions.scaleTo(1, 1, 0.1f));
				}
			});
			actors.add(actor);
		}
		return actors;
	}

	/**
	 * with取代target：同样的位置、尺寸、名字和层次
	 */
	protected final void replace(Actor target, Actor with) {
		Group parent = target.getParent();
		// Only bounds and name are copied; scale, rotation and listeners are not.
		with.setBounds(target.getX(), target.getY(), target.getWidth(), target.getHeight());
		with.setName(target.getName());
		// with is added at target's z-index before target is removed, so it takes target's place
		// in the drawing order.
		parent.addActorAt(target.getZIndex(), with);
		target.remove();
	}

	protected final Actor replace(String path, Actor with) {
		replace(findActor(path), with);
		return with;
	}

	protected final ProgressBarWidget translateToProgressBarWidget(String path) {
		// The widget is built from the existing actor before replace takes that actor out of the
		// tree.
		ProgressBarWidget progressBar = new ProgressBarWidget(findActor(path));
		replace(path, progressBar);
		return progressBar;
	}

	/**
	 * 删除根组上第一个类型正好是type的Action
	 */
	protected final void removeAction(Class<? extends Action> type) {
		Action action = getAction(getSource(), type);
		if (action != null)
			getSource().removeAction(action);
	}

	public static <T extends Action> T getAction(Actor actor, Class<T> type) {
		// Only an exact class match counts; a subclass of type is passed over.
		for (Action action : actor.getActions())
			if (action.getClass() == type)
				return type.cast(action);
		return null;
	}

	/**
	 * 把类的场景和贴图排进加载队列
	 */
	public static void loadPsdResource(Class<? extends PsdAdapter> type) {
		FileManage.loadPsdResource(PsdReflectUtil.getPsdJsonPath(type));
	}

	public static <T> T get(String path, Class<T> type) {
		return FileManage.get(path, type);
	}

	public static FileHandle file(String path) {
		return FileManage.file(path);
	}

	public static void load(Runnable runnable) {
		FileManage.load(runnable);
	}
}
