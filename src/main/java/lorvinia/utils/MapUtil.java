/*
 * Builds sprite animations from layered image exports, stored as a JSON layout plus a texture
 * atlas loaded through FileManage, and converts Tiled map objects into libGDX rectangles,
 * polylines and polygons for overlap tests. The three translate methods share one recipe: each Pic
 * becomes a Sprite from its atlas region with linear filtering and a corner origin, its position
 * goes into a parallel offsets list, both lists are reversed, and frames are timed at one over
 * their count. The geometry helpers convert between polygons, rectangles and actors.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import psd.Element;
import psd.Folder;
import psd.Pic;
import psd.PsdFile;
import psd.loaders.FileManage;
import psd.utils.ElementFilter;

import lorvinia.pages.models.MapData;

/**
 * 地图工具类
 */
public class MapUtil {


	/**
	 * Same as translateArray, one animation per top-level Folder, except every frame is sized to a
	 * fixed 261 by 280 instead of the Pic's own size.
	 */
	public final static PsdAnimationArray translateArrayRole(String dir,
			String name) {
		PsdAnimationArray list = new PsdAnimationArray();
		TextureAtlas textureAtlas = FileManage.get(dir + "/" + name + ".atlas",
				TextureAtlas.class);
		final PsdFile file = FileManage.get(dir + "/" + name + ".json",
				PsdFile.class);
		for (Element element : file.childs) {
			if (element instanceof Folder) {
				Folder folder = (Folder) element;
				PsdAnimation animation = new PsdAnimation();
				Array<Sprite> sprites = new Array<Sprite>(10);
				Array<Vector2> offsets = new Array<Vector2>(10);
				for (Element element2 : folder.childs) {
					if (element2 instanceof Pic) {
						Pic pic = (Pic) element2;
						TextureAtlas.AtlasRegion region = textureAtlas
								.findRegion(pic.textureName);
						region.getTexture().setFilter(TextureFilter.Linear,
								TextureFilter.Linear);
						Sprite sprite = new Sprite(region);
						sprite.setSize(261f, 280f);
						sprite.setOrigin(0, 0);
						if (region.rotate) {
							sprite.rotate90(true);
						}
						sprites.add(sprite);
						offsets.add(new Vector2(folder.x + pic.x, folder.y
								+ pic.y));
					}
				}
				sprites.reverse();
				offsets.reverse();
				animation.name = folder.layerName;
				animation.width = file.maxWidth;
				animation.height = file.maxHeight;
				animation.offsets = offsets;
				animation.length = sprites.size;
				animation.animation = new Animation<Sprite>(1f / sprites.size,
						sprites, Animation.PlayMode.NORMAL);
				list.add(animation);
			}
		}
		return list;
	}

