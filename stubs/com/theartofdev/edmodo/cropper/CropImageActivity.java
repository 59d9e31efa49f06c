package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Android Image Cropper's activity (not served by any registry; no crop screen is
 * shown): it copies the source image to the output Uri unchanged (a cache file when none is given)
 * and finishes with RESULT_OK and a CropImage.ActivityResult, or RESULT_CANCELED when the copy fails.
 * Manifest: com.theartofdev.edmodo.cropper.CropImageActivity with theme @android:style/Theme.NoDisplay.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
        if (output == null)
            output = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = getContentResolver().openOutputStream(output)) {
            if (in == null || out == null) throw new IOException("cannot open " + source + " or " + output);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output)));
        } catch (IOException | RuntimeException e) {
            // The library reports a failure with its own error result code and puts the exception
            // in the ActivityResult, not RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
