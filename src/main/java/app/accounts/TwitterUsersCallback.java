/*
 * Appends a loaded page of Twitter users to a ProfileAdapter and pads the list with placeholder
 * rows for IDs the page did not return. The adapter's pageIndex, totalCount and lists are shared
 * state: pageIndex counts loaded pages, totalCount counts rows for selected IDs, and together they
 * bound how many rows should exist so far. After adding rows it notifies the adapter, restores the
 * loading row and clears the loading flags; failure does only the restore and the flag reset.
 */
package app.accounts;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.twitter.model.User;
import app.util.AppUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import com.telnerix.android.R;

import java.util.List;

// TwitterUsersCallback receives a loaded page of Twitter users and adds them to the ProfileAdapter.
public class TwitterUsersCallback extends Callback<List<User>> {
    public final ProfileAdapter owner;
    /**
     * The row that showed the loading bar for this page.
     */
    public final ProfileAdapter.ProfileViewHolder holder;

    public TwitterUsersCallback(ProfileAdapter owner, ProfileAdapter.ProfileViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void success(final Result<List<User>> result) {
        // Adding the Twitter users that were loaded into the ProfileAdapter, on the UI thread that
        // reads its list.
        ((Activity) owner.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Incremented first, so the checks below cover all pages loaded so far at 100 IDs
                // per page. owner.context must be an Activity.
                owner.pageIndex++;
                // Start of the inserted range reported to the adapter below.
                final int oldSize = owner.profiles.size();

                for (int i=0; i<result.data.size(); i++) {
                    boolean selected = owner.selectedUserIds.contains(result.data.get(i).id);

                    if (selected) {
                        // Counts only users whose IDs are in selectedUserIds; these rows are built
                        // with selected set.
                        owner.totalCount++;
                    }

                    owner.profiles.add(new UserItem(result.data.get(i).name, AppUtils.newBuilder("@").append(result.data.get(i).screenName).toString(),
                            result.data.get(i).id, result.data.get(i).profileImageUrl, result.data.get(i).description,
                            result.data.get(i).statusesCount, result.data.get(i).followersCount, result.data.get(i).friendsCount,
                            owner.followedIds.contains(result.data.get(i).id), owner.unfollowedIds.contains(result.data.get(i).id),
                            selected, result.data.get(i).verified, AppUtils.newBuilder("https://twitter.com/").append(result.data.get(i).screenName).toString()));
                }

                // Checking for deleted users.
                if (owner.totalCount < Math.min(owner.pageIndex * 100, owner.selectedUserIds.size())) {
                    // Example: 30 selected IDs on the first page with 27 returned as selected
                    // gives totalCount 27, below min(100, 30) = 30, so three selected placeholders
                    // with id -1 are inserted at indexes 27, 28 and 29.
                    for (int i=owner.totalCount; i<Math.min(owner.pageIndex * 100, owner.selectedUserIds.size()); i++) {
                        owner.totalCount++;
                        owner.profiles.add(i, new UserItem(owner.context.getString(R.string.deleted_account), "",
                                -1, "", "", 0, 0, 0, false,
                                false, true, false, ""));
                    }
                }

                // Pads the end with unselected placeholders up to min(pageIndex * 100, allUserIds
                // size); e.g. 250 IDs on page 2 with 196 rows gives four more.
                if (owner.profiles.size() < Math.min(owner.pageIndex * 100, owner.allUserIds.size())) {
                    for (int i=owner.profiles.size(); i<Math.min(owner.pageIndex * 100, owner.allUserIds.size()); i++) {
                        owner.profiles.add(new UserItem(owner.context.getString(R.string.deleted_account), "",
                                -1, "", "", 0, 0, 0, false,
                                false, false, false, ""));
                    }
                }

                ((Activity) owner.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows go in from the old end on; the loading row itself changes.
                        owner.notifyItemRangeInserted(oldSize, owner.profiles.size() - oldSize);
                        // Refreshes from the loading row up to the old end, e.g. loading row 99
                        // and oldSize 100 refreshes one row.
                        owner.notifyItemRangeChanged(holder.getAdapterPosition(), oldSize - holder.getAdapterPosition());
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.profileLayout.setVisibility(View.VISIBLE);
                        owner.loadingPosition = -1;
                        owner.loadingUsers = false;
                    }
                });
            }
        });
    }

    @Override
    public void failure(TwitterException exception) {
        // No rows are added and pageIndex stays unchanged; unlike success, this runs directly
        // rather than through runOnUiThread.
        holder.loadingBar.setVisibility(View.GONE);
        holder.profileLayout.setVisibility(View.VISIBLE);
        owner.loadingPosition = -1;
        owner.loadingUsers = false;
        Toast.makeText(owner.context, R.string.cannot_load_more_users, Toast.LENGTH_SHORT).show();
    }
}
