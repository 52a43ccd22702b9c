/*
 * Runs the whole play loop of a scene2d stage: a knight walks until a timed encounter, fights a
 * monster tap by tap, opens a reward chest, then moves on, either at once or through a door on
 * boss levels. The numeric state kept in the current Encounter drives act, touchDown and loadGame,
 * and each transition both rewrites that state and switches the hints, music and actors on screen.
 * Progress lives in Preferences as four JSON strings plus a hash over them; loadGame rebuilds the
 * screen from the saved state and catches up on time spent away. Shop, inventory, purchase and
 * premium-card flows also run through here, and they share the save state, the items container and
 * the Windows overlay.
 */
package com.dalderel.endlessknight.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.actor.AnimatedPremiumItemCard;
import com.dalderel.endlessknight.actor.Chest;
import com.dalderel.endlessknight.actor.DamageLabel;
import com.dalderel.endlessknight.actor.DamageParticle;
import com.dalderel.endlessknight.actor.EncounterActors;
import com.dalderel.endlessknight.actor.HeartParticle;
import com.dalderel.endlessknight.actor.Knight;
import com.dalderel.endlessknight.actor.MoneyParticle;
import com.dalderel.endlessknight.actor.Monster;
import com.dalderel.endlessknight.actor.MovingBackground;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.json.SaveState;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.ItemsContainer;
import com.dalderel.endlessknight.json.item.ItemsDatabase;
import com.dalderel.endlessknight.json.item.PremiumItem;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.platformInterface.AdsInterface;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface;
import com.dalderel.endlessknight.platformInterface.PlayGamesInterface;
import com.dalderel.endlessknight.util.EncounterBuilder;
import com.dalderel.endlessknight.util.MonsterDefinition;
import com.dalderel.endlessknight.audio.HashUtil;
import com.dalderel.endlessknight.util.SoundManager;
import com.dalderel.endlessknight.util.Util;
import com.dalderel.endlessknight.window.FacebookFriendsWindow;

/**
 * Stage that owns every game actor, pool and piece of persistent state. Screen code must forward
 * resize and pause to it so that the viewport updates and the game saves.
 */
public class GameStage extends Stage {

    /**
     * World-unit height of the floor line. The background and the spawned monster are placed
     * relative to it.
     */
    public static final int GROUND_Y = 15;

    /**
     * State codes are stored in the saved Encounter JSON, so changing any value breaks existing
     * saves. The gaps of 10 leave room to insert states between them.
     */
    public static final int GAME_STATE_LOADING = 0;
    public static final int GAME_STATE_WALKING = 10;
    public static final int GAME_STATE_BEGINNING_ENCOUNTER = 20;
    public static final int GAME_STATE_FIGHTING = 30;
    public static final int GAME_STATE_MONSTER_KILLED = 40;
    public static final int GAME_STATE_KNIGHT_DEAD = 50;
    public static final int GAME_STATE_ANIMATING_REWARDS = 60;
    public static final int GAME_STATE_READY_FOR_NEXT_ENCOUNTER = 70;
    /**
     * Which kind of tap the fight expects next. Every tap during a fight flips between these two
     * values, whichever side of the screen was tapped.
     */
    public static final int TAP_TYPE_ATTACK = 1;
    public static final int TAP_TYPE_DEFEND = 2;
    /**
     * 1000 * 60 * 5 = 300000 ms, so the dead knight regains 10 health every five minutes.
     */
    private static final long MILLIS_TO_RESTORE_10_HEALTH = 1000 * 60 * 5;
    /**
     * Set to true by loadGame when the stored hash does not match the rebuilt one. Nothing in this
     * class ever sets it back to false.
     */
    public static boolean saveGameTampered = false;
    private final Json json = new Json();
    private final Game game;
    private final ExtendViewport viewport;
    private final Knight knight;
    private final Pool<DamageLabel> damageLabelPool;
    private final Pool<MoneyParticle> moneyPool;
    private final Action removeMonsterFromStageAction;
    private final Chest chest;
    private final EncounterActors encounterActors;
    private final Group particlesLayer;
    private final MovingBackground movingBackground;
    private final Windows windows;
    private final Group backgroundLayer;
    private final Group characterLayer;
    private final Group guiLayer;
    private final Action fadeToNextLevelAction;
    private final GuiTable guiTable;
    private final Preferences prefs;
    /**
     * Posted from loadGame so that the coin display, social buttons and product fetch run on a
     * later frame, after construction has finished.
     */
    private final Runnable gameStageReadyRunnable;
    /**
     * Cards are obtained for the premium-card animations. checkIfAllCardsRemoved treats a free
     * count of exactly five, the number put in by the constructor, as every card being finished.
     */
    public Pool<AnimatedPremiumItemCard> premiumItemCardPool;
    private CoinsSpawner coinsSpawner;
    private Monster currentMonster;
    private Encounter encounter;
    private SaveState saveState;
    /**
     * Built once and handed out through getNextEncounterAction. Unlike nextEncounter, it always
     * builds a new encounter and skips the door check, because the door is already removed here.
     */
    private Action nextEncounterAction;
    /**
     * Full-screen overlay that swallows touches while card animations play. It is added on top
     * before the cards and removed once they are all gone.
     */
    private Table backgroundBlocker;
    private ItemsContainer itemsContainer = new ItemsContainer();
    /**
     * Shared by loadGame and saveGame to assemble the hashed text. Each use clears it first with
     * setLength(0).
     */
    private com.badlogic.gdx.utils.StringBuilder keyBuilder = new com.badlogic.gdx.utils.StringBuilder();
    /**
     * FIFO queue of card animations that were deferred with showCardsNow false. They are played
     * one at a time from checkIfAllCardsRemoved and addCardsForGems.
     */
    private Array<PremiumItem.PremiumCardsAnimation> pendingCardAnimations = new Array<PremiumItem.PremiumCardsAnimation>();
    /**
     * Gold promised for a rewarded video. addCoinsForRewardedVideo pays it out and then zeroes it.
     */
    private long goldForRewardedVideo;
    private Pool<HeartParticle> heartParticlePool;
    private Pool<DamageParticle> damageParticlePool;

