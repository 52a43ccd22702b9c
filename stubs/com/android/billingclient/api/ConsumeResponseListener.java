// Stand-in for the Play Billing Library 1.x ConsumeResponseListener (not served as a jar).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