	/**
	 * Each top-level Folder of the JSON becomes one PsdAnimation named after the folder; elements
	 * outside folders and non-Pic children are skipped.
	 */
	public final static PsdAnimationArray translateArray(String dir,
			String name) {
		PsdAnimationArray list = new PsdAnimationArray();
		TextureAtlas textureAtlas = FileManage.get(dir + "/" + name + ".atlas",
				TextureAtlas.class);
		final PsdFile file = FileManage.get(dir + "/" + name + ".json",
				PsdFile.class);
		for (Element element : file.childs) {
			if (element instanceof Folder) {
				Folder folder = (Folder) element;
				PsdAnimation animation = new PsdAnimation();
				Array<Sprite> sprites = new Array<Sprite>(10);
				Array<Vector2> offsets = new Array<Vector2>(10);
				for (Element element2 : folder.childs) {
					if (element2 instanceof Pic) {
						Pic pic = (Pic) element2;
						TextureAtlas.AtlasRegion region = textureAtlas
								.findRegion(pic.textureName);
						// The filter is set on the whole atlas page texture, so it affects every
						// region packed on that page.
						region.getTexture().setFilter(TextureFilter.Linear,
								TextureFilter.Linear);
						Sprite sprite = new Sprite(region);
						sprite.setSize(pic.width, pic.height);
						sprite.setOrigin(0, 0);
						// Atlas packing may store a region rotated; turning the sprite 90 degrees
						// clockwise brings it back upright.
						if (region.rotate) {
							sprite.rotate90(true);
						}
						sprites.add(sprite);
						// Offsets add the folder position to the Pic position and stay
						// index-aligned with the sprites.
						offsets.add(new Vector2(folder.x + pic.x, folder.y
								+ pic.y));
					}
				}
				// Reversing both lists keeps them aligned and plays children last to first:
				// children A, B, C play as C, B, A.
				sprites.reverse();
				offsets.reverse();
				animation.name = folder.layerName;
				// Every animation in the list gets the file-wide maximum size, not its own
				// folder's size.
				animation.width = file.maxWidth;
				animation.height = file.maxHeight;
				animation.offsets = offsets;
				animation.length = sprites.size;
				// Each frame lasts 1/n, so n frames take one second in total: 4 frames last 0.25 s
				// each.
				animation.animation = new Animation<Sprite>(1f / sprites.size,
						sprites, Animation.PlayMode.NORMAL);
				list.add(animation);
			}
		}
		return list;
	}

	/**
	 * 把psd导出的json和atlas资源转换为动画
	 * 
	 * @param dir
	 *            资源地址
	 * @param name
	 *            资源名称
	 */
	public final static PsdAnimation translate(String dir, String name) {
		final PsdFile file = FileManage.get(dir + "/" + name + ".json",
				PsdFile.class);
		// A null JSON result yields null instead of an animation.
		if (file == null) {
			return null;
		}
		PsdAnimation animation = new PsdAnimation();
		animation.width = file.maxWidth;
		animation.height = file.maxHeight;
		final TextureAtlas textureAtlas = FileManage.get(dir + "/" + name
				+ ".atlas", TextureAtlas.class);

		final Array<Sprite> sprites = new Array(10);
		final Array<Vector2> offsets = new Array(10);

		// The callback collects each Pic it is handed and always answers false; collection happens
		// in the callback itself, whatever filter does with the answer.
		file.filter(new ElementFilter() {
			@Override
			public boolean accept(Element element) {
				if (element instanceof Pic) {
					Pic pic = (Pic) element;
					TextureAtlas.AtlasRegion region = textureAtlas
							.findRegion(pic.textureName);
					region.getTexture().setFilter(TextureFilter.Linear,
							TextureFilter.Linear);
					Sprite sprite = new Sprite(region);
					sprite.setSize(pic.width, pic.height);
					sprite.setOrigin(0, 0);
					if (region.rotate) {
						sprite.rotate90(true);
					}
					sprites.add(sprite);
					// Unlike the array versions, the offset is the Pic's own position with no
					// folder position added.
					offsets.add(new Vector2(pic.x, pic.y));
				}
				return false;
			}
		});
		sprites.reverse();
		offsets.reverse();
		animation.offsets = offsets;
		animation.length = sprites.size;
		animation.animation = new Animation<Sprite>(1f / sprites.size, sprites,
				Animation.PlayMode.NORMAL);
		return animation;
	}

	/**
	 * 两个矩形是否相交
	 */
	public final static boolean isOverlap(Rectangle source, Rectangle target) {
		// A null on either side counts as no overlap.
		if (source == null || target == null) {
			return false;
		}
		return source.overlaps(target);
	}

	public static boolean isOverlap(Polygon poly1, Polygon poly2) {
		// Separating-axis test from libGDX; it is meaningful only for convex polygons.
		return Intersector.overlapConvexPolygons(poly1, poly2);
	}

