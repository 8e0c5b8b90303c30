/*
 * Before each test a new GameDriver taps from the title page to the chapter map. Tests then set
 * UserData balances and stars, tap named actors and check item rows, shop and gift dialogs, HUD
 * labels and saved preferences. Where stored progress changes what the map shows, the test sets it
 * first and rebuilds the page with PsdApplicationAdapter.show, then waits for it through the
 * driver.
 */
package lorvinia.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lg0311.game.MyGdxGame;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import psd.Headless;
import psd.lg0311.PsdApplicationAdapter;
import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdGroup;

import sdk.gamelg.Pay;

import lorvinia.configs.Config;
import lorvinia.pages.dialogs.GameDiamondsDialog;
import lorvinia.pages.listeners.OnGetDiamondListener;
import lorvinia.pages.dialogs.GameOnlineDialog;
import lorvinia.pages.dialogs.GamePromptDialog;
import lorvinia.pages.dialogs.MenuByDiamondDialog;
import lorvinia.pages.dialogs.MenuByGoldDialog;
import lorvinia.pages.dialogs.MenuItemListDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.widgets.ChapterNodeWidget;
import lorvinia.pages.widgets.MenuItemWidget;
import lorvinia.records.UserData;
import lorvinia.utils.SoundUtil;

public class MenuChapterPageTest {
	private GameDriver driver;
	private MenuChapterPage map;

	@Before
	public void openTheMap() {
		driver = new GameDriver();
		driver.tap(driver.until(MenuTapToStartPage.class).findActor("image2"));
		map = driver.until(MenuChapterPage.class);
	}

	/**
	 * gold and diamond take deltas, so subtracting the current value sets an exact balance; with
	 * 250 gold, setMoney(1000, 0) adds 750.
	 */
	private void setMoney(int gold, int diamonds) {
		UserData.gold(gold - UserData.getGold());
		UserData.diamond(diamonds - UserData.getDiamond());
	}

	/**
	 * Same lookup as in GamePageTest, but under the map: the first dialog of the type, or null.
	 */
	private <T extends Actor> T dialog(Class<T> type) {
		List<T> dialogs = GameDriver.find(map, type);
		return dialogs.isEmpty() ? null : dialogs.get(0);
	}

	@Test
	public void nodesShowLockAndStarsAndALevelWithoutAMapShowsThePrompt() {
		// Stars for 1_2 are set before the rebuild so the new page reads them.
		UserData.setStar("1_2", 2);
		PsdApplicationAdapter.show(new MenuChapterPage());
		map = driver.until(MenuChapterPage.class);
		List<ChapterNodeWidget> nodes = GameDriver.find(map, ChapterNodeWidget.class);
		// 60 nodes: node 0 open, node 1 showing exactly 2 star images, node 2 (1_3) locked and
		// node 14 a locked boss node; 1_1 is also marked as played in the cloud record.
		assertEquals(60, nodes.size());
		assertTrue(nodes.get(0).findActor("/common").isVisible());
		assertFalse(nodes.get(0).findActor("/commonlock").isVisible());
		assertTrue(nodes.get(1).findActor("/star").isVisible());
		int stars = 0;
		for (Actor star : ((PsdGroup) nodes.get(1).findActor("/star")).getChildren())
			stars += star.isVisible() ? 1 : 0;
		assertEquals(2, stars);
		assertTrue(nodes.get(2).findActor("/commonlock").isVisible());
		assertTrue(nodes.get(14).findActor("/bosslock").isVisible());
		assertTrue(UserData.isPlayedCloud("1_1"));

		// Zero stars opens 1_4. Tapping its node shows GamePromptDialog instead of a level,
		// because 1_4 has no map, and the prompt closes itself within 180 frames.
		UserData.setStar("1_4", 0);
		PsdApplicationAdapter.show(new MenuChapterPage());
		map = driver.until(MenuChapterPage.class);
		driver.tap(GameDriver.find(map, ChapterNodeWidget.class).get(3));
		assertNotNull(dialog(GamePromptDialog.class));
		driver.frame(180);
		assertNull(dialog(GamePromptDialog.class));
	}

