package psd.framework;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import psd.reflect.PsdStage;

/**
 * 一组按顺序绘制的Stage，输入事件从最上层开始分发
 */
public class PsdReflectStageGroup implements InputProcessor {
	public enum StageGroupEvent {
		pause, resume
	}

	private final Array<Stage> stages = new Array<Stage>();

	public void add(Stage stage) {
		stages.add(stage);
	}

	public void add(Stage stage, int index) {
		stages.insert(index, stage);
	}

	public void remove(Stage stage) {
		stages.removeValue(stage, true);
	}

	public void clean() {
		stages.clear();
	}

	public Array<Stage> getStages() {
		return stages;
	}

	public void act(float delta) {
		for (Stage stage : stages.toArray(Stage.class))
			stage.act(delta);
	}

	public void draw() {
		for (Stage stage : stages.toArray(Stage.class))
			stage.draw();
	}

	public void resize(int width, int height) {
		for (Stage stage : stages)
			stage.getViewport().update(width, height, true);
	}

	public void onStageGroupEvent(StageGroupEvent event) {
		for (Stage stage : stages.toArray(Stage.class))
			if (stage instanceof PsdStage)
				((PsdStage) stage).onStageGroupEvent(event);
	}

	@Override
	public boolean keyDown(int keycode) {
		for (Stage stage : top())
			if (stage.keyDown(keycode))
				return true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (Stage stage : top())
			if (stage.keyUp(keycode))
				return true;
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (Stage stage : top())
			if (stage.keyTyped(character))
				return true;
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		for (Stage stage : top())
			if (stage.touchDown(screenX, screenY, pointer, button))
				return true;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for (Stage stage : top())
			if (stage.touchUp(screenX, screenY, pointer, button))
				return true;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for (Stage stage : top())
			if (stage.touchDragged(screenX, screenY, pointer))
				return true;
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		for (Stage stage : top())
			if (stage.mouseMoved(screenX, screenY))
				return true;
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		for (Stage stage : top())
			if (stage.scrolled(amountX, amountY))
				return true;
		return false;
	}

	/**
	 * 从最上层开始的Stage
	 */
	private Array<Stage> top() {
		Array<Stage> top = new Array<Stage>(stages);
		top.reverse();
		return top;
	}
}
