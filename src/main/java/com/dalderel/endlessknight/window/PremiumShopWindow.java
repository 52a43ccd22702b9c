/*
 * Builds a modal, fixed-position shop window. Its title bar shows the player's gem count, two tab
 * toggles and a close button, above one horizontally scrolling row of tiles. All ten tiles are
 * created once in the constructor. openPage clears the row and re-adds the tiles for the chosen
 * tab, so the same tile objects and listeners are reused every time. Tab 0 holds the ad, gold and
 * card tiles, whose gold amounts are recomputed from the current encounter. Tab 1 holds the gem
 * packs, whose prices come through addInAppProductPrice.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.actor.ImageButtonWithBackground;
import com.dalderel.endlessknight.actor.PixelPerfectImage;
import com.dalderel.endlessknight.actor.PixelPerfectLabel;
import com.dalderel.endlessknight.platformInterface.AdsInterface;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;
import com.dalderel.endlessknight.util.Util;

public class PremiumShopWindow extends Window {

    private final GameStage gameStage;
    private final Label gemText;
    private final TextButton cardsButton;
    private final TextButton gemsButton;
    private final Table premiumItemsScrollerTable;
    private final ScrollPane itemsScrollPane;

    private final InAppPurchaseItem gemsForAdButton;
    private final InAppPurchaseItem gems20;
    private final InAppPurchaseItem gems50;
    private final InAppPurchaseItem gems100;
    private final InAppPurchaseItem gems200;
    private final InAppPurchaseItem gold_for_10_gems;
    private final InAppPurchaseItem gold_for_50_gems;
    private final InAppPurchaseItem cards_5;
    private final InAppPurchaseItem cards_20;
    private final InAppPurchaseItem cards_50;

    /**
     * Shop tile drawn from an atlas region, with three optional parts: a centred price label in a
     * new row, a pulsing corner badge, and a coin-amount overlay near the top. Which parts exist
     * is fixed at construction. priceLabel stays null unless addPriceLabel was true, and the coin
     * fields stay null unless addCurrencyAmount was true.
     */
    private class InAppPurchaseItem extends ImageButtonWithBackground {
        /**
         * Coin amount the click handler grants, in copper units (setGoldAmountForGems scales
         * silver by 1000 and gold by 1000000); 0 until that method runs.
         */
        private long goldForGemsAmount = 0;
        private Label priceLabel;

        private TextureRegionDrawable coinDrawable;
        private Image coinImage;
        private Label coinsAmountLabel;
        private Table topCoinsTable;

        public InAppPurchaseItem(TextureAtlas.AtlasRegion backgroundRegion, Skin skin, Image topLeftCornerImage, boolean addCurrencyAmount, boolean addPriceLabel) {
            super(backgroundRegion, skin, false, 3);

            row();
            if (addPriceLabel) {
                priceLabel = new Label("", skin, "visitor");
                add(priceLabel).center().expandX();
            }
            if (topLeftCornerImage != null) {
                addActor(topLeftCornerImage);
                // Rotation and scaling pivot on the badge's centre, so the tilt and pulse stay in
                // place, while its bottom-right corner is pinned at (52, 68) inside the tile.
                topLeftCornerImage.setOrigin(Align.center);
                topLeftCornerImage.setRotation(-7f);
                topLeftCornerImage.setPosition(52f, 68f, Align.bottomRight);
                // Pulses forever: grows to 110% over one second, then shrinks back to full size
                // over the next second.
                topLeftCornerImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f, Interpolation.sineIn), Actions.scaleTo(1f, 1f, 1f, Interpolation.sineOut))));
            }

            if (addCurrencyAmount) {
                coinDrawable = new TextureRegionDrawable();
                coinImage = new PixelPerfectImage(coinDrawable);

                coinsAmountLabel = new PixelPerfectLabel(skin, "press-play");

                // The overlay is added as a free actor rather than a table cell, so it sits over
                // the background and is placed by hand in setGoldAmountForGems.
                topCoinsTable = new Table();
                topCoinsTable.add(coinsAmountLabel);
                topCoinsTable.add(coinImage);
                addActor(topCoinsTable);
            }
        }

        /**
         * Twice the 5-gem coin amount is split into gold, silver and copper, and only the largest
         * non-zero part is shown and stored. Example: a split of 0 gold, 3 silver and some copper
         * shows 3 with a silver coin and stores 3000, dropping the copper. Call only on tiles
         * built with addCurrencyAmount true, since the coin fields exist only then.
         */
        public void setGoldAmountForGems(long goldReward) {
            long coins = Util.getCoinsAmountFor5Gems(goldReward) * 2L;
            long[] coinsSplit = Util.splitCoinsValue(coins);
            if (coinsSplit[0] > 0) { // gold
                goldForGemsAmount = coinsSplit[0] * 1000000;
                coinsAmountLabel.setText(String.valueOf(coinsSplit[0]));
                coinDrawable.setRegion(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin1"));
            }
            else if (coinsSplit[1] > 0) { // silver
                goldForGemsAmount = coinsSplit[1] * 1000;
                coinsAmountLabel.setText(String.valueOf(coinsSplit[1]));
                coinDrawable.setRegion(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin1"));
            }
            else {  // copper
                goldForGemsAmount = coinsSplit[2];
                coinsAmountLabel.setText(String.valueOf(coinsSplit[2]));
                coinDrawable.setRegion(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin1"));
            }
            // The region may change between denominations, so the image gets the drawable again
            // and is resized to the region's pixel size.
            coinImage.setDrawable(coinDrawable);
            coinImage.setSize(coinDrawable.getRegion().getRegionWidth(), coinDrawable.getRegion().getRegionHeight());
            // Packs the overlay to its new content size first so the centre alignment uses the
            // current width, then centres it horizontally 12 units below the tile's top.
            topCoinsTable.pack();
            topCoinsTable.setPosition(getPrefWidth() / 2, getPrefHeight() - 12, Align.center);
        }
    }

    public PremiumShopWindow(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");

        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);
        // Removes the default title label so the bar holds only the widgets added below, in order
        // from left to right.
        getTitleTable().clearChildren();

        Image currencyImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gem1"));
        gemText = new Label("0", gameStage.getGame().getSkin(), "visitor");
        getTitleTable().add(currencyImage).left();
        getTitleTable().add(gemText).padLeft(1).padBottom(2f).padRight(5).left();
        cardsButton = new TextButton("C", gameStage.getGame().getSkin(), "togglecolor");
        cardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The two buttons are independent toggles, so each handler unchecks the other and
                // re-checks its own, which the button's own click toggling clears if it was
                // already checked. gemsButton is assigned further down; this field is read only at
                // click time, after construction.
                gemsButton.setChecked(false);
                cardsButton.setChecked(true);
                openPage(0);
            }
        });
        // setChecked fires a change event, not a click, so the handler above does not run while
        // gemsButton is still unassigned.
        cardsButton.setChecked(true);
        gemsButton = new TextButton("G", gameStage.getGame().getSkin(), "togglecolor");
        gemsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cardsButton.setChecked(false);
                gemsButton.setChecked(true);
                openPage(1);
            }
        });
        getTitleTable().add(cardsButton).left().height(15f);
        getTitleTable().add(gemsButton).padLeft(1).height(15f).left();
        TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.closePremiumShop();
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15f);

        premiumItemsScrollerTable = new Table(gameStage.getGame().getSkin());
        itemsScrollPane = new ScrollPane(premiumItemsScrollerTable);
        // The small tap square lets a short drag start a flick scroll instead of counting as a tap
        // on a tile; vertical scrolling is disabled, so the tiles form one horizontal strip.
        itemsScrollPane.setFlickScrollTapSquareSize(5f);
        itemsScrollPane.setScrollingDisabled(false, true);
        add(itemsScrollPane).padTop(6f).expand().fill();

        gemsForAdButton = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gems_for_ad"), gameStage.getGame().getSkin(), null, false, false);
        gemsForAdButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The ad is requested only once the saved freeGemsAt time has passed; before that,
                // a countdown to that time is shown. A false return means the ad could not be
                // opened, and the player is asked to retry. A tile dimmed by openPage still
                // receives clicks.
                if (gameStage.getSaveState().freeGemsAt <= TimeUtils.millis()) {
                    Gdx.app.log("ad", "rewarded trigger");
                    if (!gameStage.getGame().getAdsInterface().openRewardedVideo(AdsInterface.RewardType.FREE_DAILY_GEMS)) {
                        gameStage.getWindows().showAlert("Cannot display ad for free gems : (\nPlease try again later.");
                    }
                }
                else {
                    gameStage.getWindows().showCountdownAlert("Free gems in ", gameStage.getSaveState().freeGemsAt);
                }
            }
        });
        gems20 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("20_gems"), gameStage.getGame().getSkin(), null, false, true);
        gems20.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getPlatformSpecificInterface().purchaseProduct(PlatformSpecificInterface.ProductForPurchase.GEMS_20);
            }
        });
        gems50 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("50_gems"), gameStage.getGame().getSkin(), null, false, true);
        gems50.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getPlatformSpecificInterface().purchaseProduct(PlatformSpecificInterface.ProductForPurchase.GEMS_50);
            }
        });
        // Only the 100 and 200 gem packs get a pulsing corner badge; the other tiles pass null and
        // have none.
        gems100 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("100_gems"), gameStage.getGame().getSkin(),
                new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("popular")), false, true);
        gems100.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getPlatformSpecificInterface().purchaseProduct(PlatformSpecificInterface.ProductForPurchase.GEMS_100);
            }
        });
        gems200 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("200_gems"), gameStage.getGame().getSkin(),
                new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("best-deal")), false, true);
        gems200.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getPlatformSpecificInterface().purchaseProduct(PlatformSpecificInterface.ProductForPurchase.GEMS_200);
            }
        });

        gold_for_10_gems = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("some_gold_for_10_gems"), gameStage.getGame().getSkin(), null, true, false);
        gold_for_10_gems.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // goldForGemsAmount is read at click time, so this uses the amount set by the
                // latest openPage(0).
                gameStage.addCoinsForGems(gold_for_10_gems.goldForGemsAmount, 10);
            }
        });
        gold_for_50_gems = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("more_gold_for_50_gems"), gameStage.getGame().getSkin(), null, true, false);
        gold_for_50_gems.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.addCoinsForGems(gold_for_50_gems.goldForGemsAmount, 50);
            }
        });
        cards_5 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("5_cards_for_10_gems"), gameStage.getGame().getSkin(), null, false, false);
        cards_5.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.addCardsForGems(1, 10);
            }
        });
        cards_20 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("20_cards_for_30_gems"), gameStage.getGame().getSkin(), null, false, false);
        cards_20.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.addCardsForGems(4, 30);
            }
        });
        cards_50 = new InAppPurchaseItem(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("50_cards_for_50_gems"), gameStage.getGame().getSkin(), null, false, false);
        cards_50.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.addCardsForGems(10, 50);
            }
        });
    }

    /**
     * Refreshes the gem count from the save state and always returns to the cards tab, whichever
     * tab was open last.
     */
    public void openWindow() {
        gemText.setText(String.valueOf(gameStage.getSaveState().gemsAmount));
        cardsButton.setChecked(true);
        gemsButton.setChecked(false);
        openPage(0);
    }

    /**
     * Page 0 shows the ad, gold and card tiles, page 1 the gem packs, and any other value leaves
     * the row empty. clearChildren only detaches the tiles, so their listeners and badge actions
     * carry over to the next showing.
     */
    private void openPage(int page) {
        premiumItemsScrollerTable.clearChildren();
        if (page == 0) {
            gold_for_10_gems.setGoldAmountForGems(gameStage.getEncounter().goldReward);
            // The 10-gem tile's reward starts from the encounter's gold reward and the 50-gem
            // tile's from ten times that. Both then pass through the doubling and rounding to one
            // denomination in setGoldAmountForGems.
            gold_for_50_gems.setGoldAmountForGems(gameStage.getEncounter().goldReward * 10L);
            premiumItemsScrollerTable.add(gemsForAdButton).pad(0f, 1f, 0f, 1f);
            // The tile is reused, so its colour is reset to opaque first. It is then drawn at half
            // alpha when no rewarded video is available or the free-gems time is still ahead.
            gemsForAdButton.setColor(Color.WHITE);
            if (!gameStage.getGame().getPlatformCallbacks().isRewardedVideoAvailable() || gameStage.getSaveState().freeGemsAt > TimeUtils.millis()) {
                gemsForAdButton.setColor(1f, 1f, 1f, 0.5f);
            }
            premiumItemsScrollerTable.add(gold_for_10_gems).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(gold_for_50_gems).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(cards_5).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(cards_20).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(cards_50).pad(0f, 1f, 0f, 1f);
        }
        else if (page == 1) {
            premiumItemsScrollerTable.add(gems20).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(gems50).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(gems100).pad(0f, 1f, 0f, 1f);
            premiumItemsScrollerTable.add(gems200).pad(0f, 1f, 0f, 1f);
        }

        // Lays out the new content, then jumps to the left end; updateVisualScroll shows that
        // position at once instead of easing there from the old offset.
        itemsScrollPane.layout();
        itemsScrollPane.setScrollPercentX(0f);
        itemsScrollPane.updateVisualScroll();
    }

    /**
     * Sets a gem pack's price label to the text supplied by the platform; products other than the
     * four gem packs are ignored. The tiles exist from construction, so this works before the
     * window is first shown.
     */
    public void addInAppProductPrice(PlatformSpecificInterface.ProductForPurchase productForPurchase, String price) {
        if (productForPurchase == PlatformSpecificInterface.ProductForPurchase.GEMS_20) {
            gems20.priceLabel.setText(price);
        }
        else if (productForPurchase == PlatformSpecificInterface.ProductForPurchase.GEMS_50) {
            gems50.priceLabel.setText(price);
        }
        else if (productForPurchase == PlatformSpecificInterface.ProductForPurchase.GEMS_100) {
            gems100.priceLabel.setText(price);
        }
        else if (productForPurchase == PlatformSpecificInterface.ProductForPurchase.GEMS_200) {
            gems200.priceLabel.setText(price);
        }
    }
}
