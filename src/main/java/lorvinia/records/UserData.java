/*
 * Holds the player's gold, diamonds, level progress, item levels, played clouds and guide flag in
 * static fields, and most mutators save through Storage at once. Levels are keyed like "3_12" with
 * a star count, where -1 means unknown, and setStar moves maxLevel to the highest level id it
 * sees. load reads VideoPlay, then this class, then adds defaults for items and the first level.
 */
package lorvinia.records;

import com.keyroy.util.json.JsonAn;

import java.util.HashMap;

import psd.utils.Storage;

import lorvinia.configs.Config;
import lorvinia.game.tools.SoundString;

public class UserData {

	@JsonAn(showDefault = true)
	private static int gold;
	@JsonAn(showDefault = true)
	private static int diamond;

	@JsonAn(showDefault = true)
	public static String currentLevel;

	@JsonAn(showDefault = true)
	public static String maxLevel;

	@JsonAn(showDefault = true)
	public static boolean showGuide;

	public static HashMap<String, Integer> itemLevels;

	public static HashMap<String, Integer> levels;

	public static HashMap<String, Boolean> cloulds;

	static {
		// Created up front so lookups work before load.
		itemLevels = new HashMap<String, Integer>();
		levels = new HashMap<String, Integer>();
		cloulds = new HashMap<String, Boolean>();
	}

	public static final boolean isPlayedCloud(String cloud) {
		// Only key presence is checked.
		return cloulds.containsKey(cloud);
	}

	public static final void playCloud(String cloud) {
		cloulds.put(cloud, true);
		save();
	}

	private static final void updateItemMap() {
		for (Config.Item item : Config.items) {
			// Adds 0 for Config items missing from saved data and leaves existing levels alone.
			if (!itemLevels.containsKey(item.name)) {
				itemLevels.put(item.name, 0);
			}
		}
	}

	public static final void testLevel() {
		for (String key : levels.keySet()) {
			levels.put(key, 0);
		}
		save();
	}

	private static final void updateLevels() {
		// On a fresh save, unlocks 1_1 with zero stars and makes it current.
		if (getStar("1_1") == -1) {
			setStar("1_1", 0);
			setCurrentLevel("1_1");
		}
	}

	public static final void updateLevel(String string) {
		if (!levels.containsKey(string)) {
			// Registers an unseen level as -1 without saving.
			levels.put(string, -1);
		}
	}

	public static void setCurrentLevel(String string) {
		UserData.currentLevel = string;
		// maxLevel is set here only when empty; setStar raises it later.
		if (maxLevel == null) {
			maxLevel = string;
		}
		save();
	}

	public static final void gold(int count) {
		// Sound plays only for gains; a negative count deducts without sound.
		if (count > 0) {
			SoundString.playSound("sounds/getDiamond");
		}
		gold += count;
		save();
	}

	public static final void diamond(int count) {
		if (count > 0) {
			SoundString.playSound("sounds/getDiamond");
		}
		diamond += count;
		save();
	}

	public static final void setStar(String key, int star) {
		// Compares level ids, so "2_1" (2001) replaces "1_9" (1009).
		if (maxLevel == null || getLevelId(key) > getLevelId(maxLevel)) {
			maxLevel = key;
		}
		levels.put(key, star);
		save();
	}

	public static final int getStar(String key) {
		if (levels.containsKey(key)) {
			return levels.get(key);
		}
		return -1;
	}

	public static final int getItemLevel(Config.Item item) {
		return itemLevels.containsKey(item.name) ? itemLevels.get(item.name) : 0;
	}

	public static final int getItemLevel(String name) {
		// Expects the name as a key; the Item overload falls back to 0 instead.
		return itemLevels.get(name);
	}

	public static final void upgradeLevel(Config.Item item) {
		itemLevels.put(item.name, getItemLevel(item) + 1);
		save();
	}

	public static final void load2() {
		Storage.load(UserData.class);
	}

	public static final void load() {
		VideoPlay.load();
		Storage.load(UserData.class);
		updateItemMap();
		updateLevels();
	}

	public static final void save() {
		Storage.save(new UserData());
	}

	private static final int getLevelId(String key) {
		int parseInt;
		try {
			// "3_12" gives 3012; anything unparseable gives 0.
			String[] split = key.split("_");
			parseInt = (Integer.parseInt(split[0]) * 1000)
					+ Integer.parseInt(split[1]);
		} catch (Exception e) {
			return 0;
		}
		return parseInt;
	}

	public static int getDiamond() {
		return diamond;
	}
	public static int getGold() {
		return gold;
	}

	private static final Integer getChapter(String level) {
		try {
			if (level != null) {
				// "2_5" gives chapter 2; null or unparseable gives -1.
				return Integer.parseInt(level.split("_")[0]);
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public static Integer getMaxChapter() {
		return getChapter(maxLevel);
	}

	public static Integer getCurrentChapter() {
		return getChapter(currentLevel);
	}

	public static String getMaxLevel() {
		return maxLevel;
	}

	public static String getCurrentLevel() {
		return currentLevel;
	}

	public static boolean isShowGuide() {
		return showGuide;
	}

	public static void setShowGuide(boolean showGuide) {
		UserData.showGuide = showGuide;
		save();
	}
}
