/*
 * A Stage that hosts a PsdGroup, usually produced by reflecting an object through PsdReflectUtil.
 * The group is centred in the viewport's world. Key events and stage-group events go to the
 * reflected object first whenever it is a PsdReflectAdapter, and that adapter also hears about the
 * viewport once the group is added.
 */
package psd.reflect;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import psd.PsdFile;
import psd.framework.PsdReflectAdapter;
import psd.framework.PsdReflectStageGroup;
import psd.framework.PsdReflectUtil;
import psd.loaders.FileManage;

public class PsdStage extends Stage {
	private Object reflectObject;

	public PsdStage(float viewportWidth, float viewportHeight, float minSize, float maxSize) {
		// This form adds no group and keeps no reflected object.
		super(new ExtendViewport(viewportWidth, viewportHeight, minSize, maxSize, new OrthographicCamera()));
	}

	public PsdStage(String psdFile){
		// With no reflected object here, the adapter callbacks below never fire.
		this(null, new PsdGroup(FileManage.get(psdFile, PsdFile.class)));
	}

	public PsdStage(Object reflectObject){
		this(reflectObject, PsdReflectUtil.reflect(reflectObject));
	}

	public PsdStage(Object reflectObject, Viewport viewport){
		this(reflectObject, PsdReflectUtil.reflect(reflectObject), viewport);
	}

	public PsdStage(Object reflectObject, PsdGroup psdGroup) {
		// The default stretch viewport matches the group's size, so the group fills the screen and
		// may distort the aspect ratio.
		this(reflectObject, psdGroup,
				new ScalingViewport(Scaling.stretch, psdGroup.getWidth(), psdGroup.getHeight(), new OrthographicCamera()));
	}

	public PsdStage(Object reflectObject, PsdGroup psdGroup, Viewport viewport) {
		super(viewport);
		this.reflectObject = reflectObject;

		if(psdGroup != null){
			// The stage's width and height are the viewport's world size; a 1280x720 world puts
			// the group's centre at 640,360.
			psdGroup.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
			addActor(psdGroup);

			// onViewportChange is called only when a group was supplied.
			if(reflectObject != null && reflectObject instanceof PsdReflectAdapter){
				((PsdReflectAdapter) reflectObject).onViewportChange(viewport);
			}
		}
	}

	final public void onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent event){
		if(reflectObject != null && reflectObject instanceof PsdReflectAdapter){
			((PsdReflectAdapter) reflectObject).onStageGroupEvent(event);
		}
	}

	/**
	 * The cast is unchecked, so a wrong target type fails at the caller's assignment.
	 */
	public final <T> T getReflectObject(){
		return (T) reflectObject;
	}

	public static final PsdStage reflect(Object reflectObject){
		return new PsdStage(reflectObject, PsdReflectUtil.reflect(reflectObject));
	}

	public static final PsdStage reflect(Object reflectObject, Viewport viewport){
		return new PsdStage(reflectObject, PsdReflectUtil.reflect(reflectObject), viewport);
	}

	@Override
	public boolean keyDown(int keyCode) {
		// The adapter sees the key first. Returning true consumes it; otherwise the Stage's normal
		// dispatch to the focused actor runs.
		if(reflectObject instanceof PsdReflectAdapter && ((PsdReflectAdapter) reflectObject).keyDown(keyCode)){
			return true;
		}
		return super.keyDown(keyCode);
	}

	@Override
	public boolean keyTyped(char character) {
		if(reflectObject instanceof PsdReflectAdapter && ((PsdReflectAdapter) reflectObject).keyTyped(character)){
			return true;
		}
		return super.keyTyped(character);
	}

	@Override
	public boolean keyUp(int keyCode) {
		if(reflectObject instanceof PsdReflectAdapter && ((PsdReflectAdapter) reflectObject).keyUp(keyCode)){
			return true;
		}
		return super.keyUp(keyCode);
	}
}
