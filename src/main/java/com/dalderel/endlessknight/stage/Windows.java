/*
 * Hosts the game's modal windows, showing at most one of them at a time as this table's only
 * child. Each open method reports a screen name to the analytics interface, clears the table, lets
 * the window refill itself, then adds it with a fixed size. Each close method reports "game",
 * detaches the window, clears the table and removes the table from its parent. Alerts and item
 * information are added straight onto the stage, centered, so they appear over whatever the table
 * holds without replacing it. Every window is built once in the constructor and reused on each
 * later opening.
 */
package com.dalderel.endlessknight.stage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.window.EquipPremiumItemWindow;
import com.dalderel.endlessknight.window.EquipPurchasedItemNowWindow;
import com.dalderel.endlessknight.window.FacebookFriendsWindow;
import com.dalderel.endlessknight.window.Inventory;
import com.dalderel.endlessknight.window.PremiumShopWindow;
import com.dalderel.endlessknight.window.SellItemNowWindow;
import com.dalderel.endlessknight.window.SettingsWindow;
import com.dalderel.endlessknight.window.Shop;
import com.dalderel.endlessknight.window.SimpleAlertWindow;
import com.dalderel.endlessknight.window.SimpleItemInformationWindow;
import com.dalderel.endlessknight.window.StatsWindow;
import com.dalderel.endlessknight.window.TrophiesWindow;
import com.dalderel.endlessknight.window.TrophyAlert;

public class Windows extends Table {

    /**
     * Used both to reach the analytics interface and to size, center and add the windows that sit
     * directly on the stage.
     */
    private final GameStage gameStage;

    /**
     * Each window is created once and kept, so reopening a window reuses the same instance and any
     * state it holds.
     */
    private final Shop shop;
    private final Inventory inventory;
    private final StatsWindow stats;
    private final SettingsWindow settingsWindow;
    private final TrophiesWindow trophiesWindow;
    private final TrophyAlert trophyAlert;
    private final PremiumShopWindow premiumShopWindow;
    private final FacebookFriendsWindow facebookFriendsWindow;
    private final EquipPurchasedItemNowWindow equipPurchasedItemNowWindow;
    private final SellItemNowWindow sellItemNowWindow;
    private final SimpleAlertWindow simpleAlertWindow;
    private final SimpleItemInformationWindow itemInformationWindow;
    private final EquipPremiumItemWindow equipPremiumItemWindow;

    public Windows(GameStage gameStage) {
        this.gameStage = gameStage;
        // The table takes its parent's size, so its single cell, and the window in it, is centered
        // on screen.
        setFillParent(true);

        // Every window gets this table as well as the stage, which lets it call back into the
        // close and open methods here.
        shop = new Shop(gameStage, this);
        inventory = new Inventory(gameStage, this);
        stats = new StatsWindow(gameStage, this);
        settingsWindow = new SettingsWindow(gameStage, this);
        trophiesWindow = new TrophiesWindow(gameStage, this);
        trophyAlert = new TrophyAlert(gameStage, this);
        premiumShopWindow = new PremiumShopWindow(gameStage, this);
        facebookFriendsWindow = new FacebookFriendsWindow(gameStage, this);
        equipPurchasedItemNowWindow = new EquipPurchasedItemNowWindow(gameStage, this);
        sellItemNowWindow = new SellItemNowWindow(gameStage, this);
        simpleAlertWindow = new SimpleAlertWindow(gameStage, this);
        itemInformationWindow = new SimpleItemInformationWindow(gameStage, this);
        equipPremiumItemWindow = new EquipPremiumItemWindow(gameStage, this);
    }

    public void openShop() {
        gameStage.getGame().getAnalyticsInterface().setScreen("shop");
        // Clearing first keeps the table at one child; opening over another window, such as stats,
        // replaces it.
        clearChildren();
        shop.openShop();
        // Items are loaded after openShop has run, so the listing is refreshed on every opening,
        // not only the first.
        shop.loadItemsForSale();
        // 156 by 136 with 2 units of padding on every side; inventory, settings and trophies use
        // the same size.
        add(shop).size(156, 136).pad(2);
    }

