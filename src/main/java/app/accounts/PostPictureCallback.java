/*
 * Picasso callback for a round avatar in a post screen. On success it rewraps the loaded bitmap as
 * a circular drawable using the fragment's resources; on error it shows a short toast.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.squareup.picasso.Callback;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

public class PostPictureCallback implements Callback {

    public final PostFragment fragment;
    public final ImageView imageView;

    public PostPictureCallback(PostFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // Reads the bitmap from the target view passed at construction, so one callback serves
        // whichever ImageView it was created for.
        Bitmap bitmap = ((BitmapDrawable)this.imageView.getDrawable()).getBitmap();
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.fragment.getContext().getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        this.imageView.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onError() {
        Toast.makeText(this.fragment.getContext(), this.fragment.getContext().getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
