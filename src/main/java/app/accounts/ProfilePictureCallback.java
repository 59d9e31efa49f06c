/*
 * Receives the result of a Picasso load into a PostAccountAdapter row's profileImageView. On
 * success it swaps the loaded image for a circular version of the same bitmap; on error it only
 * shows a toast.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.util.AppUtils;

import com.telnerix.android.R;

/**
 * Image callback for PostAccountAdapter rows. onError passes failed_to_load_profile_picture with the
 * adapter context.
 */
public class ProfilePictureCallback implements com.squareup.picasso.Callback {

    public final PostAccountAdapter.AccountViewHolder holder;
    public final PostAccountAdapter adapter;

    public ProfilePictureCallback(PostAccountAdapter adapter, PostAccountAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // create rounded profile picture
        Bitmap src = ((BitmapDrawable) holder.profileImageView.getDrawable()).getBitmap();
        // The cast above requires the view's current drawable to be a BitmapDrawable. Its bitmap
        // is wrapped unchanged, and setCircular(true) sets the corner radius to half the shorter
        // side, for example 48 px for a 96 by 120 bitmap.
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), src);
        dr.setCircular(true);
        holder.profileImageView.setImageDrawable(dr);
    }

    @Override
    public void onError() {
        AppUtils.showToast(adapter.context, R.string.failed_to_load_profile_picture, adapter.context, Toast.LENGTH_SHORT);
    }

}
