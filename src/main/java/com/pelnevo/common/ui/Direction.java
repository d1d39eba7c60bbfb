/*
 * Four directions plus an int lookup that overloads the generated valueOf(String); any value other
 * than 1, 2 or 3, negatives included, maps to UP.
 */
package com.pelnevo.common.ui;

/**
 * 方向：上、下、左、右
 */
public enum Direction {
    UP, DOWN, LEFT, RIGHT;

    /**
     * 由属性里的整数取方向：0 上、1 下、2 左、3 右，其他值按上处理。
     */
    public static Direction valueOf(int value) {
        switch (value) {
            case 1:
                return DOWN;
            case 2:
                return LEFT;
            case 3:
                return RIGHT;
            default:
                return UP;
        }
    }
}
