/*
 * Base layer model read from the exported JSON. The static read picks Folder or Pic, links the new
 * element to its parent and owning file, and then lets readJson fill the common fields and the
 * optional params list.
 */
package psd;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * psd图层：位置相对父文件夹（y轴向上），尺寸为像素
 */
public class Element {
	public String layerName;
	public int x, y, width, height;
	public boolean isVisible = true;
	public List<Param> params;

	private Folder parent;
	private PsdFile psdFile;

	public List<Param> getParams() {
		return params;
	}

	public Folder getParent() {
		return parent;
	}

	public PsdFile getPsdFile() {
		return psdFile;
	}

	/**
	 * 从json读取图层：有childs的是文件夹，否则是图片
	 */
	static Element read(JsonValue json, Folder parent, PsdFile psdFile) {
		Element element;
		String type = json.getString("class", null);
		// An explicit class name decides first. With no class, a childs key makes a folder, and
		// any other class name becomes a Pic.
		if ("psd.Folder".equals(type) || (type == null && json.has("childs"))) {
			element = new Folder();
		} else {
			element = new Pic();
		}
		// parent and psdFile are set before readJson because Folder.readJson passes getPsdFile()
		// down to the children it creates.
		element.parent = parent;
		element.psdFile = psdFile;
		element.readJson(json);
		return element;
	}

	void readJson(JsonValue json) {
		layerName = json.getString("layerName", null);
		x = json.getInt("x", 0);
		y = json.getInt("y", 0);
		width = json.getInt("width", 0);
		height = json.getInt("height", 0);
		isVisible = json.getBoolean("isVisible", true);
		JsonValue list = json.get("params");
		// params stays null when the key is missing, so readers such as getParam must handle null.
		if (list != null) {
			params = new ArrayList<Param>(list.size);
			for (JsonValue p = list.child; p != null; p = p.next)
				params.add(new Param(p.getString("id", null), p.get("json")));
		}
	}
}
