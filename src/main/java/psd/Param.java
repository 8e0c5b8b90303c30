/*
 * One layer parameter: an id and its raw JSON value.
 */
package psd;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import org.json.m.JSONObject;

/**
 * 图层参数：{"id": ..., "json": {...}}
 */
public class Param {
	private final String id;
	private final JsonValue json;

	public Param(String id, JsonValue json) {
		this.id = id;
		this.json = json;
	}

	public String getId() {
		return id;
	}

	/**
	 * Each call turns the stored value back into text and parses it into a new JSONObject. A null
	 * value gives null.
	 */
	public JSONObject getJson() {
		return json == null ? null : new JSONObject(json.toJson(JsonWriter.OutputType.json));
	}
}