    public void closeShop() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        // The window is detached, the cells cleared, and then this table itself leaves its parent,
        // so nothing stays open after closing.
        shop.remove();
        clearChildren();
        remove();
    }

    public boolean shopIsOpen() {
        // True only while the shop is attached somewhere; closeShop detaches it, which makes this
        // false again.
        return shop.hasParent();
    }

    public Shop getShop() {
        return shop;
    }

    /**
     * Replaces the window currently shown, for example the shop, with a confirmation prompt; only
     * the width is fixed, so the height follows the prompt's own layout.
     */
    public void askIfPurchasedItemShouldBeEquippedNow(Item item) {
        clearChildren();
        equipPurchasedItemNowWindow.openWindow(item);
        add(equipPurchasedItemNowWindow).width(156).center().pad(2);
    }

    public void closeEquipPurchasedItemNowWindow() {
        equipPurchasedItemNowWindow.remove();
        clearChildren();
        // Closing the prompt removes the whole table, so the window it replaced is not shown
        // again.
        remove();
    }

    /**
     * resetTab is passed on to Inventory.openInventory unchanged.
     */
    public void openInventory(boolean resetTab) {
        gameStage.getGame().getAnalyticsInterface().setScreen("inventory");
        clearChildren();
        inventory.openInventory(resetTab);
        inventory.loadItemsInInventory();
        add(inventory).size(156, 136).pad(2);
    }

    public void closeInventory() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        inventory.remove();
        clearChildren();
        remove();
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Same pattern as the purchase prompt: the window shown before is cleared and this prompt
     * takes its place.
     */
    public void askIfReallySellItem(Item item) {
        clearChildren();
        sellItemNowWindow.openWindow(item);
        add(sellItemNowWindow).width(156).center().pad(2);
    }

    public void closeSellItemNowWindow() {
        sellItemNowWindow.remove();
        clearChildren();
        remove();
    }

    public void openStatsWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("stats");
        clearChildren();
        stats.openStats();
        // Stats is 20 units wider than the other main windows.
        add(stats).size(176, 136).pad(2);
    }

    public void closeStats() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        stats.remove();
        clearChildren();
        remove();
    }

    public void showAlert(String message) {
        // Passes 0 gold, so the alert offers no gold for a rewarded video.
        showAlert(message, 0L);
    }

    /**
     * The alert goes onto the stage rather than into this table, so the window open underneath
     * stays in place.
     */
    public void showAlert(String message, long gold) {
        simpleAlertWindow.showAlert(message, gold);
        // Align.center puts the alert's center, not its corner, at the middle of the stage.
        simpleAlertWindow.setPosition(gameStage.getWidth() / 2, gameStage.getHeight() / 2, Align.center);
        gameStage.addActor(simpleAlertWindow);
    }

    public void closeAlert() {
        // Only the alert leaves the stage; the table and its window are left untouched.
        simpleAlertWindow.remove();
    }

    public StatsWindow getStats() {
        return stats;
    }

    public void openSettingsWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("settings");
        clearChildren();
        settingsWindow.openWindow();
        add(settingsWindow).size(156, 136).pad(2);
    }

    public void closeSettingsWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        settingsWindow.remove();
        clearChildren();
        remove();
    }

    public void closeItemInformationWindow() {
        itemInformationWindow.remove();
    }

    /**
     * Shown on the stage like the alert, so item details can sit on top of the inventory or shop
     * without closing it.
     */
    public void openItemInformationWindow(Item item, boolean tappedFromInventory) {
        itemInformationWindow.openWindow(item, tappedFromInventory);
        itemInformationWindow.setPosition(gameStage.getWidth() / 2, gameStage.getHeight() / 2, Align.center);
        gameStage.addActor(itemInformationWindow);
    }

    /**
     * Unlike the other open methods, this one sends no screen name to analytics; expandY lets the
     * cell take the table's spare height.
     */
    public void showItemLevelUpEquip(PremiumItem premiumItem) {
        clearChildren();
        equipPremiumItemWindow.openWindow(premiumItem);
        add(equipPremiumItemWindow).width(156).expandY().pad(2);
    }

    /**
     * Uses the same window instance as showAlert, so a countdown alert replaces any plain alert
     * that is showing.
     */
    public void showCountdownAlert(final String message, long countDown) {
        simpleAlertWindow.showCountdownAlert(message, countDown);
        simpleAlertWindow.setPosition(gameStage.getWidth() / 2, gameStage.getHeight() / 2, Align.center);
        gameStage.addActor(simpleAlertWindow);
    }

    public SettingsWindow getSettingsWindow() {
        return settingsWindow;
    }

    public void showTrophiesWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("trophies");
        clearChildren();
        trophiesWindow.openWindow();
        add(trophiesWindow).size(156, 136).pad(2);
    }

    public void closeTrophiesWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        trophiesWindow.remove();
        clearChildren();
        remove();
    }

    /**
     * The screen name and the clearing happen at once, but the alert is only added 1.5 seconds
     * later by a libGDX Timer task, so the table stays empty until then.
     */
    public void showTrophyAlert(final int trophyIndex) {
        gameStage.getGame().getAnalyticsInterface().setScreen("new_trophy");
        clearChildren();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                trophyAlert.openWindow(trophyIndex);
                // The trophy alert is the widest window, at 196 units.
                add(trophyAlert).size(196, 136).pad(2);
            }
        }, 1.5f);
    }

    public void closeTrophyAlert() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        trophyAlert.remove();
        clearChildren();
        remove();
    }

    public void openPremiumShop() {
        gameStage.getGame().getAnalyticsInterface().setScreen("premium_shop");
        clearChildren();
        premiumShopWindow.openWindow();
        // The premium shop and the friends window share a wider, shorter size of 186 by 110.
        add(premiumShopWindow).size(186, 110).pad(2);
    }

    public void closePremiumShop() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        premiumShopWindow.remove();
        clearChildren();
        remove();
    }

    public void openFacebookFriendsWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("facebook_friends");
        clearChildren();
        facebookFriendsWindow.openWindow();
        add(facebookFriendsWindow).size(186, 110).pad(2);
    }

    public void closeFacebookFriendsWindow() {
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        facebookFriendsWindow.remove();
        clearChildren();
        remove();
    }

    public PremiumShopWindow getPremiumShop() {
        return premiumShopWindow;
    }

    public FacebookFriendsWindow getFacebookFriendsWindow() {
        return facebookFriendsWindow;
    }

}
