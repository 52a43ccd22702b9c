/*
 * Runs the game jobs that pass through platform interfaces: premium-shop gem trades, desktop
 * billing, rewarded videos, settings, pause notifications and boss trophies. The harness's
 * analytics, ads and platform objects are Mockito mocks, verified for the calls these flows make.
 * Gold, gems, cards and trophy counts are read back through save() from the current stage's
 * SaveState. Every test starts from a cleared save; the gem-pack test swaps in a second harness
 * mid-test whose billing accepts payment.
 */
package com.dalderel.endlessknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.ArgumentMatchers.notNull;
import static org.mockito.Mockito.any;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.SaveState;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.platformInterface.AdsInterface;
import com.dalderel.endlessknight.platformInterface.DesktopBilling;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface.ProductForPurchase;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs that run through the platform pieces: premium shop, purchases, rewarded videos, settings,
 * notifications, and the trophies that boss levels give.
 */
public class PlatformJobsTest {

    private GameHarness harness;

    @Before
    public void newGame() {
        GameHarness.clearSave();
        harness = new GameHarness();
    }

    @After
    public void dispose() {
        harness.dispose();
    }

    /**
     * Goes through the current harness on every call, so it stays correct after the harness is
     * replaced.
     */
    private SaveState save() {
        return harness.stage().getSaveState();
    }

    @Test
    public void premiumShopTradesGemsForCoinsAndCards() {
        // button_cards_for_ads opens the premium shop; a new game holds exactly 10 gems, enough
        // for one 10-gem trade, after which gems are 0 and some gold has been paid.
        harness.tap(harness.image("button_cards_for_ads"));
        verify(harness.analytics).setScreen("premium_shop");
        harness.tap(harness.image("some_gold_for_10_gems"));
        assertEquals(0, save().gemsAmount);
        assertTrue(save().goldAmount > 0);

        harness.tap(harness.image("button_cards_for_ads"));
        // With no gems left the card trade is refused with an alert and the inventory stays empty.
        harness.tap(harness.image("5_cards_for_10_gems"));
        assertNotNull(harness.label("You don't have enough Gems!"));
        assertEquals(0, harness.stage().getItemsContainer().itemsInventory.size);

        harness.tap(harness.button("OK"));
        // Once the alert is closed, ten gems buy five cards, which arrive as a PremiumItem first
        // in the inventory.
        save().gemsAmount = 10;
        harness.tap(harness.image("button_cards_for_ads"));
        harness.tap(harness.image("5_cards_for_10_gems"));
        assertEquals(0, save().gemsAmount);
        assertTrue(harness.stage().getItemsContainer().itemsInventory.first() instanceof PremiumItem);
    }

    @Test
    public void gemPackIsRefusedUnpaidAndGrantedWhenPaid() {
        harness.tap(harness.image("button_cards_for_ads"));
        // G switches to the gem packs, whose labels show the price as DesktopBilling formats it.
        harness.tap(harness.button("G"));
        assertNotNull(harness.label(DesktopBilling.formatPrice(ProductForPurchase.GEMS_20)));
        harness.tap(harness.image("20_gems"));
        // One frame lets the billing answer reach the stage; the default DesktopBilling refuses
        // payment, so the alert shows and the starting 10 gems stay.
        harness.frame(0);
        assertNotNull(harness.label("Cannot purchase Gems at this time\nPlease try again later"));
        assertEquals(10, save().gemsAmount);

        harness.dispose();
        // A new game whose billing accepts every payment; the save is not cleared, so the gem
        // count is read from this game rather than assumed.
        harness = new GameHarness(new DesktopBilling() {
            @Override
            protected boolean paymentAccepted(ProductForPurchase product) {
                return true;
            }
        });
        long gems = save().gemsAmount;
        harness.tap(harness.image("button_cards_for_ads"));
        harness.tap(harness.button("G"));
        harness.tap(harness.image("20_gems"));
        // Two frames let the granted purchase be applied: 20 more gems, gold at exactly 100000 and
        // a premium item.
        harness.frame(0);
        harness.frame(0);
        assertEquals(gems + 20, save().gemsAmount);
        assertEquals(100000, save().goldAmount);
        assertTrue(harness.stage().getItemsContainer().itemsInventory.first() instanceof PremiumItem);
    }

