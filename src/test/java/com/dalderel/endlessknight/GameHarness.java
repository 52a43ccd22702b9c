package com.dalderel.endlessknight;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dalderel.endlessknight.actor.AnimatedPremiumItemCard;
import com.dalderel.endlessknight.json.item.ItemsDatabase;
import com.dalderel.endlessknight.platformInterface.DesktopAds;
import com.dalderel.endlessknight.platformInterface.DesktopAnalytics;
import com.dalderel.endlessknight.platformInterface.DesktopBilling;
import com.dalderel.endlessknight.platformInterface.DesktopFacebook;
import com.dalderel.endlessknight.platformInterface.DesktopPlatform;
import com.dalderel.endlessknight.platformInterface.DesktopPlayGames;
import com.dalderel.endlessknight.platformInterface.ThreadProvider;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.MonsterDefinition;

import java.nio.IntBuffer;
import java.util.function.Predicate;

/**
 * Runs the game as DesktopLauncher joins it, on libGDX's headless backend with a mocked GL, in an
 * 810 x 420 screen. Frames are driven by the test thread; the platform pieces are Mockito spies so
 * tests can see what the game asks of them.
 */
public class GameHarness {

    private static HeadlessApplication app;
    private static final TestGraphics graphics = new TestGraphics();

    public final DesktopFacebook facebook = spy(new DesktopFacebook());
    public final DesktopPlayGames playGames = spy(new DesktopPlayGames());
    public final DesktopAds ads = spy(new DesktopAds());
    public final DesktopAnalytics analytics = spy(new DesktopAnalytics());
    public final DesktopPlatform platform;
    public final Game game;

    private static class TestGraphics extends MockGraphics {
        float delta;

        @Override
        public int getWidth() {
            return 810;
        }

        @Override
        public int getHeight() {
            return 420;
        }

        @Override
        public float getDeltaTime() {
            return delta;
        }
    }

    /**
     * Starts a game on the save left in the preferences (none after clearSave).
     */
    public GameHarness(DesktopBilling billing) {
        startApplication();
        Gdx.graphics = graphics;
        // The game reads these once per process; a test process builds several games.
        MonsterDefinition.monsterDefinitions.clear();
        ItemsDatabase.amulets.clear();
        ItemsDatabase.rings.clear();
        GameStage.saveGameTampered = false;

        platform = spy(new DesktopPlatform(billing));
        game = new Game(facebook, playGames, ads, analytics, platform, new ThreadProvider());
        facebook.setup(game);
        playGames.setup(game);
        ads.setup(game);
        platform.setup(game);

        game.create();
        game.resize(810, 420);
        while (!game.gameLoaded) {
            game.render();
        }
        // The stage's ready runnable posts the social buttons for the frame after it.
        frame(0);
        frame(0);
    }

    public GameHarness() {
        this(new DesktopBilling());
    }

    public static Preferences savePrefs() {
        return Gdx.app.getPreferences("com.dalderel.endlessknight.saveGame");
    }

    public static void clearSave() {
        startApplication();
        savePrefs().clear();
        savePrefs().flush();
    }

    private static void startApplication() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            config.preferencesDirectory = ".prefs-endlessknight-tests/";
            app = new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            Gdx.gl = Gdx.gl20 = mockGl();
        }
    }

    public GameStage stage() {
        return game.getGameStage();
    }

    /**
     * One frame: posted runnables, then act and draw with the given delta.
     */
    public void frame(float delta) {
        app.executeRunnables();
        graphics.delta = delta;
        game.render();
    }

    /**
     * Runs frames of 0.1 s until the given time has passed.
     */
    public void run(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) {
            frame(0.1f);
        }
    }

    /**
     * Waits for answers from other threads (network) to be posted and run.
     */
    public void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            frame(0);
        }
    }

    public int state() {
        return stage().getEncounter().currentState;
    }

    /**
     * Lets the walk end now and runs frames until the monster has walked up and the fight began.
     */
    public void meetMonster() {
        stage().getEncounter().encounterAt = TimeUtils.millis();
        for (int i = 0; i < 200 && state() != GameStage.GAME_STATE_FIGHTING; i++) {
            frame(0.1f);
        }
    }

    /**
     * Meets the monster and taps on the right side each time until it dies.
     */
    public void winFight() {
        meetMonster();
        while (state() == GameStage.GAME_STATE_FIGHTING) {
            if (stage().getEncounter().tapType == GameStage.TAP_TYPE_ATTACK) tapRight();
            else tapLeft();
        }
    }

    /**
     * Opens the chest and runs frames until the rewards are given out.
     */
    public void openChest() {
        tapRight();
        for (int i = 0; i < 100 && state() != GameStage.GAME_STATE_READY_FOR_NEXT_ENCOUNTER; i++) {
            frame(0.1f);
        }
    }

    /**
     * Taps each card of the card animation on the stage, and runs frames until they are gone.
     */
    public void collectCards() {
        run(1);
        for (Actor actor : stage().getActors().toArray(Actor.class)) {
            if (actor instanceof AnimatedPremiumItemCard) tap(actor);
        }
        run(1);
    }

    /**
     * A tap at a screen position (origin top left), as the player's finger gives it.
     */
    public void tapScreen(int x, int y) {
        stage().touchDown(x, y, 0, 0);
        stage().touchUp(x, y, 0, 0);
    }

    public void tapLeft() {
        tapScreen(200, 300);
    }

    public void tapRight() {
        tapScreen(600, 300);
    }

    /**
     * Presses and releases the middle of an actor, as a finger on it does (also when it is
     * scrolled out of sight).
     */
    public void tap(Actor actor) {
        frame(0);
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(stage());
            event.setStageX(point.x);
            event.setStageY(point.y);
            actor.fire(event);
        }
        frame(0);
    }

    public TextButton button(String text) {
        return find(TextButton.class, b -> b.getText().toString().equals(text));
    }

    public Label label(String text) {
        return find(Label.class, l -> l.getText().toString().equals(text));
    }

    /**
     * The image of the given atlas region, e.g. an icon button's picture.
     */
    public Image image(String region) {
        return find(Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) i.getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion
                && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) i.getDrawable()).getRegion()).name.equals(region));
    }

    /**
     * The visible actor of this type on the stage that matches, or null.
     */
    public <T extends Actor> T find(Class<T> type, Predicate<T> match) {
        return find(stage().getRoot(), type, match);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> match) {
        if (!group.isVisible()) return null;
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor) && actor.isVisible() && match.test((T) actor)) return (T) actor;
            if (actor instanceof Group) {
                T found = find((Group) actor, type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void dispose() {
        Timer.instance().clear();
        game.dispose();
    }

    /**
     * A GL that accepts everything and reports shaders compiled and linked.
     */
    private static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        org.mockito.stubbing.Answer<Void> status = invocation -> {
            int name = invocation.getArgument(1);
            ((IntBuffer) invocation.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        };
        doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        return gl;
    }
}
