// Stand-in for the Play Billing Library 1.x SkuDetailsResponseListener (not served as a jar).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
