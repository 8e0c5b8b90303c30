/*
 * Most tests here call play or playWithoutOffer, which build a new GameDriver, tap from the title
 * page to the chapter map and open the first chapter node. From there they advance frames, tap
 * named actors and press keys. They then check the hero (RoleWidget), HUD text, the dialogs under
 * the page and UserData. The helpers share the driver, page and role fields, so play must run
 * before any of them. Private state inside the level's widgets is read through GameDriver.field.
 * Positions are pixels on 64-pixel tiles with rows counted from the bottom.
 */
package lorvinia.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.List;

import psd.lg0311.widget.FntWidget;

import lorvinia.pages.dialogs.GameFailureDialog;
import lorvinia.pages.dialogs.GameGuideDialog;
import lorvinia.pages.dialogs.GameInDialog;
import lorvinia.pages.dialogs.GameInDropDialog;
import lorvinia.pages.dialogs.GamePauseDialog;
import lorvinia.pages.dialogs.GameRate;
import lorvinia.pages.dialogs.GameResurrectionDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.pages.dialogs.MenuByDiamondDialog;
import lorvinia.pages.dialogs.WaringDialog;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.ChapterNodeWidget;
import lorvinia.pages.widgets.GameTmxWidget;
import lorvinia.pages.widgets.layers.AnimationLayerWidget;
import lorvinia.pages.widgets.layers.FurnishingLayerWidget;
import lorvinia.pages.widgets.layers.MapLayerWidget;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.records.UserData;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Level 1-1 played through GamePage on the shipped map, from the chapter map as a player reaches it.
 */
public class GamePageTest {
	/**
	 * Set anew by play, or directly by a test that builds no level; the helpers use it to advance
	 * frames, tap actors and press keys.
	 */
	private GameDriver driver;
	private GamePage page;
	/**
	 * Read from the page once in play; it is not refreshed when a test later swaps page for a
	 * restarted one.
	 */
	private RoleWidget role;

	/**
	 * Taps image2 on the title page to reach the chapter map, then stores whether the first-play
	 * guide counts as seen before tapping the first ChapterNodeWidget. False is what
	 * theFirstPlayGuide uses to get the guide. The two frames after GamePage appears come before
	 * role is read and before tests look for the opening GameInDialog.
	 */
	private void play(boolean guideSeen) {
		driver = new GameDriver();
		driver.tap(driver.until(MenuTapToStartPage.class).findActor("image2"));
		MenuChapterPage map = driver.until(MenuChapterPage.class);
		UserData.setShowGuide(guideSeen);
		driver.tap(GameDriver.find(map, ChapterNodeWidget.class).get(0));
		page = driver.until(GamePage.class);
		driver.frame(2);
		role = page.getRole();
	}

	/**
	 * Closes the opening GameInDialog through guanbi without buying anything, so ammo stays at 10.
	 * It then lets 30 frames pass before the test acts.
	 */
	private void playWithoutOffer() {
		play(true);
		driver.tap(dialog(GameInDialog.class).findActor("guanbi"));
		driver.frame(30);
	}

	/**
	 * Returns the first actor of the type that GameDriver.find reports under the page, or null
	 * when none is open, so tests can assert a dialog is gone with assertNull.
	 */
	private <T extends Actor> T dialog(Class<T> type) {
		List<T> dialogs = GameDriver.find(page, type);
		return dialogs.isEmpty() ? null : dialogs.get(0);
	}

	/** Puts the hero on the tile column x, row y (rows count from the bottom), and lets it settle. */
	private void at(int x, int y) {
		// The 14 matches the hero collision offset checked in TileConfigTest, so the hero's box
		// starts on the tile's left edge; for example, at(8, 2) moves it to (526, 128).
		role.forcePosition(x * 64 + 14, y * 64);
		driver.frame(20);
		// Landing on a sign can open a GameGuideDialog; tapping each visible named child is how
		// the tests dismiss it, as keysMoveJump does by tapping move.
		GameGuideDialog guide = dialog(GameGuideDialog.class);
		if (guide != null)
			for (Actor group : guide.getChildren())
				if (group.isVisible() && group.getName() != null)
					driver.tap(group);
	}

