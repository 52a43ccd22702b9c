// Stand-in for the Play Billing Library 1.x BillingClientStateListener (not served as a jar).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
