/*
 * Sells premium access through in-app billing and shows either the purchase screen or a
 * has-premium screen. onCreate builds an IabHelper and starts its setup. When setup succeeds, it
 * queries prices for one one-time item and two subscriptions, and inventoryListener fills the
 * price views or closes the activity. The three purchase buttons launch the purchase flow only
 * after setupDone is true. The billing reply comes back through onActivityResult, which decodes
 * and checks it and reports to purchaseListener. On a successful purchase, purchaseListener stores
 * the premium flag in default shared preferences and restarts MainActivity.
 */
package com.telnerix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.social.accounts.billing.IabHelper;
import app.social.accounts.billing.IabResult;
import app.social.accounts.billing.Inventory;
import app.social.accounts.billing.Purchase;

import app.social.accounts.billing.Security;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class PremiumActivity extends AppCompatActivity {

  /**
   * Created in onCreate, disposed and set to null in onDestroy, so onActivityResult relies on it
   * still being set when a reply arrives.
   */
  public IabHelper billingHelper;
  /**
   * Set to true only inside the setup callback on success, and never reset; until then the
   * purchase buttons show an error toast instead of launching a flow.
   */
  public boolean setupDone = false;
  public SharedPreferences preferences;
  public TextView monthlyPriceView;
  public TextView yearlyPriceView;
  public TextView lifetimePriceView;

  /**
   * Handles the purchase reply inline. A result counts as a billing reply only when requestCode
   * matches helper.requestCode, not the literal 10001 used by the buttons; anything else goes to
   * super. Every billing outcome becomes an IabResult code handed to purchaseListener if one is
   * set.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handle the result of the in-app billing purchase flow
    IabHelper helper = billingHelper;
    boolean handled = false;
    if (requestCode == helper.requestCode) {
      helper.checkNotDisposed();
      helper.checkSetupDone("handleActivityResult");
      // Runs before any listener call, on every path that reaches the listener.
      helper.flagEndAsync();
      if (data == null) {
        helper.logError("Null data in IAB activity result.");
        IabResult result = new IabResult(-1002, "Null data in IAB result");
        if (helper.purchaseListener != null) {
          helper.purchaseListener.onPurchaseFinished(result, null);
        }
      } else {
        // The response code may arrive as Integer or Long, and both are narrowed to int. A missing
        // code is treated as 0 (OK), and any other type throws a RuntimeException out of this
        // method.
        Object responseCodeExtra = data.getExtras().get("RESPONSE_CODE");
        int responseCode;
        if (responseCodeExtra == null) {
          helper.logError("Intent with no response code, assuming OK (known issue)");
          responseCode = 0;
        } else if (responseCodeExtra instanceof Integer) {
          responseCode = (Integer) responseCodeExtra;
        } else if (responseCodeExtra instanceof Long) {
          responseCode = (int) ((Long) responseCodeExtra).longValue();
        } else {
          helper.logError("Unexpected type for intent response code.");
          helper.logError(responseCodeExtra.getClass().getName());
          throw new RuntimeException("Unexpected type for intent response code: "
                  + responseCodeExtra.getClass().getName());
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // There are four outcomes: both codes OK means parse and verify; activity OK with a
        // non-zero response passes that response code through; canceled gives -1005; any other
        // result code gives -1006.
        if (resultCode == RESULT_OK && responseCode == 0) {
          if (helper.debugLog) {
            Log.d(helper.debugTag, "Successful resultcode from purchase activity.");
          }
          helper.logDebug("Purchase data: " + purchaseData);
          helper.logDebug("Data signature: " + dataSignature);
          helper.logDebug("Extras: " + data.getExtras());
          helper.logDebug("Expected item type: " + helper.purchasingItemType);
          // If either the purchase data or the signature is missing, the listener gets -1008 with
          // a null purchase.
          if (purchaseData != null && dataSignature != null) {
            try {
              Purchase purchase = new Purchase(helper.purchasingItemType, purchaseData, dataSignature);
              String sku = purchase.sku;
              // When the signature check fails, the listener still receives the parsed Purchase,
              // but with code -1003. purchaseListener grants premium only when result.isSuccess()
              // is true.
              if (!Security.verifyPurchase(helper.signatureBase64, purchaseData, dataSignature)) {
                helper.logError("Purchase signature verification FAILED for sku " + sku);
                IabResult result = new IabResult(-1003, "Signature verification failed for sku " + sku);
                if (helper.purchaseListener != null) {
                  helper.purchaseListener.onPurchaseFinished(result, purchase);
                }
              } else {
                if (helper.debugLog) {
                  Log.d(helper.debugTag, "Purchase signature successfully verified.");
                }
                if (helper.purchaseListener != null) {
                  IabResult result = new IabResult(0, "Success");
                  helper.purchaseListener.onPurchaseFinished(result, purchase);
                }
              }
            } catch (JSONException e) {
              // Unparseable purchase JSON reports -1002 with a null purchase.
              helper.logError("Failed to parse purchase data.");
              e.printStackTrace();
              IabResult result = new IabResult(-1002, "Failed to parse purchase data.");
              if (helper.purchaseListener != null) {
                helper.purchaseListener.onPurchaseFinished(result, null);
              }
            }
          } else {
            helper.logError("BUG: either purchaseData or dataSignature is null.");
            helper.logDebug("Extras: " + data.getExtras().toString());
            IabResult result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
            if (helper.purchaseListener != null) {
              helper.purchaseListener.onPurchaseFinished(result, null);
            }
          }
        } else if (resultCode == RESULT_OK) {
          helper.logDebug("Result code was OK but in-app billing response was not OK: "
                  + IabHelper.getResponseDesc(responseCode));
          if (helper.purchaseListener != null) {
            IabResult result = new IabResult(responseCode, "Problem purchashing item.");
            helper.purchaseListener.onPurchaseFinished(result, null);
          }
        } else if (resultCode == RESULT_CANCELED) {
          helper.logDebug("Purchase canceled - Response: " + IabHelper.getResponseDesc(responseCode));
          IabResult result = new IabResult(-1005, "User canceled.");
          if (helper.purchaseListener != null) {
            helper.purchaseListener.onPurchaseFinished(result, null);
          }
        } else {
          helper.logError("Purchase failed. Result code: " + resultCode + ". Response: "
                  + IabHelper.getResponseDesc(responseCode));
          IabResult result = new IabResult(-1006, "Unknown purchase response.");
          if (helper.purchaseListener != null) {
            helper.purchaseListener.onPurchaseFinished(result, null);
          }
        }
      }
      // Set only on the billing request-code branch, so every other request code falls through to
      // super.
      handled = true;
    }
    if (!handled) {
      // Not a billing result, let the superclass handle it
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_premium);

    billingHelper = new IabHelper(this, getString(R.string.base64EncodedPublicKey));

    billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      @Override
      public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
          setupDone = true;
          try {
            // The first list holds the one-time SKU and the second holds the two subscription
            // SKUs; the result arrives at inventoryListener. If setup fails or this call throws,
            // the progress bar stays visible and nothing else happens.
            billingHelper.queryInventoryAsync(true, new ArrayList<>(
                    Arrays.asList("com.telnerix.android.lifetime_premium")), new ArrayList<>(
                    Arrays.asList("com.telnerix.android.monthly_premium", "com.telnerix.android.yearly_premium")),
                    inventoryListener);
          } catch (IabHelper.IabException e) {
            e.printStackTrace();
          }
        }
      }
    });

    preferences = PreferenceManager.getDefaultSharedPreferences(this);

    ((TextView)findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(
            getAssets(), "fonts/Sacramento-Regular.ttf"));

    // A stored premium flag centers the content and swaps to the has-premium layout. The billing
    // setup and price query still run for premium users, so a failed price query still finishes
    // this activity.
    if (preferences.getBoolean("com.telnerix.android.PREMIUM", false)) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      findViewById(R.id.contentPremium).setLayoutParams(params);
      ((TextView)findViewById(R.id.premiumUserTextView)).setTypeface(Typeface.createFromAsset(
              getAssets(), "fonts/Nunito-Bold.ttf"));
      findViewById(R.id.progressBar).setVisibility(View.GONE);
      findViewById(R.id.getPremiumLayout).setVisibility(View.GONE);
      findViewById(R.id.premiumScreen).setVisibility(View.VISIBLE);
      findViewById(R.id.hasPremiumLayout).setVisibility(View.VISIBLE);
    }

    monthlyPriceView = (TextView)findViewById(R.id.monthlyPrice);
    yearlyPriceView = (TextView)findViewById(R.id.yearlyPrice);
    lifetimePriceView = (TextView)findViewById(R.id.lifetimePrice);

    // Built once here and loaded from a bundled asset page; every Learn More click reuses this
    // same WebView as the dialog's content.
    final WebView webView = new WebView(this);
    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
            AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
    webView.setLayoutParams(params);
    webView.loadUrl("file:///android_asset/premium_terms_and_conditions.html");

    findViewById(R.id.monthlySubscriptionButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (setupDone) {
          try {
            // Monthly and yearly use item type "subs", while the lifetime button uses "inapp". All
            // three share purchaseListener and request code 10001.
            billingHelper.launchPurchaseFlow(PremiumActivity.this, "com.telnerix.android.monthly_premium",
                    "subs", null, 10001, purchaseListener, "");
          } catch (IabHelper.IabException e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(PremiumActivity.this, getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
        }
      }
    });

    findViewById(R.id.yearlySubscriptionButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (setupDone) {
          try {
            billingHelper.launchPurchaseFlow(PremiumActivity.this, "com.telnerix.android.yearly_premium",
                    "subs", null, 10001,
                    purchaseListener, "");
          } catch (IabHelper.IabException e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(PremiumActivity.this, getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
        }
      }
    });

    findViewById(R.id.lifetimeSubscriptionButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (setupDone) {
          try {
            billingHelper.launchPurchaseFlow(PremiumActivity.this, "com.telnerix.android.lifetime_premium",
                    "inapp", null, 10001, purchaseListener, "");
          } catch (IabHelper.IabException e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(PremiumActivity.this, getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
        }
      }
    });

    findViewById(R.id.learnMoreButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DialogPlusBuilder dialogBuilder = DialogPlus.newDialog(PremiumActivity.this);
        dialogBuilder.setContentHolder(new ViewHolder(webView));
        dialogBuilder.create().show();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Disposing releases the helper's billing connection; a failure is only printed, and the field
    // is cleared either way.
    if (billingHelper != null) {
      try {
        billingHelper.dispose();
      } catch (IabHelper.IabException e) {
        e.printStackTrace();
      }
    }

    billingHelper = null;
  }

  /**
   * On success, reads each SKU's price from inventory.skuDetails by its full SKU string, then
   * hides the spinner and shows the purchase screen. On failure, it toasts and closes the
   * activity.
   */
  public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      if (result.isSuccess()) {
        monthlyPriceView.setText(inventory.skuDetails.get("com.telnerix.android.monthly_premium").price);
        yearlyPriceView.setText(inventory.skuDetails.get("com.telnerix.android.yearly_premium").price);
        lifetimePriceView.setText(inventory.skuDetails.get("com.telnerix.android.lifetime_premium").price);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.premiumScreen).setVisibility(View.VISIBLE);
      } else {
        Toast.makeText(PremiumActivity.this, getString(R.string.an_error_occurred_cannot_load_data),
                Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  };

  /**
   * Grants premium only on success for one of the three known SKUs. A successful result with any
   * other SKU does nothing, and a failure only toasts.
   */
  public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
      if (result.isSuccess()) {
        if (purchase.sku.equals("com.telnerix.android.monthly_premium") ||
                purchase.sku.equals("com.telnerix.android.yearly_premium") ||
                purchase.sku.equals("com.telnerix.android.lifetime_premium")) {
          Toast.makeText(PremiumActivity.this,
                  getString(R.string.transaction_completed), Toast.LENGTH_SHORT).show();
          // The flag written here is the one onCreate reads to choose the has-premium layout.
          preferences.edit().putBoolean("com.telnerix.android.PREMIUM", true).apply();
          Intent intent = new Intent(new Intent(PremiumActivity.this, MainActivity.class));
          // CLEAR_TOP removes activities above an existing MainActivity, and finish() closes this
          // screen as well.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      } else {
        Toast.makeText(PremiumActivity.this,
                getString(R.string.transaction_failed), Toast.LENGTH_SHORT).show();
      }
    }
  };
}
