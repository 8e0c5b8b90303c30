/*
 * Builds actor trees from exported scenes and wires them to plain objects. reflect picks the scene
 * path, loads it through FileManage, and builds or fills a PsdGroup. It then walks the object's
 * class chain, injecting annotated fields and binding annotated methods as click handlers, and
 * finally reports success to the listener. load is the blocking fetch that FileManage.get uses.
 */
package psd.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import psd.PsdFile;
import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdReflectListener;

/**
 * 把psd场景反射到对象上：生成Actor，给@PsdAn字段赋值，给@PsdAn方法绑定点击事件
 */
public final class PsdReflectUtil {

	/**
	 * When the asset is not loaded yet, this queues it and blocks until it and its dependencies
	 * finish. Being synchronized makes the check and the load happen as one step across threads.
	 */
	public static synchronized <T> T load(AssetManager assetManager, String file, Class<T> type) {
		if (!assetManager.isLoaded(file, type)) {
			assetManager.load(file, type);
			assetManager.finishLoadingAsset(file);
		}
		return assetManager.get(file, type);
	}

	/**
	 * 类的场景路径：类上@PsdAn的value[index]，没有时是"类名.json"
	 */
	public static String getPsdJsonPath(Class<?> type) {
		// Superclasses are searched too, so a subclass without its own annotation uses its
		// parent's scene. The first class with a non-empty value wins, and index must fall within
		// that array.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			PsdAn an = c.getAnnotation(PsdAn.class);
			if (an != null && an.value().length > 0)
				return an.value()[an.index()];
		}
		// A class MainPage with no annotation gives MainPage.json.
		return type.getSimpleName() + ".json";
	}

	private static String getPsdJsonPath(Object object) {
		// A non-null override from the adapter takes priority over any annotation.
		if (object instanceof PsdReflectAdapter && ((PsdReflectAdapter) object).getPsdJsonPath() != null)
			return ((PsdReflectAdapter) object).getPsdJsonPath();
		return getPsdJsonPath(object.getClass());
	}

	public static PsdGroup reflect(Object object) {
		PsdReflectListener listener = object instanceof PsdReflectListener ? (PsdReflectListener) object : null;
		PsdGroup group;
		if (object instanceof PsdGroup) {
			group = (PsdGroup) object;
			// A group that already holds a folder is returned at once. Its fields are not injected
			// again, and onReflectSuccess is not called a second time.
			if (group.getPsdFolder() != null)
				return group;
			group.reflectFolder(FileManage.get(getPsdJsonPath(object), PsdFile.class), FileManage.getAssetManager(), listener);
		} else {
			group = new PsdGroup(FileManage.get(getPsdJsonPath(object), PsdFile.class), FileManage.getAssetManager(), listener);
		}
		// The walk stops at PsdReflectAdapter, PsdGroup or Object, so the framework's own members
		// are not scanned. Declared fields and methods of every subclass in between are processed.
		for (Class<?> c = object.getClass(); c != PsdReflectAdapter.class && c != PsdGroup.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields())
				injectField(object, group, field);
			for (Method method : c.getDeclaredMethods())
				bindMethod(object, group, method);
		}
		// This runs after all injection and binding, so onCreate can already use the annotated
		// fields.
		if (listener != null)
			listener.onReflectSuccess(group);
		return group;
	}

	private static void injectField(Object object, PsdGroup group, Field field) {
		PsdAn an = field.getAnnotation(PsdAn.class);
		if (an == null)
			return;
		// Without a value, the field name is the path. A path that finds nothing stores null in
		// the field.
		String path = an.value().length > 0 ? an.value()[an.index()] : field.getName();
		try {
			field.setAccessible(true);
			field.set(object, group.findActor(path));
		} catch (IllegalAccessException e) {
			throw new GdxRuntimeException(e);
		}
	}

	/**
	 * 每个路径找到的Actor点击时调用方法，方法有一个参数时传入这个Actor
	 */
	private static void bindMethod(final Object object, PsdGroup group, final Method method) {
		PsdAn an = method.getAnnotation(PsdAn.class);
		if (an == null)
			return;
		method.setAccessible(true);
		// Each listed path gets its own listener. Paths with no actor are logged and skipped
		// instead of failing.
		for (String path : an.value()) {
			final Actor actor = group.findActor(path);
			if (actor == null) {
				Gdx.app.log("PsdReflectUtil", "no actor " + path + " for " + method.getName());
				continue;
			}
			actor.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					try {
						// A method with no parameters is called bare. Otherwise the clicked actor
						// is passed as its only argument.
						if (method.getParameterTypes().length == 0)
							method.invoke(object);
						else
							method.invoke(object, actor);
					} catch (InvocationTargetException e) {
						// The method's own exception is unwrapped so the runtime error carries the
						// real cause.
						throw new GdxRuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new GdxRuntimeException(e);
					}
				}
			});
		}
	}
}
