/*
 * Converts between objects and libGDX JsonValue trees by reflection. Encoding walks the object
 * graph: strings, boxed primitives and enums become scalars, arrays and Iterables become JSON
 * arrays, Maps become objects keyed by String.valueOf, other java.* types become their toString,
 * and any other class becomes an object of its fields. An object already on the current path
 * encodes as null, which stops cycles. Decoding builds each object with its no-argument
 * constructor and fills fields whose names appear, using each field's generic type for arrays,
 * lists and maps.
 */
package com.keyroy.util.json;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonValue.ValueType;
import com.badlogic.gdx.utils.JsonWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象和json互相转换：对象的非final字段（包括static字段）按名字读写，
 * 默认值（0、false、null）不写入，除非字段有@JsonAn(showDefault = true)
 */
public class Json {
	/**
	 * Parsed or encoded tree; toString serializes it.
	 */
	private final JsonValue value;

	public Json(String text) {
		// Parse errors from JsonReader reach the caller.
		value = new JsonReader().parse(text);
	}

	public Json(Object object) {
		// Identity map, so two equal but distinct objects are both encoded.
		value = encode(object, new IdentityHashMap<Object, Boolean>());
	}

	public <T> T toObject(Class<T> type) throws Exception {
		return toObject(value, type);
	}

	public <T> List<T> toList(Class<T> type) throws Exception {
		List<T> list = new ArrayList<T>(value.size);
		// Each child of the root becomes one element, decoded into the given type.
		for (JsonValue child = value.child; child != null; child = child.next)
			list.add(toObject(child, type));
		return list;
	}

	@Override
	public String toString() {
		// Standard JSON output, with names and strings quoted.
		return value.toJson(JsonWriter.OutputType.json);
	}

	private static JsonValue encode(Object object, IdentityHashMap<Object, Boolean> parents) {
		if (object == null)
			return new JsonValue(ValueType.nullValue);
		if (object instanceof String || object instanceof Character || object instanceof Enum)
			return new JsonValue(object.toString());
		if (object instanceof Boolean)
			return new JsonValue((Boolean) object);
		// Floats and doubles stay decimals; other Numbers become longs, so a BigDecimal 1.5
		// encodes as 1.
		if (object instanceof Float || object instanceof Double)
			return new JsonValue(((Number) object).doubleValue());
		if (object instanceof Number)
			return new JsonValue(((Number) object).longValue());
		// Checked only after scalars, so boxed values shared through caching are never taken for
		// cycles.
		if (parents.containsKey(object))
			return new JsonValue(ValueType.nullValue);
		// Marks the object as on the current path; removing it at the end lets shared but acyclic
		// references encode in full each time.
		parents.put(object, true);
		JsonValue json;
		if (object.getClass().isArray()) {
			json = new JsonValue(ValueType.array);
			for (int i = 0; i < Array.getLength(object); i++)
				json.addChild(encode(Array.get(object, i), parents));
		} else if (object instanceof Iterable) {
			json = new JsonValue(ValueType.array);
			for (Object item : (Iterable<?>) object)
				json.addChild(encode(item, parents));
		} else if (object instanceof Map) {
			json = new JsonValue(ValueType.object);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet())
				json.addChild(String.valueOf(entry.getKey()), encode(entry.getValue(), parents));
		} else if (object.getClass().getName().startsWith("java.")) {
			json = new JsonValue(object.toString());
		} else {
			json = new JsonValue(ValueType.object);
			for (Field field : ReflectTools.getFields(object.getClass())) {
				Object fieldValue;
				try {
					fieldValue = field.get(object);
				} catch (Exception e) {
					// Fields that cannot be read are skipped silently.
					continue;
				}
				JsonAn an = field.getAnnotation(JsonAn.class);
				// E.g. an int field of 0, a false flag or a null reference is left out unless
				// showDefault is true; empty strings and empty collections are still written.
				if (isDefault(fieldValue) && (an == null || !an.showDefault()))
					continue;
				json.addChild(field.getName(), encode(fieldValue, parents));
			}
		}
		parents.remove(object);
		return json;
	}

	private static boolean isDefault(Object value) {
		if (value == null)
			return true;
		// Compared as double, so 0.0 and -0.0 both count as default.
		if (value instanceof Number)
			return ((Number) value).doubleValue() == 0;
		if (value instanceof Boolean)
			return !((Boolean) value);
		if (value instanceof Character)
			return (Character) value == 0;
		return false;
	}

	private static <T> T toObject(JsonValue json, Class<T> type) throws Exception {
		// Needs a no-argument constructor, private allowed; without one, NoSuchMethodException
		// reaches the caller.
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		T object = constructor.newInstance();
		for (Field field : ReflectTools.getFields(type)) {
			JsonValue child = json.get(field.getName());
			// Fields absent from the JSON keep what the constructor set; a JSON null sets null,
			// which throws for a primitive field.
			if (child != null)
				field.set(object, decode(child, field.getGenericType()));
		}
		return object;
	}

	private static Object decode(JsonValue json, Type type) throws Exception {
		if (json.isNull())
			return null;
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		if (json.isArray()) {
			// Java arrays are sized from the JSON array and filled element by element.
			if (raw.isArray()) {
				Object array = Array.newInstance(raw.getComponentType(), json.size);
				int i = 0;
				for (JsonValue child = json.child; child != null; child = child.next)
					Array.set(array, i++, decode(child, raw.getComponentType()));
				return array;
			}
			// Any other array target gets an ArrayList, so the field must be typed List,
			// Collection, Iterable or Object.
			List<Object> list = new ArrayList<Object>(json.size);
			for (JsonValue child = json.child; child != null; child = child.next)
				list.add(decode(child, typeArgument(type, 0)));
			return list;
		}
		if (json.isObject()) {
			// Non-map targets become nested objects through their no-argument constructor.
			if (!Map.class.isAssignableFrom(raw))
				return toObject(json, raw);
			Map<String, Object> map = new HashMap<String, Object>();
			for (JsonValue child = json.child; child != null; child = child.next)
				map.put(child.name, decode(child, typeArgument(type, 1)));
			return map;
		}
		// Scalars are read as text and converted to the raw target type by ReflectTools.parser.
		return ReflectTools.parser(json.asString(), raw);
	}

	private static Type typeArgument(Type type, int index) {
		// E.g. List<String> at index 0 gives String, and Map<String, Integer> at index 1 gives
		// Integer; raw types fall back to Object.
		if (type instanceof ParameterizedType)
			return ((ParameterizedType) type).getActualTypeArguments()[index];
		return Object.class;
	}
}
