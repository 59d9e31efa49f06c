/*
 * Picasso callback for the Facebook screen's profile picture. On a successful load it replaces the
 * image with a circular version of the same bitmap; on failure it shows a short toast.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.squareup.picasso.Callback;

import com.telnerix.android.FacebookActivity;
import com.telnerix.android.R;

public class FacebookPictureCallback implements Callback {
    public final FacebookActivity activity;

    public FacebookPictureCallback(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Reads back the bitmap Picasso placed in the view, which must be a BitmapDrawable, so it
        // can be wrapped in a drawable clipped to a circle.
        Bitmap bitmap = ((BitmapDrawable)activity.profilePicture.getDrawable()).getBitmap();
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        circularBitmapDrawable.setCircular(true);
        activity.profilePicture.setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public void onError() {
        Toast.makeText(activity, activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
