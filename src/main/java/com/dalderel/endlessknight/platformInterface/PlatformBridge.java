/*
 * Carries events from the platform services into the game. Gem deliveries are posted to the libGDX
 * application thread with postRunnable. Sign-in changes from the Facebook and Play Games services
 * update the login service, cloud save and HUD, and grantReward applies the effect of each
 * finished rewarded ad. The sign-in, reward and ad methods check game.initialized before touching
 * the game screen, so events that arrive before the game is ready leave it unchanged. startAd and
 * cancelAd set the adPending flag that isPending returns.
 */
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import com.dalderel.endlessknight.GameContext;

public class PlatformBridge {

    private final GameContext game;

    public PlatformBridge(GameContext game) {
        this.game = game;
        // A single GiftTask is created here and reused by every queueGift call.
        this.giftTask = new GiftTask();
    }

    private boolean adPending = false;
    public void sendGift(final BillingService.GemPack pack, final String recipient) {
        // Each call posts a new Runnable that captures its own pack and recipient, unlike the
        // shared task used by queueGift.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.getGameScreen().getMenu().getGemShop().updateGemPack(pack, recipient);
            }
        });
    }

    /**
     * Only a true state sets facebook as the login service and syncs the cloud save. A false state
     * only updates the HUD.
     */
    void setFacebookSignedIn(boolean state) {
        if (game.initialized) {
            if (state) {
                game.getAccountSettings().setLoginService("facebook");
                game.getCloudSave().sync();
            }
            game.getGameScreen().getHud().setFacebookConnected(state);
        }
    }
    private class GiftTask implements Runnable {
        public BillingService.GemPack pack;
        @Override
        public void run() {
            game.getGameScreen().deliverGemPack(pack);
        }
    }
    private final GiftTask giftTask;
    public void queueGift(BillingService.GemPack pack) {
        // The shared task reads pack when it runs, not when it is queued, so it uses whatever
        // value the latest call set.
        giftTask.pack = pack;
        Gdx.app.postRunnable(giftTask);
    }
    public boolean isPending() {
        return adPending;
    }

    /**
     * Unlike the Facebook path, no cloud sync happens here. The sync waits for
     * onPlayGamesConnected, which runs once player data arrives.
     */
    void setPlayGamesSignedIn(boolean state) {
        if (game.initialized) {
            if (state) {
                game.getAccountSettings().setLoginService("playgames");
            }
            game.getGameScreen().updateRaidPresence(state);
            game.getGameScreen().getHud().setPlayGamesConnected(state);
        }
    }
    public void onPlayGamesConnected() {
        if (game.initialized) {
            game.getCloudSave().sync();
            game.getGameScreen().updateRaidPresence(true);
        }
    }
    public void grantReward(RewardAdHandler.RewardType type) {
        // Does nothing if game, the screen or initialization is missing. A type that matches no
        // branch is ignored.
        if (game != null && game.getGameScreen() != null && game.initialized) {
            if (type == RewardAdHandler.RewardType.FREE_DAILY_REWARD) {
                game.getGameScreen().grantRewardCards(true);
                // Adds 1 * 60 * 60 * 1000 = 3,600,000 to TimeUtils.millis().
                game.getGameScreen().getSaveData().freeCardsAt = TimeUtils.millis() + 1 * 60 * 60 * 1000;
                game.getGameScreen().hideRewardPanel();
            }
            else if (type == RewardAdHandler.RewardType.FREE_DAILY_GEMS) {
                game.getGameScreen().grantFreeGems();
                // Adds 30 * 60 * 1000 = 1,800,000 to TimeUtils.millis(). startAd compares freeGemsAt against
                // TimeUtils.millis() on the same scale.
                game.getGameScreen().getSaveData().freeGemsAt = TimeUtils.millis() + 30 * 60 * 1000;
                game.getGameScreen().getHud().setFreeGemsAvailable(false);
                game.getGameScreen().hideRewardPanel();
            }
            else if (type == RewardAdHandler.RewardType.ADDITIONAL_REWARD) {
                // Turns off double rewards, grants cards, saves the game, then resets the speech
                // bubble to the two choices below.
                game.getGameScreen().getBattleResult().canHaveDoubleRewards = false;
                game.getGameScreen().grantRewardCards(true);
                game.getGameScreen().saveGame();
                game.getGameScreen().getSpeechBubble().reset();
                game.getGameScreen().getSpeechBubble().setLeftChoice("grind more");
                game.getGameScreen().getSpeechBubble().setRightChoice("continue journey");
            }
            else if (type == RewardAdHandler.RewardType.GOLD_FOR_AD) {
                game.getGameScreen().collectPendingGold();
                game.getGameScreen().confirmPendingPurchase();
            }
            else if (type == RewardAdHandler.RewardType.DOUBLE_REWARD) {
                game.getGameScreen().grantDoubleReward();
            }
            else if (type == RewardAdHandler.RewardType.RESPAWN_FOR_AD) {
                // Restores health to maxHealth and redraws the health bar with the same values.
                game.getGameScreen().getKnight().getStats().health = game.getGameScreen().getKnight().getStats().maxHealth;
                game.getGameScreen().getKnight().getHealthBar().setValue(game.getGameScreen().getKnight().getStats().health, game.getGameScreen().getKnight().getStats().maxHealth, true);
            }
            else if (type == RewardAdHandler.RewardType.BATTLE_NOW_FOR_AD) {
                game.getGameScreen().finishWalk();
            }
            else if (type == RewardAdHandler.RewardType.INSTANT_ACTION_SPELL_CAST) {
                game.getGameScreen().getStatsTracker().completeSpellCast();
            }
        }
    }
    public void startAd() {
        adPending = true;
        // Free gems show as available only when freeGemsAt <= TimeUtils.millis(). In this class, adPending is
        // cleared only by cancelAd.
        if (game.initialized) game.getGameScreen().getHud().setFreeGemsAvailable(game.getGameScreen().getSaveData().freeGemsAt <= TimeUtils.millis());
    }
    public void cancelAd() {
        adPending = false;
        // Hides free gems regardless of freeGemsAt, unlike startAd, which checks it.
        if (game.initialized) game.getGameScreen().getHud().setFreeGemsAvailable(false);
    }
}
