/*
 * Picasso callback for an image in a post row. On a successful load it makes the image circular;
 * on failure it shows the same failed-to-load toast used for profile pictures.
 */
package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.util.AppUtils;

import com.telnerix.android.R;

public class PostImageCallback implements com.squareup.picasso.Callback {
    public final PostAdapter fragment;
    public final ImageView imageView;

    public PostImageCallback(PostAdapter fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // The bitmap is read back from the image view Picasso has just filled, so the view must
        // hold a BitmapDrawable at this point.
        Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(fragment.context.getResources(), bitmap);
        circularBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public void onError() {
        Context context = fragment.context;
        AppUtils.showToast(context, R.string.failed_to_load_profile_picture, context, Toast.LENGTH_SHORT);
    }
}
