/*
 * Shows the end-of-encounter reward chest. setEncounter must run first: it computes the gold, XP
 * and points rewards and picks either the chest animation or a trophy image. openChest then plays
 * a chain of scene2d actions that ends in finishAction, which saves the game, and removeActor then
 * detaches this actor. The actor and its animations are reused across encounters, so setEncounter
 * resets the state it relies on.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.audio.SoundType;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.Encounter;

public class ChestActor extends PixelSnapGroup {

	private final GameStage game;

	/**
	 * A single-frame animation (chest region 1 with a one-second frame) shown while the chest is
	 * closed; idleAnimation cycles regions 1 to 4 after opening.
	 */
	private final AnimationActor openingAnimation;
	private final AnimationActor idleAnimation;
	private final AnimatedActor animationActor;

	private long goldReward;

	private final Action rewardCardsAction;
	private final Action finishAction;

	private final Image trophyImage;

	public boolean hasTrophy = false;

	private long xpReward;

	private long pointsReward;

	public long getGoldReward() {
		return this.goldReward;
	}

	public long getPointsReward() {
		return this.pointsReward;
	}

	public long getXpReward() {
		return this.xpReward;
	}

	public ChestActor(final GameStage game) {
		super();

		this.game = game;

		setPosition(118, 30);

		Array chestOpeningFrames = new Array<TextureRegion>() {
			{
				add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("chest", 1));
			}
		};
		Animation chestOpening = new Animation<TextureRegion>(1 , chestOpeningFrames);
		this.openingAnimation = new AnimationActor(chestOpening);

		Array chestAnimationFrames = new Array<TextureRegion>();
		for (int i = 1; i <= 4; i++) {
			chestAnimationFrames.add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("chest", i));
		}
		Animation chestIdle = new Animation<TextureRegion>(0.08F, chestAnimationFrames);
		this.idleAnimation = new AnimationActor(chestIdle);

		this.animationActor = new AnimatedActor(openingAnimation);

		// Grants reward cards only on boss levels and returns true at once, so the sequence moves
		// on in the same frame.
		this.rewardCardsAction = new Action() {

			@Override
			public boolean act(float delta) {


				if (game.getCurrentEncounter().bossLevel) {
					game.grantRewardCards(true);
				}

				return true;
			}

		};

		// Runs after the fade-out, so the next encounter starts or the reward screen opens only
		// once the chest is gone; saving comes last so it captures the changes above.
		this.finishAction = new Action() {

			@Override
			public boolean act(float delta) {

				if (game.getCurrentEncounter().bossLevel) {
					game.rewardScreenOpen = true;
				} else {
					game.getTopBar().remove();
					game.startNextEncounter();
				}

				game.showBossChoices(true);
				if (game.getCurrentEncounter() != null) {
					game.getCurrentEncounter().currentState = 70;
				}
				game.maybeShowInterstitial();
				game.saveGame();
				return true;
			}

		};

		this.trophyImage = new Image();
	}

	public void openChest() {

		game.getGame().getSoundManager().playSound(SoundType.CHEST, false, 0.66f);

		if (! GameContext.hideTopBar) {
			game.showActor(game.getTopBar());
		}

		// The trophy path skips the idle animation and rewardCardsAction, because the trophy
		// image has already replaced the chest.
		if (hasTrophy) {
			game.awardTrophy();

			addAction(Actions.sequence(Actions.fadeOut(0.1f), finishAction, Actions.removeActor()));
			
		} else {
			idleAnimation.reset();
			animationActor.setAnimation(idleAnimation);

			// One second of idle animation, then reward cards, a 0.5 s fade and another second, so
			// finishAction runs about 2.5 s after opening.
			addAction(Actions.sequence(Actions.delay(1f), rewardCardsAction, Actions.fadeOut(0.5f),
					Actions.delay(1f), finishAction, Actions.removeActor()));
			
		}

	}

	public void setEncounter(Encounter encounter) {

		// Clears a trophy left from a previous encounter, where it replaced the chest animation.
		this.trophyImage.remove();
		addActor(animationActor);

		// Luck adds 0.5% of the base gold per point, rounded up: base 100 with luck 30 gives 100 +
		// ceil(15) = 115.
		goldReward = (long)(encounter.goldReward + Math.ceil(game.getKnight().getTotalLuck() * encounter.goldReward * 0.005f));
		// An equipped amulet and ring each add base × boost × level² × 0.5%. For base 200 and an
		// amulet with boost 2 at level 3 that is 200 × 0.09 = 18, giving 218. The long cast drops
		// any fraction.
		xpReward = (long)(encounter.xpReward + (game.getSaveState().amuletOn != null ? encounter.xpReward * (game.getSaveState().amuletOn.definition.experienceBoost * (int) Math.pow(game.getSaveState().amuletOn.itemLevel, 2) * 0.005f) : 0) + (game.getSaveState().ringOn != null ? encounter.xpReward * (game.getSaveState().ringOn.definition.experienceBoost * (int)Math.pow(game.getSaveState().ringOn.itemLevel, 2) * 0.005f) : 0));
		pointsReward = encounter.pointsReward;

		openingAnimation.reset();
		animationActor.setAnimation(openingAnimation);

		hasTrophy = false;
		// A trophy replaces the chest on boss levels once encounterNumber reaches
		// encountersToTrophy, up to six trophies; the atlas index is owned + 1, so regions 1 to 6
		// are used in turn.
		if (encounter.bossLevel && game.getSaveState().encountersToTrophy <= game.getSaveState().encounterNumber && game.getSaveState().amountOfTrophiesOwned < 6) {

			animationActor.remove();

			TextureRegion region = game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", game.getSaveState().amountOfTrophiesOwned + 1);
			trophyImage.setDrawable(new TextureRegionDrawable(region));
			trophyImage.setSize(region.getRegionWidth(), region.getRegionHeight());
			addActor(trophyImage);

			hasTrophy = true;

			if (game.getSaveState().amountOfTrophiesOwned == 5) {
				game.getSaveState().gameCrashOn6trophy = true;
			}
		}

		setColor(1, 1, 1, 0f);
		act(0.0001f);
		addAction(Actions.fadeIn(0.5f));
	}

}
