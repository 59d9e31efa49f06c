/*
 * Picasso callback for the activity's profile image. On success it replaces the loaded drawable
 * with a circular one built from the same bitmap and the activity's resources; on error it shows a
 * short toast with the failed_to_load_profile_picture string.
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

public class InstagramPictureCallback implements Callback {

    public final InstagramActivity activity;

    public InstagramPictureCallback(InstagramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Reads back the bitmap Picasso has just set in profileImageView, so the circle is made
        // without loading the picture again.
        Bitmap bitmap = ((BitmapDrawable)this.activity.profileImageView.getDrawable()).getBitmap();
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.activity.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        this.activity.profileImageView.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onError() {

        Toast.makeText(this.activity, this.activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
