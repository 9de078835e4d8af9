/*
 * Keeps one recorded event as a database row with four string fields: _id, name, type and
 * timestamp. A new Event starts with all four keys mapped to null, so lookups by name and hasKey
 * find them before any value is set. The cursor constructor reads the same four columns by name,
 * getKeys gives that column list for queries, and toContentValues writes every field but _id.
 */
package ru.velronex.networkLib.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.HashMap;

/**
 * класс, в котором сохраняются все данные об ивентах, которые мы встретили за
 * время жизни приложения. Для регистрации открытия/закрытия Act'ивити/заход в
 * группу
 * 
 */
public final class Event extends BaseObject_DB {

	private static final long serialVersionUID = -8762732029220179706L;
	/**
	 * название события
	 */
	public static final String KEY_NAME = "name";
	/**
	 * ТИП события
	 */
	public static final String KEY_TYPE = "type";
	/**
	 * время события
	 */
	public static final String KEY_TIME = "timestamp";
	public static final String TYPE_ACTIVITY_START = "activity_start";
	public static final String TYPE_ACTIVITY_STOP = "activity_stop";
	public static final String TYPE_CAMPAIGN = "campaign";
	public static final String TYPE_EVENT = "event";

	public Event() {
		super();
	}

	public Event(Cursor c) {
		super(c);
	}

	public Event(Bundle b) {
		super(b);
	}

	@Override
	public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
		HashMap<MapperKey, Object> result = new HashMap<MapperKey, Object>();
		result.put(new MapperKey(KEY_ID), null);
		result.put(new MapperKey(KEY_NAME), null);
		result.put(new MapperKey(KEY_TYPE), null);
		result.put(new MapperKey(KEY_TIME), null);
		return result;

	}

	@Override
	public HashMap<MapperKey, Object> initFromCursor(Cursor c) {
		HashMap<MapperKey, Object> result = new HashMap<MapperKey, Object>();

		// Each column is found by name, so the cursor should be queried with the names from
		// getKeys.
		result.put(new MapperKey(KEY_ID),
				c.getString(c.getColumnIndex(KEY_ID)));
		result.put(new MapperKey(KEY_NAME),
				c.getString(c.getColumnIndex(KEY_NAME)));
		result.put(new MapperKey(KEY_TYPE),
				c.getString(c.getColumnIndex(KEY_TYPE)));
		result.put(new MapperKey(KEY_TIME),
				c.getString(c.getColumnIndex(KEY_TIME)));

		return result;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues result = new ContentValues();

		// String.valueOf turns an unset field into the text "null", not a SQL NULL.
		result.put(KEY_NAME, String.valueOf(getFieldByKey(KEY_NAME)));
		result.put(KEY_TYPE, String.valueOf(getFieldByKey(KEY_TYPE)));
		result.put(KEY_TIME, String.valueOf(getFieldByKey(KEY_TIME)));

		return result;
	}

	/**
	 * возвращает массив с ключами, для создания курсора
	 * 
	 * @return
	 */
	public static String[] getKeys() {
		return new String[] { KEY_ID, KEY_NAME, KEY_TYPE, KEY_TIME };
	}

}
