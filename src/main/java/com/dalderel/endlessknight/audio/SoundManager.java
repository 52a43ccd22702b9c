package com.dalderel.endlessknight.audio;

import c.a.a.q.e;
import c.a.a.r.a_2;
import c.a.a.r.b_2;
import com.badlogic.gdx.utils.p0;
import com.dalderel.endlessknight.GameContext;

public class SoundManager {

    private com.badlogic.gdx.utils.b_2<SoundType, b_2> sounds;
    private final com.badlogic.gdx.utils.a_2<b_2> coinSounds;
    private final com.badlogic.gdx.utils.a_2<b_2> hitSounds;
    private final a_2 fightMusic, fightIntroMusic, walkingMusic, winMusic;

    private long nextHitTime = 0, nextCoinTime = 0;

    private float soundVolume = 1.0f, musicVolume = 0.5f;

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

    public SoundManager(final e assetManager, final GameContext app) {

        sounds = new com.badlogic.gdx.utils.b_2<>();
        sounds.l(SoundType.CHEST, assetManager.y("sound/chest_open.ogg", b_2.class));
        sounds.l(SoundType.DOOR_OPEN, assetManager.y("sound/door-open.ogg", b_2.class));
        sounds.l(SoundType.DIE, assetManager.y("sound/die.ogg", b_2.class));
        sounds.l(SoundType.ENEMY_DIE, assetManager.y("sound/enemy_die.ogg", b_2.class));
        sounds.l(SoundType.HEAL, assetManager.y("sound/heal.ogg", b_2.class));
        sounds.l(SoundType.DEFEND, assetManager.y("sound/defend.ogg", b_2.class));
        sounds.l(SoundType.WALK, assetManager.y("sound/foot.ogg", b_2.class));
        sounds.l(SoundType.WALK_MOUNT, assetManager.y("sound/mount_foot.ogg", b_2.class));
        sounds.l(SoundType.MOUNT_APPEAR, assetManager.y("sound/mount_appear.ogg", b_2.class));
        sounds.l(SoundType.WINDOW_OPEN, assetManager.y("sound/window_open.ogg", b_2.class));
        sounds.l(SoundType.MENU_ERROR, assetManager.y("sound/menu_button_error.ogg", b_2.class));
        sounds.l(SoundType.MENU_PRESS, assetManager.y("sound/menu_button_press.ogg", b_2.class));
        sounds.l(SoundType.ITEM_SELL, assetManager.y("sound/item_sell.ogg", b_2.class));
        sounds.l(SoundType.ITEM_PURCHASE, assetManager.y("sound/item_purchase.ogg", b_2.class));
        sounds.l(SoundType.POTION_USE, assetManager.y("sound/potion_use.ogg", b_2.class));
        sounds.l(SoundType.CONSUME, assetManager.y("sound/consume.ogg", b_2.class));
        sounds.l(SoundType.LEVEL_UP, assetManager.y("sound/level_up.ogg", b_2.class));
        sounds.l(SoundType.PICK_UP_CRAFTING_ITEM, assetManager.y("sound/pick_up_crafting_item.ogg", b_2.class));
        sounds.l(SoundType.SPELL_BUFF, assetManager.y("sound/spell_positive.ogg", b_2.class));
        sounds.l(SoundType.SPELL_EXPLOSION, assetManager.y("sound/spell_explosion.ogg", b_2.class));
        coinSounds = new com.badlogic.gdx.utils.a_2<b_2>() {{
            c(assetManager.y("sound/coin-1.ogg", b_2.class));
            c(assetManager.y("sound/coin-2.ogg", b_2.class));
            c(assetManager.y("sound/coin-3.ogg", b_2.class));
        }};
        hitSounds = new com.badlogic.gdx.utils.a_2<b_2>() {{
            c(assetManager.y("sound/hit-1.ogg", b_2.class));
            c(assetManager.y("sound/hit-2.ogg", b_2.class));
            c(assetManager.y("sound/hit-3.ogg", b_2.class));
        }};
        assetManager.y("music/fight.ogg", a_2.class).h(true);
        fightMusic = assetManager.y("music/fight.ogg", a_2.class);
        fightIntroMusic = assetManager.y("music/fight_intro.ogg", a_2.class);
        // the looping fight track starts once the intro has finished
        fightIntroMusic.F(new a_2.a_3() {
            @Override
            public void a(a_2 music) {
                fightMusic.x();
            }
        });
        assetManager.y("music/walking.ogg", a_2.class).h(true);
        walkingMusic = assetManager.y("music/walking.ogg", a_2.class);
        winMusic = assetManager.y("music/win.ogg", a_2.class);
        winMusic.F(new a_2.a_3() {
            @Override
            public void a(a_2 music) {
                if (app.getGameScreen().getGameState().currentState == 10 && !walkingMusic.u())
                    playWalkingMusic();
            }
        });
    }

