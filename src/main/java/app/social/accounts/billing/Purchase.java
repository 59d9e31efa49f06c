/*
 * Keeps the raw purchase JSON and its signature as received, and reads only productId from the
 * JSON, as the SKU.
 */
package app.social.accounts.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the billing service reports it: the signed purchase data and its signature. */
public class Purchase {
    public String itemType;
    public String sku;
    public String originalJson;
    public String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // Invalid JSON throws JSONException; a missing productId gives an empty SKU rather than
        // null.
        sku = new JSONObject(originalJson).optString("productId");
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
