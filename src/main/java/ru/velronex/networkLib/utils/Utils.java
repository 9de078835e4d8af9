/*
 * Holds shared constants and reads the server token from the default shared preferences, returning
 * null when none has been stored.
 */
package ru.velronex.networkLib.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utils {
	public static final String TOKEN_SERVER = "token_from_server";

	public static final int ZERO = 0;
	public static final String TEXT_EMPTY = "";

	public static String getToken(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(TOKEN_SERVER, null);
	}
}
