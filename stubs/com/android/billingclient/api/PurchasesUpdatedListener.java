// Stand-in for the Play Billing Library 1.x PurchasesUpdatedListener (not served as a jar).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
