/*
 * Collects what IabHelper.queryInventory finds. Both maps are keyed by SKU and filled in place,
 * and a later entry replaces an earlier one.
 */
package app.social.accounts.billing;

import java.util.HashMap;
import java.util.Map;

/** Products' details and the verified owned purchases, by SKU. */
public class Inventory {
    public Map<String, SkuDetails> skuDetails = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();
}
