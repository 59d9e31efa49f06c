/*
 * Keeps the raw details JSON and reads productId and price from it. Missing fields become empty
 * strings, while invalid JSON throws JSONException.
 */
package app.social.accounts.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing (its price) as the billing service describes it. */
public class SkuDetails {
    public String itemType;
    public String sku;
    public String price;
    public String json;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        // The price is kept as the service's text and is not parsed into a number.
        price = o.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
