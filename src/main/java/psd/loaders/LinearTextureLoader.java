/*
 * A texture loader for the asset manager. When a decrypt code is set it reads files through
 * DecryptFileHandle during the asynchronous step, and it sets linear min and mag filtering on each
 * texture it produces.
 */
package psd.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import psd.lg0311.utils.DecryptFileHandle;

/**
 * 使用了线性过滤的TextureLoader
 */
public class LinearTextureLoader extends TextureLoader {
    public LinearTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        if(DecryptFileHandle.getDecryptCode() != null){
            // When a decrypt code is set, the file is wrapped in DecryptFileHandle before the
            // superclass reads it.
            super.loadAsync(manager, fileName, new DecryptFileHandle(file), parameter);
        }else
            super.loadAsync(manager, fileName, file, parameter);
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        Texture tex = super.loadSync(manager, fileName, file, parameter);
        // Linear filtering is applied only after the texture exists, because loadSync is where the
        // superclass builds it.
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return tex;
    }
}
