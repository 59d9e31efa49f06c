package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart (not served by any registry): a point (a marker's offset).
 */
public class MPPointF {

    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
