package app.accounts;

import android.content.Intent;

import androidx.preference.Preference;

import com.telnerix.android.AboutActivity;
import com.telnerix.android.SettingsFragment;

// The AboutClickListener is a custom preference click listener used in SettingsFragment.
public class AboutClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public AboutClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    // When the preference is clicked, the AboutActivity is opened.
    public boolean onPreferenceClick(Preference preference) {
        // Needs the fragment to be attached, since getActivity() is the Intent context. Returns
        // true for any preference.
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), AboutActivity.class));
        return true;
    }
}
