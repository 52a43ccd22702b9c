/*
 * An enemy built from Encounter data, holding the enemy image and a health bar. It creeps left
 * while the encounter is beginning, shakes when it attacks and flashes red when hit. Damage comes
 * off its own stats and is copied back into the stage's encounter as monsterCurrentHealth.
 * Reaching zero health reports the kill to the stage, then fades the monster out before the
 * stage's removal action runs.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.stage.GameStage;

public class Monster extends Group {
    private final static Color redColor = new Color(2,0,0,1);
    private final static Color normalColor = new Color(1,1,1,1);

    /**
     * Speed multiplier. It starts at 0, so the first moving frame before speedUp adds no offset,
     * and the clamp then lifts it to 1.
     */
    private float additionalSpeed = 0;

    private final Actor monsterImage;
    private final HealthBar healthBar;
    private EntityStatistics stats;
    private final GameStage gameStage;

    public Monster(GameStage gameStage, Encounter encounter) {
        this.gameStage = gameStage;
        monsterImage = new PixelPerfectImage(gameStage.getGame().getAssetManager().get("gfx/enemies.atlas", TextureAtlas.class).findRegion(encounter.textureName));
        addActor(monsterImage);
        setSize(monsterImage.getWidth(), monsterImage.getHeight());
        stats = new EntityStatistics();
        stats.attack = encounter.monsterAttack;
        stats.maxHealth = encounter.monsterMaxHealth;
        stats.health = encounter.monsterCurrentHealth;
        healthBar = new HealthBar(gameStage);
        healthBar.setPosition(getWidth()/2 - 7, getHeight());
        healthBar.setHealth(stats.health, stats.maxHealth);
        addActor(healthBar);
    }

    @Override
    public void act(float delta) {
        // Moves left only while the encounter is beginning, at 20 px/s times additionalSpeed.
        if (gameStage.getEncounter().currentState == GameStage.GAME_STATE_BEGINNING_ENCOUNTER) {
            setX(getX() - 20 * delta * additionalSpeed);
        }
        // Decays by one per second toward 1 in every state, so a speedUp to 2 is back to 1 after a
        // second. The move above uses the value before clamping, so DEBUG_FAST_WALK's 100 lasts
        // one frame: 20 * 0.016 * 100 = 32 px at 60 fps.
        additionalSpeed = MathUtils.clamp(additionalSpeed - delta, 1, 2);
        super.act(delta);
    }

    public void attack() {
        // Clearing actions and resetting the colour stops a running hit flash from leaving a red
        // tint. The shake then nudges the image -3, 2, -1 and 0 px over 0.4 s.
        monsterImage.clearActions();
        monsterImage.setColor(normalColor);
        monsterImage.addAction(Actions.sequence(
                Actions.moveTo(-3, 0, 0.1f),
                Actions.moveTo(2, 0, 0.1f),
                Actions.moveTo(-1, 0, 0.1f),
                Actions.moveTo(0, 0, 0.1f)));
    }

    public void getAttacked(final long damage, boolean showDamage) {
        if (showDamage) {
            monsterImage.clearActions();
            monsterImage.setColor(normalColor);
            monsterImage.addAction(Actions.sequence(
                    Actions.color(redColor, 0.05f),
                    Actions.color(normalColor, 0.1f)));
        }
        healthBar.modifyHealth(damage, true, showDamage);
        // Any damage that brings health to 0 or below triggers die(). The encounter copy keeps the
        // stored health in step with this actor.
        stats.health -= damage;
        gameStage.getEncounter().monsterCurrentHealth = stats.health;
        if (stats.health <= 0) {
            die();
        }
    }

    private void die() {
        gameStage.monsterKilled();
        addAction(Actions.sequence(Actions.fadeOut(1), gameStage.getRemoveMonsterFromStageAction()));
    }

    public EntityStatistics getStats() {
        return stats;
    }

    public void speedUp() {
        additionalSpeed = 2;
        if (Game.DEBUG_FAST_WALK) additionalSpeed = 100;
    }

    public long getCalculatedAttack() {
        // The attack is divided by the knight's calculated defence, and the result is never below
        // 1.
        return (long)Math.ceil(Math.max(1, stats.attack / gameStage.getKnight().getCalculatedDefense()));
    }
}
