/*
 * Turns exceptions and server error bodies into user-facing messages through one lazily created
 * shared instance. InternetClient passes an error body to createLocalizedError and throws the
 * result inside a NullPointerException, and onException hands that message back unchanged.
 * onException first returns and clears a pending message in mLocalizedError if one is set.
 * Otherwise it logs the exception and picks a message by its type.
 */
package ru.velronex.networkLib.internet;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import ru.velronex.cloudteam_networklibrary.R;
import ru.velronex.networkLib.utils.json.JSONHelper;
import ru.velronex.networkLib.utils.log.Logger;

public class ExceptionManager implements onNewExceptionReceived {
	/**
	 * Volatile so that the double-checked locking in getInstance never publishes a half-built
	 * instance.
	 */
	private static volatile ExceptionManager mInstance;
	private String mLocalizedError = null;

	public static ExceptionManager getInstance() {
		if (mInstance == null) {
			synchronized (ExceptionManager.class) {
				if (mInstance == null) {
					mInstance = new ExceptionManager();
				}
			}
		}
		return mInstance;
	}

	@Override
	public synchronized String onException(Context appContext, Exception e) {
		String text = null;
		// A null exception yields a null message.
		if (e != null) {
			if (mLocalizedError != null) {
				text = mLocalizedError;
				mLocalizedError = null;
			} else {
				Logger.i("Exception received - " + e.toString());
				Logger.printStackTrace(e);
				// Any IOException matches, so the connection failures thrown by InternetClient map
				// to the connection error string.
				if (isTimeOutException(e)) {
					text = appContext
							.getString(R.string.error_internet_connection);
				} else if (e instanceof NullPointerException) {
					// Carries the text built by createLocalizedError for 422 and 301 responses.
					text = e.getMessage();
				} else {
					text = "Something went wrong";
				}
			}

		}
		return text;
	}

	public static boolean isTimeOutException(Exception e) {
		return (e instanceof ConnectTimeoutException
				|| e instanceof SocketTimeoutException || e instanceof IOException);
	}

	public String createLocalizedError(Context context, String rawError) {
		String errorReturn = "";
		// The "taken" check runs first, so a body containing both "taken" and "invalid" gets the
		// email-taken message.
		if (rawError.contains("taken")) {
			errorReturn = context.getString(R.string.error_email_already_taken);

		} else if (rawError.contains("blank") || rawError.contains("invalid")) {
			JSONObject errors = JSONHelper.getJSONObject(rawError,
					new JSONObject());
			if (errors.length() > 0) {
				String parameter = "";
				String error = "";
				Iterator<String> iterator = errors.keys();
				while (iterator.hasNext()) {
					parameter = iterator.next();
					error = JSONHelper.getString(errors, parameter, "");
					// Drops two characters from each end of every value, so keys email and name
					// with values ["is invalid"] and ["can't be blank"] build "email is invalid,
					// name can't be blank, ".
					errorReturn += parameter
							+ " "
							+ error.substring(2,
									error.length() - 2)
							+ ", ";

				}
				// Removes the trailing ", " left by the last key.
				errorReturn = errorReturn.substring(0, errorReturn.length()
						- 2);
			} else {
				// Used when the body yields no keys.
				errorReturn = "Something went wrong";
			}
		} else {
			errorReturn = "Something went wrong";
		}
		return errorReturn;
	}

}
