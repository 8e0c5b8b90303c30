/*
 * Loads a Tiled map through ConfigTmxMapLoader and indexes each tile that has properties including
 * an "id", keeping both its parsed attributes and the tile itself under that id. Lookups then read
 * these two maps by id, and the typed get falls back to a default when the id or the attribute is
 * absent. The constructor publishes itself as the static instance, so getInstance returns the last
 * config built, or null before any.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;

import java.util.HashMap;
import java.util.Iterator;

import lorvinia.utils.ConfigTmxMapLoader;

public class MapTiledConfig {
	public MapTiledConfig(String config) {
		TiledMap map = new ConfigTmxMapLoader().load(config);
		Iterator<TiledMapTileSet> it = map.getTileSets().iterator();
		for (; it.hasNext();) {
			TiledMapTileSet ts = it.next();
			Iterator<TiledMapTile> tt = ts.iterator();
			for (; tt.hasNext();) {
				TiledMapTile tile = tt.next();
				MapProperties p = tile.getProperties();
				// Tiles with no properties are skipped without building an attribute map.
				if (p.getKeys().hasNext()) {
					TileAttrMap attr = new TileAttrMap(p);
					String id = attr.get("id", String.class);
					// A later tile with the same id replaces the earlier one in both maps.
					if (id != null) {
						configs.put(id, attr);
						tiles.put(id, tile);
					}
				}
			}
		}
		instance = this;
	}

	private final HashMap<String, TileAttrMap> configs = new HashMap<>(100);
	private final HashMap<String, TiledMapTile> tiles = new HashMap<>(100);

	public final TileAttrMap getAttrMap(String id) {
		return configs.get(id);
	}

	public final TiledMapTile getMapTile(String id) {
		return tiles.get(id);
	}

	public final boolean has(String id) {
		return configs.containsKey(id);
	}

	public final <T> T get(String id, String attrName, Class<T> type) {
		return get(id, attrName, type, null);
	}

	public final <T> T get(String id, String attrName, Class<T> type, T def) {
		TileAttrMap attr = configs.get(id);
		if (attr != null) {
			return attr.get(attrName, type, def);
		}
		return def;
	}

	public static MapTiledConfig getInstance() {
		return instance;
	}

	private static MapTiledConfig instance;
}
