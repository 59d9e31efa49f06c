/*
 * Row button handler that keeps a ProfileAdapter only for its context. It uses that context to
 * start an ACTION_VIEW intent for a fixed help page address, leaving the choice of app to the
 * system.
 */
package app.accounts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The "learn more" button of a deleted-account row: opens the suspended-accounts help page, as the
 * deleted-user dialog does.
 */
public class LearnMoreClickListener implements View.OnClickListener {
    public final ProfileAdapter adapter;

    public LearnMoreClickListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.twitter.com/en/managing-your-account/suspended-twitter-accounts"));
        // Started straight from the adapter's context, with no check that any app can handle the
        // intent.
        adapter.context.startActivity(intent);
    }
}
