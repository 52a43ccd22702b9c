/*
 * Groups the passing overlays of an encounter: the monster-name and level-up flashes, a bar that
 * fills as the next encounter nears, three bobbing hand prompts with captions, and a share button.
 * Each element is built once in the constructor. A show method attaches it with addActor, and a
 * hide method or a closing removeActor action detaches it, so showing it again reuses the same
 * actor. Positions come from the GameStage's width and height at call time, so resize must run
 * after the stage changes size. The flashes alternate between two shared colors: red with alpha 0
 * and opaque red.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Base64Coder;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.platformInterface.PlayGamesInterface;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.Util;

public class EncounterActors extends Group {
    private final GameStage gameStage;

    private final PixelPerfectLabel monsterNameLabel;
    private final PixelPerfectLabel levelUpLabel;

    /**
     * Red at alpha 0, so fading to it hides a label without changing its tint.
     */
    private final Color transparentColor;
    private final Color redColor;

    private final Image encounterIncomingBarBackground;
    private final Image encounterIncomingBar;
    private final PixelPerfectLabel nextEncounterLabel;

    private final PixelPerfectImage handLeft;
    private final PixelPerfectLabel leftLabel;
    private final PixelPerfectImage handCenter;
    private final PixelPerfectLabel centerLabel;
    private final PixelPerfectImage handRight;
    private final PixelPerfectLabel rightLabel;

    private final SetMonsterNameAction setMonsterNameAction;
    private final ImageButtonWithBackground shareOnFacebookButton;

    public boolean isShowingTapAttack = false;

    public EncounterActors(GameStage gameStage) {
        this.gameStage = gameStage;

        monsterNameLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "monster-name");
        monsterNameLabel.setAlignment(Align.center);

        levelUpLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "monster-name");
        levelUpLabel.setText("Level up!");
        levelUpLabel.setAlignment(Align.center);

        transparentColor = new Color(1, 0, 0, 0);
        redColor = new Color(1, 0, 0, 1);

        // A border that stretches by 1 pixel, so the background can be sized to 122 by 4 without
        // distortion and the 120 by 2 fill fits exactly inside it at offset 1,1.
        NinePatch patch = new NinePatch(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-border"), 1, 1, 1, 1);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);

        encounterIncomingBarBackground = new PixelPerfectImage(drawable);
        encounterIncomingBarBackground.setSize(122, 4);

        encounterIncomingBar = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-bar"));
        encounterIncomingBar.setSize(120, 2);

        nextEncounterLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "press-play");
        nextEncounterLabel.setAlignment(Align.center);

        handLeft = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hand"));
        // Each hand bobs forever between y 15 and y 14, 0.8 seconds each way. The moveTo targets
        // are absolute, so x is fixed from the stage width known now, and resize must rebuild
        // these actions.
        handLeft.addAction(Actions.forever(Actions.sequence(Actions.moveTo(gameStage.getWidth() * 0.25f - handLeft.getWidth() / 2, 15, 0.8f), Actions.moveTo(gameStage.getWidth() * 0.25f - handLeft.getWidth() / 2, 14, 0.8f))));
        leftLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        leftLabel.setAlignment(Align.center);
        leftLabel.setWidth(50);
        handCenter = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hand"));
        handCenter.addAction(Actions.forever(Actions.sequence(Actions.moveTo(gameStage.getWidth() * 0.5f - handCenter.getWidth() / 2, 15, 0.8f), Actions.moveTo(gameStage.getWidth() * 0.5f - handCenter.getWidth() / 2, 14, 0.8f))));
        centerLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        centerLabel.setAlignment(Align.center);
        centerLabel.setWidth(50);
        handRight = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hand"));
        handRight.addAction(Actions.forever(Actions.sequence(Actions.moveTo(gameStage.getWidth() * 0.75f - handRight.getWidth() / 2, 15, 0.8f), Actions.moveTo(gameStage.getWidth() * 0.75f - handRight.getWidth() / 2, 14, 0.8f))));
        rightLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        rightLabel.setAlignment(Align.center);
        rightLabel.setWidth(50);

        setMonsterNameAction = new SetMonsterNameAction();

        shareOnFacebookButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_facebook"), gameStage.getGame().getSkin());
        Label label = new Label("Share on Facebook", gameStage.getGame().getSkin(), "visitor");
        label.setColor(1, 1, 1, 0.7f);
        shareOnFacebookButton.add(label).padLeft(2).padRight(2);
        // Packing sizes the button to its content now, so showShareOnFacebookButton can center it
        // by that size.
        shareOnFacebookButton.pack();
        shareOnFacebookButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Serializes the save state, the knight's stats and the current encounter to JSON.
                // It Base64-encodes each one, passes the three strings to the game's share
                // interface and logs the share under "victory".
                gameStage.getGame().getFacebookInterface().shareOnFacebook(Base64Coder.encodeString(Util.convertSaveStateToJsonPayload(gameStage.getSaveState())), Base64Coder.encodeString(Util.convertKnightStatsToJsonPayload(gameStage.getKnight().getStats())), Base64Coder.encodeString(Util.convertEnemyEncounterToJsonPayload(gameStage.getEncounter())));
                gameStage.getGame().getAnalyticsInterface().logShare("victory", "", "facebook");
                event.handle();
            }
        });
    }

    /**
     * Centers the hand at 28% of the stage width by offsetting it half its own width, with the
     * caption centered at y 8 below it. A repeat call moves and retexts the same actors, so only
     * one copy is ever attached.
     */
    public void showLeftHand(String text) {
        // Moves this group to index 1 in its parent's child order, which decides which siblings
        // draw over it. Each show method does this before attaching anything.
        setZIndex(1);
        handLeft.setPosition(gameStage.getWidth() * 0.28f - handLeft.getWidth() / 2, 15);
        leftLabel.setPosition(gameStage.getWidth() * 0.28f, 8, Align.center);
        leftLabel.setText(text);
        addActor(handLeft);
        addActor(leftLabel);
    }

    public void showCenterHand(String text) {
        setZIndex(1);
        handCenter.setPosition(gameStage.getWidth() * 0.5f - handCenter.getWidth() / 2, 15);
        centerLabel.setPosition(gameStage.getWidth() * 0.5f, 8, Align.center);
        centerLabel.setText(text);
        addActor(handCenter);
        addActor(centerLabel);
    }

    public void showRightHand(String text) {
        setZIndex(1);
        handRight.setPosition(gameStage.getWidth() * 0.72f - handRight.getWidth() / 2, 15);
        rightLabel.setPosition(gameStage.getWidth() * 0.72f, 8, Align.center);
        rightLabel.setText(text);
        addActor(handRight);
        addActor(rightLabel);
    }

    /**
     * Detaches all six hand actors. Removing an actor that has no parent does nothing, so this
     * works whichever hands are shown.
     */
    public void hideHands() {
        handLeft.remove();
        handCenter.remove();
        handRight.remove();
        leftLabel.remove();
        centerLabel.remove();
        rightLabel.remove();
    }

    /**
     * Recomputes stage-relative positions after a size change. Without rebuilding the hand loops,
     * they would keep moving back to the old absolute x. With a width of 200, the left hand's
     * target becomes 56 minus half its width.
     */
    public void resize() {
        handLeft.clearActions();
        handLeft.addAction(Actions.forever(Actions.sequence(Actions.moveTo(gameStage.getWidth() * 0.28f - handLeft.getWidth() / 2, 15, 0.8f), Actions.moveTo(gameStage.getWidth() * 0.28f - handLeft.getWidth() / 2, 14, 0.8f))));
        handCenter.clearActions();
        handCenter.addAction(Actions.forever(Actions.sequence(Actions.moveTo(gameStage.getWidth() * 0.5f - handCenter.getWidth() / 2, 15, 0.8f), Actions.moveTo(gameStage.getWidth() * 0.5f - handCenter.getWidth() / 2, 14, 0.8f))));
        handRight.clearActions();
        handRight.addAction(Actions.forever(Actions.sequence(Actions.moveTo(gameStage.getWidth() * 0.72f - handRight.getWidth() / 2, 15, 0.8f), Actions.moveTo(gameStage.getWidth() * 0.72f - handRight.getWidth() / 2, 14, 0.8f))));

        encounterIncomingBarBackground.setPosition(gameStage.getWidth() / 2 - encounterIncomingBarBackground.getWidth() / 2, gameStage.getHeight() * 0.55f);
        encounterIncomingBar.setPosition(encounterIncomingBarBackground.getX() + 1, encounterIncomingBarBackground.getY() + 1);
        nextEncounterLabel.setY(encounterIncomingBarBackground.getY() + 10);
    }

    /**
     * Clears leftover fades so an earlier fade cannot run over the new one. It then sets all three
     * bar actors transparent, fades them in over one second and resets the fill to its full 120
     * width.
     */
    public void showEncounterIncomingBar() {
        setZIndex(1);

        encounterIncomingBarBackground.clearActions();
        encounterIncomingBar.clearActions();
        nextEncounterLabel.clearActions();

        encounterIncomingBarBackground.setColor(1, 1, 1, 0);
        encounterIncomingBarBackground.setPosition(gameStage.getWidth() / 2 - encounterIncomingBarBackground.getWidth() / 2, gameStage.getHeight() * 0.55f);
        encounterIncomingBarBackground.addAction(Actions.fadeIn(1));

        encounterIncomingBar.setColor(1, 1, 1, 0);
        encounterIncomingBar.setPosition(encounterIncomingBarBackground.getX() + 1, encounterIncomingBarBackground.getY() + 1);
        encounterIncomingBar.addAction(Actions.fadeIn(1));
        encounterIncomingBar.setWidth(120);

        nextEncounterLabel.setWidth(gameStage.getWidth());
        nextEncounterLabel.setY(encounterIncomingBarBackground.getY() + 10);
        nextEncounterLabel.setColor(1, 1, 1, 0);
        nextEncounterLabel.addAction(Actions.fadeIn(1));

        addActor(encounterIncomingBarBackground);
        addActor(encounterIncomingBar);
        addActor(nextEncounterLabel);
    }

    public void updateEncounterIncomingBar(long progress, long max) {
        // Scales progress onto the 120-unit inner width and rounds up, so any progress above zero
        // shows: 30 of 90 gives 40, and 1 of 1000 gives 0.12, then 1.
        encounterIncomingBar.setWidth((int) Math.ceil((double) progress / (double) max * 120));
    }

    public void hideEncounterIncomingBar() {
        encounterIncomingBarBackground.remove();
        encounterIncomingBar.remove();
        nextEncounterLabel.remove();
    }

    /**
     * For a boss, "BOSS" flashes first: seven 0.1-second steps, a 0.4-second hold and a 0.5-second
     * fade, 1.6 seconds in all. Only then does setMonsterNameAction put in the name. For other
     * monsters, that action runs on the label's next act.
     */
    public void animateMonsterName(Encounter encounter) {
        setZIndex(1);

        monsterNameLabel.setWrap(true);
        monsterNameLabel.setWidth(gameStage.getWidth() - 20);
        monsterNameLabel.setPosition(10, gameStage.getHeight() * 0.68f);

        monsterNameLabel.setColor(transparentColor);

        // The single shared action reads this field when it runs, so the field must be set before
        // the action is queued. A second call during a boss flash changes the name it will show.
        setMonsterNameAction.monsterName = encounter.monsterName;

        if (encounter.bossLevel) {
            monsterNameLabel.setText("BOSS");

            monsterNameLabel.addAction(Actions.sequence(
                    Actions.color(redColor, 0.1f),
                    Actions.color(transparentColor, 0.1f),
                    Actions.color(redColor, 0.1f),
                    Actions.color(transparentColor, 0.1f),
                    Actions.color(redColor, 0.1f),
                    Actions.color(transparentColor, 0.1f),
                    Actions.color(redColor, 0.1f),
                    Actions.delay(0.4f),
                    Actions.color(transparentColor, 0.5f),
                    setMonsterNameAction)
            );
        } else {
            monsterNameLabel.addAction(setMonsterNameAction);
        }

        addActor(monsterNameLabel);
    }

    public boolean hasEncounterIncomingBar() {
        // The three bar actors are attached and removed together, so the fill having a parent
        // means the bar is showing.
        return encounterIncomingBar.hasParent();
    }

    public void setEncounterIncomingBarText(String text) {
        nextEncounterLabel.setText(text);
    }

    /**
     * A one-shot action reused for every name: act sets the text, queues the name's flash and
     * returns true, so it finishes at once.
     */
    private class SetMonsterNameAction extends Action {
        String monsterName;

        @Override
        public boolean act(float delta) {
            monsterNameLabel.setText(monsterName);

            // Runs 0.7 seconds of flashes, a one-second hold and a 0.5-second fade, then
            // removeActor detaches the label until the next call.
            monsterNameLabel.addAction(Actions.sequence(
                    Actions.color(redColor, 0.1f),
                    Actions.color(transparentColor, 0.1f),
                    Actions.color(redColor, 0.1f),
                    Actions.color(transparentColor, 0.1f),
                    Actions.color(redColor, 0.1f),
                    Actions.color(transparentColor, 0.1f),
                    Actions.color(redColor, 0.1f),
                    Actions.delay(1f),
                    Actions.color(transparentColor, 0.5f),
                    Actions.removeActor())
            );

            return true;
        }
    }

    public void showLevelUp(String text) {
        // Clearing first makes a repeat call restart the flash rather than run two sequences on
        // one color. With the one-second delay, the banner lasts 3.2 seconds, and null text shows
        // "Level up!".
        levelUpLabel.clearActions();

        levelUpLabel.setText(text == null ? "Level up!" : text);
        levelUpLabel.setWidth(gameStage.getWidth() - 20);
        levelUpLabel.setPosition(10, gameStage.getHeight() * 0.75f);

        levelUpLabel.setColor(transparentColor);

        levelUpLabel.addAction(Actions.delay(1, Actions.sequence(
                Actions.color(redColor, 0.1f),
                Actions.color(transparentColor, 0.1f),
                Actions.color(redColor, 0.1f),
                Actions.color(transparentColor, 0.1f),
                Actions.color(redColor, 0.1f),
                Actions.color(transparentColor, 0.1f),
                Actions.color(redColor, 0.1f),
                Actions.delay(1f),
                Actions.color(transparentColor, 0.5f),
                Actions.removeActor()))
        );

        addActor(levelUpLabel);
    }

    /**
     * Each call unlocks one achievement and increments another by one, then shows "Dungeon level
     * N" through showLevelUp.
     */
    public void showNextDungeonLevelLabel(Encounter encounter) {
        gameStage.getGame().getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.DUNGEON_LEVEL_2);
        gameStage.getGame().getPlayGamesInterface().incrementAchievement(PlayGamesInterface.Achievement.DUNGEON_LEVEL_5, 1);

        showLevelUp("Dungeon level " + encounter.dungeonLevel);
    }

    public void showShareOnFacebookButton() {
        shareOnFacebookButton.setColor(1, 1, 1, 0);
        addActor(shareOnFacebookButton);
        shareOnFacebookButton.setPosition(gameStage.getWidth() / 2, gameStage.getHeight() * 0.55f, Align.center);
        // Waits one second, then fades in over 0.5 seconds from the alpha 0 set above.
        shareOnFacebookButton.addAction(Actions.delay(1f, Actions.fadeIn(0.5f)));
    }

    public void hideShareOnFacebookButton() {
        shareOnFacebookButton.remove();
    }
}
