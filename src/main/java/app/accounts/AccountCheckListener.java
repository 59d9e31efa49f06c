/*
 * Keeps a post composer's chosen-account views in step with one account's checkbox. Checking adds
 * the row's prebuilt view from the adapter's itemViews to its container and raises the matching
 * networkCounts entry. Unchecking removes that view and lowers the count. Afterwards the add
 * button shows only while the container is empty. The checked, itemViews and networkCounts arrays
 * belong to the adapter, and each is read at the holder's current adapter position.
 */
package app.accounts;

import android.view.View;
import android.widget.CompoundButton;

public class AccountCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final PostAccountAdapter adapter;
    public final PostAccountAdapter.AccountViewHolder holder;
    public final AccountItem account;

    public AccountCheckListener(PostAccountAdapter adapter, PostAccountAdapter.AccountViewHolder holder, AccountItem account)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The state is stored at the holder's current adapter position, which is also the index
        // into itemViews, so both arrays must cover every adapter position.
        adapter.checked[holder.getAdapterPosition()] = isChecked;

        if(isChecked)
        {
            // The parent check stops a view already in the container from being added again, which
            // Android rejects with IllegalStateException, and stops its network from being counted
            // twice.
            if(adapter.itemViews[holder.getAdapterPosition()].getParent() == null)
            {
                adapter.container.addView(adapter.itemViews[holder.getAdapterPosition()]);

                // Counts map to slots 0 to 3 by these exact userId strings; any other value
                // changes no count.
                switch(account.userId)
                {
                    case "Twitter":
                        adapter.networkCounts[0]++;
                        break;

                    case "Instagram":
                        adapter.networkCounts[1]++;
                        break;

                    case "Facebook":
                        adapter.networkCounts[2]++;
                        break;

                    case "Linkedin":
                        adapter.networkCounts[3]++;
                        break;
                }
            }
        }
        else
        {
            adapter.container.removeView(adapter.itemViews[holder.getAdapterPosition()]);

            switch(account.userId)
            {
                case "Twitter":
                    adapter.networkCounts[0]--;
                    break;

                case "Instagram":
                    adapter.networkCounts[1]--;
                    break;

                case "Facebook":
                    adapter.networkCounts[2]--;
                    break;

                case "Linkedin":
                    adapter.networkCounts[3]--;
                    break;
            }
        }

        if(adapter.container.getChildCount() == 0)
        {
            adapter.addButton.setVisibility(View.VISIBLE);
        }
        else
        {
            adapter.addButton.setVisibility(View.GONE);
        }

        // Setting the field to its own text notifies any TextWatcher on it, so code that reacts to
        // text changes runs again with the new selection.
        adapter.textField.setText(adapter.textField.getText().toString());
    }
}
