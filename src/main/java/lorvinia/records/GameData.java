/*
 * Keeps daily gold and diamond counters plus a running diamond click total in static fields, and
 * saves through Storage after each change. updateNewDay zeroes the two daily counters when the
 * yyyy-MM-dd date differs from day; diamondClick is not reset there.
 */
package lorvinia.records;

import com.keyroy.util.json.JsonAn;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

public class GameData {
	@JsonAn(showDefault = true)
	private static int goldCount;


	@JsonAn(showDefault = true)
	private static int diamondClick;
	@JsonAn(showDefault = true)
	private static int diamondCount;

	private static String day;

	public static final void diamondClick(int count) {
		diamondClick += count;
		save();
	}

	public static final void load() {
		Storage.load(GameData.class);
	}

	public static final void save() {
		// State lives in static fields; a fresh instance is handed to Storage.
		Storage.save(new GameData());
	}

	public static int getDiamondClick() {
		return diamondClick;
	}

	public static int getGoldCount() {
		return goldCount;
	}
	public static int getDiamondCount() {
		return diamondCount;
	}

	public static void addGoldCount() {
		goldCount++;
		save();
	}


	public static void addDiamondCount() {
		diamondCount++;
		save();
	}

	// 判断新的一天
	public static final void updateNewDay() {
		String newDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (day == null || !newDay.equals(day)) {
			day = newDay;
			goldCount = 0;
			diamondCount = 0;
			save();
		}
	}


}
