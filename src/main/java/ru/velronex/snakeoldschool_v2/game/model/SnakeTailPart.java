/*
 * One 32 by 32 body segment of the snake, placed on a grid cell, which deepCopy can duplicate.
 */
package ru.velronex.snakeoldschool_v2.game.model;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.velronex.snakeoldschool_v2.game.model.cell.CellEntity;

public class SnakeTailPart extends CellEntity implements Cloneable {
    public SnakeTailPart(SnakeHead pSnakeHead, TextureRegion pTextureRegion
            , VertexBufferObjectManager pVertexBufferObjectManager) {
        // Starts the segment on the head's current cell.
        this(pSnakeHead.getCellX(), pSnakeHead.getCellY(), pTextureRegion, pVertexBufferObjectManager);
    }

    public SnakeTailPart(int pCellX, int pCellY, TextureRegion pTextureRegion
            , VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pCellX, pCellY, 32, 32, pTextureRegion, pVertexBufferObjectManager);
    }

    public SnakeTailPart deepCopy() {
        // The copy is a new sprite built through the cell constructor, with the same cell, texture
        // region and buffer manager, rather than through Object.clone.
        return new SnakeTailPart(mCellX, mCellY, (TextureRegion) getTextureRegion(),
                getVertexBufferObjectManager());
    }

}
