package com.telnerix.android.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** facebook-core's GraphRequest, as the app sends it, reaches the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GraphRequestTest {

    @Rule
    public final ApiHost host = new ApiHost();

    private static GraphResponse send(String token, String path) {
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "2001", null, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L), null, null);
        AtomicReference<GraphResponse> answer = new AtomicReference<>();
        new GraphRequest(accessToken, path, null, HttpMethod.GET, answer::set).executeAsync();
        ApiHost.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void meAnswersForTheTokensUser() throws Exception {
        GraphResponse response = send("fb-user-2001", "/me?fields=name,picture.height(500),is_verified");
        assertNull(response.getError());
        JSONObject me = response.getJSONObject();
        assertEquals("2001", me.getString("id"));
        assertEquals("Dana Demo", me.getString("name"));
        assertTrue(me.getJSONObject("picture").getJSONObject("data").getString("url").startsWith("https://images.telnerix.test/"));
    }

    @Test
    public void unknownTokenGetsTheOAuthError() {
        GraphResponse response = send("no-such-token", "/me?fields=name");
        assertEquals(190, response.getError().getErrorCode());
        assertNull(response.getJSONObject());
    }
}
