/*
 * Opens a follow-us dialog from a settings preference. Each of its four buttons closes the dialog
 * and opens the brand's page on Twitter, Instagram, Facebook or LinkedIn through an ACTION_VIEW
 * Intent started from the fragment.
 */
package app.accounts;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import com.telnerix.android.R;
import com.telnerix.android.SettingsFragment;

public class FollowUsPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public FollowUsPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // show follow us dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
        // The dialog is created before its buttons are wired and is declared final, so the
        // anonymous click listeners can capture it and dismiss it.
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_follow_us, null);

        view.findViewById(R.id.followUsTwitterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleBrand")));
            }
        });

        view.findViewById(R.id.followUsInstagramButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/_u/examplebrand")));
            }
        });

        view.findViewById(R.id.followUsFacebookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The Facebook button first tries an fb: scheme link meant for the Facebook app.
                // If starting it throws, for instance because no activity handles that scheme, the
                // catch opens the web page instead.
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
                } catch (Exception e) {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleBrand")));
                }
            }
        });

        view.findViewById(R.id.followUsLinkedinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/examplebrand/")));
            }
        });

        // The view is attached only after all listeners are set. The window is then made
        // transparent and set to 310 dp wide, converted to pixels by screen density, with the
        // height wrapping the content.
        dialog.setView(view);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setLayout((int)(310 * fragment.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Returning true marks the preference click as handled.
        return true;
    }
}
