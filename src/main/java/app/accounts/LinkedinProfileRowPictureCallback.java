/*
 * Picasso callback for the picture in a LinkedIn profile row of AccountsAdapter. It reaches the
 * adapter and the row's view holder through the LinkedinProfileTask it was built with. On success
 * it rounds the loaded bitmap into a circle while the fragment is still added. On failure it shows
 * a toast.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.squareup.picasso.Callback;

import com.telnerix.android.R;

// Callback for loading the profile picture
public class LinkedinProfileRowPictureCallback implements Callback {

    /**
     * This is the task: holder.holder is the row's view holder, and holder.adapter gives the
     * fragment and the context.
     */
    public final AccountsAdapter.LinkedinProfileTask holder;


    public LinkedinProfileRowPictureCallback(AccountsAdapter.LinkedinProfileTask holder) {
        this.holder = holder;
    }


    @Override
    public void onSuccess() {

        // Skips the view update once the fragment is no longer added.
        if (holder.adapter.fragment.isAdded()) {

            // The cast requires a BitmapDrawable in the picture view; any other drawable throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)holder.holder.profilePicture.getDrawable()).getBitmap();
            // The adapter's context resources set the drawable's density before it is cropped to a
            // circle.
            RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(holder.adapter.context.getResources(), bitmap);
            roundedBitmap.setCircular(true);
            holder.holder.profilePicture.setImageDrawable(roundedBitmap);

        }

    }

    @Override
    public void onError() {
        // This toast has no isAdded check and is shown either way.
        Toast.makeText(holder.adapter.context, holder.adapter.context.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
