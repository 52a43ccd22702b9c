/*
 * A full-screen table that hosts one dialog at a time, using dialogs built once in the constructor
 * and reused. Most show methods clear the table, prepare a dialog, put it in the single cell at a
 * fixed or preferred size and play the window-open sound, and many also report a screen name to
 * analytics. The matching hide method removes that dialog, clears the table and detaches the panel
 * from its parent. The message and item dialogs instead go straight onto the stage, centered, so
 * they leave the panel's content alone. The show methods do not attach the panel itself;
 * stage.addDialog places it, as hideEncounter does for the rating dialog.
 */
package com.dalderel.endlessknight.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.dialog.AdRewardDialog;
import com.dalderel.endlessknight.dialog.BuyItemDialog;
import com.dalderel.endlessknight.dialog.CraftDialog;
import com.dalderel.endlessknight.dialog.ConfirmEquipDialog;
import com.dalderel.endlessknight.dialog.DailyRewardDialog;
import com.dalderel.endlessknight.dialog.DoubleRewardDialog;
import com.dalderel.endlessknight.dialog.FeedPetDialog;
import com.dalderel.endlessknight.dialog.GemShopDialog;
import com.dalderel.endlessknight.dialog.ItemEquipDialog;
import com.dalderel.endlessknight.dialog.ItemInventoryDialog;
import com.dalderel.endlessknight.dialog.ItemOptionsDialog;
import com.dalderel.endlessknight.dialog.KnightStatsDialog;
import com.dalderel.endlessknight.dialog.OnlinePlayersDialog;
import com.dalderel.endlessknight.dialog.RatingDialog;
import com.dalderel.endlessknight.dialog.SellItemDialog;
import com.dalderel.endlessknight.dialog.SettingsDialog;
import com.dalderel.endlessknight.dialog.ShopDialog;
import com.dalderel.endlessknight.dialog.SpellListDialog;
import com.dalderel.endlessknight.dialog.TrophyDialog;
import com.dalderel.endlessknight.dialog.TrophyUnlockDialog;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.MountGift;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.platformInterface.RewardAdHandler;

public class PopupPanel extends Table {
    private final ShopDialog shopWindow;
    private final KnightStatsDialog statsWindow;
    private final SettingsDialog settingsWindow;
    private final TrophyDialog trophyWindow;
    private final TrophyUnlockDialog newTrophyWindow;
    private final DoubleRewardDialog encounterWindow;
    /**
     * Holds an AdRewardDialog; every message, notice and spell countdown reuses this one instance.
     */
    private final AdRewardDialog messageWindow;
    private final ItemInventoryDialog inventoryWindow;
    /**
     * Holds a SellItemDialog, used by showItemDetail and hideCraft.
     */
    private final SellItemDialog craftWindow;
    private final BuyItemDialog buyWindow;
    /**
     * Holds a DailyRewardDialog, used by showGem and hideGem.
     */
    private final DailyRewardDialog gemWindow;
    private final ConfirmEquipDialog itemWindow;
    private final ItemEquipDialog itemDialog;
    private final ItemOptionsDialog premiumItemWindow;
    private final FeedPetDialog mountWindow;
    private final GemShopDialog premiumShopWindow;
    private final OnlinePlayersDialog facebookWindow;
    private final SpellListDialog characterWindow;
    private final CraftDialog craftingWindow;
    private final RatingDialog rateGameWindow;
    private final GameStage stage;

