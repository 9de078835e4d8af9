package ru.velronex.networkLib.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * класс-помощник для преобразования json'а в обычный объект
 * 
 */
public class FieldsSetter {

	/**
	 * преобразует json-объект в обычный, но возвращает его как obj (BaseObject)
	 * 
	 * @param classToCreate
	 *            класс, в который будет смаплен обобщённый объект
	 * @param json
	 *            json представление
	 * @return
	 */
	public static BaseObject mapJson(final Class<?> classToCreate,
			final String json) {
		// Parse errors are printed and give null, as does JSON with no fields; callers must handle
		// null.
		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = null;
		
		try {

			node = mapper.readTree(json);

		} catch (Exception e) {
			e.printStackTrace();
		}

		BaseObject object = null;

		// если нечего мапить, то просто вернём null
		if (node != null) {
			Iterator<Map.Entry<String, JsonNode>> fields = node.fields();

			object = mapJson(classToCreate, fields);
		}

		return object;
	}

	/**
	 * мапит json-объект в объект класса classTocreate, если где-то встретились
	 * вложенные массивы json-объектов с каким-то именем, то они будут обязаны
	 * быть добавлены в соотвествующий HashMap с KEY_ARRAY_CLASS_На
	 * соответствующий класс
	 * 
	 * @param classTocreate
	 * @param fields
	 * @return
	 */
	private static BaseObject mapJson(final Class<?> classTocreate,
			final Iterator<Map.Entry<String, JsonNode>> fields) {

		// classTocreate needs a no-arg constructor and must extend BaseObject; otherwise getObject
		// returns null and the next line throws.
		BaseObject object = getObject(classTocreate);

		Set<MapperKey> set = object.getFields().keySet(); // получаем ключи

		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			String nKey = field.getKey(); // текущий ключ

			// проверим, есть ли такой ключ в поддерживаемых мапперах

			if (object.hasKey(nKey)) {
				// только если такой существует в маппере
				MapperKey key = getKey(set, nKey); // получим его

				JsonNode value = field.getValue(); // получим объект, ему
													// соответствует

				if (key.getType() == MapperKey.FieldType.KEY_TYPE_CLASS) {

					BaseObject o = mapJson(key.getFieldClass(),
							field.getValue().fields());
					object.getFields().put(key, o);

				} else if (key.getType() == MapperKey.FieldType.KEY_TYPE_ARRAY_CLASS) {
					ArrayList<BaseObject> result = mapJsonArray(
							key.getFieldClass(), field.getValue().elements());

					object.getFields().put(key, result);

				} else if (key.getType() == MapperKey.FieldType.KEY_TYPE_ARRAY) {
					// our array of strings
					ArrayList<String> result = mapJsonStringArray(field
							.getValue().elements());
					object.getFields().put(key, result);

				} else if (key.getType() == MapperKey.FieldType.KEY_TYPE_SIMPLE) {
					object.getFields().put(key, value.isNull() ? null : value.asText());
				}
			} // пока поведение когда ключа нет, не определено
		}

		return object;
	}

	/**
	 * Gives the matching key, or the last key looked at if none matches; callers check hasKey
	 * first.
	 */
	private static MapperKey getKey(final Set<MapperKey> keys, String key) {
		Iterator<MapperKey> iter = keys.iterator();
		MapperKey result = null;
		while (iter.hasNext()) {
			result = iter.next();
			if (result.getKey().equals(key)) {
				break;
			}
		}
		return result;
	}

	/**
	 * создаёт массив объектов классов классToCreate, для которых установлены
	 * поля в соответствии с json-массивом
	 * 
	 * @param classToCreate
	 *            класс, объекты которого должны быть созданы
	 * @param json
	 *            json представление
	 * @return
	 */
	public static ArrayList<BaseObject> mapJsonArray(Class<?> classToCreate,
			final String json) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = null;
		try {
			node = mapper.readTree(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<BaseObject> list;
		// если нечего мапить, то просто вернём пустой список
		if (node != null) {
			Iterator<JsonNode> fields = node.elements();
			list = mapJsonArray(classToCreate, fields);
		} else {
			list = new ArrayList<BaseObject>();
		}

		return list;
	}

	private static ArrayList<BaseObject> mapJsonArray(Class<?> classToCreate,
			final Iterator<JsonNode> fields) {

		ArrayList<BaseObject> result = new ArrayList<BaseObject>();

		try {
			while (fields.hasNext()) {
				JsonNode field = fields.next();

				// A non-object element has no fields, so it becomes an object with only its
				// declared defaults.
				BaseObject object = mapJson(classToCreate, field.fields());

				result.add(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private static ArrayList<String> mapJsonStringArray(
			final Iterator<JsonNode> fields) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			while (fields.hasNext()) {
				JsonNode field = fields.next();
				result.add(field.asText());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * возвращает пустой объект класса classToCreate
	 * 
	 * @param classToCreate
	 *            класс, к которому преобразуется пустой объект
	 * @return BaseObject, являющийся объектом класса classToCreate, а также
	 *         null, если при попытке создать объект, произошла ошибка
	 */
	private static BaseObject getObject(Class<?> classToCreate) {
		BaseObject object;
		try {
			Constructor<?> constructor = classToCreate
					.getDeclaredConstructor();
			object = (BaseObject) constructor.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
}
