/*
 * Runs the libGDX application lifecycle for the game. create builds the sprite batch and asset
 * manager, loads the knight atlas at once, builds the loading stage and registers the game-stage
 * assets. Each render call advances the asset manager and draws the loading bar until loading
 * completes. loadingFinished then builds the skin, sound manager and GameStage, routes input to
 * the stage and sets gameLoaded, after which only the game stage is updated and drawn. Platform
 * services come in through the constructor and are exposed by getters, and pause, resume, resize
 * and dispose forward to whichever stages exist.
 */
package com.dalderel.endlessknight;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dalderel.endlessknight.platformInterface.AdsInterface;
import com.dalderel.endlessknight.platformInterface.AnalyticsInterface;
import com.dalderel.endlessknight.platformInterface.FacebookInterface;
import com.dalderel.endlessknight.platformInterface.PlatformCallbacks;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface;
import com.dalderel.endlessknight.platformInterface.PlayGamesInterface;
import com.dalderel.endlessknight.platformInterface.ThreadProviderInterface;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.LoadingStage;
import com.dalderel.endlessknight.util.SoundManager;
import com.dalderel.endlessknight.util.WebApi;

/**
 * The base class for Endless Knight that holds all parts of the game
 *
 */

public class Game extends ApplicationAdapter {
    /**
     * Clear colour given as RGB bytes 47, 40, 58, scaled into the 0 to 1 range that glClearColor
     * expects.
     */
    private Color backgroundColor = new Color(47f / 255f, 40f / 255f, 58f / 255f, 1f);

    // CONFIGURATION CONSTANTS //
    public static final boolean DEBUG_ALLOW_KEYBOARD = false;
    public static boolean DEBUG_LEVEL_UP_ON_EACH_MONSTER = false;
    public static boolean DEBUG_FAST_WALK = false;
    public static boolean DEBUG_ADS = false;
    public static boolean DEBUG_HUGE_DAMAGE = false;
    public static final boolean DEBUG_DONT_CHECK_SAVE_KEY = false;

    public static final String STATIC_KEY = "YOUR_STATIC_KEY";

    private AssetManager assetManager;

    private SpriteBatch batch;

    private LoadingStage loadingStage;
    private GameStage gameStage;

    private Skin skin;

    private SoundManager soundManager;

    private WebApi webApi;

    /**
     * Set once by loadingFinished; after it turns true, render stops polling the asset manager and
     * stops drawing the loading stage.
     */
    public boolean gameLoaded = false;

    private final FacebookInterface facebookInterface;
    private final PlayGamesInterface playGamesInterface;
    private final AdsInterface adsInterface;
    private final AnalyticsInterface analyticsInterface;
    private final PlatformSpecificInterface platformSpecificInterface;
    private final PlatformCallbacks platformCallbacks;
    private final ThreadProviderInterface threadProvider;

    public Game(FacebookInterface facebookInterface, PlayGamesInterface playGamesInterface,
                AdsInterface adsInterface, AnalyticsInterface analyticsInterface,
                PlatformSpecificInterface platformSpecificInterface,
                ThreadProviderInterface threadProvider) {

        this.facebookInterface = facebookInterface;
        this.playGamesInterface = playGamesInterface;
        this.adsInterface = adsInterface;
        this.analyticsInterface = analyticsInterface;
        this.platformSpecificInterface = platformSpecificInterface;
        // PlatformCallbacks is the only collaborator built here rather than passed in, and it
        // receives this game.
        this.platformCallbacks = new PlatformCallbacks(this);
        this.threadProvider = threadProvider;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        assetManager = new AssetManager();

        // finishLoading blocks until the knight atlas is ready, so it is available before
        // LoadingStage is built.
        assetManager.load("gfx/knight.atlas", TextureAtlas.class);
        assetManager.finishLoading();

        // The world is 140 units tall and 200 to 270 wide; ExtendViewport widens the visible area
        // toward 270 on wider screens instead of stretching the image.
        loadingStage = new LoadingStage(this, new ExtendViewport(200, 140, 270, 140, new OrthographicCamera()), batch);

        GameStage.loadAssets(assetManager);
        webApi = new WebApi(this);
    }

    @Override
    public void resume() {
        super.resume();
        // Cancels pending notifications through the platform interface each time the app returns
        // to the foreground.
        platformSpecificInterface.cancelPendingNotifications();
    }

    @Override
    public void pause() {
        // The game stage exists only after loading finishes, so a pause during loading skips it.
        if (gameStage != null) {
            gameStage.pause();
        }

        super.pause();
    }

    /**
     * Called from render on the frame the asset queue completes. The skin and sound manager are
     * created before GameStage, so its constructor can already read them through this game's
     * getters.
     */
    private void loadingFinished() {
        skin = assetManager.get("skin/uiskin.json", Skin.class);
        soundManager = new SoundManager(assetManager, this);
        gameStage = new GameStage(this);
        // From here on, the game stage receives all touch and key input.
        Gdx.input.setInputProcessor(gameStage);
        gameStage.getGame().getAnalyticsInterface().setScreen("game");
        // No resize event follows the stage's creation, so the current screen size is pushed to it
        // here.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        gameLoaded = true;
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (loadingStage != null && !gameLoaded) {
            // update loads part of the queue on each call and returns true once everything is
            // loaded; until then, the bar shows getProgress, a fraction from 0 to 1.
            if (assetManager.update() && !gameLoaded) {
                loadingFinished();
            } else {
                loadingStage.setLoaderBarWidth(assetManager.getProgress());
            }

            // On the frame loading completes, the loading stage is still acted and drawn once, and
            // the new game stage is drawn over it just below.
            loadingStage.act();
            loadingStage.draw();
        }

        if (gameStage != null) {
            gameStage.act(Gdx.graphics.getDeltaTime());
            gameStage.draw();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (gameStage != null) {
            gameStage.dispose();
        }
        // loadingStage is built in create, so it is disposed unconditionally; the game stage and
        // the skin exist only if loading completed.
        loadingStage.dispose();
        assetManager.dispose();

        if (skin != null) {
            skin.dispose();
        }

        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        if (loadingStage != null) {
            // Passing true recentres the camera on the updated world size.
            loadingStage.getViewport().update(width, height, true);
        }

        if (gameStage != null) {
            gameStage.resize(width, height);
        }
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Skin getSkin() {
        return skin;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public GameStage getGameStage() {
        return gameStage;
    }

    /**
     * Valid only after loading. Both volumes are read back from the sound manager and saved
     * together, so changing one setting also rewrites the other.
     */
    public void setSoundVolume(float newVolume) {
        soundManager.setSoundVolume(newVolume);
        gameStage.saveSettings(soundManager.getSoundVolume(), soundManager.getMusicVolume());
    }

    public void setMusicVolume(float newVolume) {
        soundManager.setMusicVolume(newVolume);
        gameStage.saveSettings(soundManager.getSoundVolume(), soundManager.getMusicVolume());
    }

    public FacebookInterface getFacebookInterface() {
        return facebookInterface;
    }

    public PlayGamesInterface getPlayGamesInterface() {
        return playGamesInterface;
    }

    public PlatformCallbacks getPlatformCallbacks() {
        return platformCallbacks;
    }

    public AnalyticsInterface getAnalyticsInterface() {
        return analyticsInterface;
    }

    public AdsInterface getAdsInterface() {
        return adsInterface;
    }

    public PlatformSpecificInterface getPlatformSpecificInterface() {
        return platformSpecificInterface;
    }

    public WebApi getWebApi() {
        return webApi;
    }

    public ThreadProviderInterface getThreadProvider() {
        return threadProvider;
    }
}
