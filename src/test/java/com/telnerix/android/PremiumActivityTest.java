/*
 * Checks the premium screen and the purchase flow as a user reaches them. openFromSettings walks
 * from the launcher through the settings menu to the premium preference, building each screen from
 * the intent the previous one started. Buying goes through InAppBillingService, whose static
 * fields the tests set and read and the @After method resets: owned, reportPurchaseForTest and
 * lastAnswer. Each answer is fed back through onActivityResult, and the tests check that none of
 * them unlocks premium, either on the premium screen or in a freshly launched main activity.
 */
package com.telnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.android.vending.billing.InAppBillingService;
import com.kobakei.ratethisapp.RateThisApp;
import com.telnerix.android.testing.ApiHost;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the premium screen, buying against the unpaid billing stand-in, and the premium gates. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    @Rule public final ApiHost host = new ApiHost();
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * One row per buy button, in button order: the name that goes into the product ID and the
     * billing type it must be bought as.
     */
    static final String[][] PRODUCTS = {{"monthly", "subs"}, {"yearly", "subs"}, {"lifetime", "inapp"}};

    @After
    public void clearStandIn() {
        // These fields are static and outlive a single test in the same JVM; a leftover entry in
        // owned would shift the indexes that owned.get(i) reads.
        InAppBillingService.owned.clear();
        InAppBillingService.reportPurchaseForTest = false;
        RateThisApp.dialogRef = null;
    }

    /** The premium screen as the program opens it: launcher, menu, settings entry. */
    PremiumActivity openFromSettings() {
        // The package manager's launcher intent, so the main activity starts exactly as it does
        // from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling lets the main screen's startup work finish before the menu is used.
        MainActivityTest.idle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // MainActivityTest.started returns the intent the main activity sent for SettingsActivity,
        // so the settings screen gets the same extras.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, MainActivityTest.started(main, SettingsActivity.class.getName())).setup().get();
        ((SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content)).findPreference("keyPremium").performClick();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, MainActivityTest.started(settings, PremiumActivity.class.getName())).setup().get();
        MainActivityTest.idle();
        return premium;
    }

    /**
     * Depth-first search for the first WebView in the view tree, or null if there is none; the
     * first test uses null to show the terms page is not built until asked for.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void premiumScreenShowsPricesAndTerms() throws Exception {
        PremiumActivity p = openFromSettings();
        assertEquals(View.VISIBLE, p.findViewById(R.id.premiumScreen).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.getPremiumLayout).getVisibility());
        for (int id : new int[]{R.id.monthlyPrice, R.id.yearlyPrice, R.id.lifetimePrice}) {
            // Each price must read like "$4.99": a dollar sign, digits, a point and exactly two
            // decimals.
            assertTrue(((TextView) p.findViewById(id)).getText().toString().matches("\\$\\d+\\.\\d\\d"));
        }
        assertNull(findWebView(p.getWindow().getDecorView()));
        p.findViewById(R.id.learnMoreButton).performClick();
        MainActivityTest.idle();
        WebView terms = findWebView(p.getWindow().getDecorView());
        assertNotNull(terms);
        assertTrue(terms.isShown());
        assertEquals("file:///android_asset/premium_terms_and_conditions.html", shadowOf(terms).getLastLoadedUrl());
        // Opening the asset throws if the file is missing, so this proves the loaded URL names a
        // real file.
        app.getAssets().open("premium_terms_and_conditions.html").close();
    }

    @Test
    public void eachBuyButtonStartsItsPurchaseWhichTheStandInAnswersUnpaid() {
        PremiumActivity p = openFromSettings();
        int[] buttons = {R.id.monthlySubscriptionButton, R.id.yearlySubscriptionButton, R.id.lifetimeSubscriptionButton};
        p.findViewById(buttons[0]).performClick(); // the stand-in's own answer: cancelled
        // Without reportPurchaseForTest the billing answer is a cancellation, which the screen
        // reports as a failed transaction.
        assertEquals(app.getString(R.string.transaction_failed), ShadowToast.getTextOfLatestToast());
        // A purchase reported at the test's own call: each button asks for its own product and type,
        // and the answer, not signed with the app's key, is refused.
        for (int i = 0; i < buttons.length; i++) {
            InAppBillingService.reportPurchaseForTest = true;
            p.findViewById(buttons[i]).performClick();
            // Entry i lines up with button i only while owned holds nothing from earlier clicks or
            // tests.
            String[] owned = InAppBillingService.owned.get(i);
            // Element 3 is the product ID, for example the monthly button's is built from
            // "monthly" plus "_premium"; element 2 is the billing type, "subs" or "inapp".
            assertEquals("com.telnerix.android." + PRODUCTS[i][0] + "_premium", owned[3]);
            assertEquals(PRODUCTS[i][1], owned[2]);
            assertNotNull(shadowOf(p).getLastIntentSenderRequest());
            // The reset ensures that the toast checked next comes from onActivityResult, not from
            // the click.
            ShadowToast.reset();
            // lastAnswer is returned as the purchase result; it is refused, so premium stays off
            // and the screen stays open.
            p.onActivityResult(10001, Activity.RESULT_OK, InAppBillingService.lastAnswer);
            assertEquals(app.getString(R.string.transaction_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(prefs.getBoolean("com.telnerix.android.PREMIUM", false));
            assertFalse(p.isFinishing());
        }
        // Drains every activity the screen started: implicit intents have no component and pass,
        // but none may target MainActivity.
        for (Intent i; (i = shadowOf(p).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void premiumGateHoldsAgainstUnverifiedPurchases() {
        // Owned purchases whose signature does not verify.
        PremiumActivity p = openFromSettings();
        InAppBillingService.reportPurchaseForTest = true;
        // A lifetime purchase is reported and its answer returned before the main activity is
        // built again.
        p.findViewById(R.id.lifetimeSubscriptionButton).performClick();
        p.onActivityResult(10001, Activity.RESULT_OK, InAppBillingService.lastAnswer);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        MainActivityTest.idle();
        assertFalse(main.premium);
        // The default is true here, so the check passes only if the preference is stored as false,
        // not merely absent.
        assertFalse(prefs.getBoolean("com.telnerix.android.PREMIUM", true));
        MainActivity next = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        MainActivityTest.idle();
        // On a second launch the ad view is still present in the layout.
        assertNotNull(next.findViewById(R.id.adview)); // the banner stays
        assertFalse(next.premium);
    }
}
