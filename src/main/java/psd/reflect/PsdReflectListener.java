package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

import psd.Element;

/**
 * Gets each layer while the PSD is being reflected, then the finished group.
 */
public interface PsdReflectListener {

	/**
	 * psd图正在反射进来时回调此函数
	 * @param element 图层对象
	 * @param assetManager AssetManager实例
	 * @return 如果返回null代表用户没有对PsdElement进行特别处理，会继续反射将此layer变为Actor放到PsdGroup中
	 *         如果返回的不是null，说明用户想手动处理这个PsdElement，至于如何处理用户自己决定，如果扔了返回个null就是了
	 * @throws Exception
	 *
	 */
	public Actor onReflectElement(PsdGroup psdGroup, Element element, AssetManager assetManager) throws Exception;

	/**
	 * psd图反射结束后通知用户取PsdGroup对象
	 * @param psdGroup
	 */
	public void onReflectSuccess(PsdGroup psdGroup);
}
