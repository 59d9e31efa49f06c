/*
 * Picasso callback for the profile picture in InstagramActivity. It reaches the activity through
 * the FetchProfileTask it was built with, turns the loaded bitmap into a circular drawable on
 * success, and shows a toast on failure.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.squareup.picasso.Callback;

import com.telnerix.android.InstagramActivity;
import com.telnerix.android.R;

// Callback for loading the profile picture
public class FetchProfilePictureCallback implements Callback {

    /**
     * Only its activity field is read, to reach profileImageView, the resources and the toast
     * context.
     */
    public final InstagramActivity.FetchProfileTask pictureLoader;

    public FetchProfilePictureCallback(InstagramActivity.FetchProfileTask pictureLoader) {
        this.pictureLoader = pictureLoader;
    }

    @Override
    public void onSuccess() {

        // The image view must already hold a BitmapDrawable when this runs; any other drawable
        // type throws ClassCastException on this cast.
        Bitmap bitmap = ((BitmapDrawable)pictureLoader.activity.profileImageView.getDrawable()).getBitmap();
        // Creating the drawable with the activity's resources gives it the display density;
        // setCircular then crops it to a circle.
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(pictureLoader.activity.getResources(), bitmap);
        roundedBitmap.setCircular(true);
        // Swaps the plain bitmap for the RoundedBitmapDrawable built from that same bitmap.
        pictureLoader.activity.profileImageView.setImageDrawable(roundedBitmap);

    }

    @Override
    public void onError() {
        // On failure only a short toast appears; the image view keeps its current drawable.
        Toast.makeText(pictureLoader.activity, pictureLoader.activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