	@Test
	public void arrowsTurnTheChapterPages() {
		// mapleft is hidden on the first chapter page, shows after mapright turns the page and
		// hides again on the way back.
		assertFalse(map.findActor("/mapleft").isVisible());
		driver.tap(map.findActor("/mapright"));
		assertTrue(map.findActor("/mapleft").isVisible());
		driver.tap(map.findActor("/mapleft"));
		assertFalse(map.findActor("/mapleft").isVisible());
	}

	@Test
	public void upgradingAnItemSpendsGoldOrOpensTheShopThatIsShort() {
		setMoney(1000, 0);
		driver.tap(map.findActor("/rightup/shop/image23"));
		MenuItemListDialog list = dialog(MenuItemListDialog.class);
		List<MenuItemWidget> rows = GameDriver.find(list, MenuItemWidget.class);
		assertEquals(Config.items.size, rows.size());

		// With 1000 gold, row 4 raises the magnet to level 1 for 150 gold, leaving 850, and its
		// price label becomes 750.
		driver.tap(rows.get(4).findActor("daoju/button"));
		assertEquals(1, UserData.getItemLevel(Config.MAGNET));
		assertEquals(850, UserData.getGold());
		assertEquals("750", ((FntWidget) rows.get(4).findActor("daoju/afntgame")).getText());

		// Row 0 opens the diamond shop with 0 diamonds and leaves the life item at level 0, not
		// the gold shop; BACK closes that shop.
		driver.tap(rows.get(0).findActor("daoju/button"));
		assertEquals(0, UserData.getItemLevel(Config.LIFE));
		assertNotNull(dialog(MenuByDiamondDialog.class));
		assertNull(dialog(MenuByGoldDialog.class));
		driver.key(Input.Keys.BACK);

		setMoney(100, 0);
		// With 100 gold, row 1 opens the gold shop.
		driver.tap(rows.get(1).findActor("daoju/button"));
		assertNotNull(dialog(MenuByGoldDialog.class));
	}

	@Test
	public void theGoldShopTradesDiamondsAndGivesThreeFreeVideosADay() {
		setMoney(0, 10);
		driver.tap(map.findActor("/leftup/gold/button"));
		MenuByGoldDialog shop = dialog(MenuByGoldDialog.class);
		// zu1 trades all 10 diamonds for 1000 gold and updates the map's gold label; a second tap
		// with no diamonds opens the diamond shop.
		driver.tap(shop.findActor("zu1/button"));
		assertEquals(1000, UserData.getGold());
		assertEquals(0, UserData.getDiamond());
		assertEquals("1000", ((FntWidget) map.findActor("leftup/gold/afntgame")).getText());
		driver.tap(shop.findActor("zu1/button"));
		assertNotNull(dialog(MenuByDiamondDialog.class));
		driver.key(Input.Keys.BACK);

		Actor video = shop.findActor("xzutu/xbutton/xinge14");
		// The video button pays 100, 200 and 500 on its three uses, then hides.
		for (int reward : new int[] { 100, 200, 500 }) {
			int gold = UserData.getGold();
			driver.tap(video);
			assertEquals(gold + reward, UserData.getGold());
		}
		assertFalse(video.isVisible());
	}

	@Test
	public void buyingDiamondsCreditsOnlyAPaidPayment() {
		setMoney(0, 0);
		driver.tap(map.findActor("/leftup/diam/button"));
		MenuByDiamondDialog shop = dialog(MenuByDiamondDialog.class);
		// Tapping zu2 only starts a payment: diamonds stay at 0 and image197 stays visible until
		// Pay.payOK(1) reports success, which credits 35 and hides it.
		driver.tap(shop.findActor("zu2/button"));
		driver.frame(2);
		assertEquals(0, UserData.getDiamond());
		assertTrue(shop.findActor("image197").isVisible());

		Pay.payOK(1);
		assertEquals(35, UserData.getDiamond());
		assertFalse(shop.findActor("image197").isVisible());

		Actor video = shop.findActor("xzutu/xbutton/xinge14");
		driver.tap(video);
		driver.tap(video);
		// The two video taps in this shop add 1 and then 2 diamonds.
		assertEquals(35 + 1 + 2, UserData.getDiamond());
	}

