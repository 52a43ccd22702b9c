/*
 * Wraps the Google Play BillingClient to fetch prices, launch purchases and consume bought items
 * for the game's four gem products. A price fetch or purchase asked for while the client is not
 * connected is remembered in a flag or in purchasePending, and the setup callback reads these once
 * the connection succeeds. Each bought item's purchase token goes into tokensToConsume and is
 * consumed asynchronously. The product is granted through the game's platform callbacks only when
 * onConsumeResponse reports OK for a matching token. Errors and user cancels are reported through
 * the same callbacks.
 */
package com.dalderel.endlessknight.platformInterface.android;

import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface;

import java.util.ArrayList;
import java.util.List;

public class Billing implements PurchasesUpdatedListener, ConsumeResponseListener {

    /**
     * Maps each game product to its store SKU string. skusInverted must hold the exact reverse,
     * because purchase and price responses are mapped back through it.
     */
    private ArrayMap<PlatformSpecificInterface.ProductForPurchase, String> skus = new ArrayMap<PlatformSpecificInterface.ProductForPurchase, String>() {{
        put(PlatformSpecificInterface.ProductForPurchase.GEMS_20, "cards_20");
        put(PlatformSpecificInterface.ProductForPurchase.GEMS_50, "cards_50");
        put(PlatformSpecificInterface.ProductForPurchase.GEMS_100, "cards_100");
        put(PlatformSpecificInterface.ProductForPurchase.GEMS_200, "cards_200");
    }};

    private BillingClient mBillingClient;

    private ArrayMap<String, PlatformSpecificInterface.ProductForPurchase> skusInverted = new ArrayMap<String, PlatformSpecificInterface.ProductForPurchase>() {{
        put("cards_20", PlatformSpecificInterface.ProductForPurchase.GEMS_20);
        put("cards_50", PlatformSpecificInterface.ProductForPurchase.GEMS_50);
        put("cards_100", PlatformSpecificInterface.ProductForPurchase.GEMS_100);
        put("cards_200", PlatformSpecificInterface.ProductForPurchase.GEMS_200);
    }};

    /**
     * Store details per product, filled from the response in fetchProductsAvailableForPurchase.
     */
    private ArrayMap<PlatformSpecificInterface.ProductForPurchase, SkuDetails> skuDetailsList = new ArrayMap<PlatformSpecificInterface.ProductForPurchase, SkuDetails>();

    private final Game game;
    private final AndroidLauncher activity;

    public Billing(AndroidLauncher a, Game ga) {
        game = ga;
        activity = a;

        // The client is only built here; a connection is opened later by any call that finds
        // billingClientReady false.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
    }

    /**
     * Set true only after a successful setup and back to false on disconnect. The purchase, fetch
     * and consume-pending entry points check it before using the client.
     */
    private boolean billingClientReady = false;
    private void connectBillingClient() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    if(fetchProductsAvailableForPurchaseAfterConnect) {
                        fetchProductsAvailableForPurchaseAfterConnect = false;

                        fetchProductsAvailableForPurchase();
                    }

