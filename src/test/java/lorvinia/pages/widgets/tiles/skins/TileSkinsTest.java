/*
 * Exercises the tile skins against the shipped skin folders and spine files: a frame-animated skin
 * driven by a tile attribute string, the hero's animation skin with tinting and play-once, and
 * spine skins sharing one loaded skeleton. Each test starts the headless backend first, so
 * textures, shaders and preferences exist without a window.
 */
package lorvinia.pages.widgets.tiles.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.Skeleton;

import org.junit.BeforeClass;
import org.junit.Test;

import psd.Headless;

import lorvinia.pages.GameDriver;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;

/**
 * The tile skins on the shipped skins and spines: frame animations, the hero's skin and spine skins.
 */
public class TileSkinsTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void aLoopCountFromTheTileStopsTheAnimationAfterThatManyPlays() throws Exception {
		// A one-slot array lets the anonymous subclass count finishes, since a local int could not
		// be changed from inside it.
		final int[] finished = new int[1];
		// The attribute string carries a loop count of 2; the null first argument is passed as it
		// stands.
		AnimateTileSkin skin = new AnimateTileSkin(null, new TileAttr("fs{path:flag, t:0.4, loop:2, play:1}")) {
			@Override
			protected void onAnimationFinished(PsdAnimation animation) {
				finished[0]++;
			}
		};
		// Thirty steps of 0.1 s give 3 s of acting, well past two plays, so a count of exactly 2
		// shows the loop limit stopped any further play.
		for (int frame = 0; frame < 30; frame++)
			skin.act(0.1f);
		assertEquals(2, finished[0]);
	}

	@Test
	public void aSkinOfSeveralAnimationsHasTheirSize() {
		AnimateTileSkin skin = new AnimateTileSkin(MapUtil.translateArray("skins", "role"));
		// Width 128 and height 160 come from the role folder's animations, not from a size passed
		// in.
		assertEquals(128, skin.getWidth(), 0);
		assertEquals(160, skin.getHeight(), 0);
	}

	@Test
	public void theHeroSkinDrawsUntintedAfterATintAndDropsAnInterruptedPlayOnce() {
		PsdAnimationArray array = MapUtil.translateArray("skins", "role");
		PsdAnimationTileSkin skin = new PsdAnimationTileSkin(array);
		Batch batch = mock(Batch.class);
		skin.play("idle");
		// Red tint, then drawN with 0.4, then a plain draw; the key frame sprite is the array's
		// own, so its colour must be back to white afterwards.
		skin.draw(batch, 0, 0, 0, Color.RED);
		skin.drawN(batch, 0, 0, 0.4f);
		skin.draw(batch, 0, 0, 0, 1, 1);
		assertEquals(Color.WHITE, ((Sprite) array.get("idle").getKeyFrames()[0]).getColor());

		final boolean[] completed = new boolean[1];
		skin.playOnce("death", new OnPlayOnceListener() {
			@Override
			public void onComplete(TileWidget tile) {
				completed[0] = true;
			}
		});
		// Playing idle interrupts the death play-once; over 120 steps of 1/60 s (2 s) its listener
		// must never be told it completed.
		skin.play("idle");
		for (int frame = 0; frame < 120; frame++) {
			skin.act(1 / 60f);
			skin.draw(batch, 0, 0, 0, 1, 1);
		}
		assertFalse(completed[0]);
	}

	@Test
	public void spineSkinsOfOneSkeletonShareItsAtlasScaleBeforePlayingAndDrawWhereAsked() {
		// The first skin loads gw1, and the texture count is read after it, so the second skin
		// must reuse the loaded atlas and add no texture.
		new SpineTileSkin("spines/gw1");
		int textures = Texture.getNumManagedTextures();
		SpineTileSkin skin = new SpineTileSkin("spines/gw1");
		assertEquals(textures, Texture.getNumManagedTextures());

		skin.setScale(1.5f);
		assertEquals(1.5f, skin.getScale(), 0);
		skin.setScale(1);

		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		skin.play("daiji");
		skin.draw(batch, 0, 0, 0, 1, 1);
		// drawN at (300, 200) must leave the skeleton's root bone at that world position, within
		// 0.01.
		skin.drawN(batch, 300, 200, 1);
		batch.end();
		// The skeleton is private, so GameDriver.field reads it by name.
		Skeleton skeleton = GameDriver.field(skin, SpineTileSkin.class, "skeleton");
		assertEquals(300, skeleton.getRootBone().getWorldX(), 0.01f);
		assertEquals(200, skeleton.getRootBone().getWorldY(), 0.01f);
	}
}
