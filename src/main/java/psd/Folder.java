/*
 * Folder layer whose childs list is filled recursively from JSON and can be searched depth-first
 * with an ElementFilter.
 */
package psd;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

import psd.utils.ElementFilter;

/**
 * psd文件夹图层，childs的顺序就是绘制顺序
 */
public class Folder extends Element {
	public List<Element> childs = new ArrayList<Element>();

	/**
	 * 深度优先遍历自己和所有子图层，返回被接受的图层
	 */
	public List<Element> filter(ElementFilter filter) {
		List<Element> list = new ArrayList<Element>();
		filter(filter, list);
		return list;
	}

	/**
	 * The folder is tested before its children. Nested folders are descended into even when
	 * rejected, so a filter that returns false for every layer still visits all of them.
	 */
	private void filter(ElementFilter filter, List<Element> list) {
		if (filter.accept(this))
			list.add(this);
		for (Element child : childs) {
			if (child instanceof Folder)
				((Folder) child).filter(filter, list);
			else if (filter.accept(child))
				list.add(child);
		}
	}

	@Override
	void readJson(JsonValue json) {
		super.readJson(json);
		JsonValue list = json.get("childs");
		// A missing childs key leaves the list empty.
		if (list != null)
			for (JsonValue child = list.child; child != null; child = child.next)
				childs.add(Element.read(child, this, getPsdFile()));
	}
}
