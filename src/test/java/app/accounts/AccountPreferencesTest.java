/*
 * Robolectric tests of AccountPreferences running on the test application's context. Account
 * lists, id lists and Facebook access tokens saved under a key must load back equal. The second
 * test covers edge cases: keys never saved and a saved empty list both load as empty lists, and
 * saving ids under a null key throws NullPointerException.
 */
package app.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountPreferencesTest {
    private final AccountPreferences store = new AccountPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void accountsIdsAndTokenRoundTrip() {
        ArrayList<AccountItem> accounts = new ArrayList<>(Arrays.asList(
                new AccountItem("Twitter", "https://pic/1", "Ann Lee", "@ann", true, "11"),
                new AccountItem("Facebook", "https://pic/2", "Bo", "@bo", false, "22")));
        store.saveAccounts("accounts", accounts);
        ArrayList<AccountItem> loaded = store.loadAccounts("accounts");
        assertEquals(accounts, loaded);
        assertEquals("@ann", loaded.get(0).token);
        assertTrue(loaded.get(0).active);

        // 4294967297 is 2^32 + 1, which is past the int range, so the round trip fails if ids are
        // stored or parsed as 32-bit values.
        store.saveIds("ids", new ArrayList<>(Arrays.asList(5L, 4294967297L)));
        assertEquals(Arrays.asList(5L, 4294967297L), store.loadIds("ids"));

        AccessToken token = new AccessToken("tok", "app", "user7", null, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(4000000000000L), null, null);
        // Only the token string and the user id are checked after the reload, not every
        // AccessToken field.
        store.saveAccessToken("7facebookAccessToken", token);
        AccessToken back = store.loadAccessToken("7facebookAccessToken");
        assertEquals("tok", back.getToken());
        assertEquals("user7", back.getUserId());
    }

    @Test
    public void missingKeysLoadEmptyAndNullKeysAreRefused() {
        assertTrue(store.loadAccounts("none").isEmpty());
        assertTrue(store.loadIds("none").isEmpty());
        store.saveAccounts("empty", new ArrayList<AccountItem>());
        assertTrue(store.loadAccounts("empty").isEmpty());
        try {
            // A null key has to throw instead of being stored; the AssertionError that follows
            // fails the test if the call returns normally.
            store.saveIds(null, new ArrayList<Long>());
            throw new AssertionError("a null key was taken");
        } catch (NullPointerException expected) {
        }
    }
}
