/*
 * Lists the saved posts read through AccountPreferences, showing a placeholder text instead of the
 * list when there are none. When posts exist, a PostAdapter gets the posts along with the
 * RecyclerView and the placeholder view. An ItemTouchHelper, attached through a
 * SwipeActionCallback on that adapter, handles swipe gestures on the rows.
 */
package app.accounts;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnerix.android.R;
import com.telnerix.android.SmartRecyclerView;

import java.util.ArrayList;

public class PostsFragment extends Fragment {


    public AccountPreferences dataStore;
    public TextView noPostsText;
    public SmartRecyclerView postsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_posts, container, false);
        dataStore = new AccountPreferences(getContext());
        PreferenceManager.getDefaultSharedPreferences(getContext());

        ArrayList<PostItem> posts = dataStore.loadInstagramAccounts(getString(R.string.posts));

        noPostsText = v.findViewById(R.id.noPostsText);

        postsList = v.findViewById(R.id.postsList);

        // setHasFixedSize tells RecyclerView that the view's own size does not depend on adapter
        // contents, so it can skip relayout of the view when items change.
        postsList.setHasFixedSize(true);
        postsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Check for empty list
        if (posts.size() == 0) {

            // After either branch exactly one of the list and the placeholder is visible.
            postsList.setVisibility(View.GONE);
            noPostsText.setVisibility(View.VISIBLE);

        } else {
            noPostsText.setVisibility(View.GONE);
            postsList.setVisibility(View.VISIBLE);

            // Both views are passed to the adapter too, so it holds the same list and placeholder
            // that this fragment toggles.
            PostAdapter postsAdapter = new PostAdapter(getContext(), posts, postsList, noPostsText);
            SwipeActionCallback swipeActionPostCallback = new SwipeActionCallback(postsAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeActionPostCallback);
            itemTouchHelper.attachToRecyclerView(postsList);

            postsList.setAdapter(postsAdapter);
        }

        return v;
    }

}
