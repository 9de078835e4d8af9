/*
 * Drives RequestBuilder end to end against a local JDK HttpServer on a free port. Each test sets
 * the canned reply through static fields, runs a request through go, and checks what the server
 * recorded and what reached the callback. The tests cover every HTTP method with bodies, gzip and
 * cookies, progress dialogs and retained tasks, status handling, cache revalidation and offline
 * use, OAuth HMAC-SHA1 signatures, and the JSON and multipart mappers. Requests complete while the
 * test idles the main looper and waits for a result or a failure.
 */
package ru.velronex.networkLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.velronex.networkLib.internet.InternetClient.HttpMethod.*;

import android.app.*;
import android.content.Context;
import android.os.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import ru.velronex.cloudteam_networklibrary.R;
import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.internet.request_builder.*;
import ru.velronex.networkLib.model.Event;
import ru.velronex.networkLib.model.mapper.*;
import ru.velronex.networkLib.oauth.Authorization;
import ru.velronex.networkLib.oauth.Base_Authentication;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	/**
	 * Static so that B's overrides and the server handler can reach them; the volatile ones are
	 * written on the server thread and read by the test thread.
	 */
	static HttpServer srv;
	static Base_Mapper mapper;
	static volatile String method, body, date;
	static volatile Headers hdrs;
	/**
	 * The reply settings, reset by up before each test.
	 */
	static int code;
	static String out;
	static boolean gzip;
	static Map<String, String> rh = new HashMap<>();
	Activity act;
	Response res;
	String err;
	/**
	 * Keeps the last result or failure message; go clears both before each request.
	 */
	RequestBuilder.RequestCallback cb = new RequestBuilder.RequestCallback() {
		public void onComplete(Response r) { res = r; }
		public void onFailed(Exception e, String m) { err = m; }
	};

	static final Base_Authentication AUTH = new Base_Authentication() {
		public String getConsumerKey() { return "ck"; }
		public String getConsumerSecret() { return "cs"; }
	};

	/**
	 * A builder aimed at the local server's port, using the static mapper, token "tk", secret
	 * "ts", consumer key "ck" and consumer secret "cs".
	 */
	public static class B extends RequestBuilder {
		B(Context c, InternetClient.HttpMethod m, RequestCallback cb) { super(c, m, cb); }
		@Override public String getServerAddres() { return "http://127.0.0.1:" + srv.getAddress().getPort() + "/"; }
		@Override protected void initMapper() { mMapper = mapper; }
		@Override protected void getTokenSecret() { mToken = "tk"; mSecret = "ts"; }
		@Override protected void initAuthentication() { mAuth = AUTH; }
	}

	public static class Loader extends Dialog {
		public Loader(Context c) { super(c); }
	}

	@Before public void up() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		mapper = new JsonMapper(); code = 200; out = "ok"; gzip = false; rh.clear();
		srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the method, headers and body of each request, then sends out, gzipped when
		// asked, with the extra headers from rh.
		srv.createContext("/", x -> {
			method = x.getRequestMethod(); hdrs = x.getRequestHeaders();
			body = new String(x.getRequestBody().readAllBytes(), "UTF-8");
			byte[] b = out.getBytes("UTF-8");
			if (gzip) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				try (GZIPOutputStream g = new GZIPOutputStream(bo)) { g.write(b); }
				b = bo.toByteArray();
				x.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			rh.forEach(x.getResponseHeaders()::add);
			// A 304 goes out with length -1, meaning no body.
			x.sendResponseHeaders(code, code == 304 ? -1 : b.length);
			// Read after the headers are sent, once the server has added its Date header.
			date = x.getResponseHeaders().getFirst("Date");
			if (code != 304) x.getResponseBody().write(b);
			x.close();
		});
		srv.start();
	}

	@After public void down() { srv.stop(0); }

	B b(InternetClient.HttpMethod m) {
		B b = new B(act, m, cb);
		b.setUri("r");
		return b;
	}

	void go(B b, Bundle p, boolean dialog) throws Exception {
		res = null; err = null;
		b.buildTask(dialog);
		b.executeTask(p);
		// Waits up to 1000 rounds of 10 ms, about 10 s, and stops early once the callback has
		// fired.
		await(1000);
	}

	void await(int n) throws Exception {
		for (int i = 0; i < n && res == null && err == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test public void methodsCarryBodiesGzipCookiesAndDialog() throws Exception {
		Bundle p = new Bundle();
		p.putString("a", "1");
		gzip = true;
		rh.put("Set-Cookie", "sid=42");
		for (InternetClient.HttpMethod m : InternetClient.HttpMethod.values()) {
			out = m.name() + "\nok";
			go(b(m), p, true);
			// Enum names are "METHOD_" plus the verb, so this confirms that the server saw the
			// matching verb and that the gzipped reply was decoded.
			assertEquals("METHOD_" + method + "\nok", res.getResult());
			// GET and DELETE send no body; the other methods send the parameters as JSON, with the
			// string "1" sent as the number 1.
			assertEquals(m == METHOD_GET || m == METHOD_DELETE ? "" : "{\"a\":1}", body);
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			// The progress dialog was created and is dismissed once the request ends.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// hdrs holds the last request's headers, so this confirms that the cookie set by an
		// earlier reply was sent back.
		assertEquals("sid=42", hdrs.getFirst("Cookie"));
	}

	@Test public void loaderClassRetainedTaskAndCancel() throws Exception {
		// setClassForLoader makes buildTask(true) create this Dialog subclass instead of a
		// ProgressDialog.
		RequestBuilder.setClassForLoader(act, Loader.class.getName());
		B b = new B(act, METHOD_GET, null);
		b.setUri("r");
		b.buildTask(true);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Loader);
		// b has no callback; its running task is handed to b2 below.
		Object t = b.retainTask();
		b.executeTask(new Bundle());
		B b2 = b(METHOD_GET);
		assertFalse(b2.handleRetainedTask(null));
		// null is refused, while the retained task is taken over and its result arrives in b2's
		// callback.
		assertTrue(b2.handleRetainedTask(t));
		await(1000);
		assertEquals("ok", res.getResult());
		res = null;
		b2.buildTask(true);
		b2.executeTask(new Bundle());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		b2.cancel();
		// Cancel hides the dialog, and no result arrives in the next 50 rounds, about 0.5 s.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		await(50);
		assertNull(res);
	}

	@Test public void statusBranches() throws Exception {
		code = 201; out = "made";
		go(b(METHOD_POST), new Bundle(), false);
		assertEquals("made", res.getResult());
		assertEquals(201, res.getStatusCode());
		code = 401;
		go(b(METHOD_GET), new Bundle(), false);
		// A 401 yields the not-authorized text as the result and broadcasts
		// NOTIFICATION_UNAUTHORIZED.
		assertEquals(act.getString(R.string.error_not_auth), res.getResult());
		List<android.content.Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
		assertEquals(InternetClient.NOTIFICATION_UNAUTHORIZED, sent.get(sent.size() - 1).getAction());
		code = 422; out = "{\"email\":[\"is blank\"]}";
		go(b(METHOD_PUT), new Bundle(), false);
		// A 422 body maps fields to messages, and the failure text joins them: "email" and "is
		// blank" give "email is blank".
		assertEquals("email is blank", err);
		code = 404; out = "gone";
		go(b(METHOD_GET), new Bundle(), false);
		// A 404 gives an empty result.
		assertEquals("", res.getResult());
	}

	@Test public void cacheRevalidatesAndServesOffline() throws Exception {
		B g = b(METHOD_GET);
		g.enableCache();
		out = "v1";
		go(g, new Bundle(), false);
		// The first cached GET carries no If-Modified-Since.
		assertNull(hdrs.getFirst("If-Modified-Since"));
		String d = date;
		code = 304;
		go(g, new Bundle(), false);
		// Revalidation sends the first reply's Date, and the 304 is answered from the cache.
		assertEquals(d, hdrs.getFirst("If-Modified-Since"));
		assertEquals("v1", res.getResult());
		// With the server gone, the cached copy still answers; after clearCache the request fails
		// with the connection error text.
		srv.stop(0);
		go(g, new Bundle(), false);
		assertEquals("v1", res.getResult());
		InternetClient.clearCache();
		go(g, new Bundle(), false);
		assertEquals(act.getString(R.string.error_internet_connection), err);
	}

	@Test public void signedRequestCarriesValidOAuthSignature() throws Exception {
		B g = b(METHOD_GET);
		// query values: reserved characters, an empty value, no value and an '=' inside a value
		g.setUri("r?q=a/b c&e=&f&g=x=y");
		g.signRequest(true);
		go(g, new Bundle(), false);
		// Expected query values are in encoded form: "/" as %2F, space as %20, and "=" inside a
		// value as %3D. A key with no value counts as empty.
		assertSigned(hdrs.getFirst("Authorization"), g.getServerAddres() + "r",
				"e", "", "f", "", "g", "x%3Dy", "q", "a%2Fb%20c");
		// the same instance signs its next URL without the last one's query
		Authorization a = new Authorization(AUTH, "tk", "ts");
		org.apache.http.client.methods.HttpGet r = new org.apache.http.client.methods.HttpGet();
		a.signRequest(r, "GET", "http://h/r?q=1");
		a.signRequest(r, "GET", "http://h/r");
		// Passes no query values, so the check succeeds only if the header was signed over the
		// oauth_ parameters alone.
		assertSigned(r.getLastHeader("Authorization").getValue(), "http://h/r");
	}

	/**
	 * Rebuilds the OAuth base string from the header and compares signatures. The header pairs are
	 * parsed, the signature is removed, the query pairs are added, and everything is sorted by key
	 * through the TreeMap and joined as key=value with "&". The base string is "GET&" + the
	 * encoded URL + "&" + the encoded parameter string, signed with HMAC-SHA1 keyed by "cs&ts",
	 * then Base64 and URL-encoded as the header carries it.
	 */
	static void assertSigned(String h, String url, String... query) throws Exception {
		assertTrue(h.startsWith("OAuth "));
		Map<String, String> p = new TreeMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(h);
		while (m.find()) p.put(m.group(1), m.group(2));
		assertEquals("ck", p.get("oauth_consumer_key"));
		assertEquals("tk", p.get("oauth_token"));
		String sig = p.remove("oauth_signature");
		// Header values and the expected query values are taken as already encoded; only the
		// joined strings are encoded again below.
		for (int i = 0; i < query.length; i += 2) p.put(query[i], query[i + 1]);
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		String base = "GET&" + enc(url) + "&" + enc(s.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("cs&ts".getBytes("UTF-8"), "HmacSHA1"));
		assertEquals(enc(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")))), sig);
	}

	static String enc(String s) throws Exception { return URLEncoder.encode(s, "UTF-8"); }

	@Test public void mappersBuildObjectsArraysAndFileParts() throws Exception {
		Event e = new Event();
		e.setFieldByKey(Event.KEY_NAME, "n");
		Bundle p = new Bundle();
		p.putSerializable(JsonMapper.KEY_OBJECTS, new ArrayList<>(Arrays.asList(e)));
		go(b(METHOD_POST), p, false);
		// JsonMapper sends a list stored under KEY_OBJECTS as a JSON array named "objects".
		assertEquals("{\"objects\":[{\"name\":\"n\"}]}", body);
		assertEquals("application/json", hdrs.getFirst("Content-Type"));
		// The other mapper sends multipart: a value holding a file path becomes a file part with
		// the file's name and content, and plain strings become form fields.
		mapper = new Mapper();
		File f = File.createTempFile("upl", ".txt");
		try (FileWriter w = new FileWriter(f)) { w.write("filedata"); }
		p = new Bundle();
		p.putString("avatar", f.getPath());
		p.putString("title", "hi");
		go(b(METHOD_POST), p, false);
		assertTrue(body.contains("name=\"avatar\"; filename=\"" + f.getName() + "\""));
		assertTrue(body.contains("filedata"));
		assertTrue(body.contains("name=\"title\""));
		assertTrue(hdrs.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
	}
}
