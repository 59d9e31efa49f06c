/*
 * Swaps the small chart for the full chart when tapped: the small one is set to GONE and the full
 * one to VISIBLE. Both are looked up inside the view given at construction.
 */
package app.accounts;

import android.view.View;

import com.telnerix.android.InsightsFragment;
import com.telnerix.android.R;

public class InsightsChartToggleListener implements View.OnClickListener {
    public final View view;

    public InsightsChartToggleListener(InsightsFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.findViewById(R.id.smallChart).setVisibility(View.GONE);
        view.findViewById(R.id.chart).setVisibility(View.VISIBLE);
    }
}
