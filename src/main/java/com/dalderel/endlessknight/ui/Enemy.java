/*
 * Monster group for one encounter: an atlas sprite plus an abbreviated health bar above it, with
 * stats copied from the Encounter. damage lowers health and writes it back to the stage's current
 * encounter. It also flags a one-frame shader flash on critical hits and starts the fade-out death
 * when health reaches zero or below. act slides the monster left while the encounter is in state
 * 20. playAttackAnimation shakes only the inner sprite, so the bar stays still.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.spell.SpellManager;

/**
 * Monsters
 */

public class Enemy extends Group {

    private final GameStage game;
    private final Actor sprite;
    private EntityStatistics statistics;
    private float slideSpeed = 0;
    private final HpBar healthBar;

    /**
     * Holds the batch's shader during a flash draw so it can be put back right after.
     */
    private ShaderProgram previousShader;
    private final ShaderProgram flashShader;
    /**
     * Set by damage on a critical hit and cleared by the sprite's next draw, so the flash lasts
     * exactly one frame.
     */
    private boolean flashing = false;
    private static final Color WHITE = new Color(1, 1, 1, 1), RED = new Color(2, 0, 0, 1);

    public Enemy(final GameStage gameStage, Encounter encounter) {
        game = gameStage;
        flashShader = gameStage.getFlashShader();

        // The sprite swaps in the flash shader for its own draw only and restores the batch's
        // shader afterwards, so actors drawn later are unaffected.
        sprite = new AtlasSprite(gameStage.getGame().getAssetManager().get("gfx/enemies.atlas", TextureAtlas.class).findRegion(encounter.textureName)) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (flashing) {
                    previousShader = batch.getShader();
                    batch.setShader(flashShader);
                    super.draw(batch, parentAlpha);
                    batch.setShader(previousShader);
                    flashing = false;
                } else {
                    super.draw(batch, parentAlpha);
                }
            }
        };
        addActor(sprite);
        // The group takes the sprite's size, which the health bar position below depends on.
        setSize(sprite.getWidth(), sprite.getHeight());

        // Current health comes from the encounter rather than from max health, so a resumed
        // encounter starts with its stored damage.
        statistics = new EntityStatistics();
        statistics.attack = encounter.monsterAttack;
        statistics.maxHealth = encounter.monsterMaxHealth;
        statistics.health = encounter.monsterCurrentHealth;

        healthBar = new HpBar(game);
        // 7 units left of the horizontal centre and 5 above the sprite's top.
        healthBar.setPosition(
                getWidth() / 2 - 7,
                getHeight() + 5
        );
        healthBar.setAbbreviated(true);
        healthBar.setValue(statistics.health, statistics.maxHealth, true);
        addActor(healthBar);
    }

    private void playDeathAnimation() {
        // Notifies the stage first, then fades out for 1 s before the stage's removal action runs.
        game.onEncounterDefeated();
        addAction(Actions.sequence(
                Actions.fadeOut(1),
                game.getRemoveMonsterAction()
        ));
    }

    public void damage(long value, boolean isCritical) {
        if (isCritical) {
            flashing = true;
        }
        statistics.health -= value;
        healthBar.setValue(statistics.health, statistics.maxHealth, true);
        // Mirror the new health into the current encounter so it is kept with the encounter state.
        game.getCurrentEncounter().monsterCurrentHealth = statistics.health;
        if (statistics.health <= 0) {
            playDeathAnimation();
        }
    }

    public long calculateDamage(long attack, boolean enemyIsAttacking) {
        // Takes this monster's attack and subtracts the given attack. When the enemy is attacking
        // and the save-state PROTECT flag is set, it also subtracts that spell's value. The result
        // is clamped to 1..50. Example: monster attack 30, attack 10 and protect 5 give 15;
        // monster attack 100 gives 50; a difference of 0 or less gives 1.
        return (long) Math.ceil(Math.min(50L, Math.max(1L, statistics.attack - attack - (enemyIsAttacking && game.getSaveState().spellEffectProtect ? game.getStatsTracker().getSpellEffectValue(SpellManager.SpellType.PROTECT) : 0))));
    }

    public EntityStatistics getStatistics() {
        return statistics;
    }

    /**
     * Starts at 2; fast mode sets 100, but act clamps the speed back to at most 2 right after the
     * first moving frame.
     */
    public void startSlide() {
        slideSpeed = 2;
        if (GameContext.fastMode) {
            slideSpeed = 100;
        }
    }

    @Override
    public void act(float delta) {
        // encounter state in which the monsters slide
        if (game.getCurrentEncounter().currentState == 20) {
            // Moves left by 20 units per second times slideSpeed; at speed 2 and delta 0.016 that
            // is 0.64 units.
            setX(getX() - 20 * delta * slideSpeed);
        }

        // Clamped to 1..2 after moving, so the speed decays from 2 to 1 over one second, and an
        // unstarted 0 becomes 1 on the first frame.
        slideSpeed = MathUtils.clamp(slideSpeed - delta, 1, 2);
        super.act(delta);
    }

    public void playAttackAnimation() {
        if (game.getCurrentEncounter().textureName.equals("sans")) {
            game.getGame().getAssetManager().get("sound/sans-attack.ogg", Sound.class).play(game.getGame().getAudioManager().getSoundVolume());
        }
        // Drops any shake or tint in progress so repeated attacks restart from a plain white
        // sprite at its current offset.
        sprite.clearActions();
        sprite.setColor(WHITE);
        // Offsets are relative to the group: left 3, right 2, left 1, back to 0, taking 0.1 s each
        // and 0.4 s in total.
        sprite.addAction(Actions.sequence(
                Actions.moveTo(-3, 0, 0.1f),
                Actions.moveTo(2, 0, 0.1f),
                Actions.moveTo(-1, 0, 0.1f),
                Actions.moveTo(0, 0, 0.1f)
        ));
    }

}
