/*
 * Groups the player knight sprite with its health bar and turns base stats plus equipped items
 * into combat values. Every bonus getter reads the equipped slots from the save state on each
 * call, so equipping an item changes the stats at once. act, refreshAttack, resetState and
 * takeDamage share nextAttackAt, which schedules the automatic mounted attack. Being hit delays
 * that attack, and for 500 ms it also stops the attack animation through hurtUntil. stats stays
 * null until setStats is called, and the stat getters, takeDamage, onDeath and resetState all
 * dereference it.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Potion;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.platformInterface.GameServices;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.spell.SpellManager;

public class KnightHolder extends PixelSnapGroup {
    private final KnightSprite knight;
    private final GameStage game;
    private final HpBar healthBar;
    /**
     * Assigned only through setStats; potions and takeDamage change this object in place.
     */
    private EntityStatistics stats;
    /**
     * Set by retreat and cleared by respawn.
     */
    private boolean inactive = false;
    /**
     * Millisecond timestamp before which KnightSprite.attack skips the attack animation.
     */
    private long hurtUntil = 0;
    /**
     * Millisecond time of the next automatic attack in act; 0 at start, so the first check that
     * passes fires at once.
     */
    private long nextAttackAt;
    /**
     * A single reusable action that calls startWalking and finishes in the same frame, so retreat
     * can place the call inside a timed sequence.
     */
    private Action startWalkingAction;

    /**
     * A widget containing the active knight and its healthbar
     * @param game The currently active GameStage instance.
     */
    public KnightHolder(GameStage game) {
        this.game = game;
        // Passing true lets this sprite build and show the current mount.
        knight = new KnightSprite(game, true);
        addActor(knight);

        setPosition(50, 37);

        healthBar = new HpBar(game);
        healthBar.setPosition(2, 24);
        addActor(healthBar);

        startWalkingAction = new Action() {
            @Override
            public boolean act(float v) {
                startWalking();
                return true;
            }
        };
    }

    /**
     * @return The attack speed bonus of the currently equipped items.
     */
    public long getAttackSpeedBonus() {
        // Amulet and ring give their definition's boost times ceil(itemLevel² × 0.5); the other
        // slots add their flat plusAttackSpeed. For example, itemLevel 3 gives ceil(4.5) = 5, so a
        // dexterityBoost of 2 adds 10. Empty slots add 0.
        return (game.getSaveState().bootsOn != null ? game.getSaveState().bootsOn.plusAttackSpeed : 0)
                + (game.getSaveState().weaponOn != null ? game.getSaveState().weaponOn.plusAttackSpeed : 0)
                + (game.getSaveState().amuletOn != null ? (long)game.getSaveState().amuletOn.definition.dexterityBoost*(long) Math.ceil(Math.pow(game.getSaveState().amuletOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().armorOn != null ? game.getSaveState().armorOn.plusAttackSpeed : 0)
                + (game.getSaveState().ringOn != null ? (long) game.getSaveState().ringOn.definition.dexterityBoost*(long)Math.ceil(Math.pow(game.getSaveState().ringOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().shieldOn != null ? game.getSaveState().shieldOn.plusAttackSpeed : 0);
    }

    /**
     * @return The defense bonus of the currently equipped items.
     */
    public long getDefenseBonus() {
        // Uses the same slot rule as getAttackSpeedBonus, with defenseBoost for amulet and ring.
        return (game.getSaveState().bootsOn != null ? game.getSaveState().bootsOn.plusDefense : 0)
                + (game.getSaveState().weaponOn != null ? game.getSaveState().weaponOn.plusDefense : 0)
                + (game.getSaveState().amuletOn != null ? (long)game.getSaveState().amuletOn.definition.defenseBoost*(long) Math.ceil(Math.pow(game.getSaveState().amuletOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().armorOn != null ? game.getSaveState().armorOn.plusDefense : 0)
                + (game.getSaveState().ringOn != null ? (long) game.getSaveState().ringOn.definition.defenseBoost*(long)Math.ceil(Math.pow(game.getSaveState().ringOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().shieldOn != null ? game.getSaveState().shieldOn.plusDefense : 0);
    }

    /**
     * @return The luck bonus of the currently equipped items.
     */
    public long getLuckBonus() {
        // Uses the same slot rule, with luckBoost for amulet and ring.
        return (game.getSaveState().bootsOn != null ? game.getSaveState().bootsOn.plusLuck : 0)
                + (game.getSaveState().weaponOn != null ? game.getSaveState().weaponOn.plusLuck : 0)
                + (game.getSaveState().amuletOn != null ? (long)game.getSaveState().amuletOn.definition.luckBoost*(long) Math.ceil(Math.pow(game.getSaveState().amuletOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().armorOn != null ? game.getSaveState().armorOn.plusLuck : 0)
                + (game.getSaveState().ringOn != null ? (long) game.getSaveState().ringOn.definition.luckBoost*(long)Math.ceil(Math.pow(game.getSaveState().ringOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().shieldOn != null ? game.getSaveState().shieldOn.plusLuck : 0);
    }

    /**
     * @return The recovery stat bonus of the currently equipped items.
     */
    public long getRecoveryBonus() {
        // Uses the same slot rule, with recoveryBoost for amulet and ring.
        return (game.getSaveState().bootsOn != null ? game.getSaveState().bootsOn.plusRecovery : 0)
                + (game.getSaveState().weaponOn != null ? game.getSaveState().weaponOn.plusRecovery : 0)
                + (game.getSaveState().amuletOn != null ? (long)game.getSaveState().amuletOn.definition.recoveryBoost*(long) Math.ceil(Math.pow(game.getSaveState().amuletOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().armorOn != null ? game.getSaveState().armorOn.plusRecovery : 0)
                + (game.getSaveState().ringOn != null ? (long) game.getSaveState().ringOn.definition.recoveryBoost*(long)Math.ceil(Math.pow(game.getSaveState().ringOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().shieldOn != null ? game.getSaveState().shieldOn.plusRecovery : 0);
    }

    /**
     * @return The walking speed bonus of the currently equipped items.
     */
    public long getWalkingSpeedBonus() {
        // Uses the same slot rule, but amulet and ring scale speedBoost.
        return (game.getSaveState().bootsOn != null ? game.getSaveState().bootsOn.plusWalkingSpeed : 0)
                + (game.getSaveState().weaponOn != null ? game.getSaveState().weaponOn.plusWalkingSpeed : 0)
                + (game.getSaveState().amuletOn != null ? (long)game.getSaveState().amuletOn.definition.speedBoost*(long) Math.ceil(Math.pow(game.getSaveState().amuletOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().armorOn != null ? game.getSaveState().armorOn.plusWalkingSpeed : 0)
                + (game.getSaveState().ringOn != null ? (long) game.getSaveState().ringOn.definition.speedBoost*(long)Math.ceil(Math.pow(game.getSaveState().ringOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().shieldOn != null ? game.getSaveState().shieldOn.plusWalkingSpeed : 0);
    }

    public long getTotalAttack() {
        return stats.attack + getAttackBonus();
    }

    public long getAttackInterval() {
        // Milliseconds between automatic attacks: 1500 minus three times the total attack speed,
        // where the subtracted part is capped at 1300. A total of 150 gives 1500 − 450 = 1050 ms.
        // Any total of 434 or more reaches the 200 ms floor, and a negative total pushes the
        // interval above 1500.
        return 1500-Math.min(1300, (long) Math.floor(3*(stats.attackSpeed+getAttackSpeedBonus())));
    }

    public long getTotalDefense() {
        // Multiplies the summed defense by 0.5/0.3, about five thirds, and floors the result in
        // float arithmetic. A sum of 60 lands at roughly 100.
        return (long) Math.floor(((float)(stats.defense+getDefenseBonus()) / .3f)*.5f);
    }

    public long getTotalLuck() {
        return stats.luck+getLuckBonus();
    }

    public long getRecoveryRate() {
        // Only the stat part is floored. A recovery of 45 gives 4, and the item bonus is added on
        // top.
        return (long) (Math.floor(stats.recovery*.1f)+getRecoveryBonus()); // 10% of the recovery stat plus the item bonuses
    }

    @Override
    public void act(float delta) {
        // When the encounter's currentState is 30 and the scheduled time has passed, the game
        // performs a mount attack and the next one is scheduled one attack interval later.
        if (game.getCurrentEncounter().currentState == 30 && nextAttackAt <= TimeUtils.millis()) {
            game.attackWithMount(null);
            nextAttackAt = TimeUtils.millis() + getAttackInterval();
        }
        super.act(delta);
    }

    /**
     * Caps the healing to half of the wanted amount, and at most to the recovery rate times 1000.
     *
     * @param heal The amount of healing that was originally wanted.
     * @return The capped healing.
     */
    public long capHealing(long heal) {
        // Worked example: heal 10000 with a recovery rate of 3 gives min(5000, 3000) = 3000. A
        // recovery rate of 0 caps healing at 0.
        return Math.min(heal/2, getRecoveryRate()*1000);
    }

    public double getMoveSpeed() {
        // Walking speed plus item bonus, plus twice the Haste spell level while the haste effect
        // is on, divided by 100. For example, 100 + 20 + 2×5 = 130 gives 1.3.
        return (stats.walkingSpeed+getWalkingSpeedBonus()+(game.getSaveState().spellEffectHaste ? game.getStatsTracker().getSpellLevel(SpellManager.SpellType.HASTE)*2 : 0))/100.0;
    }

    public float getKnightOffsetY() {
        return knight.getKnightOffsetY();
    }

    public HpBar getHealthBar() {
        return healthBar;
    }

    public KnightSprite getKnight() {
        return knight;
    }

    public EntityStatistics getStats() {
        return stats;
    }

    public void mount() {
        // Copies the offsets from the mount's definition onto the current mount object before
        // createMount, because the sprite reads them from that object when it positions the mount
        // and the rider. The achievement unlock is attempted on every call that has a mount.
        if (game.getCurrentMount() != null) {
            game.getGame().getGameServices().unlockAchievement(GameServices.Achievement.FIRST_MOUNT);
            game.getCurrentMount().mountOffsetX = game.getItemGenerator().mountDefinitions.getDefinition(game.getCurrentMount().mountType).mountOffsetX;
            game.getCurrentMount().mountOffsetY = game.getItemGenerator().mountDefinitions.getDefinition(game.getCurrentMount().mountType).mountOffsetY;
            game.getCurrentMount().knightOffsetY = game.getItemGenerator().mountDefinitions.getDefinition(game.getCurrentMount().mountType).knightOffsetY;
            // Lifts the health bar to sit above the mounted knight.
            healthBar.setY(33);
            knight.createMount(); // will automatically use the game.getCurrentMount() object
        }
    }

    public boolean isKnightIdle() {
        return knight.isIdle();
    }

    public void refreshAttack() {
        // Plays the attack through the sprite, which skips the attack animation while hurtUntil is
        // in the future, then schedules the next automatic attack.
        knight.attack(hurtUntil);
        nextAttackAt = TimeUtils.millis() + getAttackInterval();
    }

    public boolean isInactive() {
        return inactive;
    }

    public void returnToIdle() {
        knight.returnToIdle();
    }

    public void respawn() {
        // Reverses retreat: shows the bar again, clears the flag and any pending walk-away
        // sequence, and moves the knight back to the holder's origin.
        healthBar.setVisible(true);
        inactive = false;
        knight.clearActions();
        knight.setPosition(0, 0);
    }

    public void checkLevelUp() {
        // The level only moves up. When the xp-derived level exceeds the saved level, the save is
        // updated before game.levelUp runs.
        if (EntityStatistics.calculateLevel(stats.xp) > game.getSaveState().knightLevel) {
            game.getSaveState().knightLevel = EntityStatistics.calculateLevel(stats.xp);
            game.levelUp();
        }
    }

    public void setStats(EntityStatistics statistics) {
        stats = statistics;
    }

    public void onDeath(boolean pauseRegen) {
        knight.die();
        // Redraws the bar from the current stats, so it shows the value that caused the death.
        healthBar.setValue(stats.health, stats.maxHealth, true);
        game.resetHealthRestoreTimer(pauseRegen);
    }

    public void standStill() {
        knight.stopAndIdle();
    }

    public void resetState() {
        knight.setIdle();
        // Restarts the attack countdown, so the first automatic attack after a reset waits a full
        // interval.
        nextAttackAt = TimeUtils.millis() + getAttackInterval();
        healthBar.setValue(stats.health, stats.maxHealth, true);
    }

    public void startWalking() {
        knight.startWalking();
    }

    public void retreat() {
        // Marks the holder inactive and clears the knight's actions, so the new action does not
        // run alongside a hurt bounce. The HUD update action is reset before it is reused inside
        // the sequence, which starts with startWalkingAction.
        healthBar.setVisible(false);
        // The backdrop speed is reset to 1 before the walk-away animation.
        game.getBackdrop().setSpeed(1);
        inactive = true;
        knight.clearActions();
        game.getHudUpdateAction().reset();
        // After a one-second delay the knight starts walking, the HUD update runs, and then the
        // knight moves 90 px right and 10 px up over two seconds, with circleIn easing on the
        // rise.
        knight.addAction(Actions.delay(1, Actions.sequence(startWalkingAction, game.getHudUpdateAction(), Actions.parallel(
                Actions.moveBy(90, 0, 2), Actions.moveBy(0, 10, 2, Interpolation.circleIn)
        ))));
    }

    public void equipItem(Item item) {
        // Each equipment branch follows the same order: the occupied slot is first handed to
        // game.unequipItem, then the new item takes the slot, is removed from the inventory by
        // identity, and the game is saved. An item that matches no branch changes nothing.
        if (item instanceof Weapon) {
            if (game.getSaveState().weaponOn != null) {
                game.unequipItem(game.getSaveState().weaponOn, true);
            }
            game.getSaveState().weaponOn = (Weapon) item;
            game.getItemsContainer().itemsInventory.removeValue(item, true);
            game.saveGame();
        } else if (item instanceof Shield) {
            if (game.getSaveState().shieldOn != null) {
                game.unequipItem(game.getSaveState().shieldOn, true);
            }
            game.getSaveState().shieldOn = (Shield) item;
            game.getItemsContainer().itemsInventory.removeValue(item, true);
            game.saveGame();
        } else if (item instanceof Armor) {
            if (game.getSaveState().armorOn != null) {
                game.unequipItem(game.getSaveState().armorOn, true);
            }
            game.getSaveState().armorOn = (Armor) item;
            game.getItemsContainer().itemsInventory.removeValue(item, true);
            game.saveGame();
        } else if (item instanceof Boots) {
            if (game.getSaveState().bootsOn != null) {
                game.unequipItem(game.getSaveState().bootsOn, true);
            }
            game.getSaveState().bootsOn = (Boots) item;
            game.getItemsContainer().itemsInventory.removeValue(item, true);
            game.saveGame();
        } else if (item instanceof Ring) {
            if (game.getSaveState().ringOn != null) {
                game.unequipItem(game.getSaveState().ringOn, true);
            }
            game.getSaveState().ringOn = (Ring) item;
            game.getItemsContainer().itemsInventory.removeValue(item, true);
            game.saveGame();
        } else if (item instanceof Amulet) {
            if (game.getSaveState().amuletOn != null) {
                game.unequipItem(game.getSaveState().amuletOn, true);
            }
            game.getSaveState().amuletOn = (Amulet) item;
            game.getItemsContainer().itemsInventory.removeValue(item, true);
            game.saveGame();
        } else if (item instanceof Potion) {
            // The last potion removes the stack entry; otherwise one is taken from amountOwned.
            if (item.amountOwned == 1) {
                game.getItemsContainer().itemsInventory.removeValue(item, true);
            } else {
                item.amountOwned -= 1;
            }

            // A healing potion fills health to maximum. Any other potion adds its plus values to
            // the base stats in place, so the gain lasts as long as this stats object.
            if (((Potion) item).potionType == Potion.PotionType.HEALING) {
                stats.health = stats.maxHealth;
                healthBar.setValue(stats.maxHealth, stats.maxHealth, true);
            } else {
                stats.attack += item.plusAttack;
                stats.defense += item.plusDefense;
                stats.attackSpeed += item.plusAttackSpeed;
                stats.walkingSpeed += item.plusWalkingSpeed;
                stats.luck += item.plusLuck;
                stats.recovery += item.plusRecovery;
            }

            game.getGame().getSoundManager().playSound(SoundManager.SoundType.POTION_USE, false, 0f);

            game.saveGame();
        }
    }

    public void takeDamage(long damage, boolean hurt) {
        // The damage is applied even when hurt is false; that flag only decides whether the sprite
        // plays sound and animation and whether hurtUntil is set.
        knight.hurt(damage, hurt);
        // Any hit pushes the next automatic attack back by a full interval.
        nextAttackAt = TimeUtils.millis() + getAttackInterval();
        // Health is clamped at 0, so overkill damage never stores a negative value.
        stats.health = Math.max(stats.health - damage, 0);
        healthBar.setValue(stats.health, stats.maxHealth, true);

        if(hurt) hurtUntil = TimeUtils.millis() + 500;

        // game.onPlayerDied runs before onDeath, and onDeath passes true to
        // resetHealthRestoreTimer.
        if (stats.health <= 0) {
            game.onPlayerDied();
            onDeath(true);
        }
    }

    public long getAttackBonus() {
        // Attack bonus: amulet and ring give attackBoost times ceil(itemLevel² × 0.5); the other
        // slots add plusAttack.
        return (game.getSaveState().bootsOn != null ? game.getSaveState().bootsOn.plusAttack : 0)
                + (game.getSaveState().weaponOn != null ? game.getSaveState().weaponOn.plusAttack : 0)
                + (game.getSaveState().amuletOn != null ? (long) game.getSaveState().amuletOn.definition.attackBoost*(long) Math.ceil(Math.pow(game.getSaveState().amuletOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().armorOn != null ? game.getSaveState().armorOn.plusAttack : 0)
                + (game.getSaveState().ringOn != null ? (long) game.getSaveState().ringOn.definition.attackBoost*(long)Math.ceil(Math.pow(game.getSaveState().ringOn.itemLevel, 2)*0.5) : 0)
                + (game.getSaveState().shieldOn != null ? game.getSaveState().shieldOn.plusAttack : 0);
    }
}
