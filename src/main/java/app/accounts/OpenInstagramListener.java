/*
 * Dialog button handler that opens a user's Instagram profile with an ACTION_VIEW intent, started
 * from the fragment. The profile path is built from the stored username.
 */
package app.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;

import com.telnerix.android.PostFragment;

public class OpenInstagramListener implements DialogInterface.OnClickListener{

    public final String username;
    public final PostFragment fragment;

    public OpenInstagramListener(final PostFragment fragment, final String username) {
        this.fragment = fragment;
        this.username = username;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // substring(1) drops the first character. For example, "@alice" yields a path ending in
        // alice, and an empty username throws StringIndexOutOfBoundsException.
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( AppUtils.newBuilder("https://www.instagram.com/_u/")
            .append(this.username.substring(1))
            .toString()) );
        this.fragment.startActivity(instagramIntent);
    }
}
