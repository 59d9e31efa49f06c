package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served by any registry): what a LineChart draws of a data set.
 */
public interface ILineDataSet {
    /**
     * Not in MPAndroidChart's interface, which reads points by index.
     */
    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
