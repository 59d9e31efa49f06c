package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served by any registry): a chart's legend (the stand-in draws none).
 */
public class Legend extends ComponentBase {
}
