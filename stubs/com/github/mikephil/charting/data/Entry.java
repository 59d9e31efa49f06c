package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served by any registry): one chart point.
 */
public class Entry {

    /**
     * Fixed here, where MPAndroidChart's Entry also has setX and setY.
     */
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
