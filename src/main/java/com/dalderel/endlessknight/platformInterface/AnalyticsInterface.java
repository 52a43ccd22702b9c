/*
 * Lets the core game report analytics without knowing the platform; both launchers shown plug in
 * DesktopAnalytics.
 */
package com.dalderel.endlessknight.platformInterface;

/**
 * Screens and events reported to the platform's analytics.
 */
public interface AnalyticsInterface {

    void setScreen(String screenName);

    void logLogin(String method);

    void logShare(String contentType, String itemId, String method);

    void logEarnVirtualCurrency(String currencyName, long value);

    void logSpendVirtualCurrency(String itemName, String currencyName, long value);

    /**
     * Gets the level as the player sees it, so the first level-up logs 2.
     */
    void logLevelUp(long level);
}
