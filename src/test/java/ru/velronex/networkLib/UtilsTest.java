/*
 * Exercises the network library's helpers under Robolectric, each through the shared application
 * context: server error texts, the connectivity listener feeding the failed-request queue,
 * broadcast notifications, lenient JSON readers, hex and reversible string encoding, token storage
 * and the logger switch. The listener test builds its network state by hand on the shadow
 * ConnectivityManager, then flips the wifi entry to see queued requests replayed.
 */
package ru.velronex.networkLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.Bundle;
import android.preference.PreferenceManager;
import java.net.SocketTimeoutException;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import ru.velronex.cloudteam_networklibrary.R;
import ru.velronex.networkLib.internet.ExceptionManager;
import ru.velronex.networkLib.oauth.Generator;
import ru.velronex.networkLib.utils.*;
import ru.velronex.networkLib.utils.json.JSONHelper;
import ru.velronex.networkLib.utils.log.Logger;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	Context c = RuntimeEnvironment.getApplication();

	@Test public void exceptionTexts() {
		ExceptionManager m = ExceptionManager.getInstance();
		// A field error with a known message maps to a string resource. The next case shows that
		// unknown ones are joined as "field message" pairs separated by ", ", and text that is not
		// JSON gets the generic message.
		assertEquals(c.getString(R.string.error_email_already_taken), m.createLocalizedError(c, "{\"email\":[\"is taken\"]}"));
		assertEquals("email is invalid, name can't be blank",
				m.createLocalizedError(c, "{\"email\":[\"is invalid\"],\"name\":[\"can't be blank\"]}"));
		assertEquals("Something went wrong", m.createLocalizedError(c, "oops"));
		// A timeout counts as a connection problem and any other exception gets the generic text,
		// while a null exception gives null rather than a message.
		assertEquals(c.getString(R.string.error_internet_connection), m.onException(c, new SocketTimeoutException()));
		assertEquals("Something went wrong", m.onException(c, new IllegalStateException()));
		assertNull(m.onException(c, null));
	}

	@Test public void listenerReplaysQueueWhenConnectedAndBroadcasts() throws Exception {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = null;
		// Both types start disconnected; after the loop wifi refers to the WIFI entry, the last
		// one built.
		for (int t : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, NetworkInfo.State.DISCONNECTED);
			// the shadow leaves the type name, which the listener reads, unset
			ReflectionHelpers.setField(wifi, "mTypeName", t == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			cm.setNetworkInfo(t, wifi);
		}
		assertFalse(Helper_NetworkListener.isConnectedToInternet(c));
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		AtomicInteger runs = new AtomicInteger();
		Helper_FailRequestQueue q = new Helper_FailRequestQueue(c);
		q.add(runs::incrementAndGet);
		Helper_NetworkListener l = new Helper_NetworkListener(c);
		l.addObserver(q);
		l.startListen();
		// The replay is polled for, up to 500 × 10 ms = 5 s, and the listener is cancelled before
		// asserting so no later update runs the queue again.
		for (int i = 0; i < 500 && runs.get() == 0; i++) Thread.sleep(10);
		l.cancel();
		assertEquals(1, runs.get());
		// a replayed request that queues again, and one skipped as the connection drops, wait for the next update
		NetworkInfo w = wifi;
		// Trace: the first updateStatus runs this request, which queues a third one and
		// disconnects, so the second is skipped and runs stays 1. After reconnecting, the second
		// updateStatus runs both waiting requests and runs reaches 3.
		q.add(() -> { q.add(runs::incrementAndGet); shadowOf(w).setConnectionStatus(NetworkInfo.State.DISCONNECTED); });
		q.add(runs::incrementAndGet);
		q.updateStatus();
		shadowOf(w).setConnectionStatus(NetworkInfo.State.CONNECTED);
		q.updateStatus();
		assertEquals(3, runs.get());
		Bundle b = new Bundle();
		b.putString("k", "v");
		// The notification name becomes the broadcast action and the bundle becomes its extras;
		// Robolectric records the intent on the application shadow.
		BaseNotificationManager.sendNotification(c, "note", b);
		List<Intent> sent = shadowOf((android.app.Application) c).getBroadcastIntents();
		assertEquals("note", sent.get(0).getAction());
		assertEquals("v", sent.get(0).getStringExtra("k"));
	}

	@Test public void helpers() throws Exception {
		assertEquals("v", JSONHelper.getString("{\"k\":\"v\"}", "k", "d"));
		assertEquals("d", JSONHelper.getString("no json", "k", "d"));
		assertEquals(Integer.valueOf(3), JSONHelper.getInt(new JSONObject("{\"n\":\"3\"}"), "n", 0));
		// A number written as a string is parsed, but "yes" is not a boolean and yields null
		// instead of the default; a non-object array element reads as an empty object.
		assertNull(JSONHelper.getBoolean(new JSONObject("{\"b\":\"yes\"}"), "b", true));
		assertEquals(0, JSONHelper.getJSONObject(new JSONArray("[1]"), 0).length());
		byte[] raw = { 0x0f, (byte) 0xa0 };
		// Bytes 0x0f, 0xa0 give "0FA0" from getHexStr and "0fa0" from getHexString.
		assertEquals("0FA0", Generator.getHexStr(raw));
		assertEquals("0fa0", Generator.getHexString(raw));
		String enc = Generator.simpleEncode("secret", "key");
		assertNotEquals("secret", enc);
		assertEquals("secret", Generator.simpleDecode(enc, "key"));
		// The byte form round-trips with a null key on encoding and an empty key on decoding.
		assertArrayEquals(raw, Generator.simpleDecode(Generator.simpleEncode(raw, null), ""));
		assertNull(Utils.getToken(c));
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString(Utils.TOKEN_SERVER, "t").commit();
		assertEquals("t", Utils.getToken(c));
		// Until enableLog is called, Logger writes nothing under its LOG tag.
		Logger.w("quiet");
		assertTrue(ShadowLog.getLogsForTag("LOG").isEmpty());
		Logger.enableLog();
		Logger.w("loud");
		assertEquals("loud", ShadowLog.getLogsForTag("LOG").get(0).msg);
	}
}
