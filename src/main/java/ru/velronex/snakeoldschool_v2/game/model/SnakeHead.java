/*
 * Draws the snake's head as a 32 by 32 cell sprite and turns it to face the direction of travel.
 */
package ru.velronex.snakeoldschool_v2.game.model;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.velronex.snakeoldschool_v2.game.model.cell.CellEntity;
import ru.velronex.snakeoldschool_v2.game.utils.Direction;

public class SnakeHead extends CellEntity {

    public SnakeHead(int pCellX, int pCellY, TextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pCellX, pCellY, 32, 32, pTiledTextureRegion, pVertexBufferObjectManager);
        // Rotation pivots at y 16, the middle of the 32-pixel cell, so turning keeps the head
        // inside its cell.
        setRotationCenterY(16);
    }

    public void setRotation(Direction pDirection) {
        // DOWN leaves the sprite unrotated, and the other directions turn it by quarter turns.
        switch (pDirection) {
            case UP:
                setRotation(180f);
                break;
            case DOWN:
                setRotation(0f);
                break;
            case LEFT:
                setRotation(90f);
                break;
            case RIGHT:
                setRotation(270f);
                break;

        }
    }


}
