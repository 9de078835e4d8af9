/*
 * Stand-in for AndEngine's MathUtils: random numbers between two bounds, both included. RANDOM
 * is not final here, so that tests can replace it and pick the draws.
 */
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {
    public static Random RANDOM = new Random();

    public static int random(int pMin, int pMax) {
        return pMin + RANDOM.nextInt(pMax - pMin + 1);
    }
}
