package ru.velronex.snakeoldschool_v2;

import android.app.Activity;
import android.os.Bundle;

import ru.velronex.crosspromo.utils.CrossPromo;

/**
 * Placeholder: the game activity is written by the game's work.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CrossPromo.appLaunched(this);
        }
    }

    public void runGame() {
    }
}
