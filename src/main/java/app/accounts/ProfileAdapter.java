/*
 * Binds a list of Twitter profiles and loads more as the list is scrolled. Each row is drawn from
 * a UserItem: a real profile gets a follow or unfollow button, and a user id of -1 gets a
 * placeholder row with a learn-more button. Binding the last row starts a lookup of the next block
 * of up to 100 ids from allUserIds. loadingUsers and loadingPosition track that request so only
 * one starts and its row shows a spinner. The constructor reads the premium flag and today's
 * follow and unfollow counts from default shared preferences, and static helpers show a premium
 * dialog and shorten counts.
 */
package app.accounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twitter.sdk.android.core.TwitterSession;

import com.telnerix.android.R;
import com.telnerix.android.UsersLookupService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>
{
    public Context context;
    public TwitterSession twitterClient;
    public List<UserItem> profiles;
    /**
     * All ids that can be shown, read in blocks of 100; profiles holds only the users already
     * loaded from them.
     */
    public ArrayList allUserIds;
    public ArrayList selectedUserIds;
    public int totalCount;
    public ArrayList<Long> followedIds;
    public ArrayList<Long> unfollowedIds;
    public String accountKey;

    /**
     * Count of 100-id blocks treated as loaded; it starts at 1, so the first request reads indices
     * 100 to 199.
     */
    public int pageIndex;
    /**
     * Row that shows the spinner while a lookup is in flight; -1 means none.
     */
    public int loadingPosition;
    /**
     * Set before a lookup is enqueued so later binds of the last row start no second request; this
     * class never clears it.
     */
    public boolean loadingUsers;

    public int followActionsToday;
    public int unfollowActionsToday;

    public boolean premium;

    public SharedPreferences prefs;

    public SimpleDateFormat dateFormat;

    public ProfileAdapter(Context context, TwitterSession twitterClient, List<UserItem> profiles, ArrayList allUserIds, ArrayList selectedUserIds, int totalCount, ArrayList<Long> followedIds, ArrayList<Long> unfollowedIds, String accountKey)
    {
        this.context = context;
        this.twitterClient = twitterClient;
        this.profiles = profiles;
        this.allUserIds = allUserIds;
        this.selectedUserIds = selectedUserIds;
        this.totalCount = totalCount;
        this.followedIds = followedIds;
        this.unfollowedIds = unfollowedIds;
        this.accountKey = accountKey;

        pageIndex = 1;
        loadingPosition = -1;
        loadingUsers = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        premium = prefs.getBoolean("com.telnerix.android.PREMIUM", false);

        // Day-level pattern in the default locale; its output is part of the counter keys, so the
        // day text depends on device locale.
        dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

        // The key ends with today's formatted date, so on a new day a fresh key is read and the
        // count starts at 0.
        followActionsToday = prefs.getInt("Twitter" + accountKey + "com.telnerix.android.FOLLOW_ACTIONS" + dateFormat.format(new Date()), 0);
        unfollowActionsToday = prefs.getInt("Twitter" + accountKey + "com.telnerix.android.UNFOLLOW_ACTIONS" + dateFormat.format(new Date()), 0);
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);

        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position)
    {
        UserItem user = profiles.get(position);

        // Reaching the last row loads the next page of up to 100 user ids
        if(holder.getAdapterPosition() == profiles.size() - 1 && !Boolean.valueOf(
                allUserIds.size() <= (pageIndex * 100)) && !loadingUsers)
        {
            // Setting the flag before enqueueing prevents a duplicate request if the last row is
            // bound again before the response arrives.
            loadingUsers = true;

            holder.profileLayout.setVisibility(View.INVISIBLE);
            holder.loadingBar.setVisibility(View.VISIBLE);

            loadingPosition = holder.getAdapterPosition();

            String commaSeparatedIds = "";

            // Reads indices from pageIndex*100 up to, but not including, min(size,
            // (pageIndex+1)*100); with 250 ids and pageIndex 2 that is indices 200 to 249.
            for(int i = pageIndex * 100; i < Math.min(allUserIds.size(), (pageIndex + 1) * 100); i++)
            {
                // Only the final id gets no trailing comma, so ids 7, 8, 9 become "7,8,9".
                if(i == Math.min(allUserIds.size(), (pageIndex + 1) * 100) - 1)
                {
                    commaSeparatedIds += allUserIds.get(i);
                }
                else
                {
                    commaSeparatedIds += allUserIds.get(i) + ",";
                }
            }

            RequestWrapper rw = new RequestWrapper(twitterClient);

            // The response is handled by TwitterUsersCallback, which gets this adapter and the
            // holder of the row showing the spinner.
            rw.getService(UsersLookupService.class).show(null, commaSeparatedIds, false).enqueue(new TwitterUsersCallback(this, holder));
        }

        if(user.userId != -1)
        {
            // Holders are recycled, so visibility is set on every bind; otherwise a reused row
            // could keep a spinner or a hidden profile.
            if(loadingPosition == holder.getAdapterPosition())
            {
                holder.profileLayout.setVisibility(View.INVISIBLE);
                holder.loadingBar.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.loadingBar.setVisibility(View.GONE);
                holder.profileLayout.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new TwitterProfileClickListener(this, holder, user));
            holder.screenNameView.setVisibility(View.VISIBLE);

            // Every "_normal" in the avatar URL is removed before loading; the default picture
            // shows until the image arrives.
            RequestCreator profile_image = Picasso.with(context).load(user.avatarUrl.replace("_normal", ""));

            profile_image.placeholder(R.drawable.ic_default_profile_picture);

            profile_image.into(holder.profileImageView, new ProfileImageLoadCallback(this, holder));

            holder.userNameView.setText(user.userName);

            holder.screenNameView.setText(user.screenName);

            // New users get one badge background and others the red one; whether the badge shows
            // at all is decided separately by showBadge.
            if(user.isNew)
            {
                holder.newBadgeView.setBackgroundResource(R.drawable.list_new_count_background);
            }
            else
            {
                holder.newBadgeView.setBackgroundResource(R.drawable.list_new_count_background_red);
            }

            if(user.showBadge)
            {
                holder.newBadgeView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.newBadgeView.setVisibility(View.GONE);
            }

            // The verified icon sits at the end of the name; clearing it in the else branch
            // matters because recycled rows may still carry it.
            if(user.verified)
            {
                holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_support, 0);
            }
            else
            {
                holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Following users get an unfollow button with white text, others a follow button in
            // twitterColor; the same button and FollowClickListener serve both states.
            if(user.following)
            {
                holder.unfollowButton.setBackgroundResource(R.drawable.unfollow_button_background);

                holder.unfollowButton.setTextColor(ContextCompat.getColor(context, com.mopub.mobileads.R.color.white));

                holder.unfollowButton.setText(context.getString(R.string.unfollow_button_text));
            }
            else
            {
                holder.unfollowButton.setBackgroundResource(R.drawable.follow_button_background);

                holder.unfollowButton.setTextColor(ContextCompat.getColor(context, R.color.twitterColor));

                holder.unfollowButton.setText(context.getString(R.string.follow_button_text));
            }

            holder.unfollowButton.setOnClickListener(new FollowClickListener(this, user, holder));
        }
        else
        {
            // A user id of -1 marks a profile that could not be loaded
            if(loadingPosition == holder.getAdapterPosition())
            {
                holder.profileLayout.setVisibility(View.INVISIBLE);
                holder.loadingBar.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.loadingBar.setVisibility(View.GONE);
                holder.profileLayout.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new DeletedUserClickListener(this, holder));
            holder.screenNameView.setVisibility(View.GONE);
            holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Loading a null path into the recycled ImageView clears any earlier avatar and shows
            // the placeholder picture.
            RequestCreator placeholder_image = Picasso.with(context).load((String) null);

            placeholder_image.placeholder(R.drawable.ic_default_profile_picture);

            placeholder_image.into(holder.profileImageView, null);

            holder.userNameView.setText(user.userName);

            // Placeholder rows always use the red badge background, whatever isNew holds.
            holder.newBadgeView.setBackgroundResource(R.drawable.list_new_count_background_red);

            if(user.showBadge)
            {
                holder.newBadgeView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.newBadgeView.setVisibility(View.GONE);
            }

            holder.unfollowButton.setBackgroundResource(R.drawable.learn_more_button_background);

            holder.unfollowButton.setTextColor(ContextCompat.getColor(context, com.mopub.mobileads.R.color.white));

            holder.unfollowButton.setText(context.getString(R.string.learn_more));

            holder.unfollowButton.setOnClickListener(new LearnMoreClickListener(this));
        }

    }

    @Override
    public int getItemCount()
    {
        // Only loaded profiles count, not totalCount or allUserIds, so the last row is the last
        // loaded user and binding it starts the next page.
        return profiles.size();
    }

    /**
     * Looks up the child views of item_profile once per inflated row so binds reuse them.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder
    {
        public TextView userNameView;
        public TextView screenNameView;
        public ImageView profileImageView;
        public Button unfollowButton;
        public TextView newBadgeView;
        public RelativeLayout profileLayout;
        public ProgressBar loadingBar;

        public ProfileViewHolder(View view)
        {
            super(view);

            profileLayout = view.findViewById(R.id.profileView);
            userNameView = view.findViewById(R.id.userName);
            screenNameView = view.findViewById(R.id.screenName);
            profileImageView = view.findViewById(R.id.profileImage);
            unfollowButton = view.findViewById(R.id.unfollowButton);
            newBadgeView = view.findViewById(R.id.newBadge);
            loadingBar = view.findViewById(R.id.loadingUsersProgressBar);
        }
    }

    /**
     * Builds and shows the premium upsell dialog for unlimited unfollow actions. Get-premium goes
     * to ProfilePremiumClickListener, and not-now dismisses the dialog.
     */
    public static void showPremiumDialog(final ProfileAdapter profileAdapter)
    {
        final AlertDialog premiumDialog = new AlertDialog.Builder(profileAdapter.context).create();

        View dialogView = LayoutInflater.from(profileAdapter.context).inflate(R.layout.dialog_premium_feature, null);

        LinearLayout layoutView = dialogView.findViewById(R.id.layoutView);

        Random random = new Random();

        // nextInt(3) returns 0, 1 or 2, so one of the three cases always picks the background.
        switch(random.nextInt(3))
        {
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

        ((TextView) dialogView.findViewById(R.id.featureDescription)).setTypeface(Typeface.createFromAsset(profileAdapter.context.getAssets(), "fonts/SourceSansPro-SemiBold.ttf"));

        ((TextView) dialogView.findViewById(R.id.featureDescription)).setText(profileAdapter.context.getString(R.string.premium_unlimited_unfollow_actions_description));

        dialogView.findViewById(R.id.getPremiumButton).setOnClickListener(new ProfilePremiumClickListener(profileAdapter, premiumDialog));

        dialogView.findViewById(R.id.notNowButton).setOnClickListener(new DismissDialogListener(profileAdapter, premiumDialog));

        premiumDialog.setView(dialogView);

        premiumDialog.show();

        // The window is changed after show(); the null check covers a dialog without a window.
        if(premiumDialog.getWindow() != null)
        {
            premiumDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            // Width is 310 dp turned into pixels; at density 2.0 that is 620 px, and height wraps
            // the content.
            premiumDialog.getWindow().setLayout((int) (310 * profileAdapter.context.getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shortens a count using the m_million and k_thousand string suffixes. 1,234,567 gives "1.2"
     * plus the million suffix, and 123,456,789 gives "123" with it through integer division.
     * 12,345 gives "12.3" plus the thousand suffix, and 456,789 gives "456" with it. Counts up to
     * 9,999 and negative numbers are returned as plain digits. The "#.#" pattern drops a zero
     * fraction, so 2,000,000 gives "2".
     */
    public static String formatCount(ProfileAdapter profileAdapter, int count)
    {
        if(count > 999999)
        {
            if(count < 100000000)
            {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");

                return decimalFormat.format(count / 1000000.0) + profileAdapter.context.getString(R.string.m_million);
            }
            else
            {
                return count / 1000000 + profileAdapter.context.getString(R.string.m_million);
            }
        }
        else if(count > 9999)
        {
            if(count < 100000)
            {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");

                return decimalFormat.format(count / 1000.0) + profileAdapter.context.getString(R.string.k_thousand);
            }
            else
            {
                return count / 1000 + profileAdapter.context.getString(R.string.k_thousand);
            }
        }
        else
        {
            return String.valueOf(count);
        }
    }
}
