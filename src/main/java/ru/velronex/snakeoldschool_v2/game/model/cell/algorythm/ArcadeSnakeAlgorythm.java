/*
 * Picks the type of the next field item for arcade mode. The first call, and any call right after
 * a bonus, returns SIMPLE, so two bonuses never come in a row.
 */
package ru.velronex.snakeoldschool_v2.game.model.cell.algorythm;

import org.andengine.util.math.MathUtils;

/**
 * Arcade mode algorythm
 */
public class ArcadeSnakeAlgorythm extends CellGenerateAlgorythm {
    private boolean isFirstLaunch = true;
    private boolean wasLastBonus = false;

    @Override
    public CELL_TYPE generateNewCell() {
        CELL_TYPE type = CELL_TYPE.SIMPLE;
        if( isFirstLaunch || wasLastBonus){
            isFirstLaunch = false;
            wasLastBonus = false;
            return type;
        }

        // MathUtils.random includes both ends, giving 17 values: 9 SIMPLE, 3 ADD_POINTS, 1
        // DEGREE_SPEED, 3 INCREASE_SPEED and 1 SNAKE_CUT_OFF.
        int value = MathUtils.random(0,ITEMS_COUNT);
        if(value >= 0 && value <=8){
            type = CELL_TYPE.SIMPLE;
        }else if(value >=9  && value <=11){
            wasLastBonus = true;
            type = CELL_TYPE.ADD_POINTS;
        }else if(value == 12){
            wasLastBonus = true;
            type = CELL_TYPE.DEGREE_SPEED;
        }else if(value >= 13  && value <=15){
            wasLastBonus = true;
            type = CELL_TYPE.INCREASE_SPEED;
        }else if(value == 16){
            wasLastBonus = true;
            type = CELL_TYPE.SNAKE_CUT_OFF;
        }
        return type;
    }
}
