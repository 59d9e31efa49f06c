package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import c.k.a.e_2;

import com.telnerix.android.R;

// Callback for loading the profile picture
public class AddedCheckPictureCallback implements e_2 {

    public final AccountsAdapter.LinkedinOrganizationTask holder;


    public AddedCheckPictureCallback(AccountsAdapter.LinkedinOrganizationTask holder) {
        this.holder = holder;
    }


    @Override
    public void a() {

        // Once the fragment is no longer added, the row's picture is left untouched.
        if (holder.adapter.fragment.isAdded()) {

            // The picture view must hold a BitmapDrawable at this point, or this cast throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)holder.holder.networkPicture.getDrawable()).getBitmap();
            RoundedBitmapDrawable roundedBitmap = MediaSessionCompat.a(holder.adapter.context.getResources(), bitmap);
            roundedBitmap.a(true);
            holder.holder.networkPicture.setImageDrawable(roundedBitmap);

        }

    }

    @Override
    public void onError() {
        // The toast is shown even when the fragment is no longer added, unlike the success path.
        Toast.makeText(holder.adapter.context, holder.adapter.context.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();
    }

}
