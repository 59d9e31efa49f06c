/*
 * Picasso callback: once the profile picture has been placed into the activity's profileImage
 * view, it replaces that image with a circular copy, and on failure it shows a short toast.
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
public class LinkedinPictureCallback implements Callback {

    public final LinkedinActivity activity;

    public LinkedinPictureCallback(LinkedinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

        // Assumes the view now holds a BitmapDrawable, since any other drawable type makes this
        // cast throw; the same bitmap is then wrapped in a RoundedBitmapDrawable set to circular.
        Bitmap bitmap = ((BitmapDrawable)activity.profileImage.getDrawable()).getBitmap();
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        roundedBitmap.setCircular(true);
        activity.profileImage.setImageDrawable(roundedBitmap);

    }

    @Override
    public void onError() {
        Toast.makeText(activity, activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
