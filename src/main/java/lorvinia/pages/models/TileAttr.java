/*
 * Parses one tile property string. A value containing "#" or "{" splits on "#" into segments like
 * key{name:value,...}, each stored as a key mapped to its name/value pairs; otherwise only the raw
 * string is kept. Lookups take "key.name" paths into that nested map, or convert the raw string to
 * a requested type through ReflectTools.
 */
package lorvinia.pages.models;

import com.keyroy.util.json.Json;
import com.keyroy.util.json.ReflectTools;

import java.util.HashMap;

public class TileAttr {

	public TileAttr(String src) throws Exception {
		if (src.contains("#") || src.contains("{")) {
			String attrs[] = src.split("#");
			map = new HashMap<>(attrs.length);
			for (String a : attrs) {
				int bindex = a.indexOf("{");
				// Segments with no brace, or starting with one, become keys with a null value, so
				// has finds them but get returns the default; "a#b{x:1}" gives a to null and b to
				// {x:1}.
				if (bindex <= 0) {
					map.put(a, null);
					continue;
				}
				String key = a.substring(0, bindex);
				String vs[] = a.substring(bindex + 1, a.lastIndexOf("}")).split(",");
				HashMap<String, String> val = new HashMap<>(vs.length);
				map.put(key, val);
				for (String v : vs) {
					if (v.contains(":")) {
						// Pairs without a colon are dropped, and only the first two
						// colon-separated parts are kept.
						String f[] = v.split(":");
						val.put(f[0].trim(), f[1].trim());
					}
				}
			}
		}
		this.source = src;
	}

	public final boolean has(String attr) {
		if (map != null)
			return map.containsKey(attr);
		// Without a nested map, has matches the whole source string.
		return attr.equals(source);
	}

	public final String get() {
		return source;
	}

	public final <T> T get(Class<T> type) {
		return get(type, null);
	}

	public final <T> T get(Class<T> type, T def) {
		// Converts the whole source even when it was also split into a nested map.
		return source != null ? (T) ReflectTools.parser(source, type) : def;
	}

	/**
	 * support : get(key1.key2)
	 */
	public final <T> T get(String key, Class<T> type) {
		return get(key, type, null);
	}

	/**
	 * support : get(key1.key2)
	 */
	@SuppressWarnings("unchecked")
	public final <T> T get(String key, Class<T> type, T def) {
		if (map != null) {
			// Only the first two path parts are used; a lone key returns the default, and parse
			// errors are printed and also return the default.
			String sk[] = key.split("\\.");
			HashMap<String, String> v = map.get(sk[0]);
			if (v != null && sk.length > 1)
				try {
					String str = v.get(sk[1]);
					return str == null ? def : (T) ReflectTools.parser(str, type);
				} catch (Exception e) {
					System.out.println("Error on : " + key + "    " + v);
					e.printStackTrace();
				}
		}
		return def;
	}

	@Override
	public String toString() {
		return new Json(this).toString();
	}

	public static void main(String[] args) {
		String s = "123.456";
		String[] bs = s.split("\\.");
		for (String string : bs) {
			System.out.println(string);
		}
		System.out.println("ok");
	}

	private String source;
	private HashMap<String, HashMap<String, String>> map;
}
