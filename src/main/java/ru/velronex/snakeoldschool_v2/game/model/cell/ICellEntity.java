/*
 * Contract for objects placed on the game grid by integer cell coordinates.
 */
package ru.velronex.snakeoldschool_v2.game.model.cell;

public interface ICellEntity {
    void setCell(ICellEntity pCellEntity);

    void setCell(int pCellX, int pCellY);

    int getCellX();

    int getCellY();

    boolean isInSameCell(ICellEntity pCellEntity);
}
