package ru.velronex.snakeoldschool_v2.game.utils;

/**
 * Where the snake's head is heading.
 */
public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
