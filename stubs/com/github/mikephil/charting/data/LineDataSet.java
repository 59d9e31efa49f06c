package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served by any registry): the points of one line with its label and style (the chart draws the line in its colour and
 * width; the other style values are kept only). The x and y bounds are computed from the points.
 */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    private float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
    private int color = Color.rgb(140, 234, 255), circleColor, fillColor, fillAlpha;
    /**
     * Lines start 1 wide here, where MPAndroidChart starts them at 2.5 and its setLineWidth
     * converts the width from dp to pixels.
     */
    private float lineWidth = 1f, circleRadius, highlightLineWidth;
    private boolean drawValues = true, drawFilled, drawHorizontalHighlight = true, drawVerticalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
        // A null list throws here, where MPAndroidChart's DataSet replaces null with an empty
        // list.
        for (Entry e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    @Override
    public List<Entry> getEntries() { return entries; }

    public String getLabel() { return label; }

    @Override
    public float getXMin() { return xMin; }

    @Override
    public float getXMax() { return xMax; }

    @Override
    public float getYMin() { return yMin; }

    @Override
    public float getYMax() { return yMax; }

    @Override
    public int getColor() { return color; }

    @Override
    public float getLineWidth() { return lineWidth; }

    public void setColor(int color) { this.color = color; }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setCircleColor(int color) { circleColor = color; }

    public void setCircleRadius(float radius) { circleRadius = radius; }

    public void setFillColor(int color) { fillColor = color; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public void setDrawValues(boolean draw) { drawValues = draw; }

    public void setDrawHorizontalHighlightIndicator(boolean draw) { drawHorizontalHighlight = draw; }

    public void setDrawVerticalHighlightIndicator(boolean draw) { drawVerticalHighlight = draw; }

    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }

    /** Kept only: the stand-in draws no highlight line. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }
}
