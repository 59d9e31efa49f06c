/*
 * Opens ContactUsActivity with an explicit Intent from the hosting fragment when its preference is
 * clicked, and returns true to mark the click as handled.
 */
package app.accounts;

import android.content.Intent;

import androidx.preference.Preference;

import com.telnerix.android.ContactUsActivity;
import com.telnerix.android.SettingsFragment;

public class ContactUsClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public ContactUsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(fragment.getActivity(), ContactUsActivity.class));
        return true;
    }
}
