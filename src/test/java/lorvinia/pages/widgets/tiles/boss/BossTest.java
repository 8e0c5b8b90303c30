/*
 * Each test opens a boss level straight from GameLoadingPage with a new GameDriver and closes the
 * offer. The first boss and other private LogicLayerWidget lists are then read through logic.
 * enter sends the hero through the portal at column 4 so the warning and the boss bar (boos)
 * appear. fightToTheEnd then shoots with ammo and lives topped up until the boss dies and the goal
 * shows. The last three tests check wake range and life bar, summon queues, and the machine's drop
 * limits.
 */
package lorvinia.pages.widgets.tiles.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import psd.lg0311.PsdApplicationAdapter;
import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdGroup;

import lorvinia.models.Direction;
import lorvinia.pages.GameDriver;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.GamePage;
import lorvinia.pages.dialogs.GameInDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.pages.dialogs.WaringDialog;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SavePointWidget;

/**
 * Each boss fought to the end through GamePage on its arena, then the rules the fights rest on.
 */
public class BossTest {
	private GameDriver driver;
	private GamePage page;
	private RoleWidget role;
	private BossWidget boss;

	/**
	 * The generic return lets callers assign the field to any type; a wrong type fails with
	 * ClassCastException at the assignment.
	 */
	private <T> T logic(String name) {
		return GameDriver.field(page.getTmxWidget().getCollisionLayer(), LogicLayerWidget.class, name);
	}

	private void open(String level) {
		driver = new GameDriver();
		PsdApplicationAdapter.show(new GameLoadingPage(level, true));
		page = driver.until(GamePage.class);
		driver.frame(2);
		driver.tap(GameDriver.find(page, GameInDialog.class).get(0).findActor("guanbi"));
		driver.frame(30);
		role = page.getRole();
		boss = (BossWidget) ((Array<?>) logic("bosses")).first();
	}

	/** Opens the arena and takes the hero through the portal into it. */
	private void enter(String level) {
		open(level);
		// Row 2 (128 px) at column 4 is the portal; WaringDialog appears within 30 frames and the
		// boss bar 200 frames later.
		role.forcePosition(4 * 64 + 14, 128);
		driver.frame(30);
		assertNotNull(GameDriver.find(page, WaringDialog.class).get(0));
		driver.frame(200);
		assertTrue(page.findActor("boos").isVisible());
	}

	/** Shoots at the boss (or, for one that can't be hurt, holds out) until it dies, then touches the goal. */
	private void fightToTheEnd() {
		SavePointWidget goal = logic("victoryPoint");
		assertFalse(goal.isVisible());
		// At most 60 rounds of one key press plus 59 frames. Each round faces the boss, fires,
		// gives the bullet back and, below 3 lives, adds 2 so the hero outlasts the fight.
		for (int second = 0; second < 60 && !boss.isDeath(); second++) {
			role.face(role.getX() < boss.getX() ? Direction.right : Direction.left);
			driver.key(Input.Keys.U);
			role.addBullet(1);
			if (role.getLife() < 3)
				role.addLife(2);
			driver.frame(59);
		}
		assertTrue(boss.isDeath());
		driver.frame(60);
		assertTrue(goal.isVisible());
		role.forcePosition(goal.getX() + 14, 128);
		driver.frame(60);
		assertNotNull(GameDriver.find(page, GameWinDialog.class).get(0));
	}

	@Test
	public void theMushroomJumpsAndFallsUntilShotDown() {
		enter("1_15");
		assertTrue(boss instanceof Boss1Widget);
		fightToTheEnd();
	}

	@Test
	public void theRockTeleportsAndRollsStonesUntilShotDown() {
		enter("2_15");
		assertTrue(boss instanceof Boss2Widge);
		fightToTheEnd();
	}

	@Test
	public void theMachineChargesShellsAndSummonsUntilShotDown() {
		enter("3_15");
		assertTrue(boss instanceof Boss3Widge);
		fightToTheEnd();
	}

	@Test
	public void theScorpionIsOutlasted() {
		enter("4_15");
		assertTrue(boss instanceof Boss4Widge);
		fightToTheEnd();
	}

	@Test
	public void theMagmaTeleportsAndThrowsLavaUntilShotDown() {
		enter("1_2");
		assertTrue(boss instanceof BossMagmaWidge);
		fightToTheEnd();
	}

