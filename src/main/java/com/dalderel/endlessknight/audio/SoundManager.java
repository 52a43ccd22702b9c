/*
 * Holds the game's sound effects and four music tracks, all fetched from an AssetManager.
 * loadSounds must have queued these assets and loading must have finished before the constructor
 * runs, since get throws for assets that are not loaded. Effects are looked up by SoundType or
 * picked at random from the coin and hit groups, then played at the shared sound volume with
 * optional random pitch. Music moves through a cycle: startFightMusic plays the intro, and the
 * intro's completion starts the looping fight track. stopMusic halts the fight tracks and plays
 * the win track, whose completion can bring back the looping walking track.
 */
package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.GameContext;

public class SoundManager {

    /**
     * The constructor registers every SoundType constant, so lookups in playSound find a sound for
     * each of them.
     */
    private ArrayMap<SoundType, Sound> sounds;
    private final Array<Sound> coinSounds;
    private final Array<Sound> hitSounds;
    private final Music fightMusic, fightIntroMusic, walkingMusic, winMusic;

    /**
     * Earliest millisecond timestamps at which the next throttled hit or coin sound may play. Each
     * play sets them 30 ms ahead.
     */
    private long nextHitTime = 0, nextCoinTime = 0;

    /**
     * Sound volume is applied at each play. Music volume only reaches the tracks through
     * setMusicVolume, so the 0.5 default is not applied to them until that setter is called.
     */
    private float soundVolume = 1.0f, musicVolume = 0.5f;

    /**
     * A new constant needs a matching put in the constructor and a load in loadSounds, or its
     * lookup in playSound returns null.
     */
    public enum SoundType {
        CHEST,
        DIE,
        ENEMY_DIE,
        HEAL,
        WALK,
        DEFEND,
        DOOR_OPEN,
        WINDOW_OPEN,
        MENU_ERROR,
        MENU_PRESS,
        ITEM_SELL,
        ITEM_PURCHASE,
        POTION_USE,
        LEVEL_UP,
        PICK_UP_CRAFTING_ITEM,
        WALK_MOUNT,
        MOUNT_APPEAR,
        CONSUME,
        SPELL_BUFF,
        SPELL_EXPLOSION
    }

