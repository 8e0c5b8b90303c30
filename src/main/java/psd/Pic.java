/*
 * Image layer that adds textureName to the common layer fields. The name stays null when the key
 * is missing.
 */
package psd;

import com.badlogic.gdx.utils.JsonValue;

/**
 * psd图片图层：有atlas时textureName是atlas里的区域名，否则是assets根目录下的贴图路径
 */
public class Pic extends Element {
	public String textureName;

	@Override
	void readJson(JsonValue json) {
		super.readJson(json);
		textureName = json.getString("textureName", null);
	}
}