    /**
     * setFillParent makes the table cover its parent, so the single cell is centered on screen.
     * Each dialog gets the stage and this panel, so it can call back into the hide methods.
     */
    public PopupPanel(GameStage stage) {
        this.stage = stage;
        this.setFillParent(true);
        shopWindow = new ShopDialog(stage, this);
        inventoryWindow = new ItemInventoryDialog(stage, this);
        statsWindow = new KnightStatsDialog(stage, this);
        settingsWindow = new SettingsDialog(stage, this);
        trophyWindow = new TrophyDialog(stage, this);
        newTrophyWindow = new TrophyUnlockDialog(stage, this);
        rateGameWindow = new RatingDialog(stage, this);
        premiumShopWindow = new GemShopDialog(stage, this);
        facebookWindow = new OnlinePlayersDialog(stage, this);
        itemWindow = new ConfirmEquipDialog(stage, this);
        craftWindow = new SellItemDialog(stage, this);
        buyWindow = new BuyItemDialog(stage, this);
        messageWindow = new AdRewardDialog(stage, this);
        itemDialog = new ItemEquipDialog(stage, this);
        premiumItemWindow = new ItemOptionsDialog(stage, this);
        encounterWindow = new DoubleRewardDialog(stage, this);
        craftingWindow = new CraftDialog(stage, this);
        mountWindow = new FeedPetDialog(stage, this);
        gemWindow = new DailyRewardDialog(stage, this);
        characterWindow = new SpellListDialog(stage, this);
    }

