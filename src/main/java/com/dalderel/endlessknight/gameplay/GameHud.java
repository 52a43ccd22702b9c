/*
 * Builds the in-game heads-up display as a table that fills its parent. The left column holds gem,
 * gold, silver and copper counters above a social and sign-in button stack. The right column holds
 * the menu, spellbook, free-gems and optional trophies buttons. A full-screen overlay fades in and
 * out for stage transitions and flashes, and a transition ends with a one-off action that switches
 * the stage's location. The social button stack is rebuilt by a Runnable posted to the application
 * loop on each applyMenuState call, and act keeps the free-gems button's visibility in step with
 * ad readiness and the saved free-gems time.
 */
package com.dalderel.endlessknight.gameplay;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.dialog.FloatingStar;
import com.dalderel.endlessknight.dialog.MainMenuDialog;
import com.dalderel.endlessknight.dialog.SpellBar;
import com.dalderel.endlessknight.platformInterface.RewardAdHandler;
import com.dalderel.endlessknight.ui.AtlasSprite;
import com.dalderel.endlessknight.ui.IconButton;
import com.dalderel.endlessknight.ui.WrapLabel;

public class GameHud extends Table {

	private final GameStage game;
	private final Table headerRow;
	private final AtlasSprite gemIcon;
	private final AtlasSprite goldIcon;
	private final AtlasSprite silverIcon;
	private final AtlasSprite copperIcon;
	private final WrapLabel goldLabel;
	private final WrapLabel silverLabel;
	private final WrapLabel copperLabel;
	private final WrapLabel gemCountLabel;
	private final MainMenuDialog sideMenu;
	private final IconButton menuButton;
	private IconButton trophiesButton;
	private final Table buttonColumn;
	private final Table menuButtons;
	private final IconButton facebookButton;
	private final IconButton playGamesButton;
	private final IconButton achievementsButton;
	private final IconButton leaderboardButton;
	private final Table overlay;
	private final MenuRefresher menuRefresher;
	private final SpellBar spellbook;
	private final ImageButton spellbookButton;
	private final ImageButton freeGemsButton;
	/**
	 * A single reused instance; startStageTransition overwrites its level before each use.
	 */
	private SpellCastAction spellCastAction;

	/**
	 * Runs as the last step of a transition: act sets the stage's location to level and returns
	 * true, so the action finishes at once.
	 */
	private class SpellCastAction extends Action {
		public int level;

		@Override
		public boolean act (float delta) {
			game.setCurrentLocation(level);
			return true;
		}
	}

	/**
	 * Reused for every applyMenuState call; because the flags are plain fields, a refresher posted
	 * twice before it runs lays out the latest flags both times.
	 */
	private class MenuRefresher implements Runnable {
		private boolean signedIn;
		private boolean showLeaderboards;

		@Override
		public void run () {
			if (game != null) {
				// Rebuilds from scratch. The Facebook button always comes first, followed by
				// either the Play Games sign-in button or the achievements and leaderboard pair,
				// each on its own row.
				menuButtons.clearChildren();
				menuButtons.add(facebookButton).padBottom(1).top().row();

				if (!showLeaderboards) {
					menuButtons.add(playGamesButton).padBottom(1).top().row();
				} else {
					menuButtons.add(achievementsButton).padBottom(1).top().row();
					menuButtons.add(leaderboardButton).padBottom(1).top().row();
				}

				// The badge is only switched on here, when a save state exists, free gems are due
				// and an ad is ready; this code never clears it.
				if (game.getSaveState() != null && game.getSaveState().freeGemsAt <= TimeUtils.millis() &&
					game.getGame().getAds().isAdReady()) sideMenu.premiumButton.setBadgeVisible(true);
			}
		}

	}

