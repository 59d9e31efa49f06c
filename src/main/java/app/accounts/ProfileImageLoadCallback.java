/*
 * Makes a profile picture circular once Picasso has loaded it into a ProfileAdapter row, using the
 * adapter for its context and the holder for its image view.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.squareup.picasso.Callback;

// ProfileImageLoadCallback is used in ProfileAdapter. It makes the loaded profile picture of a
// list item round.
public class ProfileImageLoadCallback implements Callback {
    public final ProfileAdapter adapter;
    public final ProfileAdapter.ProfileViewHolder holder;

    public ProfileImageLoadCallback(ProfileAdapter adapter, ProfileAdapter.ProfileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // The image view must hold a BitmapDrawable here; its bitmap is rewrapped as a circular
        // drawable.
        Bitmap src = ((BitmapDrawable)holder.profileImageView.getDrawable()).getBitmap();
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), src);
        dr.setCircular(true);
        holder.profileImageView.setImageDrawable(dr);
    }

    /**
     * On a failed load the image is left unchanged.
     */
    @Override
    public void onError() { }
}