    public static void unloadSounds(final e assetManager) {
        assetManager.e0("sound/chest_open.ogg", b_2.class);
        assetManager.e0("sound/door-open.ogg", b_2.class);
        assetManager.e0("sound/coin-1.ogg", b_2.class);
        assetManager.e0("sound/coin-2.ogg", b_2.class);
        assetManager.e0("sound/coin-3.ogg", b_2.class);
        assetManager.e0("sound/die.ogg", b_2.class);
        assetManager.e0("sound/enemy_die.ogg", b_2.class);
        assetManager.e0("sound/hit-1.ogg", b_2.class);
        assetManager.e0("sound/hit-2.ogg", b_2.class);
        assetManager.e0("sound/hit-3.ogg", b_2.class);
        assetManager.e0("sound/heal.ogg", b_2.class);
        assetManager.e0("sound/defend.ogg", b_2.class);
        assetManager.e0("sound/foot.ogg", b_2.class);
        assetManager.e0("sound/mount_foot.ogg", b_2.class);
        assetManager.e0("sound/mount_appear.ogg", b_2.class);
        assetManager.e0("sound/sans-attack.ogg", b_2.class);
        assetManager.e0("sound/window_open.ogg", b_2.class);
        assetManager.e0("sound/menu_button_error.ogg", b_2.class);
        assetManager.e0("sound/menu_button_press.ogg", b_2.class);
        assetManager.e0("sound/item_sell.ogg", b_2.class);
        assetManager.e0("sound/item_purchase.ogg", b_2.class);
        assetManager.e0("sound/potion_use.ogg", b_2.class);
        assetManager.e0("sound/consume.ogg", b_2.class);
        assetManager.e0("sound/level_up.ogg", b_2.class);
        assetManager.e0("sound/pick_up_crafting_item.ogg", b_2.class);
        assetManager.e0("sound/spell_positive.ogg", b_2.class);
        assetManager.e0("sound/spell_explosion.ogg", b_2.class);
        assetManager.e0("music/fight.ogg", a_2.class);
        assetManager.e0("music/fight_intro.ogg", a_2.class);
        assetManager.e0("music/walking.ogg", a_2.class);
        assetManager.e0("music/win.ogg", a_2.class);
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public void playCoinSound() {
        if (nextCoinTime < p0.a()) {
            coinSounds.r().z(soundVolume * 0.5f, com.badlogic.gdx.math.g.n(0.7f, 1.3f), -0.66f);
            nextCoinTime = p0.a() + 30;
        }
    }

    public void stopMusic() {
        fightIntroMusic.stop();
        fightMusic.stop();
        winMusic.x();
    }

    public void playHitSound(boolean krita) {
        // only the krita variant is throttled
        if (!krita || nextHitTime < p0.a()) {
            hitSounds.r().z(soundVolume, com.badlogic.gdx.math.g.n(0.7f, 1.3f), krita ? 0.66f : -0.66f);
            nextHitTime = p0.a() + 30;
        }
    }

    public void playSound(SoundType type, boolean oscillate,float pan) {
        sounds.f(type).z(soundVolume, oscillate ? com.badlogic.gdx.math.g.n(0.7f, 1.3f) : 1f,pan);
    }

    public void playWalkingMusic() {
        walkingMusic.x();
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
        walkingMusic.P(musicVolume);
        fightMusic.P(this.musicVolume);
        fightIntroMusic.P(this.musicVolume);
        winMusic.P(this.musicVolume);
    }

    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    public void startFightMusic() {
        if (!fightMusic.u() && !fightIntroMusic.u()) {
            walkingMusic.stop();
            winMusic.stop();
            fightMusic.E(0);
            fightIntroMusic.x();
        }
    }

}
