/*
 * RecyclerView adapter for choosing which accounts a post goes to. Each bind loads the account's
 * picture with Picasso, sets a network logo by a string switch, fills two text lines and a
 * verified badge, and wires the row and its check box to listener objects built from this adapter
 * and the holder. Check state lives in the shared checked array rather than in the views, so
 * recycled rows are restored from it on every bind. The container, itemViews, networkCounts,
 * addButton and textField fields are handed over here for those listeners to use.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnerix.android.R;

import java.util.List;

/**
 * Lists accounts, each with a check box. checked and itemViews are indexed by adapter position, so
 * both must be at least as long as accounts. networkCounts is indexed by network slot 0 to 3.
 */
public class PostAccountAdapter extends RecyclerView.Adapter<PostAccountAdapter.AccountViewHolder>
{
    public Context context;
    public List<AccountItem> accounts;
    /**
     * Shared with the caller, so a change made through the listeners is seen by the code that
     * built this adapter.
     */
    public boolean[] checked;

    public LinearLayout container;
    /**
     * Indexed by adapter position like checked, and held here for the listeners.
     */
    public View[] itemViews;

    /**
     * Passed in by the caller and held for the listeners; the adapter itself never writes it.
     */
    public int[] networkCounts;
    public ImageButton addButton;
    public EditText textField;

    public PostAccountAdapter(Context context, List<AccountItem> accounts, boolean[] checked, LinearLayout container, View[] itemViews, int[] networkCounts, ImageButton addButton, EditText textField)
    {
        this.context = context;
        this.accounts = accounts;
        this.checked = checked;
        this.container = container;
        this.itemViews = itemViews;
        this.networkCounts = networkCounts;
        this.addButton = addButton;
        this.textField = textField;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_account, parent, false);

        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position)
    {
        // Indexes by the holder's adapter position, which matches position at bind time.
        AccountItem account = accounts.get(holder.getAdapterPosition());

        // The whole row, not only the check box, gets a CheckBoxToggleListener built from this
        // adapter and this holder.
        holder.itemView.setOnClickListener(new CheckBoxToggleListener(this, holder));

        // The profile picture is requested from the value held in screenName.
        com.squareup.picasso.RequestCreator account_image = com.squareup.picasso.Picasso.with(context).load(account.screenName);

        account_image.placeholder(R.drawable.ic_default_profile_picture);

        // The callback gets this adapter and holder, so it works on the same row Picasso loads
        // into.
        account_image.into(holder.profileImageView, new ProfilePictureCallback(this, holder));

        // userId holds the network name. Any other value leaves the network image as the recycled
        // row last had it.
        switch(account.userId)
        {
            case "Twitter":
                holder.networkImageView.setBackgroundResource(R.drawable.twitter_logo_background);
                holder.networkImageView.setImageResource(R.drawable.ic_twitter_logo);
                break;

            case "Instagram":
                holder.networkImageView.setBackgroundResource(R.drawable.instagram_logo_background);
                holder.networkImageView.setImageResource(R.drawable.ic_instagram_logo);
                break;

            case "Facebook":
                holder.networkImageView.setBackgroundResource(R.drawable.facebook_logo_background);
                holder.networkImageView.setImageResource(R.drawable.ic_facebook_logo);
                break;

            case "Linkedin":
                holder.networkImageView.setBackgroundResource(R.drawable.linkedin_logo_background);
                holder.networkImageView.setImageResource(R.drawable.ic_linkedin_logo);
                break;
        }

        // avatarUrl fills the full name line and token the user name line.
        holder.fullNameView.setText(account.avatarUrl);
        holder.userNameView.setText(account.token);

        // Both branches set the drawable so a recycled row never keeps the previous account's
        // badge.
        if(account.active)
        {
            holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_support, 0);
        }
        else
        {
            holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The recycled row's listener still holds its old account, so it goes before the state is set.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        // The state comes from checked, not from the recycled view, so scrolling never moves a
        // check to another account.
        holder.selectCheckBox.setChecked(checked[holder.getAdapterPosition()]);
        holder.selectCheckBox.setOnCheckedChangeListener(new AccountCheckListener(this, holder, account));
    }

    @Override
    public int getItemCount()
    {
        return accounts.size();
    }

    /**
     * Holds the views of one item_choose_account row.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView profileImageView;
        public ImageView networkImageView;
        public TextView fullNameView;
        public TextView userNameView;
        public CheckBox selectCheckBox;

        public AccountViewHolder(View itemView)
        {
            super(itemView);

            profileImageView = itemView.findViewById(R.id.profilePicture);
            networkImageView = itemView.findViewById(R.id.networkPicture);
            fullNameView = itemView.findViewById(R.id.fullName);
            userNameView = itemView.findViewById(R.id.userName);
            selectCheckBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
