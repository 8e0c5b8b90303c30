/*
 * These tests run AndroidLauncher under Robolectric through create only, treating a LinkageError
 * anywhere in the cause chain as the normal end of create. A local ad server over an empty folder
 * runs for each test, and its init URL goes into Constants.serverUrl before any launch. The tests
 * check that diamonds from a notification reach MyGdxGame, both at launch and through onNewIntent.
 * They also check that the push service starts, that rating opens the store at most once, and that
 * exit finishes the activity.
 */
package com.superbros.adventure.jump.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lg0311.game.MyGdxGame;
import com.zenratra.ads.AdServerStandIn;
import com.zenratra.ads.Constants;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.gamelg.GameUse;
import sdk.gplus.push.PushService;

/**
 * AndroidLauncher up to libGDX's initialize, which needs the Android natives and EGL that Robolectric lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private AdServerStandIn adServer;

	/** FineSdk, which the launcher starts, asks a local ad server that has no ads to give. */
	@Before
	public void startTheAdServer() throws Exception {
		// An empty temporary folder gives the server nothing to serve.
		adServer = new AdServerStandIn(Files.createTempDirectory("noads").toFile(), 0);
		// Set before any launch so the SDK's requests reach this server.
		Constants.serverUrl = adServer.getInitUrl();
	}

	@After
	public void stopTheAdServer() {
		adServer.stop();
	}
	/**
	 * Builds the intent a notification would send: the launcher as target, with a diamond count
	 * under PushService.EXTRA_DIAMOND.
	 */
	private static Intent notification(int diamonds) {
		return new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class).putExtra(PushService.EXTRA_DIAMOND, diamonds);
	}

	private static AndroidLauncher launch(Intent intent) {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class, intent);
		try {
			controller.create();
		} catch (Throwable expected) {
			Throwable cause = expected;
			// Walks down the causes, stopping at the first LinkageError or at the innermost cause.
			// For example, a RuntimeException wrapping an UnsatisfiedLinkError stops at the
			// latter, which is a LinkageError.
			while (cause.getCause() != null && !(cause instanceof LinkageError))
				cause = cause.getCause();
			assertTrue(String.valueOf(expected), cause instanceof LinkageError);
		}
		// Returned even when create threw, so tests work with the partly created activity.
		return controller.get();
	}

	@Test
	public void aNotificationsDiamondsReachTheGameAndThePushServiceStarts() {
		// The extra diamonds are static and outlive a test, so clearing first proves the 2 comes
		// from this intent.
		MyGdxGame.clearExtraDiamonds();
		AndroidLauncher launcher = launch(notification(2));
		assertEquals(2, MyGdxGame.getExtraDiamonds());
		// Pops the first service the launch started.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());

		MyGdxGame.clearExtraDiamonds();
		launcher.onNewIntent(notification(2));
		assertEquals(2, MyGdxGame.getExtraDiamonds());

		MyGdxGame.onGetDiamond();
		// The count defaults to 0, so 1 means exactly one increment, stored in the "PushService"
		// preferences.
		assertEquals(1, launcher.getSharedPreferences("PushService", 0).getInt(PushService.GET_DIAMOND_COUNT, 0));
	}

	@Test
	public void ratingOpensTheStoreOnceAndExitFinishes() {
		AndroidLauncher launcher = launch(new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class));
		assertTrue(GameUse.israteApp());
		GameUse.Cevaluate(10);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.superbros.adventure.jump.free", store.getDataString());
		// After the store opens, the rating offer is turned off, so it is shown only once.
		assertFalse(GameUse.israteApp());
		// With the ad server serving nothing, no video is available.
		assertFalse(GameUse.iscanPlayVideo());
		GameUse.exit();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void ratingWithoutAStoreAppDoesNotCrash() {
		launch(new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class));
		// From here on, Robolectric's startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, as on a device without a store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GameUse.Cevaluate(10);
		// The offer is turned off even though the store could not open.
		assertFalse(GameUse.israteApp());
	}
}
