/*
 * Opens a published post through whatever app handles an ACTION_VIEW of its URL, looked up by the
 * row's index in the fragment's postUrls.
 */
package app.core.accounts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telnerix.android.PostFragment;

/**
 * "View post" of a sent account's row: opens the published post's link in a browser.
 */
public class PostViewClickListener implements View.OnClickListener {
    public final PostFragment fragment;
    /**
     * Must stay a valid index into fragment.postUrls, or the click fails when the URL is read.
     */
    public final int index;

    public PostViewClickListener(PostFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // postUrls[index] is read at click time, as the Instagram row's listener does.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.postUrls[index])));
    }
}
