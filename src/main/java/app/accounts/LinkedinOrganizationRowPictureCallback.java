/*
 * Picasso callback for the picture in a LinkedIn organization row of AccountsAdapter. It reaches
 * the adapter and the row's view holder through the LinkedinOrganizationTask it was built with. On
 * success it rounds the bitmap into a circle, but only while the fragment is still added. On
 * failure it shows a toast.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.squareup.picasso.Callback;

import com.telnerix.android.R;

// Callback for loading the profile picture
public class LinkedinOrganizationRowPictureCallback implements Callback {

    /**
     * This is the task, not a view holder: holder.holder is the row's view holder and
     * holder.adapter the AccountsAdapter.
     */
    public final AccountsAdapter.LinkedinOrganizationTask holder;


    public LinkedinOrganizationRowPictureCallback(AccountsAdapter.LinkedinOrganizationTask holder) {
        this.holder = holder;
    }


    @Override
    public void onSuccess() {

        // Once the fragment is no longer added, the row's picture is left untouched.
        if (holder.adapter.fragment.isAdded()) {

            // The picture view must hold a BitmapDrawable at this point, or this cast throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)holder.holder.profilePicture.getDrawable()).getBitmap();
            // Uses the adapter's context resources, so the drawable gets the display density
            // before it is cropped to a circle.
            RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(holder.adapter.context.getResources(), bitmap);
            roundedBitmap.setCircular(true);
            holder.holder.profilePicture.setImageDrawable(roundedBitmap);

        }

    }

    @Override
    public void onError() {
        // The toast is shown even when the fragment is no longer added, unlike the success path.
        Toast.makeText(holder.adapter.context, holder.adapter.context.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
