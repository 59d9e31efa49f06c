package app.accounts;

import android.content.Intent;

import androidx.preference.Preference;

import com.telnerix.android.PremiumActivity;
import com.telnerix.android.SettingsFragment;

// The PremiumPreferenceClickListener class is a custom preference click listener used in
// SettingsFragment.
public class PremiumPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public PremiumPreferenceClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    // When the preference is clicked, the PremiumActivity is opened.
    public boolean onPreferenceClick(Preference preference) {
        // Needs the fragment to be attached, since getActivity() is the Intent context. Returns
        // true for any preference.
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), PremiumActivity.class));
        return true;
    }
}
