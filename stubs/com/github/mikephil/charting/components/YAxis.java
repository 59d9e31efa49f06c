package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served by any registry): a y axis (left or right).
 */
public class YAxis extends AxisBase {
}
