package app.accounts;

import android.content.Intent;

import androidx.preference.Preference;

import com.telnerix.android.LicensesActivity;
import com.telnerix.android.SettingsFragment;

// The LicensesClickListener class is a custom preference click listener used in SettingsFragment.
public class LicensesClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public LicensesClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    // When the preference is clicked, the LicensesActivity is opened.
    public boolean onPreferenceClick(Preference preference) {
        // Needs the fragment to be attached, since getActivity() is the Intent context. Returns
        // true for any preference.
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), LicensesActivity.class));
        return true;
    }
}
