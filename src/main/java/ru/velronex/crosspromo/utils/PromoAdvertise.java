/*
 * Holds one promoted app as a BaseObject record. getEmptyHashMapWithKeys adds the available,
 * image, name, server id and package keys to the base key map, each set to null at first. The
 * activity maps the JSON array reply into objects of this class and reads the package key both to
 * filter out itself and to build store links. The Bundle constructor restores a record from saved
 * state through the base class.
 */
package ru.velronex.crosspromo.utils;

import android.os.Bundle;

import java.util.HashMap;

import ru.velronex.networkLib.model.BaseObject;
import ru.velronex.networkLib.model.MapperKey;

public class PromoAdvertise extends BaseObject {

	private static final long serialVersionUID = 3598531732605342890L;
	public static final String KEY_AVAILABLE = "available";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_NAME = "name";
	public static final String KEY_PACKAGE = "package";

	@Override
	public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
		final HashMap<MapperKey, Object> result = super
				.getEmptyHashMapWithKeys();
		result.put(new MapperKey(KEY_AVAILABLE), null);
		result.put(new MapperKey(KEY_IMAGE), null);
		result.put(new MapperKey(KEY_NAME), null);
		result.put(new MapperKey(KEY_SERVER_ID), null);
		result.put(new MapperKey(KEY_PACKAGE), null);
		return result;
	}

	public PromoAdvertise() {
		super();
	}

	public PromoAdvertise(final Bundle savedState) {
		super(savedState);
	}

}