	/**
	 * J is the jump key; 60 frames pass before the caller checks what the jump hit.
	 */
	private void jump() {
		driver.key(Input.Keys.J);
		driver.frame(60);
	}

	/**
	 * Casts the named actor to FntWidget, so a missing name gives a NullPointerException and an
	 * actor of another type gives a ClassCastException.
	 */
	private String hud(String name) {
		return ((FntWidget) page.findActor(name)).getText();
	}

	/**
	 * Reads the private monsters Array of the collision layer's LogicLayerWidget; the tests rely
	 * on killed monsters leaving it, since its size goes from 6 to 5 to 4.
	 */
	private int monsters() {
		return ((Array<?>) GameDriver.field(page.getTmxWidget().getCollisionLayer(), lorvinia.pages.widgets.layers.LogicLayerWidget.class, "monsters")).size;
	}

	/**
	 * Returns tiles[x][y] of the first AnimationLayerWidget among the tmx widget's private layers.
	 * A null result means no brick at that cell (brick(12, 5) after it is broken), and null is
	 * also returned when no such layer exists. The field is looked up on the runtime class of the
	 * tmx widget.
	 */
	private BrickTileWidget brick(int x, int y) {
		for (Object layer : (Array<?>) GameDriver.field(page.getTmxWidget(), page.getTmxWidget().getClass(), "layers"))
			if (layer instanceof AnimationLayerWidget)
				return (BrickTileWidget) ((TileWidget[][]) GameDriver.field(layer, MapLayerWidget.class, "tiles"))[x][y];
		return null;
	}

	/**
	 * From column 37, row 3 the hero drops into the pit; 120 frames cover the fall, the lost life
	 * and the respawn with its GameInDropDialog.
	 */
	private void fallIntoThePit() {
		at(37, 3);
		driver.frame(120);
	}

	@Test
	public void levelOpensFromTheChapterMapWithItsOfferUnderTheHud() {
		play(true);
		// The level starts at 300 seconds, which the HUD shows as 05:00; after the 60 frames below
		// it must read 04:5x, so the clock is counting down.
		assertEquals(300, (int) role.getGameTime());
		assertEquals("10/10", hud("bullet"));
		// The offer's bullet/button doubles the ammo from 10 to 20 straight away, before the
		// dialog closes.
		driver.tap(dialog(GameInDialog.class).findActor("bullet/button"));
		assertEquals(20, role.getBulletCount());
		driver.frame(60);
		assertNull(dialog(GameInDialog.class));
		assertTrue(hud("time").startsWith("04:5"));
		// The gold label reads collected/maximum, with the maximum taken from the collision layer.
		assertTrue(hud("gold").endsWith("/" + page.getTmxWidget().getCollisionLayer().getMaxGold()));
	}

	@Test
	public void aMapsBackgroundColourWithAHighRedIsRead() {
		// Only the driver is built here, with no page navigation; the widget loads a map made for
		// this check with a mocked listener.
		driver = new GameDriver();
		GameTmxWidget widget = new GameTmxWidget("map/backcolor.tmx", 1280, 720, mock(OnGameListener.class));
		// Color(int) reads RGBA8888, so 0xff8000ff is red 1, green 0x80/255 and alpha 1. As a Java
		// int literal it is negative because its top bit is set, and that is the case this test
		// checks.
		assertEquals(new Color(0xff8000ff), GameDriver.field(widget, GameTmxWidget.class, "backcolor"));
	}

	@Test
	public void theFirstPlayGuideUnlocksTheButtonsOneByOne() {
		play(false);
		driver.tap(dialog(GameInDialog.class).findActor("guanbi"));
		// Each tap on the highlighted control moves the guide on: leftui/you shows g2,
		// rightui/fashe fires (10 to 9 bullets) and shows g3, and rightui/tiaoyue ends it. The
		// guide group is then removed and UserData records it as seen.
		assertTrue(page.findActor("guide/g1").isVisible());
		driver.tap(page.findActor("leftui/you"));
		assertTrue(page.findActor("guide/g2").isVisible());
		driver.tap(page.findActor("rightui/fashe"));
		assertEquals(9, role.getBulletCount());
		assertTrue(page.findActor("guide/g3").isVisible());
		driver.tap(page.findActor("rightui/tiaoyue"));
		driver.frame(60);
		assertNull(page.findActor("guide"));
		assertTrue(UserData.isShowGuide());
	}

