/*
 * Root of a loaded scene. The constructor parses the file, reads the canvas size and atlas name,
 * and then reads the folder contents.
 */
package psd;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * psd导出的json文件，根图层的尺寸就是画布尺寸
 */
public class PsdFile extends Folder {
	public String psdName;
	public int maxWidth, maxHeight;
	public String atlas;

	private final FileHandle file;

	public PsdFile(FileHandle file) {
		this.file = file;
		readJson(new JsonReader().parse(file));
	}

	/**
	 * atlas的路径：json所在目录/atlas
	 */
	public String getAtlasPath() {
		// The atlas name is relative to the JSON's directory: scene/main.json with atlas
		// main.atlas gives scene/main.atlas. A file at the root gives the bare name.
		String dir = file.parent().path();
		return dir.length() == 0 ? atlas : dir + "/" + atlas;
	}

	@Override
	public PsdFile getPsdFile() {
		return this;
	}

	@Override
	void readJson(JsonValue json) {
		psdName = json.getString("psdName", null);
		maxWidth = json.getInt("maxWidth", 0);
		maxHeight = json.getInt("maxHeight", 0);
		atlas = json.getString("atlas", null);
		super.readJson(json);
	}
}
