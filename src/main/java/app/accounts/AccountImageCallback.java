package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ImageView;
import android.widget.Toast;

import b.h.f.i.b_2;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

/**
 * Image load callback for a profile picture: a() runs on success, onError on failure.
 */
public class AccountImageCallback implements c.k.a.e_2
{
    public final PostFragment fragment;
    public final ImageView view;

    public AccountImageCallback(PostFragment fragment, ImageView view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void a()
    {
        // Assumes the loaded drawable is a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        b_2 roundedBitmapDrawable =
                MediaSessionCompat.a(fragment.getContext().getResources(), bitmap);
        roundedBitmapDrawable.a(true);
        view.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onError()
    {
        // On failure the view keeps whatever it showed before, and only a toast is shown.
        Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
