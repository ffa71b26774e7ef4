/*
 * Reads bit fields of a gravity int: the low three bits are horizontal, 0x70 is vertical, and 0x02
 * marks centering.
 */
package com.eldevik.tiledv1.paint;

public class Gravity2 {
    public static final int CENTERED = 0x02;

    public static boolean isCentered(int gravity) {
        return (gravity & CENTERED) == CENTERED;
    }

    public static int getHorizontal(int gravity) {
        return gravity & 0x07;
    }

    public static int getVertical(int gravity) {
        return gravity & 0x70;
    }
}
