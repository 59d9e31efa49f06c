package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ImageView;

import b.h.f.i.b_2;

import c.a.b.a.PrefKeys;

import com.telnerix.android.R;

/**
 * On success, this replaces the image with a drawable built from the same bitmap. On failure, it
 * shows the profile-picture error message.
 */
public class PostImageCallback implements c.k.a.e_2 {
    public final PostAdapter fragment;
    public final ImageView imageView;

    public PostImageCallback(PostAdapter fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void a() {
        // This assumes the loaded drawable is a BitmapDrawable. Any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        b_2 circularBitmapDrawable = MediaSessionCompat.a(fragment.context.getResources(), bitmap);
        circularBitmapDrawable.a(true);
        imageView.setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public void onError() {
        Context context = fragment.context;
        PrefKeys.a(context, R.string.failed_to_load_profile_picture, context, 0);
    }
}
