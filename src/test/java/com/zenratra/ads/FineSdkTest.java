/*
 * These tests drive the ad SDK end to end against a local server that serves init.json and two
 * videos, copied from test resources into a temporary folder. The static singletons of FineSdk and
 * Resource are cleared through reflection before each test and at each simulated restart, while
 * files on disk stay. Helpers block on the init and load callbacks, then open the requested
 * AdActivity with a shadow media player of a chosen length and advance the main looper. The tests
 * cover ad order and price from init, error codes for bad answers, countdown and close behaviour,
 * listener reports, rewards, and show limits that persist across restarts.
 */
package com.zenratra.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.superbros.adventure.jump.free.AndroidGameUse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sdk.gamelg.GameUse;

/**
 * FineSdk against the ad server stand-in, with Robolectric as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class FineSdkTest {
	private Context context;
	private AdServerStandIn server;
	/**
	 * The server's root; tests rename, overwrite or delete files here to change what the server
	 * answers.
	 */
	private File folder;
	/**
	 * Kept so a test can take the ad activity through the rest of its lifecycle.
	 */
	private ActivityController<AdActivity> shown;

	@Before
	public void startTheServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		folder = Files.createTempDirectory("adserver").toFile();
		// The resource URL of init.json locates the folder that also holds files/.
		File given = new File(getClass().getResource("/adserver/init.json").toURI()).getParentFile();
		Files.copy(new File(given, "init.json").toPath(), new File(folder, "init.json").toPath());
		// files/ must exist before the videos are copied into it.
		new File(folder, "files").mkdirs();
		for (String video : new String[] { "high.mp4", "low.mp4" })
			Files.copy(new File(given, "files/" + video).toPath(), new File(folder, "files/" + video).toPath());
		server = new AdServerStandIn(folder, 0);
		Constants.serverUrl = server.getInitUrl();
		// Clears singletons left by an earlier test in the same JVM.
		restart();
	}

	@After
	public void stopTheServer() {
		server.stop();
	}

	/** A new process: the SDK's singletons start again, the files and the cache stay. */
	private static void restart() throws Exception {
		for (Class<?> type : new Class<?>[] { FineSdk.class, Resource.class }) {
			Field field = type.getDeclaredField(type == FineSdk.class ? "fineSdk" : "resource");
			field.setAccessible(true);
			// The owner argument is ignored for a static field, so null writes the static itself.
			field.set(null, null);
		}
	}

	/**
	 * Returns null on success and the reported AdError on failure.
	 */
	private AdError init() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<AdError> error = new AtomicReference<AdError>();
		FineSdk.getInstance().init(context, null, new AdInitResultListener() {
			@Override
			public void onSuccess() {
				done.countDown();
			}

			@Override
			public void onFailure(AdError adError) {
				error.set(adError);
				done.countDown();
			}
		});
		// await returns false if neither callback ran within 10 s, so a silent SDK fails the test
		// instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return error.get();
	}

	/**
	 * Returns null when the load succeeds and the reported AdError otherwise, with the same 10 s
	 * limit as init.
	 */
	private AdError load() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<AdError> error = new AtomicReference<AdError>();
		FineSdk.getInstance().loadAd(new AdLoadListener() {
			@Override
			public void loadSuccess() {
				done.countDown();
			}

			@Override
			public void loadError(AdError adError) {
				error.set(adError);
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		Thread.sleep(100);
		return error.get();
	}

	@SuppressWarnings("unchecked")
	private static String[] adNames() throws Exception {
		Field field = Resource.class.getDeclaredField("assetsList");
		field.setAccessible(true);
		List<String> names = new ArrayList<String>();
		for (Assets assets : (List<Assets>) field.get(Resource.getInstance()))
			names.add(assets.getName());
		return names.toArray(new String[0]);
	}

	/** Starts the AdActivity that FineSdk asked for, gives its video a surface, and returns it. */
	private Activity open(int videoMillis) {
		// Pops the activity FineSdk asked to start; it must be the ad activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		String video = Constants.publicResourceDir + Resource.getInstance().getAssets().getFilePath();
		// Registers the exact path the activity will play, publicResourceDir plus the asset's file
		// path, with duration videoMillis and no preparation delay, so the shadow player knows the
		// video's length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(videoMillis, 0));
		// setup takes the activity through create, start and resume.
		shown = Robolectric.buildActivity(AdActivity.class, intent).setup();
		Activity activity = shown.get();
		ViewGroup root = activity.findViewById(R.id.zenratra_rootView);
		// The video view is taken as the root's last child.
		VideoPlayerView player = (VideoPlayerView) root.getChildAt(root.getChildCount() - 1);
		// The surface callback is called directly with a 1280x720 texture.
		player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
		// Runs work posted by setup and by the surface callback before the activity is handed
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Inits, loads and opens an interstitial whose reports go to events. */
	private Activity showAnInterstitial(List<String> events, int videoMillis) throws Exception {
		assertNull(init());
		assertNull(load());
		// The listener is set before showInterstitial so the show report is recorded.
		FineSdk.getInstance().setInterstitialAdListener(new Recorder(events));
		FineSdk.getInstance().showInterstitial();
		return open(videoMillis);
	}

	private void waitForHit(String path) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, because the tracking request arrives
		// asynchronously. On a timeout it simply returns, and the caller's assertion fails.
		for (int i = 0; i < 100 && server.getHits(path) == 0; i++)
			Thread.sleep(50);
	}

	@Test
	public void initLoadsTheAdListByPriorityAndASecondInitIsRefused() throws Exception {
		assertNull(init());
		// High must come before Low in the list.
		assertArrayEquals(new String[] { "High", "Low" }, adNames());
		// A delta of 0 demands exactly 1.5.
		assertEquals(1.5, FineSdk.getInstance().getPrice(Constants.video), 0);
		// A second init on the same instance is refused with code 1013.
		assertEquals(1013, init().getCode());
	}

	@Test
	public void anUnansweredInitAndAMissingVideoAreErrors() throws Exception {
		// With init.json renamed, the server has no answer at the init URL.
		new File(folder, "init.json").renameTo(new File(folder, "gone.json"));
		assertEquals(AdError.SERVER_ERROR, init());

		// Restarts so the next init runs on a fresh instance, then restores init.json.
		restart();
		new File(folder, "gone.json").renameTo(new File(folder, "init.json"));
		// Without the top video on the server, init still succeeds but load fails with 2003, and
		// no ad is left.
		new File(folder, "files/high.mp4").delete();
		assertNull(init());
		assertEquals(2003, load().getCode());
		assertFalse(FineSdk.getInstance().hasAd());
	}

	@Test
	public void anAnswerThatIsNotJsonEndsTheInitAndALaterInitRuns() throws Exception {
		Files.copy(new File(folder, "init.json").toPath(), new File(folder, "good.json").toPath());
		Files.write(new File(folder, "init.json").toPath(), "not json".getBytes());
		assertEquals(AdError.SERVER_ERROR, init());

		new File(folder, "good.json").renameTo(new File(folder, "init.json"));
		assertNull(init());
		assertArrayEquals(new String[] { "High", "Low" }, adNames());
	}

	@Test
	public void loadingDownloadsTheTopVideoAndAnEmptyListHasNoFill() throws Exception {
		assertNull(init());
		assertNull(load());
		File video = new File(Constants.publicResourceDir + "high.mp4");
		// The downloaded file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(folder, "files/high.mp4").toPath()), Files.readAllBytes(video.toPath()));
		assertTrue(FineSdk.getInstance().hasAd());

		restart();
		// The cached video from the first half is deleted, and an answer with empty bids and
		// result must give NO_FILL on load.
		video.delete();
		Files.write(new File(folder, "init.json").toPath(), "{\"code\":200,\"bids\":[],\"result\":[]}".getBytes());
		assertNull(init());
		assertEquals(AdError.NO_FILL, load());
	}

	@Test
	public void anInterstitialCountsDownShowsItsCloseButtonLaterAndClosesOnIt() throws Exception {
		final List<String> events = new ArrayList<String>();
		Activity ad = showAnInterstitial(events, 10000);
		waitForHit("/track/high/show");
		// The show is tracked exactly once.
		assertEquals(1, server.getHits("/track/high/show"));
		View close = ad.findViewById(R.id.zenratra_closeBtn);
		assertEquals(View.INVISIBLE, close.getVisibility());
		// Both wall time (the sleep) and looper time advance here. After about 1.2 s the countdown
		// shows; after 5 more looper seconds the close button shows, still before the 10 s video
		// ends.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ad.findViewById(R.id.zenratra_countDownTextView).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, close.getVisibility());

		// A tap anywhere on the root opens the server's click-tracking URL for High with
		// ACTION_VIEW.
		ad.findViewById(R.id.zenratra_rootView).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(server.getUrl() + "/track/high/click", store.getDataString());

		close.performClick();
		assertTrue(ad.isFinishing());
		// Closing before the video ends reports a skip.
		assertTrue(events.contains("skip"));
	}

	@Test
	public void anInterstitialWatchedToTheEndIsNotSkippedWhenClosed() throws Exception {
		final List<String> events = new ArrayList<String>();
		Activity ad = showAnInterstitial(events, 3000);
		// A 3 s video with 4 s of looper time plays to the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(events.contains("end"));
		ad.findViewById(R.id.zenratra_closeBtn).performClick();
		assertTrue(ad.isFinishing());
		// Closing after the end reports no skip.
		assertFalse(events.contains("skip"));
	}

	@Test
	public void anInterstitialWhosePlayerFailsIsReportedFailedThenClosed() throws Exception {
		// a device throws when a player in its error state is stopped; the shadow fails on such calls
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// ASSERT makes any call in an invalid player state fail the test.
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
				players.add(shadow);
			}
		});
		final List<String> events = new ArrayList<String>();
		Activity ad = showAnInterstitial(events, 10000);
		// The error goes to the most recently created player, the ad's.
		players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(ad.isFinishing());
		shown.pause().stop().destroy();
		// After destroy, the reports must be exactly show, failed, closed in that order, with no
		// skip or end.
		assertEquals(Arrays.asList("show", "failed", "closed"), events);
	}

	@Test
	public void aRewardedVideoPlayedToTheEndRewardsTheGame() throws Exception {
		assertNull(init());
		assertNull(load());
		final boolean[] rewarded = new boolean[1];
		// GameUse gets a platform adapter over a bare activity, so the game's video calls reach
		// the SDK.
		GameUse.onCreate(new AndroidGameUse(Robolectric.buildActivity(Activity.class).get()));
		assertTrue(GameUse.iscanPlayVideo());
		GameUse.playVideo(new GameUse.VideoListener() {
			@Override
			public void onreward() {
				rewarded[0] = true;
			}
		});
		open(3000);
		// No reward while the video plays; it comes only once the 3 s video has finished within
		// the 4 s idle.
		assertFalse(rewarded[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(rewarded[0]);
	}

	@Test
	public void anAdShownItsMaximumIsNotOfferedAgainEvenAfterARestart() throws Exception {
		assertNull(init());
		assertNull(load());
		Assets high = Resource.getInstance().getAssets();
		// After one show High is still offered; after a second show nothing is, so for this data
		// High's limit is two shows.
		Resource.getInstance().showAssets(Constants.video, high);
		assertEquals("High", Resource.getInstance().getAssets().getName());
		Resource.getInstance().showAssets(Constants.video, high);
		assertNull(Resource.getInstance().getAssets());
		assertFalse(FineSdk.getInstance().hasAd());
		// Runs before the restart; the show counts must survive it.
		FineSdk.getInstance().onPause(Robolectric.buildActivity(Activity.class).get());

		restart();
		assertNull(init());
		// After the restart no ad is available until a load; the load then gives Low, since High
		// is used up.
		assertFalse(FineSdk.getInstance().hasAd());
		assertNull(load());
		assertEquals("Low", Resource.getInstance().getAssets().getName());
	}

	/** Records what FineSdk reports. */
	private static class Recorder implements InterstitialAdListener {
		private final List<String> events;

		Recorder(List<String> events) {
			this.events = events;
		}

		@Override
		public void onAdSkip() {
			events.add("skip");
		}

		@Override
		public void onAdShowSuccess() {
			events.add("show");
		}

		@Override
		public void onAdShowFailed(AdError error) {
			events.add("failed");
		}

		@Override
		public void onAdClicked() {
			events.add("click");
		}

		@Override
		public void onAdColsed() {
			events.add("closed");
		}

		@Override
		public void onAdShowEnd() {
			events.add("end");
		}
	}
}
