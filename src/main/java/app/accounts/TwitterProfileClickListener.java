/*
 * Shows a details dialog for one user in a ProfileAdapter list when its row is clicked. Each click
 * inflates a fresh view, loads the full-size profile picture with Picasso and makes it circular,
 * fills in name, badge, handle, description and formatted counts, and wires a button that opens
 * the user's profile URL. The dialog is then shown at a fixed width.
 */
package app.accounts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.util.AppUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.telnerix.android.R;

// TwitterProfileClickListener is a custom click listener that is attached to the items of the
// ProfileAdapter. When a user clicks a profile in the list, a short dialog with more information
// about the profile is displayed.
public class TwitterProfileClickListener implements View.OnClickListener {
    public final ProfileAdapter adapter;
    public final ProfileAdapter.ProfileViewHolder holder;
    public final UserItem user;

    public TwitterProfileClickListener(ProfileAdapter adapter, ProfileAdapter.ProfileViewHolder holder,
                                UserItem user) {
        this.adapter = adapter;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the row's profile layout is not visible; TwitterUsersCallback
        // makes it visible again when a page load finishes or fails.
        if (holder.profileLayout.getVisibility() == View.VISIBLE) {
            View myView = ((LayoutInflater)adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_twitter_user, null);

            final ImageView dialogProfileImageView = myView.findViewById(R.id.dialogProfileImage);

            // Dropping _normal from the URL requests the larger image; the placeholder shows until
            // the load ends and stays if it fails.
            RequestCreator requestCreator = Picasso.with(adapter.context).load(user.profileImageUrl.replace("_normal", ""));
            requestCreator.placeholder(R.drawable.ic_default_profile_picture);
            requestCreator.into(dialogProfileImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Making the loaded profile picture round.
                    Bitmap src = ((BitmapDrawable)dialogProfileImageView.getDrawable()).getBitmap();
                    // The drawable Picasso set must be a BitmapDrawable for the cast above; its
                    // bitmap is wrapped in a circular drawable.
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), src);
                    dr.setCircular(true);

                    dialogProfileImageView.setImageDrawable(dr);
                }

                @Override
                public void onError() {
                    // A failed load only shows a toast.
                    AppUtils.showToast(adapter.context, R.string.failed_to_load_profile_picture, adapter.context, Toast.LENGTH_SHORT);
                }
            });

            TextView userNameTextView = myView.findViewById(R.id.dialogUserName);
            userNameTextView.setText(user.name);

            // Verified users get a badge drawn at the end of the name; others get no compound
            // drawables.
            if (user.verified) {
                userNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_support, 0);
            }
            else {
                userNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            ((TextView)myView.findViewById(R.id.dialogScreenName)).setText(user.screenName);
            ((TextView)myView.findViewById(R.id.dialogDescription)).setText(user.description);
            ((TextView)myView.findViewById(R.id.dialogTweetsCount)).setText(ProfileAdapter.formatCount(adapter, user.tweetsCount));
            ((TextView)myView.findViewById(R.id.dialogFollowersCount)).setText(ProfileAdapter.formatCount(adapter, user.followersCount));
            ((TextView)myView.findViewById(R.id.dialogFollowingCount)).setText(ProfileAdapter.formatCount(adapter, user.followingCount));
            myView.findViewById(R.id.viewOnTwitterButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(user.profileUrl));
                    adapter.context.startActivity(intent);
                }
            });

            final AlertDialog dialog = new AlertDialog.Builder(adapter.context).create();
            // Setting the custom view of the dialog.
            dialog.setView(myView);
            // The window is adjusted after show(); width is 310 dp in pixels, e.g. density 2.0
            // gives 620 px, and height wraps the content.
            dialog.show();
            if (dialog.getWindow() != null) {
                // A transparent window background lets the custom layout's own background and
                // shape show.
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.getWindow().setLayout(((int)(310 * adapter.context.getResources().getDisplayMetrics().density)),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
