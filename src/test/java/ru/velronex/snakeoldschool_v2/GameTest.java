/*
 * Plays whole games on MainActivity under Robolectric, advancing the main looper by hand. setUp
 * replaces MathUtils.RANDOM so each nextInt call takes the next value queued in DRAWS, which lets
 * a test fix where items appear; start queues the draws, builds the activity and clicks a mode.
 * tick advances one step at the current speed, and the assert helpers compare the cells of the
 * head, tail segments and food. The tests cover the menu, classic movement and eating, arcade item
 * effects, button versus gesture control, and pausing and restoring a game.
 */
package ru.velronex.snakeoldschool_v2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.andengine.util.math.MathUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import ru.velronex.snakeoldschool_v2.game.model.GameState;
import ru.velronex.snakeoldschool_v2.game.model.cell.ICellEntity;
import ru.velronex.snakeoldschool_v2.game.utils.Helper_Score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    // The game's MathUtils draws, in order: item type (arcade, after a SIMPLE item), cell x, cell y.
    private static final ArrayDeque<Integer> DRAWS = new ArrayDeque<>();
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // DRAWS is static, so leftovers from an earlier test are cleared first; once it is empty,
        // the seeded Random(1) answers, which keeps later draws repeatable.
        DRAWS.clear();
        MathUtils.RANDOM = new Random(1) {
            @Override
            public int nextInt(int pBound) {
                return DRAWS.isEmpty() ? super.nextInt(pBound) : DRAWS.poll();
            }
        };
        // Marking the tutorial as seen makes a menu click start the game directly instead of
        // showing the tutorial pages.
        Helper_Score.disableTutorial(RuntimeEnvironment.getApplication());
    }

    private void start(int pMenuId, Integer... pDraws) {
        // Draws are queued before the activity exists so that the first food placement reads them;
        // the 20 ms idle lets the game start.
        DRAWS.addAll(Arrays.asList(pDraws));
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        mActivity.findViewById(pMenuId).performClick();
        idle(20);
    }

    private void idle(long pMillis) {
        ShadowLooper.idleMainLooper(pMillis, TimeUnit.MILLISECONDS);
    }

    // One tick at the game's current pace.
    private void tick() {
        // Speed 5 gives 250 ms and speed 4 gives 200 ms, so a lower speed value means faster
        // ticks.
        idle(mActivity.mGameState.getSpeed() * 50);
    }

    private void click(int pId) {
        mActivity.findViewById(pId).performClick();
    }

    private int visibility(int pId) {
        return mActivity.findViewById(pId).getVisibility();
    }

    private void assertCell(ICellEntity pEntity, int pCellX, int pCellY) {
        // Both coordinates go into one string so that a failure shows the whole cell.
        assertEquals(pCellX + "," + pCellY, pEntity.getCellX() + "," + pEntity.getCellY());
    }

    private void assertHead(int pCellX, int pCellY) {
        assertCell(mActivity.mSnakeHead, pCellX, pCellY);
    }

    private void swipe(float pDx, float pDy) {
        View field = mActivity.findViewById(R.id.render_view);
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at (240, 400), a move to half the offset and an up at the full
        // offset, 20 ms apart.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 240 + pDx / 2, 400 + pDy / 2, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 240 + pDx, 400 + pDy, 0));
    }

    @Test
    public void launchShowsTheMenu() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Classic", ((TextView) mActivity.findViewById(R.id.menu_classic)).getText().toString());
        assertEquals("Arcade", ((TextView) mActivity.findViewById(R.id.menu_arcade)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        // No game has been played yet, so the score line is hidden.
        assertEquals(View.GONE, visibility(R.id.menu_score));
        assertEquals(View.GONE, visibility(R.id.view_teaching));
        click(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void classicSnakeMovesEatsAndDiesAtTheWall() {
        // The first food cell (7, 13) is the snake's tail, so it is drawn again.
        start(R.id.menu_classic, 7, 13, 7, 10, 14, 24);
        assertEquals(View.GONE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.controls));
        assertCell(mActivity.mFood, 7, 10);
        // The snake starts with its head at (7, 12) and steps toward smaller y, with its two tail
        // cells following behind.
        tick();
        assertHead(7, 11);
        assertCell(mActivity.mSnakeTail.get(0), 7, 12);
        assertCell(mActivity.mSnakeTail.get(1), 7, 13);
        click(R.id.control_down);
        // Pressing down does not turn the head. It goes on to (7, 10), eats the food for 100
        // points and grows to three tail cells, and the next food takes the queued (14, 24).
        tick();
        assertHead(7, 10);
        assertEquals(100, mActivity.mGameState.getPointsCount());
        assertEquals(3, mActivity.mSnakeTail.size());
        assertEquals("100", ((TextView) mActivity.findViewById(R.id.game_score)).getText().toString());
        assertCell(mActivity.mFood, 14, 24);
        click(R.id.control_left);
        tick();
        assertHead(6, 10);
        assertEquals(90f, mActivity.mSnakeHead.getRotation(), 0);
        assertCell(mActivity.mSnakeTail.get(2), 7, 12);
        for (int i = 0; i < 6; i++) {
            tick();
        }
        assertHead(0, 10);
        assertTrue(mActivity.mGameState.isGameRunning());
        // From x = 0 the next step would leave the field, so the game ends with the head left at
        // (0, 10); the extra second lets the menu come back.
        tick();
        idle(1000);
        assertHead(0, 10);
        assertFalse(mActivity.mGameState.isGameRunning());
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.GONE, visibility(R.id.controls));
        assertEquals("Score: 100", ((TextView) mActivity.findViewById(R.id.menu_score)).getText().toString());
    }

    @Test
    public void arcadeBonusesTakeEffect() {
        // Draws are a type (only after a simple item is eaten), then x and y. So (7, 11) is the
        // first item, 13 is the type of the one at (7, 10), and 7, 9 is the simple cell after it,
        // and so on up to (0, 24) after the item at (7, 4).
        start(R.id.menu_arcade, 7, 11, 13, 7, 10, 7, 9, 12, 7, 8, 7, 7, 16, 7, 6, 7, 5, 9, 7, 4, 0, 24);
        GameState state = mActivity.mGameState;
        tick();
        assertEquals(100, state.getPointsCount());
        tick();
        assertEquals(4, state.getSpeed());
        // The tick period follows: the next tick comes 200 ms on.
        tick();
        assertHead(7, 9);
        assertEquals(200, state.getPointsCount());
        tick();
        assertEquals(5, state.getSpeed());
        tick();
        assertEquals(5, mActivity.mSnakeTail.size());
        tick();
        assertEquals(3, mActivity.mSnakeTail.size());
        assertCell(mActivity.mSnakeTail.get(2), 7, 9);
        tick();
        assertEquals(400, state.getPointsCount());
        tick();
        assertHead(7, 4);
        // 400 + 300 = 700 crosses the 500 threshold, which matches the drop to speed 4.
        assertEquals(700, state.getPointsCount());
        assertEquals(4, state.getSpeed());
        // A U-turn runs the head into its tail.
        click(R.id.control_left);
        tick();
        click(R.id.control_down);
        tick();
        click(R.id.control_right);
        tick();
        assertHead(6, 5);
        // The final right turn would enter a tail cell, so the head stays at (6, 5) and the final
        // score is 700.
        assertFalse(state.isGameRunning());
        assertEquals("Score: 700", ((TextView) mActivity.findViewById(R.id.menu_score)).getText().toString());
    }

    @Test
    public void controlsFollowTheSetting() {
        start(R.id.menu_classic, 0, 0);
        // With the default button controls, a swipe is ignored and the head keeps its straight
        // course.
        swipe(-200, 0);
        tick();
        assertHead(7, 11);

        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("pref_controls", "true").commit();
        // start runs again with the same two food draws; the stored string "true" selects gestures
        // and hides the buttons.
        start(R.id.menu_classic, 0, 0);
        assertEquals(View.GONE, visibility(R.id.controls));
        // A mostly sideways swipe turns left despite its small vertical part.
        swipe(-200, 10);
        tick();
        assertHead(6, 12);
        // A swipe to the right, against the current direction, is not applied, so the head carries
        // on to (5, 12).
        swipe(200, 0);
        tick();
        assertHead(5, 12);
        swipe(10, 200);
        tick();
        assertHead(5, 13);
    }

    @Test
    public void pauseStopsTheTicksAndARecreatedGamePlaysOn() {
        // (7, 11) is the first item; the next draws give type 0 at (0, 0), out of the snake's way.
        start(R.id.menu_arcade, 7, 11, 0, 0, 0);
        tick();
        assertEquals(100, mActivity.mGameState.getPointsCount());
        mController.pause();
        assertTrue(mActivity.mGameState.wasGamePaused());
        // While paused, a full second of clock time does not move the head.
        idle(1000);
        assertHead(7, 11);
        mController.resume();
        tick();
        assertHead(7, 10);

        // The saved state goes through a Parcel, as when the process is killed in the background.
        Bundle saved = new Bundle();
        // The old activity is torn down after its state is saved, so only the bundle carries the
        // game forward.
        mController.pause().saveInstanceState(saved).stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Passing the bundle to setup hands it to the new activity's onCreate.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
        GameState state = mActivity.mGameState;
        assertTrue(state.wasGameRestored());
        assertEquals(GameState.GAME_MODE_ARCADE, state.getGameMode());
        assertEquals(100, state.getPointsCount());
        assertEquals(View.GONE, visibility(R.id.menu));
        // Mode and score carry over; the restored head starts at (7, 12) and moves again after the
        // 20 ms start-up idle.
        assertHead(7, 12);
        idle(20);
        tick();
        assertHead(7, 11);
    }
}
