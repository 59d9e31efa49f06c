/*
 * Handles a click in the super-unfollow count dialog for TwitterActivity. It reads today's
 * per-account counter of unfollow actions. Under 100, it resets and shows the progress panel, then
 * starts and binds SuperUnfollowService with the first picker-value user IDs. Otherwise it shows
 * the premium-feature dialog with upgrade and decline buttons.
 */
package app.accounts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telnerix.android.R;
import com.telnerix.android.SuperUnfollowService;
import com.telnerix.android.TwitterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SuperUnfollowDialogClickListener implements DialogInterface.OnClickListener {

    public final TwitterActivity activity;
    public final ArrayList accountIds;
    public final NumberPicker picker;

    public SuperUnfollowDialogClickListener(TwitterActivity activity, ArrayList accountIds, NumberPicker picker) {
        this.activity = activity;
        this.accountIds = accountIds;
        this.picker = picker;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {

        // Daily limit for unfollow
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        // The key joins a prefix, the account's twitterId, a fixed action name and today's date in
        // the pattern MMM d, yyyy with the default locale, so each account gets a fresh count per
        // calendar day and a missing key reads as 0. Because the locale shapes the month text, the
        // same day under another locale gives a different key.
        int count = activity.preferences.getInt(new StringBuilder().append("Twitter").append(activity.twitterId).
                append("com.telnerix.android.UNFOLLOW_ACTIONS").append(dateFormat.format(new Date())).toString(), 0);

        // At 99 a run may still start; at 100 or more the premium prompt is shown instead.
        if (count < 100) {

            activity.onBackPressed();

            // The progress text, percent and bar are reset to zero before the panel appears, so
            // values from an earlier run are not shown.
            activity.dataButtonsList.setVisibility(View.GONE);
            ((TextView)activity.superUnfollowLayout.findViewById(R.id.superUnfollowProgressText)).setText("0");
            ((TextView)activity.superUnfollowLayout.findViewById(R.id.superUnfollowPercentText)).setText("0%");
            ((ProgressBar)activity.superUnfollowLayout.findViewById(R.id.superUnfollowProgressBar)).setProgress(0);
            activity.superUnfollowLayout.setVisibility(View.VISIBLE);


            // Start Super-Unfollow service
            Intent intent = new Intent(activity, SuperUnfollowService.class);
            intent.setAction("com.telnerix.android.action.startForeground");
            intent.putExtra("com.telnerix.android.TWITTER_ID", activity.twitterId);
            // Only the first picker.getValue() IDs are sent, so the picker value must not exceed
            // accountIds.size(). The subList view is copied into a new ArrayList because the extra
            // must be Serializable and a subList is not.
            intent.putExtra("com.telnerix.android.TWITTER_USERS", new ArrayList(accountIds.subList(0, picker.getValue())));
            // Starting the service before binding keeps it running as a started service after the
            // activity unbinds; the bind then connects superUnfollowConnection to it.
            activity.startService(intent);

            // Bind the service
            activity.bindService(intent, activity.superUnfollowConnection, Context.BIND_AUTO_CREATE);

        } else {

            // Show premium feature alert
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The dialog is created before its view is set so that the same instance can be handed
            // to both button listeners below.
            AlertDialog premiumDialog = builder.create();
            @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(activity).
                    inflate(R.layout.dialog_premium_feature, null);
            LinearLayout layoutView = dialogLayout.findViewById(R.id.layoutView);

            // Random background -> one of three
            int temporaryInt = new Random().nextInt(3);

            switch (temporaryInt) {
                case 0:
                    layoutView.setBackgroundResource(R.drawable.premium_dialog_background1);
                    break;
                case 1:
                    layoutView.setBackgroundResource(R.drawable.premium_dialog_background2);
                    break;
                case 2:
                    layoutView.setBackgroundResource(R.drawable.premium_dialog_background3);
                    break;
            }

            ((TextView)dialogLayout.findViewById(R.id.featureDescription)).setTypeface(Typeface.
                    createFromAsset(activity.getAssets(), "fonts/SourceSansPro-SemiBold.ttf"));
            ((TextView)dialogLayout.findViewById(R.id.featureDescription)).
                    setText(activity.getString(R.string.premium_unlimited_unfollow_actions_description));

            dialogLayout.findViewById(R.id.getPremiumButton).setOnClickListener(new GetPremiumClickListener(activity, premiumDialog));
            dialogLayout.findViewById(R.id.notNowButton).setOnClickListener(new NotNowClickListener(activity, premiumDialog));

            premiumDialog.setView(dialogLayout);
            premiumDialog.show();

            if (premiumDialog.getWindow() != null) {
                premiumDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // The transparent window background lets the layout's own background show. The
                // width is 310 dp converted to pixels (620 px at density 2.0), and the height
                // wraps the content.
                premiumDialog.getWindow().setLayout((int) (310f * activity.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT);
            }


        }

    }

}
