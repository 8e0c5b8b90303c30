/*
 * Turns the objects of a map object layer into static Box2D chain bodies for collision. Polygons
 * and polylines are used as given, rectangles are first converted to a polygon, and other object
 * kinds are skipped. Each fixture of a created body gets friction 1, restitution 0 and the same
 * collision filter, and the body keeps its map object as user data.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.utils.MapUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 碰撞层
 *
 * 根据地图中的碰撞对象创建静态刚体
 */
public class PengZhuangLayerWidget extends MapLayerWidget {

    public void init(MapData mapData, MapLayer layer, MapTiledConfig config) {
        MapObjects objects = layer.getObjects();
        for (int i = 0; i < objects.getCount(); i++) {
            MapObject object = objects.get(i);
            Body body = null;
            if (object instanceof PolygonMapObject) {
                body = Box2dWorld.createChainBody(((PolygonMapObject) object).getPolygon(), BodyDef.BodyType.StaticBody, 0, 1);
            } else if (object instanceof PolylineMapObject) {
                body = Box2dWorld.createChainBody(((PolylineMapObject) object).getPolyline(), BodyDef.BodyType.StaticBody, 0, 1);
            } else if (object instanceof RectangleMapObject) {
                body = Box2dWorld.createChainBody(MapUtil.createPolygon(((RectangleMapObject) object).getRectangle()), BodyDef.BodyType.StaticBody, 0, 1);
            }
            if(body != null) {
                Filter filter = new Filter();
                // By Box2D filtering rules, fixtures that share positive group 1 always collide;
                // other pairs need category and mask overlap both ways, so a fixture whose
                // category is only 0x01 passes through these walls because 0x01 & 0xfe is 0.
                filter.groupIndex = 1;
                filter.categoryBits = 0xfe; // 11111110
                filter.maskBits =     0xfe; // 11111110
                for (Fixture fixture : body.getFixtureList()) {
                    fixture.setFriction(1f);//摩擦
                    fixture.setRestitution(0f);//弹性
                    fixture.setFilterData(filter);
                }
                // Stores the source map object on the body so code holding the body can read it
                // back.
                body.setUserData(object);
            }
        }
    }

}
