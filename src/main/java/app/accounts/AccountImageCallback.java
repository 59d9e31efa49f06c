/*
 * Picasso callback that shows a loaded profile picture as a circle: on success it takes the bitmap
 * Picasso placed in the ImageView and swaps in a circular RoundedBitmapDrawable of it, and on
 * error it shows a toast.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

public class AccountImageCallback implements com.squareup.picasso.Callback
{
    public final PostFragment fragment;
    public final ImageView view;

    public AccountImageCallback(PostFragment fragment, ImageView view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onSuccess()
    {
        // Runs after Picasso has set the image, so the view's drawable is expected to be a
        // BitmapDrawable; any other drawable type makes this cast throw ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        // setCircular rounds with a radius of half the bitmap's shorter side, giving a circle.
        roundedBitmapDrawable.setCircular(true);
        view.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onError()
    {
        // On failure the view keeps whatever it showed before, and only a toast is shown. The
        // view's context stays set after the fragment is detached.
        Toast.makeText(view.getContext(), view.getContext().getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
