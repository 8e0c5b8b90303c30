/*
 * Tests the push notification service under Robolectric. Each test pins the device clock to noon,
 * clears the game's extra diamonds and creates the service. It then runs one of the service's
 * static timers by reflection and advances the main looper. Finally it reads notification 1000
 * from the shadow NotificationManager to check its text, icon, launch intent and diamond count,
 * the night-time delay and the daily gift cap kept in the "PushService" preferences.
 */
package sdk.gplus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.lg0311.game.MyGdxGame;
import com.superbros.adventure.jump.free.AndroidLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

import lorvinia.game.tools.GT;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sdk.gplus.push")
public class PushServiceTest {
	private Context context;
	private NotificationManager notifications;

	@Before
	public void startTheService() {
		context = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		GT.DeBug = true;
		MyGdxGame.clearExtraDiamonds();
		// The clock is set before the service is created so that creation sees noon; a test
		// needing another hour calls at again afterwards.
		at(12);
		Robolectric.buildService(PushService.class).create();
	}

	/** Local time of day on the service's clock. */
	private static void at(int hour) {
		Calendar calendar = Calendar.getInstance();
		// Only the hour and minute change; the date, seconds and milliseconds stay those of the
		// real current time.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
	}

	private static Object timer(String name) throws Exception {
		Field field = PushService.class.getDeclaredField(name);
		field.setAccessible(true);
		// Passing null works only because the timers are static fields.
		return field.get(null);
	}

	/** What the timer thread does when the timer is due; then the main looper runs for up to a day. */
	private static void fire(String name, Duration wait) throws Exception {
		Object timer = timer(name);
		Method run = timer.getClass().getMethod("run");
		// This lets invoke reach the public run even when the timer's own class is not public.
		run.setAccessible(true);
		run.invoke(timer);
		// Duration.ZERO still runs the main-looper tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(wait);
	}

	private Notification shown() {
		// Every timer posts under id 1000, so a later notification replaces an earlier one here.
		return shadowOf(notifications).getNotification(1000);
	}

	@Test
	public void eachTimerPostsItsNotificationAndTheTwoHourOneCarriesDiamonds() throws Exception {
		int[] minutes = { 2, 12, 14, 16 };
		String[] names = { "hour2", "hour24", "hour72", "hour120" };
		for (int i = 0; i < names.length; i++) {
			// The field is declared on the superclass of the timer's class, not on the class
			// itself.
			Field hour = timer(names[i]).getClass().getSuperclass().getDeclaredField("hour");
			hour.setAccessible(true);
			assertEquals(minutes[i], hour.getInt(timer(names[i])));
		}

		fire("hour2", Duration.ZERO);
		Notification notification = shown();
		assertEquals(context.getString(com.aliyun.android.R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals(context.getString(com.superbros.adventure.jump.free.R.string.n2), shadowOf(notification).getContentText());
		assertEquals(com.superbros.adventure.jump.free.R.drawable.icon, notification.getSmallIcon().getResId());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra(PushService.EXTRA_DIAMOND, 0));
		assertEquals(2, MyGdxGame.getExtraDiamonds());

		// hour72 reuses id 1000, and the test expects the extra diamonds to drop back to 0.
		fire("hour72", Duration.ZERO);
		assertEquals(context.getString(com.superbros.adventure.jump.free.R.string.n72), shadowOf(shown()).getContentText());
		assertEquals(0, MyGdxGame.getExtraDiamonds());
	}

	@Test
	public void aNightTimeNotificationWaitsForEightInTheMorning() throws Exception {
		at(23);
		// At 23:00, waiting 8 h 59 m brings the clock only to 07:59, so nothing is shown yet; two
		// more minutes reach 08:01.
		fire("hour24", Duration.ofMinutes(8 * 60 + 59));
		assertNull(shown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertNotNull(shown());
	}

	@Test
	public void threeClaimedDiamondGiftsADayStopTheTwoHourNotificationUntilTheNextDay() throws Exception {
		// Three claims in one day must block the next two-hour notification.
		for (int i = 0; i < 3; i++)
			PushService.saveDiamond(context);
		fire("hour2", Duration.ZERO);
		assertNull(shown());

		// A stored claim date that is not today must let the notification through and reset the
		// count to 0.
		context.getSharedPreferences("PushService", Context.MODE_PRIVATE).edit().putString(PushService.GET_DIAMOND_TIME, "00/01/01").commit();
		fire("hour2", Duration.ZERO);
		assertNotNull(shown());
		assertEquals(0, context.getSharedPreferences("PushService", Context.MODE_PRIVATE).getInt(PushService.GET_DIAMOND_COUNT, -1));
	}
}
