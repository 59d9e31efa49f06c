/*
 * Sends a Facebook GraphRequest for /me with a token stored the way the app stores it. It then
 * checks that the answer comes from ApiServer's data for seed user 2001. The rule's setUp is what
 * makes this reach the server: OkHttp carries the request and the SDK is started.
 */
package com.telnerix.android.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.accounts.AccountPreferences;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** facebook-core's GraphRequest, as the app sends it, reaches the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GraphRequestTest {

    @Rule
    public final ApiHost host = new ApiHost();

    @Test
    public void meAnswersForTheTokensUser() throws Exception {
        ApiHost.facebookToken("2001");
        AtomicReference<GraphResponse> answer = new AtomicReference<>();
        // The token is loaded back rather than built here, so the test also covers the save and
        // load round trip under the key that facebookToken writes.
        new GraphRequest(new AccountPreferences(RuntimeEnvironment.getApplication()).loadAccessToken("2001facebookAccessToken"),
                "/me?fields=name,picture.height(500),is_verified", null, HttpMethod.GET, answer::set).executeAsync();
        // executeAsync answers on another thread; the callback fills answer, and await runs the
        // main looper until it does.
        ApiHost.await(() -> answer.get() != null);
        GraphResponse response = answer.get();
        assertNull(response.getError());
        JSONObject me = response.getJSONObject();
        assertEquals("2001", me.getString("id"));
        assertEquals("Dana Demo", me.getString("name"));
        assertTrue(me.getJSONObject("picture").getJSONObject("data").getString("url").startsWith("https://images.telnerix.test/"));
    }
}
