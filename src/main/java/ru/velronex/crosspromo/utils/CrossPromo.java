/*
 * Decides at each app start whether to show a dialog inviting the user to the cross-promo screen,
 * keeping its counters in a per-package SharedPreferences file. appLaunched counts launches,
 * records the first-launch time and resets the count when the version code changes. Once both the
 * launch and the time thresholds pass, showRateDialog shows the dialog. Either button stores the
 * press time, so the dialog comes back only after another wait; OK also opens CrossPromoActivity,
 * and each button sends an analytics event.
 */
package ru.velronex.crosspromo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ru.velronex.crosspromo.ui.CrossPromoActivity;
import ru.velronex.snakeoldschool_v2.R;
import ru.velronex.snakeoldschool_v2.SnakeApplication;

public class CrossPromo {
	/**
	 * The dialog needs at least LAUNCHES launches of the current version and DAYS_NUMBER days
	 * since the first launch, and after any press, DAYS_NUMBER days since that press.
	 */
	private static int DAYS_NUMBER = 3;
	private static int LAUNCHES = 4;
	private static final String PREF_DATE_FIRST_LAUNCHED = "date_firstlaunch";
	private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed";
	private static final String PREF_LAUNCH_COUNT = "launch_count";
	private static final String PREF_APP_VERSION_CODE = "versioncode";

	public static void appLaunched(final Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(
				activity.getPackageName() + ".crosspromo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0);
		long date_firstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCHED, 0);
		long date_reminder_pressed = prefs.getLong(PREF_DATE_REMINDER_PRESSED,
				0);
		try {
			int appVersionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
			// A new version code sets the launch count back to 0 but keeps the first-launch date.
			// If the package lookup throws, the stored count and version are used unchanged.
			if (prefs.getInt(PREF_APP_VERSION_CODE, 0) != appVersionCode) {
				launch_count = 0;
			}
			editor.putInt(PREF_APP_VERSION_CODE, appVersionCode);
		} catch (Exception e) {
		}
		launch_count++;
		editor.putLong(PREF_LAUNCH_COUNT, launch_count);
		// The first-launch time is written only once, on the first run.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(PREF_DATE_FIRST_LAUNCHED, date_firstLaunch);
		}
		if (launch_count >= LAUNCHES) {
			// An int times a long gives a long: 3 * 86,400,000 = 259,200,000 ms. For example, the
			// fourth launch on day 3 with no press shows the dialog; after a press on day 5, it
			// shows again at the next launch from day 8 on.
			long millisecondsToWait = DAYS_NUMBER * DateUtils.DAY_IN_MILLIS;
			if (System.currentTimeMillis() >= date_firstLaunch
					+ millisecondsToWait) {
				if (date_reminder_pressed == 0) {
					showRateDialog(activity, editor);
				} else {
					long remindMillisecondsToWait = DAYS_NUMBER * DateUtils.DAY_IN_MILLIS;
					if (System.currentTimeMillis() >= remindMillisecondsToWait
							+ date_reminder_pressed) {
						showRateDialog(activity, editor);
					}
				}
			}
		}
		// The counters are committed even while the dialog is open. Its buttons later commit their
		// own press time through the same editor.
		editor.commit();
	}

	private static void showRateDialog(final Activity activity,
			final SharedPreferences.Editor editor) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		// The dialog can't be cancelled, so only OK or Cancel close it, and each of them records a
		// press time.
		dialog.setCancelable(false);
		dialog.setTitle(R.string.crosspromo_title);
		dialog.setMessage(R.string.crosspromo_message);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (editor != null) {
						Intent intent = new Intent(activity,
								CrossPromoActivity.class);
						activity.startActivity(intent);
						Tracker tr = SnakeApplication.getInstance().getTracker(
								SnakeApplication.TrackerName.APP_TRACKER);
						tr.send(new HitBuilders.EventBuilder("CrossPromo", "Show").build());
						editor.putLong(PREF_DATE_REMINDER_PRESSED,
								System.currentTimeMillis());
						editor.commit();
					}
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					if (editor != null) {
						Tracker tr = SnakeApplication.getInstance().getTracker(
								SnakeApplication.TrackerName.APP_TRACKER);
						tr.send(new HitBuilders.EventBuilder("CrossPromo", "Cancel")
								.build());
						editor.putLong(PREF_DATE_REMINDER_PRESSED,
								System.currentTimeMillis());
						editor.commit();
					}
				}
			}
		};
		dialog.setPositiveButton(android.R.string.ok, listener);
		dialog.setNegativeButton(android.R.string.cancel, listener);
		// A failure to show the dialog is only printed, and appLaunched still commits the
		// counters.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