                    if(purchasePending != null) // if purchase was pending, do it now
                        purchaseProduct(purchasePending, false);
                    billingClientReady = true;
                    consumePendingNotConsumedProducts();
                } else {
                    // On a failed setup, a queued purchase is dropped and reported as a non-cancel
                    // error. A queued price fetch keeps its flag for the next connection attempt.
                    if(purchasePending != null) {
                        purchasePending = null;
                        game.getPlatformCallbacks().inAppProductPurchaseError(false);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only the ready flag is cleared; the next call that checks it opens a new
                // connection.
                billingClientReady = false;
            }
        });
    }

    /**
     * Consumes in-app purchases the store still reports as owned, by queuing each token and
     * calling consumeInAppProduct. If the client is not ready, this only connects, and the setup
     * callback calls this method again.
     */
    public void consumePendingNotConsumedProducts() {
        if(billingClientReady) {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if(result.getResponseCode() == BillingClient.BillingResponse.OK) {
                for(Purchase purchase : result.getPurchasesList()) {
                    // Tokens are keyed by product, so a second token for the same product replaces
                    // the first in the map.
                    tokensToConsume.put(skusInverted.get(purchase.getSku()), purchase.getPurchaseToken());
                    consumeInAppProduct(skusInverted.get(purchase.getSku()));
                }
            }
        } else {
            connectBillingClient();
        }
    }

    /**
     * Product whose purchase waits for a connection. It is set by purchaseProduct, read in the
     * setup callback, and cleared there on a failed setup.
     */
    private PlatformSpecificInterface.ProductForPurchase purchasePending = null;

    /**
     * Product-to-token entries awaiting consume confirmation. onConsumeResponse removes an entry
     * and grants its product only when the token matches.
     */
    private ArrayMap<PlatformSpecificInterface.ProductForPurchase, String> tokensToConsume = new ArrayMap<PlatformSpecificInterface.ProductForPurchase, String>();

    @Override
    public void onPurchasesUpdated(int rCode, @Nullable List<Purchase> purchases) {
        if(rCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                tokensToConsume.put(skusInverted.get(purchase.getSku()), purchase.getPurchaseToken());
                consumeInAppProduct(skusInverted.get(purchase.getSku()));
            }
        }  else if (rCode == BillingClient.BillingResponse.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            game.getPlatformCallbacks().inAppProductPurchaseError(true);
        } else {
            // Handle any other error codes.
            game.getPlatformCallbacks().inAppProductPurchaseError(false);
        }
    }

    @Override
    public void onConsumeResponse(int rCode, String purchaseToken) {
        if (rCode == BillingClient.BillingResponse.OK) {
            for(PlatformSpecificInterface.ProductForPurchase p : tokensToConsume.keys()) {
                if(tokensToConsume.get(p).equals(purchaseToken)) {
                    tokensToConsume.removeKey(p);
                    game.getPlatformCallbacks().inAppProductPurchased(p); // grant user here
                }
            }
        }
    }

    /**
     * Looks up the queued token for p, so tokensToConsume must already hold an entry for it; the
     * result arrives in onConsumeResponse.
     */
    public void consumeInAppProduct(PlatformSpecificInterface.ProductForPurchase p) {
        mBillingClient.consumeAsync(tokensToConsume.get(p), this);
    }

    /**
     * Launches the store purchase flow when the client is ready. Otherwise, if
     * connectIfNotConnected is true, it stores p in purchasePending and connects so the setup
     * callback can try again. If it is false, nothing happens.
     */
    public void purchaseProduct(PlatformSpecificInterface.ProductForPurchase p, boolean connectIfNotConnected) {
        if(billingClientReady) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(skus.get(p))
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            // Cleared just before the billing screen opens, since that screen takes the foreground
            // and pauses the activity.
            activity.androidPlatform.createNotificationOnPause = false;
            int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
            // A disconnected service queues the purchase for a reconnect, yet the non-OK code is
            // still reported as an error just below.
            if (responseCode == BillingClient.BillingResponse.SERVICE_DISCONNECTED && connectIfNotConnected) {
                purchasePending = p;
                connectBillingClient();
            }

            if (responseCode != BillingClient.BillingResponse.OK) {
                game.getPlatformCallbacks().inAppProductPurchaseError(false);
            }
        } else if(connectIfNotConnected) {
            purchasePending = p;
            connectBillingClient();
        }
    }

    /**
     * Records that a price fetch was asked for before the client was ready; the setup callback
     * clears it and calls fetchProductsAvailableForPurchase again.
     */
    private boolean fetchProductsAvailableForPurchaseAfterConnect = false;
    /**
     * Requests store details for all four SKUs. For each one returned, it stores the details in
     * skuDetailsList and passes the formatted price to addInAppProductPrice.
     */
    public void fetchProductsAvailableForPurchase() {
        if(billingClientReady) {
            List<String> skuList = new ArrayList<String>() {{
                add(skus.get(PlatformSpecificInterface.ProductForPurchase.GEMS_20));
                add(skus.get(PlatformSpecificInterface.ProductForPurchase.GEMS_50));
                add(skus.get(PlatformSpecificInterface.ProductForPurchase.GEMS_100));
                add(skus.get(PlatformSpecificInterface.ProductForPurchase.GEMS_200));
            }};
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            Gdx.app.log("INAPPPURCHASE", "will try fetch " + skuList.toString());
            Gdx.app.log("INAPPPURCHASE", "query...");
            mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
                {
                    Gdx.app.log("INAPPPURCHASE", "r1");
                    if (responseCode == BillingClient.BillingResponse.OK
                            && skuDetailsList != null)
                    {
                        Gdx.app.log("INAPPPURCHASE", "r2");
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // Billing.this is needed because the listener's parameter shadows the
                            // skuDetailsList field.
                            Billing.this.skuDetailsList.put(skusInverted.get(skuDetails.getSku()), skuDetails);
                            game.getPlatformCallbacks().addInAppProductPrice(skusInverted.get(skuDetails.getSku()), skuDetails.getPrice());
                        }
                    }
                }
            });
        } else {
            fetchProductsAvailableForPurchaseAfterConnect = true;
            connectBillingClient();
        }
    }

    /**
     * Ends the connection and drops the client. No other method checks mBillingClient for null, so
     * none may be called afterwards.
     */
    public void onDestroy() {
        mBillingClient.endConnection();
        mBillingClient = null;
    }
}
