/*
 * Stand-in for AndEngine's Engine: while started, it calls its update handlers on the main
 * looper (android.os.Handler) every few milliseconds with the seconds elapsed, so the device's
 * clock (or Robolectric's) drives them. Nothing is rendered.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;

public class Engine {
    private static final long UPDATE_MILLIS = 10;

    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private boolean mScheduled;
    private long mLastUpdateMillis;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            mScheduled = false;
            long now = SystemClock.uptimeMillis();
            float secondsElapsed = (now - mLastUpdateMillis) / 1000f;
            mLastUpdateMillis = now;
            for (IUpdateHandler updateHandler : new ArrayList<>(mUpdateHandlers)) {
                updateHandler.onUpdate(secondsElapsed);
            }
            schedule();
        }
    };

    public Engine(EngineOptions pEngineOptions) {
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public void setScene(Scene pScene) {
        // Nothing is rendered, so the scene is not kept.
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
        schedule();
    }

    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            schedule();
        }
    }

    public void stop() {
        mRunning = false;
        mScheduled = false;
        mHandler.removeCallbacks(mUpdate);
    }

    // Updates are posted only while there is something to update, so an idle engine posts nothing;
    // time spent stopped or idle is not handed to the handlers.
    private void schedule() {
        if (mRunning && !mScheduled && !mUpdateHandlers.isEmpty()) {
            mScheduled = true;
            mLastUpdateMillis = SystemClock.uptimeMillis();
            mHandler.postDelayed(mUpdate, UPDATE_MILLIS);
        }
    }
}
