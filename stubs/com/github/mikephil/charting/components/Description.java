package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served by any registry): a chart's description (the stand-in draws none).
 */
public class Description extends ComponentBase {
}
