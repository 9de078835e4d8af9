/*
 * Stand-in for AndEngine's Scene: the sprites attached to it; nothing is drawn.
 */
package org.andengine.entity.scene;

import org.andengine.entity.sprite.Sprite;

import java.util.ArrayList;

public class Scene {
    private final ArrayList<Sprite> mChildren = new ArrayList<>();

    public void attachChild(Sprite pSprite) {
        mChildren.add(pSprite);
    }

    public boolean detachChild(Sprite pSprite) {
        return mChildren.remove(pSprite);
    }

    public void detachChildren() {
        mChildren.clear();
    }
}
