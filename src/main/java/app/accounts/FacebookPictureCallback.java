package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import b.h.f.i.b_2;

import com.telnerix.android.FacebookActivity;
import com.telnerix.android.R;

public class FacebookPictureCallback implements c.k.a.e_2 {
    public final FacebookActivity activity;

    public FacebookPictureCallback(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // This assumes the loaded drawable is a BitmapDrawable. It is replaced by a drawable built
        // from the same bitmap.
        Bitmap bitmap = ((BitmapDrawable)activity.profilePicture.getDrawable()).getBitmap();
        b_2 circularBitmapDrawable = MediaSessionCompat.a(activity.getResources(), bitmap);
        circularBitmapDrawable.a(true);
        activity.profilePicture.setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public void onError() {
        // Unlike AvatarCallback, this shows the message without checking any lifecycle state
        // first.
        Toast.makeText(activity, activity.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }
}
