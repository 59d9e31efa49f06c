/*
 * Dialog button handler that resets the fragment's post composer through
 * PostFragment.resetComposer, but only when at least one selected-account view is shown; otherwise
 * it does nothing.
 */
package app.accounts;

import android.content.DialogInterface;

import com.telnerix.android.PostFragment;

public class PostDialogClickListener implements DialogInterface.OnClickListener {
    public final PostFragment fragment;

    public PostDialogClickListener(PostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.selectedAccountsLayout.getChildCount() != 0) {
            PostFragment.resetComposer(fragment);
        }
    }
}
