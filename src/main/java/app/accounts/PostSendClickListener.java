/*
 * Click handler on an account row of the post screen that sends the pending post to that one
 * account. It flags the account in the fragment's pendingAccounts array and switches both the
 * fragment's controls and the row's own button to a progress state. It then picks a posting path
 * from the account's userId, and from whether there are images or a token.
 */
package app.accounts;

import android.view.View;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

public class PostSendClickListener implements View.OnClickListener {

    public final PostFragment fragment;

    /**
     * Row index fixed when the listener is built; it indexes both fragment.accounts and
     * fragment.pendingAccounts.
     */
    public final int position;
    public final View itemView;

    public PostSendClickListener(PostFragment fragment, int position, View itemView) {
        this.fragment = fragment;


        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {

        fragment.pendingAccounts[position] = true;

        fragment.sendingPostText.setText(fragment.getString(R.string.sending_post_please_wait));

        fragment.okButton.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);

        itemView.findViewById(R.id.postButton).setVisibility(View.GONE);
        itemView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);


        switch (fragment.accounts.get(position).userId) {
            case "Facebook":

                // With no images the text is posted directly; otherwise the upload starts with the
                // image count and an empty array of that size (three images give new String[3]),
                // which is passed on to the upload method.
                if (fragment.imageUrisToPost.size() == 0)
                    fragment.postToFacebook(fragment.accounts.get(position).secret, (String[]) null, itemView, position);
                else
                    fragment.uploadFacebookPhotos(fragment.accounts.get(position).secret, fragment.imageUrisToPost.size(), new String[fragment.imageUrisToPost.size()], itemView, position);

                break;
            case "Linkedin":

                // An empty token selects the task's false mode and any other token the true mode;
                // both modes get the account's secret.
                if (fragment.accounts.get(position).token.equals(""))
                    fragment.new LinkedInPostTask(false, fragment.accounts.get(position).secret, itemView, position).execute();
                else
                    fragment.new LinkedInPostTask(true, fragment.accounts.get(position).secret, itemView, position).execute();

                break;
            case "Twitter":

                if (fragment.imageUrisToPost.size() == 0)
                    fragment.postToTwitter(fragment.accounts.get(position).secret, (String) null, itemView, position);
                else
                    fragment.uploadTwitterMedia(fragment.accounts.get(position).secret, fragment.imageUrisToPost.size(), new String[]{""}, itemView, position);

                break;
        }

    }

}
