/*
 * These tests check the JSON helper in both directions: decoding an array into Star objects,
 * turning attribute strings into typed values through ReflectTools.parser, and encoding a Star
 * back to text. Fields absent from the input keep Java defaults, and encoding leaves out fields
 * still at their defaults.
 */
package com.keyroy.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import lorvinia.models.Direction;
import lorvinia.models.Star;

public class JsonTest {

	@Test
	public void toListReadsAnArrayOfObjectsInOrder() throws Exception {
		List<Star> stars = new Json("[{\"name\":\"1_1\",\"cstar\":10},{\"name\":\"1_2\"}]").toList(Star.class);
		assertEquals(2, stars.size());
		assertEquals("1_1", stars.get(0).name);
		assertEquals(10, stars.get(0).cstar);
		assertEquals("1_2", stars.get(1).name);
		assertEquals(0, stars.get(1).cstar);
	}

	@Test
	public void parserConvertsTileAttributeValues() {
		// The result is compared as an object, so it must be a boxed Integer equal to 5, and the
		// leading space must be accepted.
		assertEquals(5, ReflectTools.parser(" 5", Integer.class));
		// A primitive target type still gives a boxed Float.
		assertEquals(1.5f, ReflectTools.parser("1.5", float.class));
		assertEquals(true, ReflectTools.parser("true", Boolean.class));
		assertEquals("3~5", ReflectTools.parser("3~5", String.class));
		// The first constant is used, so the test holds whatever the enum's constants are.
		assertEquals(Direction.values()[0], ReflectTools.parser(Direction.values()[0].name(), Direction.class));
	}

	@Test(expected = NumberFormatException.class)
	public void parserRejectsANonNumberForANumber() {
		ReflectTools.parser("fast", Float.class);
	}

	@Test
	public void encodesNestedObjectsAndSkipsDefaults() {
		Star star = new Star();
		star.name = "2_1";
		star.astar = 3;
		String json = new Json(star).toString();
		assertTrue(json, json.contains("\"name\":\"2_1\""));
		assertTrue(json, json.contains("\"astar\":3"));
		// bstar is never set, so its default must not be written.
		assertTrue(json, !json.contains("bstar"));
	}
}
