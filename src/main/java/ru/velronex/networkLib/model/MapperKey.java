/*
 * Names one mapped field and says how FieldsSetter turns its JSON value into a Java value: SIMPLE
 * as text, ARRAY as a string list, CLASS as a nested object and ARRAY_CLASS as a list, both built
 * from the class held here.
 */
package ru.velronex.networkLib.model;

import java.io.Serializable;

/**
 * класс ключа для маппера
 * 
 */
public class MapperKey implements Serializable {

	private static final long serialVersionUID = 1767624003404121338L;

	public enum FieldType {
		KEY_TYPE_SIMPLE, KEY_TYPE_ARRAY, KEY_TYPE_ARRAY_CLASS, KEY_TYPE_OBJECT, KEY_TYPE_CLASS,
	}

	// тип данных, ассоциированных с этим ключом
	private FieldType mType = FieldType.KEY_TYPE_SIMPLE;

	/**
	 * equals and hashCode are not overridden, so a HashMap finds a key only by the same instance,
	 * which is why lookups by name scan the keys.
	 */
	private String mKey = "";

	private Class<?> mClassToCreate = null;

	public MapperKey(String key, FieldType type, Class<?> classToCreate) {
		this.mKey = key;
		this.mType = type;
		this.mClassToCreate = classToCreate;
	}

	public MapperKey(String key) {
		this(key, FieldType.KEY_TYPE_SIMPLE, null);
	}

	public MapperKey(String key, FieldType type) {
		this(key, type, null);
	}

	public FieldType getType() {
		return this.mType;
	}

	public String getKey() {
		return mKey;
	}

	public Class<?> getFieldClass() {
		return mClassToCreate;
	}

}
