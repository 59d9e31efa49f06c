package app.social.accounts.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing (price, title) as the billing service describes it. */
public class SkuDetails {
    public String itemType;
    public String sku;
    public String type;
    public String price;
    public String title;
    public String description;
    public String json;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
