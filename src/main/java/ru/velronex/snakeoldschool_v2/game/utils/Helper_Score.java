/*
 * Keeps, in the default shared preferences, whether the tutorial shows before a game. With no
 * stored value it reads as on, so a fresh install shows the tutorial until disableTutorial stores
 * false.
 */
package ru.velronex.snakeoldschool_v2.game.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stored player state: whether the tutorial is still shown before a game.
 */
public class Helper_Score {
    private static final String PREF_TUTORIAL_ENABLED = "tutorial_enabled";

    public static boolean isTutorialEnabled(Context pContext) {
        return PreferenceManager.getDefaultSharedPreferences(pContext)
                .getBoolean(PREF_TUTORIAL_ENABLED, true);
    }

    public static void disableTutorial(Context pContext) {
        // commit writes at once and returns only when the write is done.
        PreferenceManager.getDefaultSharedPreferences(pContext).edit()
                .putBoolean(PREF_TUTORIAL_ENABLED, false).commit();
    }
}
