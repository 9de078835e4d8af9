/*
 * Robolectric tests of the cross-promo feature: the list screen's loading, failure and retry
 * states, the store link it opens, and the rules for when the main screen shows the promo dialog.
 * Server-backed tests start PromoServer on port 80, and tearDown stops it. Asynchronous work is
 * awaited by polling while the main looper is idled.
 */
package ru.velronex.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import promoserver.PromoServer;
import ru.velronex.crosspromo.ui.CrossPromoActivity;
import ru.velronex.snakeoldschool_v2.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

	/**
	 * Set once the server is up, so tearDown stops it only when it was started.
	 */
	private boolean mUp;

	@After
	public void tearDown() {
		if (mUp) {
			PromoServer.stop();
		}
	}

	private void startServer() throws Exception {
		PromoServer.start(80);
		mUp = true;
	}

	private static void await(final BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times, 50 ms apart, for about 10 s in all, idling the main looper each
		// round so posted UI updates run; it then fails if the condition still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static ListView assertListed(final Activity activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		await(() -> list.getVisibility() == View.VISIBLE);
		// Expects exactly two rows, in this order.
		assertEquals(2, list.getChildCount());
		assertEquals("Block Drop", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Star Racer", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		return list;
	}

	@Test
	public void listLoadsWithoutThisAppAndTapOpensStore() throws Exception {
		startServer();
		CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		ListView list = assertListed(activity);
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(android.R.id.icon);
		// Waits until the image loader has set the second row's icon before tapping.
		await(() -> icon.getDrawable() != null);
		assertTrue(shadowOf(list).performItemClick(1));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Tapping row 1 opens that app's store page with a crosspromo referrer attached.
		assertEquals("https://play.google.com/store/apps/details?id=ru.velronex.starracer"
				+ "&referrer=utm_source%3Dcrosspromo_[snake]", intent.getDataString());
	}

	@Test
	public void failureShowsToastAndRetryLoads() throws Exception {
		// No server is running yet, so the first load fails.
		CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		View retry = activity.findViewById(android.R.id.button1);
		await(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("Network connection error. Please, try again later", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.findViewById(android.R.id.list).getVisibility());
		// an error status fails the same way
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		// A length of -1 sends the 503 with no body.
		down.createContext("/", x -> { x.sendResponseHeaders(503, -1); x.close(); });
		down.start();
		assertTrue(retry.performClick());
		await(() -> retry.getVisibility() == View.VISIBLE);
		down.stop(0);
		// After the failure, the progress indicator is hidden again.
		assertEquals(View.INVISIBLE, activity.findViewById(android.R.id.progress).getVisibility());
		// With the real server up, a retry loads the list and hides the retry button.
		startServer();
		assertTrue(retry.performClick());
		assertListed(activity);
		assertEquals(View.INVISIBLE, retry.getVisibility());
	}

	private static AlertDialog launch() {
		// The reset makes a null result mean that this launch showed no dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(final AlertDialog dialog, final int which) {
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		// Idles the looper so the button's effects run before the test checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"ru.velronex.snakeoldschool_v2.crosspromo", 0);
	}

	// CrossPromo reads System.currentTimeMillis, which Robolectric leaves real: 3 days pass by
	// moving the stored date back.
	private static void threeDaysPass(final String key) {
		// Subtracts 3 * 24 * 3600 * 1000 = 259,200,000 ms from the stored time, or from 0 when no
		// time is stored.
		prefs().edit().putLong(key, prefs().getLong(key, 0) - 3 * 24 * 3600 * 1000L).commit();
	}

	@Test
	public void dialogOnFourthLaunchThreeDaysAfterFirstAndThreeDaysAfterPress() {
		// Four launches within three days of the first show nothing, so the launch count alone
		// does not bring up the dialog.
		for (int i = 0; i < 4; i++) {
			assertNull(launch());
		}
		prefs().edit().clear().commit(); // a fresh install
		// After the wipe comes launch 1. Then, with the first launch moved three days back,
		// launches 2 and 3 still show nothing and launch 4 shows the dialog.
		assertNull(launch());
		threeDaysPass("date_firstlaunch");
		assertNull(launch());
		assertNull(launch());
		click(launch(), AlertDialog.BUTTON_NEGATIVE);
		// After the negative button, the next launch shows nothing until the press date is three
		// days old.
		assertNull(launch());
		threeDaysPass("date_reminder_pressed");
		click(launch(), AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The positive button opens the promo list screen.
		assertEquals(CrossPromoActivity.class.getName(), intent.getComponent().getClassName());
	}
}
