/*
 * Checks that Storage saves a class's static fields as JSON in the preferences under the class
 * name and loads them back. It also checks which fields are written, and plain int and string keys
 * with defaults.
 */
package psd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.keyroy.util.json.JsonAn;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;

import psd.Headless;

public class StorageTest {
	static class Record {
		/**
		 * Marked to be written even when 0.
		 */
		@JsonAn(showDefault = true)
		static int gold;
		static int count;
		static String day;
		static HashMap<String, Integer> levels = new HashMap<String, Integer>();
		/**
		 * Final, so never written.
		 */
		static final String KEY = "not saved";
	}

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void recordStaticFieldsRoundTrip() {
		Record.gold = 120;
		Record.count = 2;
		Record.day = "26/12/10";
		Record.levels.put("1_1", 3);
		Record.levels.put("1_2", -1);
		// save takes an instance, but it is the static values that are stored.
		Storage.save(new Record());

		Record.gold = 0;
		Record.count = 0;
		Record.day = null;
		// A new map, so the loaded values cannot come from the old one.
		Record.levels = new HashMap<String, Integer>();
		// load takes the class and fills its static fields.
		Storage.load(Record.class);

		assertEquals(120, Record.gold);
		assertEquals(2, Record.count);
		assertEquals("26/12/10", Record.day);
		assertEquals(Integer.valueOf(3), Record.levels.get("1_1"));
		// Negative values in a map survive as well.
		assertEquals(Integer.valueOf(-1), Record.levels.get("1_2"));
	}

	@Test
	public void defaultsAreWrittenOnlyForShowDefaultFields() {
		Record.gold = 0;
		Record.count = 0;
		Record.day = null;
		Storage.save(new Record());
		// The raw JSON saved under the class's full name.
		String json = Gdx.app.getPreferences(Headless.PREFERENCES).getString(Record.class.getName());
		assertTrue(json, json.contains("\"gold\":0"));
		// count at 0 and day at null are left out, and KEY is never written.
		assertFalse(json, json.contains("count"));
		assertFalse(json, json.contains("day"));
		assertFalse(json, json.contains("KEY"));

		Record.gold = 5;
		Record.count = 7;
		Storage.load(Record.class);
		// Loading sets gold back to the stored 0 but leaves count at 7, since count was not
		// stored.
		assertEquals(0, Record.gold);
		assertEquals(7, Record.count);
	}

	@Test
	public void plainKeysFallBackToTheirDefaults() {
		// A missing key gives the default passed in, or null for a string.
		assertEquals(4, Storage.getInt("storageTestMissing", 4));
		assertEquals(null, Storage.getString("storageTestMissing"));
		Storage.save("storageTestInt", 9);
		Storage.save("storageTestString", "26/12/10");
		assertEquals(9, Storage.getInt("storageTestInt", 0));
		assertEquals("26/12/10", Storage.getString("storageTestString"));
	}
}
