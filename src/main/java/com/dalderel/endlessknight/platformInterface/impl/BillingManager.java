/*
 * Sells four consumable gem packs through Google Play Billing and turns each completed purchase
 * into gems in the game. The constructor connects the billing client, and a successful connection
 * triggers a details query. Fetched details fill the lookup maps and report prices to the game's
 * purchase handler. A purchase only launches once details for its SKU are cached. Play's update
 * callback then feeds handlePurchase, which records the token and consumes it. The consume
 * callback grants gems for every SKU in that purchase. All state lives in the maps here and is
 * shared between these asynchronous callbacks.
 */
package com.dalderel.endlessknight.platformInterface.impl;

import android.app.Activity;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.platformInterface.BillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingManager {
    private final GameContext game;
    /**
     * Filled only by details responses and keyed by gem pack; written here but not read by any
     * method in this class.
     */
    private com.badlogic.gdx.utils.ArrayMap<BillingService.GemPack, SkuDetails> skuDetailsByProduct = new com.badlogic.gdx.utils.ArrayMap<>();
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * Details cached by SKU string; launchPurchaseFlow reads this, so a pack can only be bought
     * after its SKU appears here.
     */
    private HashMap<String, SkuDetails> skuDetailsById = new HashMap<>();
    /**
     * Purchases recorded before consumption, keyed by token; the consume callback looks a token up
     * here to know which SKUs to grant, and handlePurchase uses it to skip tokens it has already
     * seen.
     */
    private HashMap<String, Purchase> purchasesByToken = new HashMap<>();
    private final Activity activity;
    private boolean connected;
    private String[] gemSkus = {"cards_20", "cards_50", "cards_100", "cards_200"};

    private com.badlogic.gdx.utils.ArrayMap<BillingService.GemPack, String> skuByProduct = new com
            .badlogic.gdx.utils.ArrayMap<BillingService.GemPack, String>() {{
        put(BillingService.GemPack.GEMS_20, "cards_20");
        put(BillingService.GemPack.GEMS_50, "cards_50");
        put(BillingService.GemPack.GEMS_100, "cards_100");
        put(BillingService.GemPack.GEMS_200, "cards_200");
    }};

    /**
     * Reverse of skuByProduct; ArrayMap.get returns null for a SKU not listed here, so such a SKU
     * maps to a null pack.
     */
    private com.badlogic.gdx.utils.ArrayMap<String, BillingService.GemPack> productBySku = new com
            .badlogic.gdx.utils.ArrayMap<String, BillingService.GemPack>() {{
        put("cards_20", BillingService.GemPack.GEMS_20);
        put("cards_50", BillingService.GemPack.GEMS_50);
        put("cards_100", BillingService.GemPack.GEMS_100);
        put("cards_200", BillingService.GemPack.GEMS_200);
    }};

    private final PurchasesUpdatedListener purchasesListener;
    private final ConsumeResponseListener consumeListener;

    public BillingManager(Activity activity, GameContext game)
    {
        this.activity = activity;
        this.game = game;
        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                BillingManager.this.onPurchasesUpdated(billingResult, list);
            }
        };
        // Once a purchase has been consumed, the gems for each of its SKUs are granted
        consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Response code 0 is BillingResponseCode.OK; a failed consume or an unknown token
                // grants nothing.
                if (billingResult.getResponseCode() == 0 && purchasesByToken.containsKey(purchaseToken)) {
                    for (String sku : purchasesByToken.get(purchaseToken).getSkus())
                        grantGems(sku);
                }
            }
        };

        com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api
                .BillingClient.newBuilder(activity);
        builder.setListener(purchasesListener);
        // Play Billing requires this call before build(); pending purchases then arrive with a
        // non-purchased state and are ignored by handlePurchase.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0)
                    querySkuDetails((String[]) skuByProduct.values);
                // Set to true whatever the response code; readiness checks elsewhere ask
                // billingClient.isReady() instead.
                connected = true;
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // State 1 is Purchase.PurchaseState.PURCHASED, so pending (2) or unspecified purchases are
        // skipped until Play reports them again as purchased.
        if (purchase.getPurchaseState() == 1) {
            // Recording the token before consumeAsync means a repeated update for the same
            // purchase starts no second consume and so no second grant.
            if (!purchasesByToken.containsKey(purchase.getPurchaseToken())) {
                purchasesByToken.put(purchase.getPurchaseToken(), purchase);

                ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams params = builder.build();
                billingClient.consumeAsync(params, consumeListener);
            }
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // On anything but OK with a non-null list, including a user cancel, nothing is handled.
        if (billingResult.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list)
                handlePurchase(purchase);
            return;
        }
        billingResult.getResponseCode();
    }

    private void grantGems(String sku) {
        // A SKU outside productBySku passes a null pack to the handler.
        game.getPurchaseHandler().onGemsPurchased(productBySku.get(sku));
    }

    public void queryAllSkuDetails() {
        querySkuDetails(gemSkus);
    }

    /**
     * When the client is not ready, it reconnects and retries itself from the setup callback, but
     * only if setup returns OK; otherwise the query is dropped.
     */
    void querySkuDetails(final String[] skus) {
        if (!isBillingReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0)
                        querySkuDetails(skus);
                    connected = true;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connected = false;
                }
            });
        } else {
            ArrayList<String> skuList = new ArrayList<>(Arrays.asList(skus));
            com.android.billingclient.api.SkuDetailsParams.Builder builder = com.android.billingclient.api.SkuDetailsParams
                    .newBuilder();
            builder.setSkusList(skuList);
            // "inapp" is the SkuType for one-time products, which matches consuming each purchase.
            builder.setType("inapp");
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // The response code is not checked; whatever details come back are stored. For
                    // example, details for "cards_50" go under that SKU and under GEMS_50, and
                    // GEMS_50's price string is reported.
                    if (list != null)
                        for (SkuDetails details : list) {
                            skuDetailsById.put(details.getSku(), details);
                            skuDetailsByProduct.put(productBySku.get(details.getSku()), details);
                            game.getPurchaseHandler().onProductDetails(productBySku.get(details.getSku()), details.getPrice());
                        }
                }
            });
        }
    }

    boolean isBillingReady() {
        return (billingClient != null && billingClient.isReady());
    }

    /**
     * Does nothing visible if the pack's details have not been fetched yet, because
     * launchPurchaseFlow checks skuDetailsById.
     */
    public void purchase(BillingService.GemPack gemPack) {
        launchPurchaseFlow(skuByProduct.get(gemPack));
    }

    void launchPurchaseFlow(final String sku) {
        Runnable billingFlowRunnable = new Runnable() {
            public void run() {
                if (skuDetailsById != null &&
                        skuDetailsById.containsKey(sku) && isBillingReady()) {
                    SkuDetails details = skuDetailsById.get(sku);
                    if (details != null) {
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setSkuDetails(details);
                        BillingFlowParams flowParams = builder.build();
                        billingClient.launchBillingFlow(activity, flowParams);
                    }
                }
            }
        };

        // Posted to the UI thread so the billing flow is launched from the activity's main thread.
        // The readiness and cache checks run at that later moment, not at call time.
        activity.runOnUiThread(billingFlowRunnable);
    }

}
