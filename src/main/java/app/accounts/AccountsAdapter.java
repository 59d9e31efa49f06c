/*
 * RecyclerView adapter for the list of connected social accounts. Each row is first painted from
 * its stored AccountItem, then refreshed by a network request chosen by the item's userId:
 * Twitter, Instagram, Facebook or Linkedin. The inner tasks fetch profile data off the main
 * thread. Back on the main thread they rewrite the row's views, replace the matching entry in the
 * shared accounts list and persist the whole list through accountStore. Drag and swipe arrive
 * through the IndexCallback methods, which reorder or remove entries and save the list at once.
 * Removing the last account opens the login screen.
 */
package app.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.mopub.mobileads.MoPubInterstitial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AccountsAdapter extends RecyclerView.Adapter implements IndexCallback {
    /**
     * The ordered list behind the rows. The adapter and its tasks change it, and each change is
     * followed by saveAccounts under the accounts string key.
     */
    public ArrayList<AccountItem> accounts;
    public Context context;
    public AccountPreferences accountStore;
    public SharedPreferences preferences;
    public boolean premium;
    public MoPubInterstitial interstitial;
    public Fragment fragment;

    public AccountsAdapter(Context context, ArrayList<AccountItem> accounts, MoPubInterstitial interstitial, Fragment fragment) {
        this.context = context;
        this.accounts = accounts;
        // accountStore writes the list and loads Facebook tokens. preferences holds the Instagram
        // and LinkedIn tokens, keyed by account id plus a network suffix.
        this.accountStore = new AccountPreferences(this.context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Read once here, so a later change to the flag is not seen by an existing adapter.
        this.premium = preferences.getBoolean("com.telnerix.android.PREMIUM", false);
        this.interstitial = interstitial;
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition) {
        // Moving by adjacent swaps shifts the items in between. For example, from 1 to 3 swaps 1↔2
        // and then 2↔3, so the item at 1 lands at 3 and the old 2 and 3 move up to 1 and 2.
        if(fromPosition < toPosition){
            for(int s = fromPosition; s < toPosition; s++){
                Collections.swap(this.accounts, s, s + 1);
            }
        }
        else {
            for(int s = fromPosition; s > toPosition; s--){
                Collections.swap(this.accounts, s, s - 1);
            }
        }
        this.notifyItemMoved(fromPosition, toPosition);
        // Each call writes the full list, so the stored order matches the screen after every step.
        this.accountStore.saveAccounts(this.context.getString(R.string.accounts), this.accounts);
    }

    @Override
    public int getItemCount() {
        return this.accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        AccountViewHolder holder = ((AccountViewHolder)h);
        AccountItem account = this.accounts.get(holder.getAdapterPosition());
        // screenName is loaded as the picture URL, and only when it is non-empty. The default
        // picture shows until it arrives, and AvatarCallback receives the adapter and holder.
        if(!account.screenName.equals("")){
            RequestCreator request = Picasso.with(this.context).load(account.screenName);
            request.placeholder(R.drawable.ic_default_profile_picture);
            request.into(holder.profilePicture, new AvatarCallback(this, holder));
        }
        // avatarUrl fills the name line and token fills the user-name line. The network requests
        // below may overwrite both when their responses arrive.
        holder.fullName.setText(account.avatarUrl);
        holder.userName.setText(account.token);
        // The clear in the else branch matters because holders are recycled; without it a row
        // could keep a badge from another account.
        if(account.active){
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_verified_white_support, 0);
        }
        else {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // userId selects the network. A value matching none of the cases leaves the background,
        // logo and click listener set by whatever the recycled view showed before.
        switch (account.userId){
            case "Twitter": {
                holder.accountView.setBackgroundResource(R.drawable.twitter_account_background);
                holder.networkPicture.setBackgroundResource(R.drawable.twitter_logo_background);
                holder.networkPicture.setImageResource(R.drawable.ic_twitter_logo);
                // secret is used as the network account id in every case. Here it must parse as a
                // long, or Long.parseLong throws NumberFormatException during binding.
                String accountId = account.secret;
                holder.accountView.setOnClickListener(new AccountClickListener(this, accountId, holder));
                // Only refresh the profile when a stored session exists for this account
                if(TwitterCore.getInstance().getSessionManager().getSessionMap().get(Long.parseLong(accountId)) != null){
                    // The call is enqueued, so it runs off the main thread, and
                    // TwitterProfileCallback updates the row when it completes.
                    TwitterCore.getInstance()
                        .getApiClient((TwitterSession) TwitterCore.getInstance().getSessionManager().getSessionMap().get(Long.valueOf(Long.parseLong(accountId))))
                        .getAccountService().verifyCredentials(true, false, false).enqueue(new TwitterProfileCallback(this, holder, account));
                }
            }break;
            case "Instagram": {
                holder.accountView.setBackgroundResource(R.drawable.instagram_account_background);
                holder.networkPicture.setBackgroundResource(R.drawable.instagram_logo_background);
                holder.networkPicture.setImageResource(R.drawable.ic_instagram_logo);
                String accountId = account.secret;
                // The listener receives the token even when it is null, but the profile refresh
                // starts only when a token is stored.
                String accessToken = this.preferences.getString(accountId + "instagramAccessToken", null);
                holder.accountView.setOnClickListener(new InstagramAccountClickListener(this, accessToken, accountId, holder));
                if(accessToken != null){
                    new InstagramProfileTask(holder, account).execute();
                }
            }break;
            case "Facebook": {
                holder.accountView.setBackgroundResource(R.drawable.facebook_account_background);
                holder.networkPicture.setBackgroundResource(R.drawable.facebook_logo_background);
                holder.networkPicture.setImageResource(R.drawable.ic_facebook_logo);
                String accountId = account.secret;
                // The Facebook token comes from accountStore rather than preferences, and the
                // graph request below is built and sent without a null check on it.
                AccessToken accessToken = this.accountStore.loadAccessToken(accountId + "facebookAccessToken");
                holder.accountView.setOnClickListener(new FacebookAccountClickListener(this, accessToken, accountId, holder));
                // Asks the Graph API for this id's name, username, a picture 200 pixels high and
                // the is_verified flag; FacebookProfileCallback updates the row.
                GraphRequest graphRequest = new GraphRequest(accessToken,
                    AppUtils.concat("/", accountId, "?fields=name,username,picture.height(200),is_verified"),
                    null, HttpMethod.GET, new FacebookProfileCallback(this, holder));
                graphRequest.executeAsync();
            }break;
            case "Linkedin": {
                holder.accountView.setBackgroundResource(R.drawable.linkedin_account_background);
                holder.networkPicture.setBackgroundResource(R.drawable.linkedin_logo_background);
                holder.networkPicture.setImageResource(R.drawable.ic_linkedin_logo);
                String accountId = account.secret;
                String accessToken = this.preferences.getString(accountId + "linkedinAccessToken", null);
                holder.accountView.setOnClickListener(new LinkedinAccountClickListener(this, accessToken, account, accountId, holder));
                if(accessToken != null){
                    // An empty token selects the personal-profile request; any other value selects
                    // the organization request, which matches the organization by secret.
                    if(account.token.equals("")){
                        new LinkedinProfileTask(holder, account).execute();
                    }
                    else {
                        new LinkedinOrganizationTask(holder, account).execute();
                    }
                }
            }break;
        }
        // Every row gets the remove handler, whatever its network.
        holder.removeButton.setOnClickListener(new RemoveAccountClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_account, viewGroup, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onItemDismiss(final int position) {
        // remove shifts later entries down one place, and notifyItemRangeChanged rebinds rows from
        // position onward so they pick up their new positions. For example, removing index 1 of 4
        // rebinds the rows now at 1 and 2.
        this.accounts.remove(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, this.accounts.size());
        this.accountStore.saveAccounts(this.context.getString(R.string.accounts), this.accounts);
        AppUtils.showToast(this.context, R.string.account_removed, this.context, Toast.LENGTH_SHORT);
        // With no accounts left, the login screen opens with the firstLogin action. Request code
        // 2000 lets the fragment recognise the result when it returns.
        if(this.accounts.size() == 0){
            Intent intent = new Intent(this.context, LoginActivity.class);
            intent.setAction("firstLogin");
            this.fragment.startActivityForResult(intent, 2000);
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item_account layout.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout accountView;
        public ImageView profilePicture;
        public ImageView networkPicture;
        public ImageButton removeButton;
        public TextView fullName;
        public TextView userName;

        public AccountViewHolder(View itemView) {
            super(itemView);
            this.accountView = (RelativeLayout)itemView.findViewById(R.id.accountView);
            this.profilePicture = (ImageView)itemView.findViewById(R.id.profilePicture);
            this.networkPicture = (ImageView)itemView.findViewById(R.id.networkPicture);
            this.fullName = (TextView)itemView.findViewById(R.id.fullName);
            this.userName = (TextView)itemView.findViewById(R.id.userName);
            this.removeButton = (ImageButton)itemView.findViewById(R.id.removeAccountButton);
        }
    }

    public class LinkedinOrganizationTask extends AsyncTask {
        public final AccountsAdapter adapter = AccountsAdapter.this;
        public AccountViewHolder holder;
        public AccountItem account;

        public LinkedinOrganizationTask(final AccountViewHolder holder, final AccountItem account) {
            this.holder = holder;
            this.account = account;
        }

        @Override
        public Object doInBackground(Object... uri) {
            Call call;
            try {
                // Requests the LinkedIn organization roles in which the signed-in user is the
                // assignee, projecting each organization's id, names and logo streams. The bearer
                // token is read under secret plus linkedinAccessToken, or is empty if absent.
                Request request = new Request.Builder()
                    .url("https://api.linkedin.com/v2/organizationalEntityAcls?q=roleAssignee&projection=(elements*(*,roleAssignee~(localizedFirstName, localizedLastName), organizationalTarget~(id,localizedName,vanityName,logoV2(original~:playableStreams))))")
                    .addHeader("Authorization", "Bearer " + preferences.getString(account.secret + "linkedinAccessToken", ""))
                    .build();
                // An IOException during execute returns null, and onPostExecute ignores a null
                // result.
                call = new OkHttpClient().newCall(request);
                // Only IOException is caught, so an error status still returns its body; that body
                // then fails JSON parsing and lands in the catch in onPostExecute.
                return call.execute().body().string();
            } catch (final IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            String response = (String)o;
            // Runs on the main thread. The isAdded check keeps a late response from touching views
            // or context after the fragment is gone.
            if(fragment.isAdded() && response != null){
                JSONArray array;
                try {
                    array = new JSONObject(response).getJSONArray("elements");
                    for(int s = 0; s < array.length(); s++){
                        // Only the element whose organization id equals secret is used. If none
                        // matches, nothing on the row or in the list changes.
                        if(array.getJSONObject(s).getJSONObject("organizationalTarget~").getString("id").equals(this.account.secret)){
                            // The logo URL is the first identifier of the first logo stream. A
                            // missing logoV2 or empty array throws JSONException and stops this
                            // element.
                            JSONObject organization = array.getJSONObject(s).getJSONObject("organizationalTarget~");
                            //Load the organization logo as profile picture
                            Picasso.with(context)
                                .load(organization.getJSONObject("logoV2").getJSONObject("original~")
                                    .getJSONArray("elements").getJSONObject(0).getJSONArray("identifiers").getJSONObject(0)
                                    .getString("identifier"))
                                .into(holder.profilePicture, new LinkedinOrganizationRowPictureCallback(this));
                            //Set the organization's name
                            holder.fullName.setText(organization.getString("localizedName"));
                            //Set the organization's vanity name
                            holder.userName.setText("@" + organization.getString("vanityName"));
                            // The entry is rebuilt from the response rather than edited, and it
                            // keeps the @-prefixed vanity name that the row now shows.
                            AccountItem account = new AccountItem(
                                context.getString(R.string.linkedin),
                                organization.getJSONObject("logoV2").getJSONObject("original~")
                                    .getJSONArray("elements").getJSONObject(0).getJSONArray("identifiers").getJSONObject(0)
                                    .getString("identifier"),
                                organization.getString("localizedName"),
                                "@" + organization.getString("vanityName"),
                                false,
                                organization.getString("id"));
                            //Save the account
                            // The entry is found by the requested account, as the row may
                            // show another one by now. indexOf is -1 if it was removed while the
                            // request ran.
                            if(accounts.indexOf(this.account) >= 0){
                                accounts.set(accounts.indexOf(this.account), account);
                            }
                            // Runs even when the entry was not found, writing the list as it
                            // currently stands.
                            accountStore.saveAccounts(context.getString(R.string.accounts), accounts);
                        }
                    }
                } catch (final JSONException e) {
                    // Parse failures are only logged; the row keeps whatever had been set before
                    // the failing key.
                    e.printStackTrace();
                }
            }
        }
    }

    public class LinkedinProfileTask extends AsyncTask {
        public final AccountsAdapter adapter = AccountsAdapter.this;
        public AccountViewHolder holder;
        public AccountItem account;

        public LinkedinProfileTask(final AccountViewHolder holder, final AccountItem account) {
            this.holder = holder;
            this.account = account;
        }

        @Override
        public Object doInBackground(Object... uri) {
            Call call;
            try {
                // Requests the signed-in member's id, localized names, vanity name and profile
                // picture streams, using the same token lookup as the organization task.
                Request request = new Request.Builder()
                    .url("https://api.linkedin.com/v2/me?projection=(id,localizedFirstName,localizedLastName,vanityName,profilePicture(displayImage~:playableStreams))")
                    .addHeader("Authorization", "Bearer " + preferences.getString(account.secret + "linkedinAccessToken", ""))
                    .build();
                call = new OkHttpClient().newCall(request);
                return call.execute().body().string();
            } catch (final IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            String response = (String)o;
            // Same guard as the organization task: the fragment must still be added and the
            // request must have produced a body.
            if(fragment.isAdded() && response != null){
                JSONObject json;
                try {
                    // The picture URL is the first identifier of the first display image; a member
                    // with no picture throws JSONException here, before any view changes.
                    json = new JSONObject(response);
                    //Load the profile picture
                    Picasso.with(context)
                        .load(json.getJSONObject("profilePicture").getJSONObject("displayImage~")
                            .getJSONArray("elements").getJSONObject(0).getJSONArray("identifiers").getJSONObject(0)
                            .getString("identifier"))
                        .into(holder.profilePicture, new LinkedinProfileRowPictureCallback(this));
                    //Set user's name
                    holder.fullName.setText(json.getString("localizedFirstName") + " " + json.getString("localizedLastName"));
                    //Clear the user name
                    holder.userName.setText("");
                    // The fourth value is empty here, whereas the organization task stores the
                    // @-prefixed vanity name in that position.
                    AccountItem account = new AccountItem(
                        context.getString(R.string.linkedin),
                        json.getJSONObject("profilePicture").getJSONObject("displayImage~")
                            .getJSONArray("elements").getJSONObject(0).getJSONArray("identifiers").getJSONObject(0)
                            .getString("identifier"),
                        json.getString("localizedFirstName") + " " + json.getString("localizedLastName"),
                        "",
                        false,
                        json.getString("id"));
                    //Save the account
                    if(accounts.indexOf(this.account) >= 0){
                        accounts.set(accounts.indexOf(this.account), account);
                    }
                    // Saved even when the entry was removed during the request.
                    accountStore.saveAccounts(context.getString(R.string.accounts), accounts);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class InstagramProfileTask extends AsyncTask {

        /**
         * Public so that AccountPictureCallback can reach the fragment and context through the
         * task.
         */
        public final AccountsAdapter outer = AccountsAdapter.this;
        public AccountViewHolder holder;
        public AccountItem account;

        public InstagramProfileTask(final AccountViewHolder holder, final AccountItem account) {
            this.holder = holder;
            this.account = account;
        }

        @Override
        public Object doInBackground(Object... uri) {
            String response = null;
            try {
                // The token travels in the query string. If it has been deleted since binding, the
                // empty default still sends a request.
                String url = "https://api.instagram.com/v1/users/self/?access_token="
                    + preferences.getString(account.secret + "instagramAccessToken", "");
                Request request = new Request.Builder()
                    .url(url)
                    .build();
                // A body is returned for any HTTP status; only an IOException leaves response
                // null.
                response = new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(Object o) {
            String response = (String)o;
            // Skips the update when the fragment has detached or the request failed.
            if(fragment.isAdded() && response != null){
                JSONObject json;
                try {
                    // Every field is read from the data object, so a response without it, such as
                    // an error body, ends in the JSONException catch.
                    json = new JSONObject(response);
                    //Load the profile picture
                    Picasso.with(context)
                        .load(json.getJSONObject("data").getString("profile_picture"))
                        .into(holder.profilePicture, new AccountPictureCallback(this));
                    //Set user's name
                    holder.fullName.setText(json.getJSONObject("data").getString("full_name"));
                    //Set the user name
                    holder.userName.setText("@" + json.getJSONObject("data").getString("username"));
                    AccountItem account = new AccountItem(
                        context.getString(R.string.instagram),
                        json.getJSONObject("data").getString("profile_picture"),
                        json.getJSONObject("data").getString("full_name"),
                        "@" + json.getJSONObject("data").getString("username"),
                        false,
                        json.getJSONObject("data").getString("id"));
                    //Save the account
                    if(accounts.indexOf(this.account) >= 0){
                        // The check skips the write when the account was removed during the
                        // request.
                        accounts.set(accounts.indexOf(this.account), account);
                    }
                    // Saved even when the entry is no longer in the list.
                    accountStore.saveAccounts(context.getString(R.string.accounts), accounts);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
