/*
 * Fills one accounts-list row from a Twitter user lookup and saves the refreshed account. On
 * success, while the fragment is attached, Picasso loads the profile image into the row and crops
 * it to a circle. The name, "@screenName" and verified badge are set, and a new AccountItem
 * replaces the requested account in the adapter's list, which is then saved. On a failure whose
 * message is exactly the HTTP 401 text, it shows a logged-out dialog that names the account.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.twitter.model.User;
import app.util.AppUtils;

import com.telnerix.android.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

public class TwitterProfileCallback extends Callback<User> {
    public final AccountsAdapter adapter;
    public final AccountsAdapter.AccountViewHolder holder;
    /**
     * The account the lookup was made for. It locates the list entry to replace and supplies the
     * name shown in the logged-out dialog.
     */
    public final AccountItem account;


    public TwitterProfileCallback(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder, AccountItem account) {
        this.adapter = adapter;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public void success(Result<User> result) {
        if (!adapter.fragment.isAdded()) {
            return;
        }

        // Every "_normal" in the image URL is removed, so "abc_normal.jpg" becomes "abc.jpg"; the
        // saved AccountItem stores the same trimmed URL.
        com.squareup.picasso.Picasso.with(adapter.context)
                .load(result.data.profileImageUrl.replace("_normal", ""))
                .into(holder.profilePicture, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError() {
                        AppUtils.showToast(adapter.context, R.string.failed_to_load_profile_picture, adapter.context, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess() {
                        // Picasso can call back after the fragment has detached, so the check is
                        // repeated before the view is touched.
                        if (!adapter.fragment.isAdded()) {
                            return;
                        }
                        // The cast relies on Picasso having placed a BitmapDrawable in the view;
                        // its bitmap is rewrapped as a circular drawable.
                        Bitmap imageBitmap = ((BitmapDrawable) holder.profilePicture.getDrawable()).getBitmap();
                        RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), imageBitmap);
                        imageDrawable.setCircular(true);
                        holder.profilePicture.setImageDrawable(imageDrawable);
                    }
                });

        holder.fullName.setText(result.data.name);
        holder.userName.setText(new StringBuilder().append("@").append(result.data.screenName).toString());
        if (result.data.verified) {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_white_support, 0);
        } else {
            // Clears any badge left over from an earlier binding of this recycled row.
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        AccountItem newAccount = new AccountItem(adapter.context.getString(R.string.twitter), result.data.profileImageUrl.replace("_normal", ""), result.data.name, new StringBuilder().append("@").append(result.data.screenName).toString(), result.data.verified, result.data.idStr);
        // The entry is found by the requested account, as the row may show another one by now; the
        // list is replaced and saved only while the account is still in it.
        if (adapter.accounts.indexOf(account) >= 0) {
            adapter.accounts.set(adapter.accounts.indexOf(account), newAccount);
            adapter.accountStore.saveAccounts(adapter.context.getString(R.string.accounts), adapter.accounts);
        }

    }

    @Override
    public void failure(TwitterException exception) {
        // Only this exact message opens the dialog; other failures, and any failure after
        // detachment, are ignored.
        if (adapter.fragment.isAdded() && exception.getMessage().equals("HTTP request failed, Status: 401")) {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(adapter.context);
            dialogBuilder.setTitle(adapter.context.getString(R.string.user_logged_out_error_title));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The account's token is shown as its name in the HTML message, and the mode flag
                // form is used from API 24 on.
                dialogBuilder.setMessage(Html.fromHtml(adapter.context.getString(R.string.user_logged_out_error_message, account.token), Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                dialogBuilder.setMessage(Html.fromHtml(adapter.context.getString(R.string.user_logged_out_error_message, account.token)));
            }
            // A null listener means the OK button only dismisses the dialog.
            dialogBuilder.setPositiveButton(adapter.context.getString(R.string.ok), null);
            dialogBuilder.show();
        }
    }


}
