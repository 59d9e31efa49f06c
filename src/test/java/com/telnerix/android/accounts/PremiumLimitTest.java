/*
 * Drives LoginActivity under Robolectric to check the free limit of one account per network. The
 * first test seeds a Twitter account and a Facebook account. It shows that adding Instagram still
 * starts a sign-in, while adding a second Twitter account shows the premium dialog instead, and
 * that dialog's button leads to PremiumActivity. The second test signs in through LinkedIn and
 * shows that the account picker refuses a second checked row yet still saves the first. Each test
 * starts from the state that ApiHost's rule resets.
 */
package com.telnerix.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnerix.android.LoginActivity;
import com.telnerix.android.PremiumActivity;
import com.telnerix.android.R;
import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: without premium, one account per network; more opens the premium dialog. */
@RunWith(RobolectricTestRunner.class)
public class PremiumLimitTest {
    @Rule
    public final ApiHost host = new ApiHost();

    @Test
    public void secondAccountOfANetworkOpensThePremiumDialog() {
        // Seeding Twitter and Facebook but not Instagram makes Instagram the network still free to
        // add and Twitter the one already at its limit, which the two clicks below rely on.
        ApiHost.saveAccounts(Accounts.twitter(1001, "Telnerix Demo"), Accounts.other("Facebook", "3001", "Demo Bakery", ""));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(activity.premium);

        activity.findViewById(R.id.instagramLoginButton).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        // No started activity means the click was stopped before any sign-in began; the dialog
        // read below is what replaced it.
        activity.findViewById(R.id.twitterLoginButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.premium_add_five_accounts_description),
                ((TextView) dialog.findViewById(R.id.featureDescription)).getText().toString());
        dialog.findViewById(R.id.getPremiumButton).performClick();
        // The button both dismisses the dialog and starts the premium screen, and these two checks
        // cover each half.
        assertFalse(dialog.isShowing());
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerRefusesASecondPickWithoutPremium() {
        LoginActivity activity = AddAccountTest.signIn(R.id.linkedinLoginButton, Activity.RESULT_OK,
                new Intent().putExtra("code", ApiServer.authCode("linkedin", "Q1w2E3r4")));
        Dialog picker = AddAccountTest.picker();
        RecyclerView list = picker.findViewById(R.id.accountsList);
        // The first pick is free, so row 0 gets checked; the later tap on row 1 is the one the
        // limit has to stop.
        Accounts.row(list, 0).performClick();
        View second = Accounts.row(list, 1);
        second.performClick();

        assertFalse(((CheckBox) second.findViewById(R.id.checkBox)).isChecked());
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium != picker && premium.isShowing());
        assertNotNull(premium.findViewById(R.id.getPremiumButton));
        picker.findViewById(R.id.confirmButton).performClick();
        // Confirming leads to the activity finishing, and await runs the main looper until it
        // does, so the saved list is complete before it is read.
        ApiHost.await(activity::isFinishing);
        // A count of 1 shows that the refused second row was not saved even though confirm was
        // pressed.
        assertEquals(1, Accounts.saved().size());
        assertEquals("", Accounts.saved().get(0).token);
    }
}
