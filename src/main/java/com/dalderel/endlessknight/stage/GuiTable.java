/*
 * Builds the game stage's heads-up display as a full-screen table. The left column shows gem,
 * gold, silver and copper icons with count labels, above a trophies button. The right column holds
 * the shop/items/stats/settings row and, beneath it, a social column. Every button listener only
 * forwards to `GameStage` or to the Facebook and Play Games interfaces. `updateCoins` refreshes
 * the labels from the save state. The social column stays empty until `reconstructSocialTable` is
 * called, because its buttons are created here but only placed by the posted runnable.
 * `fadeOutGame` lays a black, touch-absorbing overlay over the whole stage while the next
 * encounter is set up.
 */
package com.dalderel.endlessknight.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.actor.ImageButtonWithBackground;
import com.dalderel.endlessknight.actor.PixelPerfectImage;
import com.dalderel.endlessknight.actor.PixelPerfectLabel;
import com.dalderel.endlessknight.util.Util;

public class GuiTable extends Table {
    private final GameStage gameStage;

    private final TextButton shopButton;
    private final TextButton itemsButton;
    private final TextButton statsButton;
    private final ImageButtonWithBackground settingsButton;
    private final PixelPerfectLabel goldCoinsLabel;
    private final PixelPerfectImage goldCoinImage;
    private final PixelPerfectLabel silverCoinsLabel;
    private final PixelPerfectImage silverCoinImage;
    private final PixelPerfectLabel copperCoinsLabel;
    private final PixelPerfectImage copperCoinImage;

    private final PixelPerfectLabel gemLabel;
    private final PixelPerfectImage gemImage;
    private final ImageButtonWithBackground trophiesButton;
    private final Table fadeOutTable;
    private final Table topButtonsTable;
    private final Table socialButtonsTable;
    private final ImageButtonWithBackground facebookButton;
    private final ImageButtonWithBackground playGamesButton;
    private final ImageButtonWithBackground playGamesAchievementsButton;
    private final ImageButtonWithBackground playGamesLeaderboardButton;
    private final ImageButtonWithBackground cardsButton;

    /**
     * One shared instance is reused for every rebuild. Its flags are read only when it finally
     * runs, so if several calls land before it runs, the last call's values apply to each run.
     */
    private final ReconstructSocialTableRunnable reconstructSocialTableRunnable;

