package app.accounts;

import android.content.Intent;
import android.view.View;

import com.telnerix.android.PremiumActivity;

// The PremiumDialogClickListener class is a custom click listener that is attached to the premium
// button of the premium feature dialog. It opens PremiumActivity.
public class PremiumDialogClickListener implements View.OnClickListener {
    public final AccountAdapter adapter;
    public final androidx.appcompat.app.AlertDialog dialog;

    public PremiumDialogClickListener(AccountAdapter adapter, androidx.appcompat.app.AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismisses the dialog before opening PremiumActivity, with the adapter's context as the
        // Intent context.
        dialog.dismiss();
        Intent intent = new Intent(adapter.context, PremiumActivity.class);
        adapter.context.startActivity(intent);
    }
}
