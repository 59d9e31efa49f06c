/*
 * Wraps the billing service behind a main-thread Handler and a set of state flags. startSetup must
 * succeed first; every later call then checks that the helper is neither disposed nor still unset.
 * Only one asynchronous operation may run at a time, tracked through flagStartAsync and
 * flagEndAsync. queryInventory pages through the owned purchases, keeps those whose signature
 * Security verifies, and adds product details into an Inventory. launchPurchaseFlow asks for a buy
 * intent and starts it for result. Failures are reported as IabResult codes; the helper's own
 * codes lie at -1000 and below.
 */
package app.social.accounts.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;


import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing helper over the billing service (API 3): setup, inventory query (owned purchases
 * whose signature verifies against the configured public key, and product details) and the
 * purchase flow, whose answer the activity hands back in onActivityResult.
 */
public class IabHelper {
    /**
     * Response code 0 means success, both in service bundles and in IabResult. It is also the
     * value assumed when a bundle carries no code at all.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public boolean debugLog = false;
    public String debugTag = "IabHelper";
    /**
     * Set only by a successful startSetup and cleared by dispose; checkSetupDone throws while it
     * is false.
     */
    public boolean setupDone = false;
    public boolean disposed = false;
    /**
     * Decided during setup. When it is false, inventory queries skip subscriptions and a
     * subscription purchase fails with -1009.
     */
    public boolean subscriptionsSupported = false;
    /**
     * Guards the single async operation. asyncOperation holds that operation's name for messages
     * and is empty while no operation runs.
     */
    public boolean asyncInProgress = false;
    public String asyncOperation = "";
    public Context context;
    public InAppBillingService service;
    /**
     * requestCode, purchaseListener and purchasingItemType record the purchase flow just launched.
     * They are set only when the buy intent is about to be started.
     */
    public int requestCode;
    public String purchasingItemType;
    public String signatureBase64;
    public OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Posts work onto the main thread, so setup and the async inventory query run there, later
     * than the call that posts them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabException extends Exception {
        public IabResult result;

        public IabException(int response, String message) {
            this(new IabResult(response, message));
        }

        public IabException(IabResult result) {
            super(result.message);
            this.result = result;
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept instead of the one passed in, so the helper does not
        // hold on to an activity.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /** Connects to the billing service; the answer arrives on the main thread, as a bound service's does. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Only a successful setup blocks another call; after a failed setup, startSetup can be
        // called again.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        service = new InAppBillingService(context);
        // The support check runs in a posted task. The listener is therefore called after
        // startSetup returns, and not at all if dispose ran in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                String packageName = context.getPackageName();
                // Support is asked for API version 3 with the in-app type first. Any non-zero
                // answer ends setup with that code, and setupDone stays false.
                int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                IabResult result;
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error checking for billing v3 support.");
                } else {
                    subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == 0;
                    setupDone = true;
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                }
                if (listener != null) listener.onIabSetupFinished(result);
            }
        });
    }

    public void dispose() throws IabException {
        // Disposing is refused with -1008 while an async operation is pending, so a posted
        // inventory query cannot lose its service.
        if (asyncInProgress) {
            throw new IabException(-1008, "Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        logDebug("Disposing.");
        setupDone = false;
        // From here on, every entry point that calls checkNotDisposed throws
        // IllegalStateException; the helper cannot be set up again.
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabException {
        // Checks run in this order: a disposed or unset helper throws IllegalStateException, and a
        // running async operation throws IabException -1008. The flag is then taken, and every
        // early failure below releases it before the listener is told.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Example: itemType "subs" with subscriptionsSupported false reports -1009 with a null
        // purchase, and the service is never contacted.
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new IabResult(-1009, "Subscriptions are not available."), null);
            return;
        }
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        // The buy intent is requested for API 3 with extraData as the developer payload. A bundle
        // without a RESPONSE_CODE counts as success.
        Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
        int response = getResponseCodeFromBundle(buyIntentBundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logError("Unable to buy item, Error response: " + getResponseDesc(response));
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        // On success the bundle's BUY_INTENT is started for result. The async flag then stays set,
        // together with the listener, request code and item type recorded here.
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        this.requestCode = requestCode;
        purchaseListener = listener;
        purchasingItemType = itemType;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The flag is taken on the calling thread, so a second query started before the posted
        // task runs fails at once with -1008.
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The result starts as success and is replaced by the exception's result if the
                // query fails; in that case inventory stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException e) {
                    result = e.result;
                }
                // The flag is released before the listener runs, so the listener may start the
                // next operation.
                flagEndAsync();
                if (!disposed && listener != null) listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        // Steps run in this order: owned in-app items, then their details, then the same two steps
        // for subscriptions, only when those are supported. Details for a type cover the SKUs
        // owned of that type plus the extra list given for it.
        try {
            queryPurchases(inventory, ITEM_TYPE_INAPP);
            if (querySkuDetails) querySkuDetails(ITEM_TYPE_INAPP, inventory, moreItemSkus);
            if (subscriptionsSupported) {
                queryPurchases(inventory, ITEM_TYPE_SUBS);
                if (querySkuDetails) querySkuDetails(ITEM_TYPE_SUBS, inventory, moreSubsSkus);
            }
        } catch (JSONException e) {
            // Malformed purchase or details JSON fails the whole query with -1002. Service error
            // codes from the helpers pass through unchanged.
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /** Owned purchases of the type; only those whose signature verifies are kept. */
    public void queryPurchases(Inventory inventory, String itemType) throws IabException, JSONException {
        // A null token asks for the first page; each answer's INAPP_CONTINUATION_TOKEN, while it
        // is non-empty, asks for the next one.
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are read in parallel by index. An item with the same
            // SKU as an earlier one replaces it in purchaseMap.
            for (int i = 0; i < data.size(); i++) {
                if (Security.verifyPurchase(signatureBase64, data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(itemType, data.get(i), signatures.get(i));
                    inventory.purchaseMap.put(purchase.sku, purchase);
                } else {
                    logError("Purchase signature verification FAILED, not adding item: " + data.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    public void querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus)
            throws IabException, JSONException {
        // Example: owned in-app SKUs [a] and moreSkus [a, b] give the query list [a, b], because
        // duplicates are skipped. When there are no SKUs at all, the service is not called.
        ArrayList<String> skuList = new ArrayList<>();
        for (Purchase purchase : inventory.purchaseMap.values()) {
            if (purchase.itemType.equals(itemType)) skuList.add(purchase.sku);
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) if (!skuList.contains(sku)) skuList.add(sku);
        }
        if (skuList.isEmpty()) return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        // A missing DETAILS_LIST is an error even when the bundle reports 0; in that case the
        // error is reported as -1002.
        if (!details.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(details);
            throw new IabException(response != BILLING_RESPONSE_RESULT_OK ? response : -1002, "Error querying product details.");
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails skuDetails = new SkuDetails(itemType, json);
            inventory.skuDetails.put(skuDetails.sku, skuDetails);
        }
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) throws IabException {
        if (asyncInProgress) {
            throw new IabException(-1008, "Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    public static int getResponseCodeFromBundle(Bundle b) {
        // A missing code counts as OK. An Integer is returned as it is, a Long is narrowed to int,
        // and any other type throws RuntimeException.
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        // Each entry's text begins with its own code. Billing codes index the first table
        // directly; helper codes index the second by their distance below -1000.
        String[] billingMessages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Invalid API/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMessages = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        // Example: -1002 gives index 2, "-1002:Bad response received". -1020 gives index 20, which
        // lies past the table, so the text is "-1020:Unknown IAB Helper Error".
        if (code <= -1000) {
            int index = -1000 - code;
            return index < helperMessages.length ? helperMessages[index] : code + ":Unknown IAB Helper Error";
        }
        // Example: 7 gives "7:Item Already Owned". 9 and -5 lie outside the table and become
        // "9:Unknown" and "-5:Unknown".
        return code < 0 || code >= billingMessages.length ? code + ":Unknown" : billingMessages[code];
    }

    public void logDebug(String msg) {
        if (debugLog) Log.d(debugTag, msg);
    }

    /**
     * Every error gets the same prefix and is logged whatever debugLog says.
     */
    public void logError(String msg) {
        Log.e(debugTag, "In-app billing error: " + msg);
    }
}
