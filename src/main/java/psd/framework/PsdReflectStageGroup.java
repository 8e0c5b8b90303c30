/*
 * Keeps an ordered list of stages and acts and draws them in index order, so later stages appear
 * on top. As the input processor, it offers each event to the stages from last to first until one
 * handles it. resize updates every viewport with the camera centred, and pause and resume events
 * reach only PsdStage instances.
 */
package psd.framework;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import psd.reflect.PsdStage;

/**
 * 一组按顺序绘制的Stage，输入事件从最上层开始分发（切换页面在下一帧开始时进行，遍历时Stage不会增减）
 */
public class PsdReflectStageGroup implements InputProcessor {
	public enum StageGroupEvent {
		pause, resume
	}

	/**
	 * Index order is draw order: index 0 is drawn first and receives input last.
	 */
	private final Array<Stage> stages = new Array<Stage>();

	public void add(Stage stage) {
		stages.add(stage);
	}

	public void add(Stage stage, int index) {
		// Inserting at an index places a stage beneath those after it. The index must lie in
		// 0..size.
		stages.insert(index, stage);
	}

	public void remove(Stage stage) {
		// Removal compares by identity, not by equals.
		stages.removeValue(stage, true);
	}

	public void clean() {
		stages.clear();
	}

	public Array<Stage> getStages() {
		return stages;
	}

	public void act(float delta) {
		for (int i = 0; i < stages.size; i++)
			stages.get(i).act(delta);
	}

	public void draw() {
		for (int i = 0; i < stages.size; i++)
			stages.get(i).draw();
	}

	public void resize(int width, int height) {
		for (Stage stage : stages)
			stage.getViewport().update(width, height, true);
	}

	public void onStageGroupEvent(StageGroupEvent event) {
		for (Stage stage : stages)
			if (stage instanceof PsdStage)
				((PsdStage) stage).onStageGroupEvent(event);
	}

	@Override
	public boolean keyDown(int keycode) {
		// The topmost stage goes first, and the first stage that returns true stops the event, so
		// a stage above a page can swallow its keys.
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).keyDown(keycode))
				return true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).keyUp(keycode))
				return true;
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).keyTyped(character))
				return true;
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches follow the same top-down order. A higher stage that handles touchDown keeps the
		// lower stages from seeing that touch.
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).touchDown(screenX, screenY, pointer, button))
				return true;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).touchUp(screenX, screenY, pointer, button))
				return true;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).touchDragged(screenX, screenY, pointer))
				return true;
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).mouseMoved(screenX, screenY))
				return true;
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		for (int i = stages.size - 1; i >= 0; i--)
			if (stages.get(i).scrolled(amountX, amountY))
				return true;
		return false;
	}
}
