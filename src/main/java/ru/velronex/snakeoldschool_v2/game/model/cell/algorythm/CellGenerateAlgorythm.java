package ru.velronex.snakeoldschool_v2.game.model.cell.algorythm;

/**
 * Alogrythms for create bonusess abd food on field.
 */
public abstract class CellGenerateAlgorythm {
    /**
     * Kinds of item the generator can place on the field.
     */
    public enum CELL_TYPE{
        SIMPLE,
        DEGREE_SPEED,
        INCREASE_SPEED,
        ADD_POINTS,
        SNAKE_CUT_OFF
    }

    /**
     * Top value of the random range the arcade mode uses to pick an item.
     */
    protected static final int ITEMS_COUNT = 16;

    public abstract CELL_TYPE generateNewCell();
}
