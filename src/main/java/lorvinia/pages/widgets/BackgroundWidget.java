/*
 * Builds a parallax background from the PSD layout named by the tiled map's "backpsd" property and
 * puts the tmx widget into it where a group carries a "tmx" param. Each top-level child gets a
 * Property holding its original position, its parallax factors and an optional delay, read from a
 * "move" param. When "fit" is set, the group is swapped for a row of copies wide enough to cover
 * the scroll. Every frame, act() moves each child from the map's view bounds. The texture names of
 * group images are collected so that release() can unload them.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.m.JSONObject;

import psd.Folder;
import psd.Param;
import psd.PsdFile;
import psd.loaders.FileManage;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

public class BackgroundWidget extends WidgetGroup {
	/**
	 * Shared pool for the delayed-position vectors, so that per-frame entries are reused.
	 */
	private static Pool<Vector2> v2Pool = Pools.get(Vector2.class);
	private HashSet<String> imagePaths = new HashSet<String>();
	private PsdGroup psdGroup;
	private GameTmxWidget tmxWidget;
	/**
	 * One entry per top-level child of the PSD, in child order, updated on every act().
	 */
	private Array<Property> offsets = new Array<Property>();

	public BackgroundWidget(GameTmxWidget tmxWidget) {
		this.tmxWidget = tmxWidget;

		PsdFile file = FileManage.get(getPsdPath(tmxWidget), PsdFile.class);
		this.psdGroup = new PsdGroup(file);
		Array<Actor> children = psdGroup.getChildren();
		for (int i = 0; i < children.size; i++) {
			Actor actor = children.get(i);
			Property property = new Property(actor);
			offsets.add(property);
			if (actor instanceof PsdGroup) {
				PsdGroup group = (PsdGroup) actor;
				if (group.getParams() != null)
					for (Param p : group.getParams()) {

						if ("tmx".equals(p.getId())) {
							// The tmx widget takes the marked group's place in the draw order, and
							// then the group itself is dropped.
							psdGroup.addActorAfter(group, tmxWidget);
							group.remove();
						}

						if ("move".equals(p.getId()))
							property.init(group, p);
					}
				if (property.autoFix) {

					Group group2 = new Group();
					group2.setName(group.getName());

					// repeat the folder horizontally to cover the scrolled width
					Folder folder = group.getPsdFolder();
					// Covers the farthest parallax scroll plus one screen, e.g. a map 2000 wide,
					// factor 0.5 and a screen 800 wide give 1800, so copies are added until x
					// reaches 1800.
					float limitX = tmxWidget.getWidth() * property.x + Gdx.graphics.getWidth();

					for (float x = 0; x < limitX;) {
						// Stops before building copies from a folder that has no children.
						if (folder.childs.size() <= 0)
							break;
						PsdGroup group3 = new PsdGroup(folder, FileManage.getAssetManager());
						group3.setPosition(x, 0);
						x += group3.getWidth();
						group2.addActor(group3);
					}

					psdGroup.addActorAfter(group, group2);
					group.remove();
					// From here on the row of copies, not the original group, is what gets moved.
					property.actor = group2;
				} else {
					property.actor = actor;
				}
				// Only direct PsdImage children of the group are recorded, including groups that
				// were just removed.
				for (Actor actor1 : group.getChildren()) {
					if (actor1 instanceof PsdImage) {
						String texture = ((PsdImage) actor1).getPsdPic().textureName;
						imagePaths.add(texture);
					}
				}
			} else
				property.actor = actor;
		}
		addActor(psdGroup);
		setSize(psdGroup.getWidth(), psdGroup.getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		Rectangle viewBounds = tmxWidget.getMapData().getViewBounds();
		for (Property property : offsets) {
			property.act(viewBounds, delta);
		}
	}

	private final class Property {
		Actor actor;
		/**
		 * Without a "move" param the factors stay 0, so the child stays at its original position
		 * plus the widget offset.
		 */
		float x, y, ox, oy; // parallax factors and original position

		float delay, delayTimer; // delay
		LinkedList<Vector2> list = new LinkedList<Vector2>(); // delayed positions

		// auto fix
		boolean autoFix;

		public Property(Actor a) {
			this.ox = a.getX();
			this.oy = a.getY();
		}

		public void act(Rectangle viewBounds, float delta) {
			Vector2 offset = tmxWidget.getOffset();
			// The map scroll scaled by the factor, e.g. ox 100, view x 400 and factor 0.5 give 100
			// - 200 = -100.
			float newX = ox + (-viewBounds.x) * x + offset.x;
			float newY = oy + (-viewBounds.y) * y + offset.y;
			// Each frame queues a position, and nothing is applied until delayTimer reaches delay.
			// After that, one queued entry is applied and freed per frame, so the actor trails by
			// the frames gathered during the delay.
			if (delay > 0) {
				this.list.add(v2Pool.obtain().set(newX, newY));
				if (this.delayTimer < delay)
					this.delayTimer += delta;
				else {
					Vector2 v2 = this.list.removeFirst();
					actor.setPosition(v2.x, v2.y);
					v2Pool.free(v2);
				}
			} else {
				actor.setPosition(newX, newY);
			}
		}

		void init(PsdGroup group, Param p) {
			JSONObject json = p.getJson();

			this.x = (float) json.getDouble("x");
			this.y = (float) json.getDouble("y");

			if (json.has("delay"))
				this.delay = (float) json.getDouble("delay");

			if (json.has("fit"))
				this.autoFix = json.getBoolean("fit");
		}
	}

	public final void release() {
		for (String image : imagePaths) {
			FileManage.getAssetManager().unload(image);
		}
	}

	private static final String getPsdPath(GameTmxWidget tmxWidget) {
		TiledMap map = tmxWidget.getMap();
		String bkpsd = map.getProperties().get("backpsd", String.class);
		// e.g. a "backpsd" of "forest" gives "scenes/forest.json".
		return "scenes/" + bkpsd + ".json";
	}
}