    /**
     * Reached only from hideEncounter, which attaches the panel afterwards.
     */
    private void showRateGame() {
        clearChildren();
        this.add(rateGameWindow).size(rateGameWindow.getPrefWidth(), rateGameWindow.getPrefHeight()).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * The page is chosen before the window is added, so it lays out on the requested page.
     */
    public void showStats(boolean characterPage) {
        stage.getGame().getAnalytics().setCurrentScreen("stats");
        clearChildren();
        statsWindow.showPage(characterPage);
        this.add(statsWindow).size(196, 136).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * True while the shop window is attached to any parent, which lasts until hideShop removes it.
     */
    public boolean isShopVisible() {
        return shopWindow.hasParent();
    }

    /**
     * No title and a duration of 0; showCooldown decides what 0 means.
     */
    public void showMessage(String text) {
        showTimedTitledMessage(null, text, 0);
    }

    public void showTitledMessage(String title, String text) {
        showTimedTitledMessage(title, text, 0);
    }

    /**
     * Reconfigures the shared message dialog, so an open message is replaced, not stacked. It is
     * added to the stage directly and closed by hideMessage.
     */
    public void showTimedTitledMessage(String title, String text, long duration) {
        messageWindow.showCooldown(title, text, duration);
        messageWindow.setPosition(stage.getScreenWidth() / 2, stage.getScreenHeight() / 2, Align.center);
        stage.addDialog(messageWindow);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showTimedNotice(String text, long duration) {
        messageWindow.showCountdown(text, duration, false);
        messageWindow.setPosition(stage.getScreenWidth() / 2, stage.getScreenHeight() / 2, Align.center);
        stage.addDialog(messageWindow);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * Same dialog, in a countdown tied to the INSTANT_ACTION_SPELL_CAST ad reward type.
     */
    public void showSpellNotice(String text, long duration) {
        messageWindow.showInstantSpellCast(text, duration, RewardAdHandler.RewardType.INSTANT_ACTION_SPELL_CAST);
        messageWindow.setPosition(stage.getScreenWidth() / 2, stage.getScreenHeight() / 2, Align.center);
        stage.addDialog(messageWindow);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * The day must be set before the dialog is added. hideGem closes it and also refreshes the
     * encounter state.
     */
    public void showGem(int day) {
        clearChildren();
        gemWindow.setSelectedDay(day);
        this.add(gemWindow).size(gemWindow.getPrefWidth(), gemWindow.getPrefHeight()).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * Unlike the other windows, this one gets no padding.
     */
    public void showEncounter(long goldReward, long xpReward, double dps) {
        clearChildren();
        encounterWindow.updateRewards(goldReward, xpReward, dps);
        this.add(encounterWindow).size(encounterWindow.getPrefWidth(), encounterWindow.getPrefHeight());
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * Fixed width, with height growing to fill the panel.
     */
    public void showPremiumItem(PremiumItem gp) {
        clearChildren();
        premiumItemWindow.showItem(gp);
        this.add(premiumItemWindow).width(156).expandY().pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showTrophies() {
        stage.getGame().getAnalytics().setCurrentScreen("trophies");
        clearChildren();
        trophyWindow.openMapTab();
        this.add(trophyWindow).size(156, 136).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void hideCrafting() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        craftingWindow.remove();
        clearChildren();
        remove();
    }

    /**
     * The analytics screen and the clearing happen at once. The trophy window is added by a libgdx
     * Timer task 1.5 seconds later, using the captured trophy index.
     */
    public void showNewTrophy(int earnedTrophy) {
        stage.getGame().getAnalytics().setCurrentScreen("new_trophy");
        clearChildren();
        // the trophy window appears after a short delay
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                newTrophyWindow.showTrophy(earnedTrophy);
                PopupPanel.this.add(newTrophyWindow).size(196, 136).pad(2);
                stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
            }
        }, 1.5f);
    }

    public void hideGem() {
        gemWindow.remove();
        clearChildren();
        remove();
        // Runs after the panel is detached.
        stage.refreshEncounterState();
    }

    /**
     * After closing, shows the rating dialog when the game is unrated and the save state's
     * encounter number is a multiple of 8 (e.g. 16 % 8 == 0, including 0). The panel must be
     * re-added because remove() has just detached it.
     */
    public void hideEncounter() {
        encounterWindow.remove();
        clearChildren();
        remove();
        Gdx.app.log("gameStage.getSaveState().encounterNumber % 8", String.valueOf(stage.getSaveState().encounterNumber % 8));
        if (!stage.getSaveState().ratedGame && stage.getSaveState().encounterNumber % 8 == 0) {
            Gdx.app.log("gameStage.getSaveState().encounterNumber % 8", "show rate game window");
            showRateGame();
            stage.addDialog(this);
        }
    }

    /**
     * Like most hide methods, but it leaves the analytics screen unchanged.
     */
    public void hideItem() {
        itemWindow.remove();
        clearChildren();
        remove();
    }

    public void hideFacebook() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        facebookWindow.remove();
        clearChildren();
        remove();
    }

    public void hideMountGift() {
        // Drops the dialog's mount before removing it.
        mountWindow.clearMount();
        mountWindow.remove();
        clearChildren();
        remove();
    }

    public void hideInventory() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        inventoryWindow.remove();
        clearChildren();
        remove();
    }

    /**
     * Removes only the dialog that showItemDialog put on the stage; the panel and its content
     * stay.
     */
    public void hideItemDialog() {
        itemDialog.remove();
    }

    public void hidePremiumShop() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        premiumShopWindow.remove();
        clearChildren();
        remove();
    }

    public void hideBuy() {
        buyWindow.remove();
        clearChildren();
        remove();
    }

    public void hideRateGame() {
        rateGameWindow.remove();
        clearChildren();
        remove();
    }

    public void hideCraft() {
        craftWindow.remove();
        clearChildren();
        remove();
    }

    public void hideSettings() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        settingsWindow.remove();
        clearChildren();
        remove();
    }

    public void hideShop() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        shopWindow.remove();
        clearChildren();
        remove();
    }

    public void hideCharacter() {
        characterWindow.remove();
        clearChildren();
        remove();
    }