    /**
     * Use this to prepare all data that Stage class needs.
     *
     * @param game the game instance.
     */
    public GameStage(Game game) {
        // ExtendViewport keeps the world 140 units high and lets its width range from 200 to 270
        // by aspect ratio. The monster spawn x of 255 lies inside the widest view.
        super(new ExtendViewport(200f, 140f, 270f, 140f, new OrthographicCamera()), game.getBatch());
        this.game = game;
        viewport = (ExtendViewport) getViewport();


        // MonsterDefinition.init must run before any Monster or MovingBackground is created below,
        // and before loadGame may build encounters.
        MonsterDefinition.init();
        // background with moving actors
        movingBackground = new MovingBackground(this);
        movingBackground.setY(GROUND_Y);

        // animated knight
        knight = new Knight(this);

        // animated card pool
        premiumItemCardPool = new Pool<AnimatedPremiumItemCard>() {
            @Override
            protected AnimatedPremiumItemCard newObject() {
                return new AnimatedPremiumItemCard(GameStage.this);
            }
        };
        // Pre-filling the pools creates their objects up front, so later obtain calls reuse them
        // instead of allocating during play.
        final int initialPremiumItemCardPoolSize = 5;
        for (int i = 0; i < initialPremiumItemCardPoolSize; i++) {
            premiumItemCardPool.free(new AnimatedPremiumItemCard(this));
        }


        // damage label pool
        damageLabelPool = new Pool<DamageLabel>() {
            @Override
            protected DamageLabel newObject() {
                return new DamageLabel(game.getSkin());
            }
        };
        final int initialDamageLabelsPoolSize = 16;
        for (int i = 0; i < initialDamageLabelsPoolSize; i++) {
            damageLabelPool.free(new DamageLabel(game.getSkin()));
        }

        damageParticlePool = new Pool<DamageParticle>() {
            @Override
            protected DamageParticle newObject() {
                return new DamageParticle(GameStage.this, this);
            }
        };
        final int initialDamageParticlesPoolSize = 16;
        for (int i = 0; i < initialDamageParticlesPoolSize; i++) {
            damageParticlePool.free(new DamageParticle(this, damageParticlePool));
        }

        heartParticlePool = new Pool<HeartParticle>() {
            @Override
            protected HeartParticle newObject() {
                return new HeartParticle(GameStage.this, this);
            }
        };
        final int initialHeartParticlesPoolSize = 5;
        for (int i = 0; i < initialHeartParticlesPoolSize; i++) {
            heartParticlePool.free(new HeartParticle(this, heartParticlePool));
        }

        // money particle pool
        final int initialMoneyParticlesPoolSize = 50;
        // The argument is the pool's initial capacity. The loop below then fills it with 50 free
        // particles.
        moneyPool = new Pool<MoneyParticle>(initialMoneyParticlesPoolSize) {
            @Override
            protected MoneyParticle newObject() {
                return new MoneyParticle(GameStage.this, this);
            }
        };
        for (int i = 0; i < initialMoneyParticlesPoolSize; i++) {
            moneyPool.free(new MoneyParticle(this, moneyPool));
        }

        // Single reusable action that removes the current monster. It returns true so it completes
        // on its first act call, and it checks for null so that running it twice is harmless.
        removeMonsterFromStageAction = new Action() {
            @Override
            public boolean act(float delta) {
                if (currentMonster != null) {
                    currentMonster.clear();
                    currentMonster.remove();
                    currentMonster = null;
                }
                return true;
            }
        };

        ItemsDatabase.init();
        chest = new Chest(this);
        coinsSpawner = new CoinsSpawner(this);

        encounterActors = new EncounterActors(this);

        // prepare layers for actor groups
        backgroundLayer = new Group();
        // Group order sets draw order: background, characters, particles, then GUI. Actors added
        // to the stage afterwards, such as the windows or the blocker, are drawn above all four.
        addActor(backgroundLayer);
        characterLayer = new Group();
        addActor(characterLayer);
        particlesLayer = new Group();
        addActor(particlesLayer);
        guiLayer = new Group();
        addActor(guiLayer);

        // add actors to respective layers
        backgroundLayer.addActor(movingBackground);
        guiLayer.addActor(encounterActors);

        guiTable = new GuiTable(this);
        addActor(guiTable);

        windows = new Windows(this);

        characterLayer.addActor(knight);

        // One-shot action that starts the GUI fade. It returns true so it finishes in the same
        // frame.
        fadeToNextLevelAction = new Action() {
            @Override
            public boolean act(float delta) {
                guiTable.fadeOutGame();
                return true;
            }
        };
        // Runs the move to the next encounter after walking through the door: it builds the next
        // encounter from the current one, resets the knight and door, shows the new level label,
        // starts walking and saves.
        nextEncounterAction = new Action() {
            @Override
            public boolean act(float delta) {
                encounter = EncounterBuilder.build(GameStage.this, encounter);

                knight.resetPosition();

                movingBackground.removeDoorToNextLevel();
                encounterActors.showNextDungeonLevelLabel(encounter);
                startWalking();
                saveGame();
                return true;
            }
        };

        // Consuming touchDown here stops taps from reaching other actors. Because Stage.touchDown
        // then reports the touch as handled, the game logic in touchDown also ignores them.
        backgroundBlocker = new Table();
        backgroundBlocker.setFillParent(true);
        backgroundBlocker.setTouchable(Touchable.enabled);
        backgroundBlocker.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return true;
            }

        });

        // Settings, save data and the hash all live in this single Preferences store.
        prefs = Gdx.app.getPreferences("com.dalderel.endlessknight.saveGame");
        // Queued from loadGame with postRunnable, so it runs on a later frame once the stage
        // exists.
        gameStageReadyRunnable = new Runnable() {
            @Override
            public void run() {
                guiTable.updateCoins();
                guiTable.reconstructSocialTable(game.getFacebookInterface().isLoggedIn() && game.getFacebookInterface().hasFriendsAccess(), game.getPlayGamesInterface().isLoggedIn());
                game.getPlatformSpecificInterface().fetchProductsAvailableForPurchase();
            }
        };
        // loadGame must come last, because it uses the knight, pools, chest, layers and actions
        // created above.
        loadGame();


    }

    /**
     * Only queues these assets on the AssetManager. They must have finished loading before a
     * GameStage is built, because pause looks atlases up by these same paths.
     */
    public static void loadAssets(AssetManager assetManager) {
        assetManager.load("gfx/enemies.atlas", TextureAtlas.class);
        assetManager.load("gfx/stage.atlas", TextureAtlas.class);
        assetManager.load("gfx/explosion.atlas", TextureAtlas.class);
        assetManager.load("gfx/items.atlas", TextureAtlas.class);
        assetManager.load("skin/uiskin.json", Skin.class);

        assetManager.load("sound/chest_open.ogg", Sound.class);
        assetManager.load("sound/door-open.ogg", Sound.class);
        assetManager.load("sound/coin-1.ogg", Sound.class);
        assetManager.load("sound/coin-2.ogg", Sound.class);
        assetManager.load("sound/coin-3.ogg", Sound.class);

        assetManager.load("sound/die.ogg", Sound.class);
        assetManager.load("sound/enemy_die.ogg", Sound.class);
        assetManager.load("sound/hit-1.ogg", Sound.class);
        assetManager.load("sound/hit-2.ogg", Sound.class);
        assetManager.load("sound/hit-3.ogg", Sound.class);
        assetManager.load("sound/heal.ogg", Sound.class);
        assetManager.load("sound/defend.ogg", Sound.class);
        assetManager.load("sound/foot.ogg", Sound.class);

        assetManager.load("music/fight.ogg", Music.class);
        assetManager.load("music/fight_intro.ogg", Music.class);
        assetManager.load("music/walking.ogg", Music.class);
        assetManager.load("music/win.ogg", Music.class);

    }

    /**
     * Restores volumes, then either reads and checks the four saved JSON strings or starts a new
     * game. After that it replays the side effects of the saved state so the screen matches it.
     */
    private void loadGame() {
        game.getSoundManager().setMusicVolume(prefs.getFloat("musicVolume", 1f));
        game.getSoundManager().setSoundVolume(prefs.getFloat("soundVolume", 1f));

        // A save is used only when all four required keys exist. itemsContainer is optional, and
        // its absence is handled below.
        if (prefs.contains("stats") && prefs.contains("encounter") && prefs.contains("saveState") && prefs.contains("key")) {
            Gdx.app.log("load", "c1");
            keyBuilder.setLength(0);
            keyBuilder.append(prefs.getString("stats"));
            keyBuilder.append("knight");
            keyBuilder.append(prefs.getString("encounter"));
            keyBuilder.append("endless");
            keyBuilder.append(prefs.getString("saveState"));
            keyBuilder.append("items");
            keyBuilder.append(prefs.getString("itemsContainer"));
            keyBuilder.append("SAVE_GAME_SALT_PLACEHOLDER");
            // Rebuilds the same concatenation as saveGame: stats, encounter, saveState and
            // itemsContainer, joined by fixed separators plus a fixed suffix. Both methods must
            // keep this exact order and these separators for the hashes to match.
            String keyHash = HashUtil.hash(keyBuilder.toString());

            // A stored hash that does not match the rebuilt one flags the save as tampered. The
            // save is still loaded.
            if (!prefs.getString("key").equals(keyHash)) {
                saveGameTampered = true;
            }
            Gdx.app.log("load", "c2");
            // Each JSON string is deserialized into a fresh object. Stats go straight to the
            // knight, and the encounter becomes the stage's current one.
            EntityStatistics stats = json.fromJson(EntityStatistics.class, prefs.getString("stats"));
            knight.setStats(stats);

            encounter = json.fromJson(Encounter.class, prefs.getString("encounter"));

            saveState = json.fromJson(SaveState.class, prefs.getString("saveState"));

            // When an older save lacks the items container, an empty one is created and the next
            // shop refresh is scheduled one interval from now.
            if (prefs.contains("itemsContainer")) {
                itemsContainer = json.fromJson(ItemsContainer.class, prefs.getString("itemsContainer"));
            } else {
                itemsContainer = new ItemsContainer();
                // update items next add time
                ItemsDatabase.update(this, encounter, TimeUtils.millis() + ItemsDatabase.getCurrentNextItemsInDifference(this, encounter));
            }
        } else {
            newGame();
        }

        //
        // game loaded, now implement last screen state
        //
        if (encounter.currentState == GAME_STATE_WALKING) {
            // A saved walking state just resumes walking. encounterAt is kept from the save, so
            // the encounter may trigger on the first act.
            startWalking();
        } else if (encounter.currentState == GAME_STATE_FIGHTING || encounter.currentState == GAME_STATE_BEGINNING_ENCOUNTER) {
            // A save taken while the monster was still approaching is treated as already fighting,
            // so the monster is placed at the fight position at once.
            encounter.currentState = GAME_STATE_FIGHTING;

            beginEncounter();
            startFighting();
            createNextLevelDoorIfBossLevel(true);

            // make the automatic damage dealt if player left game
            long elapsedMillisSinceNow = TimeUtils.millis() - encounter.encounterNow;
            // Offline combat is estimated from encounterNow, the time stamped at the last save.
            // The hit count is capped at enough to kill the monster, plus one. Example: health
            // 100, attack 10, attack speed 1000 ms and 7500 ms away give min(100*2/10+1,
            // floor(7.5)) = min(21, 7) = 7.
            long successfulHits = (long) Math.min(encounter.monsterCurrentHealth * 2L / knight.getCalculatedAttack() + 1, Math.floor((float) elapsedMillisSinceNow / (float) knight.getCalculatedAttackSpeed()));
            // Attacks alternate with defends, as autoClick shows, so only half the ticks hit.
            // Continuing the example, ceil(7/2) = 4 hits, and getAttacked receives 40 damage.
            successfulHits = (long) Math.ceil(successfulHits / 2f);
            currentMonster.getAttacked(knight.getCalculatedAttack() * successfulHits, false);
            Gdx.app.log("load: attacksAmount", String.valueOf(successfulHits));
        } else if (encounter.currentState == GAME_STATE_KNIGHT_DEAD) {
            // Rebuilds the fight scene first so that die and the knight's death pose have a
            // monster and a bar to act on.
            beginEncounter();
            startFighting();
            createNextLevelDoorIfBossLevel(true);
            die();
            knight.die(false);
            // restore knight health for the time that has passed
            while (encounter.knightHealthRestoreAt <= TimeUtils.millis() && knight.getStats().health < knight.getStats().maxHealth) {
                Gdx.app.log("health", "add 2");
                // Catches up every five-minute restore that elapsed while the game was closed.
                // Example: if knightHealthRestoreAt was 12 minutes ago, the loop runs for -12, -7
                // and -2 minutes, adds 30 health and leaves the timer 3 minutes ahead, stopping
                // early at max health.
                encounter.knightHealthRestoreAt += MILLIS_TO_RESTORE_10_HEALTH;
                knight.getStats().health += 10;
                knight.getHealthBar().setHealth(knight.getStats().health, knight.getStats().maxHealth);
                if (knight.getStats().health >= knight.getStats().maxHealth) {
                    encounterActors.hideEncounterIncomingBar();
                }
            }
        } else if (encounter.currentState == GAME_STATE_MONSTER_KILLED) {
            // monsterKilled sees that the state is already MONSTER_KILLED, so the victory fanfare
            // and achievements are not replayed. It only puts the chest back.
            monsterKilled();
            createNextLevelDoorIfBossLevel(true);
        } else if (encounter.currentState == GAME_STATE_ANIMATING_REWARDS) {
            // Here rewardsAlreadyCollected is already true from the chest tap, so monsterKilled
            // jumps straight to the ready-for-next-encounter state.
            monsterKilled();
            createNextLevelDoorIfBossLevel(true);
        } else if (encounter.currentState == GAME_STATE_READY_FOR_NEXT_ENCOUNTER) {
            createNextLevelDoorIfBossLevel(true);
            readyForNextEncounter();
            knight.standInPlace();
        }

        // Runs whether the save was loaded or a new game was started.
        Gdx.app.postRunnable(gameStageReadyRunnable);
    }

    /**
     * On boss levels the background shows a door to the next floor. floorStart is true when
     * restoring from a save and false when the encounter begins live in act.
     */
    private void createNextLevelDoorIfBossLevel(boolean floorStart) {
        if (encounter.bossLevel) {
            movingBackground.createDoorToNextLevel(floorStart);
        }
    }

    /**
     * Advances timed transitions every frame before the actors act: encounter start, fight start,
     * the walking and healing bars, and the hint swap between attack and defend. It then handles
     * the health timer and the shop refresh.
     */
    @Override
    public void act(float delta) {

        // The encounter time is wall-clock milliseconds, so time spent with the game paused or
        // closed also counts toward it.
        if (encounter.currentState == GAME_STATE_WALKING && encounter.encounterAt <= TimeUtils.millis()) {
            beginEncounter();
            createNextLevelDoorIfBossLevel(false);
        } else if (encounter.currentState == GAME_STATE_BEGINNING_ENCOUNTER && currentMonster != null) {
            // The monster's x is copied into the encounter on each frame of the approach. The
            // fight begins once the monster has moved left of x 110, and startFighting then snaps
            // it to exactly 110.
            encounter.monsterX = currentMonster.getX();
            if (currentMonster.getX() < 110) {
                startFighting();
            }
        } else if (encounter.currentState == GAME_STATE_WALKING && encounterActors.hasEncounterIncomingBar()) {
            // update the bar
            long timeRange = encounter.encounterAt - encounter.encounterCreated;
            // The bar gets remaining and total time. Example: created at t, due at t+60000 and now
            // t+15000 give progress 45000 of range 60000.
            long progress = encounter.encounterAt - TimeUtils.millis();
            encounterActors.updateEncounterIncomingBar(progress, timeRange);
        } else if (encounter.currentState == GAME_STATE_KNIGHT_DEAD) {
            // show bar
            if (encounterActors.hasEncounterIncomingBar()) {
                if (knight.getStats().health < knight.getStats().maxHealth) {
                    // The bar gets time elapsed in the current restore interval. With the next
                    // restore 2 minutes away, it shows 300000-120000 = 180000 of 300000.
                    long timeUntilHealthAdds = encounter.knightHealthRestoreAt - TimeUtils.millis();
                    encounterActors.updateEncounterIncomingBar(MILLIS_TO_RESTORE_10_HEALTH - timeUntilHealthAdds, MILLIS_TO_RESTORE_10_HEALTH);
                    encounterActors.showLeftHand("heal");
                } else {
                    encounterActors.hideEncounterIncomingBar();
                }
            }
            // Any health above zero allows the player to resume fighting, which is the right-half
            // tap handled in touchDown.
            if (knight.getStats().health > 0) {
                encounterActors.showRightHand("fight");

            }
            // restore knight health for the time that has passed
            while (encounter.knightHealthRestoreAt <= TimeUtils.millis() && knight.getStats().health < knight.getStats().maxHealth) {
                // Same catch-up as in loadGame, but modifyHealth animates each +10 step instead of
                // setting the bar outright.
                encounter.knightHealthRestoreAt += MILLIS_TO_RESTORE_10_HEALTH;
                knight.getStats().health += 10;
                knight.getHealthBar().modifyHealth(knight.getStats().health, false, true);
                if (knight.getStats().health >= knight.getStats().maxHealth) {
                    encounterActors.hideEncounterIncomingBar();
                }
            }

        } else if (encounter.currentState == GAME_STATE_FIGHTING) {
            // isShowingTapAttack records which hint is visible, so the hands are rebuilt only when
            // tapType has changed rather than on every frame.
            if (encounter.tapType == TAP_TYPE_ATTACK && !encounterActors.isShowingTapAttack) {
                encounterActors.isShowingTapAttack = true;
                encounterActors.hideHands();
                encounterActors.showRightHand("attack");
            } else if (encounter.tapType == TAP_TYPE_DEFEND && encounterActors.isShowingTapAttack) {
                encounterActors.isShowingTapAttack = false;
                encounterActors.hideHands();
                encounterActors.showLeftHand("defend");
            }
        }

        // The coin spawner is driven from here with the frame delta.
        coinsSpawner.act(delta);

        // While health is full, the restore timer is pushed to five minutes from now on every
        // frame, so the first restore after taking damage is a full interval away.
        if (knight.getStats().health >= knight.getStats().maxHealth) {
            encounter.knightHealthRestoreAt = TimeUtils.millis() + (MILLIS_TO_RESTORE_10_HEALTH);
        }

        // The shop stock refreshes on a schedule, but never while the shop window is open.
        if (!windows.shopIsOpen() && itemsContainer.newItemsAt < TimeUtils.millis()) {
            // update items next add time
            long nextItemsAt = itemsContainer.newItemsAt;
            // Steps forward by the current interval until the time is in the future, so several
            // missed intervals lead to a single update rather than one per interval.
            while (nextItemsAt < TimeUtils.millis()) {
                nextItemsAt += ItemsDatabase.getCurrentNextItemsInDifference(this, encounter);
            }
            ItemsDatabase.update(this, encounter, nextItemsAt);
        }

        // super.act runs the actors' own actions after the game logic of this frame.
        super.act(delta);

    }

    @Override
    public boolean keyDown(int keycode) {
        return super.keyDown(keycode);
    }

    /**
     * Taps that no actor consumed drive the game; the result depends on the state and on which
     * half of the screen was tapped. It always returns true, so the touch counts as handled.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // True when an actor such as a window, button or the background blocker handled the touch,
        // in which case no game logic runs.
        boolean result = super.touchDown(screenX, screenY, pointer, button);

        // Taps are ignored while the knight walks to the boss door, so the next encounter cannot
        // start twice.
        if (!result && !knight.isWalkingTowardsDoor()) {
            // game logic

            if (encounter.currentState == GAME_STATE_READY_FOR_NEXT_ENCOUNTER) {
                // When a boss reward can be doubled and the chest is not a trophy, the right half
                // opens the rewarded video and the left half continues. This matches the two hands
                // that readyForNextEncounter shows.
                if (encounter.bossLevel && encounter.canHaveDoubleRewards && !chest.isTrophy) {
                    if (screenX >= Gdx.graphics.getWidth() / 2f) {
                        game.getAdsInterface().openRewardedVideo(AdsInterface.RewardType.ADDITIONAL_REWARD);
                    } else {
                        nextEncounter();
                    }
                } else {
                    nextEncounter();
                }

                if (Game.DEBUG_FAST_WALK) act(2);
            } else if (encounter.currentState == GAME_STATE_WALKING || encounter.currentState == GAME_STATE_BEGINNING_ENCOUNTER) {
                // Each tap pulls the encounter time earlier. Example: walkingSpeed 2 and a
                // calculated walking speed of 60 bring it 25*2+60 = 110 ms closer.
                encounter.encounterAt -= (25 * knight.getStats().walkingSpeed) + knight.getCalculatedWalkingSpeed();
                if (Game.DEBUG_FAST_WALK) encounter.encounterAt = TimeUtils.millis();
                movingBackground.speedUp();
                if (currentMonster != null) currentMonster.speedUp();

                if (Game.DEBUG_FAST_WALK) act(2);
            } else if (encounter.currentState == GAME_STATE_FIGHTING) {
                // The attack phase rewards a right-half tap with a hit. A left-half tap lets the
                // monster hit the knight instead, and either way the expected tap flips to defend.
                if (encounter.tapType == TAP_TYPE_ATTACK) {
                    if (screenX >= Gdx.graphics.getWidth() / 2f) {
                        knight.attack();
                        currentMonster.getAttacked(knight.getCalculatedAttack(), true);
                        if (Game.DEBUG_HUGE_DAMAGE) currentMonster.getAttacked(9999999L, true);
                        spawnDamageLabel(currentMonster, knight.getCalculatedAttack());
                        game.getSoundManager().playHitSound(true);
                    } else {
                        knight.getAttacked(currentMonster.getCalculatedAttack());
                        currentMonster.attack();
                        spawnDamageLabel(knight, currentMonster.getCalculatedAttack());
                    }
                    // The expected tap flips to defend whether or not the tap landed on the
                    // correct side.
                    encounter.tapType = TAP_TYPE_DEFEND;
                } else if (encounter.tapType == TAP_TYPE_DEFEND) {
                    // In the defend phase the left half blocks. The right half costs the knight a
                    // hit, and the phase flips back to attack either way.
                    if (screenX < Gdx.graphics.getWidth() / 2f) {
                        knight.defend();
                        currentMonster.attack();
                    } else {
                        knight.getAttacked(currentMonster.getCalculatedAttack());
                        currentMonster.attack();
                        spawnDamageLabel(knight, currentMonster.getCalculatedAttack());
                    }
                    encounter.tapType = TAP_TYPE_ATTACK;
                }
            } else if (encounter.currentState == GAME_STATE_MONSTER_KILLED) {
                // open chest!
                encounter.currentState = GAME_STATE_ANIMATING_REWARDS;
                // Trophy chests give no gold. Other chests roll gold from the knight's luck before
                // openChest runs.
                if (!chest.isTrophy) chest.setGoldRewardFromLuck(knight.getCalculatedLuck());
                else chest.setGoldReward(0L);
                openChest();
                game.getAnalyticsInterface().logEarnVirtualCurrency("money", chest.getGoldReward());
                // The state moves to ANIMATING_REWARDS and rewardsAlreadyCollected is set, so a
                // reload after this point neither reopens the chest nor pays again.
                saveState.goldAmount = Math.min(Long.MAX_VALUE, saveState.goldAmount + chest.getGoldReward());
                saveState.points = Math.min(Long.MAX_VALUE, saveState.points + chest.getPointsReward());
                encounter.rewardsAlreadyCollected = true;
                game.getPlayGamesInterface().submitScore(saveState.points);
                // The gold achievement is checked against the new total only when a chest is
                // opened.
                if (saveState.goldAmount >= 1000000L) {
                    game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.GOLD_COIN_1);
                }
                animateRewards(chest.getGoldReward());
                guiTable.updateCoins();
                saveGame();

                if (Game.DEBUG_FAST_WALK) act(2);
            } else if (encounter.currentState == GAME_STATE_ANIMATING_REWARDS) {

                if (Game.DEBUG_FAST_WALK) act(2);
            } else if (encounter.currentState == GAME_STATE_KNIGHT_DEAD) {
                // A dead knight goes back to fighting with a right-half tap once any health has
                // returned, and a left-half tap speeds up healing.
                if (screenX >= Gdx.graphics.getWidth() / 2f) {
                    if (knight.getStats().health > 0) {
                        encounterActors.hideHands();
                        startFighting();
                    }
                } else {
                    if (knight.getStats().health < knight.getStats().maxHealth) {
                        speedUpHealing();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Leaves the finished encounter. Boss levels and trophy chests send the knight through a door,
     * and nextEncounterAction later builds the new encounter; otherwise the next encounter is
     * built and walking starts at once.
     */
    private void nextEncounter() {
        encounterActors.hideHands();
        // encounter is null when newGame calls this before any encounter exists. In that case the
        // chest decides the branch.
        if ((encounter != null && encounter.bossLevel) || chest.isTrophy) {
            // open door and walk into it!
            movingBackground.openDoor();
            knight.walkToDoor();
        } else {
            // EncounterBuilder receives the previous encounter, which can be null on a new game,
            // and returns its successor.
            encounter = EncounterBuilder.build(this, encounter);
            startWalking();
        }
        encounterActors.hideShareOnFacebookButton();
        saveGame();
    }

    /**
     * Sets up the walking phase: the incoming-monster bar, the walk-faster hint, the state, the
     * knight's walk and the walking music.
     */
    private void startWalking() {
        encounterActors.showEncounterIncomingBar();
        encounterActors.setEncounterIncomingBarText("next monster");
        encounterActors.showCenterHand("walk faster");
        encounter.currentState = GAME_STATE_WALKING;
        knight.startWalking();
        game.getSoundManager().playWalkingMusic();
    }

    /**
     * The chest opens and all hand hints are hidden, since only the reward animation follows.
     */
    private void openChest() {
        chest.openChest();
        encounterActors.hideHands();
    }

    /**
     * Gives cards for one random amulet or ring that is not yet at max level. An owned item gets 5
     * cards; an unowned one is created holding 4 cards. Returns false only when every amulet and
     * ring, owned or equipped, is at max level, and nothing changes in that case.
     */
    public boolean giveCardsForAmuletOrRing(boolean showCardsNow) {
        Array<PremiumItem.PremiumItemDefinition> availableToCollect = new Array<PremiumItem.PremiumItemDefinition>();
        availableToCollect.addAll(ItemsDatabase.amulets);
        availableToCollect.addAll(ItemsDatabase.rings);

        Array<Item> allItems = new Array<Item>();
        allItems.addAll(itemsContainer.itemsInventory);
        allItems.add(saveState.amuletOn);
        allItems.add(saveState.ringOn);
        // remove items that are fully collected (level 5)
        for (int i = availableToCollect.size - 1; i >= 0; i--) {
            // Equipped amulet and ring slots may be null; instanceof is false for null, so those
            // entries are skipped.
            for (Item item : allItems) {
                if (item instanceof PremiumItem) {
                    PremiumItem premiumItem = (PremiumItem) item;
                    if (premiumItem.definition.texture_name.equals(availableToCollect.get(i).texture_name)) {
                        if (premiumItem.itemLevel == PremiumItem.MAX_LEVEL) {
                            availableToCollect.removeIndex(i);
                            break;
                        }
                    }
                }
            }
        }

        // Array.random picks uniformly among the definitions that are not yet maxed.
        PremiumItem.PremiumItemDefinition randomItem = null;
        if (availableToCollect.size > 0) {
            randomItem = availableToCollect.random();
        }

        // Premium items are matched by texture name, so an owned item is found whether it sits in
        // the inventory or in an equipped slot.
        boolean gotFiveCards = false;
        if (randomItem != null) {
            // fill in these cards in item by texture name, if there is such an item
            for (Item item : allItems) {
                // Only the first matching item receives the 5 cards, and
                // checkIfHasEnoughCardsToLevelUp then applies any level gain.
                if (item instanceof PremiumItem) {
                    PremiumItem premiumItem = (PremiumItem) item;
                    if (premiumItem.definition.texture_name.equals(randomItem.texture_name)) {
                        premiumItem.cardsCollected += 5;
                        premiumItem.checkIfHasEnoughCardsToLevelUp();
                        gotFiveCards = true;
                        showPremiumItemAddFiveCardsAnimation(premiumItem, showCardsNow);
                        break;
                    }
                }
            }

            // Achievements are checked against items as they stand here, so a max level reached
            // through the 5 cards above counts at once.
            for (Item item : allItems) {
                if (item instanceof Amulet && ((PremiumItem) item).itemLevel >= PremiumItem.MAX_LEVEL) {
                    game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.AMULET_LEVEL_5);
                } else if (item instanceof Ring && ((PremiumItem) item).itemLevel >= PremiumItem.MAX_LEVEL) {
                    game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.RING_LEVEL_5);
                }
            }

            // The count covers premium items owned before this call. A newly created item is added
            // only further down.
            int amountOfPremiumItems = 0;
            for (Item item : allItems) {
                if (item instanceof PremiumItem) amountOfPremiumItems++;
            }

            // Fourteen owned premium items unlock the find-all achievement directly. The new-item
            // branch below also increments that same achievement.
            if (amountOfPremiumItems == 14) {
                game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.FIND_ALL_AMULETS_AND_RINGS);
            }

            // A new item starts at 4 cards. Its own card plus those four make up the five cards
            // shown by showNewPremiumItemAnimation.
            if (!gotFiveCards) {
                PremiumItem newItem = null;
                if (ItemsDatabase.amulets.contains(randomItem, true)) {
                    newItem = new Amulet();
                } else if (ItemsDatabase.rings.contains(randomItem, true)) {
                    newItem = new Ring();
                }
                if (newItem != null) {
                    newItem.definition = randomItem;
                    newItem.preName = "Level 1";
                    newItem.name = randomItem.name;
                    newItem.textureName = randomItem.texture_name;
                    newItem.cardsCollected += 4;
                    itemsContainer.addItemToInventory(newItem);
                    showNewPremiumItemAnimation(newItem, showCardsNow);
                    game.getPlayGamesInterface().incrementAchievement(PlayGamesInterface.Achievement.FIND_ALL_AMULETS_AND_RINGS, 1);
                }
            }
            // Returns true even when an item type fails to match, as long as a definition was
            // available to pick.
            return true;
        }
        return false;
    }

    /**
     * Five cards laid out at x offsets -78, -39, 0, 39 and 78 around the centre. With showCardsNow
     * false, the animation is only queued for later.
     */
    private void showPremiumItemAddFiveCardsAnimation(PremiumItem item, boolean showCardsNow) {
        if (showCardsNow) {
            addActor(backgroundBlocker);
            // The blocker goes on first so taps cannot reach the game while the cards fly.
            for (int i = -2; i < 3; i++) {
                AnimatedPremiumItemCard animatedPremiumItemCard = premiumItemCardPool.obtain();
                animatedPremiumItemCard.animate((getWidth() / 2f) + i * 39, getHeight() / 2f + 6, item, false);
                addActor(animatedPremiumItemCard);
            }
        } else {
            pendingCardAnimations.add(new PremiumItem.PremiumCardsAnimation(false, item));
        }
    }

    /**
     * Shows the item card at offset -78 and four plain cards at -39, 0, 39 and 78, filling the
     * same five slots as the add-five layout.
     */
    private void showNewPremiumItemAnimation(PremiumItem item, boolean showCardsNow) {
        if (showCardsNow) {
            addActor(backgroundBlocker);
            AnimatedPremiumItemCard animatedPremiumItemCard = premiumItemCardPool.obtain();
            animatedPremiumItemCard.animate(getWidth() / 2f - 78f, getHeight() / 2f + 6, item, true);
            addActor(animatedPremiumItemCard);
            for (int i = -1; i < 3; i++) {
                animatedPremiumItemCard = premiumItemCardPool.obtain();
                animatedPremiumItemCard.animate((getWidth() / 2f) + i * 39, getHeight() / 2f + 6, item, false);
                addActor(animatedPremiumItemCard);
            }
        } else {
            pendingCardAnimations.add(new PremiumItem.PremiumCardsAnimation(true, item));
        }
    }

    /**
     * Called as cards finish. Once all five pooled cards are free again, the blocker is removed
     * and either the next queued animation plays or the equip window opens.
     */
    public void checkIfAllCardsRemoved() {
        if (premiumItemCardPool.getFree() == 5) {
            backgroundBlocker.remove();
            if (pendingCardAnimations.size == 0) {
                windows.showItemLevelUpEquip(AnimatedPremiumItemCard.currentlyShownPremiumItem);
                addActor(windows);
            } else {
                // Queued animations are played in the order they were added.
                showPendingCardsAnimation(pendingCardAnimations.removeIndex(0));
            }
        }
    }

    /**
     * Splits gold into millions, thousands and ones for the coin spawner and may add a bonus gem.
     * Example: 2345678 gives 2, 345 and 678.
     */
    private void animateRewards(long gold) {
        if (gold > 0) {
            Gdx.app.log("animating rewards", String.valueOf(gold));
            // gold / 1000000 is already integer division on a long, so floor leaves the result
            // unchanged.
            long millions = (long) Math.floor(gold / 1000000);
            long millionsLeftover = gold - (1000000 * millions);
            long thousands = (long) Math.floor(millionsLeftover / 1000);
            long ones = (long) Math.floor(millionsLeftover - (1000 * thousands));
            // MathUtils.random(-7, 1) is inclusive, so the result is 1 in one of nine outcomes and
            // clamps to 0 otherwise.
            long gemsAmount = Math.max(0, MathUtils.random(-7, 1));
            saveState.gemsAmount += gemsAmount;
            coinsSpawner.start(millions, thousands, ones, gemsAmount);
        }
    }

    /**
     * Each left-half tap while dead plays the heal effect and pulls the next +10 restore earlier
     * by the knight's recovery plus 3000 ms. The catch-up loop in act applies it once the time is
     * past.
     */
    private void speedUpHealing() {
        game.getSoundManager().playSound(SoundManager.SoundType.HEAL);
        HeartParticle heartParticle = heartParticlePool.obtain();
        heartParticle.setPosition(knight.getX() + 3f, knight.getY());
        heartParticle.animate();
        particlesLayer.addActor(heartParticle);
        encounter.knightHealthRestoreAt -= knight.getCalculatedRecovery() + 3000L;
    }

    /**
     * Damage is shown twice: a particle jittered up to ±5 by ±6 units around the actor's centre,
     * and a pooled label holding the number. The label gets its pool so it can return there
     * itself.
     */
    private void spawnDamageLabel(Actor attacked, long damage) {
        DamageParticle damageParticle = damageParticlePool.obtain();
        damageParticle.setPosition(attacked.getX() + attacked.getWidth() / 2f + MathUtils.random(-5, 5), attacked.getY() + attacked.getHeight() / 2f + MathUtils.random(-6, 6));
        particlesLayer.addActor(damageParticle);

        DamageLabel label = damageLabelPool.obtain();
        label.setText(String.valueOf(damage));
        label.setPosition(attacked.getX() - 100f + attacked.getWidth() / 2f, attacked.getY() + attacked.getHeight() / 2f);
        label.setPool(damageLabelPool);
        label.animate();
        particlesLayer.addActor(label);
    }

    /**
     * A fresh game starts with default stats and save state, builds the first encounter, then
     * schedules the first shop refresh one interval ahead.
     */
    private void newGame() {
        EntityStatistics stats = new EntityStatistics();
        knight.setStats(stats);
        saveState = new SaveState();
        nextEncounter();
        // A new container replaces the one that nextEncounter has just saved, and
        // ItemsDatabase.update then fills it.
        itemsContainer = new ItemsContainer();
        ItemsDatabase.update(this, encounter, TimeUtils.millis() + ItemsDatabase.getCurrentNextItemsInDifference(this, encounter));
    }

    /**
     * Switches to the dead state with the heal countdown bar. The restore timer itself is set in
     * knightDefeated.
     */
    public void die() {
        game.getSoundManager().playSound(SoundManager.SoundType.DIE);
        encounterActors.hideHands();
        encounterActors.setEncounterIncomingBarText("heal in");
        encounterActors.showEncounterIncomingBar();
        encounter.currentState = GAME_STATE_KNIGHT_DEAD;
    }

    /**
     * Serializes stats, encounter, save state and items, hashes them in the same order that
     * loadGame rebuilds, writes all five keys and flushes. Achievements for owned trophies are
     * unlocked afterwards.
     */
    public void saveGame() {
        boolean testCrashOn6Trophy = false;
        // When the test flag is set, the crash is recorded as having happened before the flush, so
        // it is stored and the exception below is thrown only once.
        if (saveState.gameCrashOn6trophy && !saveState.gameCrashedOn6trophy){
            saveState.gameCrashedOn6trophy = true;
            testCrashOn6Trophy = true;
        }

        String stats, encounterString, saveStateString, itemsContainerString, key;
        stats = json.toJson(knight.getStats());
        // Stamps the save time. loadGame measures offline combat from this value.
        encounter.encounterNow = TimeUtils.millis();
        encounterString = json.toJson(encounter);
        // The save state carries the inventory too, so both JSON strings include it.
        saveState.inventory = itemsContainer.itemsInventory;
        if (game.getFacebookInterface().getFacebookName() != null) {
            saveState.name = game.getFacebookInterface().getFacebookName();
        }
        saveStateString = json.toJson(saveState);
        itemsContainerString = json.toJson(itemsContainer);

        // The order here must match loadGame exactly, or every load would set saveGameTampered.
        keyBuilder.setLength(0);
        keyBuilder.append(stats);
        keyBuilder.append("knight");
        keyBuilder.append(encounterString);
        keyBuilder.append("endless");
        keyBuilder.append(saveStateString);
        keyBuilder.append("items");
        keyBuilder.append(itemsContainerString);
        keyBuilder.append("SAVE_GAME_SALT_PLACEHOLDER");
        key = HashUtil.hash(keyBuilder.toString());


        prefs.putString("stats", stats);
        prefs.putString("encounter", encounterString);
        prefs.putString("saveState", saveStateString);
        prefs.putString("itemsContainer", itemsContainerString);
        prefs.putString("key", key);
        prefs.flush();

        // Thrown only after the flush, so the save above is already on disk.
        if (testCrashOn6Trophy) throw new RuntimeException("6 trophies!");

        // Trophy achievements are looked up by index from 1 to the owned count; index 0 of the
        // array is never used.
        if (saveState.amountOfTrophiesOwned > 0) {
            for (int i = 1; i <= saveState.amountOfTrophiesOwned; i++) {
                game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.trophyAchievements[i]);
            }
        }
    }

    /**
     * Creates the monster off to the right, at x 255 and 12 units above the floor. act then
     * watches its x until the fight starts.
     */
    private void beginEncounter() {
        Gdx.app.log("ENCOUNTER", "beginEncounter");
        encounterActors.animateMonsterName(encounter);
        encounterActors.hideEncounterIncomingBar();
        encounterActors.hideHands();
        encounter.currentState = GAME_STATE_BEGINNING_ENCOUNTER;
        currentMonster = new Monster(this, encounter);
        currentMonster.setPosition(255, GROUND_Y + 12);
        characterLayer.addActor(currentMonster);
    }

    /**
     * Every fight, whether new or resumed, starts in the attack phase with the monster fixed at x
     * 110.
     */
    private void startFighting() {
        encounterActors.hideHands();
        encounterActors.hideEncounterIncomingBar();
        encounter.currentState = GAME_STATE_FIGHTING;
        encounter.tapType = TAP_TYPE_ATTACK;
        currentMonster.setX(110);
        knight.startFighting();
        game.getSoundManager().startFightMusic();
        encounterActors.showRightHand("attack");
    }

    /**
     * The final true centres the camera on the new viewport. The encounter actors then re-lay
     * themselves out.
     */
    public void resize(int width, int height) {
        viewport.update(width, height, true);
        encounterActors.resize();
    }

    public Game getGame() {
        return game;
    }

    /**
     * One automatic combat tick. It alternates hit and block like a correct tap, but never makes
     * the knight take damage.
     */
    public void autoClick() {
        if (encounter.tapType == TAP_TYPE_ATTACK) {
            knight.attack();
            currentMonster.getAttacked(knight.getCalculatedAttack(), true);
            spawnDamageLabel(currentMonster, knight.getCalculatedAttack());
            encounter.tapType = TAP_TYPE_DEFEND;
        } else if (encounter.tapType == TAP_TYPE_DEFEND) {
            knight.defend();
            currentMonster.attack();
            encounter.tapType = TAP_TYPE_ATTACK;
        }

    }

    public MovingBackground getMovingBackground() {
        return movingBackground;
    }

    /**
     * Handles the monster's death and the later move to the ready state. It is safe to call again:
     * the effects and chest run only until rewards are collected, and XP is granted once per
     * encounter.
     */
    public void monsterKilled() {
        // Skipped on a reload in the killed state and after the rewards were taken, so the fanfare
        // and achievement increments are not repeated.
        if (encounter.currentState != GAME_STATE_MONSTER_KILLED && !encounter.rewardsAlreadyCollected) {
            game.getSoundManager().playFanfare();
            game.getSoundManager().playSound(SoundManager.SoundType.ENEMY_DIE);
            encounterActors.showLevelUp("Victory!");
            if (game.getFacebookInterface().hasFacebookSharing())
                encounterActors.showShareOnFacebookButton();
            game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.FIRST_MONSTER);
            game.getPlayGamesInterface().incrementAchievement(PlayGamesInterface.Achievement.SLAY_20_MONSTERS, 1);
            game.getPlayGamesInterface().incrementAchievement(PlayGamesInterface.Achievement.SLAY_100_MONSTERS, 1);
            if (encounter.bossLevel) game.getPlayGamesInterface().incrementAchievement(PlayGamesInterface.Achievement.SLAY_10_BOSSES, 1);
        }
        // After the chest was opened this moves straight to ready. Otherwise it shows the open
        // hint and places the chest.
        if (encounter.rewardsAlreadyCollected) {
            encounter.currentState = GAME_STATE_READY_FOR_NEXT_ENCOUNTER;
            readyForNextEncounter();
            knight.standInPlace();
        } else {
            encounterActors.hideHands();
            encounterActors.showCenterHand("open");
            encounter.currentState = GAME_STATE_MONSTER_KILLED;
            knight.monsterKilled();
            chest.setupRewards(encounter);
            characterLayer.addActor(chest);
        }
        // monsterAlreadyKilled is saved, so the XP survives a reload without being granted twice.
        if (!encounter.monsterAlreadyKilled) {
            encounter.monsterAlreadyKilled = true;
            EntityStatistics stats = knight.getStats();
            // Each equipped amulet and ring adds xpReward * boost * level² * 0.001. Example:
            // xpReward 100 with a boost of 5 at level 3 adds 100 * 5 * 9 * 0.001 = 4.5 on top of
            // the 100.
            stats.xp += encounter.xpReward +
                    (saveState.amuletOn != null ? encounter.xpReward * (saveState.amuletOn.definition.experienceBoost * (int) Math.pow(saveState.amuletOn.itemLevel, 2) * 0.001f) : 0) +
                    (saveState.ringOn != null ? encounter.xpReward * (saveState.ringOn.definition.experienceBoost * (int) Math.pow(saveState.ringOn.itemLevel, 2) * 0.001f) : 0);

            if (Game.DEBUG_LEVEL_UP_ON_EACH_MONSTER) {
                knight.getStats().xp = EntityStatistics.calculateXpForLevel(getSaveState().knightLevel + 1) + 1L;
            }

            knight.checkLevelUp();
        }
        saveGame();
    }

    public Action getRemoveMonsterFromStageAction() {
        return removeMonsterFromStageAction;
    }

    /**
     * With restoreHealth set, the first +10 health is due five minutes after the defeat.
     */
    public void knightDefeated(boolean restoreHealth) {
        if (restoreHealth) {
            encounter.knightHealthRestoreAt = TimeUtils.millis() + MILLIS_TO_RESTORE_10_HEALTH;
        }
    }

    /**
     * Saves first so the save is stored even when notifications are off. Then one notification is
     * scheduled for the current state, and every branch uses id 1001.
     */
    public void pause() {
        Gdx.app.log("schedule notification", "game pause");
        saveGame();

        if (getNotifications()) {

            // A walking knight is notified 5 seconds after the encounter is due.
            if (encounter.currentState == GAME_STATE_WALKING) {
                // schedule notification about the upcoming encounter
                long timeFromNow = (encounter.encounterAt - TimeUtils.millis()) + 5000L;
                String title = "Knight encountered the " + encounter.monsterName + ".";
                String text = "Come back and help him fight it!";
                Gdx.app.log("schedule notification", title + " in " + timeFromNow);
                game.getPlatformSpecificInterface().scheduleNotification(timeFromNow, 1001,
                        title, text, game.getAssetManager().get("gfx/enemies.atlas", TextureAtlas.class).findRegion(encounter.textureName));
            } else if (encounter.currentState == GAME_STATE_KNIGHT_DEAD) {
                // Counts the remaining 10-health restores in full intervals. Example: health 70 of
                // 100 gives 3 * 300000 = 900000 ms.
                long timeFromNow = (long) (Math.ceil((knight.getStats().maxHealth - knight.getStats().health) / 10) * MILLIS_TO_RESTORE_10_HEALTH);
                // Takes off the part of the current interval already elapsed. With the next
                // restore 120000 ms away, 180000 is subtracted, leaving 720000 ms.
                timeFromNow -= (MILLIS_TO_RESTORE_10_HEALTH - (encounter.knightHealthRestoreAt - TimeUtils.millis()));
                String title = "Knight has recovered";
                String text = "Your knight's recovered! Come and fight the " + encounter.monsterName + "!";
                Gdx.app.log("schedule notification", title + " in " + timeFromNow);
                game.getPlatformSpecificInterface().scheduleNotification(timeFromNow, 1001,
                        title, text, game.getAssetManager().get("gfx/enemies.atlas", TextureAtlas.class).findRegion(encounter.textureName));
            } else if (encounter.currentState == GAME_STATE_FIGHTING || encounter.currentState == GAME_STATE_BEGINNING_ENCOUNTER) {
                // calculate when will monster die
                long damagePerHit = knight.getCalculatedAttack();
                // Each hit takes two attack-speed periods because attacks alternate with defends,
                // plus one extra pair as margin. Example: health 100, damage 10 and speed 1000
                // give 2000 * 10 + 2000 = 22000 ms.
                long millisTillMonsterDies = knight.getCalculatedAttackSpeed() * 2;
                millisTillMonsterDies *= Math.ceil(encounter.monsterCurrentHealth / damagePerHit);
                millisTillMonsterDies += knight.getCalculatedAttackSpeed() * 2;

                String title = encounter.monsterName + " has been slain.";
                String text = "Get the reward and continue your journey!";
                Gdx.app.log("schedule notification", title + " in " + millisTillMonsterDies);
                game.getPlatformSpecificInterface().scheduleNotification(millisTillMonsterDies, 1001,
                        title, text, game.getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 177));
            } else {
                // show notification "Knight is waiting for you..." in 10 minutes
                long timeFromNow = (1000 * 60 * 10);
                // Any other state gets a fixed reminder after 10 minutes, without an image.
                String title = "Knight is waiting for you...";
                String text = "Come back and continue his journey!";
                Gdx.app.log("schedule notification", title + " in " + timeFromNow);
                game.getPlatformSpecificInterface().scheduleNotification(timeFromNow, 1001,
                        title, text, null);
            }
        }
    }

    public Encounter getEncounter() {
        return encounter;
    }

    public Pool<MoneyParticle> getMoneyPool() {
        return moneyPool;
    }

    public SaveState getSaveState() {
        return saveState;
    }

    /**
     * A boss level that can still give more cards shows two choices, matching touchDown's split on
     * screen halves. Otherwise one continue hint is shown.
     */
    public void readyForNextEncounter() {
        encounterActors.hideHands();
        if (!encounter.bossLevel || chest.isTrophy) {
            encounterActors.showCenterHand("continue journey");
        } else {
            encounterActors.showLeftHand("continue journey");
            encounterActors.showRightHand("more cards");
        }
    }

    public Group getParticlesLayer() {
        return particlesLayer;
    }

    public Knight getKnight() {
        return knight;
    }

    public ItemsContainer getItemsContainer() {
        return itemsContainer;
    }

    public GuiTable getGuiTable() {
        return guiTable;
    }

    //
    // Windows
    //
    public Windows getWindows() {
        return windows;
    }

    /**
     * Re-adding the windows group moves it to the top of the stage, above everything added
     * earlier.
     */
    public void openShop() {
        windows.openShop();
        addActor(windows);
    }

    private void closeShop() {
        windows.closeShop();
    }

    public void openPremiumShop() {
        windows.openPremiumShop();
        addActor(windows);
    }

    public void closePremiumShop() {
        windows.closePremiumShop();
    }

    public void openFacebookFriendsWindow() {
        windows.openFacebookFriendsWindow();
        addActor(windows);
    }

    public void closeFacebookFriendsWindow() {
        windows.closeFacebookFriendsWindow();
    }

    public void openInventory(boolean resetTab) {
        windows.openInventory(resetTab);
        addActor(windows);
    }

    public void closeInventory() {
        windows.closeInventory();
    }

    public void openStats() {
        windows.openStatsWindow();
        addActor(windows);
    }

    public void closeStats() {
        windows.closeStats();
    }

    public void openSettings() {
        windows.openSettingsWindow();
        addActor(windows);
    }

    public void closeSettings() {
        windows.closeSettingsWindow();
    }

    /**
     * Buying needs enough gold for the item's price. The shop is reloaded without the item, the
     * gold is spent and saved, and then the player is asked whether to equip it.
     */
    public void buyItem(Item item) {
        if (saveState.goldAmount >= item.calculatePrice()) {
            closeShop();
            itemsContainer.removeItemForSale(item);
            itemsContainer.addItemToInventory(item);
            windows.getShop().setDirty();
            windows.getShop().loadItemsForSale();
            saveState.goldAmount -= item.calculatePrice();
            game.getAnalyticsInterface().logSpendVirtualCurrency(item.textureName, "money", item.calculatePrice());
            guiTable.updateCoins();
            saveGame();
            windows.askIfPurchasedItemShouldBeEquippedNow(item);
            addActor(windows);
        } else {
            // The alert offers the gold worth 5 gems only if that would cover the shortfall.
            // Example: 800 gold, a price of 1000 and 500 per 5 gems give 1300 ≥ 1000, so 500 is
            // offered; otherwise 0.
            windows.showAlert("You don't have enough coins!", saveState.goldAmount + Util.getCoinsAmountFor5Gems(encounter.goldReward) >= item.calculatePrice() ? Util.getCoinsAmountFor5Gems(encounter.goldReward) : 0);
        }
    }

    public void sellItem(Item item) {
        closeInventory();
        windows.askIfReallySellItem(item);
        addActor(windows);
    }

    /**
     * The item is unequipped first so no slot keeps the sold object, and it is not put back in the
     * inventory. It is then removed and disposed, and its sale price is credited.
     */
    public void reallySellItem(Item item) {
        unequipItem(item, false);
        itemsContainer.removeItemFromInventory(item);
        itemsContainer.disposeItemObject(item);
        windows.getInventory().loadItemsInInventory();
        windows.getInventory().openInventory(false);
        saveState.goldAmount += item.calculateSalePrice();
        game.getAnalyticsInterface().logEarnVirtualCurrency("money", item.calculateSalePrice());
        guiTable.updateCoins();
        saveGame();
    }

    /**
     * Clears the pools and the encounter actors and disposes friend avatar textures before
     * Stage.dispose.
     */
    @Override
    public void dispose() {
        damageLabelPool.clear();
        damageParticlePool.clear();
        heartParticlePool.clear();
        moneyPool.clear();
        encounterActors.clear();

        // Friend avatar textures are disposed here before the map is cleared. A friend whose
        // picture failed or has not arrived has none.
        for (FacebookFriendsWindow.FacebookFriend facebookFriend : windows.getFacebookFriendsWindow().fetchedFacebookFriends.values()) {
            if (facebookFriend.friendImage.getDrawable() != null)
                ((TextureRegionDrawable) facebookFriend.friendImage.getDrawable()).getRegion().getTexture().dispose();
        }
        windows.getFacebookFriendsWindow().fetchedFacebookFriends.clear();

        backgroundBlocker.clear();

        super.dispose();
    }

    /**
     * Equipping goes through the knight. The all-slots achievement unlocks when all six saved
     * slots are filled afterwards.
     */
    public void equipItem(Item item) {
        knight.equipItem(item);
        windows.getInventory().loadItemsInInventory();
        if (saveState.amuletOn != null && saveState.armorOn != null && saveState.bootsOn != null && saveState.ringOn != null && saveState.shieldOn != null && saveState.weaponOn != null) {
            game.getPlayGamesInterface().unlockAchievement(PlayGamesInterface.Achievement.FILL_ALL_INVENTORY_SLOTS);
        }
    }

    /**
     * A slot is cleared only when it holds this exact object, by reference, so an equal but
     * different item leaves it untouched.
     */
    public void unequipItem(Item item, boolean addToInventory) {
        if (item instanceof Weapon && saveState.weaponOn == item)
            saveState.weaponOn = null;
        else if (item instanceof Shield && saveState.shieldOn == item)
            saveState.shieldOn = null;
        else if (item instanceof Armor && saveState.armorOn == item)
            saveState.armorOn = null;
        else if (item instanceof Boots && saveState.bootsOn == item)
            saveState.bootsOn = null;
        else if (item instanceof Ring && saveState.ringOn == item)
            saveState.ringOn = null;
        else if (item instanceof Amulet && saveState.amuletOn == item)
            saveState.amuletOn = null;
        // With addToInventory false the item leaves its slot without returning to the inventory,
        // as selling needs.
        if (addToInventory) itemsContainer.addItemToInventory(item);
    }

    /**
     * Volumes are written to the same store as the save and flushed at once. loadGame reads them
     * back with a default of 1.
     */
    public void saveSettings(float soundVolume, float musicVolume) {
        prefs.putFloat("soundVolume", soundVolume);
        prefs.putFloat("musicVolume", musicVolume);
        prefs.flush();
    }

    public void showItemInformation(Item item, boolean showActionButton) {
        windows.openItemInformationWindow(item, showActionButton);
    }

    /**
     * Each level-up fully heals the knight, grants 5 stat points and marks the next encounter as a
     * boss. The analytics value is the level from current XP plus one.
     */
    public void levelUp() {
        encounter.nextEncounterIsBoss = true;
        knight.getStats().health = knight.getStats().maxHealth;
        knight.getStats().levelPointsToSpend += 5L;
        encounterActors.showLevelUp(null);

        game.getAnalyticsInterface().logLevelUp(EntityStatistics.calculateLevel(knight.getStats().xp) + 1);
        game.getWebApi().saveFacebookKnightLevel();
        saveGame();
    }

    public Action getFadeToNextLevelAction() {
        return fadeToNextLevelAction;
    }

    public Action getNextEncounterAction() {
        return nextEncounterAction;
    }

    public Actor getBackgroundBlocker() {
        return backgroundBlocker;
    }

    /**
     * The counter resets to 2 after each ad, so interstitials open on every second call from then
     * on.
     */
    public void checkInterstitial() {
        saveState.ticksUntilInterstitial--;
        if (saveState.ticksUntilInterstitial <= 0) {
            saveState.ticksUntilInterstitial = 2;
            game.getAdsInterface().openInterstitial();
        }
    }

    public EncounterActors getEncounterActors() {
        return encounterActors;
    }

    public void setNotifications(boolean notificationsOn) {
        prefs.putBoolean("notifications", notificationsOn);
        prefs.flush();
    }

    /**
     * Notifications are on unless they were explicitly turned off.
     */
    public boolean getNotifications() {
        return prefs.getBoolean("notifications", true);
    }

    public void closeTrophiesWindow() {
        windows.closeTrophiesWindow();
    }

    public void openTrophiesWindow() {
        windows.showTrophiesWindow();
        addActor(windows);
    }

    private void showTrophyAlert(int amount) {
        windows.showTrophyAlert(amount);
        addActor(windows);
    }

    public void closeTrophyAlert() {
        windows.closeTrophyAlert();
    }

    /**
     * Trophies stop at 6. Each one doubles the encounters needed for the next and adds 20, so 10
     * becomes 40 and then 100.
     */
    public void addTrophyToCollection() {
        if (saveState.amountOfTrophiesOwned < 6) {
            saveState.amountOfTrophiesOwned++;
            coinsSpawner.animateTrophy(saveState.amountOfTrophiesOwned);
            saveState.encountersToTrophy = (saveState.encountersToTrophy * 2) + 20;
            showTrophyAlert(saveState.amountOfTrophiesOwned);
        }
    }

    public Chest getChest() {
        return chest;
    }

    /**
     * Credits the gems and gold of the bought bundle, animates them and tries to give premium
     * cards. The exchange alert then runs unless one of the branches gave cards.
     */
    public void inAppProductPurchased(PlatformSpecificInterface.ProductForPurchase product) {
        closePremiumShop();
        // Stays true unless a matched branch successfully handed out cards.
        boolean shouldFillProgress = true;
        if (product == PlatformSpecificInterface.ProductForPurchase.GEMS_20) {
            saveState.gemsAmount += 20;
            saveState.goldAmount += 100000;
            coinsSpawner.start(0, 100, 0, 20);
            shouldFillProgress = !giveCardsForAmuletOrRing(true);
        } else if (product == PlatformSpecificInterface.ProductForPurchase.GEMS_50) {
            saveState.gemsAmount += 50;
            saveState.goldAmount += 1000000;
            coinsSpawner.start(1, 0, 0, 50);
            shouldFillProgress = !giveCardsForAmuletOrRing(true);
        } else if (product == PlatformSpecificInterface.ProductForPurchase.GEMS_100) {
            saveState.gemsAmount += 100;
            saveState.goldAmount += 2000000;
            coinsSpawner.start(2, 0, 0, 100);
            shouldFillProgress = !giveCardsForAmuletOrRing(true);
        } else if (product == PlatformSpecificInterface.ProductForPurchase.GEMS_200) {
            saveState.gemsAmount += 200;
            saveState.goldAmount += 5000000;
            coinsSpawner.start(5, 0, 0, 200);
            shouldFillProgress = !giveCardsForAmuletOrRing(true);
        }
        // This is reached when every amulet and ring is at max level, so a small gold amount is
        // given instead of cards.
        if (shouldFillProgress) {
            windows.showAlert("You've got everything maxed out!\nExchanged cards to 10 gold.");
            saveState.goldAmount += 10;
            coinsSpawner.start(10, 0, 0, 0);
        }
        guiTable.updateCoins();
        saveGame();
    }

    /**
     * Gems are spent only when enough are held. The gold is split into three parts and passed to
     * the spawner in the same order animateRewards uses.
     */
    public void addCoinsForGems(long gold, int gemsPrice) {
        if (saveState.gemsAmount >= gemsPrice) {
            closePremiumShop();
            saveState.gemsAmount -= gemsPrice;
            saveState.goldAmount += gold;
            long[] parts = Util.splitCoinsValue(gold);
            coinsSpawner.start(parts[0], parts[1], parts[2], 0);

            guiTable.updateCoins();
            saveGame();
        } else {
            windows.showAlert("You don't have enough Gems!");
        }
    }

    /**
     * Pays the pending video gold into both coin displays, then zeroes it so a second call adds
     * nothing.
     */
    public void addCoinsForRewardedVideo() {
        windows.closeAlert();
        saveState.goldAmount += goldForRewardedVideo;
        long[] parts = Util.splitCoinsValue(goldForRewardedVideo);
        coinsSpawner.start(parts[0], parts[1], parts[2], 0);

        guiTable.updateCoins();
        windows.getShop().updateCoins();
        goldForRewardedVideo = 0;
        saveGame();
    }

    public void add5GemsForRewardedVideo() {
        saveState.gemsAmount += 5;
        coinsSpawner.start(0, 0, 0, 5);

        guiTable.updateCoins();
        windows.getShop().updateCoins();
        saveGame();
    }

    /**
     * Each card draw queues its animation, and the gems are spent whether or not any card could be
     * given. The first queued animation starts here, and checkIfAllCardsRemoved plays the rest.
     */
    public void addCardsForGems(int cardAmount, int gemsPrice) {
        if (saveState.gemsAmount >= gemsPrice) {
            closePremiumShop();
            for (int i = 0; i < cardAmount; i++) {
                giveCardsForAmuletOrRing(false);
            }
            saveState.gemsAmount -= gemsPrice;
            guiTable.updateCoins();
            saveGame();

            // nothing is queued when every amulet and ring is already maxed out
            if (pendingCardAnimations.size > 0) {
                showPendingCardsAnimation(pendingCardAnimations.removeIndex(0));
            }
        } else {
            windows.showAlert("You don't have enough Gems!");
        }
    }

    /**
     * Replays a queued animation, picking the new-item or add-five-cards layout from the stored
     * flag.
     */
    private void showPendingCardsAnimation(PremiumItem.PremiumCardsAnimation pendingAnimation) {
        if (pendingAnimation.itemAndFourCards) {
            showNewPremiumItemAnimation(pendingAnimation.item, true);
        } else {
            showPremiumItemAddFiveCardsAnimation(pendingAnimation.item, true);
        }
    }

    /**
     * Stores the amount that addCoinsForRewardedVideo pays out later.
     */
    public void setGoldForRewardedVideo(long goldForRewardedVideo) {
        this.goldForRewardedVideo = goldForRewardedVideo;
    }
}
