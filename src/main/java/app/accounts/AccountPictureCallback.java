/*
 * Picasso callback for a profile picture that an InstagramProfileTask loads into an account row.
 * On success it replaces the drawable with a circular version of the same bitmap; on error it
 * shows a short toast. It reaches the adapter, holder and context through the task.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.util.AppUtils;

import com.squareup.picasso.Callback;

import com.telnerix.android.R;

public class AccountPictureCallback implements Callback {

    public final AccountsAdapter.InstagramProfileTask task;

    public AccountPictureCallback(final AccountsAdapter.InstagramProfileTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // A response that arrives after the fragment is detached leaves the picture square.
        if(this.task.outer.fragment.isAdded()){
            // Reads back the bitmap Picasso has just placed in the row's view, so it can be
            // wrapped instead of loaded again.
            Bitmap bitmap = ((BitmapDrawable)this.task.holder.profilePicture.getDrawable()).getBitmap();
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.task.outer.context.getResources(), bitmap);
            roundedBitmapDrawable.setCircular(true);
            this.task.holder.profilePicture.setImageDrawable(roundedBitmapDrawable);
        }
    }

    @Override
    public void onError() {

        AppUtils.showToast(this.task.outer.context, R.string.failed_to_load_profile_picture, this.task.outer.context, Toast.LENGTH_SHORT);
    }
}
