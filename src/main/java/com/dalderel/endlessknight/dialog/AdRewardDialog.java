/*
 * Modal popup that shows either a fixed message with an optional watch-an-ad-for-gold button, or a
 * live countdown with an optional ad button that casts a spell at once. showCooldown and
 * showCountdown each clear contentTable, rebuild it from the same reused label and buttons, and
 * then repack the dialog. The countdown runs from act: showCountdown stores the end time and text
 * prefix, and act rewrites the label every frame until that time passes. The instant-ad variant is
 * entered through showInstantSpellCast, because it sets the reward type and failure message that
 * the instant button's click reads.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.platformInterface.RewardAdHandler;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.AdGoldCostLabel;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.WrapLabel;

public class AdRewardDialog extends BaseDialog {
    private final GameStage game;
    private final Table contentTable;
    private final WrapLabel cooldownLabel;
    private final TextButton okButton;
    private final Button goldAdButton;
    private final AdGoldCostLabel goldAdCost;
    private final Button instantAdButton;
    private final Label instantAdLabel;
    /**
     * Wall-clock end of the running countdown in milliseconds. Zero means no countdown, and act
     * checks this before doing any work.
     */
    private long cooldownEnd = 0;
    private String countdownPrefix;
    /**
     * Reward type the instant button requests; set by showInstantSpellCast.
     */
    private RewardAdHandler.RewardType instantSpellAd;
    private String instantAdFailMessage = "";

    public AdRewardDialog(final GameStage game, final PopupPanel popupPanel) {
        super("", game.getGame().getSkin(), "press-play");
        this.game = game;
        setMovable(false);
        setModal(true);
        TextButton closeButton = new TextButton("X", this.game.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both the close and OK buttons go through popupPanel.hideMessage, so the panel
                // decides how the dialog goes away.
                popupPanel.hideMessage();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
        getTitleTable().add(closeButton).right().expandX().height(15);

        contentTable = new Table();

        cooldownLabel = new WrapLabel(this.game.getGame().getSkin(), "visitor");
        cooldownLabel.setWrap(true);
        cooldownLabel.setAlignment(Align.center);

        okButton = new TextButton("OK", this.game.getGame().getSkin(), "green");
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupPanel.hideMessage();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });

        goldAdButton = new Button(this.game.getGame().getSkin());
        goldAdButton.add(new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gold_for_ad"))).left();
        goldAdButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // showRewardAd returns false when the ad cannot be shown, and only then is the
                // failure text passed to popupPanel.
                if (!game.getGame().getRewardAdHandler().showRewardAd(RewardAdHandler.RewardType.GOLD_FOR_AD)) {
                    popupPanel.showMessage("Cannot display ad for additional gold : (\nPlease try again later.");
                }
            }
        });
        goldAdCost = new AdGoldCostLabel(game);
        goldAdButton.add(goldAdCost);

        instantAdButton = new Button(this.game.getGame().getSkin());
        instantAdButton.add(new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("small_ad_icon_instant_action_reward"))).left();
        instantAdLabel = new Label("", this.game.getGame().getSkin(), "visitor");
        instantAdButton.add(instantAdLabel).padLeft(2);
        instantAdButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Uses the instantSpellAd and instantAdFailMessage stored by the most recent
                // showInstantSpellCast.
                if (!game.getGame().getRewardAdHandler().showRewardAd(instantSpellAd)) {
                    popupPanel.showMessage(instantAdFailMessage);
                }
            }
        });

        add(contentTable);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (cooldownEnd > 0) {
            // Held as a double so that the division below is not integer division.
            double diff = cooldownEnd - TimeUtils.millis();
            // Rounds up so a partial second still counts: 61,500 ms left gives 62, and 200 ms left
            // gives 1.
            int time = (int) Math.ceil(diff / 1000.0);
            // Once time reaches zero, the label keeps the last value written.
            if (time > 0) {
                cooldownLabel.setText(countdownPrefix + TextFormat.formatTime(time));
            }
        }
    }

    public void showCooldown(String titleText, String bodyText, long adEndTime) {
        // Clearing first lets the same label and buttons be added again without appearing twice.
        contentTable.clearChildren();
        if (titleText != null) {
            getTitleLabel().setText(titleText);
        } else {
            getTitleLabel().setText("");
        }
        // Passes the ad end time to the stage; the same value also drives the gold button below.
        game.setAdReward(adEndTime);
        // Stops any countdown left over from showCountdown, so act does not overwrite bodyText.
        cooldownEnd = 0;
        cooldownLabel.setText(bodyText);
        contentTable.add(cooldownLabel).width(150f).center().expandX().fillX().row();
        // The gold-for-ad button appears only when the end time is positive and ads are enabled,
        // and its cost label is set from that same time.
        if (adEndTime > 0 && game.getGame().getAdSettings().isEnabled()) {
            goldAdCost.setValue(adEndTime);
            contentTable.add(goldAdButton).padTop(2).padBottom(2).row();
        }
        contentTable.add(okButton).center().expandX();
        // Packing contentTable and then the dialog sizes the window to whichever rows were added.
        contentTable.pack();
        pack();
        layout();
    }

    // Shows the label text followed by a countdown to cooldownEnd
    public void showCountdown(String labelText, long cooldownEnd, boolean displayInstant) {
        contentTable.clearChildren();
        contentTable.add(cooldownLabel).width(150f).center().expandX().fillX().row();
        if (displayInstant) {
            contentTable.add(instantAdButton).padTop(2).padBottom(2).row();
        }
        contentTable.add(okButton).center().expandX();
        contentTable.pack();
        // Setting cooldownEnd arms act, whose next frame replaces the zero placeholder with the
        // real remaining time.
        this.cooldownEnd = cooldownEnd;
        countdownPrefix = labelText;
        cooldownLabel.setText(countdownPrefix + "00:00:00");
        pack();
        layout();
    }

    public void showInstantSpellCast(String bodyText, long cooldownEnd, RewardAdHandler.RewardType spellAdType) {
        // Both fields are stored before showCountdown, so the instant button's click sees the new
        // reward type and message.
        instantSpellAd = spellAdType;
        instantAdLabel.setText("Cast spell now!");
        instantAdFailMessage = "Cannot display ad for instant spell cast : (\nPlease try again later.";
        showCountdown(bodyText, cooldownEnd, true);
    }
}
