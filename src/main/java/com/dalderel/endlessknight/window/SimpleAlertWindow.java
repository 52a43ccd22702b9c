/*
 * Shows a modal alert with a wrapped, centred message and an OK button. It can also offer a button
 * that plays a rewarded video for a gold amount. `showAlert` shows fixed text and adds the gold
 * button only when the amount is positive and a video is available. `showCountdownAlert` sets a
 * deadline that `act` uses to rewrite the message each frame as the prefix plus the remaining
 * time. Both methods rebuild `contentTable` and repack the window, and they share `countDown`,
 * which `showAlert` resets to 0 so no earlier countdown keeps overwriting its text.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.actor.PixelPerfectLabel;
import com.dalderel.endlessknight.actor.PriceTable;
import com.dalderel.endlessknight.platformInterface.AdsInterface;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;
import com.dalderel.endlessknight.util.Util;

public class SimpleAlertWindow extends Window {

    private final PixelPerfectLabel alertLabel;
    private final GameStage gameStage;
    private final TextButton okButton;
    private final Table contentTable;
    private final Button adForGoldButton;
    private final PriceTable price;

    /**
     * Only read by `act` while `countDown` is positive.
     */
    private String alertPrefix;

    /**
     * Absolute deadline in milliseconds, compared against `TimeUtils.millis()`. 0 means no
     * countdown is running.
     */
    private long countDown = 0L;


    public SimpleAlertWindow(final GameStage gameStage, final Windows windows) {
        super("", gameStage.getGame().getSkin(), "press-play");

        this.gameStage = gameStage;

        setMovable(false);
        setModal(true);

        final TextButton closeButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                windows.closeAlert();
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15f);

        contentTable = new Table();
        alertLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        alertLabel.setWrap(true);
        alertLabel.setAlignment(Align.center);

        okButton = new TextButton("OK", gameStage.getGame().getSkin(), "green");
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                windows.closeAlert();
            }
        });

        // Built once and reused. It is added to the content only by `showAlert` when its
        // conditions hold.
        adForGoldButton = new Button(gameStage.getGame().getSkin());
        adForGoldButton.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gold_for_ad"))).left();
        adForGoldButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The reward amount is not passed here; it is the one `showAlert` stored on the
                // game stage.
                gameStage.getGame().getAdsInterface().openRewardedVideo(AdsInterface.RewardType.GOLD_FOR_AD);
            }
        });
        price = new PriceTable(gameStage);
        adForGoldButton.add(price);

        // The only body cell; every show method clears and refills this table.
        add(contentTable);
    }

    public void showAlert(String text, long gold){
        contentTable.clearChildren();
        // Stores the amount on the stage even when it is 0 or the ad button is not shown.
        gameStage.setGoldForRewardedVideo(gold);
        countDown = 0L;
        alertLabel.setText(text);
        contentTable.add(alertLabel).width(150f).center().expandX().fillX().row();
        if(gold > 0 && gameStage.getGame().getPlatformCallbacks().isRewardedVideoAvailable()) {
            price.setPrice(gold);
            contentTable.add(adForGoldButton).padTop(2f).padBottom(2f).row();
        }
        contentTable.add(okButton).center().expandX();
        // The content table is packed before the window so the window's own pack measures the new
        // rows.
        contentTable.pack();
        pack();
        layout();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(countDown > 0L) {
            // A deadline 90,500 ms ahead gives ceil(90.5) = 91 seconds. Once it passes, the label
            // just keeps its last text, because only positive values are written.
            int secondsLeft = (int) Math.ceil((countDown - TimeUtils.millis()) / 1000.0);
            if (secondsLeft > 0) {
                alertLabel.setText(alertPrefix + Util.secondsToHumanTime(secondsLeft));
            }
        }
    }

    public void showCountdownAlert(String alertPrefix, long countDown){
        contentTable.clearChildren();
        contentTable.add(alertLabel).width(150f).center().expandX().fillX().row();
        contentTable.add(okButton).center().expandX();
        contentTable.pack();
        this.countDown = countDown;
        this.alertPrefix = alertPrefix;
        // This text shows until the next `act` call overwrites it with the remaining time, if the
        // deadline is still ahead.
        alertLabel.setText(alertPrefix + "00:00:00");
        pack();
        layout();
    }
}