    public GuiTable(final GameStage gameStage) {
        this.gameStage = gameStage;

        this.setFillParent(true);
        final Table coinsTable = new Table();
        // `expand` gives the coins column all spare space in the row, which pushes the right-hand
        // table against the right edge.
        this.add(coinsTable).pad(1).left().top().expand();
        final Table topRightButtonsTable = new Table();
        this.add(topRightButtonsTable).pad(1).right().top();
        this.gemImage = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gem2"));
        this.gemLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        this.gemLabel.setText("0");
        coinsTable.add(this.gemImage).size(7, 7).top().left();
        // The negative top pad lifts the label 2 units relative to its cell's top, next to the 7x7
        // icon.
        coinsTable.add(this.gemLabel).padLeft(1).padTop(-2).top().left().row();
        this.goldCoinImage = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin2"));
        this.goldCoinsLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        this.goldCoinsLabel.setText("0");
        coinsTable.add(this.goldCoinImage).size(7, 7).top().left();
        coinsTable.add(this.goldCoinsLabel).padLeft(1).padTop(-2).top().left().row();

        this.topButtonsTable = new Table();
        topRightButtonsTable.add(this.topButtonsTable).pad(0).right().top().row();

        this.shopButton = new TextButton("shop", gameStage.getGame().getSkin(), "topguibutton");
        this.shopButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.openShop();
            }
        });
        this.topButtonsTable.add(this.shopButton).right().top().padRight(2);

        this.itemsButton = new TextButton("items", gameStage.getGame().getSkin(), "topguibutton");
        this.itemsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.openInventory(true);
            }
        });
        this.topButtonsTable.add(this.itemsButton).right().top().padRight(2);

        this.statsButton = new TextButton("stats", gameStage.getGame().getSkin(), "topguibutton");
        this.statsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.openStats();
            }
        });
        this.topButtonsTable.add(this.statsButton).right().top().padRight(2);

        this.settingsButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("settings"), gameStage.getGame().getSkin());
        this.settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.openSettings();
            }
        });
        this.topButtonsTable.add(this.settingsButton).right().top().row();

        // Although they are built after the top buttons, silver and then copper become the third
        // and fourth rows of the coins table. The rows read gem, gold, silver, copper, trophies.
        this.silverCoinImage = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin2"));
        this.silverCoinsLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        this.silverCoinsLabel.setText("0");
        coinsTable.add(this.silverCoinImage).size(7, 7).top().left();
        coinsTable.add(this.silverCoinsLabel).padTop(-2).padLeft(1).top().left().expandX().row();

        this.copperCoinImage = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin2"));
        this.copperCoinsLabel = new PixelPerfectLabel(gameStage.getGame().getSkin(), "visitor");
        this.copperCoinsLabel.setText("0");
        coinsTable.add(this.copperCoinImage).size(7, 7).top().expandY().left();
        coinsTable.add(this.copperCoinsLabel).padTop(-2).padLeft(1).top().expandY().left().expandX().row();

        this.trophiesButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_trophies"), gameStage.getGame().getSkin());
        this.trophiesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.openTrophiesWindow();
            }
        });
        coinsTable.add(this.trophiesButton).colspan(2).left().expandX().padTop(2);


        this.socialButtonsTable = new Table();
        // Placed under the top buttons row. It stays empty until the reconstruct runnable adds the
        // social buttons.
        topRightButtonsTable.add(this.socialButtonsTable).colspan(2).right().top().padLeft(1).expand().row();
        // This button and the other social buttons below are not added to any table here. They
        // appear only once `ReconstructSocialTableRunnable` runs.
        this.facebookButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_facebook"), gameStage.getGame().getSkin());
        this.facebookButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Three-step flow: when not logged in, start a login; when logged in without
                // friends access, request that access; only with both, open the friends window.
                if (gameStage.getGame().getFacebookInterface().isLoggedIn()) {
                    if (!gameStage.getGame().getFacebookInterface().hasFriendsAccess()) {
                        gameStage.getGame().getFacebookInterface().askForFriendAccess();
                    } else {
                        gameStage.openFacebookFriendsWindow();
                    }
                } else {
                    gameStage.getGame().getFacebookInterface().login();
                }
            }
        });

        this.playGamesButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_play_games"), gameStage.getGame().getSkin());
        this.playGamesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.getGame().getPlayGamesInterface().login();
            }
        });

        this.playGamesAchievementsButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_achievements"), gameStage.getGame().getSkin());
        this.playGamesAchievementsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.getGame().getPlayGamesInterface().openAchievements();
            }
        });

        this.playGamesLeaderboardButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_leaderboard"), gameStage.getGame().getSkin());
        this.playGamesLeaderboardButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.getGame().getPlayGamesInterface().openLeaderboard();
            }
        });

        this.cardsButton = new ImageButtonWithBackground(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("button_cards_for_ads"), gameStage.getGame().getSkin());
        this.cardsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameStage.openPremiumShop();
            }
        });

        // Full-screen overlay for `fadeOutGame`. It is not attached to the stage until that method
        // runs.
        this.fadeOutTable = new Table();
        this.fadeOutTable.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event and returning true consumes every touch on the overlay. While
                // the overlay is present, taps never reach the actors beneath it.
                event.stop();
                return true;
            }
        });
        this.fadeOutTable.setFillParent(true);
        // The white drawable is tinted by the table colour, so it starts as fully transparent
        // black and the fade actions only change alpha.
        this.fadeOutTable.setBackground(gameStage.getGame().getSkin().getDrawable("white"));
        this.fadeOutTable.setColor(0, 0, 0, 0);

        this.reconstructSocialTableRunnable = new ReconstructSocialTableRunnable();
    }

    public void reconstructSocialTable(boolean facebookSignedIn, boolean playGamesSignedIn) {
        this.reconstructSocialTableRunnable.facebookSignedIn = facebookSignedIn;
        this.reconstructSocialTableRunnable.playGamesSignedIn = playGamesSignedIn;
        // `postRunnable` runs the rebuild on the rendering thread before the next frame, so this
        // method can be called from any thread.
        Gdx.app.postRunnable(this.reconstructSocialTableRunnable);
    }

    public void updateCoins() {
        // Index 0 goes to gold, 1 to silver and 2 to copper, matching the label assignments below.
        long[] coinsValues = Util.splitCoinsValue(gameStage.getSaveState().goldAmount);

        this.copperCoinsLabel.setText(String.valueOf(coinsValues[2]));
        this.silverCoinsLabel.setText(String.valueOf(coinsValues[1]));
        this.goldCoinsLabel.setText(String.valueOf(coinsValues[0]));
        this.gemLabel.setText(String.valueOf(gameStage.getSaveState().gemsAmount));
    }

    public Label getCopperCoinsLabel() {
        return this.copperCoinsLabel;
    }

    public Label getSilverCoinsLabel() {
        return this.silverCoinsLabel;
    }

    public Label getGoldCoinsLabel() {
        return this.goldCoinsLabel;
    }

    public TextButton getItemsButton() {
        return this.itemsButton;
    }

    public void fadeOutGame() {
        // Clearing old actions and resetting alpha lets a repeated call restart the fade from
        // transparent. `addActor` moves the overlay to the top of the stage even if it is already
        // attached.
        this.fadeOutTable.clearActions();
        this.fadeOutTable.setColor(0, 0, 0, 0);
        this.gameStage.addActor(this.fadeOutTable);
        // Sequence: wait 0.5 s, fade to opaque over 1 s, run the encounter action while the screen
        // is black, fade back over 0.5 s, then detach. The encounter action is fetched now, when
        // this method is called, not when the fade-in ends.
        this.fadeOutTable.addAction(Actions.delay(0.5f, Actions.sequence(
                Actions.fadeIn(1),
                gameStage.getNextEncounterAction(),
                Actions.fadeOut(0.5f),
                Actions.removeActor()
        )));
    }

    public void facebookConnectionChanged(boolean success) {
        // Facebook counts as signed in only after a successful connection that also has friends
        // access. The Play Games state is queried live.
        reconstructSocialTable(success && gameStage.getGame().getFacebookInterface().hasFriendsAccess(), gameStage.getGame().getPlayGamesInterface().isLoggedIn());
    }

    public void playGamesConnectionChanged(boolean success) {
        // The Facebook state is re-derived from the interface, with friends access required.
        reconstructSocialTable(gameStage.getGame().getFacebookInterface().isLoggedIn() && gameStage.getGame().getFacebookInterface().hasFriendsAccess(), success);
    }

    public void freeGemsAdAvailable(boolean available) {
        // The red dot shows only while an ad is available and the `freeGemsAt` time (epoch
        // milliseconds) has passed. Unlike the rebuild runnable, this path can also hide the dot.
        this.cardsButton.setRedDotVisible(available && gameStage.getSaveState().freeGemsAt <= TimeUtils.millis());
    }

    /**
     * Rebuilds the social column from scratch on each run. Facebook always comes first. Signed out
     * of Play Games, the login button follows; signed in, the achievements and leaderboard buttons
     * follow. The cards button is always last.
     */
    private class ReconstructSocialTableRunnable implements Runnable {
        private boolean facebookSignedIn;
        private boolean playGamesSignedIn;

        @Override
        public void run() {
            socialButtonsTable.clearChildren();
            socialButtonsTable.add(facebookButton).padTop(2).top().row();
            if(!playGamesSignedIn) {
                socialButtonsTable.add(playGamesButton).padTop(2).top().row();
            } else {
                socialButtonsTable.add(playGamesAchievementsButton).padTop(2).top().row();
                socialButtonsTable.add(playGamesLeaderboardButton).padTop(2).top().row();
            }
            // The null checks guard against a missing stage or save state. This path only ever
            // turns the red dot on, and it leaves the dot unchanged when the conditions fail.
            if (gameStage != null && gameStage.getSaveState() != null && gameStage.getSaveState().freeGemsAt <= TimeUtils.millis() && gameStage.getGame().getPlatformCallbacks().isRewardedVideoAvailable()) {
                cardsButton.setRedDotVisible(true);
            }
            socialButtonsTable.add(cardsButton).padTop(2).top().row();
        }
    }
}
