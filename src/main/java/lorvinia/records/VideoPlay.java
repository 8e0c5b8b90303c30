/*
 * Allows at most three video plays per yy/MM/dd day, 30 minutes apart, and keeps count and times
 * through Storage.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

public class VideoPlay {
	public static int count;
	public static String lastDay;
	public static long lastPlay;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yy/MM/dd");

	public static final boolean canPlay() {
		String day = DATE_FORMAT.format(new Date());
		// 1800000 ms is 30 minutes; on a new day canPlay itself resets the count and saves before
		// returning true.
		if (lastDay != null && lastDay.equals(day)) {
			if (System.currentTimeMillis() - lastPlay < 1800000) {
				return false;
			}
			if (count >= 3) {
				return false;
			}
			return true;
		} else {
			// 清新数据
			lastDay = day;
			count = 0;
			save();
		}
		return true;
	}

	public static final void playOnce() {
		if (canPlay()) {
			count++;
			lastPlay = System.currentTimeMillis();
			save();
		}
	}

	public static final void load() {
		Storage.load(VideoPlay.class);
	}

	public static final void save() {
		Storage.save(new VideoPlay());
	}
}
