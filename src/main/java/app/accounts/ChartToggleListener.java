/*
 * Click handler that expands a chart: a click hides the view's smallChart child and shows its
 * chart child. Nothing here switches back.
 */
package app.accounts;

import android.view.View;

import com.telnerix.android.InstagramActivity;
import com.telnerix.android.R;

public class ChartToggleListener implements View.OnClickListener {

    public final View view;
    public final InstagramActivity activity;

    public ChartToggleListener(final InstagramActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        this.view.findViewById(R.id.smallChart).setVisibility(View.GONE);
        this.view.findViewById(R.id.chart).setVisibility(View.VISIBLE);
    }
}
