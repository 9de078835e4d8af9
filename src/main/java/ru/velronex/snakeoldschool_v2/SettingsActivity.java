/*
 * Shows the preference screen, fills in the version and controls summaries, opens the
 * cross-promotion screen on tap, and sends analytics events for that tap and for each change of
 * control mode. The controls preference stores a string. Both the initial summary and the change
 * listener read it with Boolean.valueOf, so only "true", with case ignored, means gestures.
 */
package ru.velronex.snakeoldschool_v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ru.velronex.crosspromo.ui.CrossPromoActivity;

@SuppressLint("NewApi")
public class SettingsActivity extends PreferenceActivity {
	public static final String KEY_VERSION = "pref_version";
	public static final String KEY_CONTROLS = "pref_controls";
	public static final String KEY_OTHER_GAMES = "pref_other_games";
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.activity_settings);
		// The action bar and its up arrow exist only from Honeycomb on; onOptionsItemSelected
		// handles the matching home tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Shown if the package lookup throws; otherwise it is replaced by the installed
		// versionName.
		String version = "1.2";
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    version = pInfo.versionName;

		} catch (Exception e) { e.printStackTrace(); }
		// findPreference returns null when the key is absent, so each key constant must match a
		// key in R.xml.activity_settings.
		Preference pref = findPreference(KEY_VERSION);
		pref.setSummary(new StringBuilder()
				.append(getString(R.string.settings_about_version))
				.append(" ").append(version).toString());

		pref = findPreference(KEY_OTHER_GAMES);
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingsActivity.this, CrossPromoActivity.class);
				startActivity(intent);
				// ---- Create an analytics event for user wants to see our cross promo advertising
				Tracker tr = SnakeApplication.getInstance().getTracker(SnakeApplication.TrackerName.APP_TRACKER);
				tr.send(new HitBuilders.EventBuilder("CrossPromo","Show [from settings]").build());
				return true;
			}
		});

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		pref = findPreference(KEY_CONTROLS);
		// The default "false" shows the buttons summary until the user chooses; a stored "true"
		// picks the gestures summary.
		pref.setSummary(
				Boolean.valueOf(settings.getString(KEY_CONTROLS, "false"))
				?R.string.settings_controls_gestures
				:R.string.settings_controls_buttons
				);

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (preference.getKey().equals(KEY_CONTROLS)) {
					Boolean areGesturesEnabled = Boolean.valueOf(String.valueOf(newValue));
					preference.setSummary(areGesturesEnabled
							?R.string.settings_controls_gestures
							:R.string.settings_controls_buttons);

					Tracker tr = SnakeApplication.getInstance().getTracker(SnakeApplication.TrackerName.APP_TRACKER);					
					if (areGesturesEnabled)
						tr.send(new HitBuilders.EventBuilder("Settings","Gestures selected").build());
					else
						tr.send(new HitBuilders.EventBuilder("Settings","Buttons selected").build());
				}
	            // Returning true lets the new value be saved; this listener never vetoes a change.
	            return true;
	        }
		});
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Before Honeycomb, the home tap falls through to the superclass.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				onBackPressed();
				return true;
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
