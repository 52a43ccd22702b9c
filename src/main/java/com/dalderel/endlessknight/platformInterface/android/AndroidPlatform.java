package com.dalderel.endlessknight.platformInterface.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface;
import com.dalderel.endlessknight.util.WebApi;

/**
 * The Android services for the core game: notifications through Notifications, purchases and
 * prices through Billing. Built in two steps, because Billing and Notifications need the Game
 * that needs this object: the constructor, then setup(game).
 */
public class AndroidPlatform implements PlatformSpecificInterface {

    /**
     * Cleared before an SDK screen opens in front of the game, so the pause that screen causes
     * schedules no notification; the skipped schedule sets it again.
     */
    public boolean createNotificationOnPause = true;

    public Billing billing;
    public Notifications notifications;

    private final AndroidLauncher activity;

    public AndroidPlatform(AndroidLauncher activity) {
        this.activity = activity;
    }

    public void setup(Game game) {
        billing = new Billing(activity, game);
        notifications = new Notifications(activity, game);
    }

    @Override
    public void scheduleNotification(long timeMs, int id, String title, String content, TextureRegion icon) {
        if (!createNotificationOnPause) {
            createNotificationOnPause = true;
            return;
        }
        notifications.scheduleNotification(timeMs, id, title, content, icon);
    }

    @Override
    public void cancelPendingNotifications() {
        notifications.cancelPendingNotifications();
    }

    @Override
    public boolean hasInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void getTextureFromUrl(String url, WebApi.GetImageFromUrlCallback callback) {
        callback.download(url);
    }

    @Override
    public void fetchProductsAvailableForPurchase() {
        billing.fetchProductsAvailableForPurchase();
    }

    @Override
    public void purchaseProduct(ProductForPurchase productForPurchase) {
        billing.purchaseProduct(productForPurchase, true);
    }
}
