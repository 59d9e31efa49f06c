/*
 * Runs when the user confirms an Instagram share from the login-check dialog. It sends the first
 * attached image to the Instagram app through a chooser and copies the post text to the clipboard.
 * It then marks this account's slot in the fragment's shared arrays as done and turns the slot's
 * button into a link to the profile. When every selected account has posted, the composer is
 * cleared, and a scheduled post is cancelled if that is how the screen was opened. If anything in
 * that sequence throws, the slot is put back into a retry state.
 */
package app.accounts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

import java.util.Arrays;

public class InstagramShareClickListener implements DialogInterface.OnClickListener {
    public final PostFragment fragment;
    public final View view;
    public final int position;
    /**
     * Holds the account's displayed name from the dialog, not the post text; its first character
     * is dropped when the profile link is built.
     */
    public final String caption;

    public InstagramShareClickListener(PostFragment fragment, View view, int position, String caption) {
        this.fragment = fragment;
        this.view = view;
        this.position = position;
        this.caption = caption;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress bar shows while the share starts; both outcomes below hide it and show the
        // button again.
        view.findViewById(R.id.postButton).setVisibility(View.GONE);
        view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // get(0) runs before the try block, so at least one attached image URI is needed.
        shareIntent.putExtra(Intent.EXTRA_STREAM, fragment.imageUrisToPost.get(0));
        shareIntent.setPackage("com.instagram.android");
        try {
            ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Instagram Post", fragment.postMessage);
            // The post text is not put into the share intent; it goes to the clipboard, and the
            // toast below tells the user it was copied.
            clipboard.setPrimaryClip(clip);
            fragment.startActivity(Intent.createChooser(shareIntent, "Share to"));
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.the_caption_is_copied), Toast.LENGTH_LONG).show();

            // For a caption of "@name", substring(1) gives "name", which is appended to the
            // profile URL prefix.
            fragment.postUrls[position] = "https://www.instagram.com/_u/" + caption.substring(1);
            fragment.selectedAccountsLayout.removeView(fragment.selectedAccountViews[position]);
            // networkCounts[1] is lowered here and checked below, where reaching 0 re-enables
            // instagramDialogButton.
            fragment.networkCounts[1]--;
            // Clearing the selected, pending and unfinished flags marks this slot as finished.
            fragment.selectedAccounts[position] = false;
            fragment.pendingAccounts[position] = false;
            fragment.unfinishedAccounts[position] = false;

            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            view.findViewById(R.id.postButton).setBackgroundResource(R.drawable.view_post_button_background);
            ((Button) view.findViewById(R.id.postButton)).setText(fragment.getString(R.string.view_post));
            view.findViewById(R.id.postButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads postUrls at click time, from the value set above.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.postUrls[position]));
                    fragment.startActivity(i);
                }
            });
            view.findViewById(R.id.postButton).setVisibility(View.VISIBLE);

            if (fragment.networkCounts[1] == 0 && fragment.instagramDialogButton != null) {
                fragment.instagramDialogButton.setEnabled(true);
            }

            if (fragment.allAccountsPosted()) {
                // The cancel runs only when the activity was opened with ACTION_SEND and the type
                // "scheduledPost".
                if (Intent.ACTION_SEND.equals(fragment.getActivity().getIntent().getAction()) && "scheduledPost".equals(fragment.getActivity().getIntent().getType())) {
                    fragment.cancelScheduledPost(true);
                }
                fragment.messageInput.getText().clear();
                fragment.attachedImages.clear();
                fragment.selectedAccountsLayout.removeAllViews();
                // Resets every network counter here and, at the end, every selection flag.
                Arrays.fill(fragment.networkCounts, 0);
                fragment.attachedImagesLayout.removeAllViews();
                fragment.editPostLayout.setVisibility(View.GONE);
                fragment.charsCountText.setVisibility(View.INVISIBLE);
                fragment.addAccountsButton.setVisibility(View.VISIBLE);
                fragment.postActionLayout.setBackgroundResource(R.drawable.post_button_error_background);
                fragment.scheduleButton.setEnabled(false);
                fragment.postButton.setEnabled(false);
                Arrays.fill(fragment.selectedAccounts, false);
            }
        } catch (Exception e) {
            Toast.makeText(fragment.getContext(), R.string.the_Instagram_App_is_not_installed, Toast.LENGTH_SHORT).show();
            // Only the pending flag is cleared, so the account stays selected and the retry button
            // can send it again.
            fragment.pendingAccounts[position] = false;
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            view.findViewById(R.id.postButton).setBackgroundResource(R.drawable.resend_post_button_background);
            ((Button) view.findViewById(R.id.postButton)).setText(fragment.getString(R.string.retry));
            view.findViewById(R.id.postButton).setVisibility(View.VISIBLE);
        }

    }
}
