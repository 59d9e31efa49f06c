package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import b.h.f.i.b_2;

import app.util.PrefKeys;

import c.k.a.e_2;

import com.telnerix.android.R;

public class AccountPictureCallback implements e_2 {

    public final AccountsAdapter.InstagramProfileTask task;

    public AccountPictureCallback(final AccountsAdapter.InstagramProfileTask task) {
        this.task = task;
    }

    @Override
    public void a() {
        // The row is touched only while the fragment is still added. The toast in onError is shown
        // either way.
        if(this.task.outer.fragment.isAdded()){
            // Assumes the loaded picture is a BitmapDrawable. Any other type throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)this.task.holder.profilePicture.getDrawable()).getBitmap();
            b_2 roundedBitmapDrawable = MediaSessionCompat.a(this.task.outer.context.getResources(), bitmap);
            roundedBitmapDrawable.a(true);
            this.task.holder.profilePicture.setImageDrawable(roundedBitmapDrawable);
        }
    }

    @Override
    public void onError() {

        PrefKeys.showToast(this.task.outer.context, R.string.failed_to_load_profile_picture, this.task.outer.context, Toast.LENGTH_SHORT);
    }
}
