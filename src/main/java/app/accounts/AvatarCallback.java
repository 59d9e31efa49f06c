package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;

import b.h.f.i.b_2;

import c.a.b.a.PrefKeys;

import com.telnerix.android.R;

public class AvatarCallback implements c.k.a.e_2 {
    public final AccountsAdapter parent;
    public final AccountsAdapter.AccountViewHolder holder;

    public AvatarCallback(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder) {
        parent = adapter;
        this.holder = holder;
    }

    @Override
    public void a() {
        // Skips the update once the fragment is no longer added, so a late load leaves a detached
        // view alone. onError has no such check.
        if (parent.fragment.isAdded()) {
            // This assumes the loaded drawable is a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) holder.profilePicture.getDrawable()).getBitmap();
            b_2 circularBitmapDrawable = MediaSessionCompat.a(parent.context.getResources(), bitmap);
            circularBitmapDrawable.a(true);
            holder.profilePicture.setImageDrawable(circularBitmapDrawable);
        }
    }

    @Override
    public void onError() {
        Context context = parent.context;
        PrefKeys.a(context, R.string.failed_to_load_profile_picture, context, 0);
    }
}
