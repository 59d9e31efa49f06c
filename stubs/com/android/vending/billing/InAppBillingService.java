/*
 * Stand-in for the Play billing service (in-app billing API 3, the service the billing helper binds
 * to). It is not the store: it answers unpaid. Setup is OK, the product details list the app's three
 * premium products with prices, no purchases are owned, and a buy flow comes back cancelled.
 * Only a test's own call (the static hook below) makes a buy flow report a purchase; that purchase is
 * signed with a key pair made here at run time, which is no key the app is configured with.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** Test hook: set only by a test's own call; the next buy flow then reports a purchase. */
    public static boolean reportPurchaseForTest = false;
    /** The purchase screen's answer to the last reported purchase (the intent a test hands to onActivityResult). */
    public static Intent lastAnswer;
    /** Purchases reported so far (purchase data and signature), owned from then on. */
    public static final ArrayList<String[]> owned = new ArrayList<>();

    private static final String[][] CATALOG = {
            {"com.telnerix.android.monthly_premium", "subs", "$1.99", "Premium (monthly)"},
            {"com.telnerix.android.yearly_premium", "subs", "$14.99", "Premium (yearly)"},
            {"com.telnerix.android.lifetime_premium", "inapp", "$29.99", "Premium (lifetime)"}};
    private static KeyPair storeKeys;

    public final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : 3;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String[] item : CATALOG) {
                if (item[1].equals(type) && asked != null && asked.contains(item[0])) {
                    details.add(new JSONObject().put("productId", item[0]).put("type", item[1]).put("price", item[2])
                            .put("title", item[3]).put("description", item[3]).toString());
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is ever returned, so everything
     * owned comes in one answer; the Play service can split purchases across pages with that
     * token.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] purchase : owned) {
            if (purchase[2].equals(type)) {
                items.add(purchase[3]);
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** Unpaid: the buy flow comes back cancelled, unless a test asked for a purchase report. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!reportPurchaseForTest) {
            // Cancellation is answered right here with no BUY_INTENT; the Play service instead
            // hands back a purchase screen and reports a cancel only in that screen's result.
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return answer;
        }
        reportPurchaseForTest = false;
        try {
            String data = new JSONObject().put("orderId", "GPA.0000-" + System.currentTimeMillis())
                    .put("packageName", packageName).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", "token-" + sku).toString();
            if (storeKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKeys = generator.generateKeyPair();
            }
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(storeKeys.getPrivate());
            signer.update(data.getBytes("UTF-8"));
            String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            owned.add(new String[]{data, signature, type, sku});
            lastAnswer = new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE").putExtras(lastAnswer), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }
}
