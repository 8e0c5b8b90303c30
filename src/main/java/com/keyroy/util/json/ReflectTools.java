/*
 * Reflection helpers for the json code. parser turns a text value into a field's type. getFields
 * collects the fields a class can serialize by walking up its superclasses, and opens each field
 * to reflective access.
 */
package com.keyroy.util.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectTools {

	/**
	 * 把字符串转换为指定类型的值
	 */
	public static Object parser(String s, Class<?> type) {
		// String and Object get the raw text untrimmed, so surrounding spaces survive; every other
		// type is trimmed first.
		if (type == String.class || type == Object.class)
			return s;
		s = s.trim();
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(s);
		if (type == Float.class || type == float.class)
			return Float.valueOf(s);
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(s);
		if (type == Double.class || type == double.class)
			return Double.valueOf(s);
		if (type == Long.class || type == long.class)
			return Long.valueOf(s);
		if (type == Short.class || type == short.class)
			return Short.valueOf(s);
		if (type == Byte.class || type == byte.class)
			return Byte.valueOf(s);
		// Only the first character is kept, e.g. "abc" gives 'a'; empty text throws.
		if (type == Character.class || type == char.class)
			return s.charAt(0);
		// Enum constants match by exact name; an unknown name throws IllegalArgumentException.
		if (type.isEnum())
			return Enum.valueOf(type.asSubclass(Enum.class), s);
		throw new IllegalArgumentException("can't parse " + type.getName());
	}

	/**
	 * 可以序列化的字段：自己和父类声明的非final字段（包括static），名字不含'$'
	 */
	static List<Field> getFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// The subclass's fields come first, then each superclass in turn, stopping before Object.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isFinal(field.getModifiers()) || field.getName().contains("$"))
					continue;
				// Opened here so later reads and writes also work on private fields.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
