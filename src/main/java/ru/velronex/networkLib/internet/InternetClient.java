/*
 * HTTP client built on DefaultHttpClient that sends JSON requests, signs them when asked, carries
 * cookies through the Android CookieManager, and caches responses by URL. buildRequestAndExecute
 * builds the request for the chosen method and adds headers, cookies and a cached
 * If-Modified-Since value. It then executes the request, stores the returned cookies and passes
 * the response to handleResponse. handleResponse maps the status code to a body, a cached body, an
 * empty string or an exception. The cache is a static map shared through ResponseCacheHelper, so
 * clearCache and the static helpers act for every client.
 */
package ru.velronex.networkLib.internet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import ru.velronex.cloudteam_networklibrary.R;
import ru.velronex.networkLib.oauth.Authorization;
import ru.velronex.networkLib.oauth.Base_Authentication;
import ru.velronex.networkLib.utils.BaseNotificationManager;
import ru.velronex.networkLib.utils.log.Logger;

/**
 * Class implements all network features.
 * 
 */
public class InternetClient extends DefaultHttpClient {
	/**
	 * Action sent through BaseNotificationManager when a response is 401.
	 */
	public static final String NOTIFICATION_UNAUTHORIZED = "ru.velronex.networklib.not_unauth";
	/**
	 * Static, and each constructor reassigns it to the same shared map; it stays null until the
	 * first client is built.
	 */
	private static HashMap<String, EtagHelper> mCachedGetResponses;
	/**
	 * Milliseconds, applied to both the connect and the read timeout; 15000 gives 15 s.
	 */
	public static final int CONNECTION_TIMEOUT = 15000;
	/**
	 * Longer 45 s timeout that callers can pass to the second constructor.
	 */
	public static final int CONNECTION_TIMEOUT_AD_CREATE = 45000;
	/**
	 * Status of the last response this instance handled; it keeps its old value when execute
	 * throws an IOException.
	 */
	private int mStatusCode;

	private Context mContext;
	private CookieManager mCookieManager;
	private final static String COOKIE_HEADER = "Cookie";
	private final static String SET_COOKIE_HEADER = "Set-Cookie";
	private Base_Authentication mAuth;
	/**
	 * Token and secret are handed to a new Authorization for each signed request.
	 */
	private final String mToken;
	private final String mSecret;

	public enum HttpMethod {
		METHOD_GET, METHOD_PUT, METHOD_DELETE, METHOD_POST, METHOD_PATCH
	}

	public InternetClient(Context context, Base_Authentication auth,
			String token, String secret) {
		super();
		mContext = context;
		mAuth = auth;
		mToken = token;
		mSecret = secret;
		setConnectionTimeOut(CONNECTION_TIMEOUT);
		mCachedGetResponses = ResponseCacheHelper.getCache();
		trust();
		initCookie(context);
	}

	/**
	 * Same setup as the other constructor, but with the caller's timeout in milliseconds.
	 */
	public InternetClient(Context context, Base_Authentication auth,
			int requestTimeOut, String token, String secret) {
		super();
		mContext = context;
		mAuth = auth;
		setConnectionTimeOut(requestTimeOut);
		mToken = token;
		mSecret = secret;
		mCachedGetResponses = ResponseCacheHelper.getCache();
		trust();
		initCookie(context);
	}

