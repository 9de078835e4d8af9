package ru.velronex.networkLib.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.HashMap;

public abstract class BaseObject_DB extends BaseObject {

	private static final long serialVersionUID = -7839539219543441826L;
	public final static String KEY_ID = "_id";

	public BaseObject_DB() {
		super();
	}

	public BaseObject_DB(Bundle b) {
		super(b);
	}

	/**
	 * восстановление данных DBObject'а из курсора
	 * 
	 * @param c
	 */
	public BaseObject_DB(Cursor c) {
		// Skips getEmptyHashMapWithKeys; the map comes entirely from the subclass's cursor reader.
		mFields = initFromCursor(c);
	}

	/**
	 * Placeholder for subclasses to hide with their own static column list; this one returns null.
	 */
	public static String[] getKeys() {
		return null;
	}

	public abstract HashMap<MapperKey, Object> initFromCursor(Cursor c);

	/**
	 * позволяет легко преобразовать объект, как наследник данного класса в
	 * запись БД
	 * 
	 * @return
	 */
	public abstract ContentValues toContentValues();
}
