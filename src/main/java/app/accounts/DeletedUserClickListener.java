/*
 * Shows an explanatory dialog when a ProfileAdapter row is clicked while its profileLayout is
 * visible. The dialog's content comes from dialog_deleted_user, whose learn-more button opens a
 * help page through ACTION_VIEW using the adapter's context. The dialog window is given a
 * transparent background and a fixed width.
 */
package app.accounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnerix.android.R;

public class DeletedUserClickListener implements View.OnClickListener {

    public final ProfileAdapter.ProfileViewHolder holder;
    public final ProfileAdapter adapter;

    public DeletedUserClickListener(ProfileAdapter adapter, ProfileAdapter.ProfileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks while profileLayout is hidden or gone do nothing.
        if (holder.profileLayout.getVisibility() == View.VISIBLE) {

            // A null root is enough here because the dialog becomes the view's parent through
            // setView.
            View view = ((LayoutInflater) adapter.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_deleted_user, null);

            view.findViewById(R.id.dialogDeletedUserLearnMoreButton)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.twitter.com/en/managing-your-account/suspended-twitter-accounts"));
                            adapter.context.startActivity(intent);
                        }
                    });


            // ALERT
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(adapter.context);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setView(view);
            dialog.show();
            // getWindow() can return null, hence the check. The width is 310 dp converted to
            // pixels by screen density, for example 310 × 2.0 = 620 px, truncated by the int cast,
            // and the height wraps the content.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.getWindow().setLayout((int)(310 * adapter.context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        }
    }

}
