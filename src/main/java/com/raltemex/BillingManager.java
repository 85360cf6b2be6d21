/*
 * Wraps the Play Billing client for a single subscription product. The constructor builds the
 * client and starts an asynchronous connection, and only a successful setup triggers a query that
 * logs the product's details. Purchase updates reach handlePurchase through the client listener.
 * Each purchased item is acknowledged first if needed, and then the static subscribed flag is set.
 * startPurchaseFlow needs a SkuDetails object from the caller, because the query results are only
 * logged and never kept.
 */
package com.raltemex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

public class BillingManager {

   private BillingClient billingClient;
    private Context context;
    /**
     * Static, so every instance and every other class read the same value. It starts false on each
     * process start, and this class only ever sets it to true.
     */
    public static Boolean subscribed=false;
    public BillingManager(Context context) {
        this.context = context;
        setupBillingClient();
    }

    private void setupBillingClient() {
        // The listener ignores the result code and passes the purchase list straight to
        // handlePurchase, which copes with a null list, for example when the user cancels.
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) ->  handlePurchase(purchases))
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response code other than OK skips the product query, and the disconnect
                // callback does nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySubscriptions();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void querySubscriptions() {
        Log.d("TAG", "querySubscriptions: ");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList("1year_ad_free"))
                .setType(BillingClient.SkuType.SUBS)
                .build();

        // Runs asynchronously after the call returns. The details are only written to the log.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            Log.d("TAG", "querySubscriptions: 61");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null) {
                    Log.d("TAG", "querySubscriptions: "+String.valueOf(skuDetailsList));
                    for (SkuDetails skuDetails : skuDetailsList) {
                        Log.d("TAG", "querySubscriptions: 66");
                        Log.d("TAG", "querySubscriptions: "+skuDetails);
                    }
                }
            }
        });
    }

    public void startPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The cast needs the Context given to the constructor to be an Activity, otherwise it
        // throws ClassCastException. HomeActivity passes itself.
        billingClient.launchBillingFlow((Activity)context, billingFlowParams);
    }

    /**
     * Only items in the PURCHASED state count, so pending purchases are skipped. An unacknowledged
     * purchase sets the flag only after the acknowledge callback reports OK. An already
     * acknowledged purchase sets it at once.
     */
    private void handlePurchase(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                updateSubscriptionStatus(true);
                            }
                        });
                    } else {
                        updateSubscriptionStatus(true);
                    }
                }
            }
        }
    }

    /**
     * Every call in this class passes true.
     */
    private void updateSubscriptionStatus(boolean isSubscribed) {
    Log.d("TAG", "updateSubscriptionStatus: 108");
    subscribed=isSubscribed;
    }


}
