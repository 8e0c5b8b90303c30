/*
 * A scene2d Image built from a Pic. It resolves the picture's texture either as a named region of
 * the PsdFile's atlas, when one is set, or as a standalone texture named by textureName, loading
 * it through an AssetManager. The widget also carries a list of Params that can be looked up by
 * id.
 */
package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.List;

import psd.Param;
import psd.ParamProvider;
import psd.Pic;
import psd.PsdFile;
import psd.framework.PsdReflectUtil;

public class PsdImage extends Image implements ParamProvider {
	protected final Pic psdPic;
	private List<Param> params;

	public PsdImage(Pic psdPic) {
		this(psdPic, null);
	}

	public PsdImage(Pic psdPic, AssetManager assetManager) {
		// The texture has to be resolved statically, because super must run before psdPic is
		// assigned.
		super(getTexture(psdPic.getPsdFile(), psdPic, assetManager));
		this.psdPic = psdPic;
	}

	public Pic getPsdPic() {
		return psdPic;
	}

	@Override
	public void setParams(List<Param> params) {
		this.params = params;
	}

	@Override
	public List<Param> getParams() {
		return params;
	}

	@Override
	public Param getParam(String key) {
		// Returns the first Param whose id matches, or null when no params are set. The key must
		// not be null.
		if(params != null)
			for (Param param : params)
				if(key.equals(param.getId()))
					return param;
		return null;
	}

	protected static final TextureRegion getTexture(PsdFile psdFile, Pic psdPic, AssetManager assetManager) {
		TextureRegion textureRegion = null;
		// If no manager is passed, the one from PsdGroup is used.
		if(assetManager == null)
			assetManager = PsdGroup.getAssetManager();

		if(psdFile != null && psdFile.atlas != null){
			TextureAtlas textureAtlas = PsdReflectUtil.load(assetManager, psdFile.getAtlasPath(), TextureAtlas.class);
			TextureAtlas.AtlasRegion atlasRegion = textureAtlas.findRegion(psdPic.textureName);
			if(atlasRegion != null){
				// The filter is set on the whole atlas page, so every region sharing that texture
				// is affected.
				atlasRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				textureRegion = new TextureRegion(atlasRegion);
			}
		}else if(psdPic.textureName != null && psdPic.textureName.length() > 0){
			Texture texture = PsdReflectUtil.load(assetManager, psdPic.textureName, Texture.class);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			textureRegion = new TextureRegion(texture);
		}

		return textureRegion;
	}
}
