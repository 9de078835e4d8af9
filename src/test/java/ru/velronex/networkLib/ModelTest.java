/*
 * Checks the BaseObject model layer: JSON mapped into declared keys only, a round trip through a
 * Bundle written to and read from a Parcel, the request-bundle form with nested objects, and an
 * Event written to an in-memory SQLite table and read back by cursor.
 */
package ru.velronex.networkLib;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import android.text.TextUtils;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ru.velronex.networkLib.model.*;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	/**
	 * A test model declaring four keys: a plain value, a nested Item, a list of Items and a plain
	 * list. Its Bundle constructor is the one the round trip calls.
	 */
	public static class Item extends BaseObject {
		public Item() {}
		public Item(Bundle b) { super(b); }
		@Override public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
			HashMap<MapperKey, Object> m = new HashMap<>();
			m.put(new MapperKey("name"), null);
			m.put(new MapperKey("child", MapperKey.FieldType.KEY_TYPE_CLASS, Item.class), null);
			m.put(new MapperKey("kids", MapperKey.FieldType.KEY_TYPE_ARRAY_CLASS, Item.class), null);
			m.put(new MapperKey("tags", MapperKey.FieldType.KEY_TYPE_ARRAY), null);
			return m;
		}
	}

	@Test public void jsonToObjectsBundleAndRequestBundle() {
		// junk is not declared, so mapping drops it, while name holds the number 5.
		BaseObject o = FieldsSetter.mapJson(Item.class, "{\"name\":5,\"junk\":1,\"child\":{\"name\":\"c\"},"
				+ "\"kids\":[{\"name\":\"k1\"},{\"name\":\"k2\"}],\"tags\":[\"x\",\"y\"]}");
		assertFalse(o.hasKey("junk"));
		assertEquals(Arrays.asList("x", "y"), o.getFieldByKey("tags"));
		// Writing the Bundle to a Parcel and reading it back sends it through real serialization
		// instead of reusing the same object.
		Parcel p = Parcel.obtain();
		p.writeBundle(o.toBundle());
		p.setDataPosition(0);
		Item r = new Item(p.readBundle(Item.class.getClassLoader()));
		// After the round trip, the number comes back as the string "5".
		assertEquals("5", r.getFieldByKey("name"));
		assertEquals("k2", ((BaseObject) ((List<?>) r.getFieldByKey("kids")).get(1)).getFieldByKey("name"));
		Bundle b = r.toRequestBundle();
		assertEquals("5", b.getString("name"));
		// In the request form, the nested child becomes a Bundle of its own.
		assertEquals("c", b.getBundle("child").getString("name"));
	}

	@Test public void eventToAndFromDatabaseRow() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		String[] k = Event.getKeys();
		// The first key becomes an INTEGER PRIMARY KEY, so SQLite gives the first row id 1; the
		// other columns are untyped.
		db.execSQL("CREATE TABLE ev(" + k[0] + " INTEGER PRIMARY KEY," + TextUtils.join(",", Arrays.copyOfRange(k, 1, k.length)) + ")");
		Event e = new Event();
		e.setFieldByKey(Event.KEY_NAME, "open");
		e.setFieldByKey(Event.KEY_TYPE, Event.TYPE_ACTIVITY_START);
		e.setFieldByKey(Event.KEY_TIME, "100");
		db.insert("ev", null, e.toContentValues());
		// Reads the row back by type, with every key as a column in getKeys order.
		Cursor c = db.query("ev", k, Event.KEY_TYPE + "=?", new String[] { Event.TYPE_ACTIVITY_START }, null, null, null);
		assertTrue(c.moveToFirst());
		Event r = new Event(c);
		assertEquals("1", r.getFieldByKey(Event.KEY_ID));
		assertEquals("open", r.getFieldByKey(Event.KEY_NAME));
		assertEquals("100", r.getFieldByKey(Event.KEY_TIME));
	}
}
