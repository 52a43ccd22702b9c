/*
 * Receives events from the platform integrations (Facebook, Play Games, rewarded ads, in-app
 * purchases) and turns them into game and GUI updates. Connection and ad-availability events touch
 * the GUI only once game.gameLoaded is set. Rewarded-video availability is still stored before
 * that, so it can be queried later. Price and purchase events are posted with Gdx.app.postRunnable
 * so they run on the libGDX render thread; every other method runs on whatever thread calls it.
 */
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.Game;

public class PlatformCallbacks {

    /**
     * Kept even while the game is not loaded, so isRewardedVideoAvailable reports it later.
     */
    private boolean rewardedVideoAvailable = false;

    private final Game game;
    private final InAppProductPurchasedRunnable inAppProductPurchasedRunnable;

    public PlatformCallbacks(Game game) {
        this.game = game;
        inAppProductPurchasedRunnable = new InAppProductPurchasedRunnable();
    }

    /**
     * Package-private; called by the platform classes in this package. On connect it logs the
     * login and saves the knight level through the web API.
     */
    void facebookConnectionChange(boolean isConnected) {
        if (game.gameLoaded) {
            if (isConnected) {
                game.getAnalyticsInterface().logLogin("facebook");
                game.getWebApi().saveFacebookKnightLevel();
            }
            game.getGameStage().getGuiTable().facebookConnectionChanged(isConnected);
        }
    }

    void playGamesConnectionChange(boolean isConnected) {
        if (game.gameLoaded) {
            if (isConnected) {
                game.getAnalyticsInterface().logLogin("playgames");
            }
            game.getGameStage().getGuiTable().playGamesConnectionChanged(isConnected);
        }
    }

    public void rewardedVideoAvailable() {
        rewardedVideoAvailable = true;
        if (game.gameLoaded) {
            // The free-gems button is enabled only when the cooldown has passed: with freeGemsAt
            // 1000 and now 1500, 1000 <= 1500 gives true.
            game.getGameStage().getGuiTable().freeGemsAdAvailable(game.getGameStage().getSaveState().freeGemsAt <= TimeUtils.millis());
        }
    }

    /**
     * Has no gameLoaded check; a reward type not matched below does nothing.
     */
    public void rewardedAdComplete(AdsInterface.RewardType rewardType) {
        if (rewardType == AdsInterface.RewardType.FREE_DAILY_REWARD) {
            game.getGameStage().giveCardsForAmuletOrRing(true);
            // next free cards in 3 hours
            game.getGameStage().getSaveState().freeCardsAt = TimeUtils.millis() + 10800000L;
            game.getGameStage().closePremiumShop();
        } else if (rewardType == AdsInterface.RewardType.FREE_DAILY_GEMS) {
            game.getGameStage().add5GemsForRewardedVideo();
            // next free gems in 3 hours
            game.getGameStage().getSaveState().freeGemsAt = TimeUtils.millis() + 10800000L;
            game.getGameStage().getGuiTable().freeGemsAdAvailable(false);
            game.getGameStage().closePremiumShop();
        } else if (rewardType == AdsInterface.RewardType.ADDITIONAL_REWARD) {
            // The flag is cleared before saveGame, so the saved encounter already records that the
            // extra reward was taken.
            game.getGameStage().getEncounter().canHaveDoubleRewards = false;
            game.getGameStage().giveCardsForAmuletOrRing(true);
            game.getGameStage().saveGame();
            game.getGameStage().getEncounterActors().hideHands();
            game.getGameStage().getEncounterActors().showCenterHand("continue journey");
        } else if (rewardType == AdsInterface.RewardType.GOLD_FOR_AD) {
            game.getGameStage().addCoinsForRewardedVideo();
        }
    }

    public void rewardedVideoUnavailable() {
        rewardedVideoAvailable = false;
        if (game.gameLoaded) {
            game.getGameStage().getGuiTable().freeGemsAdAvailable(false);
        }
    }

    public boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public void addInAppProductPrice(final PlatformSpecificInterface.ProductForPurchase productForPurchase, final String price) {
        // Runs the shop update on the render thread rather than on the calling thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.getGameStage().getWindows().getPremiumShop().addInAppProductPrice(productForPurchase, price);
            }
        });
    }

    public void inAppProductPurchased(PlatformSpecificInterface.ProductForPurchase productForPurchase) {
        // One runnable is reused for every purchase; run reads whatever product was stored here
        // last.
        inAppProductPurchasedRunnable.productForPurchase = productForPurchase;
        Gdx.app.postRunnable(inAppProductPurchasedRunnable);
    }

    public void inAppProductPurchaseError(boolean userCanceled) {
        // A purchase the user cancelled shows no alert.
        if (!userCanceled) {
            game.getGameStage().getWindows().showAlert("Cannot purchase Gems at this time\nPlease try again later");
        }
    }

    public void facebookShareSuccess() {
        game.getGameStage().getEncounterActors().hideShareOnFacebookButton();
    }

    private class InAppProductPurchasedRunnable implements Runnable {
        public PlatformSpecificInterface.ProductForPurchase productForPurchase;

        @Override
        public void run() {
            game.getGameStage().inAppProductPurchased(productForPurchase);
        }
    }
}
