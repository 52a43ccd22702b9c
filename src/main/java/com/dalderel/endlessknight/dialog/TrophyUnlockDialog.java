/*
 * Modal announcement of a newly unlocked trophy. showTrophy rebuilds the dialog body on each call:
 * the trophy image from the atlas, a message naming the trophy, and an OK button that hands
 * closing back to popupPanel.hideNewTrophy. Trophy numbers index directly into trophyNames and the
 * atlas region, so valid values run from 1 to 6, and 6 gets the closing message.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.gameplay.PopupPanel;
import com.dalderel.endlessknight.ui.BaseDialog;

public class TrophyUnlockDialog extends BaseDialog {
    /**
     * Entries 1 to 6 match the "trophy" atlas region indexes that showTrophy loads.
     */
    private static final String[] trophyNames = new String[] {
            "", // Index 0 is unused; trophies are numbered from 1
            "Stone Block Trophy",
            "Time Sucker Trophy",
            "Dead Inside Trophy",
            "Really Angry Trophy",
            "Hardcore Tapper Trophy",
            "Broken Game Trophy",

    };
    private final GameStage game;
    private final TextButton okButton;
    private final Label messageLabel;

    public TrophyUnlockDialog(final GameStage game, final PopupPanel popupPanel) {
        super("New Trophy!", game.getGame().getSkin(), "press-play");
        this.game = game;
        setMovable(false);
        setModal(true);
        // Created once and added again on each showTrophy, so its wrap and alignment settings
        // persist.
        messageLabel = new Label("", game.getGame().getSkin(), "visitor");
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        okButton = new TextButton("OK", this.game.getGame().getSkin(), "green");
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupPanel.hideNewTrophy();
                game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_PRESS, false, 0);
            }
        });
    }

    public void showTrophy(int trophyIndex) {
        // Clears the whole dialog body, removing the previous image, label and button before they
        // are added again.
        clearChildren();
        add(new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", trophyIndex))).center().expandX().row();
        // Indexes 1 to 5 get the standard message; 6, the last name in the table, gets the final
        // one.
        if (trophyIndex < 6) {
            messageLabel.setText("You found a "+trophyNames[trophyIndex]+"!\nIt doesn't give you any additional stats, but you have something to brag about.\nSee if you can find more trophies.");
        } else {
            messageLabel.setText("Those numbers crashed your game, congratulations. Have a "+trophyNames[trophyIndex]+"!\nThat's the last one, enjoy your Endless Knight now.\nThanks for playing!");
        }
        // The fixed width of 190 gives the wrapped text a width to break against.
        add(messageLabel).padTop(3).padBottom(3).width(190f).center().expandX().fillX().row();
        add(okButton).center().expandX();
    }
}
