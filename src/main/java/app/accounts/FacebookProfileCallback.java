/*
 * Fills one accounts-list row from a Facebook Graph response and saves the refreshed account. When
 * the fragment is still attached and the response carries no error, Picasso loads the picture URL
 * into the row's image and then crops it to a circle. The name, the "@username" line and the
 * verified badge are set from the JSON. A new AccountItem built from the same fields then replaces
 * the matching list entry before the whole list is written back through accountStore.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.util.AppUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.telnerix.android.R;

import org.json.JSONException;

public class FacebookProfileCallback implements GraphRequest.Callback {
    public final AccountsAdapter adapter;
    public final AccountsAdapter.AccountViewHolder holder;

    public FacebookProfileCallback(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // A response can arrive after the fragment has been detached; in that case the row and
        // context are left untouched.
        if (!adapter.fragment.isAdded()) {
            return;
        }

        if (response.getError() == null) {
            try {
                // The picture URL sits at picture.data.url in the response JSON. A missing level
                // throws JSONException, which skips everything after it in the try block.
                com.squareup.picasso.Picasso.with(adapter.context)
                        .load(response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url"))
                        .into(holder.profilePicture, new com.squareup.picasso.Callback() {
                            @Override
                            public void onError() {
                                AppUtils.showToast(adapter.context, R.string.failed_to_load_profile_picture, adapter.context, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess() {
                                // Picasso's callback can also fire after detachment, so the check
                                // is repeated here.
                                if (!adapter.fragment.isAdded()) {
                                    return;
                                }
                                // The cast relies on the drawable Picasso placed in the view being
                                // a BitmapDrawable. Its bitmap is then rewrapped as a circular
                                // drawable.
                                Bitmap imageBitmap = ((BitmapDrawable) holder.profilePicture.getDrawable()).getBitmap();
                                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), imageBitmap);
                                imageDrawable.setCircular(true);
                                holder.profilePicture.setImageDrawable(imageDrawable);
                            }
                        });

                // set the name and username text
                String username = "";
                // The username field is optional; without it the row shows an empty second line
                // and the saved item stores "".
                if (response.getJSONObject().has("username")) {
                    username = "@" + response.getJSONObject().getString("username");
                }
                holder.fullName.setText(response.getJSONObject().getString("name"));
                holder.userName.setText(username);
                // getBoolean throws JSONException when "is_verified" is absent, which also skips
                // building and saving the new account.
                if (response.getJSONObject().getBoolean("is_verified")) {
                    holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_white_support, 0);
                } else {
                    // Clears any badge left over from an earlier binding of this recycled row.
                    holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                AccountItem newAccount = new AccountItem(adapter.context.getString(R.string.facebook), response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url"), response.getJSONObject().getString("name"), username, response.getJSONObject().getBoolean("is_verified"), response.getJSONObject().getString("id"));
                // The entry is found by network and id (AccountItem.equals), as the row may show
                // another account by now.
                if (adapter.accounts.indexOf(newAccount) >= 0) {
                    adapter.accounts.set(adapter.accounts.indexOf(newAccount), newAccount);
                }
                // The save runs even when the account is no longer listed; the list is then
                // written back unchanged.
                adapter.accountStore.saveAccounts(adapter.context.getString(R.string.accounts), adapter.accounts);
            } catch (JSONException e) {
                // On malformed JSON the row keeps what it already showed, and nothing is saved.
                e.printStackTrace();
            }
        }
    }
}