	/**
	 * Polygons give their bounding box; rectangles are copied, truncated to whole numbers and
	 * mirrored in y; other objects give null. tile must be non-null for rectangle objects.
	 */
	public static Rectangle createRectangle(MapObject mapObject, MapData map,
			TiledMapTile tile) {
		Rectangle rectangle;
		if (mapObject instanceof PolygonMapObject) {
			PolygonMapObject polygonMapObject = (PolygonMapObject) mapObject;
			Polygon polygon = polygonMapObject.getPolygon();
			// No truncation or y mirroring is applied on this path.
			rectangle = polygon.getBoundingRectangle();
			return rectangle;
		} else if (mapObject instanceof RectangleMapObject) {
			RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
			rectangle = new Rectangle(rectangleMapObject.getRectangle());
			rectangle.x = (int) rectangle.x;
			rectangle.width = (int) rectangle.width;
			rectangle.height = (int) rectangle.height;
			// Mirrors y within the tile image height: with region height 64, y 10 and height 20,
			// the new y is 64 - 30 = 34.
			rectangle.y = (int) (tile.getTextureRegion().getRegionHeight() - (rectangle.y + rectangle.height));
		} else {
			return null;
		}
		return rectangle;
	}

	public static Polyline createPolyline(MapObject mapObject) {
		Polyline polyline;
		if (mapObject instanceof PolylineMapObject) {
			// Position comes from the object's x and y properties, defaulting to 0, and is applied
			// as the polyline's translation rather than added to the vertices.
			float dx = mapObject.getProperties().get("x", 0f, Float.class);
			float dy = mapObject.getProperties().get("y", 0f, Float.class);
			PolylineMapObject polylineMapObject = (PolylineMapObject) mapObject;
			polyline = new Polyline();
			polyline.setVertices(polylineMapObject.getPolyline().getVertices());
			polyline.setPosition(dx, dy);
		} else {
			return null;
		}
		return polyline;
	}

	/**
	 * 根据一个角色创建多边形
	 */
	public static Polygon createPolygon(Actor actor) {
		// Only position and size are used; the actor's rotation and scale are ignored.
		return createPolygon(new Rectangle(actor.getX(), actor.getY(),
				actor.getWidth(), actor.getHeight()));
	}

	/**
	 * 根据一个多边形建立矩形
	 */
	public static Rectangle createRectangle(Polygon polygon) {
		Rectangle rectangle = new Rectangle();
		createRectangle(polygon, rectangle);
		return rectangle;
	}

	/**
	 * Writes the axis-aligned bounds of the transformed vertices into the given rectangle, using
	 * width and height as running maxima until the final subtraction.
	 */
	public static void createRectangle(Polygon polygon, Rectangle rectangle) {
		// Extreme starting values make the first vertex replace all four.
		rectangle.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
				Integer.MIN_VALUE);
		float[] vertices = polygon.getTransformedVertices();
		for (int i = 0; i < vertices.length; i += 2) {
			float px = vertices[i];
			float py = vertices[i + 1];
			rectangle.x = Math.min(px, rectangle.x);
			rectangle.y = Math.min(py, rectangle.y);
			rectangle.width = Math.max(px, rectangle.width);
			rectangle.height = Math.max(py, rectangle.height);
		}
		// Vertices (2,3) and (8,1) give x 2, y 1 and maxima 8 and 3, so width 6 and height 2.
		rectangle.width -= rectangle.x;
		rectangle.height -= rectangle.y;
	}

	/**
	 * 根据一个矩形建立多边形
	 */
	public static Polygon createPolygon(Rectangle rectangle) {
		// The right edge sits one unit past x + width: a 10 by 5 rectangle at the origin becomes
		// (0,0), (11,0), (11,5), (0,5), counter-clockwise.
		float x1 = rectangle.x + rectangle.width + 1;
		float y1 = rectangle.y + rectangle.height;
		final float[] vertices = new float[] { rectangle.x, rectangle.y, x1,
				rectangle.y, x1, y1, rectangle.x, y1 };
		return new Polygon(vertices);
	}
}
