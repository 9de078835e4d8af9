/*
 * Stand-in for AndEngine's RenderSurfaceView: a plain View in the layout where the engine would
 * draw; nothing is drawn on it.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RenderSurfaceView extends View {
    public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }
}