	@Test
	public void keysMoveJumpAndFireAndMapSignsOpenTheirGuide() {
		playWithoutOffer();
		float x = role.getX();
		driver.key(Input.Keys.D);
		driver.frame(30);
		driver.keyUp(Input.Keys.D);
		// D walks right while held; the first steps reach a sign whose guide shows only its move
		// part.
		assertTrue(role.getX() > x);
		GameGuideDialog sign = dialog(GameGuideDialog.class);
		assertTrue(sign.findActor("move").isVisible());
		assertFalse(sign.findActor("jump").isVisible());
		driver.tap(sign.findActor("move"));
		float y = role.getY();
		driver.key(Input.Keys.J);
		driver.frame(10);
		// Ten frames after J the hero must be more than 30 px higher; U then fires one shot,
		// taking ammo from 10 to 9.
		assertTrue(role.getY() > y + 30);
		driver.key(Input.Keys.U);
		assertEquals(9, role.getBulletCount());
	}

	@Test
	public void pickUpsCountOnTheHudAndLightTheirCovers() {
		playWithoutOffer();
		at(8, 2);
		driver.key(Input.Keys.D);
		// Steps one frame at a time so the walk stops just past x 768 (12 * 64); the coins met
		// from column 8 to there must add up to 3.
		while (role.getX() < 12 * 64)
			driver.frame(1);
		driver.keyUp(Input.Keys.D);
		assertEquals(3, role.getGold());
		assertTrue(hud("gold").startsWith("3/"));
		int life = role.getLife();
		// Row 2 holds pick-ups: column 55 gives a life, 51 more than five seconds of time, 52 the
		// magnet and 54 the item behind niubility. The cover image of each of the last two must
		// reach full alpha after 60 frames.
		at(55, 2);
		assertEquals(life + 1, role.getLife());
		float time = role.getGameTime();
		at(51, 2);
		assertTrue(role.getGameTime() > time + 5);
		at(52, 2);
		driver.frame(60);
		assertTrue(role.getMagnet().isOn());
		assertEquals(1f, page.findActor("magnet/image172").getColor().a, 0f);
		at(54, 2);
		driver.frame(60);
		assertEquals(1f, page.findActor("niubility/image170").getColor().a, 0f);
	}

	@Test
	public void aDecorationInViewActsOncePerFrame() {
		playWithoutOffer();
		// A one-element array lets the anonymous Action count calls; act returns false, so scene2d
		// keeps the action attached and calls it on every act of the tile.
		final int[] acted = new int[1];
		for (Object layer : (Array<?>) GameDriver.field(page.getTmxWidget(), page.getTmxWidget().getClass(), "layers"))
			if (layer instanceof FurnishingLayerWidget)
				((TileWidget[][]) GameDriver.field(layer, MapLayerWidget.class, "tiles"))[3][2].addAction(new Action() {
					@Override
					public boolean act(float delta) {
						acted[0]++;
						return false;
					}
				});
		// The furnishing tile at [3][2] is in view at the start, and one frame must act it exactly
		// once.
		driver.frame(1);
		assertEquals(1, acted[0]);
	}

	@Test
	public void bricksBreakBumpAndGiveUpTheirHiddenItems() {
		playWithoutOffer();
		// A jump from under column 12 breaks the brick three rows up, leaving its cell null.
		at(12, 2);
		jump();
		assertNull(brick(12, 5));
		// The brick at [14][5] starts hidden and carries an item: the first jump from below
		// reveals it, and the second releases the item and marks it moved.
		BrickTileWidget hidden = brick(14, 5);
		assertTrue(hidden.isHide());
		assertNotNull(hidden.getCarryItem());
		at(14, 2);
		jump();
		assertFalse(hidden.isHide());
		jump();
		assertNull(hidden.getCarryItem());
		assertTrue(hidden.isMoved());
	}

