/*
 * Ties a sprite to a grid cell: the cell index times the sprite's width and height gives its pixel
 * position. setCell changes the cell and the pixel position together so they never drift apart.
 * Collisions compare cells, never pixels.
 */
package ru.velronex.snakeoldschool_v2.game.model.cell;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sprite that stands on a grid cell; the cell times the sprite's size gives its position.
 */
public abstract class CellEntity extends Sprite implements ICellEntity {
    protected int mCellX;
    protected int mCellY;

    public CellEntity(int pCellX, int pCellY, int pWidth, int pHeight
            , TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        // For example, cell (7, 12) with a 32 px sprite starts at pixel (224, 384).
        super(pCellX * pWidth, pCellY * pHeight, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        mCellX = pCellX;
        mCellY = pCellY;
    }

    @Override
    public void setCell(ICellEntity pCellEntity) {
        // Takes another entity's cell indexes; the pixel position then comes from this sprite's
        // own size.
        setCell(pCellEntity.getCellX(), pCellEntity.getCellY());
    }

    @Override
    public void setCell(int pCellX, int pCellY) {
        mCellX = pCellX;
        mCellY = pCellY;
        setPosition(pCellX * getWidth(), pCellY * getHeight());
    }

    @Override
    public int getCellX() {
        return mCellX;
    }

    @Override
    public int getCellY() {
        return mCellY;
    }

    @Override
    public boolean isInSameCell(ICellEntity pCellEntity) {
        // Only the cell indexes are compared, so sprites of different sizes on the same cell still
        // match.
        return mCellX == pCellEntity.getCellX() && mCellY == pCellEntity.getCellY();
    }
}