    @Test
    public void rewardedVideosGiveGemsGoldAndMoreCards() {
        harness.tap(harness.image("button_cards_for_ads"));
        // The gem ad adds 5 to the starting 10 and moves freeGemsAt into the future, so a second
        // tap shows a countdown instead.
        harness.tap(harness.image("gems_for_ad"));
        harness.frame(0);
        assertEquals(15, save().gemsAmount);
        assertTrue(save().freeGemsAt > TimeUtils.millis());
        harness.tap(harness.image("button_cards_for_ads"));
        harness.tap(harness.image("gems_for_ad"));
        assertNotNull(harness.find(Label.class, l -> l.getText().toString().startsWith("Free gems in ")));

        harness.tap(harness.button("OK"));
        harness.tap(harness.button("shop"));
        Item item = harness.stage().getItemsContainer().itemsForSale.first();
        // One coin short of the price, BUY fails, and gold_for_ad is tapped from that alert; the
        // ad adds Util.getCoinsAmountFor5Gems of the encounter's gold reward.
        save().goldAmount = item.calculatePrice() - 1;
        harness.tap(harness.label("BUY"));
        harness.tap(harness.image("gold_for_ad"));
        harness.frame(0);
        assertEquals(item.calculatePrice() - 1 + Util.getCoinsAmountFor5Gems(harness.stage().getEncounter().goldReward), save().goldAmount);

        harness.tap(harness.button("X"));
        // A boss win with double rewards allowed: after the chest and its cards, tapping right
        // asks for an ADDITIONAL_REWARD video, which clears the flag and brings more cards.
        harness.stage().getEncounter().bossLevel = true;
        harness.stage().getEncounter().canHaveDoubleRewards = true;
        harness.winFight();
        harness.openChest();
        harness.collectCards();
        harness.tap(harness.button("X"));
        // Card total before the extra reward.
        int cards = cardsCollected();
        harness.tapRight();
        harness.frame(0);
        verify(harness.ads).openRewardedVideo(AdsInterface.RewardType.ADDITIONAL_REWARD);
        assertFalse(harness.stage().getEncounter().canHaveDoubleRewards);
        harness.collectCards();
        assertTrue(cardsCollected() > cards);
        assertEquals(GameStage.GAME_STATE_READY_FOR_NEXT_ENCOUNTER, harness.state());
        assertNotNull(harness.label("continue journey"));
    }

    /**
     * Sums cardsCollected over premium items only; other items add nothing and an empty inventory
     * gives 0.
     */
    private int cardsCollected() {
        int cards = 0;
        for (Item item : harness.stage().getItemsContainer().itemsInventory) {
            if (item instanceof PremiumItem) cards += ((PremiumItem) item).cardsCollected;
        }
        return cards;
    }

    @Test
    public void settingsSaveVolumesAndNotificationsOff() {
        harness.tap(harness.image("settings"));
        // The first slider found drives the sound volume; one change writes it to the prefs and to
        // the sound manager.
        harness.find(Slider.class, s -> true).setValue(0.3f);
        assertEquals(0.3f, GameHarness.savePrefs().getFloat("soundVolume", 1f), 0.001f);
        assertEquals(0.3f, harness.game.getSoundManager().getSoundVolume(), 0.001f);

        // Unticking the first checkbox stores notifications as false, so a later pause schedules
        // nothing under id 1001.
        harness.tap(harness.find(CheckBox.class, c -> true));
        assertFalse(GameHarness.savePrefs().getBoolean("notifications", true));
        harness.game.pause();
        verify(harness.platform, never()).scheduleNotification(anyLong(), eq(1001), any(), any(), any());
    }

    @Test
    public void pauseSchedulesANotificationForTheStateAndResumeCancelsIt() {
        // Pausing while walking, after meetMonster and after winFight each schedules id 1001 with
        // text for that state; resume cancels what is pending.
        String monster = harness.stage().getEncounter().monsterName;
        harness.game.pause();
        verify(harness.platform).scheduleNotification(anyLong(), eq(1001), eq("Knight encountered the " + monster + "."), eq("Come back and help him fight it!"), notNull());
        harness.game.resume();
        verify(harness.platform).cancelPendingNotifications();

        harness.meetMonster();
        harness.game.pause();
        verify(harness.platform).scheduleNotification(anyLong(), eq(1001), eq(monster + " has been slain."), eq("Get the reward and continue your journey!"), notNull());

        harness.winFight();
        harness.game.pause();
        // The wait message uses a fixed 600000 ms, ten minutes, and a null last argument where the
        // earlier two had non-null ones.
        verify(harness.platform).scheduleNotification(eq(600000L), eq(1001), eq("Knight is waiting for you..."), eq("Come back and continue his journey!"), isNull());
    }

    @Test
    public void bossLevelPastTheTrophyCountGivesATrophy() throws InterruptedException {
        // One encounter short of the trophy, this boss win gives a trophy chest; opening it adds a
        // trophy, resets the countdown to 22 and pays no gold.
        save().encountersToTrophy = 1;
        harness.stage().getEncounter().bossLevel = true;
        harness.winFight();
        assertTrue(harness.stage().getChest().isTrophy);
        long gold = save().goldAmount;
        harness.openChest();
        assertEquals(1, save().amountOfTrophiesOwned);
        assertEquals(22, save().encountersToTrophy);
        assertEquals(gold, save().goldAmount);

        // The trophy message appears some frames later, so frames run until its label exists.
        harness.runUntil(() -> harness.find(Label.class, l -> l.getText().toString().startsWith("You found a Stone Block Trophy!")) != null);
        assertNotNull(harness.find(Label.class, l -> l.getText().toString().startsWith("You found a Stone Block Trophy!")));
        harness.tap(harness.button("OK"));
        // button_trophies opens the trophy screen, reported to analytics as trophies.
        harness.tap(harness.image("button_trophies"));
        verify(harness.analytics).setScreen("trophies");
    }
}