	@Test
	public void monstersAreStompedOrShotAndSpikedOnesHurt() {
		playWithoutOffer();
		// The level starts with 6 monsters. Dropping from row 5 at column 26 stomps one, leaving
		// 5. Dropping at column 43 lands on a spiked one, which costs a life and kills none. A
		// shot from column 39 takes the count to 4.
		assertEquals(6, monsters());
		at(26, 5);
		driver.frame(60);
		assertEquals(5, monsters());
		int life = role.getLife();
		at(43, 5);
		driver.frame(60);
		assertEquals(life - 1, role.getLife());
		assertEquals(5, monsters());
		at(39, 2);
		driver.key(Input.Keys.U);
		driver.frame(120);
		assertEquals(4, monsters());
	}

	@Test
	public void obstaclesSandAndThePortalDoWhatTheirTilesSay() {
		playWithoutOffer();
		// At column 82 the hero is lifted above row 5 (320 px), and at 88 an obstacle costs a
		// life.
		at(82, 3);
		driver.frame(20);
		assertTrue(role.getY() > 5 * 64);
		int life = role.getLife();
		at(88, 3);
		driver.frame(40);
		assertEquals(life - 1, role.getLife());
		// Sand at column 101 lets the hero sink below 96 px (two rows less half a tile) within 120
		// frames.
		at(101, 2);
		driver.frame(120);
		assertTrue(role.getY() < 2 * 64 - 32);
		// The portal at column 106 carries the hero to x 7168 (112 * 64) or further and opens
		// WaringDialog.
		at(106, 3);
		driver.frame(30);
		assertTrue(role.getX() >= 112 * 64);
		assertNotNull(dialog(WaringDialog.class));
	}

	@Test
	public void fallingOffTheMapCostsALifeAndRestartsAtTheCheckpoint() {
		playWithoutOffer();
		// Standing at column 32 first makes that the restart point: after the fall lives drop to 4
		// and x is within one tile of 2048 px.
		at(32, 2);
		fallIntoThePit();
		assertEquals(4, role.getLife());
		assertEquals(32 * 64, role.getX(), 64);
		GameInDropDialog drop = dialog(GameInDropDialog.class);
		// The drop dialog's label shows the remaining lives, and its button closes it within 60
		// frames.
		assertEquals("4", ((FntWidget) drop.findActor("life/afntgame")).getText());
		driver.tap(drop.findActor("button"));
		driver.frame(60);
		assertNull(dialog(GameInDropDialog.class));
	}

	@Test
	public void pauseResumesSwitchesTheMusicRestartsAndGoesHome() {
		playWithoutOffer();
		// zanting opens GamePauseDialog and pauses the tmx widget. /noad/yinyue/on sets music
		// volume to 0, and /noad/ji closes the dialog and unpauses.
		driver.tap(page.findActor("zanting"));
		driver.frame(60);
		GamePauseDialog pause = dialog(GamePauseDialog.class);
		assertTrue(page.getTmxWidget().isPause());
		driver.tap(pause.findActor("/noad/yinyue/on"));
		assertEquals(0f, SoundUtil.getVolumeMusic(), 0f);
		driver.tap(pause.findActor("/noad/ji"));
		driver.frame(60);
		assertNull(dialog(GamePauseDialog.class));
		assertFalse(page.getTmxWidget().isPause());
		driver.tap(page.findActor("zanting"));
		driver.frame(60);
		// /noad/chong builds a new GamePage rather than resetting this one, so the test adopts it
		// and closes its offer like play does.
		driver.tap(dialog(GamePauseDialog.class).findActor("/noad/chong"));
		GamePage restarted = driver.until(GamePage.class);
		assertNotSame(page, restarted);
		page = restarted;
		driver.frame(2);
		driver.tap(dialog(GameInDialog.class).findActor("guanbi"));
		driver.tap(page.findActor("zanting"));
		driver.frame(60);
		// /noad/zhu on the restarted page leads back to the chapter map.
		driver.tap(dialog(GamePauseDialog.class).findActor("/noad/zhu"));
		driver.until(MenuChapterPage.class);
	}

