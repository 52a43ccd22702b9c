/*
 * Declares the platform services the game calls: scheduled notifications, an internet check,
 * loading textures from a URL, and fetching and buying in-app products.
 */
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalderel.endlessknight.util.WebApi;

public interface PlatformSpecificInterface {

    void scheduleNotification(long timeMs, int id, String title, String content, TextureRegion icon);

    void cancelPendingNotifications();

    boolean hasInternet();

    void getTextureFromUrl(String url, WebApi.GetImageFromUrlCallback callback);

    void fetchProductsAvailableForPurchase();

    void purchaseProduct(ProductForPurchase productForPurchase);

    /**
     * Products for sale; results for them come back through PlatformCallbacks.
     */
    enum ProductForPurchase {
        GEMS_20, GEMS_50, GEMS_100, GEMS_200
    }
}
