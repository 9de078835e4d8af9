package ru.velronex.networkLib.model;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * класс, описывающий объекты, получаемые с сервера
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseObject implements Serializable {

	/**
	 * Fields live in a map keyed by MapperKey; subclasses declare the expected keys through
	 * getEmptyHashMapWithKeys.
	 */
	private static final long serialVersionUID = 2918162515694710016L;

	public static final String KEY_SERVER_ID = "id";
	public static final String KEY_RESTORABLE = "restorable";

	protected HashMap<MapperKey, Object> mFields;

	public BaseObject() {
		// Virtual call from the constructor: a subclass override runs before the subclass's own
		// fields are set up.
		mFields = getEmptyHashMapWithKeys();
	}

	/**
	 * По этому хэшмапу мапится объект
	 * 
	 * @return HashMap<MapperKey, Object>
	 */
	public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
		return new HashMap<MapperKey, Object>();
	}

	@SuppressWarnings("unchecked")
	public BaseObject(Bundle params) {
		// Restores a map stored by toBundle; if the Bundle has no such entry, mFields is null and
		// most methods then throw.
		mFields = (HashMap<MapperKey, Object>) params
				.getSerializable(KEY_RESTORABLE);
	}

	/**
	 * возвращает значение поля по строковому ключу, сравнение идёт по строке,
	 * независимо от MapperKey
	 * 
	 * @param key
	 *            строковый ключ поля
	 * @return значение поля с этим ключом
	 */
	public Object getFieldByKey(String key) {
		// MapperKey does not override equals, so lookup compares key strings; a plain map get
		// would only match the same instance.
		Set<MapperKey> set = mFields.keySet();
		Iterator<MapperKey> iterator = set.iterator();

		while (iterator.hasNext()) {
			MapperKey setKey = iterator.next();

			if (setKey.getKey().equals(key)) {
				return mFields.get(setKey);
			}
		}
		// Reached only when no key matches; a String never equals a MapperKey, so this returns
		// null.
		return mFields.get(key);
	}

	public void setFields(HashMap<MapperKey, Object> fields) {
		mFields = fields;
	}

	public void setFieldByKey(String key, Object value) {
		setFieldByKey(key, MapperKey.FieldType.KEY_TYPE_SIMPLE, value);
	}

	public void setFieldByKey(String key, MapperKey.FieldType type, Object value) {
		Set<MapperKey> set = mFields.keySet();
		Iterator<MapperKey> iterator = set.iterator();

		while (iterator.hasNext()) {
			MapperKey mapperKey = iterator.next();

			// An existing key keeps its original MapperKey and type; the type argument applies
			// only to new keys.
			if (mapperKey.getKey().equals(key)) {
				mFields.put(mapperKey, value);
				return;
			}
		}
		// если поле с таким ключом не нашлось, добавим новое
		mFields.put(new MapperKey(key, type), value);
	}

	public HashMap<MapperKey, Object> getFields() {
		return mFields;
	}

	/**
	 * Сохраняет всю информацию для дальнейшего восстановления БД-объекта
	 * 
	 * @return
	 */
	public Bundle toBundle() {
		Bundle result = new Bundle();
		result.putSerializable(KEY_RESTORABLE, mFields);
		return result;
	}

	public Bundle toRequestBundle() {
		Bundle b = new Bundle();
		Set<MapperKey> keys = mFields.keySet();
		Iterator<MapperKey> iter = keys.iterator();
		while (iter.hasNext()) {
			MapperKey key = iter.next();
			// Nested BaseObjects become nested Bundles; all other non-null values are sent as
			// strings, and null fields are left out.
			Object value = getFieldByKey(key.getKey());

			if (value != null) {
				if (value instanceof BaseObject) {
					// nested object
					b.putBundle(key.getKey(),
							((BaseObject) value).toRequestBundle());
				} else {
					b.putString(key.getKey(), String.valueOf(getFieldByKey(key
							.getKey())));
				}
			}
		}
		return b;
	}

	public Double getDoubleByKey(String key) {
		// Throws NumberFormatException for a missing key, because the value becomes the string
		// "null".
		return Double.valueOf(String.valueOf(getFieldByKey(key)));
	}

	public Long getLongByKey(String key) {
		return Long.valueOf(String.valueOf(getFieldByKey(key)));
	}

	/**
	 * проверка - содержит ли объект запись с таким ключом, который выполняет
	 * сравнение по строке
	 * 
	 * @param key
	 *            проверяемый ключ
	 * @return true - содержит, иначе false
	 */
	public boolean hasKey(final String key) {
		if (mFields != null) {
			Iterator<MapperKey> iter = mFields.keySet().iterator();
			while (iter.hasNext()) {
				String realKey = iter.next().getKey();

				if (realKey.equals(key)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		String result = "";

		Set<MapperKey> keySet = mFields.keySet();
		Iterator<MapperKey> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			MapperKey key = iterator.next();
			result += "\"" + key.getKey() + "\"=\"" + mFields.get(key) + "\", ";
		}

		return "[" + result + "]";
	}

}