	public GameHud (final GameStage g) {
		super();
		game = g;
		final GameContext context = game.getGame();
		setFillParent(true);
		Table leftSide = new Table();
		Table rightSide = new Table();

		// leftSide expands to take the spare width, which pushes rightSide against the right edge.
		add(leftSide).pad(1).left().top().expand();
		add(rightSide).pad(1).right().top();

		gemIcon =
			new AtlasSprite(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gem2"));
		gemCountLabel = new WrapLabel(context.getSkin(), "visitor");
		gemCountLabel.setText("0");
		// Each counter row is a 7x7 icon followed by its label, nudged up 2 units to line up with
		// the icon.
		leftSide.add(gemIcon).size(7, 7).top().left();
		leftSide.add(gemCountLabel).padLeft(1).padTop(-2).top().left().row();

		goldIcon =
			new AtlasSprite(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin2"));
		goldLabel = new WrapLabel(context.getSkin(), "visitor");
		goldLabel.setText("0");
		leftSide.add(goldIcon).size(7, 7).top().left();
		leftSide.add(goldLabel).padLeft(1).padTop(-2).top().left().row();

		silverIcon =
			new AtlasSprite(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("silvercoin2"));
		silverLabel = new WrapLabel(context.getSkin(), "visitor");
		silverLabel.setText("0");
		leftSide.add(silverIcon).size(7, 7).top().left();
		leftSide.add(silverLabel).padTop(-2).padLeft(1).top().left().expandX().row();

		copperIcon =
			new AtlasSprite(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin2"));
		copperLabel = new WrapLabel(context.getSkin(), "visitor");
		copperLabel.setText("0");
		leftSide.add(copperIcon).size(7, 7).top().expandY().left();
		leftSide.add(copperLabel).padTop(-2).padLeft(1).top().expandY().left().expandX().row();

		headerRow = new Table();
		rightSide.add(headerRow).right().top().row();

		menuButtons = new Table();
		// Spans both the icon and the label columns of the counter rows above it.
		leftSide.add(menuButtons).colspan(2).left().top().padTop(2).padLeft(1).expandX();

		facebookButton =
			new IconButton(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("button_facebook"), context.getSkin());
		facebookButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeListener.ChangeEvent event, Actor actor) {
				// On unsupported platforms a notice is shown. Otherwise the first tap logs in and
				// later taps open the Facebook menu.
				if (g.getGame().getFacebook().isSupported()) {
					if (!g.getGame().getFacebook().isLoggedIn()) {
						g.getGame().getFacebook().logIn();
					} else {
						g.openFacebookMenu();
					}
				} else {
					g.getGame().getFacebook().showUnsupported();
				}
			}
		});

		playGamesButton =
			new IconButton(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("button_play_games"), context.getSkin());
		playGamesButton.addListener(new ChangeListener() {

			@Override
			public void changed (ChangeEvent event, Actor actor) {
				g.getGame().getGooglePlay().signIn();
			}
		});

		achievementsButton =
			new IconButton(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("button_achievements"), context.getSkin());
		achievementsButton.addListener(new ChangeListener() {

			@Override
			public void changed (ChangeEvent event, Actor actor) {
				g.getGame().getGooglePlay().showAchievements();

			}
		});

		leaderboardButton =
			new IconButton(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("button_leaderboard"), context.getSkin());
		leaderboardButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				g.getGame().getGooglePlay().showLeaderboards();
			}

		});

		headerRow.row();

		buttonColumn = new Table();

		menuButton =
			new IconButton(
				context.getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_menu"),
				context.getSkin());
		menuButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				// Anchors the side menu's top-right corner to the HUD's top-right corner before
				// adding it as a child.
				sideMenu.setPosition(getWidth(), getHeight(), Align.topRight);
				addActor(sideMenu);
			}
		});

		buttonColumn.add(menuButton).right().top().padBottom(1).padTop(2).padRight(3).row();
		sideMenu = new MainMenuDialog(this);

		spellbookButton =
			new ImageButton(new TextureRegionDrawable(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("button_spells")));
		spellbookButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				openSpellbook();
			}
		});

		buttonColumn.add(spellbookButton).right().top().padBottom(1).padTop(1).padRight(2).row();

		freeGemsButton =
			new ImageButton(new TextureRegionDrawable(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
				.findRegion("button_ad_for_gems")));

		final Label shopLabel = new Label("FREE\nGEMS", context.getSkin(), "silkscreen");
		// With its bottom-right corner at (-1, 0), the two-line label sits just left of the
		// button's own area, one unit away.
		shopLabel.setPosition(-1, 0, Align.bottomRight);
		shopLabel.setAlignment(Align.right);
		final FloatingStar s = new FloatingStar(context);
		s.setOffset(freeGemsButton.getWidth(), freeGemsButton.getHeight());
		freeGemsButton.addActor(s);
		freeGemsButton.addActor(shopLabel);

		freeGemsButton.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				// An ad is requested only when free gems are due; a failed request shows a retry
				// message with an error sound. A tap before freeGemsAt plays the error sound and
				// shows the time left until freeGemsAt.
				if (game.getSaveState().freeGemsAt <= TimeUtils.millis()) {
					if (!game.getGame().getRewardAds().showReward(RewardAdHandler.RewardType.FREE_DAILY_GEMS)) {
						game.getPopupMenu().showMessage("Cannot display ad for free gems : (\nPlease try again later.");
						game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_ERROR, false, 0.0f);
					} else {
						game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_PRESS, false, 0.0f);
					}
				} else {
					game.getGame().getSoundManager().playSound(SoundManager.SoundType.MENU_ERROR, false, 0.0f);
					game.getPopupMenu().showTimedNotice("Free gems in ", game.getSaveState().freeGemsAt);
				}
			}
		});

		buttonColumn.add(freeGemsButton).right().top().padBottom(1).padTop(1).padRight(2).row();

		// Added only on Android with trophies enabled; otherwise trophiesButton stays null. Its
		// listener calls toggleDebugFlags.
		if (GameContext.trophiesEnabled && Gdx.app.getType() == Application.ApplicationType.Android) {
			trophiesButton =
				new IconButton(context.getAssets().get("gfx/stage.atlas", TextureAtlas.class)
					.findRegion("buttons/button_trophies"), context.getSkin());
			trophiesButton.addListener(new ChangeListener() {
				@Override
				public void changed (ChangeListener.ChangeEvent event, Actor actor) {
					g.toggleDebugFlags();
				}
			});
			buttonColumn.add(trophiesButton).right().top().padBottom(1).row();
		}

		rightSide.add(buttonColumn).colspan(2).right().top().padLeft(1).expand().row();

		// Full-screen overlay used for fades; it swallows all touches while shown.
		overlay = new Table();
		overlay.setTouchable(Touchable.enabled);
		overlay.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("fadeout", "clock");
				event.a();
				event.n();
				return true;
			}
		});
		overlay.setFillParent(true);
		// The white skin drawable tinted by the actor color makes the overlay black, and alpha 0
		// keeps it invisible until faded in.
		overlay.setBackground(game.getGame().getSkin().getDrawable("white"));
		overlay.setColor(0, 0, 0, 0);
		spellCastAction = new SpellCastAction();

		menuRefresher = new MenuRefresher();
		spellbook = new SpellBar(g);
	}

	private void openSpellbook () {
		// Clearing actions first cancels a running close, whose removeActor would otherwise detach
		// the spellbook right after it opened.
		spellbook.clearActions();
		// When learnedSpellLevels.size is zero, only a message is shown and the spellbook is not
		// added.
		if (game.getSaveState().learnedSpellLevels.size > 0) {
			spellbook.refresh();
			// Starts at the stage's right edge and slides in over 0.3 s until its bottom-right
			// corner is 3 units from the right edge and 40 below the top.
			spellbook.setPosition(game.getWidth(), game.getHeight() - 40);
			addActor(spellbook);
			spellbook.addAction(Actions.moveToAligned(game.getWidth() - 3, game.getHeight() - 40, Align.bottomRight, 0.3f,
				Interpolation.exp5Out));
		} else {
			game.getPopupMenu().showMessage("You don't have any spells\nin your spellbook");
		}
	}

	public void closeSpellbook () {
		spellbook.clearActions();
		// Slides back until its left edge reaches the stage's right edge, fully off screen, then
		// removes itself from the HUD.
		spellbook.addAction(Actions.sequence(Actions.moveToAligned(game.getWidth(), game.getHeight() - 40,
			Align.bottomLeft, 0.3f, Interpolation.exp5In),
			Actions.removeActor()));
	}

	public void refreshMenu (boolean showLeaderboard) {
		// The first flag is showLeaderboard combined with Facebook login. The second is the Play
		// Games sign-in state, which picks between the sign-in button and the achievements and
		// leaderboard pair.
		applyMenuState(showLeaderboard && game.getGame().getFacebook().isLoggedIn(), game.getGame()
			.getGooglePlay().isSignedIn());
	}

	public void fadeOutOverlay () {
		overlay.clearActions();
		// Fades over one second, then detaches the overlay from the stage.
		overlay.addAction(Actions.sequence(Actions.fadeOut(1f), Actions.removeActor()));
	}

	public void startStageTransition (int level) {
		overlay.clearActions();
		// Resetting to transparent means a transition started during another fade still begins
		// from clear. The overlay goes on the game stage rather than the HUD, so it covers
		// everything.
		overlay.setColor(0, 0, 0, 0);
		game.addActor(overlay);

		spellCastAction.level = level;
		// After a one-second fade to black the location switches, and the overlay stays opaque
		// until fadeOutOverlay is called.
		overlay.addAction(Actions.sequence(Actions.fadeIn(1f), spellCastAction));
	}

	public void flashOverlay () {
		overlay.clearActions();
		overlay.setColor(0, 0, 0, 0);
		game.addActor(overlay);

		// Timeline: a 0.5 s wait, a 1 s fade to black, the stage's flash action, a 0.5 s fade
		// back, then removal.
		overlay.addAction(Actions
			.delay(
				0.5f,
				Actions.sequence(Actions.fadeIn(1f), game.getFlashAction(),
					Actions.fadeOut(0.5f),
					Actions.removeActor())));
	}

	public void setFreeGemsIndicator (boolean show) {
		Gdx.app.log("freegemes", "available!");
		// The badge needs both the caller's request and freeGemsAt not being above TimeUtils.millis().
		sideMenu.premiumButton.setBadgeVisible(show && game.getSaveState().freeGemsAt <= TimeUtils.millis());
	}

	public Label getCopperLabel () {
		return copperLabel;
	}

	public GameStage getGame () {
		return game;
	}

	public Label getGoldLabel () {
		return goldLabel;
	}

	// The free gems button is only shown while an ad is ready and the gems are due.
	@Override
	public void act (float delta) {
		// setVisible runs only when the wanted state differs from the current one. The button is
		// shown when both conditions hold while it is hidden, and hidden when either fails while
		// it is visible; otherwise nothing changes.
		if ((game.getGame().getAds().isAdReady() && game.getSaveState().freeGemsAt <= TimeUtils.millis()) ||
			!freeGemsButton.isVisible()) {
			if (game.getGame().getAds().isAdReady() && game.getSaveState().freeGemsAt <= TimeUtils.millis() &&
				!freeGemsButton.isVisible()) {
				freeGemsButton.setVisible(true);
			}
		} else {
			freeGemsButton.setVisible(false);
		}

		super.act(delta);
	}

	public Label getSilverLabel () {
		return silverLabel;
	}

	public void setMenuVisible (boolean showLeaderboard) {
		// Here the layout flag comes straight from showLeaderboard, unlike refreshMenu, which uses
		// the Play Games sign-in state.
		applyMenuState(game.getGame().getFacebook().isSupported() && game.getGame().getFacebook().isLoggedIn(),
			showLeaderboard);
	}

	public void applyMenuState (boolean facebook, boolean google) {
		menuRefresher.signedIn = facebook;
		menuRefresher.showLeaderboards = google;
		// postRunnable defers the rebuild to the next pass of the application loop on the
		// rendering thread.
		Gdx.app.postRunnable(menuRefresher);
	}

	public void layoutSideMenu () {
		// Re-anchors the side menu to the HUD's top-right corner, for use after the HUD's size
		// changes.
		sideMenu.setPosition(getWidth(), getHeight(), Align.topRight);
	}

	public void refreshCounters () {
		// splitMicros yields gold, silver and copper at indices 0, 1 and 2 from the stored
		// goldAmount; gems are shown as stored.
		final long[] money = TextFormat.splitMicros(game.getSaveState().goldAmount);
		copperLabel.setText(String.valueOf(money[2]));
		silverLabel.setText(String.valueOf(money[1]));
		goldLabel.setText(String.valueOf(money[0]));
		gemCountLabel.setText(String.valueOf(game.getSaveState().gemsAmount));
	}
}
