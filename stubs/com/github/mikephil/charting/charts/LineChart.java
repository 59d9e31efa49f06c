package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (not served by any registry): a View usable from XML that
 * keeps its LineData and draws each data set as a plain line in its colour and width, over the x
 * range of the x axis (set bounds, else the data's) and the y range of the data (from 0 up when all
 * values are positive). A touch picks the nearest point and shows the marker there. Axis labels,
 * grid, legend, description, zoom and animation are kept as settings only.
 */
public class LineChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private IMarker marker;
    private Entry highlighted;
    private boolean doubleTapToZoom = true, scaleEnabled = true;
    private float extraBottomOffset;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() { return data; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public IMarker getMarker() { return marker; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    /**
     * The argument is used as pixels as it stands, while MPAndroidChart converts this offset from
     * dp.
     */
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }

    /** No animation: the chart is drawn at once. */
    public void animateY(int durationMillis) { invalidate(); }

    private float[] bounds() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntries().isEmpty()) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        // Only the x axis's bounds are consulted; a minimum or maximum set on getAxisLeft or
        // getAxisRight never changes the y range here, unlike MPAndroidChart.
        xMin = xAxis.getAxisMinimum(xMin);
        xMax = xAxis.getAxisMaximum(xMax);
        return new float[]{xMin, xMax == xMin ? xMin + 1 : xMax, yMin, yMax <= yMin ? yMin + 1 : yMax};
    }

    private float px(float x, float[] b) {
        return getPaddingLeft() + (x - b[0]) / (b[1] - b[0]) * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float py(float y, float[] b) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - extraBottomOffset;
        return getPaddingTop() + h - (y - b[2]) / (b[3] - b[2]) * h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float[] b = bounds();
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            for (int i = 1; i < entries.size(); i++)
                canvas.drawLine(px(entries.get(i - 1).getX(), b), py(entries.get(i - 1).getY(), b),
                        px(entries.get(i).getX(), b), py(entries.get(i).getY(), b), paint);
        }
        if (marker != null && highlighted != null) {
            // The Highlight always names data set 0, whichever set the point came from, so a
            // marker that reads getDataSetIndex always sees 0.
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY(), 0));
            marker.draw(canvas, px(highlighted.getX(), b), py(highlighted.getY(), b));
        }
    }

    /** A touch highlights the point nearest in x (and still counts as a click). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data != null && marker != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
            float[] b = bounds();
            Entry nearest = null;
            for (ILineDataSet set : data.getDataSets())
                for (Entry e : set.getEntries())
                    if (nearest == null || Math.abs(px(e.getX(), b) - event.getX()) < Math.abs(px(nearest.getX(), b) - event.getX()))
                        nearest = e;
            highlighted = nearest;
            invalidate();
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
