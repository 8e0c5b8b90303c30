/*
 * Robolectric tests that load TaskAgent's data from a TaskServerStandIn built on the tasks.json
 * resource folder and drive each display. These cover the task list activity and its script
 * bridge, the pop window, the interstitial, banner and native views, and AndroidGameUse's offer
 * and native ad. Each test starts from a fresh load with a listener that collects rewards as text.
 * Results are checked through started intents, the latest dialog, the HTML loaded into each
 * WebView and the report queries the server received. Reports arrive on other threads, so checks
 * on them poll for up to five seconds.
 */
package com.dorvalia.one.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.dorvalia.one.TaskActiveListener;
import com.dorvalia.one.plugin.ActivityHolder;
import com.dorvalia.one.task.core.TaskViewManager;
import com.dorvalia.one.task.core.WebViewConfigurer;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.view.TaskBanner;
import com.dorvalia.one.task.view.TaskBrowser;
import com.dorvalia.one.task.view.TaskInterstitial;
import com.dorvalia.one.task.view.TaskNative;
import com.dorvalia.one.task.view.TaskPopWindow;
import com.dorvalia.one.task.view.WebActivity;
import com.superbros.adventure.jump.free.AndroidGameUse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * TaskAgent on the tasks of the task server stand-in, with Robolectric as the host and a plain
 * activity as the game's.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAgentTest {
	private TaskServerStandIn server;
	private Activity game;
	/**
	 * Each payout in order as "<gold> gold"; tests compare its toString, for example [50 gold, 30
	 * gold].
	 */
	private final List<String> rewards = new ArrayList<String>();

	@Before
	public void startTheServer() throws Exception {
		// The server is built on the folder that holds the tasks.json resource.
		server = new TaskServerStandIn(new File(getClass().getResource("/taskserver/tasks.json").toURI()).getParentFile(), 0);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHolder.activity = game;
		load(server);
		TaskAgent.taskActiveListener = new TaskActiveListener() {
			@Override
			public void onReward(Context context, int gold) {
				rewards.add(gold + " gold");
			}
		};
	}

	@After
	public void stopTheServer() {
		server.stop();
	}

	/** A start of the app: the launcher's initData loads the server's tasks, its onResume resets the displays. */
	private void load(TaskServerStandIn from) throws Exception {
		// isInit is private static state that would carry over from the previous test, so it is
		// cleared by reflection before initData runs.
		Field isInit = TaskAgent.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		isInit.set(null, false);
		com.dorvalia.one.task.manager.TaskConfig.serverUrl = from.getTasksUrl();
		// taskData is set to null so that the wait below can tell when the new load has arrived.
		TaskConfigFlags.taskData = null;
		TaskAgent.initData(game);
		// The load finishes on another thread, so this polls every 10 ms for up to 5 s and then
		// requires the data.
		for (long end = System.currentTimeMillis() + 5000; TaskConfigFlags.taskData == null && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		assertNotNull(TaskConfigFlags.taskData);
		TaskAgent.selfOnResume(game);
	}

	private static void idle() {
		// Runs the main looper's pending tasks, so posted UI work and dialog callbacks have
		// happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that checks the view itself, then its children in order, and returns
		// the first match.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String page(WebView webView) {
		// The HTML last passed to loadDataWithBaseURL. Tests look in it for task titles and for
		// mode markers such as "list").
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static WebViewConfigurer.Bridge taskSdk(WebView webView) {
		// The object registered under the name TaskSdk; calling its methods acts as the page's
		// script would.
		return (WebViewConfigurer.Bridge) shadowOf(webView).getJavascriptInterface("TaskSdk");
	}

	private static void tap(View view, float dx) {
		long now = SystemClock.uptimeMillis();
		// A press at 10,10 and a release 50 ms later, moved dx to the right. In the pop window
		// test a 30 px move is not a tap, while moves of 2 and 0 are.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
		idle();
	}

	/** A view listener that notes each show and close in events. */
	private static TaskViewListener recording(final List<String> events) {
		return new TaskViewListener() {
			@Override
			public void onShow() {
				events.add("show");
			}

			@Override
			public void onClose() {
				events.add("close");
			}
		};
	}

	/** The report queries that reached the server, waiting for the one expected. */
	private List<String> reported(String expected) throws InterruptedException {
		// Returns the list after at most 5 s either way, so a caller checking that a report is
		// absent waits the full time.
		for (long end = System.currentTimeMillis() + 5000; !server.getReports().contains(expected) && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		return server.getReports();
	}

	private static String landingOf(Intent intent) {
		// The intent must open TaskBrowser, and the landing URL travels in webUrlKey.
		assertEquals(TaskBrowser.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("webUrlKey");
	}

	private static String rewardMessage() {
		// The newest dialog must be TaskRewardsMsgDialog, and its message text is returned.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("TaskRewardsMsgDialog", dialog.getClass().getSimpleName());
		return ((TextView) dialog.findViewById(com.dorvalia.one.R.id.gameone_tv_rewards_msg)).getText().toString();
	}

	@Test
	public void theTaskListOpensADetailPageAndBackClosesTheRuleThenReturnsToTheList() throws Exception {
		TaskAgent.showTaskList(game, 1, "Offers");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebActivity list = controller.get();
		WebView webView = find(list.getWindow().getDecorView(), WebView.class);
		// The list page carries the "list" marker and all four task titles.
		assertTrue(page(webView).contains("\"list\")"));
		for (String title : new String[] { "Install Puzzle Land", "Try Farm Story", "Reach level 5 in Space Run", "Sign up for Quiz Time" })
			assertTrue(title, page(webView).contains(title));

		// The bridge call is handled on the UI thread, so idle runs it before the page is checked.
		taskSdk(webView).openDetail("t2");
		idle();
		assertTrue(page(webView).contains("\"detail\")"));
		assertTrue(page(webView).contains("Try Farm Story"));
		// The detail page shows only t2, and opening it sends a detail report.
		assertFalse(page(webView).contains("Install Puzzle Land"));
		assertTrue(reported("event=detail&id=t2").contains("event=detail&id=t2"));
		// Back from a detail returns to the list instead of finishing the activity.
		list.onBackPressed();
		assertTrue(page(webView).contains("\"list\")"));

		// With the rule shown, back loads closeModule into the page and keeps the activity open.
		// Only the next back, on the bare list, finishes it.
		taskSdk(webView).showRule();
		idle();
		list.onBackPressed();
		assertEquals("javascript:closeModule()", shadowOf(webView).getLastLoadedUrl());
		assertFalse(list.isFinishing());

		list.onBackPressed();
		assertTrue(list.isFinishing());
		controller.pause().stop().destroy();
		// Closing the list through back sends listclose once the activity is destroyed.
		assertTrue(reported("event=listclose").contains("event=listclose"));
	}

	@Test
	public void aTaskDoneFromItsDetailPageCreditsItsGoldOnceWithTheRewardMessage() throws Exception {
		TaskAgent.showTaskList(game, 1, "Offers");
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		WebView webView = find(controller.get().getWindow().getDecorView(), WebView.class);
		taskSdk(webView).openDetail("t2");
		// Executing t2 opens its landing page in TaskBrowser, credits 30 gold and shows the reward
		// message.
		taskSdk(webView).execute("t2");
		idle();
		assertEquals(server.getUrl() + "/landing/t2.html", landingOf(shadowOf(controller.get()).getNextStartedActivity()));
		assertEquals("[30 gold]", rewards.toString());
		assertEquals("You got 30 gold", rewardMessage());

		// A second execute still opens the landing page but credits nothing more.
		taskSdk(webView).execute("t2");
		idle();
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals("[30 gold]", rewards.toString());
		controller.pause().stop().destroy();
		// Destroying the list without going back sends no listclose, so this check waits the full
		// 5 s.
		assertFalse(reported("event=listclose").contains("event=listclose"));
	}

	@Test
	public void thePopWindowExecutesItsTaskOnceOnATapAndTheRewardMessageFollows() throws Exception {
		TaskAgent.showTaskByDialog(game, 1, "Free gold");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TaskPopWindow);
		WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
		assertTrue(page(webView).contains("Install Puzzle Land"));
		assertTrue(page(webView).contains("\"text\")"));

		// A 30 px move is not a tap, so no activity starts.
		tap(webView, 30);
		assertNull(shadowOf(game).getNextStartedActivity());
		// A 2 px move is a tap. It opens t1's landing page and pays 50 gold once; the next tap
		// opens nothing.
		tap(webView, 2);
		assertEquals(server.getUrl() + "/landing/t1.html", landingOf(shadowOf(game).getNextStartedActivity()));
		assertEquals("[50 gold]", rewards.toString());
		assertEquals("You got 50 gold", rewardMessage());
		tap(webView, 0);
		assertNull(shadowOf(game).getNextStartedActivity());

		dialog.dismiss();
		idle();
		// Once the task has run, dismissing the window sends the tap report but no close report.
		List<String> reports = reported("event=show&id=t1&where=webview_click");
		assertTrue(reports.contains("event=show&id=t1&where=PopWindow"));
		assertFalse(reports.contains("event=close&id=t1&where=popwindow"));
	}

	@Test
	public void aPopWindowClosedWithoutATapIsReportedClosed() throws Exception {
		TaskAgent.showTaskByDialog(game, 1, "Free gold");
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		// Without a tap, dismissing sends the close report and pays nothing.
		assertTrue(reported("event=close&id=t1&where=popwindow").contains("event=close&id=t1&where=popwindow"));
		assertTrue(rewards.isEmpty());
	}

	@Test
	public void aPopWindowTellsItsListenerOfItsShowAndClose() throws Exception {
		final List<String> events = new ArrayList<String>();
		// Through TaskViewManager directly, onShow arrives after idle and onClose after the
		// dismiss.
		TaskViewManager.getInstance().showPopWindow(game, "t1", "Free gold", TaskShowLocationType.POP_WINDOW, recording(events));
		idle();
		assertEquals("[show]", events.toString());
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals("[show, close]", events.toString());
	}

	@Test
	public void theInterstitialShowsItsLocationsTaskAndCloses() throws Exception {
		final List<String> events = new ArrayList<String>();
		// The interstitial shows t3 with the "photo" marker, reports its show as interstitial and
		// its close as sdk_inter.
		TaskAgent.showTaskInterstitialView("level", recording(events));
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TaskInterstitial);
		WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
		assertTrue(page(webView).contains("Reach level 5 in Space Run"));
		assertTrue(page(webView).contains("\"photo\")"));
		dialog.dismiss();
		idle();
		assertEquals("[show, close]", events.toString());
		List<String> reports = reported("event=close&id=t3&where=sdk_inter");
		assertTrue(reports.toString(), reports.contains("event=show&id=t3&where=interstitial") && reports.contains("event=close&id=t3&where=sdk_inter"));
	}

	@Test
	public void theBannerShowsItsTaskWhileAttachedAndReportsItsClose() throws Exception {
		// The level-1 banner shows t1. Its show report follows attaching it and its close report
		// follows removing it.
		View banner = TaskAgent.getTaskBannerView(1, null);
		assertTrue(banner instanceof TaskBanner);
		assertTrue(page(find(banner, WebView.class)).contains("Install Puzzle Land"));
		ViewGroup content = game.findViewById(android.R.id.content);
		content.addView(banner);
		assertTrue(reported("event=show&id=t1&where=banner").contains("event=show&id=t1&where=banner"));
		content.removeView(banner);
		assertTrue(reported("event=close&id=t1&where=banner").contains("event=close&id=t1&where=banner"));
	}

	/** Each location shows a task of its configured level that was not done; a closed native gives way to the next. */
	@Test
	public void theNativeViewRotatesThroughItsLevelsTasksAndSkipsDoneOnes() throws Exception {
		assertTrue(TaskAgent.hasNativeTaskData());
		assertTrue(TaskAgent.hasInterstitialTaskData());
		View first = TaskAgent.getTaskNativeView(null);
		assertTrue(first instanceof TaskNative);
		assertTrue(page(find(first, WebView.class)).contains("Install Puzzle Land"));
		ViewGroup content = game.findViewById(android.R.id.content);
		content.addView(first);
		content.dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric leaves the activity's window GONE
		content.removeView(first);
		List<String> reports = reported("event=close&id=t1&where=sdk_native");
		assertTrue(reports.toString(), reports.contains("event=show&id=t1&where=native") && reports.contains("event=close&id=t1&where=sdk_native"));

		// After the first native closed, the next request shows t2.
		View second = TaskAgent.getTaskNativeView(null);
		assertTrue(page(find(second, WebView.class)).contains("Try Farm Story"));
		assertTrue(page(find(second, WebView.class)).contains("\"rule\")"));

		// Finishing t1 and t2 pays their gold in that order and leaves native and banner without
		// data, while the interstitial still has t3.
		TaskAgent.setTaskFinished("t1", true);
		TaskAgent.setTaskFinished("t2", true);
		assertEquals("[50 gold, 30 gold]", rewards.toString());
		assertNull(TaskAgent.getTaskNativeView(null));
		assertFalse(TaskAgent.hasNativeTaskData());
		assertFalse(TaskAgent.hasBannerTaskData());
		assertTrue(TaskAgent.hasInterstitialTaskData());
	}

	@Test
	public void theGamesOfferIsTheTaskListAndAFinishedTaskCreditsItsGoldOnce() throws Exception {
		AndroidGameUse gameUse = new AndroidGameUse(game);
		assertTrue(gameUse.ishasOffer());
		final List<Integer> gold = new ArrayList<Integer>();
		gameUse.showOffer(new TaskActiveListener() {
			@Override
			public void onReward(Context context, int amount) {
				gold.add(amount);
			}
		});
		assertEquals(WebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Finishing t3 twice pays its 80 gold once, to the listener given to showOffer.
		TaskAgent.setTaskFinished("t3", true);
		TaskAgent.setTaskFinished("t3", true);
		assertEquals("[80]", gold.toString());
	}

	@Test
	public void withNoTasksThereIsNoOfferAndNoNative() throws Exception {
		File folder = Files.createTempDirectory("notasks").toFile();
		// An empty task list replaces the data loaded in the setup. The server is stopped right
		// after the load, since only the load needs it.
		Files.write(new File(folder, "tasks.json").toPath(), "{\"config\": {}, \"tasks\": []}".getBytes("UTF-8"));
		TaskServerStandIn empty = new TaskServerStandIn(folder, 0);
		try {
			load(empty);
		} finally {
			empty.stop();
		}
		AndroidGameUse gameUse = new AndroidGameUse(game);
		assertFalse(gameUse.ishasOffer());
		assertFalse(gameUse.isNativeLoaded());
	}

	@Test
	public void theNativeAdIsPlacedOverTheScenesAdRectangleAndHidden() {
		// Native libraries plus mocked graphics and GL let a Stage be built without a window, on a
		// 1280x720 screen.
		GdxNativesLoader.load();
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(1280);
		when(Gdx.graphics.getHeight()).thenReturn(720);
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		Stage stage = new Stage(new ScreenViewport(), mock(Batch.class));
		Actor ad = new Actor();
		// In stage units, the actor's top edge is at 350. On the 720-high screen this maps to
		// 100,370 in view pixels, with the size unchanged.
		ad.setBounds(100, 200, 300, 150);
		stage.addActor(ad);

		AndroidGameUse gameUse = new AndroidGameUse(game);
		assertTrue(gameUse.isNativeLoaded());
		gameUse.showNative(ad);
		// No idle is needed here, because the test runs on the activity's UI thread, where
		// runOnUiThread runs its work at once.
		TaskNative view = find(game.getWindow().getDecorView(), TaskNative.class);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals("100,370 300x150", params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height);
		gameUse.hideNativeAd();
		idle();
		// The hide removed the view from its parent.
		assertNull(view.getParent());
	}
}
