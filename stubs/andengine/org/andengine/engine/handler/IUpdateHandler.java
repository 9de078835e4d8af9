/*
 * Stand-in for AndEngine's IUpdateHandler: called by the engine with the seconds elapsed.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);
}
