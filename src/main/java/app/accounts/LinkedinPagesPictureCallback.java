/*
 * Picasso callback for the profile image in LinkedinActivity during page loading. It reaches the
 * activity through the PagesLoadTask it was built with, rounds the loaded bitmap into a circle on
 * success, and shows a toast on failure.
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
public class LinkedinPagesPictureCallback implements Callback {

    /**
     * Only its activity field is read, for the image view, the resources and the toast context.
     */
    public final LinkedinActivity.PagesLoadTask holder;

    public LinkedinPagesPictureCallback(LinkedinActivity.PagesLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {

        // The profile image must hold a BitmapDrawable here, or the cast throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)holder.activity.profileImage.getDrawable()).getBitmap();
        // The activity's resources give the drawable the display density before setCircular crops
        // it.
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(holder.activity.getResources(), bitmap);
        roundedBitmap.setCircular(true);
        // The view now shows the RoundedBitmapDrawable instead of the plain bitmap.
        holder.activity.profileImage.setImageDrawable(roundedBitmap);

    }

    @Override
    public void onError() {
        // The toast uses the task's activity as its context; the image is left as it was.
        Toast.makeText(holder.activity, holder.activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
