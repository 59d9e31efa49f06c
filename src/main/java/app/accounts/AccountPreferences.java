/*
 * Persists account data in the app's default shared preferences, with one string per key. A list
 * of strings is joined into a single value with a fixed separator and split back on load. Account
 * lists go through this path after each item is turned into its own Gson JSON string, while ID
 * lists join the numbers' text directly. An access token is stored as a single JSON string. Each
 * save method checks its key with requireKey before writing, and every write goes through apply().
 */
package app.accounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountPreferences {
    /**
     * Public, so other classes can read it directly; every method here reads or writes this one
     * preferences file.
     */
    public SharedPreferences prefs;


    public AccountPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each account becomes one JSON string, and saveStringList then joins those strings;
     * loadAccounts reverses both steps, so a list saved here must be read back with the same key.
     */
    public void saveAccounts(String key, ArrayList<AccountItem> accounts) {
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> accountsJson = new ArrayList<>();
        for (AccountItem account : accounts) {
            accountsJson.add(gson.toJson(account));
        }
        saveStringList(key, accountsJson);
    }

    /**
     * Loads a Facebook access token stored as JSON under the given key.
     */
    public AccessToken loadAccessToken(String key) {
        // Reads the JSON written by saveAccessToken and turns it back into an AccessToken; an
        // absent key reads as the empty default.
        return new Gson().fromJson(prefs.getString(key, ""), AccessToken.class);
    }

    public ArrayList<AccountItem> loadAccounts(String key) {
        Gson gson = new Gson();
        ArrayList<String> accountsStrings = loadStringList(key);
        ArrayList<AccountItem> accounts = new ArrayList<>();
        for (String account : accountsStrings) {
            accounts.add(gson.fromJson(account, AccountItem.class));
        }
        return accounts;
    }

    public ArrayList<Long> loadIds(String key) {
        String oldIdsString = prefs.getString(key, "");
        // Splits on the same separator that saveIds joins with. For example, "5", separator, "7"
        // gives ["5", "7"] and then [5, 7]. An absent key reads as empty text, which
        // TextUtils.split turns into no items and so an empty list. Any item that is not a whole
        // number makes Long.parseLong throw NumberFormatException.
        ArrayList<String> oldIdsTexts = new ArrayList<>(Arrays.asList(TextUtils.split(oldIdsString, "‚‗‚")));
        ArrayList<Long> oldIds = new ArrayList<>();
        for (String oldIdString : oldIdsTexts) {
            oldIds.add(Long.parseLong(oldIdString));
        }
        return oldIds;
    }

    public ArrayList<PostItem> loadInstagramAccounts(String key) {
        Gson gson = new Gson();
        ArrayList<String> accountsStrings = loadStringList(key);
        ArrayList<PostItem> accounts = new ArrayList<>();
        for (String account : accountsStrings) {
            accounts.add(gson.fromJson(account, PostItem.class));
        }
        return accounts;
    }

    // Lists are stored as a single string joined with a separator.
    public final ArrayList<String> loadStringList(String key) {
        // An absent key gives empty text, which splits into an empty list rather than null.
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
    }

    public void saveIds(String key, ArrayList<Long> ids) {
        requireKey(key);
        // Joins each Long's text form with the separator, so [5, 7] is stored as "5", separator,
        // "7".
        prefs.edit()
                .putString(key, TextUtils.join("‚‗‚", ids.toArray(new Long[ids.size()])))
                .apply();
    }

    public final void saveStringList(String key, ArrayList<String> l) {
        requireKey(key);
        prefs.edit()
                .putString(key, TextUtils.join("‚‗‚", l.toArray(new String[l.size()])))
                .apply();
    }

    public void saveAccessToken(String key, AccessToken accessToken) {
        requireKey(key);
        String resultEntry = new Gson().toJson(accessToken);
        requireKey(key);
        if (resultEntry == null) {
            throw null;
        } else {
            prefs.edit()
                    .putString(key, resultEntry)
                    .apply();
        }
    }

    public void saveInstagramAccounts(String key, ArrayList<PostItem> accounts) {
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> accountsJson = new ArrayList<>();
        for (PostItem account : accounts) {
            accountsJson.add(gson.toJson(account));
        }
        saveStringList(key, accountsJson);
    }

    /**
     * Throws a NullPointerException when the key is null.
     */
    public final void requireKey(String key) {
        if (key == null) {
            throw null;
        }
    }


}