	/**
	 * Registers https on port 443 with a socket factory over a default-initialised TLS context and
	 * the browser-compatible hostname verifier. A failure is only printed, and construction goes
	 * on.
	 */
	private void trust() {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Default trust managers validate the server certificate chain
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = this.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initCookie(Context context) {
		// The sync manager is created before the CookieManager singleton is used; that store is
		// the one WebView uses.
		CookieSyncManager.createInstance(context);
		mCookieManager = CookieManager.getInstance();
		mCookieManager.setAcceptCookie(true);
	}

	/**
	 * Get request status code from the last operation
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	private void setConnectionTimeOut(int timeOut) {
		HttpParams params = getParams();
		// With expect-continue off, request bodies are sent at once instead of waiting for a 100
		// Continue reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);
		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		params.setParameter("http.protocol.content-charset", "UTF-8");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
		// The same value bounds both connecting and waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		HttpClientParams.setRedirecting(params, true);
	}

	/**
	 * When caching is on and the URL has a cached non-null body, that body stands in for the
	 * failed request. Every other case throws an IOException whose message is the connection error
	 * string.
	 */
	private String handleNetworkException(String url, boolean enableCache)
			throws IOException {
		EtagHelper etagHelper;
		if (enableCache
				&& (etagHelper = mCachedGetResponses.get(url)) != null) {
			String json = etagHelper.getJson();
			if (json != null) {
				Logger.i("Get result from cache:");
				Logger.i(json);
			} else {
				throw new IOException(
						mContext.getString(R.string.error_internet_connection));
			}
			return json;
		} else {
			throw new IOException(
					mContext.getString(R.string.error_internet_connection));
		}
	}

	public String handleResponse(String url, HttpResponse resp,
			boolean enableCache) throws Exception {
		mStatusCode = resp.getStatusLine().getStatusCode();
		String result;
		// A 304 is served from the cache only when caching is on; otherwise it falls to the last
		// branch and yields an empty string.
		if (mStatusCode == HttpStatus.SC_NOT_MODIFIED && enableCache) {
			Logger.i("Get result from cache:");
			Logger.i(mCachedGetResponses.get(url).getJson());
			result = mCachedGetResponses.get(url).getJson();
		} else if (mStatusCode == HttpStatus.SC_OK
				|| mStatusCode == HttpStatus.SC_CREATED
				|| mStatusCode == HttpStatus.SC_NO_CONTENT
				|| mStatusCode == HttpStatus.SC_ACCEPTED) {
			HttpEntity ent = resp.getEntity();
			if (ent != null) {
				result = getEntityFromResponse(resp);
				ent.consumeContent();
				// The body is cached under the escaped URL together with the Date header, which
				// the next GET sends back as If-Modified-Since.
				if (enableCache) {
					String etag = getEtagFromResponseHeaders(resp.getAllHeaders());
					mCachedGetResponses.put(url, new EtagHelper(etag, result));
					Logger.i("Save result to cache with url:" + url);
				}
				Logger.i(result);
			} else {
				result = "";
			}
		} else if (mStatusCode == HttpStatus.SC_UNPROCESSABLE_ENTITY
				|| mStatusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
			HttpEntity ent = resp.getEntity();
			String message = getEntityFromResponse(resp);
			ent.consumeContent();
			Logger.i(message);
			// The NullPointerException only carries the message, which
			// ExceptionManager.onException returns as is.
			throw new NullPointerException(
					ExceptionManager.getInstance().createLocalizedError(
							mContext, message));
		} else if (mStatusCode == HttpStatus.SC_UNAUTHORIZED) {
			HttpEntity ent = resp.getEntity();
			String message = getEntityFromResponse(resp);
			ent.consumeContent();
			Logger.i(message);
			// A 401 returns the not-authorised text as a normal result instead of throwing, so
			// callers receive it in place of a body.
			BaseNotificationManager.sendNotification(mContext,
					NOTIFICATION_UNAUTHORIZED);
			return mContext.getString(R.string.error_not_auth);
		} else if (mStatusCode == HttpStatus.SC_NOT_FOUND
				|| mStatusCode == HttpStatus.SC_BAD_REQUEST) {
			HttpEntity ent = resp.getEntity();
			String message = getEntityFromResponse(resp);
			ent.consumeContent();
			Logger.i(message);
			// For 404 and 400 the body is logged, and the result is empty.
			result = "";
		} else {
			// Any other status code yields an empty result
			result = "";
		}
		return result;
	}

	/**
	 * Returns the value of the first header named exactly "Date", or an empty string when there is
	 * none.
	 */
	private String getEtagFromResponseHeaders(Header[] headers) {
		String result = "";
		for (Header header : headers) {
			if (header.getName().equals("Date")) {
				result = header.getValue();
				break;
			}
		}
		return result;
	}

	private String getEntityFromResponse(HttpResponse resp) throws Exception {
		String result = "";
		Header contentEncoding = resp.getFirstHeader("Content-Encoding");
		HttpEntity ent = resp.getEntity();
		if (ent != null) {
			if (contentEncoding != null
					&& contentEncoding.getValue()
							.equalsIgnoreCase("gzip")) {
				// Gzip bodies are decoded here because every request advertises Accept-Encoding
				// gzip.
				result = convertStreamToString(new GZIPInputStream(ent.getContent()));
			} else {
				result = EntityUtils.toString(ent, "UTF-8");
			}
		}
		return result;
	}

	/**
	 * Reads the whole stream in 4096-char chunks with the platform default charset, then closes
	 * the stream.
	 */
	private static String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int count;
		while ((count = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, count);
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Adds no header when the URL has no cache entry.
	 */
	public static void addEtagToRequestIfExists(String url,
			HttpRequestBase request) {
		EtagHelper etagHelper = getEtagByUrlFromCache(url);
		if (etagHelper != null) {
			request.addHeader("If-Modified-Since", etagHelper.getEtag());
		}
	}

	private static EtagHelper getEtagByUrlFromCache(String url) {
		return mCachedGetResponses.get(url);
	}

	/**
	 * 
	 * @param requestType
	 * @param url
	 * @param params
	 * @param enableCache
	 * @param needSign
	 * @return result in json
	 */
	public String buildRequestAndExecute(HttpMethod requestType, String url,
			HttpEntity params, boolean enableCache, boolean needSign)
			throws Exception {
		HttpRequestBase request;
		String logMethod;
		// The escaped URL is used for the request, the cache keys and the cookie storage; the
		// original URL is still used for the cookie lookup and for signing.
		String escapedUrl = Authorization.stringByAddingPercentEscapesUsingEncoding(
				url, "UTF-8", false);
		// Only the GET branch adds the cache header, and only PUT, POST and PATCH attach params;
		// GET and DELETE ignore them.
		switch (requestType) {
		case METHOD_PUT:
			logMethod = "PUT";
			HttpPut put = new HttpPut(escapedUrl);
			if (params != null) {
				put.setEntity(params);
			}
			request = put;
			break;

		case METHOD_DELETE:
			logMethod = "DELETE";
			request = new HttpDelete(escapedUrl);
			break;

		case METHOD_POST:
			logMethod = "POST";
			HttpPost post = new HttpPost(escapedUrl);
			if (params != null) {
				post.setEntity(params);
			}
			request = post;
			break;

		case METHOD_PATCH:
			logMethod = "PATCH";
			HttpPatch patch = new HttpPatch(escapedUrl);
			if (params != null) {
				patch.setEntity(params);
			}
			request = patch;
			break;

		default:
			logMethod = "GET";
			HttpGet get = new HttpGet(escapedUrl);
			if (enableCache) {
				addEtagToRequestIfExists(escapedUrl, get);
			}
			request = get;
		}
		// Null params also count as non-multipart, so GET and DELETE send the JSON content type
		// too.
		if (!(params instanceof MultipartEntity)) {
			request.addHeader("Content-Type", "application/json");
		}
		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("Accept", "application/json");
		PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
				mContext.getPackageName(), 0);
		// The user agent is a fixed prefix, the app's versionName, and the device model in
		// parentheses.
		request.addHeader("User-Agent", "MyBookAndroid/" + pInfo.versionName
				+ "(" + Build.MODEL + ")");
		setCookie(request, url);
		Logger.i("Url: " + escapedUrl);
		// Signing runs after all headers and cookies are set, and it uses the method name and the
		// original URL.
		if (needSign) {
			Authorization auth = new Authorization(mAuth, mToken, mSecret);
			auth.signRequest(request, logMethod, url);
		}
		HttpResponse resp;
		try {
			// Only an IOException is caught here; any other failure reaches the caller.
			resp = execute(request);
		} catch (IOException e) {
			// With caching on, a network failure serves the cached body for this URL, if any.
			return handleNetworkException(escapedUrl, enableCache);
		}
		// Cookies are stored before the status is checked, so error responses also update them.
		getCookie(resp, escapedUrl);
		return handleResponse(escapedUrl, resp, enableCache);
	}

	/**
	 * Helper method for GET
	 * 
	 * @param url
	 * @param params
	 * @param enableCache
	 * @param needAuth
	 * @return result in json
	 */
	public String buildRequestAndExecute(String url, HttpEntity params,
			boolean enableCache, boolean needAuth) throws Exception {
		// Always a GET, so any params given only affect the Content-Type check.
		return buildRequestAndExecute(HttpMethod.METHOD_GET, url, params,
				enableCache, needAuth);
	}

	private void setCookie(HttpRequest request, String url) {
		// Stored cookies for the URL go out as a single Cookie header.
		String cookie = mCookieManager.getCookie(url);
		if (cookie != null) {
			request.addHeader(COOKIE_HEADER, cookie);
		}
	}

	private void getCookie(HttpResponse response, String url) {
		Header[] headers = response.getHeaders(SET_COOKIE_HEADER);
		if (headers != null) {
			String name;
			String value;
			for (Header h : headers) {
				name = h.getName();
				value = h.getValue();
				// Each Set-Cookie value is saved into the CookieManager under the given URL.
				if (name.equalsIgnoreCase(SET_COOKIE_HEADER)) {
					mCookieManager.setCookie(url, value);
				}
			}
		}
	}

	/**
	 * Remove all items from cache
	 */
	public static void clearCache() {
		// Affects every client, because the map is shared; this does nothing before any client
		// exists.
		if (mCachedGetResponses != null) {
			mCachedGetResponses.clear();
		}
	}

	/**
	 * Make library log all request
	 */
	public static void enableDebug() {
		Logger.enableLog();
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}

}
