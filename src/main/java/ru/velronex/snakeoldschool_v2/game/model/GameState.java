/*
 * Holds one game's mode, score, speed and run flags, and can be written to and rebuilt from a
 * Parcel. The speed bounds are static, so every instance shares them; the Context constructor
 * resets them to 7 and 2, while the Parcel constructor does not. setPointsCount adds to the score
 * and, on passing a threshold, lowers both the speed and the shared upper bound. Only the mode and
 * score survive parcelling, so a rebuilt state reports wasGameRestored and starts with the default
 * speed and gestures off.
 */
package ru.velronex.snakeoldschool_v2.game.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

public class GameState implements Parcelable{

    public static final int GAME_MODE_CLASSIC = 0;
    public static final int GAME_MODE_ARCADE = 1;
    private static int MAX_SPEED = 7;
    private static int MIN_SPEED = 2;
    private int mPointsCount = 0;
    private int mSpeed = 5;
    private int mGameMode;
    private boolean isPaused = false;
    private boolean isGameRunning = false;
    private boolean wasGameRestored = false;
    private boolean areGesturesEnabled = false;

    public GameState(Context pContext, int pGameMode) {
        mGameMode = pGameMode;
        MAX_SPEED = 7;
        MIN_SPEED = 2;
        
        // Boolean.valueOf gives true only for the string "true" in any letter case, and a missing
        // preference falls back to "false".
        areGesturesEnabled = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(pContext)
                .getString("pref_controls", "false"));
    }

    public GameState(Parcel in) {
        mGameMode = in.readInt();
        mPointsCount = in.readInt();

        wasGameRestored = true;
    }

    public void setSpeed(int pGameSpeed) {
        // Out-of-range values are dropped silently and the speed stays as it was, so at speed 2 a
        // step down to 1 is ignored.
        if (pGameSpeed > MAX_SPEED || pGameSpeed < MIN_SPEED) {
            return;
        }
        mSpeed = pGameSpeed;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public int getGameMode() {
        return mGameMode;
    }

    public void setGameRunning(boolean pIsRunning) {
        isGameRunning = pIsRunning;
    }

    public boolean isGameRunning() {
        return isGameRunning;
    }

    public void setPointsCount(int pPointsCount) {
        // The argument is an increment added to the score, not a new total.
        mPointsCount += pPointsCount;
        /**
         * Step the speed value and its upper limit down at each score threshold.
         */
        if (mPointsCount == 500
                || mPointsCount == 1200
                || mPointsCount == 2000
                || mPointsCount == 4000
                || mPointsCount == 6000
                ) {
            setSpeed(getSpeed() - 1);
            MAX_SPEED--;
        } else if (pPointsCount == 300){
            int prevScore = mPointsCount - pPointsCount;
            // Tests whether the old score was below a threshold and the new one above it.
            if ((prevScore < 500 && mPointsCount > 500)
                    || (prevScore < 1200 && mPointsCount > 1200)
                    || (prevScore < 2000 && mPointsCount > 2000)
                    || (prevScore < 4000 && mPointsCount > 4000)
                    || (prevScore < 6000 && mPointsCount > 6000)) {
                setSpeed(getSpeed() - 1);
                MAX_SPEED--;
            }
        }
    }

    public int getPointsCount() {
        return mPointsCount;
    }

    public boolean wasGameRestored() {
        return wasGameRestored;
    }

    public boolean wasGamePaused() {
        return isPaused;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pParcel, int i) {
        pParcel.writeInt(mGameMode);
        pParcel.writeInt(mPointsCount);
    }

    public static final Parcelable.Creator<GameState> CREATOR
            = new Parcelable.Creator<GameState>() {
        public GameState createFromParcel(Parcel in) {
            return new GameState(in);
        }

        public GameState[] newArray(int size) {
            return new GameState[size];
        }
    };

    public void onPause() {
        isPaused = true;
    }

    public boolean areGesturesEnabled() {
	return areGesturesEnabled;
    }
}
