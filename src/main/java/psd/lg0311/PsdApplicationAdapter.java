/*
 * Application shell that holds one static stage group as the input processor. show only records
 * the requested page. The next render swaps it in: it tells a PsdAdapter page that it left the
 * screen, disposes every old stage, and adds one PsdStage for the new page, then clears the
 * screen, acts and draws. resize, pause, resume and dispose are forwarded to the group.
 */
package psd.lg0311;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import psd.framework.PsdReflectStageGroup;
import psd.reflect.PsdStage;

/**
 * 应用：一个StageGroup显示当前页面，切换页面在下一帧开始时进行
 */
public abstract class PsdApplicationAdapter extends ApplicationAdapter {
	/** 页面的设计尺寸，宽屏时世界向两边扩展 */
	public static final float WIDTH = 1280, HEIGHT = 720;
	/**
	 * Static so getStageGroup and setPage work without an instance. It stays null until create
	 * runs.
	 */
	private static PsdReflectStageGroup stageGroup;
	private static Object nextPage;

	public static PsdReflectStageGroup getStageGroup() {
		return stageGroup;
	}

	@Override
	public void create() {
		stageGroup = new PsdReflectStageGroup();
		Gdx.input.setInputProcessor(stageGroup);
		// Catching back keeps the system from handling the key itself, so it reaches the stages as
		// keyDown.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		onCreate();
	}

	/**
	 * 在这里显示第一个页面
	 */
	protected abstract void onCreate();

	public static void show(Object page) {
		// Calling show twice before the next frame keeps only the last page.
		nextPage = page;
	}

	@Override
	public void render() {
		if (nextPage != null) {
			// nextPage is cleared before setPage, so a page that calls show while it is being
			// built queues a further switch instead of losing it.
			Object page = nextPage;
			nextPage = null;
			setPage(page);
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stageGroup.act(Gdx.graphics.getDeltaTime());
		stageGroup.draw();
	}

	private static void setPage(Object page) {
		// ExtendViewport keeps the 1280x720 design area fully visible and extends the world along
		// the extra side. Updating it with the screen size centres the camera before the stage is
		// built.
		ExtendViewport viewport = new ExtendViewport(WIDTH, HEIGHT);
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		PsdStage stage = new PsdStage(page, viewport);
		// Each old PsdAdapter page gets onRemoveFromScreen before its stage is disposed.
		for (Stage old : stageGroup.getStages()) {
			if (old instanceof PsdStage && ((PsdStage) old).getReflectObject() instanceof PsdAdapter)
				((PsdAdapter) ((PsdStage) old).getReflectObject()).onRemoveFromScreen();
			old.dispose();
		}
		stageGroup.clean();
		stageGroup.add(stage);
		// onAddToScreen runs only after the new stage is in the group.
		if (page instanceof PsdAdapter)
			((PsdAdapter) page).onAddToScreen();
	}

	@Override
	public void resize(int width, int height) {
		stageGroup.resize(width, height);
	}

	@Override
	public void pause() {
		stageGroup.onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent.pause);
	}

	@Override
	public void resume() {
		stageGroup.onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent.resume);
	}

	@Override
	public void dispose() {
		for (Stage stage : stageGroup.getStages())
			stage.dispose();
		stageGroup.clean();
	}
}
