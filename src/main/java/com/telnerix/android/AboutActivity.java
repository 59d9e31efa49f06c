/*
 * Shows a fixed layout and nothing more: no views are looked up, and no state is saved or restored
 * beyond what the superclass does.
 */
package com.telnerix.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The about screen (opened from the settings): the app's name, version and a line about it. */
public class AboutActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
