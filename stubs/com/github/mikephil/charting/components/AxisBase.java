package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart (not served by any registry): an axis's settings. The chart uses the set minimum and maximum as its range; labels and grid
 * are kept only.
 */
public abstract class AxisBase extends ComponentBase {

    protected float granularity = 1f, gridLineWidth = 1f;
    protected int gridColor = Color.GRAY;
    protected boolean drawAxisLine = true, drawGridLines = true, drawLabels = true;
    protected ValueFormatter valueFormatter;
    protected Float axisMinimum, axisMaximum;

    /**
     * Only stored here, where MPAndroidChart's setGranularity also turns granularity on.
     */
    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }

    public void setDrawLabels(boolean draw) { drawLabels = draw; }

    public void setGridLineWidth(float width) { gridLineWidth = width; }

    public void setGridColor(int color) { gridColor = color; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    /** The set minimum, else the given data minimum. */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }

    /** The set maximum, else the given data maximum. */
    public float getAxisMaximum(float dataMax) { return axisMaximum != null ? axisMaximum : dataMax; }
}
