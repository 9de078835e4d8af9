/*
 * Checks SettingsActivity through its preference rows: the version and controls summaries, and
 * switching controls through the choice dialog, which stores the string "false" and logs a Tracker
 * event. It also checks that the other-games row starts CrossPromoActivity. clickRow finds a row
 * by preference key, clicks it and drains the main looper so that dialogs and started activities
 * are in place.
 */
package ru.velronex.snakeoldschool_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ru.velronex.crosspromo.ui.CrossPromoActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private void clickRow(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        // Measuring and laying out the list at 480 × 800 gives it child views, so getChildAt can
        // pass a real row to performItemClick.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (key.equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing key fails the test instead of passing without a click.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void showsVersionAndControlsAndSwitchesThem() {
        // The setting is stored as the string "true", which the summary shows as Gestures.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.KEY_CONTROLS, "true").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("Version 1.2", activity.findPreference(SettingsActivity.KEY_VERSION).getSummary());
        assertEquals("Gestures", activity.findPreference(SettingsActivity.KEY_CONTROLS).getSummary());

        clickRow(activity, SettingsActivity.KEY_CONTROLS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Row 0 of the choice dialog is Buttons, which is stored as "false".
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Buttons", activity.findPreference(SettingsActivity.KEY_CONTROLS).getSummary());
        assertEquals("false", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(SettingsActivity.KEY_CONTROLS, null));
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("Buttons selected"));
    }

    @Test
    public void otherGamesOpensCrossPromoList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickRow(activity, SettingsActivity.KEY_OTHER_GAMES);

        assertEquals(CrossPromoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("Show [from settings]"));
    }
}
