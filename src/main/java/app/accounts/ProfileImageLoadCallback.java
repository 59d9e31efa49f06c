package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;

import b.h.f.i.b_2;

// ProfileImageLoadCallback is used in ProfileAdapter. It makes the loaded profile picture of a
// list item round.
public class ProfileImageLoadCallback implements c.k.a.e_2 {
    public final ProfileAdapter adapter;
    public final ProfileAdapter.ProfileViewHolder holder;

    public ProfileImageLoadCallback(ProfileAdapter adapter, ProfileAdapter.ProfileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a() {
        // The image view's drawable must be a BitmapDrawable here, or the cast throws
        // ClassCastException.
        Bitmap src = ((BitmapDrawable)holder.profileImageView.getDrawable()).getBitmap();
        b_2 dr = MediaSessionCompat.a(adapter.context.getResources(), src);
        dr.a(true);
        holder.profileImageView.setImageDrawable(dr);
    }

    @Override
    public void onError() { }
}
