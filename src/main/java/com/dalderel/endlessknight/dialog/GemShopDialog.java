/*
 * Builds a modal, fixed-position shop dialog. Its title row holds the gem count, two toggle tabs
 * and a close button, and its body is a horizontally scrolling row of purchase buttons. The
 * constructor creates every button once and gives each a click listener. The listeners call
 * GameStage buy methods, the billing service or the rewarded-ad handler. showTab clears the shared
 * packTable and refills it with one tab's buttons. refresh reloads the gem count from the save
 * state and reopens the gold tab. setPackPrice writes store price text into the four real-money
 * buttons, which are the only ones built with a price label.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.json.SaveState;
import com.dalderel.endlessknight.platformInterface.BillingService;
import com.dalderel.endlessknight.platformInterface.RewardAdHandler;
import com.dalderel.endlessknight.ui.AtlasSprite;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;
import com.dalderel.endlessknight.ui.WrapLabel;

public class GemShopDialog extends BaseDialog {

    /**
     * Every listener, showTab and PriceButton.setAmount reach assets, skin, sound, billing, ads
     * and save state through this stage.
     */
    private final GameStage game;
    private final Label gemsLabel;
    private final Button goldTab;
    private final Button gemsTab;

    /**
     * Both tabs share this table. showTab clears it and re-adds the same prebuilt button
     * instances, so a button's alpha or amount carries over from one showing to the next.
     */
    private final Table packTable;
    private final ScrollPane scrollPane;

    private final PriceButton adGemsButton;
    private final PriceButton gems20Button;
    private final PriceButton gems50Button;
    private final PriceButton gems100Button;
    private final PriceButton gems200Button;
    private final PriceButton goldPack10Button;
    private final PriceButton goldPack50Button;

    private final PriceButton cards5Button;
    private final PriceButton cards20Button;
    private final PriceButton cards50Button;


    /**
     * Builds the title row first, then the scroll pane, then every pack button. Nothing is added
     * to packTable here; the body stays empty until showTab runs, normally through refresh.
     */
    public GemShopDialog(final GameStage gameStage, final PopupPanel popupPanel) {
        super("", gameStage.getGame().getSkin(), "press-play");

        this.game = gameStage;
        this.setMovable(false);
        this.setModal(true);

        // Removes the default title content so the custom row below replaces it.
        getTitleTable().clearChildren();

        Image gemImage = new Image(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("gem1"));
        gemsLabel = new Label("0", gameStage.getGame().getSkin(), "visitor");
        getTitleTable().add(gemImage).left();
        getTitleTable().add(gemsLabel).padLeft(1).padBottom(2).padRight(5).left();
        goldTab = new IconButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("buttons/button_gold"), gameStage.getGame().getSkin(), "togglecolor", false, -1, -1, 0, -1);
        // The listener reads the gemsTab field at click time; the constructor assigns it a few
        // lines further down, before any click can happen.
        goldTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The tabs are kept mutually exclusive by hand: each click unchecks the other tab,
                // then checks its own.
                gemsTab.setChecked(false);
                goldTab.setChecked(true);
                showTab(0);
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        // Starts checked to match tab 0, which is also the tab refresh opens.
        goldTab.setChecked(true);
        gemsTab = new IconButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("buttons/button_gems"), gameStage.getGame().getSkin(), "togglecolor", false, -1, -1, 0, -1);

        FloatingStar star = new FloatingStar(game.getGame());
        // The tab's size is read right after construction, so the star is offset from the button's
        // initial width and height.
        star.setOffset(gemsTab.getWidth(), gemsTab.getHeight());
        gemsTab.addActor(star);

        gemsTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goldTab.setChecked(false);
                gemsTab.setChecked(true);
                showTab(1);
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        getTitleTable().add(goldTab).left().height(15);
        getTitleTable().add(gemsTab).padLeft(1).height(15).left();

        final Actor closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing goes through the stage's hideRewardPanel rather than this dialog's own
                // remove.
                gameStage.hideRewardPanel();
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15);

        packTable = new Table(gameStage.getGame().getSkin());

        scrollPane = new ScrollPane(packTable);
        // A touch that moves more than this many pixels becomes a scroll instead of a tap on a
        // pack button.
        scrollPane.setFlickScrollTapSquareSize(5);
        // Only horizontal scrolling is allowed; the packs sit in a single row.
        scrollPane.setScrollingDisabled(false, true);
        add(scrollPane).padTop(6).expand().fill();

        // Built with no badge, no coin row and no price label; its look changes only through the
        // alpha set in showTab.
        adGemsButton = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("gems_for_ad"), gameStage.getGame().getSkin(), null, false, false);
        adGemsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The ad is offered only once freeGemsAt is no later than TimeUtils.millis().
                // Otherwise the error sound plays and a timed notice built from freeGemsAt is shown.
                if (gameStage.getSaveState().freeGemsAt <= TimeUtils.millis()) {
                    Gdx.app.log("ad", "rewarded trigger");
                    // If showRewardedAd returns false, the player gets a retry message and the
                    // error sound. This listener itself never changes the gem count or freeGemsAt.
                    if (!gameStage.getGame().getRewardAdHandler().showRewardedAd(RewardAdHandler.RewardType.FREE_DAILY_GEMS)) {
                        gameStage.getPopupMenu().showMessage("Cannot display ad for free gems : (\nPlease try again later.");
                        gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_ERROR, false, 0);
                    } else {
                        gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
                    }
                } else {
                    gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_ERROR, false, 0);
                    gameStage.getPopupMenu().showTimedNotice("Free gems in ", gameStage.getSaveState().freeGemsAt);
                }
            }
        });

        // The four gem packs pass priceAvailable true so setPackPrice has a priceLabel to write
        // to. A click starts a billing purchase for the matching GemPack and plays the press
        // sound; the result is not handled here.
        gems20Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("20_gems"), gameStage.getGame().getSkin(), null, false, true);
        gems20Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getBillingService().buy(BillingService.GemPack.GEMS_20);
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        gems50Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("50_gems"), gameStage.getGame().getSkin(), null, false, true);
        gems50Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getBillingService().buy(BillingService.GemPack.GEMS_50);
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        // The 100 and 200 packs get an extra badge image, which PriceButton tilts and pulses.
        gems100Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("100_gems"), gameStage.getGame().getSkin(), new Image(gameStage.getGame().getAssets()
                .get("gfx/stage.atlas", TextureAtlas.class).findRegion("popular")), false, true);
        gems100Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getBillingService().buy(BillingService.GemPack.GEMS_100);
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        gems200Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("200_gems"), gameStage.getGame().getSkin(), new Image(gameStage.getGame().getAssets()
                .get("gfx/stage.atlas", TextureAtlas.class).findRegion("best-deal")), false, true);
        gems200Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.getGame().getBillingService().buy(BillingService.GemPack.GEMS_200);
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        // The two gold packs are the only buttons built with coinImageVisable true, so they are
        // the only ones that own a coin row and can accept setAmount.
        goldPack10Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("some_gold_for_10_gems"), gameStage.getGame().getSkin(), null, true, false);
        goldPack10Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // coinValue is read at click time, so it reflects the most recent showTab(0); the
                // gem cost is passed as a literal.
                gameStage.buyGoldForGems(goldPack10Button.coinValue, 10);
            }
        });

        goldPack50Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("more_gold_for_50_gems"), gameStage.getGame().getSkin(), null, true, false);
        goldPack50Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.buyGoldForGems(goldPack50Button.coinValue, 50);
            }
        });

        cards5Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("5_cards_for_10_gems"), gameStage.getGame().getSkin(), null, false, false);
        cards5Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike the billing buttons, the card and gold listeners play no sound here.
                gameStage.buyCardPacks(1, 10);
            }
        });

        cards20Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("20_cards_for_30_gems"), gameStage.getGame().getSkin(), null, false, false);
        cards20Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.buyCardPacks(4, 30);
            }
        });

        cards50Button = new PriceButton(gameStage.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                .findRegion("50_cards_for_50_gems"), gameStage.getGame().getSkin(), null, false, false);
        cards50Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameStage.buyCardPacks(10, 50);
            }
        });
    }

    /**
     * Index 0 shows the ad, gold and card packs; 1 shows the gem packs. Any other index leaves the
     * table empty.
     */
    private void showTab(int pageIndex) {
        packTable.clearChildren();

        if (pageIndex == 0) {
            // Sums goldReward over every entry of SaveState.LOCATIONS, counting a null encounter
            // as 0. For example, rewards of 1200 and 800 give 2000.
            int amountToSum = 0;

            for (int i : SaveState.LOCATIONS) {
                amountToSum += (int) ((game.getEncounterAt(i) != null) ? game.getEncounterAt(i).goldReward : 0);
            }

            goldPack10Button.setAmount(amountToSum);
            // The larger pack is ten times the smaller: 2000 becomes 20000.
            goldPack50Button.setAmount(amountToSum * 10);

            packTable.add(adGemsButton).pad(0, 1, 0, 1);
            // Alpha is reset first because the same button instance is reused; without this, a
            // faded state would stick after an ad became available.
            adGemsButton.setColor(1, 1, 1, 1);
            // fade the ad button while no ad is ready or the free gems are not due yet
            if (!game.getGame().getAdService().isRewardedAdReady() || game.getSaveState().freeGemsAt > TimeUtils.millis()) {
                adGemsButton.setColor(1, 1, 1, 0.5f);
            }
            packTable.add(goldPack10Button).pad(0, 1, 0, 1);
            packTable.add(goldPack50Button).pad(0, 1, 0, 1);
            packTable.add(cards5Button).pad(0, 1, 0, 1);
            packTable.add(cards20Button).pad(0, 1, 0, 1);
            packTable.add(cards50Button).pad(0, 1, 0, 1);
        } else if (pageIndex == 1) {
            packTable.add(gems20Button).pad(0, 1, 0, 1);
            packTable.add(gems50Button).pad(0, 1, 0, 1);
            packTable.add(gems100Button).pad(0, 1, 0, 1);
            packTable.add(gems200Button).pad(0, 1, 0, 1);
        }

        // The layout must be computed before the scroll percent is set. updateVisualScroll then
        // jumps straight to the left edge instead of animating from the previous tab's position.
        scrollPane.layout();
        scrollPane.setScrollPercentX(0);
        scrollPane.updateVisualScroll();
    }

    /**
     * An IconButton with optional extras: a price label row (priceAvailable), a free-floating
     * badge image (gemPhrase) and a coin amount overlay (coinImageVisable). Each extra's field
     * stays null unless its flag or argument asks for it.
     */
    private class PriceButton extends IconButton {

        /**
         * Stays 0 until setAmount runs; gold pack listeners pass it on as the gold to buy.
         */
        private long coinValue = 0;
        private Label priceLabel;

        private TextureRegionDrawable coinDrawable;
        private Image coinImage;
        private Label amountLabel;
        private Table coinTable;

        public PriceButton(final TextureAtlas.AtlasRegion region, Skin skin, Image gemPhrase, boolean coinImageVisable, boolean priceAvailable) {
            super(region, skin, false, 3, 3, 3, 3);

            // Starts a new row so the price label sits below the icon cell.
            row();

            if (priceAvailable) {
                priceLabel = new Label("", skin, "visitor");
                add(priceLabel).center().expandX();
            }

            if (gemPhrase != null) {
                // The badge is added as a plain child, not a table cell, so it ignores layout and
                // is placed by absolute coordinates.
                this.addActor(gemPhrase);
                gemPhrase.setOrigin(Align.center);
                gemPhrase.setRotation(-7);
                // Rotated -7 degrees about its centre, with its bottom-right corner at (52, 68).
                gemPhrase.setPosition(52, 68, Align.bottomRight);
                // Loops forever, growing to 1.1 scale over one second and shrinking back over one
                // second.
                gemPhrase.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 1, Interpolation.sineIn),
                        Actions.scaleTo(1f, 1f, 1, Interpolation.sineOut)
                )));
            }

            if (coinImageVisable) {
                coinDrawable = new TextureRegionDrawable();
                coinImage = new AtlasSprite(coinDrawable);
                amountLabel = new WrapLabel(skin, "press-play");

                // The amount and coin image sit in their own table outside the button's cells;
                // setAmount packs and places it.
                coinTable = new Table();
                coinTable.add(amountLabel);
                coinTable.add(coinImage);
                this.addActor(coinTable);
            }
        }

        /**
         * Must only be called on a button built with coinImageVisable true, since the coin fields
         * exist only then. The first positive element of the split decides the coin art and the
         * label, and coinValue is rebuilt from that element alone. For example, if element 0 is 3,
         * the label shows 3 with the gold coin and coinValue becomes 3,000,000, whatever elements
         * 1 and 2 hold. If all elements are 0, it shows 0 copper.
         */
        public void setAmount(long coinAmount) {
            long[] splitCopper = TextFormat.splitMicros(TextFormat.clampLong(coinAmount));

            if (splitCopper[0] > 0) {
                coinValue = splitCopper[0] * 1000000L;
                amountLabel.setText(String.valueOf(splitCopper[0]));
                coinDrawable.setRegion(game.getGame()
                        .getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                        .findRegion("goldcoin1"));
            } else if (splitCopper[1] > 0) {
                coinValue = splitCopper[1] * 1000L;
                amountLabel.setText(String.valueOf(splitCopper[1]));
                coinDrawable.setRegion(game.getGame()
                        .getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                        .findRegion("silvercoin1"));
            } else {
                coinValue = splitCopper[2];
                amountLabel.setText(String.valueOf(splitCopper[2]));
                coinDrawable.setRegion(game.getGame()
                        .getAssets().get("gfx/stage.atlas", TextureAtlas.class)
                        .findRegion("coppercoin1"));
            }
            coinImage.setDrawable(coinDrawable);
            // The image is resized to the new region's pixel size because the region changes with
            // the coin unit.
            coinImage.setSize(coinDrawable.getRegion().getRegionWidth(), coinDrawable.getRegion().getRegionHeight());

            coinTable.pack();
            // The table is packed first so its size is known, then centred horizontally 12 units
            // below the button's preferred top.
            coinTable.setPosition(getPrefWidth() / 2, getPrefHeight() - 12, Align.center);
        }
    }

    /**
     * Only the four gem packs have a priceLabel. Any other GemPack value, or null, is ignored.
     */
    public void setPackPrice(BillingService.GemPack gemPack, String priceText) {
        if (gemPack == BillingService.GemPack.GEMS_20) {
            gems20Button.priceLabel.setText(priceText);
        } else  if (gemPack == BillingService.GemPack.GEMS_50) {
            gems50Button.priceLabel.setText(priceText);
        } else if (gemPack == BillingService.GemPack.GEMS_100) {
            gems100Button.priceLabel.setText(priceText);
        } else if (gemPack == BillingService.GemPack.GEMS_200) {
            gems200Button.priceLabel.setText(priceText);
        }
    }

    /**
     * Called each time the dialog is reopened. It refreshes the gem count, resets the tabs and
     * rebuilds tab 0, which also recomputes the gold pack amounts and the ad button's fade.
     */
    public void refresh() {
        gemsLabel.setText(String.valueOf(game.getSaveState().gemsAmount));
        goldTab.setChecked(true);
        gemsTab.setChecked(false);
        showTab(0);
    }
}
