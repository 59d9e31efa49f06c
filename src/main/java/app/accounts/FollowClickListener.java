/*
 * Switches whether the account identified by owner.accountKey follows the user shown in a
 * ProfileAdapter row. A click first updates the button, the user's following flag, the adapter's
 * daily counter with its SharedPreferences copy, and the adapter's unfollowedIds collection. It
 * then sends the follow or unfollow request, and only a failed request undoes those steps and
 * explains the error. Because the counters and ids live on the adapter, every row sees the change
 * at once. Accounts without premium are held to 100 actions a day in each direction; past that,
 * the adapter's premium dialog is shown instead.
 */
package app.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.twitter.model.User;
import app.util.AppUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import com.telnerix.android.FollowService;
import com.telnerix.android.R;
import com.telnerix.android.UnfollowService;

import java.util.Date;

public class FollowClickListener implements View.OnClickListener {

    public final ProfileAdapter.ProfileViewHolder holder;
    /**
     * Its following flag picks the branch and is flipped on each click, so the next click goes the
     * other way.
     */
    public final UserItem user;
    public final ProfileAdapter owner;

    public FollowClickListener(ProfileAdapter owner, UserItem user, ProfileAdapter.ProfileViewHolder holder) {
        this.owner = owner;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Each direction compares its own counter with 100 before incrementing and skips the check
        // for premium. With 99 actions today, one more click is allowed and the count becomes 100;
        // the next click only opens the premium dialog and changes nothing else.
        if (user.following) {

            // handle unfollowing
            if (owner.unfollowActionsToday >= 100 && !owner.premium) {

                // show premium dialog if limit is hit
                ProfileAdapter.showPremiumDialog(owner);

            } else {

                // update UI
                holder.unfollowButton.setBackgroundResource(R.drawable.follow_button_background);
                holder.unfollowButton.setTextColor(ContextCompat.getColor(owner.context, R.color.twitterColor));
                holder.unfollowButton.setText(owner.context.getString(R.string.follow_button_text));

                // update local unfollow state
                user.following = false;

                // increment daily unfollow count
                owner.unfollowActionsToday++;

                // send to SharedPref
                owner.prefs.edit().putInt(AppUtils.newBuilder("Twitter").append(owner.accountKey).append("com.telnerix.android.UNFOLLOW_ACTIONS").append(owner.dateFormat.format(new Date())).toString(), owner.unfollowActionsToday).apply();

                // The counter was just saved under a key made of "Twitter", the account key, an
                // action constant and today's date formatted by owner.dateFormat, so each account
                // keeps one count per formatted day; apply() writes it asynchronously. An
                // exception from the id update only shows a toast, and the request below is still
                // sent.
                try {
                    // update local followed users ids
                    owner.unfollowedIds.remove(Long.valueOf(user.userId));
                } catch (Exception e) {
                    AppUtils.showToast(owner.context, R.string.you_have_already_unfollowed_this_user, owner.context, Toast.LENGTH_SHORT);
                }


                // destroy friendship
                RequestWrapper wrapper = new RequestWrapper(owner.twitterClient);
                // A new RequestWrapper is built from the adapter's Twitter client on each click to
                // obtain the service, and enqueue sends the request asynchronously, reporting back
                // through the callback.
                UnfollowService service = wrapper.getService(UnfollowService.class);
                // Only the failure handler does anything. The one taking the response
                // is empty, so when it runs the local changes made above simply stand.
                service.destroy(user.screenName, user.userId).enqueue(new Callback<User>() {
                    @Override
                    public void failure(TwitterException ee) {
                        // Failure reverses each local step: the button returns to the unfollow
                        // look, following becomes true again, and the counter is lowered and
                        // saved. A failed request therefore does not use up the allowance; for
                        // example, 42 becomes 43 on the click and 42 again here.
                        holder.unfollowButton.setBackgroundResource(R.drawable.unfollow_button_background);
                        holder.unfollowButton.setTextColor(ContextCompat.getColor(owner.context, com.mopub.mobileads.R.color.white));
                        holder.unfollowButton.setText(owner.context.getString(R.string.unfollow_button_text));
                        user.following = true;
                        owner.unfollowActionsToday--;
                        owner.prefs.edit().putInt(AppUtils.newBuilder("Twitter").append(owner.accountKey).append("com.telnerix.android.UNFOLLOW_ACTIONS").append(owner.dateFormat.format(new Date())).toString(), owner.unfollowActionsToday).apply();

                        // The id goes back into unfollowedIds, matching the removal made before
                        // the request.
                        try {
                            // update local followed users ids
                            owner.unfollowedIds.add(Long.valueOf(user.userId));
                        } catch (Exception ex) {
                            AppUtils.showToast(owner.context, R.string.you_have_already_followed_this_user, owner.context, Toast.LENGTH_SHORT);
                        }


                        // The exception message is compared as an exact string. Only the 401 text
                        // opens the locked-account dialog; any other failure gets the
                        // failed_to_unfollow toast.
                        if (ee.getMessage().equals("HTTP request failed, Status: 401")) {

                            // show dialog if locked
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                            builder.setTitle(owner.context.getString(R.string.cannot_unfollow_error_title));
                            builder.setMessage(owner.context.getString(R.string.cannot_unfollow_error_message));
                            // Learn more opens the help page with ACTION_VIEW through
                            // owner.context. The negative button has no listener, so it only
                            // closes the dialog.
                            builder.setPositiveButton(owner.context.getString(R.string.learn_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.twitter.com/en/managing-your-account/locked-and-limited-accounts"));
                                    owner.context.startActivity(intent);
                                }
                            });
                            builder.setNegativeButton(owner.context.getString(R.string.dismiss), null);
                            builder.show();

                        } else {
                            AppUtils.showToast(owner.context, R.string.failed_to_unfollow, owner.context, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void success(Result<User> s) {

                    }
                });

            }



        } else {

            // handle following
            if (owner.followActionsToday >= 100 && !owner.premium) {

                // show premium dialog if limit is hit
                ProfileAdapter.showPremiumDialog(owner);

            } else {

                // update UI
                holder.unfollowButton.setBackgroundResource(R.drawable.unfollow_button_background);
                holder.unfollowButton.setTextColor(ContextCompat.getColor(owner.context, com.mopub.mobileads.R.color.white));
                holder.unfollowButton.setText(owner.context.getString(R.string.unfollow_button_text));

                // update local follow state
                user.following = true;

                // increment daily follow count
                owner.followActionsToday++;

                // send to SharedPref
                owner.prefs.edit().putInt(AppUtils.newBuilder("Twitter").append(owner.accountKey).append("com.telnerix.android.FOLLOW_ACTIONS").append(owner.dateFormat.format(new Date())).toString(), owner.followActionsToday).apply();

                // As in the unfollow branch, the follow counter has just been raised and saved,
                // here under the FOLLOW_ACTIONS key for today. The user's id is then added to
                // unfollowedIds, and an exception from that only shows a toast without stopping
                // the request.
                try {
                    // update local followed users ids
                    owner.unfollowedIds.add(Long.valueOf(user.userId));
                } catch (Exception e) {
                    AppUtils.showToast(owner.context, R.string.you_have_already_followed_this_user, owner.context, Toast.LENGTH_SHORT);
                }


                RequestWrapper wrapper = new RequestWrapper(owner.twitterClient);
                FollowService service = wrapper.getService(FollowService.class);
                // The third argument is passed as false. The success handler is empty, so when it
                // runs the changes made above simply stand, as for unfollowing.
                service.create(user.screenName, user.userId, false).enqueue(new Callback<User>() {
                    @Override
                    public void failure(TwitterException i) {

                        // On failure the button, the flag, the counter and its saved value, and
                        // the id are all put back to how they were before the click.
                        holder.unfollowButton.setBackgroundResource(R.drawable.follow_button_background);
                        holder.unfollowButton.setTextColor(ContextCompat.getColor(owner.context, R.color.twitterColor));
                        holder.unfollowButton.setText(owner.context.getString(R.string.follow_button_text));
                        user.following = false;
                        owner.followActionsToday--;
                        owner.prefs.edit().putInt(AppUtils.newBuilder("Twitter").append(owner.accountKey).append("com.telnerix.android.FOLLOW_ACTIONS").append(owner.dateFormat.format(new Date())).toString(), owner.followActionsToday).apply();

                        try {
                            // update local followed users ids
                            owner.unfollowedIds.remove(Long.valueOf(user.userId));
                        } catch (Exception e) {
                            AppUtils.showToast(owner.context, R.string.you_have_already_unfollowed_this_user, owner.context, Toast.LENGTH_SHORT);
                        }

                        // Messages are matched exactly. A 401 opens the locked-account dialog, a
                        // 403 opens a limit-reached dialog linking to the follow-limit help page,
                        // and anything else shows the failed_to_follow toast.
                        if (i.getMessage().equals("HTTP request failed, Status: 401")) {

                            // show dialog if locked
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                            builder.setTitle(owner.context.getString(R.string.cannot_follow_error_title));
                            builder.setMessage(owner.context.getString(R.string.cannot_unfollow_error_message));
                            builder.setPositiveButton(owner.context.getString(R.string.learn_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.twitter.com/en/managing-your-account/locked-and-limited-accounts"));
                                    owner.context.startActivity(intent);
                                }
                            });

                            builder.setNegativeButton(owner.context.getString(R.string.dismiss), null);
                            builder.show();

                        } else if (i.getMessage().equals("HTTP request failed, Status: 403")) {

                            // show dialog if daily limit was reached
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                            builder.setTitle(owner.context.getString(R.string.limit_reached));
                            builder.setMessage(owner.context.getString(R.string.limit_reached_error_message));
                            builder.setPositiveButton(owner.context.getString(R.string.learn_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.twitter.com/en/using-twitter/twitter-follow-limit"));
                                    owner.context.startActivity(intent);
                                }
                            });
                            builder.setNegativeButton(owner.context.getString(R.string.dismiss), null);
                            builder.show();

                        } else {
                            AppUtils.showToast(owner.context, R.string.failed_to_follow, owner.context, Toast.LENGTH_SHORT);
                        }


                    }

                    @Override
                    public void success(Result<User> j) {

                    }
                });
            }
        }
    }
}
