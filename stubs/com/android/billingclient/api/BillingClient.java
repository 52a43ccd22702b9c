// Stand-in for the Play Billing Library 1.x client (com.android.billingclient:billing, not served
// as a jar). Not the Play Store: it connects at once, lists the store's products with their
// prices, consumes purchase tokens, and takes no payment, so a launched purchase ends unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /**
     * The products this store lists, with their prices in euro cents.
     */
    private static final Map<String, Integer> PRICES = new HashMap<String, Integer>();

    static {
        PRICES.put("cards_20", 199);
        PRICES.put("cards_50", 449);
        PRICES.put("cards_100", 799);
        PRICES.put("cards_200", 1499);
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> consumedTokens = new HashSet<String>();
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The answer comes later on the main thread, as the service's does.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * Nothing is ever paid for here, so the account owns no purchase.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final int code = connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        for (String sku : params.getSkusList()) {
            if (PRICES.containsKey(sku)) details.add(new SkuDetails(sku, format.format(PRICES.get(sku) / 100.0)));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(code, code == BillingResponse.OK ? details : null);
            }
        });
    }

    /**
     * The purchase screen opens, but no payment can be made: it closes with BILLING_UNAVAILABLE.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return BillingResponse.SERVICE_DISCONNECTED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
            }
        });
        return BillingResponse.OK;
    }

    /**
     * A token is consumed once; a consumed or missing token is no longer owned.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code = !connected ? BillingResponse.SERVICE_DISCONNECTED
                : purchaseToken != null && consumedTokens.add(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
