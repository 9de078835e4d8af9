/*
 * Stand-in for AndEngine's ITimerCallback: what a TimerHandler calls when its time has passed.
 */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
