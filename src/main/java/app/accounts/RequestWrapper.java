/*
 * Twitter API client bound to the given user session, adding nothing to the base client.
 */
package app.accounts;

public class RequestWrapper extends com.twitter.sdk.android.core.TwitterApiClient {

    public RequestWrapper(com.twitter.sdk.android.core.TwitterSession request) {
        super(request);
    }
}
