/*
 * Persists whole objects as JSON under their class name, plus plain int and String entries, in one
 * lazily created libGDX Preferences store named psd.storage. Every save call flushes at once, so a
 * value survives even if the app is killed right after. load looks up the JSON for a class and
 * hands it to Json.toObject. A missing key leaves current values untouched, and a parse failure is
 * logged, not thrown.
 */
package psd.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.keyroy.util.json.Json;

/**
 * 本地存储：记录类的字段（包括static字段）以json保存在类名下，另有简单的int和String值
 */
public final class Storage {
	private static Preferences preferences;

	private static Preferences getPreferences() {
		// The store is created on first use, so Gdx.app must already exist when any method here
		// runs.
		if (preferences == null)
			preferences = Gdx.app.getPreferences("psd.storage");
		return preferences;
	}

	public static void save(Object record) {
		// The key is the runtime class's full name, so load must be given that same class to find
		// the record.
		getPreferences().putString(record.getClass().getName(), new Json(record).toString());
		getPreferences().flush();
	}

	/**
	 * 读取保存的记录到类的static字段，没有保存过的保持当前值
	 */
	public static void load(Class<?> recordClass) {
		String text = getPreferences().getString(recordClass.getName(), null);
		if (text != null) {
			try {
				new Json(text).toObject(recordClass);
			} catch (Exception e) {
				// A corrupt record is only logged and stays stored, so startup continues with the
				// current values.
				Gdx.app.error("Storage", "can't load " + recordClass.getName(), e);
			}
		}
	}

	public static void save(String key, int value) {
		getPreferences().putInteger(key, value);
		getPreferences().flush();
	}

	public static void save(String key, String value) {
		getPreferences().putString(key, value);
		getPreferences().flush();
	}

	/**
	 * Returns def when the key was never saved.
	 */
	public static int getInt(String key, int def) {
		return getPreferences().getInteger(key, def);
	}

	public static String getString(String key) {
		// Returns null when the key was never saved.
		return getPreferences().getString(key, null);
	}
}
