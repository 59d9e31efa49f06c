/*
 * Pairs a response code with a message that always ends in that code's description from
 * getResponseDesc.
 */
package app.social.accounts.billing;

/** Outcome of a billing operation: a response code (0 is success) and a message. */
public class IabResult {
    public int response;
    public String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Example: (-1009, "Subscriptions are not available.") gives "Subscriptions are not
        // available. (response: -1009:Subscriptions not available)". A blank message gives just
        // the description.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
