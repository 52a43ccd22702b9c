/*
 * Runs the battle screen's overlay as a scene2d group. The constructor builds every actor once: an
 * HP bar with its border and prompt, three bobbing hand markers with labels, flashing red notice
 * text, victory and level-up images, and two reward-ad buttons. The show and hide methods only add
 * or remove those actors, so having a parent is the shown state that the other methods test. The
 * act override keeps the heal-ad button in line with health and the ads setting on every frame,
 * and relayout moves everything to the current screen size.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dalderel.endlessknight.dialog.FloatingStar;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.platformInterface.GameServices;
import com.dalderel.endlessknight.platformInterface.RewardAdHandler;

public class BattleOverlay extends Group {
	
	private final GameStage game;
	private final WrapLabel monsterName;
	private final WrapLabel levelUpLabel;
	private final AtlasSprite hpBar;
	private final WrapLabel pressPlayLabel;
	private final AtlasSprite leftHand;
	private final WrapLabel leftVisitorLabel;
	private final AtlasSprite middleHand;
	private final WrapLabel middleVisitorLabel;
	private final AtlasSprite rightHand;
	private final WrapLabel rightVisitorLabel;
	private final WrapLabel silkscreenLabel;
	private final AtlasSprite hpBorder;
	private final Color clearRed;
	private final Color solidRed;
	/**
	 * A single action instance, appended as the last step of every flash sequence that
	 * showLevelUpText builds.
	 */
	private final Action levelUpAction;
	// Texts waiting until the level-up label currently shown is done
	private Array<String> pendingMessages = new Array<String>();
	private final Image levelUpImage;
	private final Image victoryImage;
	private final IconButton respawnAdButton;
	private final IconButton battleNowAdButton;

	public BattleOverlay(final GameStage game) {
		this.game = game;
		
		monsterName = new WrapLabel(game.getGame().getSkin(), "monster-name");
		monsterName.setAlignment(Align.center);
		
		levelUpLabel = new WrapLabel(game.getGame().getSkin(), "monster-name");
		levelUpLabel.setText("Level up!");
		levelUpLabel.setAlignment(Align.center);
		clearRed = new Color(1f, 0f, 0f, 0f);
		solidRed = new Color(1f, 0f, 0f, 1f);

		// The 1-pixel stretch borders keep the border's edges crisp when it is sized to 122x4, so
		// the 120x2 bar placed 1 pixel inside it is framed exactly: 122 - 2 = 120 and 4 - 2 = 2.
		NinePatch hpBorderPatch = new NinePatch(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-border"), 1, 1, 1, 1);
		NinePatchDrawable hpBorderDrawable = new NinePatchDrawable(hpBorderPatch);
		hpBorder = new AtlasSprite(hpBorderDrawable);
		hpBorder.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.63f, Align.bottom);
		hpBorder.setSize(122, 4);
		
		hpBar = new AtlasSprite(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hp-bar"));
		// Places the bar 1 pixel in from the border's corner on both axes.
		hpBar.setPosition(hpBorder.getX() + 1, hpBorder.getY() + 1);
		hpBar.setSize(120, 2);
		
		pressPlayLabel = new WrapLabel(game.getGame().getSkin(), "press-play");
		pressPlayLabel.setPosition(game.getScreenWidth() / 2f, hpBorder.getY() + 10, Align.bottom);
		pressPlayLabel.setAlignment(Align.center);
		
		leftHand = new AtlasSprite(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hand"));
		// Moves the hand forever between y=15 and y=14, 0.8 s each way, centred at 25% of the
		// screen width. relayout replaces this with a 28% column.
		leftHand.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(game.getScreenWidth() * 0.25f - leftHand.getWidth() / 2, 15, 0.8f),
				Actions.moveTo(game.getScreenWidth() * 0.25f - leftHand.getWidth() / 2, 14, 0.8f))));
		
		leftVisitorLabel = new WrapLabel(game.getGame().getSkin(), "visitor");
		leftVisitorLabel.setAlignment(Align.center);
		leftVisitorLabel.setWidth(50);
		
		middleHand = new AtlasSprite(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hand"));
		middleHand.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(game.getScreenWidth() * 0.5f - middleHand.getWidth() / 2, 15, 0.8f),
				Actions.moveTo(game.getScreenWidth() * 0.5f - middleHand.getWidth() / 2, 14, 0.8f))));
		
		middleVisitorLabel = new WrapLabel(game.getGame().getSkin(), "visitor");
		middleVisitorLabel.setAlignment(Align.center);
		middleVisitorLabel.setWidth(50);
		
		rightHand = new AtlasSprite(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("hand"));
		rightHand.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(game.getScreenWidth() * 0.75f - rightHand.getWidth() / 2, 15, 0.8f),
				Actions.moveTo(game.getScreenWidth() * 0.75f - rightHand.getWidth() / 2, 14, 0.8f))));
		
		rightVisitorLabel = new WrapLabel(game.getGame().getSkin(), "visitor");
		rightVisitorLabel.setAlignment(Align.center);
		rightVisitorLabel.setWidth(50);
		
		silkscreenLabel = new WrapLabel(game.getGame().getSkin(), "silkscreen");
		silkscreenLabel.setAlignment(Align.center);
		silkscreenLabel.setWidth(250);
		
		// Ends the level-up text and shows the next queued one, if any
		levelUpAction = new Action() {
			
			@Override
			public boolean act(float delta) {
				// The removal must come first: with no parent, showLevelUpText starts the queued
				// text instead of adding it to the queue again.
				levelUpLabel.remove();
				if (pendingMessages.size > 0) {
					showLevelUpText(pendingMessages.removeIndex(0), 1);
				}
				return true;
			}
		};
		
		victoryImage = new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("text-victory"));
		victoryImage.setOrigin(Align.center);
		levelUpImage = new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("text-level-up"));
		levelUpImage.setOrigin(Align.center);

		respawnAdButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_ad"), game.getGame().getSkin());
		final Label label = new Label("Heal instantly!", game.getGame().getSkin(), "visitor");
		label.setColor(1, 1, 1, 0.7f);
		respawnAdButton.add(label).padLeft(2).padRight(2);
		respawnAdButton.pack();
		// Logs the tap, asks for a respawn reward ad and shows a message if none can be shown,
		// then hides the button in either case.
		respawnAdButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getGame().getAnalytics().logEvent("respawnforad");
				if (!game.getGame().getRewardAdHandler().showReward(RewardAdHandler.RewardType.RESPAWN_FOR_AD)) {
					game.getPopupMenu().showMessage("Cannot display ad for immediate respawn : (\nPlease try again later.");
				}
				respawnAdButton.setVisible(false);
			}
		});
		
		battleNowAdButton = new IconButton(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_ad"), game.getGame().getSkin(), "green");
		
		// The star is added as a child of the button, offset by the button's size at this point.
		FloatingStar star = new FloatingStar(game.getGame());
		star.setOffset(battleNowAdButton.getWidth(), battleNowAdButton.getHeight());
		battleNowAdButton.addActor(star);
		
		final Label label2 = new Label("Battle now!", game.getGame().getSkin(), "visitor");
		label2.setColor(1, 1, 1, 0.7f);
		battleNowAdButton.add(label2).padLeft(2).padRight(2);
		battleNowAdButton.pack();
		battleNowAdButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getGame().getAnalytics().logEvent("encounternowforad");
				if (!game.getGame().getRewardAdHandler().showReward(RewardAdHandler.RewardType.BATTLE_NOW_FOR_AD)) {
					game.getPopupMenu().showMessage("Cannot display ad for immediate encounter : (\nPlease try again later.");
				}
				// Unlike the heal button, which is only made invisible, this button is taken out
				// of the group. showBattleNowButton can add it again.
				battleNowAdButton.remove();
			}
		});
		
	}
	
	public boolean isHpBarShown() {
		// The bar counts as shown while it is in a group. hideHpBar clears that by removing it.
		return hpBar.hasParent();
	}

	public void hideHpBar() {
		hpBorder.remove();
		hpBar.remove();
		pressPlayLabel.remove();
	}
	
	public void removeBattleNowButton() {
		// Leaves the button in place while it is held down. It is removed only when it is shown
		// and not pressed.
		if (!battleNowAdButton.isPressed() && battleNowAdButton.hasParent()) {
			battleNowAdButton.remove();
		}
	}
	
	public void hideVisitors() {
		leftHand.remove();
		middleHand.remove();
		rightHand.remove();
		leftVisitorLabel.remove();
		middleVisitorLabel.remove();
		rightVisitorLabel.remove();
	}
	

	public void hideRespawnAd() {
		respawnAdButton.remove();
	}

	/**
	 * moveTo targets are absolute coordinates fixed when each action is built, so the bobbing
	 * actions are cleared and rebuilt for the current screen size. The labels, HP bar and buttons
	 * are placed again from the same size.
	 */
	public void relayout() {
		leftHand.clearActions();
		leftHand.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(game.getScreenWidth() * 0.28f - leftHand.getWidth() / 2, 15, 0.8f),
				Actions.moveTo(game.getScreenWidth() * 0.28f- leftHand.getWidth() / 2, 14, 0.8f))));
		
		middleHand.clearActions();
		middleHand.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(game.getScreenWidth() * 0.5f - middleHand.getWidth() / 2, 15, 0.8f),
				Actions.moveTo(game.getScreenWidth() * 0.5f - middleHand.getWidth() / 2, 14, 0.8f))));
		
		rightHand.clearActions();
		rightHand.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(game.getScreenWidth() * 0.72f - rightHand.getWidth() / 2, 15, 0.8f),
				Actions.moveTo(game.getScreenWidth() * 0.72f - rightHand.getWidth() / 2, 14, 0.8f))));
		
		leftVisitorLabel.setPosition(game.getScreenWidth() * 0.28f, 8, Align.center);
		rightVisitorLabel.setPosition(game.getScreenWidth() * 0.72f, 8, Align.center);
		middleVisitorLabel.setPosition(game.getScreenWidth() * 0.5f, 8, Align.center);

		hpBorder.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.63f, Align.bottom);
		hpBar.setPosition(hpBorder.getX() + 1, hpBorder.getY() + 1);
		pressPlayLabel.setPosition(game.getScreenWidth() / 2f, hpBorder.getY() + 10, Align.bottom);
		
		respawnAdButton.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.77f, Align.bottom);
		battleNowAdButton.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.77f, Align.bottom);
	}

	public void setPressPlayText(String string) {
		pressPlayLabel.setText(string);
	}

	public void showMiddleVisitor(String text) {
		// Sets this overlay's z-index within its own parent; it does not change the order of the
		// overlay's children.
		setZIndex(1);
		// Starts the hand at the top of its bob range. The forever action built earlier keeps
		// moving it once it is back on the stage.
		middleHand.setPosition(game.getScreenWidth() * 0.5f - middleHand.getWidth() / 2, 15);
		middleVisitorLabel.setPosition(game.getScreenWidth() * 0.5f, 8, Align.center);
		middleVisitorLabel.setText(text);

		addActor(middleHand);
		addActor(middleVisitorLabel);
	}
	
	/**
	 * Any fade still running is cleared, then all three parts start at alpha 0 and fade in over 1
	 * s. The bar is reset to its full 120 width, so a previous fight's damage is not carried over.
	 */
	public void showHpBar() {
		setZIndex(1);
		hpBorder.clearActions();
		hpBar.clearActions();
		pressPlayLabel.clearActions();
		hpBorder.setColor(1, 1, 1, 0);
		// Centring is done by hand, by subtracting half the border's width, rather than with an
		// alignment flag.
		hpBorder.setPosition(game.getScreenWidth() / 2f - hpBorder.getWidth() / 2, game.getScreenHeight() * 0.63f);
		hpBorder.addAction(Actions.fadeIn(1));
		hpBar.setColor(1, 1, 1, 0);
		hpBar.setPosition(hpBorder.getX() + 1, hpBorder.getY() + 1);
		hpBar.addAction(Actions.fadeIn(1));
		hpBar.setWidth(120);
		pressPlayLabel.setWidth(game.getScreenWidth());
		pressPlayLabel.setPosition(game.getScreenWidth() / 2f, hpBorder.getY() + 10, Align.bottom);
		pressPlayLabel.setColor(1, 1, 1, 0);
		pressPlayLabel.addAction(Actions.fadeIn(1));
		addActor(hpBorder);
		addActor(hpBar);
		addActor(pressPlayLabel);
	}

	public void showBattleNowButton() {
		// Adds the button only if it is not already shown and ads are enabled.
		if (!battleNowAdButton.hasParent() && game.getGame().getSettings().isAdsEnabled()) {
			addActor(battleNowAdButton);
			battleNowAdButton.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.77f, Align.bottom);
		}
	}
	
	@Override
	public void act(float delta) {
		// No heal ad at full health; otherwise the button follows the ads setting
		if (game.getKnight().getStats().health >= game.getKnight().getStats().maxHealth && respawnAdButton.hasParent()) {
			hideRespawnAd();
		}
		// Visibility, not parenting, follows the ads setting here, so the button can reappear
		// without being added again.
		if (respawnAdButton.hasParent()) {
			if (!game.getGame().getSettings().isAdsEnabled() && respawnAdButton.isVisible()) {
				respawnAdButton.setVisible(false);
			} else if (game.getGame().getSettings().isAdsEnabled() && !respawnAdButton.isVisible()) {
				respawnAdButton.setVisible(true);
			}
		}
		super.act(delta);
	}

	public void showLeftVisitor(String text) {
		setZIndex(1);
		leftHand.setPosition(game.getScreenWidth() * 0.28f - leftHand.getWidth() / 2, 15);
		leftVisitorLabel.setPosition(game.getScreenWidth() * 0.28f, 8, Align.center);
		leftVisitorLabel.setText(text);

		addActor(leftHand);
		addActor(leftVisitorLabel);
	}
	
	public void showLevelUpImage() {
		levelUpImage.setScale(4);
		levelUpImage.setColor(1, 1, 1, 0);
		// The tilt is a random whole number of degrees from 5 to 15, with a random sign; for
		// example 12 becomes either -12 or 12.
		levelUpImage.setRotation(MathUtils.random(5, 15) * (MathUtils.randomBoolean() ? -1 : 1));
		levelUpImage.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.7f, Align.center);
		// The image stays invisible for 2 s. It then shrinks from 4x to 1x and turns level over
		// 0.7 s while fading in over 0.5 s, holds for 1 s, fades out over 0.5 s and removes
		// itself, about 4.2 s in all.
		levelUpImage.addAction(Actions.sequence(
				Actions.delay(2),
				Actions.parallel(
						Actions.scaleTo(1, 1, 0.7f, Interpolation.i),
						Actions.fadeIn(0.5f),
						Actions.rotateTo(0, 0.7f, Interpolation.i)),
				Actions.delay(1),
				Actions.fadeOut(0.5F),
				Actions.removeActor()));
		addActor(levelUpImage);
	}


	/**
	 * Both achievement calls run on every call, before the location is checked. The location
	 * number, 1 to 7, picks which level field of the encounter is shown. Any other value shows no
	 * text.
	 */
	public void showLocationLevel(Encounter encounter) {
		game.getGame().getGameServices().unlockAchievement(GameServices.Achievement.DUNGEON_LEVEL_2);
		game.getGame().getGameServices().incrementAchievement(GameServices.Achievement.DUNGEON_LEVEL_5, 1);
		
		if (game.getSaveState().currentLocation == 1) {
			showLevelUpText("Dungeon level " + encounter.dungeonLevel, 1);
		} else if (game.getSaveState().currentLocation == 2) {
			showLevelUpText("Forest level " + encounter.forestLevel, 1);
		} else if (game.getSaveState().currentLocation == 3) {
			showLevelUpText("Cave level " + encounter.caveLevel, 1);
		} else if (game.getSaveState().currentLocation == 4) {
			showLevelUpText("Tower level " + encounter.towerLevel, 1);
		} else if (game.getSaveState().currentLocation == 5) {
			showLevelUpText("Swamp level " + encounter.swampLevel, 1);
		} else if (game.getSaveState().currentLocation == 6) {
			showLevelUpText("Desert level " + encounter.desertLevel, 1);
		} else if (game.getSaveState().currentLocation == 7) {
			showLevelUpText("Castle level " + encounter.castleLevel, 1);
		}
	}

	public void showLevelUpText(String text, int repeatCount) {
		// Only one notice is shown at a time. While the label is in the group, new text waits in
		// the queue, and levelUpAction starts the next one in order.
		if (levelUpLabel.hasParent()) {
			pendingMessages.add(text);
		} else {
			levelUpLabel.clearActions();
			levelUpLabel.remove();
			// A null text falls back to the default "Level up!".
			levelUpLabel.setText(text == null ? "Level up!" : text);
			// The width of screen - 20 at x = 10 leaves a 10-pixel margin on each side for the
			// centred text.
			levelUpLabel.setWidth(game.getScreenWidth() - 20);
			levelUpLabel.setPosition(10, game.getScreenHeight() * 0.77f);
			levelUpLabel.setColor(clearRed);
			// Each pass runs seven 0.1 s colour steps between clear and solid red (0.7 s), holds
			// for 1 s, fades to clear over 0.5 s, then runs levelUpAction: about 2.2 s per pass.
			levelUpLabel.addAction(Actions.repeat(repeatCount, Actions.sequence(
					Actions.color(solidRed, 0.1f),
					Actions.color(clearRed, 0.1f),
					Actions.color(solidRed, 0.1f),
					Actions.color(clearRed, 0.1f),
					Actions.color(solidRed, 0.1f),
					Actions.color(clearRed, 0.1f),
					Actions.color(solidRed, 0.1f),
					Actions.delay(1),
					Actions.color(clearRed, 0.5f),
					levelUpAction
					)));
			addActor(levelUpLabel);
		}
	}
	
	public void showRespawnAdDelayed() {
		// Waits 1 s before placing the button. The ads setting is checked when the task runs, not
		// when it is scheduled.
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				if (game.getGame().getSettings().isAdsEnabled()) {
					respawnAdButton.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.77f, Align.bottom);
					addActor(respawnAdButton);
				}
			}
		}, 1);
	}

	public void showRightVisitor(String text) {
		setZIndex(1);
		rightHand.setPosition(game.getScreenWidth() * 0.72f - rightHand.getWidth() / 2, 15);
		rightVisitorLabel.setPosition(game.getScreenWidth() * 0.72f, 8, Align.center);
		rightVisitorLabel.setText(text);

		addActor(rightHand);
		addActor(rightVisitorLabel);
	}
	
	
	public void showVictoryImage() {
		victoryImage.setScale(4);
		victoryImage.setColor(1, 1, 1, 0);
		// Same random tilt rule as the level-up image.
		victoryImage.setRotation(MathUtils.random(5, 15) * (MathUtils.randomBoolean() ? -1 : 1));
		victoryImage.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() * 0.7f, Align.center);
		// Same animation as the level-up image without the 2 s delay, so it starts at once and is
		// gone after about 2.2 s.
		victoryImage.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(1, 1, 0.7f,  Interpolation.i),
						Actions.fadeIn(0.5f),
						Actions.rotateTo(0, 0.7f,  Interpolation.i)),
				Actions.delay(1),
				Actions.fadeOut(0.5F),
				Actions.removeActor()));
		addActor(victoryImage);
	}

	public void updateHpBar(long health, long maxHealth) {
		// The width is the health fraction of 120 pixels, rounded up and clamped at 0. For
		// example, 150 of 300 gives 60, and 1 of 300 gives ceil(0.4) = 1, so any health above zero
		// still shows a pixel.
		hpBar.setWidth((int) Math.max(0, Math.ceil((double) health / (double) maxHealth * 120)));
	}

	/**
	 * The label goes on the game's HUD rather than into this group.
	 */
	public void showSilkscreenText(String text) {
		silkscreenLabel.setText(text);
		// pack and layout size the label to the new text first, so the top-centre placement uses
		// the real height.
		silkscreenLabel.pack();
		silkscreenLabel.layout();
		silkscreenLabel.setPosition(game.getScreenWidth() / 2f, game.getScreenHeight() - 5, Align.top);
		silkscreenLabel.setColor(1, 1, 1, 0);
		game.getHud().addActor(silkscreenLabel);
		// Clearing after the label is added cancels any fade left from an earlier call before the
		// new 0.8 s in, 3 s hold, 0.8 s out sequence begins.
		silkscreenLabel.clearActions();
		silkscreenLabel.addAction(Actions.sequence(Actions.fadeIn(0.8f), Actions.delay(3), Actions.fadeOut(0.8f), Actions.removeActor()));
	}
	
}
