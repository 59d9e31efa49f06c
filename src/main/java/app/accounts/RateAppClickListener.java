/*
 * Handles the rate-app entry in settings. It keeps the SettingsFragment it was created with and
 * uses it to read the URL resource and to start the activity.
 */
package app.accounts;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.telnerix.android.R;
import com.telnerix.android.SettingsFragment;

/**
 * Opens the rate_telnerix_URL string resource with ACTION_VIEW. Returning true marks the click as
 * handled.
 */
public class RateAppClickListener implements Preference.OnPreferenceClickListener
{
    public final SettingsFragment settingsFragment;

    public RateAppClickListener(SettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The fragment must still be attached, because getString and startActivity both go through
        // its host.
        settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settingsFragment.getString(R.string.rate_telnerix_URL))));

        return true;
    }
}
