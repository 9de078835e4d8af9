/*
 * Lazily creates a single response cache map with double-checked locking on a volatile field;
 * every InternetClient shares this map.
 */
package ru.velronex.networkLib.internet;

import java.util.HashMap;

public class ResponseCacheHelper {
	private volatile static HashMap<String, EtagHelper> mCachedGetResponses = null;

	public static HashMap<String, EtagHelper> getCache() {
		if (mCachedGetResponses == null) {
			synchronized (ResponseCacheHelper.class) {
				if (mCachedGetResponses == null) {
					mCachedGetResponses = new HashMap<String, EtagHelper>();
				}
			}
		}
		return mCachedGetResponses;
	}
}
