/*
 * Hosts the three-tab home screen and starts the app's services at launch. onCreate reads the
 * stored premium flag and starts the ad SDK, whose completion callback drops the banner for
 * premium users. It then starts billing setup, whose inventory query rewrites that flag. After
 * that it wires the tabs and buttons, routes special launch actions, configures the rate dialog
 * and schedules two daily alarms. The premium field and prefs are shared by onCreate, the
 * asynchronous billing callbacks and the ad callback, so whichever callback finishes first decides
 * what the ad callback sees. onStart later decides whether to show the rate dialog, using the
 * config set in onCreate.
 */
package com.telnerix.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.accounts.AccountsFragment;
import app.accounts.BannerAdRetryListener;
import app.accounts.PostsFragment;
import app.accounts.SuggestedPhotosFragment;
import app.social.accounts.billing.IabHelper;
import app.social.accounts.billing.IabResult;
import app.social.accounts.billing.Inventory;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.kobakei.ratethisapp.CancelListener;
import com.kobakei.ratethisapp.DismissListener;
import com.kobakei.ratethisapp.LaterButtonListener;
import com.kobakei.ratethisapp.NoButtonListener;
import com.kobakei.ratethisapp.RateButtonListener;
import com.kobakei.ratethisapp.RateThisApp;

import com.twitter.sdk.android.core.Twitter;

import io.fabric.sdk.android.Fabric;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
 /**
  * premium starts from the value saved by the last inventory query and is overwritten by
  * purchaseListener; billingProcessor is nulled in onDestroy after disposal.
  */
 public MoPubView adView; public boolean premium; public SharedPreferences prefs; public IabHelper billingProcessor;
 @Override
 public void onBackPressed() {
  // Back from the posts or content tab returns to the accounts tab first; only from tab 0 does it
  // leave the activity.
  if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0); else
   super.onBackPressed();
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  // The theme is set before super.onCreate so the layout inflated below uses it.
  setTheme(R.style.AppTheme);
  super.onCreate(savedInstanceState);
  Fabric.with(this, new Crashlytics());
  setContentView(R.layout.activity_main);
  Toolbar toolbar = findViewById(R.id.toolbar);
  setSupportActionBar(toolbar);
  setTitle(null);
  prefs = PreferenceManager.getDefaultSharedPreferences(this);
  // Defaults to false, so a fresh install shows ads until an inventory query records a premium
  // purchase.
  premium = prefs.getBoolean("com.telnerix.android.PREMIUM", false);
CoordinatorLayout appScreen = findViewById(R.id.appScreen); final CoordinatorLayout mainScreen = findViewById(R.id.mainScreen); adView = findViewById(R.id.adview);
  adView.setAdUnitId(getString(R.string.mopub_main_banner_ad));
  // The completion callback reads premium when it fires, not when it is registered, so an
  // inventory result that arrived earlier already counts.
  MoPub.initializeSdk(this, new SdkConfiguration.Builder(getString(R.string.mopub_native_ad_unit_id)).withLegitimateInterestAllowed(true).build(), new SdkInitializationListener() {
   @Override
   public void onInitializationFinished() {
    if (premium) {
     // For premium users the banner view is removed and the main screen's padding is cleared.
     appScreen.removeView(adView); mainScreen.setPadding(0, 0, 0, 0);
    } else {
     adView.loadAd(); adView.setBannerAdListener(new BannerAdRetryListener(MainActivity.this));
    }
   }
  });
  billingProcessor = new IabHelper(this, getString(R.string.base64EncodedPublicKey));
  billingProcessor.startSetup(new IabHelper.OnIabSetupFinishedListener() {
   @Override
   public void onIabSetupFinished(IabResult billingResult) {
    // On a failed setup no query is made, so premium keeps its stored value.
    if (!billingResult.isSuccess()) return;
    try {
     billingProcessor.queryInventoryAsync(false, null, null, purchaseListener);
    } catch (IabHelper.IabException e) {
     e.printStackTrace();
    }
   }
  });
MobileAds.initialize(this, getString(R.string.admob_app_id));
  Twitter.initialize(this);
  final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout); addButton = findViewById(R.id.addButton);
  toolbarTitle = findViewById(R.id.toolbarTitleTextView);
  searchBar = findViewById(R.id.searchBar);
  tabLayout = findViewById(R.id.tabs);
viewPager = findViewById(R.id.viewPager);
  postButton = findViewById(R.id.postButton);
  toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sacramento-Regular.ttf"));
  // With three pages, a limit of 2 keeps every tab's fragment alive whichever tab is shown.
  viewPager.setOffscreenPageLimit(2);
  viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }
