/*
 * Asynchronous loader for scene JSON. getDependencies parses the file and keeps the result in a
 * field. It names the scene's atlas as a dependency, or every non-empty picture texture when there
 * is no atlas. loadSync later returns that same parsed file and clears the field, so the two calls
 * pair up for one file at a time.
 */
package psd.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import psd.Element;
import psd.Pic;
import psd.PsdFile;
import psd.utils.ElementFilter;

/**
 * 加载psd导出的json，依赖它的atlas，没有atlas时依赖所有图片
 */
public class PsdFileLoader extends AsynchronousAssetLoader<PsdFile, PsdFileLoader.PsdFileParameter> {
	/**
	 * Holds the file parsed in getDependencies until loadSync returns it.
	 */
	private PsdFile psdFile;

	public PsdFileLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PsdFileParameter parameter) {
		psdFile = new PsdFile(file);
		final Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		if (psdFile.atlas != null) {
			dependencies.add(new AssetDescriptor<TextureAtlas>(psdFile.getAtlasPath(), TextureAtlas.class));
		} else {
			// The filter is used only to visit every layer: it records textures and returns false,
			// so the list it builds stays empty.
			psdFile.filter(new ElementFilter() {
				@Override
				public boolean accept(Element element) {
					if (element instanceof Pic) {
						String texture = ((Pic) element).textureName;
						if (texture != null && texture.length() > 0)
							dependencies.add(new AssetDescriptor<Texture>(texture, Texture.class));
					}
					return false;
				}
			});
		}
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, PsdFileParameter parameter) {
	}

	@Override
	public PsdFile loadSync(AssetManager manager, String fileName, FileHandle file, PsdFileParameter parameter) {
		PsdFile loaded = psdFile;
		// Clearing the field drops the loader's reference once the manager owns the file.
		psdFile = null;
		return loaded;
	}

	public static class PsdFileParameter extends AssetLoaderParameters<PsdFile> {
	}
}
