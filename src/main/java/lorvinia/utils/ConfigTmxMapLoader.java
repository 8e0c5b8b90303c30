/*
 * Extends libgdx's TmxMapLoader in two ways. Shapes drawn inside a tileset tile are loaded without
 * y-flipping, ellipses among them become circles, and the list is stored on the tile under
 * "collision". Every loaded object that has a name also gets that name copied into its properties.
 */
package lorvinia.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * tmx读取：图块的碰撞形状放进图块属性"collision"（Array&lt;MapObject&gt;，Tiled原始坐标，y从图块顶边向下，由Collision翻转）；
 * 对象名同时放进对象属性"name"
 */
public class ConfigTmxMapLoader extends TmxMapLoader {

	@Override
	protected void addTileObjectGroup(TiledMapTile tile, Element tileElement) {
		Element group = tileElement.getChildByName("objectgroup");
		if (group == null)
			return;
		MapObjects objects = new MapObjects();
		// flipY is turned off only for the tile's own shapes and restored afterwards, so map-level
		// object layers still load flipped.
		boolean flip = flipY;
		flipY = false;
		for (Element element : group.getChildrenByName("object"))
			loadObject(map, objects, element, 0);
		flipY = flip;

		Array<MapObject> collision = new Array<MapObject>();
		for (MapObject object : objects) {
			if (object instanceof EllipseMapObject) {
				// 圆：x、y为外框左上角，radius按游戏的用法存直径
				Ellipse ellipse = ((EllipseMapObject) object).getEllipse();
				// Only the width is kept, so an ellipse drawn 30 wide and 20 high becomes a circle
				// whose radius field is 30.
				object = new CircleMapObject(ellipse.x, ellipse.y, ellipse.width);
			}
			collision.add(object);
		}
		tile.getProperties().put("collision", collision);
	}

	@Override
	protected void loadObject(TiledMap map, MapObjects objects, Element element, float heightInPixels) {
		super.loadObject(map, objects, element, heightInPixels);
		// The object just loaded by the superclass is the last one in objects.
		MapObject object = objects.get(objects.getCount() - 1);
		// A "name" property already set in Tiled is left as it is.
		if (object.getName() != null && !object.getProperties().containsKey("name"))
			object.getProperties().put("name", object.getName());
	}
}
