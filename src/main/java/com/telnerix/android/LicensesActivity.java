/*
 * Sets the licenses layout and points its WebView at a file URL under android_asset, so the
 * notices are read from the app package.
 */
package com.telnerix.android;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

// Loads a static HTML file with the legal notices.
public class LicensesActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        WebView v = findViewById(R.id.webView);
        v.loadUrl("file:///android_asset/legal_notices.html");
    }
}
