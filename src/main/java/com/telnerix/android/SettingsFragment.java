/*
 * Builds the settings screen from R.xml.preferences and gives every keyed entry a click listener
 * that receives this fragment. The cache entry's summary also shows the current size of the app's
 * cache directory. The static helpers walk that directory recursively: getDirectorySize adds up
 * file lengths for the summary, and deleteCache removes everything below the directory but keeps
 * the directory itself.
 */
package com.telnerix.android;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.accounts.AboutClickListener;
import app.accounts.ClearCacheListener;
import app.accounts.ContactUsClickListener;
import app.accounts.FollowUsPreferenceListener;
import app.accounts.LicensesClickListener;
import app.accounts.PremiumPreferenceClickListener;
import app.accounts.RateAppClickListener;

import java.io.File;

/** The settings: daily reminders, cache, about, contact, licences, rate, follow us and premium. */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        findPreference("keyAbout").setOnPreferenceClickListener(new AboutClickListener(this));
        findPreference("keyContactUs").setOnPreferenceClickListener(new ContactUsClickListener(this));
        findPreference("keyLicenses").setOnPreferenceClickListener(new LicensesClickListener(this));
        findPreference("keyRateApp").setOnPreferenceClickListener(new RateAppClickListener(this));
        findPreference("keyFollowUs").setOnPreferenceClickListener(new FollowUsPreferenceListener(this));
        findPreference("keyPremium").setOnPreferenceClickListener(new PremiumPreferenceClickListener(this));
        // The size is read once, here in onCreatePreferences, and Formatter turns the byte count
        // into a readable unit for the summary.
        Preference clearCache = findPreference("keyClearCache");
        clearCache.setSummary(getString(R.string.cache_size) + ": "
                + Formatter.formatFileSize(getContext(), getDirectorySize(getContext().getCacheDir())));
        clearCache.setOnPreferenceClickListener(new ClearCacheListener(this));
    }

    /** Deletes everything in the app's cache directory; whether all of it went. */
    public static boolean deleteCache(Context context) {
        return deleteContents(context.getCacheDir());
    }

    /**
     * Empties dir depth-first and returns false if any single delete failed; dir itself is kept. A
     * null listFiles result, as for a path that is not a readable directory, counts as success.
     */
    private static boolean deleteContents(File dir) {
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory's contents go first because File.delete fails on a directory that is
                // not empty.
                if (child.isDirectory()) deleted &= deleteContents(child);
                // The non-short-circuit &= still runs every delete, so one failure does not stop
                // the remaining children from being removed.
                deleted &= child.delete();
            }
        }
        return deleted;
    }

    /** Total size in bytes of the files under the directory. */
    public static long getDirectorySize(File dir) {
        long size = 0;
        // Directories add only the sizes of their contents, not any size of their own; a null
        // listing, as for an unreadable path, adds 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) size += child.isDirectory() ? getDirectorySize(child) : child.length();
        }
        return size;
    }
}
