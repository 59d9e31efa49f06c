/*
 * Toggles a PostAccountAdapter row's selectCheckBox when the row is clicked, so a tap anywhere on
 * the row acts like a tap on the box.
 */
package app.accounts;

import android.view.View;

public class CheckBoxToggleListener implements View.OnClickListener {

    public final PostAccountAdapter.AccountViewHolder holder;

    /**
     * The adapter argument is accepted but not kept; only the holder is used.
     */
    public CheckBoxToggleListener(PostAccountAdapter adapter, PostAccountAdapter.AccountViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.selectCheckBox.setChecked(!holder.selectCheckBox.isChecked());
    }

}
