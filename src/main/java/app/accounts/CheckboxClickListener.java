/*
 * Toggles a row's checkbox when the row is clicked, setting it to the opposite of the state the
 * adapter stores for the holder's current position rather than reading the box itself.
 */
package app.accounts;

import android.view.View;

public class CheckboxClickListener implements View.OnClickListener {

    public final AccountAdapter adapter;
    public final AccountAdapter.AccountViewHolder holder;

    public CheckboxClickListener(AccountAdapter adapter, AccountAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        holder.checkBox.setChecked(!adapter.checkedStates[holder.getAdapterPosition()]);

    }

}
