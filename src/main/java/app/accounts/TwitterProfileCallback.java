package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;

import b.h.f.i.b_2;

import c.a.b.a.a_2;

import com.telnerix.android.R;

/**
 * Fills an account row from a profile result and writes a refreshed AccountItem back into the
 * persisted account list.
 */
public class TwitterProfileCallback extends c.m.a.a.a.d_2<c.m.a.a.a.y.k> {
    public final AccountsAdapter adapter;
    public final AccountsAdapter.AccountViewHolder holder;
    public final AccountItem account;


    public TwitterProfileCallback(AccountsAdapter adapter, AccountsAdapter.AccountViewHolder holder, AccountItem account) {
        this.adapter = adapter;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public void a(c.m.a.a.a.k<c.m.a.a.a.y.k> result) {
        // The row belongs to the fragment; once it is detached the result is dropped and nothing
        // is saved.
        if (!adapter.fragment.isAdded()) {
            return;
        }

        // The same "_normal"-stripped string is stored in the new AccountItem below, so the saved
        // item matches what was loaded here.
        c.k.a.t.a(adapter.context)
                .a(result.a.h.replace("_normal", ""))
                .a(holder.profilePicture, new c.k.a.e_2() {
                    @Override
                    public void onError() {
                        a_2.a(adapter.context, R.string.failed_to_load_profile_picture, adapter.context, 0);
                    }

                    @Override
                    public void a() {
                        // The image can finish loading after the fragment detaches, so attachment
                        // is checked again.
                        if (!adapter.fragment.isAdded()) {
                            return;
                        }
                        // Assumes the view now holds a BitmapDrawable; its bitmap is rewrapped and
                        // a(true) is applied before it is set back.
                        Bitmap imageBitmap = ((BitmapDrawable) holder.profilePicture.getDrawable()).getBitmap();
                        b_2 imageDrawable = MediaSessionCompat.a(adapter.context.getResources(), imageBitmap);
                        imageDrawable.a(true);
                        holder.profilePicture.setImageDrawable(imageDrawable);
                    }
                });

        holder.fullName.setText(result.a.g);
        // The same "@"-prefixed text is shown and saved, e.g. "name" becomes "@name".
        holder.userName.setText(new StringBuilder().append("@").append(result.a.i).toString());
        if (result.a.k) {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_white_support, 0);
        } else {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        AccountItem newAccount = new AccountItem(adapter.context.getString(R.string.twitter), result.a.h.replace("_normal", ""), result.a.g, new StringBuilder().append("@").append(result.a.i).toString(), result.a.k, result.a.f);
        // getAdapterPosition() is -1 when the holder has no position; the list is replaced and
        // saved only for an index inside it.
        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < adapter.accounts.size()) {
            adapter.accounts.set(holder.getAdapterPosition(), newAccount);
            adapter.accountStore.saveAccounts(adapter.context.getString(R.string.accounts), adapter.accounts);
        }

    }

    @Override
    public void a(c.m.a.a.a.u exception) {
        // Only this exact message, with the fragment attached, shows the logged-out dialog; every
        // other failure is ignored.
        if (adapter.fragment.isAdded() && exception.getMessage().equals("HTTP request failed, Status: 401")) {
            b.b.k.i_2.a_2 dialogBuilder = new b.b.k.i_2.a_2(adapter.context);
            dialogBuilder.a.f = adapter.context.getString(R.string.user_logged_out_error_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // account.token is formatted into the message; the API 24 overload with legacy
                // mode is used where available.
                dialogBuilder.a.h = Html.fromHtml(adapter.context.getString(R.string.user_logged_out_error_message, account.token), Html.FROM_HTML_MODE_LEGACY);
            } else {
                //noinspection deprecation
                dialogBuilder.a.h = Html.fromHtml(adapter.context.getString(R.string.user_logged_out_error_message, account.token));
            }
            dialogBuilder.b(adapter.context.getString(R.string.ok), null);
            dialogBuilder.b();
        }
    }


}