    public SoundManager(final AssetManager assetManager, final GameContext app) {

        sounds = new ArrayMap<>();
        sounds.put(SoundType.CHEST, assetManager.get("sound/chest_open.ogg", Sound.class));
        sounds.put(SoundType.DOOR_OPEN, assetManager.get("sound/door-open.ogg", Sound.class));
        sounds.put(SoundType.DIE, assetManager.get("sound/die.ogg", Sound.class));
        sounds.put(SoundType.ENEMY_DIE, assetManager.get("sound/enemy_die.ogg", Sound.class));
        sounds.put(SoundType.HEAL, assetManager.get("sound/heal.ogg", Sound.class));
        sounds.put(SoundType.DEFEND, assetManager.get("sound/defend.ogg", Sound.class));
        sounds.put(SoundType.WALK, assetManager.get("sound/foot.ogg", Sound.class));
        sounds.put(SoundType.WALK_MOUNT, assetManager.get("sound/mount_foot.ogg", Sound.class));
        sounds.put(SoundType.MOUNT_APPEAR, assetManager.get("sound/mount_appear.ogg", Sound.class));
        sounds.put(SoundType.WINDOW_OPEN, assetManager.get("sound/window_open.ogg", Sound.class));
        sounds.put(SoundType.MENU_ERROR, assetManager.get("sound/menu_button_error.ogg", Sound.class));
        sounds.put(SoundType.MENU_PRESS, assetManager.get("sound/menu_button_press.ogg", Sound.class));
        sounds.put(SoundType.ITEM_SELL, assetManager.get("sound/item_sell.ogg", Sound.class));
        sounds.put(SoundType.ITEM_PURCHASE, assetManager.get("sound/item_purchase.ogg", Sound.class));
        sounds.put(SoundType.POTION_USE, assetManager.get("sound/potion_use.ogg", Sound.class));
        sounds.put(SoundType.CONSUME, assetManager.get("sound/consume.ogg", Sound.class));
        sounds.put(SoundType.LEVEL_UP, assetManager.get("sound/level_up.ogg", Sound.class));
        sounds.put(SoundType.PICK_UP_CRAFTING_ITEM, assetManager.get("sound/pick_up_crafting_item.ogg", Sound.class));
        sounds.put(SoundType.SPELL_BUFF, assetManager.get("sound/spell_positive.ogg", Sound.class));
        sounds.put(SoundType.SPELL_EXPLOSION, assetManager.get("sound/spell_explosion.ogg", Sound.class));
        // Three variants per group, from which playCoinSound and playHitSound pick one at random.
        coinSounds = new Array<Sound>() {{
            add(assetManager.get("sound/coin-1.ogg", Sound.class));
            add(assetManager.get("sound/coin-2.ogg", Sound.class));
            add(assetManager.get("sound/coin-3.ogg", Sound.class));
        }};
        hitSounds = new Array<Sound>() {{
            add(assetManager.get("sound/hit-1.ogg", Sound.class));
            add(assetManager.get("sound/hit-2.ogg", Sound.class));
            add(assetManager.get("sound/hit-3.ogg", Sound.class));
        }};
        // Looping is set on the same managed instance that is stored in fightMusic on the next
        // line, so the stored fight track loops.
        assetManager.get("music/fight.ogg", Music.class).setLooping(true);
        fightMusic = assetManager.get("music/fight.ogg", Music.class);
        fightIntroMusic = assetManager.get("music/fight_intro.ogg", Music.class);
        // the looping fight track starts once the intro has finished
        fightIntroMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                // play continues from the current position, which startFightMusic resets to 0
                // before it starts the intro.
                fightMusic.play();
            }
        });
        assetManager.get("music/walking.ogg", Music.class).setLooping(true);
        walkingMusic = assetManager.get("music/walking.ogg", Music.class);
        winMusic = assetManager.get("music/win.ogg", Music.class);
        winMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                // Walking music only follows the win track when currentState is 10 and walking
                // music is not already playing; in any other case, silence follows.
                if (app.getGameScreen().getGameState().currentState == 10 && !walkingMusic.isPlaying())
                    playWalkingMusic();
            }
        });
    }

    /**
     * Queues every file the constructor reads, along with sans-attack, which this class does not
     * fetch. Call it and finish loading before constructing SoundManager.
     */
    public static void loadSounds(final AssetManager assetManager) {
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
        assetManager.load("sound/mount_foot.ogg", Sound.class);
        assetManager.load("sound/mount_appear.ogg", Sound.class);
        assetManager.load("sound/sans-attack.ogg", Sound.class);
        assetManager.load("sound/window_open.ogg", Sound.class);
        assetManager.load("sound/menu_button_error.ogg", Sound.class);
        assetManager.load("sound/menu_button_press.ogg", Sound.class);
        assetManager.load("sound/item_sell.ogg", Sound.class);
        assetManager.load("sound/item_purchase.ogg", Sound.class);
        assetManager.load("sound/potion_use.ogg", Sound.class);
        assetManager.load("sound/consume.ogg", Sound.class);
        assetManager.load("sound/level_up.ogg", Sound.class);
        assetManager.load("sound/pick_up_crafting_item.ogg", Sound.class);
        assetManager.load("sound/spell_positive.ogg", Sound.class);
        assetManager.load("sound/spell_explosion.ogg", Sound.class);
        assetManager.load("music/fight.ogg", Music.class);
        assetManager.load("music/fight_intro.ogg", Music.class);
        assetManager.load("music/walking.ogg", Music.class);
        assetManager.load("music/win.ogg", Music.class);
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    /**
     * Drops calls within 30 ms of the last coin play: a play at t=1000 sets nextCoinTime to 1030,
     * so a call at 1020 is skipped and a call at 1031 plays. It plays at half the sound volume,
     * with a pitch between 0.7 and 1.3 and a pan of -0.66, left of centre.
     */
    public void playCoinSound() {
        if (nextCoinTime < TimeUtils.millis()) {
            coinSounds.random().play(soundVolume * 0.5f, MathUtils.random(0.7f, 1.3f), -0.66f);
            nextCoinTime = TimeUtils.millis() + 30;
        }
    }

    /**
     * Only the fight tracks are stopped here. Walking music is not touched, and the win track's
     * completion listener decides whether walking music comes back.
     */
    public void stopMusic() {
        fightIntroMusic.stop();
        fightMusic.stop();
        winMusic.play();
    }

    public void playHitSound(boolean krita) {
        // only the krita variant is throttled
        if (!krita || nextHitTime < TimeUtils.millis()) {
            // Non-krita hits always play, but they still move nextHitTime forward. For example, a
            // plain hit at t=500 blocks a krita hit at t=520. Krita hits pan right at 0.66 and
            // plain hits pan left at -0.66.
            hitSounds.random().play(soundVolume, MathUtils.random(0.7f, 1.3f), krita ? 0.66f : -0.66f);
            nextHitTime = TimeUtils.millis() + 30;
        }
    }

    /**
     * With oscillate, the pitch is random between 0.7 and 1.3; otherwise it is 1. pan runs from -1
     * (left) to 1 (right).
     */
    public void playSound(SoundType type, boolean oscillate,float pan) {
        sounds.get(type).play(soundVolume, oscillate ? MathUtils.random(0.7f, 1.3f) : 1f,pan);
    }

    public void playWalkingMusic() {
        walkingMusic.play();
    }

    /**
     * The new volume is pushed to all four tracks at once, including any that are currently
     * playing.
     */
    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
        walkingMusic.setVolume(musicVolume);
        fightMusic.setVolume(this.musicVolume);
        fightIntroMusic.setVolume(this.musicVolume);
        winMusic.setVolume(this.musicVolume);
    }

    /**
     * Affects only sounds started afterwards, because the value is read at each play call.
     */
    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    public void startFightMusic() {
        // Ignored while either fight track is playing, so repeated calls do not restart the intro.
        // Otherwise it stops the other tracks, rewinds the fight loop so the intro's completion
        // starts it from the beginning, and plays the intro.
        if (!fightMusic.isPlaying() && !fightIntroMusic.isPlaying()) {
            walkingMusic.stop();
            winMusic.stop();
            fightMusic.setPosition(0);
            fightIntroMusic.play();
        }
    }

}