    public void hideStats() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        statsWindow.remove();
        clearChildren();
        remove();
    }

    public void hideTrophies() {
        stage.getGame().getAnalytics().setCurrentScreen("game");
        trophyWindow.remove();
        clearChildren();
        remove();
    }

    public void hideNewTrophy() {
        // Also removes the stage's trophy effect.
        stage.getTrophyEffect().remove();
        stage.getGame().getAnalytics().setCurrentScreen("game");
        newTrophyWindow.remove();
        clearChildren();
        remove();
    }

    /**
     * The getters give other code direct access to the reused dialog instances.
     */
    public CraftDialog getCraftingWindow() {
        return craftingWindow;
    }

    public OnlinePlayersDialog getFacebookWindow() {
        return facebookWindow;
    }

    public ItemInventoryDialog getInventoryWindow() {
        return inventoryWindow;
    }

    public GemShopDialog getPremiumShopWindow() {
        return premiumShopWindow;
    }

    public void showItem(Item item) {
        clearChildren();
        itemWindow.showItem(item);
        // Width is fixed and height comes from the dialog.
        this.add(itemWindow).width(156).center().pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public ShopDialog getShopWindow() {
        return shopWindow;
    }

    public KnightStatsDialog getStatsWindow() {
        return statsWindow;
    }

    public boolean isTrophyVisible() {
        return trophyWindow.hasParent();
    }

    public void showCrafting() {
        stage.getGame().getAnalytics().setCurrentScreen("crafting");
        clearChildren();
        craftingWindow.resetDialog();
        // The dialog is reset on every opening.
        this.add(craftingWindow).size(192, 136).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showFacebookFriends() {
        stage.getGame().getAnalytics().setCurrentScreen("facebook_friends");
        clearChildren();
        // Each opening starts the friends window in its spinner state.
        facebookWindow.showSpinner();
        this.add(facebookWindow).size(186, 110).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showBuy(Item item) {
        clearChildren();
        buyWindow.showItem(item);
        this.add(buyWindow).width(196).center().pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showMountGift(MountGift gift) {
        clearChildren();
        mountWindow.setMount(gift);
        this.add(mountWindow).size(mountWindow.getPrefWidth(), mountWindow.getPrefHeight()).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * The filter is set before refreshRows so the rows are built with it; showWeaponInventory
     * passes null when it does not want only weapons.
     */
    public void showInventory(Class equipmentType) {
        stage.getGame().getAnalytics().setCurrentScreen("inventory");
        clearChildren();
        inventoryWindow.setFilter(equipmentType);
        inventoryWindow.refreshRows();
        this.add(inventoryWindow).size(196, 136).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showWeaponInventory(boolean weaponsOnly) {
        if (weaponsOnly) {
            showInventory(Weapon.class);
        }

        else {
            showInventory(null);
        }
    }

    /**
     * Does not clear the panel, so an open window such as the inventory stays in place while this
     * dialog is on the stage; hideItemDialog closes it.
     */
    public void showItemDialog(Item item, boolean inInventory) {
        itemDialog.showItem(item, inInventory);
        itemDialog.setPosition(stage.getScreenWidth() / 2, stage.getScreenHeight() / 2, Align.center);
        stage.addDialog(itemDialog);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * Unlike most show methods, it plays no sound and reports no screen.
     */
    public void showItemDetail(Item item) {
        clearChildren();
        craftWindow.showItem(item);
        this.add(craftWindow).width(156).center().pad(2);
    }

    public void showPremiumShop() {
        stage.getGame().getAnalytics().setCurrentScreen("premium_shop");
        clearChildren();
        premiumShopWindow.refresh();
        this.add(premiumShopWindow).size(186, 110).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showSettings() {
        stage.getGame().getAnalytics().setCurrentScreen("settings");
        clearChildren();
        settingsWindow.refresh();
        this.add(settingsWindow).size(156, 136).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    /**
     * Removes only the stage-level message dialog.
     */
    public void hideMessage() {
        messageWindow.remove();
    }

    public void showShop(Class equipmentType) {
        stage.getGame().getAnalytics().setCurrentScreen("shop");
        clearChildren();
        // Items are loaded before the category is selected, so the selection applies to the fresh
        // list.
        shopWindow.loadItemsForSale();
        shopWindow.selectCategory(equipmentType);
        this.add(shopWindow).size(196, 136).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

    public void showCharacter() {
        clearChildren();
        // The rows are refreshed before the window is added and sized to its preferred size.
        characterWindow.refreshRows();
        this.add(characterWindow).size(characterWindow.getPrefWidth(), characterWindow.getPrefHeight()).pad(2);
        stage.getGame().getSoundManager().playSound(SoundManager.SoundType.WINDOW_OPEN, false, 0);
    }

}
