/*
 * Owns one lazily created AssetManager for internal files, with custom loaders for linear-filtered
 * textures, scene atlases, scene JSON and queued runnables. get loads on demand and blocks. load
 * and loadPsdResource only queue work, which runs as the manager is updated.
 */
package psd.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import psd.PsdFile;
import psd.framework.PsdReflectUtil;

/**
 * 资源管理：所有资源都经过同一个AssetManager
 */
public final class FileManage {
	private static AssetManager assetManager;
	/**
	 * Gives each queued runnable its own asset name: runnable0, runnable1, and so on.
	 */
	private static int runnableCount;

	public static AssetManager getAssetManager() {
		if (assetManager == null) {
			InternalFileHandleResolver resolver = new InternalFileHandleResolver();
			assetManager = new AssetManager(resolver);
			assetManager.setLoader(Texture.class, new LinearTextureLoader(resolver));
			assetManager.setLoader(TextureAtlas.class, new PsdTextureAtlasLoader(resolver));
			assetManager.setLoader(PsdFile.class, new PsdFileLoader(resolver));
			assetManager.setLoader(Runnable.class, new RunnableLoader(resolver));
		}
		return assetManager;
	}

	public static FileHandle file(String path) {
		return Gdx.files.internal(path);
	}

	/**
	 * 取资源，没有加载的立即加载
	 */
	public static <T> T get(String path, Class<T> type) {
		return PsdReflectUtil.load(getAssetManager(), path, type);
	}

	/**
	 * 把任务排进加载队列，加载到它时在GL线程运行，计入加载进度
	 */
	public static void load(Runnable runnable) {
		// The name serves only as a key; RunnableLoader ignores the file and runs the runnable
		// from the parameter.
		getAssetManager().load("runnable" + (runnableCount++), Runnable.class, new RunnableLoader.RunnableParameter(runnable));
	}

	/**
	 * 把场景和它的贴图排进加载队列
	 */
	public static void loadPsdResource(String scene) {
		// Scenes that are already loaded are not queued again. Queuing a scene pulls in its atlas
		// or textures as dependencies.
		if (!getAssetManager().isLoaded(scene, PsdFile.class))
			getAssetManager().load(scene, PsdFile.class);
	}
}
