// Stand-in for the analytics SDK on the desktop: every screen and event goes to the libGDX log
// instead of an analytics service.
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;

/**
 * Logs each screen and event with the same names and values the game hands to a real analytics
 * service.
 */
public class DesktopAnalytics implements AnalyticsInterface {

    private static final String TAG = "DesktopAnalytics";

    @Override
    public void setScreen(String screenName) {
        Gdx.app.log(TAG, "screen " + screenName);
    }

    @Override
    public void logLogin(String method) {
        Gdx.app.log(TAG, "login method=" + method);
    }

    @Override
    public void logShare(String contentType, String itemId, String method) {
        Gdx.app.log(TAG, "share contentType=" + contentType + " itemId=" + itemId + " method=" + method);
    }

    @Override
    public void logEarnVirtualCurrency(String currencyName, long value) {
        Gdx.app.log(TAG, "earn virtual currency " + currencyName + " value=" + value);
    }

    @Override
    public void logSpendVirtualCurrency(String itemName, String currencyName, long value) {
        Gdx.app.log(TAG, "spend virtual currency item=" + itemName + " " + currencyName + " value=" + value);
    }

    @Override
    public void logLevelUp(long level) {
        Gdx.app.log(TAG, "level up level=" + level);
    }
}
