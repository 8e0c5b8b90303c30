/*
 * Loads the catalogue once for the class after Headless.start, plus a MapData built from level 1-1
 * at 1280x720, which the Collision constructors take. Tests then check TileAttr parsing, lookups
 * by tile id, and how Collision places, tests and intersects the catalogue's shapes.
 */
package lorvinia.pages.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

import lorvinia.models.Direction;
import lorvinia.models.Line;
import lorvinia.utils.ConfigTmxMapLoader;

/**
 * The tile catalogue map/config.tmx as the levels read it: attributes and collision shapes.
 */
public class TileConfigTest {
	private static MapTiledConfig config;
	private static MapData map;

	@BeforeClass
	public static void load() {
		Headless.start();
		config = new MapTiledConfig("map/config.tmx");
		TiledMap level = new ConfigTmxMapLoader().load("map/1_1.tmx");
		map = new MapData(level, 1280, 720);
	}

	@Test
	public void attributesFollowTheEntryGrammar() throws Exception {
		// Entries are split on #, each a name with an optional {key:value,...} body. A dotted path
		// reads a value converted to the given class, and a third argument is returned when the
		// key is missing, as 7 is here.
		TileAttr monster = new TileAttr("移动参数{速度:1.5, 跳跃高度:2}#怪物类型{尖刺皮肤:true}#隐藏");
		assertTrue(monster.has("怪物类型"));
		assertTrue(monster.has("隐藏"));
		assertEquals(1.5f, monster.get("移动参数.速度", Float.class), 0f);
		assertEquals(Boolean.TRUE, monster.get("怪物类型.尖刺皮肤", Boolean.class));
		assertEquals(7f, monster.get("移动参数.移动延迟", Float.class, 7f), 0f);
		TileAttr plain = new TileAttr("always");
		assertTrue(plain.has("always"));
		assertFalse(plain.has("showing"));

		// Tile 22's value stays the raw string 3~5, the skin entry keeps its text as written, and
		// an unknown id gives null.
		TileAttrMap chest = config.getAttrMap("22");
		assertEquals("3~5", chest.get("item.宝箱.金币", String.class));
		assertEquals("fs{path:chest,t:0.5}", chest.getAttr("skin").get());
		assertNull(config.getAttrMap("999"));
		assertEquals(Boolean.TRUE, config.get("40", "thru", Boolean.class));
	}

	@Test
	public void collisionShapesAreFlippedIntoTheTile() {
		// The hero's shape is a polygon; placed in its tile it is offset 14 in x and 0 in y, the
		// +14 that GamePageTest's at adds.
		MapObject player = config.getAttrMap("1").getCollision().first();
		assertTrue(player instanceof PolygonMapObject);
		Collision hero = new Collision(config.getMapTile("1"), player, map);
		assertEquals(14, hero.getOffset().x, 0f);
		assertEquals(0, hero.getOffset().y, 0f);

		// Tile 40's rect starts at y 48 once the shape is flipped from Tiled's top-down y into the
		// tile's bottom-up space.
		Collision thru = new Collision(config.getMapTile("40"), config.getAttrMap("40").getCollision().first(), map);
		assertEquals(48, thru.getRect().y, 0f);

		Collision stone = new Collision(config.getMapTile("14"), config.getAttrMap("14").getCollision().first(), map);
		assertEquals(48, stone.getCircle().radius, 0f);
		assertEquals(8, stone.getOffset().x, 0f);
		assertEquals(0, stone.getOffset().y, 0f);
	}

	@Test
	public void aCircleShapeMeetsPointsAndShapesAndADownwardProbeOnlyThePolygonsEdges() {
		Collision stone = new Collision(config.getMapTile("14"), config.getAttrMap("14").getCollision().first(), map);
		stone.setPosition(0, 0);
		// Placed at (0, 0), the stone contains (32, 24) but not (10, 2). A 64x64 box at the origin
		// overlaps it from either side, and moved to x 100 it does not.
		assertTrue(stone.isCollision(new Vector2(32, 24)));
		assertFalse(stone.isCollision(new Vector2(10, 2)));
		Collision box = new Collision(64, 64);
		assertTrue(stone.isCollision(box));
		assertTrue(box.isCollision(stone));
		assertTrue(stone.isCollision(new Rectangle(40, 10, 10, 10)));
		box.setPosition(100, 0);
		assertFalse(stone.isCollision(box));

		Collision hero = new Collision(config.getMapTile("1"), config.getAttrMap("1").getCollision().first(), map);
		Line probe = new Line();
		// A downward probe at x 30 from y 100 to -10 meets the hero polygon at y 60; at x 100 it
		// misses, and intersection.y reads Integer.MIN_VALUE.
		probe.set(30, 100, 30, -10);
		hero.intersectLines(probe, Direction.bottom);
		assertEquals(60, probe.intersection.y, 0f);
		probe.set(100, 100, 100, -10);
		hero.intersectLines(probe, Direction.bottom);
		assertEquals(Integer.MIN_VALUE, probe.intersection.y, 0f);
	}

	@Test
	public void twoStonesOfOneTileKeepTheirOwnPlaces() {
		Collision first = new Collision(config.getMapTile("14"), config.getAttrMap("14").getCollision().first(), map);
		first.setPosition(0, 0);
		Collision second = new Collision(config.getMapTile("14"), config.getAttrMap("14").getCollision().first(), map);
		second.setPosition(640, 0);
		// Both stones come from the same tile object, yet each boundary follows its own position:
		// 8 + 0 and 8 + 640.
		assertEquals(new Rectangle(8, 0, 48, 48), first.getBoundary(new Rectangle()));
		assertEquals(new Rectangle(648, 0, 48, 48), second.getBoundary(new Rectangle()));
	}
}
