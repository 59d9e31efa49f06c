/*
 * Shows SettingsFragment as the whole content of this activity.
 */
package com.telnerix.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts the settings screen (SettingsFragment), opened from the main menu's action_settings. */
public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only when the activity is being recreated, and the
        // restored fragment is reused then, so no second copy is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
