/*
 * A reward chest at (118, 30) that is shown after an encounter and opened to end it. setupRewards
 * must come first: it computes the gold and points rewards, shows either the closed chest or, on
 * qualifying boss encounters, the next trophy, and fades the group in. openChest plays the chest
 * sound and runs a timed sequence ending in finishedAnimatingRewardsAction. That action readies
 * the stage for the next encounter, checks for an interstitial and saves the game, and then the
 * chest is removed.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.SoundManager;

public class Chest extends PixelPerfectGroup {
    private long goldReward;
    private long pointsReward;
    public boolean isTrophy = false;

    private final GameStage gameStage;
    private final AnimationDrawable staticDrawable;
    private final AnimationDrawable openDrawable;
    private final AnimatedActor chestActor;
    private final Action giveCardsIfLevelUp;
    private final Action finishedAnimatingRewardsAction;
    private final Image trophyImage;

    public Chest(final GameStage gameStage) {
        super();
        this.gameStage = gameStage;
        setPosition(118, 30);

        // A one-frame animation of region s 177, which is the first opening frame, so the closed
        // chest matches the start of the opening.
        Array<TextureRegion> staticFrame = new Array<TextureRegion>() {{
            add(gameStage.getGame().getAssetManager()
                    .get("gfx/stage.atlas", TextureAtlas.class)
                    .findRegion("s", 177));
        }};

        Animation<TextureRegion> staticAnim = new Animation<TextureRegion>(1, staticFrame);
        staticDrawable = new AnimationDrawable(staticAnim);

        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 177; i <= 182; i++) {
            frames.add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class)
                    .findRegion("s", i));
        }
        // Regions s 177 to 182 at 0.08 s each open in 0.48 s, and the default NORMAL mode leaves
        // the chest on its last, open frame.
        Animation<TextureRegion> anim = new Animation<TextureRegion>(0.08f, frames);
        openDrawable = new AnimationDrawable(anim);
        chestActor = new AnimatedActor(staticDrawable);

        // Returns true at once so the sequence moves on; cards are given only on boss encounters.
        giveCardsIfLevelUp = new Action() {
            @Override
            public boolean act(float delta) {
                if (gameStage.getEncounter().bossLevel) {
                    gameStage.giveCardsForAmuletOrRing(true);
                }

                return true;
            }
        };

        finishedAnimatingRewardsAction = new Action() {
            @Override
            public boolean act(float delta) {
                gameStage.readyForNextEncounter();
                if (gameStage.getEncounter() != null) {
                    gameStage.getEncounter().currentState = GameStage.GAME_STATE_READY_FOR_NEXT_ENCOUNTER;
                }
                gameStage.checkInterstitial();
                gameStage.saveGame();

                return true;
            }
        };

        trophyImage = new Image();
    }

    public void setupRewards(Encounter encounter) {
        // The previous trophy is removed and the chest re-added on every call, because the trophy
        // branch below takes the chest off the group.
        trophyImage.remove();

        addActor(chestActor);

        // Luck adds half a percent of the base gold per luck point, rounded up: 100 gold with luck
        // 10 gives 100 + ceil(5) = 105.
        goldReward = (long)(encounter.goldReward
                + Math.ceil(0.005f * (encounter.goldReward * gameStage.getKnight().getCalculatedLuck())));
        pointsReward = encounter.pointsReward;

        staticDrawable.reset();
        chestActor.setDrawable(staticDrawable);
        isTrophy = false;

        // A trophy replaces the chest on a boss encounter once the saved trophy target is reached,
        // but only while fewer than 6 trophies are owned.
        if (encounter.bossLevel
                && gameStage.getSaveState().encountersToTrophy <= gameStage.getEncounter().encounterNumber
                && gameStage.getSaveState().amountOfTrophiesOwned < 6) {

            chestActor.remove();
            TextureAtlas.AtlasRegion reg = gameStage.getGame().getAssetManager()
                    .get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", gameStage.getSaveState().amountOfTrophiesOwned + 1);

            trophyImage.setDrawable(new TextureRegionDrawable(reg));
            trophyImage.setSize(reg.getRegionWidth(), reg.getRegionHeight());
            addActor(trophyImage);
            isTrophy = true;

            if (gameStage.getSaveState().amountOfTrophiesOwned == 5) {
                gameStage.getSaveState().gameCrashOn6trophy = true;
            }
        }

        setColor(1,1,1,0);
        act(0.0001f);
        addAction(Actions.fadeIn(0.5f));
    }

    public void openChest() {
        gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.CHEST);

        // The trophy path skips the opening and finishes after a 0.1 s fade. The chest path waits
        // 1 s for the 0.48 s opening, fades for 0.5 s and waits another second.
        if (isTrophy) {
            gameStage.addTrophyToCollection();
            addAction(Actions.sequence(
                    Actions.fadeOut(0.1f), finishedAnimatingRewardsAction, Actions.removeActor()
            ));
        } else {
            openDrawable.reset();
            chestActor.setDrawable(openDrawable);

            addAction(Actions.sequence(
                    Actions.delay(1),
                    giveCardsIfLevelUp,
                    Actions.fadeOut(0.5f),
                    Actions.delay(1),
                    finishedAnimatingRewardsAction, Actions.removeActor()
            ));
        }
    }

    public long getGoldReward() {
        return goldReward;
    }

    public long getPointsReward() {
        return pointsReward;
    }

    public void setGoldRewardFromLuck(long extraLuck) {
        // Adds a random amount from 0 to extraLuck inclusive to the current reward. setupRewards
        // overwrites goldReward, so this must be called after it.
        goldReward += MathUtils.random(0L, extraLuck);
    }

    public void setGoldReward(long goldReward){
        this.goldReward = goldReward;
    }
}