@Override
   public void onPageSelected(int position) {
    // Re-expanding the app bar on every switch keeps the title or search bar in view after
    // scrolling has collapsed it.
    appBarLayout.setExpanded(true);
    // The content tab swaps the title for a search bar and hides the post button
    if (position == 2) {
     addButton.setVisibility(View.GONE); toolbarTitle.setVisibility(View.GONE); searchBar.setVisibility(View.VISIBLE);
     postButton.hide();
    } else {
     searchBar.setVisibility(View.GONE);
     addButton.setVisibility(View.VISIBLE); toolbarTitle.setVisibility(View.VISIBLE);
     postButton.show();
    }
   }
  
@Override
  public void onPageScrollStateChanged(int state) {
  }
  };
  viewPager.addOnPageChangeListener(listener);
  tabLayout.setupWithViewPager(viewPager);
  findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    startActivity(new Intent(MainActivity.this, LoginActivity.class));
   }
  });
  postButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    startActivity(new Intent(MainActivity.this, PostActivity.class));
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out_center);
   }
  });
  // A Twitter launch action opens TwitterActivity on top and forwards the id. A suggested-content
  // action jumps to tab 2, which also fires onPageSelected and shows the search bar.
  if ("com.telnerix.android.intent.action.LAUNCH_TWITTER_ACTIVITY".equals(getIntent().getAction())) {
   Intent twitterActivityIntent = new Intent(this, TwitterActivity.class);
   twitterActivityIntent.putExtra("com.telnerix.android.TWITTER_ID", getIntent().getStringExtra("com.telnerix.android.TWITTER_ID"));
   startActivity(twitterActivityIntent);
  } else if ("com.telnerix.android.intent.action.SUGGESTED_CONTENT".equals(getIntent().getAction())) {
   viewPager.setCurrentItem(2);
  }
