/*
 * Click handler for a statistics row that switches the screen from the summary to a user list. It
 * treats the adapter's listener as a TwitterActivityListener and works on that listener's
 * activity. It hides the main view, shows the up arrow, moves the toolbar title to the start and
 * shows the progress bar. Then it calls showUserList with the clicked row's id list, its new ids
 * and its title.
 */
package app.accounts;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;


import com.telnerix.android.R;

public class StatsClickListener implements View.OnClickListener {
    public final StatsAdapter adapter;
    public final StatsAdapter.StatsViewHolder holder;

    public StatsClickListener(StatsAdapter adapter, StatsAdapter.StatsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the adapter was given any other kind of
        // StatsListener.
        StatsAdapter.StatsListener listener = adapter.adapterListener;
        // The position is read from the holder at click time; a position outside 0 to 4 matches no
        // case, so no list is requested after the progress bar is shown.
        int position = holder.getAdapterPosition();

        ((TwitterActivityListener) listener).activity.mainView.setVisibility(View.GONE);

        // getSupportActionBar() may return null, so its result is checked before use.
        if (((TwitterActivityListener) listener).activity.getSupportActionBar() != null) {
            ((TwitterActivityListener) listener).activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Replaces the title's layout params with wrap-content ones set to the start gravity, so
        // the title sits at the start of the toolbar while the list is shown.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;

        ((TwitterActivityListener) listener).activity.toolbarTitle.setLayoutParams(params);

        ((TwitterActivityListener) listener).activity.progressBar.setVisibility(View.VISIBLE);

        // Positions map to lists in order: 0 gained followers, 1 lost followers, 2 non-followers,
        // 3 mutual friends, 4 fans. Each call passes the full id list, the ids counted as new and
        // the localized title.
        switch (position) {
            case 0:
                ((TwitterActivityListener) listener).activity.showUserList(
                        ((TwitterActivityListener) listener).activity.gainedIds,
                        ((TwitterActivityListener) listener).activity.newGainedIds,
                        ((TwitterActivityListener) listener).activity.getString(R.string.gained_followers)
                );
                break;
            case 1:
                ((TwitterActivityListener) listener).activity.showUserList(
                        ((TwitterActivityListener) listener).activity.lostIds,
                        ((TwitterActivityListener) listener).activity.newLostIds,
                        ((TwitterActivityListener) listener).activity.getString(R.string.lost_followers)
                );
                break;
            case 2:
                ((TwitterActivityListener) listener).activity.showUserList(
                        ((TwitterActivityListener) listener).activity.nonFollowerIds,
                        ((TwitterActivityListener) listener).activity.newNonFollowerIds,
                        ((TwitterActivityListener) listener).activity.getString(R.string.non_followers)
                );
                break;
            case 3:
                ((TwitterActivityListener) listener).activity.showUserList(
                        ((TwitterActivityListener) listener).activity.mutualIds,
                        ((TwitterActivityListener) listener).activity.newMutualIds,
                        ((TwitterActivityListener) listener).activity.getString(R.string.mutual_friends)
                );
                break;
            case 4:
                ((TwitterActivityListener) listener).activity.showUserList(
                        ((TwitterActivityListener) listener).activity.fanIds,
                        ((TwitterActivityListener) listener).activity.newFanIds,
                        ((TwitterActivityListener) listener).activity.getString(R.string.fans)
                );
                break;
        }
    }
}
