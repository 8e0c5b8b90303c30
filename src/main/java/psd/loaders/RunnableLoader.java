/*
 * Asset loader that treats a queued Runnable as an asset. Loading runs it synchronously on the
 * thread that updates the asset manager, and the runnable itself becomes the loaded asset.
 */
package psd.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * 把Runnable当作资源加载：在GL线程运行它
 */
public class RunnableLoader extends SynchronousAssetLoader<Runnable, RunnableLoader.RunnableParameter> {
	public RunnableLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Runnable load(AssetManager assetManager, String fileName, FileHandle file, RunnableParameter parameter) {
		// The file handle is ignored and the task comes only from the parameter, so a parameter
		// must be supplied. The task runs once for each queued name.
		parameter.runnable.run();
		return parameter.runnable;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, RunnableParameter parameter) {
		// With no dependencies, the task runs as soon as its turn in the queue comes.
		return null;
	}

	public static class RunnableParameter extends AssetLoaderParameters<Runnable> {
		/**
		 * Package-visible so the loader can read it.
		 */
		final Runnable runnable;

		public RunnableParameter(Runnable runnable) {
			this.runnable = runnable;
		}
	}
}