// The two thresholds are read back in onStart as the install-day and launch-count criteria; the
// config is kept statically in RateThisApp for that check.
RateThisApp.Config config = new RateThisApp.Config(3, 5);
  config.titleId = R.string.rta_dialog_title; config.messageId = R.string.rta_dialog_message;
  config.yesButtonId = R.string.rta_dialog_ok; config.noButtonId = R.string.rta_dialog_no; config.cancelButtonId = R.string.rta_dialog_cancel;
  RateThisApp.config = config;
  // Both alarms default to on and are set on every launch. FLAG_UPDATE_CURRENT with the same
  // receiver intent reuses one PendingIntent, so the repeating alarm is replaced rather than
  // duplicated.
  if (prefs.getBoolean("keyDailyNotification", true)) {
   Calendar calendar = Calendar.getInstance();
   calendar.set(Calendar.HOUR_OF_DAY, 20);
   calendar.set(Calendar.MINUTE, 0);
   calendar.set(Calendar.SECOND, 0);
   // If 20:00 has already passed today, the first trigger moves to tomorrow. At 21:15 the calendar
   // holds 20:00 today, which compares earlier than now, so it becomes 20:00 the next day and then
   // repeats daily.
   if (calendar.getTime().compareTo(new Date()) < 0) calendar.add(Calendar.DAY_OF_MONTH, 1);
   PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, DailyAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
   AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
   if (alarmManager != null)
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
  }
  if (prefs.getBoolean("keyDailyPost", true)) {
   Calendar calendar = Calendar.getInstance();
   calendar.set(Calendar.HOUR_OF_DAY, 18);
   calendar.set(Calendar.MINUTE, 30);
   calendar.set(Calendar.SECOND, 0);
   // Same rule at 18:30: at 17:00 the first trigger stays today, and at 19:00 it moves to
   // tomorrow.
   if (calendar.getTime().compareTo(new Date()) < 0) calendar.add(Calendar.DAY_OF_MONTH, 1);
   PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, DailyPostAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
   AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
   if (alarmManager != null)
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
  }
 }

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  getMenuInflater().inflate(R.menu.menu_main, menu);
  return true;
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
  // The banner is destroyed for premium users too, even though it was removed from the layout.
  adView.destroy();
  if (billingProcessor != null) {
   try {
    billingProcessor.dispose();
   } catch (IabHelper.IabException e) {
    e.printStackTrace();
   }
  }
  billingProcessor = null;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  if (item.getItemId() == R.id.action_settings) {
   startActivity(new Intent(MainActivity.this, SettingsActivity.class));
   return true;
  }
  return super.onOptionsItemSelected(item);
 }

 @Override
 public void onStart() {
  super.onStart();
  // RateThisApp.onStart updates the library's static launch count and dates before the condition
  // below reads them.
  RateThisApp.onStart(this);
  // Rate dialog: not when opted out; otherwise once enough launches or enough days since install and since "later"
  if (!RateThisApp.optOut && (RateThisApp.launchTimes >= RateThisApp.config.criteriaLaunchTimes || (new Date().getTime() - RateThisApp.installDate.getTime() >= TimeUnit.DAYS.toMillis(RateThisApp.config.criteriaInstallDays) && new Date().getTime() - RateThisApp.askLaterDate.getTime() >= TimeUnit.DAYS.toMillis(RateThisApp.config.criteriaInstallDays)))) {
   // For example, take a user below the launch count who installed a week ago but tapped later two
   // days ago. With a three-day criterion the second day test fails, so no dialog is built.
   AlertDialog.Builder builder = new AlertDialog.Builder(this);
   // A dialog still held by the weak reference is not rebuilt, so repeated onStart calls cannot
   // stack dialogs. Once that dialog is cleared or collected, a new one may be shown.
   if (RateThisApp.dialogRef == null || RateThisApp.dialogRef.get() == null) {
    // A zero id means the config left that text unset, so the library's own default string is
    // used.
    int title = (RateThisApp.config.titleId == 0) ? com.kobakei.ratethisapp.R.string.rta_dialog_title : RateThisApp.config.titleId;
    int message = (RateThisApp.config.messageId == 0) ? com.kobakei.ratethisapp.R.string.rta_dialog_message : RateThisApp.config.messageId;
    int cancelText = (RateThisApp.config.cancelButtonId == 0) ? com.kobakei.ratethisapp.R.string.rta_dialog_cancel : RateThisApp.config.cancelButtonId;
    int noText = (RateThisApp.config.noButtonId == 0) ? com.kobakei.ratethisapp.R.string.rta_dialog_no : RateThisApp.config.noButtonId;
    int yesText = (RateThisApp.config.yesButtonId == 0) ? com.kobakei.ratethisapp.R.string.rta_dialog_ok : RateThisApp.config.yesButtonId;
    builder.setTitle(title).setMessage(message).setCancelable(RateThisApp.config.cancelable).setPositiveButton(yesText, new RateButtonListener(this)).setNeutralButton(cancelText, new LaterButtonListener(this)).setNegativeButton(noText, new NoButtonListener(this)).setOnCancelListener(new CancelListener(this)).setOnDismissListener(new DismissListener());
    RateThisApp.dialogRef = new WeakReference<>(builder.show());
   }
  }
 }

 /**
  * These view fields are assigned in onCreate and are null before it runs.
  */
 public ImageButton addButton;
 public TextView toolbarTitle;
 public ViewPager viewPager;
 public TabLayout tabLayout;
 public EditText searchBar;
 public FloatingActionButton postButton;
public IabHelper.QueryInventoryFinishedListener purchaseListener = new IabHelper.QueryInventoryFinishedListener() {
  @Override
  public void onQueryInventoryFinished(IabResult billingResult, Inventory _inventory) {
   if (!billingResult.isSuccess()) return;
   // Owning any one of the three premium products counts. The result is saved, so the next
   // onCreate reads it at startup.
   premium = _inventory.purchaseMap.containsKey("com.telnerix.android.monthly_premium") || _inventory.purchaseMap.containsKey("com.telnerix.android.yearly_premium") || _inventory.purchaseMap.containsKey("com.telnerix.android.lifetime_premium");
   prefs.edit().putBoolean("com.telnerix.android.PREMIUM", premium).apply();
  }
 };
/**
 * getCount, getItem and getPageTitle must agree on three pages in the order accounts, posts,
 * content. FragmentPagerAdapter calls getItem only when a page's fragment does not already exist.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
  @Override
  public int getCount() {
   return 3;
  }
  public SectionsPagerAdapter(FragmentManager fm) {
   super(fm);
  }
  @Override
  public Fragment getItem(int position) {
   // Same order as the titles: accounts, posts, content.
   switch (position) {
    case 0:
     return new AccountsFragment();
    case 1:
     return new PostsFragment();
   }
   // Position 2, and any other value, gets the content fragment.
   return new SuggestedPhotosFragment();
  }
  @Override
  public CharSequence getPageTitle(int position) {
   switch (position) {
    case 0:
     return getString(R.string.accounts);
    case 1:
     return getString(R.string.posts);
    case 2:
     return getString(R.string.content);
   }
   // Positions outside 0 to 2 have no title.
   return null;
  }
 }
}
