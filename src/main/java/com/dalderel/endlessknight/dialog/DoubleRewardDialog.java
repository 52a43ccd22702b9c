/*
 * Modal post-battle summary listing the gold reward, XP and DPS. Its close button hides the
 * encounter popup, and another button offers doubled gold through a rewarded ad. updateRewards
 * fills in all values, shows the ad button when an ad is ready, and repacks the content table and
 * the dialog so their sizes follow the new text. Pressing the ad button logs an analytics event,
 * asks the reward ad handler for a DOUBLE_REWARD ad, and hides the button whether or not the ad
 * could be shown.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.platformInterface.RewardAdHandler;
import com.dalderel.endlessknight.ui.AdGoldCostLabel;
import com.dalderel.endlessknight.ui.BaseDialog;
import com.dalderel.endlessknight.ui.IconButton;
import com.dalderel.endlessknight.ui.WrapLabel;

public class DoubleRewardDialog extends BaseDialog {

    private final GameStage game;

    /**
     * Gold reward line; updateRewards sets it to the same amount as the ad button's label.
     */
    private final AdGoldCostLabel rewardValue;
    private final WrapLabel dpsValue;
    private final WrapLabel xpValue;
    private final Table contentTable;

    private final AdGoldCostLabel doubleRewardValue;


    /**
     * Hidden after one press; updateRewards shows it again only when an ad is ready.
     */
    private IconButton doubleRewardButton;

    public DoubleRewardDialog(final GameStage game,
                              final PopupPanel popup) {
        super("", game
                .getGame().getSkin(), "press-play");
        this.game = game;
        setMovable(false);
        setModal(true);

        Button closeButton =
                new TextButton("X", game.getGame().getSkin(), "red");
        closeButton
                .addListener(new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        popup.hideEncounter();
                        game.getGame().getSoundManager()
                                .playSound(SoundManager.SoundType.MENU_PRESS, false,
                                        0);
                    }
                });

        getTitleTable().add(closeButton).right().expandX()
                .height(15);

        contentTable = new Table();

        // Each row has two columns, a caption on the left and its value on the right, and row()
        // ends the row.
        contentTable.add(new WrapLabel("reward", game.getGame().getSkin(), "visitor")).left().padRight(3);
        rewardValue = new AdGoldCostLabel(game);
        contentTable.add(rewardValue).right();

        contentTable.row();

        contentTable.add(new WrapLabel("xp", game.getGame().getSkin(), "visitor")).left().padRight(3);
        xpValue = new WrapLabel(game.getGame().getSkin(), "silkscreen");
        contentTable.add(xpValue).right();

        contentTable.row();

        contentTable.add(new WrapLabel("dps", game.getGame().getSkin(), "visitor")).left().padRight(3);
        dpsValue = new WrapLabel(game.getGame().getSkin(), "silkscreen");
        contentTable.add(dpsValue).right();

        contentTable.row();

        doubleRewardButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas",
                TextureAtlas.class)
                .findRegion("button_ad"), game.getGame()
                .getSkin(), "green");

        // Button content after the icon: a dimmed '2X reward +' caption followed by the gold
        // amount.
        Label doubleLabel = new Label("2X reward +", game.getGame().getSkin(), "visitor");
        doubleLabel.setColor(1,1,1,0.7f);
        doubleRewardButton.add(doubleLabel).padLeft(2).padRight(2).padTop(1).padBottom(1).left();

        doubleRewardValue = new AdGoldCostLabel(game);
        doubleRewardButton.add(doubleRewardValue).padRight(2).right();

        // pack must run before the star's offset is set, so the button's width and height are
        // known; the star then appears anywhere over the button area.
        doubleRewardButton.pack();

        FloatingStar star =
                new FloatingStar(game.getGame());
        star.setOffset(doubleRewardButton.getWidth(),
                doubleRewardButton.getHeight());
        doubleRewardButton.addActor(star);

        doubleRewardButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.getGame().getAnalytics().logEvent(
                        "doublereward");

                // showRewardAd returns false when no ad could be shown, and only that case shows
                // the retry message.
                if (!game.getGame().getRewardAdHandler().showRewardAd(RewardAdHandler.RewardType.DOUBLE_REWARD)) {
                    popup.showMessage("Cannot display ad for double reward : (\nPlease try again later.");
                }

                // The button is hidden in both outcomes. Content, dialog and layout are then
                // repacked so the dialog shrinks around the remaining rows.
                doubleRewardButton.setVisible(false);
                contentTable.pack();
                pack();
                layout();
            }
        });

        contentTable.add(doubleRewardButton).colspan(2).padTop(2);

        add(contentTable);
    }
    /**
     * doubleRewardValue shows battleGold, the extra gold that doubling adds. If no ad is ready,
     * the button keeps whatever visibility it already had.
     */
    public void updateRewards(long battleGold, long battleXP, double dps) {
        if (game.getGame().getAds().isRewardAdReady()) {
            doubleRewardButton.setVisible(true);
        }

        doubleRewardValue.setAmount(
                battleGold);
        doubleRewardValue.pack();

        rewardValue.setAmount(battleGold);
        rewardValue.pack();
        xpValue.setText(String.valueOf(battleXP));
        // DPS is shown with two decimals through TextFormat, while XP is shown as a plain decimal
        // number.
        dpsValue.setText(TextFormat.formatTwoDecimals(dps));
        contentTable.pack();
        pack();
        layout();
    }
}
