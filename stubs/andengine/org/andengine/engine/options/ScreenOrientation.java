/*
 * Stand-in for AndEngine's screen orientations.
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_FIXED
}