	@Test
	public void thePauseSoundKnobStaysWhereItIsReleased() {
		playWithoutOffer();
		driver.tap(page.findActor("zanting"));
		driver.frame(60);
		GamePauseDialog pause = dialog(GamePauseDialog.class);
		Actor knob = pause.findActor("/noad/yinxiao/tiaozheng/image105");
		Actor track = pause.findActor("/noad/yinxiao/tiaozheng/image103");
		// After the drag, the stored sound volume must equal the value GameDriver.dragKnob
		// returns, within 0.001.
		assertEquals(driver.dragKnob(knob, track), SoundUtil.getVolumeSound(), 0.001f);
	}

	@Test
	public void losingTheLastLifeOffersARevivalThenTheFailure() {
		playWithoutOffer();
		// UserData.diamond adds a delta, so 7 minus the current balance sets it to exactly 7. The
		// diamond revival later leaves 2, so it costs 5.
		UserData.diamond(7 - UserData.getDiamond());
		// Falls once for each life above one and dismisses each drop dialog; the fall on the last
		// life opens GameResurrectionDialog instead.
		for (int life = role.getLife(); life > 1; life--) {
			fallIntoThePit();
			driver.tap(dialog(GameInDropDialog.class).findActor("button"));
		}
		fallIntoThePit();
		GameResurrectionDialog revive = dialog(GameResurrectionDialog.class);
		driver.frame(60);
		driver.tap(revive.findActor("yesvideo/diam"));
		assertEquals(2, UserData.getDiamond());
		assertTrue(role.getLife() > 0);
		driver.tap(dialog(GameInDropDialog.class).findActor("button"));
		// Spends the revived lives. The drop dialog is tapped only while lives remain, since the
		// last fall opens GameFailureDialog and no second revival.
		for (int life = role.getLife(); life > 0; life--) {
			fallIntoThePit();
			if (life > 1)
				driver.tap(dialog(GameInDropDialog.class).findActor("button"));
		}
		GameFailureDialog failure = dialog(GameFailureDialog.class);
		assertNull(dialog(GameResurrectionDialog.class));
		driver.frame(60);
		// noad/chong on the failure dialog restarts the level on a new page.
		driver.tap(failure.findActor("noad/chong"));
		assertNotSame(page, driver.until(GamePage.class));
	}

	@Test
	public void aRevivalWithoutDiamondsOpensTheDiamondShopAndRunningOutOfTimeFails() {
		playWithoutOffer();
		// With the balance at 0, onResurrect(true, null) returns false and opens the diamond shop
		// instead of reviving.
		UserData.diamond(-UserData.getDiamond());
		assertFalse(page.onResurrect(true, null));
		assertNotNull(dialog(MenuByDiamondDialog.class));
		// A second playWithoutOffer builds a new driver and level. With game time set to 1, the
		// level fails within 150 frames.
		playWithoutOffer();
		role.setGameTime(1);
		driver.frame(150);
		assertNotNull(dialog(GameFailureDialog.class));
	}

	@Test
	public void theGoalAsksForARatingThenWinsStarsAndUnlocksTheNextLevel() {
		playWithoutOffer();
		// platform is a Mockito mock; stubbing israteApp to true makes the goal show GameRate, and
		// closing it must call Cclose on the platform.
		when(driver.platform.israteApp()).thenReturn(true);
		at(131, 2);
		driver.key(Input.Keys.D);
		driver.frame(90);
		GameRate rate = dialog(GameRate.class);
		driver.frame(60);
		driver.tap(rate.findActor("guanbi"));
		verify(driver.platform).Cclose();
		GameWinDialog win = dialog(GameWinDialog.class);
		// Walking into the goal this way gives 1_1 one star, so star1 shows and star3 does not.
		assertEquals(1, UserData.getStar("1_1"));
		assertTrue(win.findActor("noad/star1").isVisible());
		assertFalse(win.findActor("noad/star3").isVisible());
		driver.frame(120);
		driver.tap(win.findActor("noad/zhu"));
		driver.until(MenuChapterPage.class);
		// After returning to the map, 1_2 must read 0 stars, the value this test takes as the next
		// level opened.
		assertEquals(0, UserData.getStar("1_2"));
	}

