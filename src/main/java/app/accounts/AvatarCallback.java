/*
 * Picasso callback that, once an avatar has loaded into an account row's image view, replaces the
 * image with a circular crop of the same bitmap, or shows a short toast if the load failed.
 */
package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.util.AppUtils;

import com.telnerix.android.R;

public class AvatarCallback implements com.squareup.picasso.Callback {
    public final AccountsAdapter parent;
    public final AccountsAdapter.AccountViewHolder holder;

    public AvatarCallback(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder) {
        parent = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // Skips the reshaping when the adapter's fragment is no longer attached, so the row is
        // left as Picasso drew it.
        if (parent.fragment.isAdded()) {
            // Reads back the bitmap Picasso has just set, which requires the view to hold a
            // BitmapDrawable at this point.
            Bitmap bitmap = ((BitmapDrawable) holder.profilePicture.getDrawable()).getBitmap();
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(parent.context.getResources(), bitmap);
            circularBitmapDrawable.setCircular(true);
            holder.profilePicture.setImageDrawable(circularBitmapDrawable);
        }
    }

    @Override
    public void onError() {
        Context context = parent.context;
        AppUtils.showToast(context, R.string.failed_to_load_profile_picture, context, Toast.LENGTH_SHORT);
    }
}
