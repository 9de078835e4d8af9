/*
 * Food is a plain 32 by 32 sprite placed on one grid cell, and adds nothing beyond the base cell
 * entity.
 */
package ru.velronex.snakeoldschool_v2.game.model;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.velronex.snakeoldschool_v2.game.model.cell.CellEntity;

public class Food extends CellEntity {

    public Food(int pCellX, int pCellY
            , TextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pCellX, pCellY, 32, 32, pTiledTextureRegion, pVertexBufferObjectManager);
    }
}
