/*
 * Picasso callback for the profile image in LinkedinActivity during profile loading. It reaches
 * the activity through the ProfileLoadTask it was built with, rounds the loaded bitmap into a
 * circle on success, and shows a toast on failure.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.squareup.picasso.Callback;

import com.telnerix.android.LinkedinActivity;
import com.telnerix.android.R;

// Callback for loading the profile picture
public class LinkedinProfilePictureCallback implements Callback {

    /**
     * Only its activity field is used: the profile image view, the resources and the toast
     * context.
     */
    public final LinkedinActivity.ProfileLoadTask holder;

    public LinkedinProfilePictureCallback(LinkedinActivity.ProfileLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {

        // The profile image must hold a BitmapDrawable here, or ClassCastException is thrown.
        Bitmap bitmap = ((BitmapDrawable)holder.activity.profileImage.getDrawable()).getBitmap();
        // The drawable is built with the activity's resources, so it matches the display density
        // before being made circular.
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(holder.activity.getResources(), bitmap);
        roundedBitmap.setCircular(true);
        // The rounded drawable replaces the plain bitmap in the same view.
        holder.activity.profileImage.setImageDrawable(roundedBitmap);

    }

    @Override
    public void onError() {
        // On error only a short toast is shown; the image is left unchanged.
        Toast.makeText(holder.activity, holder.activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
