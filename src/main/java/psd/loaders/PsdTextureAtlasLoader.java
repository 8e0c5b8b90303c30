/*
 * A TextureAtlasLoader that only passes the resolver through and adds no behaviour of its own.
 */
package psd.loaders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;

public class PsdTextureAtlasLoader extends TextureAtlasLoader {
    public PsdTextureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }
}
