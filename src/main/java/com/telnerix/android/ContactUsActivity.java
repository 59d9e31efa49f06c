/*
 * Support contact screen where the user types a message. The next button checks the message,
 * appends device details and hands it to an email app through a chooser. The subject depends on a
 * premium flag in the default shared preferences. The screen closes only once the chooser is
 * started, and the toolbar up arrow acts like back.
 */
package com.telnerix.android;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

public class ContactUsActivity extends AppCompatActivity {
    public EditText messageInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageInput=findViewById(R.id.message);

        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        messageInput.setTypeface(typeface);

        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message=messageInput.getText().toString();
                // Rejected when empty or when the text is blank.
                if(message.codePointCount(0, message.length())== 0 || AppUtils.isBlank(message)){
                    Toast.makeText(ContactUsActivity.this,getString(R.string.please_add_more_details),
                            Toast.LENGTH_SHORT).show();
                }else{
                    // Four newlines separate the user's text from a support block with a fixed app
                    // version, the device maker and model, and the OS release.
                    String info="\n\n\n\n--Support Info--\nApp version: 1.7\nDevice: " + Build.MANUFACTURER + " "
                                    + Build.MODEL + "\nOS version: " + Build.VERSION.RELEASE;
                    Intent intent=new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto: URI resolves only to email handlers; the
                    // recipient comes from EXTRA_EMAIL.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@brightpost.example"});
                    // A missing PREMIUM flag reads as false and gives the plain subject.
                    if(PreferenceManager.getDefaultSharedPreferences(ContactUsActivity.this)
                            .getBoolean("com.telnerix.android.PREMIUM",false)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT,"Brightpost Premium Support");
                    }else{
                        intent.putExtra(Intent.EXTRA_SUBJECT,"Brightpost Support");
                    }
                    intent.putExtra(Intent.EXTRA_TEXT,message + info);
                    // resolveActivity returns null when no app can take the intent. In that case
                    // the screen stays open with the message still typed, and a toast is shown.
                    if(intent.resolveActivity(getPackageManager())!=null) {
                        startActivity(Intent.createChooser(intent, getString(R.string.contact_support_via)));
                        finish();
                    }else{
                        Toast.makeText(ContactUsActivity.this,getString(R.string.an_error_occurred),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here; other items go to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
