/*
 * Popup drawn over a highlighted point of a line chart, showing the point's x-axis label from a
 * string array and the series name with a shortened y value. refreshContent fills both text views
 * and then lets the base class measure the popup. getOffset uses that measured size to place the
 * popup above and to the left of the point.
 */
package app.accounts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.telnerix.android.R;

import java.text.DecimalFormat;

public class ChartMarkerView extends MarkerView implements IMarker {
    public String seriesName;
    public LineChart chart;

    public TextView dateView = findViewById(R.id.date);
    public TextView valueView = findViewById(R.id.value);
    public IAxisValueFormatter formatter;

    public MPPointF offset;

    public ChartMarkerView(Context context, int layout, final String seriesName, LineChart chart, final String[] labels) {
        super(context, layout);
        this.seriesName = seriesName;
        this.chart = chart;
        this.formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // Turns an x value into an index by truncating it, so x = 2.7 selects labels[2]; a
                // value outside the array's range throws.
                return labels[(int)v];
            }
        };
    }

    @Override
    public MPPointF getOffset() {
        // Computed once from the size at the first call and then reused, so later changes in text
        // width do not move it; a 150 px wide marker is shifted 170 px left.
        if (offset == null) {
            // Place the marker to the left of and above the highlighted point
            offset = new MPPointF(-getWidth() - 20, -getHeight());
        }

        return offset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        dateView.setText(String.valueOf(formatter.getFormattedValue(e.getX(), chart.getXAxis())));

        String count;
        // The y value is truncated toward zero before formatting, so 1234.9 is shown as 1234.
        int y = (int) e.getY();
        // Above 999999 the count is shown in millions, with at most one decimal below 100000000,
        // so 1260000 gives 1.3, and as whole truncated millions from there up, so 123456789 gives
        // 123. From 10000 to 999999 the same is done in thousands: 12345 gives 12.3 and 123456
        // gives 123; smaller values print unchanged.
        if (y > 999999) {
            if (y < 100000000) {
                DecimalFormat df = new DecimalFormat("#.#");
                count = df.format((double)y/1000000d) + getContext().getString(R.string.m_million);
            } else {
                count = y/1000000 + getContext().getString(R.string.m_million);
            }
        } else if (y > 9999) {
            if (y < 100000) {
                DecimalFormat df = new DecimalFormat("#.#");
                count = df.format((double)y/1000d) + getContext().getString(R.string.k_thousand);
            } else {
                count = y/1000 + getContext().getString(R.string.k_thousand);
            }
        } else {
            count = String.valueOf(y);
        }

        valueView.setText(seriesName + " " + count);
        // Measures and lays out the marker for its new texts, before getOffset reads its size.
        super.refreshContent(e, highlight);
    }
}
