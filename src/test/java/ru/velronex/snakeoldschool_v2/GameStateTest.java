/*
 * Checks how GameState ties classic-mode score to speed: a new state runs at speed 5, setSpeed is
 * capped by an upper limit, and each score threshold lowers both that limit and the current speed
 * by one.
 */
package ru.velronex.snakeoldschool_v2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.velronex.snakeoldschool_v2.game.model.GameState;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    @Test
    public void scoreThresholdsAndSpeedLimitsSetThePace() {
        GameState state = new GameState(RuntimeEnvironment.getApplication(), GameState.GAME_MODE_CLASSIC);
        assertEquals(5, state.getSpeed());
        int[] thresholds = {500, 1200, 2000, 4000, 6000};
        // Each threshold takes one off the speed and off its upper limit; scores between them don't.
        for (int max = 7; max > 2; max--) {
            state.setSpeed(max);
            // Asking for max + 1 leaves the speed at max, which proves the cap.
            state.setSpeed(max + 1);
            assertEquals(max, state.getSpeed());
            do {
                // Each call adds 100 points; the loop stops at the first drop in speed, or at 7000
                // if none comes.
                state.setPointsCount(100);
            } while (state.getSpeed() == max && state.getPointsCount() < 7000);
            assertEquals(thresholds[7 - max], state.getPointsCount());
            assertEquals(max - 1, state.getSpeed());
        }
        state.setSpeed(3);
        // A speed of 1 is not kept: the speed stays at 2.
        state.setSpeed(1);
        assertEquals(2, state.getSpeed());

        // A 300-point step across a threshold counts too; a new game has the whole range again.
        state = new GameState(RuntimeEnvironment.getApplication(), GameState.GAME_MODE_CLASSIC);
        state.setSpeed(7);
        state.setPointsCount(300);
        assertEquals(7, state.getSpeed());
        // 300 + 300 = 600 crosses 500, so both the speed and its cap fall from 7 to 6.
        state.setPointsCount(300);
        assertEquals(600, state.getPointsCount());
        assertEquals(6, state.getSpeed());
        state.setSpeed(7);
        assertEquals(6, state.getSpeed());
    }
}