	@Test
	public void settingsTurnTheMusicOffAndKeepIt() {
		driver.tap(map.findActor("/rightup/ettings/image26"));
		MenuSettingDialog settings = dialog(MenuSettingDialog.class);
		// The on switch sets music volume to 0 and shows off. SoundUtil's state is saved as JSON
		// under its class name in the headless preferences, and off restores the volume to 1.
		driver.tap(settings.findActor("yinyue/on"));
		assertEquals(0, SoundUtil.getVolumeMusic(), 0);
		assertTrue(settings.findActor("yinyue/off").isVisible());
		String saved = Gdx.app.getPreferences(Headless.PREFERENCES).getString(SoundUtil.class.getName());
		assertTrue(saved, saved.contains("\"volumeMusic\":0"));
		driver.tap(settings.findActor("yinyue/off"));
		assertEquals(1, SoundUtil.getVolumeMusic(), 0);
	}

	@Test
	public void theSettingsVolumeKnobStaysWhereItIsReleased() {
		driver.tap(map.findActor("/rightup/ettings/image26"));
		driver.frame(60);
		MenuSettingDialog settings = dialog(MenuSettingDialog.class);
		Actor knob = settings.findActor("yinyue/tiaozheng/image105");
		Actor track = settings.findActor("yinyue/tiaozheng/image103");
		// Same check as the pause dialog's knob, here for music volume.
		assertEquals(driver.dragKnob(knob, track), SoundUtil.getVolumeMusic(), 0.001f);
	}

	@Test
	public void theOnlineChestGivesItsDiamondAndTheOfferWallItsGold() {
		setMoney(0, 0);
		// After 70 frames, ad on the online chest gives 1 diamond, shows it in GameOnlineDialog
		// and resets the chest's countdown to 03:00.
		driver.frame(70);
		driver.tap(map.findActor("leftup2/online/ad"));
		assertEquals(1, UserData.getDiamond());
		assertEquals("1", ((FntWidget) dialog(GameOnlineDialog.class).findActor("afntgame")).getText());
		assertEquals("03:00", ((FntWidget) map.findActor("leftup2/online/afntgame")).getText());
		driver.tap(dialog(GameOnlineDialog.class).findActor("button"));
		driver.frame(30);

		// The video button gives 100 gold one frame later, and the gift dialog shows its gold part
		// but not its diamond part.
		driver.tap(map.findActor("/rightup/video"));
		driver.frame(1);
		assertEquals(100, UserData.getGold());
		GameDiamondsDialog gift = dialog(GameDiamondsDialog.class);
		assertTrue(gift.findActor("gold").isVisible());
		assertFalse(gift.findActor("diam").isVisible());
	}

	@Test
	public void diamondsFromANotificationAreCreditedOnTheMapAndReported() {
		setMoney(0, 0);
		final int[] reported = new int[1];
		MyGdxGame.setOnGetDiamondListener(new OnGetDiamondListener() {
			@Override
			public void onGetDiamond() {
				reported[0]++;
			}
		});
		// Diamonds set on MyGdxGame before the map is built are credited when it shows. The
		// balance becomes 2, the counter goes back to 0, the gift dialog shows diamonds and the
		// listener runs once.
		MyGdxGame.setExtraDiamonds(2);
		PsdApplicationAdapter.show(new MenuChapterPage());
		map = driver.until(MenuChapterPage.class);
		driver.frame(2);
		assertEquals(2, UserData.getDiamond());
		assertTrue(dialog(GameDiamondsDialog.class).findActor("diam").isVisible());
		assertEquals(0, MyGdxGame.getExtraDiamonds());
		assertEquals(1, reported[0]);
	}
}
