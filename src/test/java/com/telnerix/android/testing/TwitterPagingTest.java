/*
 * Pages through Twitter friends/ids for user 1001 using the app's own FriendsIdsService with the
 * Twitter Kit client. It checks the ids and the page count that ApiServer returns. page sends one
 * request and waits through ApiHost.await until the callback stores either the page or the
 * exception.
 */
package com.telnerix.android.testing;

import static org.junit.Assert.assertEquals;

import app.accounts.CursorPage;

import com.telnerix.android.FriendsIdsService;
import com.telnerix.stubs.server.ApiServer;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Twitter call made as the app makes it (Twitter Kit client + FriendsIdsService) reaches the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TwitterPagingTest {

    @Rule
    public final ApiHost host = new ApiHost();

    /** One friends/ids page for the token's session, through the Twitter Kit callback. */
    private static Object page(long cursor) {
        // The token is ApiServer's token for id 1001, so the server takes the request as that
        // user; the secret is a fixed string.
        TwitterSession session = new TwitterSession(new TwitterAuthToken(ApiServer.token("twitter", "1001"), "secret"), 1001, "telnerix_demo");
        AtomicReference<Object> answer = new AtomicReference<>();
        new TwitterApiClient(session).getService(FriendsIdsService.class).show(1001L, null, cursor, false, 3)
                .enqueue(new Callback<CursorPage>() {
                    @Override
                    public void success(Result<CursorPage> result) {
                        answer.set(result.data);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // A failure is stored too, so await ends on errors as well; the caller's
                        // cast to CursorPage then throws a ClassCastException, which fails the
                        // test.
                        answer.set(exception);
                    }
                });
        ApiHost.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void friendsIdsPagesThroughTheFollowGraph() {
        List<Long> ids = new ArrayList<>();
        int pages = 0;
        // Cursor -1 asks for the first page and 0 marks the end. Seven ids at three a page come as
        // pages of 3, 3 and 1, so pages ends at 3.
        for (long cursor = -1; cursor != 0 && pages < 10; pages++) { // bounded: a cursor that never ends fails
            CursorPage page = (CursorPage) page(cursor);
            ids.addAll(page.ids);
            cursor = page.nextCursor;
        }
        // 1001 follows 1002..1008 in the data file; pages come newest first, three ids a page.
        assertEquals(Arrays.asList(1008L, 1007L, 1006L, 1005L, 1004L, 1003L, 1002L), ids);
        assertEquals(3, pages);
    }
}
