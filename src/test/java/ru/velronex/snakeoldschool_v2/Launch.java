/*
 * mController holds one activity at a time: start pauses and stops the previous one, builds the
 * next from its intent and drains the main looper, and after each action run switches to any
 * activity that was started. click resolves a view id in the app's package and then in "android",
 * and looks the view up in the top window, which is a showing dialog or else the activity. On a
 * PreferenceActivity it falls back to clicking the list row whose preference key matches. The
 * first activity comes from -Dactivity, defaulting to MainActivity.
 */
package ru.velronex.snakeoldschool_v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric as a device would, does the actions given in -Dactions
 * (a view id name clicks that view, wait:MS lets MS milliseconds pass), then prints the screen's
 * visible texts and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The wildcard type is needed because the activity class is only known at run time.
     */
    private ActivityController<? extends Activity> mController;

    @Test
    public void run() throws Exception {
        // Robolectric log output goes to standard output, next to the printed texts.
        ShadowLog.stream = System.out;
        String name = System.getProperty("activity", "");
        start(new Intent(), (Class<? extends Activity>) Class.forName(
                name.isEmpty() ? MainActivity.class.getName() : name));
        // With no actions the split yields one empty string, so the loop still runs once and only
        // checks for a started activity.
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.startsWith("wait:")) {
                // The text after "wait:" is the millisecond count, so "wait:500" lets 500 ms pass;
                // a value that is not a number throws NumberFormatException.
                passTime(Long.parseLong(action.substring(5)));
            } else if (!action.isEmpty()) {
                click(action);
            }
            // At most one started activity is followed per action.
            Intent next = shadowOf(mController.get()).getNextStartedActivity();
            if (next != null) {
                start(next, (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()));
            }
        }
        View screen = top();
        System.out.println("== " + mController.get().getClass().getSimpleName() + " shows:");
        printTexts(screen);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Bitmap.createBitmap rejects a width or height of zero, hence the minimum of 1 for a view
        // that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
                Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    private void start(Intent intent, Class<? extends Activity> activityClass) {
        if (mController != null) {
            // The previous activity is paused and stopped but not destroyed.
            mController.pause().stop();
        }
        mController = Robolectric.buildActivity(activityClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock pass in small steps, with a little real time for background requests. */
    private void passTime(long millis) throws InterruptedException {
        // Time moves in 20 ms steps, so a count that is not a multiple of 20 rounds up: 50 ms runs
        // three steps, 60 ms in all.
        for (long passed = 0; passed < millis; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing; otherwise the activity's own window is
        // searched.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : mController.get().getWindow().getDecorView();
    }

    private void click(String idName) {
        Activity activity = mController.get();
        View view = null;
        for (String pkg : new String[] {activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(idName, "id", pkg);
            // getIdentifier returns 0 for an unknown name, and the view == null check keeps the
            // first package that yields a view.
            if (view == null && id != 0) {
                view = top().findViewById(id);
            }
        }
        if (view != null) {
            view.performClick();
        } else if (activity instanceof PreferenceActivity) {
            ListView list = ((PreferenceActivity) activity).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                if (idName.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey())) {
                    list.performItemClick(null, i, i);
                }
            }
        } else {
            throw new IllegalArgumentException("No view with id " + idName);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void printTexts(View view) {
        // isShown is false when this view or an ancestor is hidden, so hidden subtrees are
        // skipped; texts print depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
