/*
 * Thin wrapper that parses a JSON string with libGDX's JsonReader and answers key lookups from the
 * parsed tree.
 */
package org.json.m;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * json对象（psd图层参数的内容）
 */
public class JSONObject {
	private final JsonValue json;

	public JSONObject(String source) {
		json = new JsonReader().parse(source);
	}

	public boolean has(String key) {
		return json.has(key);
	}

	/**
	 * These getters delegate to JsonValue, which throws when the key is absent, so check with has
	 * first.
	 */
	public double getDouble(String key) {
		return json.getDouble(key);
	}

	public boolean getBoolean(String key) {
		return json.getBoolean(key);
	}

	public String getString(String key) {
		return json.getString(key);
	}

}
