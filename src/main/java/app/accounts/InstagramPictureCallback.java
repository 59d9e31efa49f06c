package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import b.h.f.i.b_2;

import c.k.a.e_2;

import com.telnerix.android.InstagramActivity;
import com.telnerix.android.R;

public class InstagramPictureCallback implements e_2 {

    public final InstagramActivity activity;

    public InstagramPictureCallback(InstagramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Assumes profileImageView holds a BitmapDrawable. Any other drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)this.activity.profileImageView.getDrawable()).getBitmap();
        // The loaded bitmap is wrapped again and set back on the same view.
        b_2 roundedBitmapDrawable = MediaSessionCompat.a(this.activity.getResources(), bitmap);
        roundedBitmapDrawable.a(true);
        this.activity.profileImageView.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onError() {

        Toast.makeText(this.activity, this.activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
