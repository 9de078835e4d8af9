/*
 * Stand-in for AndEngine's Sprite: keeps position, size and rotation; draws nothing.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Only stores what it is given; unlike AndEngine's Sprite, it is not a scene entity, so it draws
 * nothing, takes no touches and its size cannot change.
 */
public class Sprite {
    private float mX;
    private float mY;
    private final float mWidth;
    private final float mHeight;
    private float mRotation;
    private float mRotationCenterY;
    private final ITextureRegion mTextureRegion;
    private final VertexBufferObjectManager mVertexBufferObjectManager;

    public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion
            , VertexBufferObjectManager pVertexBufferObjectManager) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
        mTextureRegion = pTextureRegion;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setRotation(float pRotation) {
        mRotation = pRotation;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotationCenterY(float pRotationCenterY) {
        mRotationCenterY = pRotationCenterY;
    }

    public ITextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }
}
