/*
 * Reads typed values from org.json objects, arrays and raw JSON strings without throwing. Each
 * getter catches any exception, such as a missing key, a wrong type or a null source, and returns
 * the caller's default instead. The String overloads first parse with getJSONObject(String, null),
 * so unparsable text yields a null source whose lookup throws and falls back to the default.
 */
package ru.velronex.networkLib.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper {

	public static String getString(JSONObject from, String atKey, String defaultvalue) {
		String value = defaultvalue;
		// getString turns non-string values into text, so a stored number 5 comes back as "5"
		// rather than the default.
		try { value = from.getString(atKey); } catch (Exception e) {}
		return value;
	}

	public static String getString(String from, String atKey, String defaultvalue) {
		String value = defaultvalue;
		try {
			JSONObject source = getJSONObject(from, null);
			value = source.getString(atKey);
		} catch (Exception e) {}
		return value;
	}

	
	public static Long getLong(JSONObject from, String atKey, Long defaultvalue) {
		Long value = defaultvalue;
		try { value = from.getLong(atKey); } catch (Exception e) {}
		return value;
	}

	public static Long getLong(String from, String atKey, Long defaultvalue) {
		Long value = defaultvalue;
		try {
			JSONObject source = getJSONObject(from, null);
			value = source.getLong(atKey);
		} catch (Exception e) {}
		return value;
	}

	
	public static Integer getInt(JSONObject from, String atKey, Integer defaultvalue) {
		Integer value = defaultvalue;
		// getInt coerces numeric strings and doubles, so "7" and 7.9 both give 7, while text such
		// as "abc" falls back to the default.
		try { value = from.getInt(atKey); } catch (Exception e) {}
		return value;
	}

	public static Integer getInt(String from, String atKey, Integer defaultvalue) {
		Integer value = defaultvalue;
		try {
			JSONObject source = getJSONObject(from, null);
			value = source.getInt(atKey);
		} catch (Exception e) {}
		return value;
	}

	
	public static Double getDouble(JSONObject from, String atKey, Double defaultvalue) {
		Double value = defaultvalue;
		try { value = from.getDouble(atKey); } catch (Exception e) {}
		return value;
	}

	public static Double getDouble(String from, String atKey, Double defaultvalue) {
		Double value = defaultvalue;
		try {
			JSONObject source = getJSONObject(from, null);
			value = source.getDouble(atKey);
		} catch (Exception e) {}
		return value;
	}

	
	public static Boolean getBoolean(JSONObject from, String atKey, Boolean defaultvalue) {
		Boolean value = defaultvalue;
		try {
			String str = from.getString(atKey);
			// Only the exact strings "true" or "false" give a Boolean; any other value that is
			// present, such as "TRUE" or 1, returns null, and a missing key returns the default.
			if (str.equals("true") || str.equals("false"))
				value = Boolean.valueOf(str);
			else
				value = null;
		} catch (Exception e) {}
		return value;
	}

	public static Boolean getBoolean(String from, String atKey, Boolean defaultvalue) {
		Boolean value = defaultvalue;
		try {
			JSONObject source = getJSONObject(from, null);
			// This overload uses getBoolean, which ignores case, so "TRUE" gives true here but
			// null in the JSONObject overload.
			value = source.getBoolean(atKey);
		} catch (Exception e) {}
		return value;
	}


	public static JSONObject getJSONObject(JSONObject from, String atKey, JSONObject defaultvalue) {
		JSONObject value = defaultvalue;
		try { value = from.getJSONObject(atKey); } catch (Exception e) {}
		return value;
	}
	public static JSONArray getJSONArray(JSONObject from, String atKey, JSONArray defaultvalue) {
		JSONArray value = defaultvalue;
		try { value = from.getJSONArray(atKey); } catch (Exception e) {}
		return value;
	}

	public static String getString(JSONArray from, int atIndex, String defaultvalue) {
		String value = defaultvalue;
		try { value = from.getString(atIndex); } catch (Exception e) {}
		return value;
	}
	public static Long getLong(JSONArray from, int atIndex, Long defaultvalue) {
		Long value = defaultvalue;
		try { value = from.getLong(atIndex); } catch (Exception e) {}
		return value;
	}
	public static Integer getInt(JSONArray from, int atIndex, Integer defaultvalue) {
		Integer value = defaultvalue;
		try { value = from.getInt(atIndex); } catch (Exception e) {}
		return value;
	}
	public static Double getDouble(JSONArray from, int atIndex, Double defaultvalue) {
		Double value = defaultvalue;
		try { value = from.getDouble(atIndex); } catch (Exception e) {}
		return value;
	}
	public static Boolean getBoolean(JSONArray from, int atIndex, Boolean defaultvalue) {
		Boolean value = defaultvalue;
		try { value = from.getBoolean(atIndex); } catch (Exception e) {}
		return value;
	}
	/**
	 * These two array lookups fall back to a new empty instance instead of a caller default, so
	 * they never return null.
	 */
	public static JSONObject getJSONObject(JSONArray from, int atIndex) {
		JSONObject value;
		try { value = from.getJSONObject(atIndex); } catch (Exception e) { value = new JSONObject(); }
		return value;
	}
	public static JSONArray getJSONArray(JSONArray from, int atIndex) {
		JSONArray value;
		try { value = from.getJSONArray(atIndex); } catch (Exception e) { value = new JSONArray(); }
		return value;
	}

	
	
	/**
	 * Parses the whole string as one JSON object; null, malformed text or a top-level array all
	 * return the default.
	 */
	public static JSONObject getJSONObject(String from, JSONObject defaultValue) {
		JSONObject value = defaultValue;
		try { value = new JSONObject(from); } catch (Exception e) { }
		return value;
	}
	
	public static JSONArray getJSONArray(String from, JSONArray defaultValue) {
		JSONArray value = defaultValue;
		try { value = new JSONArray(from); } catch (Exception e) { }
		return value;
	}
	
}