	@Test
	public void theCrocodileChargesAndIsShotWhileStunned() {
		enter("1_3");
		assertTrue(boss instanceof BossCrocodileWidge);
		fightToTheEnd();
	}

	@Test
	public void aBossWakesOnlyInItsRangeAndItsLifeShowsOnTheBar() {
		open("3_15");
		// Opened without entering, the hero is out of range and the boss inactive; 500 px to its
		// left checkListener turns true, and the boss is active within 200 frames.
		assertFalse(boss.checkListener(role));
		assertFalse(boss.isActive);
		role.forcePosition(boss.getX() - 500, 128);
		assertTrue(boss.checkListener(role));
		driver.frame(200);
		assertTrue(boss.isActive);

		ProgressBarWidget bar = GameDriver.find((PsdGroup) page.findActor("boos"), ProgressBarWidget.class).get(0);
		int life = boss.getLife();
		role.forcePosition(boss.getX() - 300, 128);
		role.face(Direction.right);
		driver.key(Input.Keys.U);
		driver.frame(60);
		// One shot from 300 px lowers life by one, and the bar shows life over source; for
		// example, 9 of 10 gives 0.9.
		assertEquals(life - 1, boss.getLife());
		assertEquals((life - 1) / (float) boss.getLifeSource(), bar.getPercent(), 0.001f);
	}

	@Test
	public void summonsLeaveTheQueueOnePerFrameAndDropsComeFromTheBossList() {
		open("2_15");
		// randomItem(3) draws 3 items, each a gold, speed or life item.
		Array<ItemWidget> drops = boss.randomItem(3);
		assertEquals(3, drops.size);
		for (ItemWidget drop : drops)
			assertTrue(drop.isGold || drop.isSpeed || drop.isLife);
		boss.summoningItems.addAll(drops);
		boss.summoningObstacles.add(boss.createObstacle("52"));
		boss.summoningObstacles.add(boss.createObstacle("54"));
		int obstacles = ((Array<?>) logic("obstacles")).size;
		// Queued items and obstacles leave one per frame, so after one frame 2 items and 1
		// obstacle remain and the live obstacle list has grown by one; two more frames empty both
		// queues.
		driver.frame(1);
		assertEquals(2, boss.summoningItems.size);
		assertEquals(1, boss.summoningObstacles.size);
		assertEquals(obstacles + 1, ((Array<?>) logic("obstacles")).size);
		driver.frame(2);
		assertFalse(boss.hasSummonItem());
		assertFalse(boss.hasSummonObstacle());
	}

	@Test
	public void theMachineDropsNoMoreShellsAndItemsThanItsMapMarks() {
		enter("3_15");
		Boss3Widge machine = (Boss3Widge) boss;
		// One shell mark, one item mark, item chance 1 and a count of 2 show that each attack
		// drops no more than its marks allow: one shell and one item.
		machine.bulletPositions.truncate(1);
		machine.itemPositions.truncate(1);
		machine.itemPercent = 1;
		machine.itemMinCount = machine.itemMaxCount = 2;
		// Items already on the map are seeded, so only widgets new to seen are counted.
		Set<Object> seen = new HashSet<>();
		for (Object widget : (Array<?>) logic("items"))
			seen.add(widget);
		int shells = 0, items = 0;
		for (int round = 0; round < 2; round++) {
			// Action 1 starts an attack. The loop stops 300 frames after action reaches 2, or
			// after 2100 frames, while topping up lives.
			machine.action = 1;
			for (int frame = 0, after = 0; frame < 2100 && after < 300; frame++) {
				driver.frame(1);
				if (machine.action >= 2)
					after++;
				for (Object widget : (Array<?>) logic("bullets"))
					if (widget instanceof MonsterBulletWidget && seen.add(widget))
						shells++;
				for (Object widget : (Array<?>) logic("items"))
					if (seen.add(widget))
						items++;
				if (role.getLife() < 3)
					role.addLife(2);
			}
			assertEquals(2, machine.action);
			assertEquals(1, shells);
			assertEquals(round + 1, items);
			// With no shell marks left, the second round fires none, so shells stays at 1 while
			// items reaches 2.
			machine.bulletPositions.clear();
		}
	}
}
