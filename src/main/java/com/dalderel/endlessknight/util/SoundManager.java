/*
 * Holds the game's sound effects and music tracks, taken from an AssetManager that must already
 * have loaded them, and plays them on request. The fight intro is chained to the looping fight
 * track through a completion listener. The fanfare hands back to the walking loop only while the
 * game is in the walking state. The sound volume is applied each time an effect plays, while a
 * change to the music volume is pushed to all four tracks at once.
 */
package com.dalderel.endlessknight.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.stage.GameStage;

public class SoundManager {

    public enum SoundType {
        CHEST, COIN, DIE, ENEMY_DIE, HEAL, WALK, DEFEND, DOOR_OPEN
    }

    /**
     * Both start at full volume; soundVolume is read on every play, but musicVolume only takes
     * effect through setMusicVolume.
     */
    private float soundVolume = 1;
    private float musicVolume = 1;

    private final Sound chestOpen;
    private final Array<Sound> coinCollect;
    private final Sound doorOpen;
    private final Sound die;
    private final Sound enemyDie;
    private final Array<Sound> hit;
    private final Sound heal;
    private final Sound defend;
    private final Sound walk;

    private final Music fightMusicLoop;
    private final Music fightIntroMusic;
    private final Music walkingMusicLoop;
    private final Music fanfareMusic;

    public SoundManager(final AssetManager assetManager, final Game game) {
        this.chestOpen = assetManager.get("sound/chest_open.ogg", Sound.class);
        // The three coin variants are kept so that each play can pick one at random.
        this.coinCollect = new Array<Sound>() {{
            add(assetManager.get("sound/coin-1.ogg", Sound.class));
            add(assetManager.get("sound/coin-2.ogg", Sound.class));
            add(assetManager.get("sound/coin-3.ogg", Sound.class));
        }};
        this.doorOpen = assetManager.get("sound/door-open.ogg", Sound.class);
        this.die = assetManager.get("sound/die.ogg", Sound.class);
        this.enemyDie = assetManager.get("sound/enemy_die.ogg", Sound.class);
        this.hit = new Array<Sound>() {{
            add(assetManager.get("sound/hit-1.ogg", Sound.class));
            add(assetManager.get("sound/hit-2.ogg", Sound.class));
            add(assetManager.get("sound/hit-3.ogg", Sound.class));
        }};
        this.heal = assetManager.get("sound/heal.ogg", Sound.class);
        this.defend = assetManager.get("sound/defend.ogg", Sound.class);
        this.walk = assetManager.get("sound/foot.ogg", Sound.class);

        // AssetManager returns the one loaded instance, so looping set here applies to the track
        // stored in the next line.
        assetManager.get("music/fight.ogg", Music.class).setLooping(true);
        this.fightMusicLoop = assetManager.get("music/fight.ogg", Music.class);
        this.fightIntroMusic = assetManager.get("music/fight_intro.ogg", Music.class);
        // When the one-shot intro ends, the looping track starts, so the fight music plays as
        // intro followed by loop.
        this.fightIntroMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                fightMusicLoop.play();
            }
        });

        assetManager.get("music/walking.ogg", Music.class).setLooping(true);
        this.walkingMusicLoop = assetManager.get("music/walking.ogg", Music.class);
        this.fanfareMusic = assetManager.get("music/win.ogg", Music.class);
        this.fanfareMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                // Walking music resumes after the fanfare only while the knight is walking and the
                // walking loop is not already playing.
                if (game.getGameStage().getEncounter().currentState == GameStage.GAME_STATE_WALKING
                   && !walkingMusicLoop.isPlaying()) {
                    playWalkingMusic();
                }
            }
        });
    }

    public void playWalkingMusic() {
        walkingMusicLoop.play();
    }

    public void startFightMusic() {
        // Repeated calls during a fight are ignored, so the intro is not restarted while either
        // fight track is playing.
        if (!fightMusicLoop.isPlaying() && !fightIntroMusic.isPlaying()) {
            walkingMusicLoop.stop();
            fanfareMusic.stop();

            // Rewinding the loop makes it start from the beginning once the intro finishes.
            fightMusicLoop.setPosition(0);
            fightIntroMusic.play();
        }
    }

    public void playFanfare() {
        // Both fight tracks stop, so the intro cannot hand over to the loop while the fanfare
        // plays.
        fightIntroMusic.stop();
        fightMusicLoop.stop();

        fanfareMusic.play();
    }

    public void playSound(SoundType soundType) {
        // The arguments are volume, pitch and pan: ±0.66 places a sound left or right, and random
        // pitch varies repeated effects. Coin and walk play at half the sound volume, heal at
        // three quarters.
        if (soundType == SoundType.CHEST)
            chestOpen.play(soundVolume, 1, 0.66f);
        else if (soundType == SoundType.COIN)
            coinCollect.random().play(soundVolume * 0.5f, MathUtils.random(0.7f, 1.3f), -0.66f);
        else if (soundType == SoundType.DIE)
            die.play(soundVolume, MathUtils.random(0.7f, 1.3f), -0.66f);
        else if (soundType == SoundType.ENEMY_DIE)
            enemyDie.play(soundVolume, MathUtils.random(0.7f, 1.3f), 0.66f);
        else if (soundType == SoundType.HEAL)
            heal.play(soundVolume * 0.75f, MathUtils.random(0.6f, 1.7f), -0.66f);
        else if (soundType == SoundType.WALK)
            walk.play(soundVolume * 0.5f, MathUtils.random(0.6f, 1.7f), -0.66f);
        else if (soundType == SoundType.DEFEND)
            defend.play(soundVolume, MathUtils.random(0.6f, 1.7f), -0.66f);
        else if (soundType == SoundType.DOOR_OPEN) {
            doorOpen.play(soundVolume, 1, 0.66f);
        }
    }

    public void playHitSound(boolean rightPan) {
        // Pans to the right when rightPan is true and to the left otherwise, with a random pitch
        // between 0.7 and 1.3.
        hit.random().play(soundVolume, MathUtils.random(0.7f, 1.3f), rightPan ? 0.66f : -0.66f);
    }

    public void setSoundVolume(float volume) {
        soundVolume = volume;
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;

        walkingMusicLoop.setVolume(musicVolume);
        fightMusicLoop.setVolume(musicVolume);
        fightIntroMusic.setVolume(musicVolume);
        fanfareMusic.setVolume(musicVolume);
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

}
