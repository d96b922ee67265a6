/*
 * Converts recursively between trees of HashMap and ArrayList and trees of org.json JSONObject and
 * JSONArray. Each method calls itself or its partner for nested containers, so a map holding a
 * list holding a map is converted at every depth. The three methods with try blocks return null
 * when a ParseRuntimeError is caught, while toMap lets any exception reach its caller.
 */
package net.fensaria.islandtv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Simple utility class for converting between JSON objects and collections.
 */
public class JsonConverter {

	/*
	 * Converts an ArrayList to JSONArray
	 */
	public static JSONArray toJsonArray(ArrayList list) throws JSONException {
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				Object value = list.get(i);
				// Null elements are dropped, so the list [1, null, 2] becomes a two-element array
				// and later indexes shift down by one.
				if (value != null) {
					if (value instanceof HashMap) {
						value = toJsonObject((HashMap) value);
					} else if (value instanceof ArrayList) {
						value = toJsonArray((ArrayList) value);
					}
					jsonArray.put(value);
				}
			}
			return jsonArray;
		} catch (ParseRuntimeError e) {
			return null;
		}
	}

	/**
	 * Nested JSON containers become ArrayList or HashMap, and every other leaf ends up as a
	 * Boolean, Integer, Double or String.
	 */
	public static ArrayList toList(JSONArray array) throws JSONException {
		try {
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				Object value = array.get(i);
				if (value instanceof JSONObject) {
					value = toMap((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = toList((JSONArray) value);
				} else if (!(value instanceof Boolean || value instanceof Integer
						|| value instanceof Double || value instanceof String)) {
					// For example, a Long 7 becomes the String "7", and JSONObject.NULL becomes
					// "null".
					value = value.toString();
				}
				list.add(value);
			}
			return list;
		} catch (ParseRuntimeError e) {
			return null;
		}
	}

	public static JSONObject toJsonObject(HashMap map) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject();
			for (Object key : map.keySet()) {
				// A key that is not a String throws ClassCastException, which the catch below does
				// not handle.
				String k = (String) key;
				Object value = map.get(k);
				if (value instanceof HashMap) {
					value = toJsonObject((HashMap) value);
				} else if (value instanceof ArrayList) {
					value = toJsonArray((ArrayList) value);
				}
				// Unlike toJsonArray, a null value is not skipped here but passed on to put.
				jsonObject.put(k, value);
			}
			return jsonObject;
		} catch (ParseRuntimeError e) {
			return null;
		}
	}

	/**
	 * Applies the same leaf rules as toList, but with no try block, so failures reach the caller
	 * instead of becoming null.
	 */
	public static HashMap toMap(JSONObject object) throws JSONException {
		HashMap map = new HashMap();
		Iterator i = object.keys();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object value = object.get(key);
			if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			} else if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (!(value instanceof Boolean || value instanceof Integer
					|| value instanceof Double || value instanceof String)) {
				value = value.toString();
			}
			map.put(key, value);
		}
		return map;
	}

}
