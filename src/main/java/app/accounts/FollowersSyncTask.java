/*
 * Compares the activity's current Twitter follower ids with the list stored for one user, and
 * records how many followers were gained and lost. The constructor loads the stored list under the
 * key built from Twitter, twitterId, followersIds and userId. run seeds that list when it is
 * empty, diffs it both ways against the current ids, and writes the two counts to preferences
 * under keys ending in NF or NU plus the formatted date.
 */
package app.accounts;

import app.util.AppUtils;

import com.telnerix.android.TwitterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FollowersSyncTask implements Runnable{

    public final TwitterActivity activity;
    public final String userId;
    public final SimpleDateFormat dateFormat;
    public final Date date;
    public ArrayList<Long> followerIds;
    public ArrayList<Long> newFollowers;
    public ArrayList<Long> unfollowers;

    public FollowersSyncTask(final TwitterActivity activity, final String userId, final SimpleDateFormat dateFormat, final Date date) {
        this.activity = activity;
        this.userId = userId;
        this.dateFormat = dateFormat;
        this.date = date;
        // Loaded at construction, so run works on this snapshot even if the store changes before
        // the task runs.
        followerIds = activity.idsCache.loadIds(AppUtils.newBuilder("Twitter")
                .append(activity.twitterId)
                .append("followersIds")
                .append(userId)
                .toString());
        newFollowers = new ArrayList();
        unfollowers = new ArrayList();
    }
    @Override
    public void run() {
        // Seed the stored ids when nothing has been saved for this user yet
        if(this.followerIds.size()==0){
            // On first login the stored list is seeded with the current ids, so both diffs are
            // empty and both counts are 0.
            if(this.activity.firstLogin){
                this.followerIds.addAll(this.activity.followerIds);
                this.activity.idsCache.saveIds(AppUtils.newBuilder("Twitter")
                    .append(this.activity.twitterId)
                    .append("followersIds")
                    .append(this.userId)
                    .toString(), this.activity.followerIds);
            }
            else {
                // Otherwise seeding from cachedFollowerIds happens only when preferences hold no
                // string under that same key. If a value exists but loaded empty, every current
                // follower counts as new.
                if (this.activity.preferences.getString(AppUtils.newBuilder("Twitter")
                    .append(this.activity.twitterId)
                    .append("followersIds")
                    .append(this.userId)
                    .toString(), "Empty").equals("Empty")) {
                    this.followerIds.addAll(this.activity.cachedFollowerIds);
                    this.activity.idsCache.saveIds(AppUtils.newBuilder("Twitter")
                        .append(this.activity.twitterId)
                        .append("followersIds")
                        .append(this.userId)
                        .toString(), this.activity.cachedFollowerIds);
                }
            }
        }
        // Current ids missing from the stored list are new followers
        for(int s = 0; s < this.activity.followerIds.size(); s++){
            // contains is linear, so each loop costs the product of both sizes. For example,
            // stored [1,2,3] and current [2,3,4] give newFollowers [4] and unfollowers [1].
            if(!this.followerIds.contains(this.activity.followerIds.get(s))){
                this.newFollowers.add(this.activity.followerIds.get(s));
            }
        }
        // Stored ids missing from the current list are unfollowers
        for(int s = 0; s < this.followerIds.size(); s++){
            if(!this.activity.followerIds.contains(this.followerIds.get(s))){
                this.unfollowers.add(this.followerIds.get(s));
            }
        }
        // The keys include the formatted date, so a second run on the same date overwrites that
        // date's counts. Apart from seeding, the stored list is not changed here.
        this.activity.preferences.edit().putInt(AppUtils.newBuilder("Twitter")
            .append(this.activity.twitterId)
            .append("NF")
            .append(this.dateFormat.format(this.date))
            .toString(), this.newFollowers.size()).apply();
        this.activity.preferences.edit().putInt(AppUtils.newBuilder("Twitter")
            .append(this.activity.twitterId)
            .append("NU")
            .append(this.dateFormat.format(this.date))
            .toString(), this.unfollowers.size()).apply();
    }
}
