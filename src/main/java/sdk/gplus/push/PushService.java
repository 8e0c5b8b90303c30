/*
 * Background service that, once created, schedules four one-shot reminders at 2, 24, 72 and 120
 * hours, or 2, 12, 14 and 16 minutes when GT.DeBug is set, and posts a notification as each fires.
 * A timer thread calls alarm, which moves the time into the 8:00 to 22:59 window and posts
 * notification on the service's Handler. notification picks the text and drops the 2-hour reminder
 * once saveDiamond has counted three claims for today in SharedPreferences. The notification's
 * intent carries the tag and diamond count to AndroidLauncher. onDestroy cancels all timers.
 */
package sdk.gplus.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.aliyun.android.R;
import com.lg0311.game.MyGdxGame;
import com.superbros.adventure.jump.free.AndroidLauncher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lorvinia.game.tools.GT;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PushService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.w("PushService", "Timer start");
		// Runs once per service instance, so the timers restart only when the service is
		// recreated.
		startTimer();
	}

	/**
	 * 自动每小时定时
	 */
	private static HourTimer hour2;
	
	/**
	 * The timers are static, so a new instance's startTimer cancels the previous instance's timers
	 * before replacing them.
	 */
	private static HourTimer hour24;

	private static HourTimer hour72;
	private static HourTimer hour120;

	// 时间间隔
	private static final long hourLong = 3600000L;
	private static final long minuteLong = 60000L;
	private static final long secondLong = 1000L;

	// 是否为测试模式
	public static final boolean isTest = true;

	/**
	 * yy/MM/dd strings differ only by calendar day, so equal strings mean the same day in the
	 * default time zone.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");

	private final void cancelTimer() {
		cancelTimer(hour2, hour24, hour72, hour120);
	}

	/**
	 * Null entries are skipped, which covers the first start, when no timer exists yet.
	 */
	private final void cancelTimer(Timer... timers) {
		for (Timer timer : timers) {
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	private final void startTimer() {
		cancelTimer();
		// In debug mode the counts 12, 14 and 16 are used, and HourTimer.start reads every count
		// as minutes.
		if (GT.DeBug) {
			hour2 = new HourTimer(2) {
				public void run() {
					PushService.this.alarm(TAG_HOUR2);
				}
			};
			hour24 = new HourTimer(12) {
				public void run() {
					PushService.this.alarm(TAG_HOUR24);
				}
			};
			hour72 = new HourTimer(14) {
				public void run() {
					PushService.this.alarm(TAG_HOUR72);
				}
			};
			hour120 = new HourTimer(16) {
				public void run() {
					PushService.this.alarm(TAG_HOUR120);
				}
			};
		} else {
			hour2 = new HourTimer(2) {
				public void run() {
					PushService.this.alarm(TAG_HOUR2);
				}
			};
			hour24 = new HourTimer(24) {
				public void run() {
					PushService.this.alarm(TAG_HOUR24);
				}
			};
			hour72 = new HourTimer(72) {
				public void run() {
					PushService.this.alarm(TAG_HOUR72);
				}
			};
			hour120 = new HourTimer(120) {
				public void run() {
					PushService.this.alarm(TAG_HOUR120);
				}
			};
		}

		hour2.start();
		hour24.start();
		hour72.start();
		hour120.start();
	}

	private class HourTimer extends Timer {
		protected int hour;

		public HourTimer(int hour) {
			this.hour = hour;
		}

		public HourTimer start() {
			// An int times a long constant yields a long, so there is no int overflow: 120 hours
			// is 432,000,000 ms, and debug 16 is 960,000 ms.
			long time = GT.DeBug ? hour * minuteLong : hour * hourLong;
			// 延迟time毫秒执行,并每隔time毫秒循环一次.
			schedule(new TimerTask() {
				@Override
				public void run() {
					// The task cancels itself after its first run, so although it is scheduled
					// with a period, each timer fires once.
					HourTimer.this.run();
					// 取消任务
					this.cancel();
				}
			}, time, time);
			return this;
		}

		/**
		 * 在定时器线程里调用
		 */
		public void run() {
		}
	}

	// /////////////////////////////////////
	// / Alarm START /////////////
	// /////////////////////////////////////
	private Handler handler = new Handler();

	/**
	 * Tags identify which reminder fired; notification compares against them to choose the text
	 * and the diamonds.
	 */
	public final static String TAG_HOUR2 = "h2";
	public final static String TAG_HOUR24 = "h24";
	public final static String TAG_HOUR72 = "h72";
	public final static String TAG_HOUR120 = "h120";

	// 延迟定时
	private final void alarm(String tag) {

		// 今天8点时的时间戳
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		calendar.setTime(new Date(currentTime));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Only HOUR_OF_DAY changes, so the minutes survive: 23:40 becomes 8:40 the next day, 6:15
		// becomes 8:15 today, and 8:00 to 22:59 leaves the time as is, giving a zero delay.
		if (hour >= 23) {
			calendar.add(Calendar.DATE, 1);// 将日期+1
			calendar.set(Calendar.HOUR_OF_DAY, 8);// 将小时数定位在8时
		} else if (hour < 8) {
			calendar.set(Calendar.HOUR_OF_DAY, 8);// 将小时数定位在8时
		}

		Runnable r = new Runnable() {
			@Override
			public void run() {
				notification(tag);
			}
		};

		// Math.max keeps the delay non-negative; the Handler, built with the service instance,
		// runs notification on that thread's looper instead of the timer thread.
		handler.postDelayed(r, Math.max(0L, calendar.getTimeInMillis() - currentTime));
	}

	public final static String GET_DIAMOND_TIME = "getDiamondTime";
	public final static String GET_DIAMOND_COUNT = "getDiamondCount";

	public final static String EXTRA_FLAG = "extraFlag";
	public final static String EXTRA_TAG = "extraTag";
	public final static String EXTRA_DIAMOND = "extraDiamonds";

	private final void notification(String tag) {
		NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every reminder uses id 1000, so a new reminder replaces whatever earlier one is still
		// showing.
		m.cancel(1000);

		String title = getString(R.string.app_name);
		Intent intent = new Intent(getApplicationContext(), AndroidLauncher.class);

		String text = null;
		if (tag.equals(TAG_HOUR24)) {
			text = getString(com.superbros.adventure.jump.free.R.string.n24);
		} else if (tag.equals(TAG_HOUR72)) {
			text = getString(com.superbros.adventure.jump.free.R.string.n72);
		} else if (tag.equals(TAG_HOUR120)) {
			text = getString(com.superbros.adventure.jump.free.R.string.n120);
		} else if (tag.equals(TAG_HOUR2)) {
			text = getString(com.superbros.adventure.jump.free.R.string.n2);

			String tempDate = load(this, GET_DIAMOND_TIME);
			String date = simpleDateFormat.format(new Date()).toString();
			int tempCount = loadInt(this, GET_DIAMOND_COUNT);

			// No stored date or a new day resets the count to 0; on the same day, three or more
			// claims recorded by saveDiamond suppress the notification entirely.
			if (tempDate == null || !tempDate.equals(date)) {
				save(this, GET_DIAMOND_TIME, date);
				save(this, GET_DIAMOND_COUNT, 0);
			} else {
				if (tempCount >= 3) {
					return;
				}
			}
		}

		// Retrieve number of extra diamonds
		int extraDiamonds = 0;
		// Only the 2-hour reminder carries diamonds, 2 of them.
		if (tag.equals(TAG_HOUR24)) {
			extraDiamonds = 0;
		} else if (tag.equals(TAG_HOUR72)) {
			extraDiamonds = 0;
		} else if (tag.equals(TAG_HOUR120)) {
			extraDiamonds = 0;
		} else if (tag.equals(TAG_HOUR2)) {
			extraDiamonds = 2;
		}

		Log.w("PushService", "notification " + tag + "    extraDiamonds " + extraDiamonds);

		// 设置通知时间
		long when = System.currentTimeMillis();

		// 设置extra
		MyGdxGame.setExtraDiamonds(extraDiamonds);
		// The diamond count is handed to MyGdxGame when the notification is posted, not when the
		// user taps it.
		MyGdxGame.onEvent("send");

		// 设置参数
		Bundle b = new Bundle();
		// The tag, diamond count and flag 1 go in both through the Bundle and directly; the keys
		// match, so the later puts write equal values.
		b.putString(EXTRA_TAG, tag);
		b.putInt(EXTRA_DIAMOND, extraDiamonds);
		b.putInt(EXTRA_FLAG, 1);
		intent.putExtras(b);
		intent.putExtra(EXTRA_TAG, tag);
		intent.putExtra(EXTRA_DIAMOND, extraDiamonds);
		intent.putExtra(EXTRA_FLAG, 1);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// NEW_TASK is needed to start an activity from a service context; SINGLE_TOP with
		// CLEAR_TOP reuses a running launcher activity instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

		// 设置通知表标栏题
		Notification notification = new Notification.Builder(getApplicationContext())
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(com.superbros.adventure.jump.free.R.drawable.icon)
				.setWhen(when)
				.setContentIntent(contentIntent)
				.setDefaults(
						Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.build();
		// 设置为点击后自动移除
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 设置通知时需要一个Notifacation的实例
		m.notify(1000, notification);

	}

	// /////////////////////////////////////
	// / Alarm END ///////////////
	// /////////////////////////////////////

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a start-only service that clients cannot bind to.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.w("PushService", "onDestroy ");
		// Cancels the static timers so that no further reminder is scheduled after destruction.
		cancelTimer();
		super.onDestroy();
	}

	/**
	 * 保存获得钻石
	 */
	public final static void saveDiamond(Context context) {
		// Increments the claim count and stamps today's date: a count of 2 becomes 3, so later
		// 2-hour reminders that day are skipped.
		String date = simpleDateFormat.format(new Date()).toString();
		int tempCount = loadInt(context, GET_DIAMOND_COUNT) + 1;
		save(context, GET_DIAMOND_TIME, date);
		save(context, GET_DIAMOND_COUNT, tempCount);

	}

	// /////////////////////////////////////
	// / SharedPreferences START //////////
	// /////////////////////////////////////

	private final static void save(Context context, String key, String val) {
		SharedPreferences.Editor e = getSharedPreferences(context).edit();
		e.putString(key, val);
		// commit writes synchronously before returning.
		e.commit();
	}

	private final static void save(Context context, String key, int val) {
		SharedPreferences.Editor e = getSharedPreferences(context).edit();
		e.putInt(key, val);
		e.commit();
	}

	private final static String load(Context context, String key) {
		// Returns null when the key is absent, which notification treats as a new day.
		return getSharedPreferences(context).getString(key, null);
	}

	private final static int loadInt(Context context, String key) {
		// A missing count reads as 0.
		return getSharedPreferences(context).getInt(key, 0);
	}

	private final static SharedPreferences getSharedPreferences(Context pContext) {
		// The service and the static saveDiamond both use this file name, so they read and write
		// the same keys.
		return pContext.getSharedPreferences("PushService", Context.MODE_MULTI_PROCESS);
	}

	// /////////////////////////////////////
	// / SharedPreferences END ///////////
	// /////////////////////////////////////
}
