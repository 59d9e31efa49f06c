/*
 * Builds a seven-day insights screen with three line-chart cards for new followers, new
 * unfollowers and total followers of one account. onCreateView derives a per-account key prefix
 * from the host activity, reads one stored integer per series for each of the last seven days from
 * the default SharedPreferences, sums the daily new-follower and new-unfollower values, saves
 * those sums under today's date, and hands each series to populateChart. populateChart fills each
 * card's compact and expanded chart, shows a colored percentage trend against a count from a week
 * earlier, and wires the taps that swap the two views. formatCount shortens large numbers and
 * addDays shifts dates for building keys.
 */
package com.telnerix.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import app.accounts.ChartMarkerView;
import app.accounts.InsightsChartToggleListener;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The three chart-frame fields are compared by reference inside populateChart to pick captions and
 * trend colors, so they must be assigned before any populateChart call.
 */
public class InsightsFragment extends Fragment {
    public View newFollowersView;
    public View newUnfollowersView;
    public View totalFollowersView;
    public SharedPreferences preferences;
    /**
     * Begins every preference key read or written here; it is assigned only when the host
     * activity's class name matches one of the two names checked below.
     */
    public String accountPrefix;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_insights, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The prefix is the platform name plus the account id taken from the host activity's
        // intent, so each account reads and writes its own keys.
        if (getActivity().getClass().getName().equals("com.telnerix.android.TwitterActivity"))
            accountPrefix = "Twitter" + getActivity().getIntent().getStringExtra("com.telnerix.android.TWITTER_ID");
        else if (getActivity().getClass().getName().equals("com.telnerix.android.InstagramActivity"))
            accountPrefix = "Instagram" + getActivity().getIntent().getStringExtra("com.telnerix.android.INSTAGRAM_ID");
        newFollowersView = rootView.findViewById(R.id.newFollowersChart);
        newUnfollowersView = rootView.findViewById(R.id.newUnfollowersChart);
        totalFollowersView = rootView.findViewById(R.id.totalFollowersChart);
        Date today = new Date();
  /* get a SimpleDateFormat to format dates properly */
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE", Locale.getDefault()); // for the axis labels
        // Index 0 is seven days ago and index 6 is yesterday, so today is never charted; each
        // index later becomes the x value of that day's point.
        final Date[] syncDates = new Date[7];
        syncDates[0] = addDays(today, -7);
        syncDates[1] = addDays(today, -6);
        syncDates[2] = addDays(today, -5);
        syncDates[3] = addDays(today, -4);
        syncDates[4] = addDays(today, -3);
        syncDates[5] = addDays(today, -2);
        syncDates[6] = addDays(today, -1);
        // These formatted dates are the key suffixes; a lookup matches only keys built with this
        // same pattern and the same default locale.
        final String[] dates = new String[]{sdf.format(syncDates[0]),
                sdf.format(syncDates[1]),
                sdf.format(syncDates[2]),
                sdf.format(syncDates[3]),
                sdf.format(syncDates[4]),
                sdf.format(syncDates[5]),
                sdf.format(syncDates[6])};
        // Short weekday names in the same order, used as the x-axis labels of the expanded chart.
        final String[] days = new String[]{sdf2.format(syncDates[0]),
                sdf2.format(syncDates[1]),
                sdf2.format(syncDates[2]),
                sdf2.format(syncDates[3]),
                sdf2.format(syncDates[4]),
                sdf2.format(syncDates[5]),
                sdf2.format(syncDates[6])};