	@Test
	public void aFullGoldShareEarnsThreeStarsAndReplayStartsTheLevelAgain() {
		playWithoutOffer();
		// testWin wins with the full gold share, so star3 shows and 1_1 records 3 stars.
		page.testWin();
		GameWinDialog win = dialog(GameWinDialog.class);
		assertTrue(win.findActor("noad/star3").isVisible());
		assertEquals(3, UserData.getStar("1_1"));
		driver.frame(120);
		driver.tap(win.findActor("noad/chong"));
		assertNotSame(page, driver.until(GamePage.class));
	}

	@Test
	public void aBumpedBrickAndABrokenStoneOnTheMapsEdgeGoBackToWhereTheyWerePlaced() {
		playWithoutOffer();
		MapTiledConfig config = MapTiledConfig.getInstance();
		// A standalone 10x10 layer of 64-pixel cells with brick tile 45 at column 0, row 5, on the
		// map's left edge.
		TiledMapTileLayer cells = new TiledMapTileLayer(10, 10, 64, 64);
		cells.setCell(0, 5, new TiledMapTileLayer.Cell().setTile(config.getMapTile("45")));
		AnimationLayerWidget layer = new AnimationLayerWidget();
		layer.init(MapData.getInstance(), cells, config);
		BrickTileWidget movable = (BrickTileWidget) ((TileWidget[][]) GameDriver.field(layer, MapLayerWidget.class, "tiles"))[0][5];
		// After the bump and 30 steps of 1/60 s, the brick must be back at (0, 320).
		movable.moving(true);
		for (int frame = 0; frame < 30; frame++)
			layer.act(1 / 60f);
		assertEquals(0, movable.getX(), 0f);
		assertEquals(5 * 64, movable.getY(), 0f);

		MapProperties narrow = new MapProperties();
		narrow.put("id", "13");
		// The attribute string is used as it stands; the collision is borrowed from tile 32.
		narrow.put("obstacle", "落石{晃动间隔:1.2,掉落延迟:1,复位延迟:3,重力:0.3}");
		narrow.put("collision", config.getAttrMap("32").getCollision());
		ObstacleWidget stone = new ObstacleWidget(config.getMapTile("13"));
		stone.initMapAttrs(new TileAttrMap(narrow), config.getMapTile("13"), MapData.getInstance());
		stone.setPosition(0, 7 * 64);
		((Array<Object>) GameDriver.field(page.getTmxWidget().getCollisionLayer(), LogicLayerWidget.class, "obstacles")).add(stone);
		// The stone is placed at (0, 448) on the live obstacle list, and its place is read after
		// 30 frames, once it has settled.
		driver.frame(30);
		Vector2 place = new Vector2(stone.getX(), stone.getY());
		stone.setShouldBreak(true);
		driver.frame(2);
		assertTrue(stone.isBreak());
		// Two frames after setShouldBreak it is broken; 200 frames later it must be whole again
		// within a pixel of that place.
		driver.frame(200);
		assertFalse(stone.isBreak());
		assertEquals(place.x, stone.getX(), 1f);
		assertEquals(place.y, stone.getY(), 1f);
	}

