/*
 * Checks the tutorial that a first mode choice opens. While it shows, no GameState exists; Next
 * moves from page "1 / 2" to "2 / 2" and becomes Close, and finishing the tutorial starts the game
 * in the chosen mode. Both tests pick a mode twice, and the second pick in the same test skips the
 * tutorial, so having seen it is remembered across activities.
 */
package ru.velronex.snakeoldschool_v2;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.velronex.snakeoldschool_v2.game.model.GameState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Each call builds a fresh MainActivity and clicks a mode button on its menu.
     */
    private MainActivity pickMode(int pMenuId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(pMenuId).performClick();
        return activity;
    }

    private String text(MainActivity pActivity, int pId) {
        return ((TextView) pActivity.findViewById(pId)).getText().toString();
    }

    @Test
    public void firstGameShowsTwoPagesThenPlays() {
        MainActivity activity = pickMode(R.id.menu_classic);
        View teaching = activity.findViewById(R.id.view_teaching);
        assertEquals(View.VISIBLE, teaching.getVisibility());
        assertNull(activity.mGameState);
        assertEquals("1 / 2", text(activity, android.R.id.text1));
        activity.findViewById(R.id.view_teaching_next).performClick();
        assertEquals("2 / 2", text(activity, android.R.id.text1));
        assertEquals("Close", text(activity, R.id.view_teaching_next));
        activity.findViewById(R.id.view_teaching_next).performClick();
        assertEquals(View.GONE, teaching.getVisibility());
        assertTrue(activity.mGameState.isGameRunning());
        assertEquals(GameState.GAME_MODE_CLASSIC, activity.mGameState.getGameMode());
        // Finishing the tutorial writes a log line under the Tracker tag that mentions it.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("Tutorial")));

        activity = pickMode(R.id.menu_arcade);
        assertEquals(View.GONE, activity.findViewById(R.id.view_teaching).getVisibility());
        assertEquals(GameState.GAME_MODE_ARCADE, activity.mGameState.getGameMode());
    }

    @Test
    public void closeButtonEndsTheTutorial() {
        MainActivity activity = pickMode(R.id.menu_arcade);
        // button1 closes the tutorial at once, from its first page, and the game starts in the
        // mode that was picked.
        activity.findViewById(android.R.id.button1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.view_teaching).getVisibility());
        assertEquals(GameState.GAME_MODE_ARCADE, activity.mGameState.getGameMode());
        // A later classic pick starts running straight away.
        assertTrue(pickMode(R.id.menu_classic).mGameState.isGameRunning());
    }
}
