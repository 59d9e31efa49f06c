/*
 * Binds a list of AccountItem rows for one network into a RecyclerView. Each row shows an image, a
 * network logo, two text fields, an optional verified mark and a checkbox. Selection is kept in
 * the shared checkedStates array, indexed by adapter position, rather than in the views, and every
 * bind restores the checkbox from it. Row clicks, checkbox changes and image-load results are
 * handed to separate listener objects, each given this adapter and the row's holder.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnerix.android.R;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter {

    public Context context;
    public String network;
    public List<AccountItem> accounts;
    public List<AccountItem> filteredAccounts;
    /**
     * One flag per position in accounts, so the array must be at least as long as the list,
     * because binding reads it at the row's adapter position. The array is stored as passed, so
     * the caller sees every change made through it.
     */
    public boolean[] checkedStates;
    public int selectionLimit;
    public boolean multiSelect;
    public Button actionButton;

    public AccountAdapter(Context context, String network, List<AccountItem> accounts, List<AccountItem> filteredAccounts, boolean[] checkedStates, int selectionLimit, boolean multiSelect, Button actionButton) {
        this.context = context;
        this.network = network;
        this.accounts = accounts;
        this.filteredAccounts = filteredAccounts;
        this.checkedStates = checkedStates;
        this.selectionLimit = selectionLimit;
        this.multiSelect = multiSelect;
        this.actionButton = actionButton;
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {

        public ImageView profilePicture;
        public ImageView networkPicture;
        public TextView fullName;
        public TextView userName;
        public CheckBox checkBox;

        public AccountViewHolder(View itemView) {
            super(itemView);

            profilePicture = itemView.findViewById(R.id.profilePicture);
            networkPicture = itemView.findViewById(R.id.networkPicture);
            fullName = itemView.findViewById(R.id.fullName);
            userName = itemView.findViewById(R.id.userName);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos) {

        final AccountViewHolder holder = (AccountViewHolder) viewHolder;
        // The account and its checked state below are both read at getAdapterPosition() rather
        // than at pos, so the two lookups always use the same index.
        final AccountItem account = accounts.get(holder.getAdapterPosition());

        // handle selection
        holder.itemView.setOnClickListener(new CheckboxClickListener(this, holder));

        // load profile picture
        com.squareup.picasso.RequestCreator load = com.squareup.picasso.Picasso.with(context).load(account.screenName);
        // The placeholder shows until the load finishes, and the callback is given this adapter
        // and the holder so it can act on the result.
        load.placeholder(R.drawable.ic_default_profile_picture);
        load.into(holder.profilePicture, new LoginAccountPictureCallback(this, holder));

        // Network names must match exactly, case included. For any other value the logo view keeps
        // whatever an earlier bind gave it. The network must not be null, because a switch on a
        // null String throws.
        switch (network) {

            case "Facebook":
                holder.networkPicture.setBackgroundResource(R.drawable.facebook_logo_background);
                holder.networkPicture.setImageResource(R.drawable.ic_facebook_logo);
                break;

            case "Linkedin":
                holder.networkPicture.setBackgroundResource(R.drawable.linkedin_logo_background);
                holder.networkPicture.setImageResource(R.drawable.ic_linkedin_logo);
                break;

        }

        holder.fullName.setText(account.avatarUrl);
        holder.userName.setText(account.token);

        if (account.active) {

            // add verified icon
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_support, 0);

        } else {

            // The drawable is cleared because this view may be recycled from a verified row and
            // would otherwise keep that row's icon.
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }

        // The state comes from checkedStates, not the view, so a selection survives recycling. The
        // recycled row's listener still holds its old account, so it goes first.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedStates[holder.getAdapterPosition()]);
        holder.checkBox.setOnCheckedChangeListener(new AccountCheckedListener(this, holder, account));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the layout its parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_account, parent, false);
        AccountViewHolder viewHolder = new AccountViewHolder(view);

        return viewHolder;
    }
}
