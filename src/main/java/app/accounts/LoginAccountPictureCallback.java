/*
 * Picasso callback for the picture of one row in AccountAdapter during login. It is given the
 * adapter, for its context, and the row's view holder. On success it swaps the row's bitmap for a
 * circular drawable, and on failure it shows a toast.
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
public class LoginAccountPictureCallback implements Callback {

    /**
     * Supplies only the context, used for resources and the toast.
     */
    public final AccountAdapter adapter;
    /**
     * The row whose profilePicture Picasso loaded into; the callback must be built for the same
     * holder passed to into().
     */
    public final AccountAdapter.AccountViewHolder holder;

    public LoginAccountPictureCallback(AccountAdapter adapter, AccountAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {


        // The profile picture must already hold a BitmapDrawable, or this cast throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)holder.profilePicture.getDrawable()).getBitmap();
        // The adapter context's resources give the drawable the display density before setCircular
        // crops it.
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
        roundedBitmap.setCircular(true);
        // The row's picture is replaced by the rounded drawable built from the same bitmap.
        holder.profilePicture.setImageDrawable(roundedBitmap);

    }

    @Override
    public void onError() {

        // Failure only shows a short toast through the adapter's context.
        Toast.makeText(adapter.context, adapter.context.getString(R.string.failed_to_load_profile_picture), Toast.LENGTH_SHORT).show();

    }

}
