/*
 * Hosts the post editor fragment and decides what back does. It either closes at once, asks before
 * discarding the post, or closes and restarts the main screen when a shared scheduled post is no
 * longer stored. finish is overridden so every close plays the slide-down exit that reverses
 * MainActivity's opening transition.
 */
package com.telnerix.android;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.accounts.AccountPreferences;
import app.accounts.PostItem;
import app.util.AppUtils;

import com.google.gson.Gson;

public class PostActivity extends AppCompatActivity {

 @Override
 public void finish() {
  super.finish();
  overridePendingTransition(R.anim.fade_in_center, R.anim.slide_out_bottom);
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_post);
 }

 @Override
 public void onBackPressed() {
  // Expects the layout to hold a PostFragment under this id; that fragment's button states and
  // pending accounts drive the three-way choice below.
  PostFragment postFragment = (PostFragment) getSupportFragmentManager().findFragmentById(R.id.postFragment);
  // In edit mode, an enabled post button with a disabled save button closes without asking.
  // Otherwise, an enabled post button or pending accounts needs confirmation.
  if (getIntent().getBooleanExtra("enableEdit", false) && Boolean.TRUE.equals(postFragment.postButton.isEnabled()) && !postFragment.saveButton.isEnabled())
   super.onBackPressed();
  else if (Boolean.TRUE.equals(postFragment.postButton.isEnabled()) || postFragment.hasPendingAccounts())
   new AlertDialog.Builder(this).setTitle(getString(R.string.discard_post)).setMessage(getString(R.string.are_you_sure_you_want_to_discard_changes_to_this_post)).setNegativeButton(this.getString(R.string.cancel), null).setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface param1DialogInterface, int param1Int) {
     PostActivity.super.onBackPressed();
    }
   }).show();
  else {
   super.onBackPressed();
   // This applies only to a SEND intent of type scheduledPost. If the post JSON extra is not in
   // the list AccountPreferences loads for the posts key, the main screen is restarted.
   if ("android.intent.action.SEND".equals(getIntent().getAction()) && "scheduledPost".equals(getIntent().getType())) {
    PostItem postItem = new Gson().fromJson(getIntent().getStringExtra("post"), app.accounts.PostItem.class);
    if (!new AccountPreferences(this).loadInstagramAccounts(getString(R.string.posts)).contains(postItem)) {
     AppUtils.restartMain(this);
    }
   }
  }
 }
}
