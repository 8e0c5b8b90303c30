/*
 * Base for page objects that are themselves the scene's root group. When reflection finishes,
 * onReflectSuccess forwards to onCreate, and pause and resume events from the stage group map to
 * onHide and onShow. Back and escape call onKeyBack and are consumed; all other keys are passed
 * on.
 */
package psd.framework;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.Viewport;

import psd.Element;
import psd.reflect.PsdGroup;
import psd.reflect.PsdReflectListener;

/**
 * 反射对象的基类：对象本身就是psd场景的根组，反射时用场景的图层填充自己
 */
public abstract class PsdReflectAdapter extends PsdGroup implements PsdReflectListener {

	@Override
	public Actor onReflectElement(PsdGroup psdGroup, Element element, AssetManager assetManager) throws Exception {
		return null;
	}

	@Override
	public void onReflectSuccess(PsdGroup psdGroup) {
		onCreate(psdGroup);
	}

	protected abstract void onCreate(PsdGroup group);

	/**
	 * 场景文件路径，null时用类上的@PsdAn
	 */
	protected String getPsdJsonPath() {
		return null;
	}

	protected PsdGroup getSource() {
		return this;
	}

	/**
	 * PsdStage把场景居中后调用
	 */
	public void onViewportChange(Viewport viewport) {
	}

	public void onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent event) {
		// Any event other than pause is treated as resume.
		if (event == PsdReflectStageGroup.StageGroupEvent.pause)
			onHide();
		else
			onShow();
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onKeyBack() {
	}

	public boolean keyDown(int keycode) {
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			onKeyBack();
			return true;
		}
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}
}
