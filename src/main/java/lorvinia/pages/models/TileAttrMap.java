/*
 * Wraps a tile's MapProperties: the "collision" entry is kept as an array of map objects and every
 * other property becomes a TileAttr under its name. get splits a path at its first dot and passes
 * the rest to that TileAttr, so "b.x" reads name x under key b.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;
import com.keyroy.util.json.Json;

import java.util.HashMap;
import java.util.Iterator;

public class TileAttrMap {
	public TileAttrMap(MapProperties p) {
		try {
			map = new HashMap<>(3);
			for (Iterator<String> it = p.getKeys(); it.hasNext();) {
				String k = it.next();
				if (k.equals("collision")) {
					// Cast unchecked; collision is not put in map, so has and size ignore it.
					collisions = (Array<MapObject>) p.get("collision");
				} else {
					Object v = p.get(k);
					if (v == null) {
						map.put(k, null);
					} else {
						map.put(k, new TileAttr(v.toString()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Array<MapObject> getCollision() {
		return collisions;
	}

	public final int size() {
		return map.size();
	}

	public final TileAttr getAttr(String attr) {
		return map.get(attr);
	}

	public final boolean has(String attr) {
		return map.containsKey(attr);
	}

	public final <T> T get(String attr, Class<T> type) {
		return get(attr, type, null);
	}

	public final <T> T get(String attrpath, Class<T> type, T def) {
		String res[] = attrpath.split("\\.", 2);
		TileAttr attr = map.get(res[0]);
		if (attr != null) {
			if (res.length > 1) {
				return attr.get(res[1], type, def);
			} else {
				// Conversion errors on the whole value return the default.
				try {
					return attr.get(type, def);
				} catch (Exception e) {
					return def;
				}
			}
		}
		return def;
	}

	public String toString() {
		return new Json(this).toString();
	}

	private HashMap<String, TileAttr> map;
	private Array<MapObject> collisions;
}
