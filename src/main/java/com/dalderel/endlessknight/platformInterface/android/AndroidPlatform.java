package com.dalderel.endlessknight.platformInterface.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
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

    /**
     * Downloads the image and decodes it into the callback's pixmap, which stays null when the
     * download or the decoding fails; the callback then runs on the render thread.
     */
    @Override
    public void getTextureFromUrl(String url, final WebApi.GetImageFromUrlCallback callback) {
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).timeout(6000).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                try {
                    byte[] bytes = httpResponse.getResult();
                    callback.pixmap = new Pixmap(bytes, 0, bytes.length);
                } catch (Exception e) {
                    Gdx.app.error("AndroidPlatform", "image not loaded", e);
                }
                Gdx.app.postRunnable(callback);
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("AndroidPlatform", "image not loaded", t);
                Gdx.app.postRunnable(callback);
            }

            @Override
            public void cancelled() {
                Gdx.app.postRunnable(callback);
            }
        });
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