	@Test
	public void aWatchfulMonsterGoesBackToItsOwnPaceWhenTheHeroLeaves() {
		playWithoutOffer();
		MapTiledConfig config = MapTiledConfig.getInstance();
		MapProperties properties = new MapProperties();
		properties.put("id", "60");
		// The assertions tie -1.5 and 4 in this attribute string to the monster's two speeds; the
		// 150 is the range the hero's distance is compared with.
		properties.put("怪物", "移动{x:-1.5,y:0}#监听{范围:150,移动速度:4}");
		properties.put("skin", "spine{path:gw1}");
		properties.put("collision", config.getAttrMap("60").getCollision());
		MonsterWidget monster = new MonsterWidget(config.getMapTile("60"));
		monster.initMapAttrs(new TileAttrMap(properties), config.getMapTile("60"), MapData.getInstance());
		monster.setPosition(94 * 64, 2 * 64);
		((Array<Object>) GameDriver.field(page.getTmxWidget().getCollisionLayer(), LogicLayerWidget.class, "monsters")).add(monster);
		// At 2 tiles (128 px), inside 150, the monster moves at x -4 after two frames; at 9 tiles
		// (576 px) it is back to -1.5 within three frames.
		role.forcePosition(92 * 64 + 14, 2 * 64);
		driver.frame(2);
		assertEquals(-4, monster.getBody().getLinearVelocity().x, 0.01f);
		role.forcePosition(85 * 64 + 14, 2 * 64);
		driver.frame(3);
		assertEquals(-1.5f, monster.getBody().getLinearVelocity().x, 0.01f);
	}

	@Test
	public void theGrownHerosHeadAndKillPointFollowItsBox() {
		playWithoutOffer();
		// Tile 53 on row 2 grows the hero; 90 frames pass before its collision box is measured.
		at(53, 2);
		driver.frame(90);
		Rectangle box = role.getCollision().getBoundary(new Rectangle());
		// The kill point is the bottom centre of the box.
		assertEquals(box.x + box.width / 2, role.getKillPoint().x, 0.01f);
		assertEquals(box.y, role.getKillPoint().y, 0.01f);
		// Body-local points in metres, from pix2metre of the box height: 0.05 below the top counts
		// as head, and half height does not.
		Vector2 top = new Vector2(role.getBody().getWorldPoint(new Vector2(0, Box2dWorld.pix2metre(box.height) - 0.05f)));
		Vector2 side = new Vector2(role.getBody().getWorldPoint(new Vector2(0, Box2dWorld.pix2metre(box.height / 2))));
		assertTrue(role.isHeadPoint(top));
		assertFalse(role.isHeadPoint(side));
	}

	@Test
	public void aCellsRotationTurnsItsTilesBody() {
		playWithoutOffer();
		MapTiledConfig config = MapTiledConfig.getInstance();
		TiledMapTileLayer cells = new TiledMapTileLayer(10, 10, 64, 64);
		// Tile 40 is a thru tile whose unrotated rect starts at y 48 (TileConfigTest); here its
		// cell is turned 180 degrees.
		cells.setCell(3, 6, new TiledMapTileLayer.Cell().setTile(config.getMapTile("40")).setRotation(TiledMapTileLayer.Cell.ROTATE_180));
		MapLayerWidget layer = new MapLayerWidget();
		layer.init(MapData.getInstance(), cells, config);
		TileWidget thru = ((TileWidget[][]) GameDriver.field(layer, MapLayerWidget.class, "tiles"))[3][6];
		ChainShape edge = (ChainShape) thru.getBody().getFixtureList().first().getShape();
		Vector2 vertex = new Vector2();
		for (int i = 0; i < edge.getVertexCount(); i++) {
			edge.getVertex(i, vertex);
			// Every chain vertex must sit at or below y 0.16 in body space, with 0.001 of slack.
			assertTrue(vertex.y <= 0.16f + 0.001f);
		}
	}

	@Test
	public void leavingTheLevelReleasesTheObstaclesOwnBatches() {
		playWithoutOffer();
		// A copy keeps the obstacles reachable after the page is left; the list must not start
		// empty, or the loop below would pass vacuously.
		Array<ObstacleWidget> obstacles = new Array<>((Array<ObstacleWidget>) GameDriver.field(page.getTmxWidget().getCollisionLayer(), LogicLayerWidget.class, "obstacles"));
		assertTrue(obstacles.size > 0);
		at(82, 3);
		driver.tap(page.findActor("zanting"));
		driver.frame(60);
		driver.tap(dialog(GamePauseDialog.class).findActor("/noad/zhu"));
		driver.until(MenuChapterPage.class);
		for (ObstacleWidget obstacle : obstacles)
			assertNull(GameDriver.field(obstacle, ObstacleWidget.class, "spriteBatch"));
	}
}
