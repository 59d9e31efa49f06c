/*
 * Shows one photo full-screen in a zoomable view with an up button. An intent whose type is
 * photoUri loads its data URI directly. Any other intent loads the photoUrl extra through a
 * listener. On success the listener hides the progress bar; on failure it shows an error toast and
 * closes the screen.
 */
package com.telnerix.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoPreviewActivity extends AppCompatActivity {
 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_photo_preview);
  Toolbar toolbar = findViewById(R.id.toolbar);
  setSupportActionBar(toolbar);
  setTitle(null);
  //noinspection ConstantConditions
  if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  // Keeps the toolbar drawn above the photo view that shares its space.
  findViewById(R.id.appBarLayout).bringToFront();
  final ProgressBar progressBar = findViewById(R.id.progressBar);
  final PhotoView photoView = findViewById(R.id.photoView);
  Intent intent = getIntent();
  // Here the intent type is compared as a plain mode string, not read as a MIME type.
  if ("photoUri".equals(intent.getType())) {
   GlideApp.with(this).load(intent.getData()).into(photoView);
  }
  else {
   RequestBuilder<Drawable> requestBuilder = GlideApp.with(this).load(getIntent().getStringExtra("photoUrl"));
   requestBuilder.listener(new RequestListener<Drawable>() {
    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
     Toast.makeText(PhotoPreviewActivity.this, getString(R.string.an_error_occurred_cannot_load_picture), Toast.LENGTH_SHORT).show();
     finish();
     // Returning false lets Glide still apply its normal failure handling to the target.
     return false;
    }
    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
     progressBar.setVisibility(View.GONE);
     // Returning false lets Glide set the drawable on the photo view as usual.
     return false;
    }
   });
   requestBuilder.into(photoView);
  }
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
   // The up arrow behaves exactly like the back button.
   case android.R.id.home:
    onBackPressed();
    return true;
   default:
    return super.onOptionsItemSelected(item);
  }
 }
}
