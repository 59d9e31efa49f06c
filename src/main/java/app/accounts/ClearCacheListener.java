/*
 * Handles the clear-cache preference. It deletes the cache through SettingsFragment.deleteCache
 * and, when that reports success, shows a confirmation toast and rewrites the keyClearCache
 * summary with the cache directory's remaining size.
 */
package app.accounts;

import android.text.format.Formatter;
import android.widget.Toast;

import androidx.preference.Preference;

import com.telnerix.android.R;
import com.telnerix.android.SettingsFragment;

public class ClearCacheListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public ClearCacheListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // If deletion reports failure, nothing is shown and the old summary stays. True is
        // returned either way, marking the click as handled.
        if (SettingsFragment.deleteCache(fragment.getContext())) {

            Toast.makeText(fragment.getContext(), fragment.getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
            fragment.findPreference("keyClearCache").setSummary((CharSequence) (fragment.getString(R.string.cache_size) + ": " + Formatter.formatFileSize(fragment.getContext(), SettingsFragment.getDirectorySize(fragment.getContext().getCacheDir()))));

        }
        return true;
    }
}
