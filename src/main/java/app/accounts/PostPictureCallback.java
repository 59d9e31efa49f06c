package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ImageView;
import android.widget.Toast;

import b.h.f.i.b_2;

import c.k.a.e_2;

import com.telnerix.android.PostFragment;
import com.telnerix.android.R;

public class PostPictureCallback implements e_2 {

    public final PostFragment fragment;
    public final ImageView imageView;

    public PostPictureCallback(PostFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void a() {
        // Assumes imageView holds a BitmapDrawable after loading. Another drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)this.imageView.getDrawable()).getBitmap();
        // getContext() returns null once the fragment is detached, so this method and onError need
        // an attached fragment.
        b_2 roundedBitmapDrawable = MediaSessionCompat.a(this.fragment.getContext().getResources(), bitmap);
        roundedBitmapDrawable.a(true);
        this.imageView.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onError() {
        Toast.makeText(this.fragment.getContext(), this.fragment.getContext().getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