        List<Entry> newFollowersData = new ArrayList<>();
        List<Entry> newUnfollowersData = new ArrayList<>();
        List<Entry> totalFollowersData = new ArrayList<>();
        // Running sums of the daily values, shown as the headline counts of the first two cards.
        int newFollowersCount = 0;
        int newUnfollowersCount = 0;
        Collections.sort(newFollowersData, new EntryXComparator());
        Collections.sort(newUnfollowersData, new EntryXComparator());
        Collections.sort(totalFollowersData, new EntryXComparator());
        // A missing key returns -1 and that day is skipped, so a series can have gaps while x
        // stays the day index, e.g. values for days 2 and 5 only give entries at x 2 and x 5.
        for (int i = 0; i < 7; i++) {
            int newFollowersDay = preferences.getInt(accountPrefix + "NF" + dates[i], -1);
            int newUnfollowersDay = preferences.getInt(accountPrefix + "NU" + dates[i], -1);
            int totalFollowersDay = preferences.getInt(accountPrefix + "TF" + dates[i], -1);
            if (newFollowersDay != -1) {
                newFollowersData.add(new Entry(i, newFollowersDay));
                newFollowersCount += newFollowersDay;
            }
            if (newUnfollowersDay != -1) {
                newUnfollowersData.add(new Entry(i, newUnfollowersDay));
                newUnfollowersCount += newUnfollowersDay;
            }
            if (totalFollowersDay != -1)
                totalFollowersData.add(new Entry(i, totalFollowersDay));
        }
        // Today's sums are stored so that the view built seven days later reads them as its
        // comparison value; every creation of the view today overwrites them.
        preferences.edit().putInt(accountPrefix + "NfCount" + sdf.format(today), newFollowersCount).apply();
        preferences.edit().putInt(accountPrefix + "NuCount" + sdf.format(today), newUnfollowersCount).apply();
        final String[] daysFinal = days; // for anonymous class scope
        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float axis value is truncated to an index into the weekday names, e.g. 3.0
                // gives days[3].
                return daysFinal[(int) value];
            }
        };
        // The headline total is yesterday's stored value; if yesterday is missing, the last list
        // entry is used, which is the latest day with data because entries are added in day order.
        // If no day has data it stays -1, but populateChart then shows the placeholder and never
        // prints it.
        int totalFollowersCount = preferences.getInt(accountPrefix + "TF" + dates[6], -1);
        if (totalFollowersCount == -1 && totalFollowersData.size() > 0)
            totalFollowersCount = (int) totalFollowersData.get(totalFollowersData.size() - 1).getY(); // Fall back to the most recent saved total
        // The comparison is the seven-day sum saved by the view on this date a week ago, or 0 when
        // none was saved, which turns the trend display off.
        populateChart(newFollowersView,
                getString(R.string.new_followers),
                newFollowersCount,
                preferences.getInt(accountPrefix + "NfCount" + sdf.format(addDays(today, -7)), 0),
                newFollowersData,
                getString(R.string.Followers),
                dates,
                formatter
        );
        // Same shape as the new-followers card but with the NU keys and the NuCount sum;
        // populateChart colors a rise in this card as bad.
        populateChart(newUnfollowersView,
                getString(R.string.new_unfollowers),
                newUnfollowersCount,
                preferences.getInt(accountPrefix + "NuCount" + sdf.format(addDays(today, -7)), 0),
                newUnfollowersData,
                getString(R.string.Unfollowers),
                dates,
                formatter
        );
        // Total followers compares yesterday with the stored total eight days back, the same
        // weekday one week earlier, e.g. yesterday's Tuesday against the Tuesday before it.
        populateChart(totalFollowersView,
                getString(R.string.total_followers),
                totalFollowersCount,
                preferences.getInt(accountPrefix + "TF" + sdf.format(addDays(today, -8)), 0),
                totalFollowersData,
                getString(R.string.Followers),
                dates,
                formatter
        );
        return rootView;
    }
    /**
     * Shifts a date by whole calendar days and keeps its time of day; Calendar handles month and
     * year rollover, e.g. March 1 minus one day gives the last day of February.
     */
    public Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }
    /**
     * Fills one card: with at least one entry it sets titles, the formatted count, the trend and
     * both charts; with none it hides both chart views and shows the placeholder. The chartFrame
     * reference picks captions and colors, and any frame other than the three fields is treated
     * like the new-followers card.
     */
    @SuppressWarnings("ConstantConditions") // getContext(), fragment may not be attached to the activity
    public void populateChart(View chartFrame, String title, int mainCount, int compareCount, List<Entry> data, String seriesTitle, String[] dates, ValueFormatter formatter) {
        if (data.size() > 0) {
            ((TextView) chartFrame.findViewById(R.id.smallChartTitle)).setText(title);
            ((TextView) chartFrame.findViewById(R.id.smallChartCount)).setText(formatCount(mainCount));
            ((TextView) chartFrame.findViewById(R.id.chartTitle)).setText(title);
            ((TextView) chartFrame.findViewById(R.id.chartCount)).setText(formatCount(mainCount));
            // Only the total-followers card gets the yesterday and same-day-last-week captions;
            // the other two cards leave those views untouched here.
            if (chartFrame == totalFollowersView) {
                ((TextView) chartFrame.findViewById(R.id.smallChartDaysPast)).setText(getString(R.string.yesterday));
                ((TextView) chartFrame.findViewById(R.id.smallChartVsPrevDays)).setText(getString(R.string.vs_same_day_last_week));

                ((TextView) chartFrame.findViewById(R.id.chartDaysPast)).setText(getString(R.string.yesterday));
                ((TextView) chartFrame.findViewById(R.id.chartVsPrevDays)).setText(getString(R.string.vs_same_day_last_week));
            }
            // A zero comparison, which is also the default for a missing key, skips the trend so
            // nothing is divided by zero, and the trend views keep their layout state.
            if (compareCount != 0) {
                // Relative change in percent, e.g. main 12 against compare 10 gives (12 - 10) / 10
                // * 100 = 20, shown as +20%; a result of exactly 0 matches neither branch below
                // and sets nothing.
                double percent = (double) (mainCount - compareCount) / (double) compareCount * 100;
                if (chartFrame != newUnfollowersView) { // The rest (Total followers & new followers lists) increase = good
                    // The #.## pattern keeps up to two decimals, e.g. 33.3333 becomes 33.33; the
                    // plus sign is added by hand because the pattern prints none for positives,
                    // while negatives carry their own minus.
                    if (percent > 0) {
                        ((ImageView) chartFrame.findViewById(R.id.smallChartTrending)).setImageResource(R.drawable.ic_trending_up_green);
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceGreen));
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setText("+" + new DecimalFormat("#.##").format(percent) + "%");

                        ((ImageView) chartFrame.findViewById(R.id.chartTrending)).setImageResource(R.drawable.ic_trending_up_green);
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceGreen));
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setText("+" + new DecimalFormat("#.##").format(percent) + "%");
                    } else if (percent < 0) {
                        ((ImageView) chartFrame.findViewById(R.id.smallChartTrending)).setImageResource(R.drawable.ic_trending_down_red);
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceRed));
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setText(new DecimalFormat("#.##").format(percent) + "%");

                        ((ImageView) chartFrame.findViewById(R.id.chartTrending)).setImageResource(R.drawable.ic_trending_down_red);
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceRed));
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setText(new DecimalFormat("#.##").format(percent) + "%");
                    }
                } else { // except for the unfollowers: unfollowers list, increase = bad
                    // Colors are inverted relative to the other cards: a rise shows a red upward
                    // arrow and a fall a green downward one.
                    if (percent > 0) {
                        ((ImageView) chartFrame.findViewById(R.id.smallChartTrending)).setImageResource(R.drawable.ic_trending_up_red);
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceRed));
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setText("+" + new DecimalFormat("#.##").format(percent) + "%");

                        ((ImageView) chartFrame.findViewById(R.id.chartTrending)).setImageResource(R.drawable.ic_trending_up_red);
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceRed));
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setText("+" + new DecimalFormat("#.##").format(percent) + "%");
                    } else if (percent < 0) {
                        ((ImageView) chartFrame.findViewById(R.id.smallChartTrending)).setImageResource(R.drawable.ic_trending_down_green);
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceGreen));
                        ((TextView) chartFrame.findViewById(R.id.smallChartIncrease)).setText(new DecimalFormat("#.##").format(percent) + "%");

                        ((ImageView) chartFrame.findViewById(R.id.chartTrending)).setImageResource(R.drawable.ic_trending_down_green);
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setTextColor(ContextCompat.getColor(getContext(), R.color.niceGreen));
                        ((TextView) chartFrame.findViewById(R.id.chartIncrease)).setText(new DecimalFormat("#.##").format(percent) + "%");
                    }
                }
            }
            // The compact chart shows only the filled line and horizontal grid lines, with no
            // description, legend, x axis, right axis or left labels.
            LineChart smallLineChart = chartFrame.findViewById(R.id.smallLineChart);
            // Each chart gets its own LineDataSet over the same entry list because the two are
            // styled differently.
            LineDataSet smallDataSet = new LineDataSet(data, title);
            smallDataSet.setDrawValues(false);
            smallDataSet.setDrawHorizontalHighlightIndicator(false);
            smallDataSet.setDrawVerticalHighlightIndicator(false);
            smallDataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            smallDataSet.setCircleRadius(4);
            smallDataSet.setLineWidth(2);
            smallDataSet.setColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            smallDataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            // Full fill alpha makes the area under the line opaque in the chart color.
            smallDataSet.setFillAlpha(255);
            smallDataSet.setDrawFilled(true);
            smallLineChart.setData(new LineData(smallDataSet));
            smallLineChart.getDescription().setEnabled(false);
            smallLineChart.getLegend().setEnabled(false);
            smallLineChart.getXAxis().setEnabled(false);
            smallLineChart.getAxisRight().setEnabled(false);
            smallLineChart.getAxisLeft().setDrawAxisLine(false);
            smallLineChart.getAxisLeft().setDrawLabels(false);
            smallLineChart.getAxisLeft().setGridLineWidth(2f);
            smallLineChart.getAxisLeft().setGridColor(ContextCompat.getColor(getContext(), R.color.materialGrey250));
            smallLineChart.setDoubleTapToZoomEnabled(false);
            smallLineChart.setScaleEnabled(false);
            smallLineChart.animateY(1000);
            smallLineChart.invalidate();
            // Taps on the compact chart itself go to InsightsChartToggleListener, while taps on
            // its surrounding container are handled further down.
            smallLineChart.setOnClickListener(new InsightsChartToggleListener(this, chartFrame));
            // The expanded chart adds weekday labels on the bottom x axis, a marker and colored
            // left-axis labels.
            LineChart lineChart = chartFrame.findViewById(R.id.lineChart);
            LineDataSet dataSet = new LineDataSet(data, title);
            dataSet.setDrawValues(false);
            dataSet.setDrawHorizontalHighlightIndicator(false);
            dataSet.enableDashedHighlightLine(10f, 10f, 1f);  //Custom highlight lines
            dataSet.setHighlightLineWidth(2f);
            dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            dataSet.setCircleRadius(5);
            dataSet.setLineWidth(3);
            dataSet.setColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            dataSet.setFillAlpha(255);
            dataSet.setDrawFilled(true);
            lineChart.setData(new LineData(dataSet));
            // The marker receives the series title and the full dates array; entry x values are
            // indices into that array.
            ChartMarkerView mv = new ChartMarkerView(getContext(), R.layout.custom_marker_view, seriesTitle, lineChart, dates);
            lineChart.setMarker(mv);
            lineChart.getDescription().setEnabled(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.getXAxis().setGranularity(1f); // One label per x value at most
            lineChart.getXAxis().setValueFormatter(formatter);
            lineChart.getXAxis().setDrawAxisLine(false);
            lineChart.getXAxis().setDrawGridLines(false);
            // A quarter-unit margin on each side keeps the end points off the edges, e.g. entries
            // at x 2 to 6 give an axis from 1.75 to 6.25.
            lineChart.getXAxis().setAxisMaximum(dataSet.getXMax() + 0.25f);
            lineChart.getXAxis().setAxisMinimum(dataSet.getXMin() - 0.25f);
            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart.getXAxis().setTextSize(12f);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisLeft().setGranularity(1f); // Single-digit data values should yield 1 label per value
            lineChart.getAxisLeft().setDrawAxisLine(false);
            lineChart.getAxisLeft().setGridLineWidth(2f);
            lineChart.getAxisLeft().setGridColor(ContextCompat.getColor(getContext(), R.color.materialGrey250));
            lineChart.getAxisLeft().setTextSize(12f);
            lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), R.color.chartColor));
            // Extra bottom offset leaves room below the weekday labels.
            lineChart.setExtraBottomOffset(5f);
            lineChart.setDoubleTapToZoomEnabled(false);
            lineChart.setScaleEnabled(false);
            lineChart.animateY(1000);
            lineChart.invalidate();
            // Tapping the compact card hides it and shows the expanded chart; chartFrame is
            // captured by these listeners, so each one acts only on its own card.
            chartFrame.findViewById(R.id.smallChart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chartFrame.findViewById(R.id.smallChart).setVisibility(View.GONE);
                    chartFrame.findViewById(R.id.chart).setVisibility(View.VISIBLE);
                }
            });
            // The close button reverses the swap, hiding the expanded chart and restoring the
            // compact one.
            chartFrame.findViewById(R.id.closeChartButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chartFrame.findViewById(R.id.chart).setVisibility(View.GONE);
                    chartFrame.findViewById(R.id.smallChart).setVisibility(View.VISIBLE);
                }
            });
        } else { // No data for any of the past days, show the no-data placeholders
            // Both chart views are hidden and the title is copied into the placeholder, so an
            // empty series never reaches the chart setup above.
            chartFrame.findViewById(R.id.smallChart).setVisibility(View.GONE);
            chartFrame.findViewById(R.id.chart).setVisibility(View.GONE);
            ((TextView) chartFrame.findViewById(R.id.chartNoDataTitle)).setText(title);
            chartFrame.findViewById(R.id.chartNoDataTitle).setVisibility(View.VISIBLE);
            chartFrame.findViewById(R.id.chartNoDataIcon).setVisibility(View.VISIBLE);
            chartFrame.findViewById(R.id.chartNoDataText).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shortens a count: above 999,999 it uses the million suffix, above 9,999 the thousand suffix,
     * with one decimal below 100 million or 100 thousand and integer division above. For example
     * 1,234,567 gives 1.2 and 123,456,789 gives 123 with the million suffix, 12,345 gives 12.3 and
     * 123,456 gives 123 with the thousand suffix, 2,000,000 gives 2 since the pattern drops a
     * trailing zero, and 9,999 or any negative value is printed as is.
     */
    @SuppressWarnings("ConstantConditions") // getContext(), fragment may not be attached to the activity
    public final String formatCount(int n) {
        if (n > 999999) {
            if (n < 100000000) {
                DecimalFormat df = new DecimalFormat("#.#");
                return df.format((double) n / (double) 1000000) + getContext().getString(R.string.m_million);
            } else
                return (n / 1000000) + getContext().getString(R.string.m_million);
        } else if (n > 9999) {
            if (n < 100000) {
                DecimalFormat df = new DecimalFormat("#.#");
                return df.format((double) n / (double) 1000) + getContext().getString(R.string.k_thousand);
            } else
                return (n / 1000) + getContext().getString(R.string.k_thousand);
        } else
            return String.valueOf(n);
    }
}
