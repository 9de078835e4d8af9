/*
 * Classic mode item choice: every call yields SIMPLE, so no bonuses appear.
 */
package ru.velronex.snakeoldschool_v2.game.model.cell.algorythm;

/**
 * Classic mode algorythm.
 */
public class ClassicSnakeAlgorythm extends CellGenerateAlgorythm {

    @Override
    public CELL_TYPE generateNewCell() {
        return CELL_TYPE.SIMPLE;
    }
}
