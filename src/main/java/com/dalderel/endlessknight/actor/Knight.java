/*
 * Draws and drives the player's knight as a scene2d group. It builds six animations from the
 * knight atlas and swaps between them when GameStage calls attack, getAttacked, defend, die,
 * startWalking and the like; act returns the one-shot animations to standing once they finish.
 * While the encounter is in the fighting state it fires gameStage.autoClick on a timer set by
 * attack speed, and every attack, defend or hit pushes that timer back. Derived stats add the
 * bonuses of the six equipped save-state items to the EntityStatistics given through setStats,
 * which must be called before startFighting or any stat getter.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.json.item.Amulet;
import com.dalderel.endlessknight.json.item.Armor;
import com.dalderel.endlessknight.json.item.Boots;
import com.dalderel.endlessknight.json.item.Item;
import com.dalderel.endlessknight.json.item.Ring;
import com.dalderel.endlessknight.json.item.Shield;
import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.SoundManager;

/**
 * Holds the animated sprite and the health bar as children, so both move with the group.
 */
public class Knight extends PixelPerfectGroup {
    /**
     * Stays null until setStats is called; startFighting, getAttacked, die and every getCalculated
     * method dereference it.
     */
    private EntityStatistics stats;

    private final AnimatedActor knightActor;
    private final AnimationDrawable walkingDrawable;
    private final AnimationDrawable standingDrawable;
    private final AnimationDrawable attackDrawable;
    private final AnimationDrawable hurtDrawable;
    private final AnimationDrawable deadDrawable;
    private final AnimationDrawable defendDrawable;
    /**
     * Wrapped as an Action so it can close the hurt bounce sequence built in getAttacked.
     */
    private Action resetAnimationToStandingAction;
    private final HealthBar healthBar;
    /**
     * Wraps startWalking so walkToDoor can switch to the walk cycle partway through its delayed
     * action sequence.
     */
    private Action startWalkingAction;
    /**
     * Picks which footfall frame (0 or 3) plays the next step sound, so each foot sounds once per
     * cycle.
     */
    private boolean nextFootRight = true;
    /**
     * Set by walkToDoor and cleared by resetPosition; other code reads it through
     * isWalkingTowardsDoor.
     */
    private boolean walkingTowardsDoor = false;

    private final GameStage gameStage;

    /**
     * Absolute TimeUtils.millis time of the next auto-click. It starts at 0, so if fighting begins
     * before startFighting sets it, the first act clicks at once.
     */
    private long autoClickAt;

    public Knight(GameStage gameStage) {
        this.gameStage = gameStage;

        // Frames are looked up by region name and index 1 to 6, so the atlas must already be
        // loaded in the asset manager.
        Array<TextureAtlas.AtlasRegion> walkframes = new Array<>();
        for (int i = 1; i<=6; i++) {
            walkframes.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("walk", i));
        }
        // Six frames at 0.1 s make a 0.6 s loop; act later rescales the frame duration to match
        // the background speed.
        Animation<TextureRegion> walkAnimation = new Animation<TextureRegion>(0.1f, walkframes, Animation.PlayMode.LOOP);
        walkingDrawable = new AnimationDrawable(walkAnimation);
        // The group takes its size from the walk frame once; later drawable swaps resize only
        // knightActor.
        setSize(walkingDrawable.getMinWidth(), walkingDrawable.getMinHeight());

        Array<TextureAtlas.AtlasRegion> standframes = new Array<>();
        for (int i = 1; i<=4; i++) {
            standframes.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("stand", i));
        }
        // Four frames at 0.15 s also give a 0.6 s loop.
        Animation<TextureRegion> standAnimation = new Animation<TextureRegion>(0.15f, standframes, Animation.PlayMode.LOOP);
        standingDrawable = new AnimationDrawable(standAnimation);

        Array<TextureAtlas.AtlasRegion> attackframes = new Array<>();
        for (int i = 1; i<=3; i++) {
            attackframes.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("attack", i));
        }
        // NORMAL mode plays once over 0.3 s, which lets isAnimationFinished turn true so act can
        // swap back to standing.
        Animation<TextureRegion> attackAnimation = new Animation<TextureRegion>(0.1f, attackframes, Animation.PlayMode.NORMAL);
        attackDrawable = new AnimationDrawable(attackAnimation);

        Array<TextureAtlas.AtlasRegion> hurtframes = new Array<>();
        hurtframes.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("hurt"));
        // A single 1 s frame; isAnimationFinished compares stateTime with the frame count
        // regardless of play mode, so act also ends the hurt pose after 1 s.
        Animation<TextureRegion> hurtAnimation = new Animation<TextureRegion>(1f, hurtframes, Animation.PlayMode.LOOP);
        hurtDrawable = new AnimationDrawable(hurtAnimation);

        Array<TextureAtlas.AtlasRegion> deadframes = new Array<>();
        deadframes.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("dead"));
        // Unlike attack, hurt and defend, act never checks this one, so the dead pose stays until
        // another method replaces it.
        Animation<TextureRegion> deadAnimation = new Animation<TextureRegion>(1f, deadframes, Animation.PlayMode.LOOP);
        deadDrawable = new AnimationDrawable(deadAnimation);

        Array<TextureAtlas.AtlasRegion> defendframes = new Array<>();
        for (int i = 1; i<=2; i++) {
            defendframes.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("defend", i));
        }
        // Two frames at 0.1 s, played once, so the defend pose lasts 0.2 s before act restores
        // standing.
        Animation<TextureRegion> defendAnimation = new Animation<TextureRegion>(0.1f, defendframes, Animation.PlayMode.NORMAL);
        defendDrawable = new AnimationDrawable(defendAnimation);

        // The knight starts out walking.
        knightActor = new AnimatedActor(walkingDrawable);

        // Switches whatever drawable is shown to standing and returns true, so it finishes within
        // a single act call.
        resetAnimationToStandingAction = new Action() {
            @Override
            public boolean act(float delta) {
                resetAnimation((AnimationDrawable) knightActor.getDrawable(), standingDrawable);
                return true;
            }
        };

        addActor(knightActor);
        // The group rests at (20, 32); die restores this y after the hurt bounce.
        setPosition(20, 32);

        healthBar = new HealthBar(gameStage);
        healthBar.setPosition(2, 24);
        // Alpha 0 hides the bar until startFighting or die fades it in.
        healthBar.setColor(1,1,1,0);
        addActor(healthBar);

        startWalkingAction = new Action() {
            @Override
            public boolean act(float delta) {
                startWalking();
                return true;
            }
        };
    }

    @Override
    public void act(float delta) {
        // Only while fighting does the knight click by itself. It fires once per attack-speed
        // interval, measured in wall-clock milliseconds.
        if (gameStage.getEncounter().currentState == GameStage.GAME_STATE_FIGHTING) {
            // Both sides are absolute wall-clock milliseconds, so a long frame fires at most one
            // click.
            if (autoClickAt <= TimeUtils.millis()) {
                gameStage.autoClick();
                // For example, attackSpeed 100 with no item bonus gives 3000 - min(2800, 500) =
                // 2500 ms until the next click.
                autoClickAt = TimeUtils.millis() + getCalculatedAttackSpeed();
            }
        }

        // Each one-shot animation returns to standing once the time of its last frame has passed.
        if (attackDrawable.anim.isAnimationFinished(attackDrawable.stateTime)) {
            resetAnimation(attackDrawable, standingDrawable);
        }

        if (hurtDrawable.anim.isAnimationFinished(hurtDrawable.stateTime)) {
            resetAnimation(hurtDrawable, standingDrawable);
        }

        if (defendDrawable.anim.isAnimationFinished(defendDrawable.stateTime)) {
            resetAnimation(defendDrawable, standingDrawable);
        }

        if (knightActor.getDrawable() == walkingDrawable) {
            // The fraction of the cycle already played is saved, so changing the frame duration
            // does not make the walk jump to another frame.
            float percentage = walkingDrawable.stateTime / walkingDrawable.anim.getAnimationDuration();

            // The cycle speeds up with the background: at extra speed 2 the frames last 0.05 s,
            // and a stateTime of 0.3 of 0.6 s becomes 0.15 of 0.3 s.
            walkingDrawable.anim.setFrameDuration(0.1f / gameStage.getMovingBackground().getAdditionalSpeed());
            walkingDrawable.stateTime = walkingDrawable.anim.getAnimationDuration() * percentage;

            // Frames 0 and 3 are the footfalls; flipping the flag means each one plays a single
            // step sound until the other frame is reached.
            if (walkingDrawable.anim.getKeyFrameIndex(walkingDrawable.stateTime) == 0 && nextFootRight ||
                    walkingDrawable.anim.getKeyFrameIndex(walkingDrawable.stateTime) == 3 && !nextFootRight) {
                nextFootRight = !nextFootRight;
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.WALK);
            }
        }

        // Called last, so the child actions and their drawables advance after the swaps made
        // above.
        super.act(delta);
    }

    /**
     * Restarts the old drawable so its finished state does not trigger again, then shows the new
     * one from its first frame at its own size.
     */
    private void resetAnimation(AnimationDrawable oldDrawable, AnimationDrawable newDrawable) {
        oldDrawable.reset();
        knightActor.setDrawable(newDrawable);
        knightActor.setSize(newDrawable.getMinWidth(), newDrawable.getMinHeight());
        newDrawable.reset();
    }

    public EntityStatistics getStats() {
        return stats;
    }

    public void setStats(EntityStatistics stats) {
        this.stats = stats;
    }

    /**
     * Schedules the first auto-click a full interval ahead and shows the bar at the current
     * health.
     */
    public void startFighting() {
        knightActor.setDrawable(standingDrawable);
        knightActor.setSize(standingDrawable.getMinWidth(), standingDrawable.getMinHeight());
        standingDrawable.reset();

        autoClickAt = TimeUtils.millis() + getCalculatedAttackSpeed();
        healthBar.setHealth(stats.health, stats.maxHealth);
        healthBar.addAction(Actions.fadeIn(0.3f));
    }

    /**
     * Each attack restarts the auto-click interval, so there is always a full gap before the next
     * automatic one.
     */
    public void attack() {
        gameStage.getGame().getSoundManager().playHitSound(false);
        Gdx.app.log("knight", "attack");
        knightActor.setDrawable(attackDrawable);
        knightActor.setSize(attackDrawable.getMinWidth(), attackDrawable.getMinHeight());
        attackDrawable.reset();

        autoClickAt = TimeUtils.millis() + getCalculatedAttackSpeed();
    }

    /**
     * Plays the hurt pose with a small hop, lowers health and ends in death at zero.
     */
    public void getAttacked(long attackDamage) {
        gameStage.getGame().getSoundManager().playHitSound(false);
        // Vibrates for 50 ms only on devices that report a vibrator.
        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator)) {
            Gdx.input.vibrate(50);
        }


        knightActor.setDrawable(hurtDrawable);
        knightActor.setSize(hurtDrawable.getMinWidth(), hurtDrawable.getMinHeight());
        hurtDrawable.reset();
        // Clearing first stops repeated hits from stacking moves: the actor rises to y 6 and falls
        // back over 0.4 s, then returns to standing.
        knightActor.clearActions();
        knightActor.addAction(Actions.sequence(Actions.moveTo(0, 6, 0.2f), Actions.moveTo(0, 0, 0.2f), resetAnimationToStandingAction));
        // Being hit also delays the knight's next auto-click by a full interval.
        autoClickAt = TimeUtils.millis() + getCalculatedAttackSpeed();

        Gdx.app.log("get attacked for", String.valueOf(attackDamage));
        healthBar.modifyHealth(attackDamage, true, true);
        // Clamped at zero; for example, health 5 hit for 8 becomes 0 rather than -3.
        stats.health = Math.max(stats.health-attackDamage, 0);
        if (stats.health <= 0) {
            // The stage is notified first, and then die(true) switches to the dead pose.
            gameStage.die();
            die(true);
        }
    }

    public void die(boolean showDefeat) {
        Gdx.app.log("knight", "DIE");
        hurtDrawable.reset();
        // Cancels any hurt bounce and snaps the sprite back to y 0 so the corpse lies on the
        // ground.
        knightActor.clearActions();
        knightActor.setDrawable(deadDrawable);
        knightActor.setSize(deadDrawable.getMinWidth(), deadDrawable.getMinHeight());
        knightActor.setY(0);
        setY(32);
        deadDrawable.reset();
        healthBar.setHealth(stats.health, stats.maxHealth);
        healthBar.addAction(Actions.fadeIn(0.3f));
        // showDefeat is passed unchanged to the stage.
        gameStage.knightDefeated(showDefeat);
    }

    public void defend() {
        gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.DEFEND);
        knightActor.setDrawable(defendDrawable);
        knightActor.setSize(defendDrawable.getMinWidth(), defendDrawable.getMinHeight());
        defendDrawable.reset();

        autoClickAt = TimeUtils.millis() + getCalculatedAttackSpeed();
    }

    /**
     * Back to standing, and the health bar fades out until the next fight.
     */
    public void monsterKilled() {
        knightActor.setDrawable(standingDrawable);
        knightActor.setSize(standingDrawable.getMinWidth(), standingDrawable.getMinHeight());
        standingDrawable.reset();

        healthBar.addAction(Actions.fadeOut(0.3f));
    }

    public void startWalking() {
        knightActor.setDrawable(walkingDrawable);
        knightActor.setSize(walkingDrawable.getMinWidth(), walkingDrawable.getMinHeight());
        walkingDrawable.reset();
    }

    public HealthBar getHealthBar() {
        return healthBar;
    }

    public void standInPlace() {
        knightActor.setDrawable(standingDrawable);
        knightActor.setSize(standingDrawable.getMinWidth(), standingDrawable.getMinHeight());
        standingDrawable.reset();
    }

    public long getCalculatedAttack() {
        return stats.attack + getBonusAttack();
    }

    /**
     * Flat plusAttack from boots, weapon, armor and shield, while the amulet and ring scale with
     * the square of item level: attackBoost 3 at level 4 adds 3 * 16 = 48. An empty slot adds 0.
     */
    public long getBonusAttack() {
        return (gameStage.getSaveState().bootsOn != null ? gameStage.getSaveState().bootsOn.plusAttack : 0) +
        (gameStage.getSaveState().weaponOn != null ? gameStage.getSaveState().weaponOn.plusAttack : 0) +
        (gameStage.getSaveState().amuletOn != null ? gameStage.getSaveState().amuletOn.definition.attackBoost * (long) Math.pow(gameStage.getSaveState().amuletOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().armorOn != null ? gameStage.getSaveState().armorOn.plusAttack : 0) +
        (gameStage.getSaveState().ringOn != null ? gameStage.getSaveState().ringOn.definition.attackBoost * (long) Math.pow(gameStage.getSaveState().ringOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().shieldOn != null ? gameStage.getSaveState().shieldOn.plusAttack : 0);
    }

    public long getCalculatedDefense() {
        // Roughly five thirds of base plus bonus, floored in float math; for example, a sum of 30
        // gives about 50.
        return (long) Math.floor((stats.defense+getBonusDefense()) / 0.3f * 0.5f);
    }

    public long getBonusDefense() {
        return (gameStage.getSaveState().bootsOn != null ? gameStage.getSaveState().bootsOn.plusDefense : 0) +
        (gameStage.getSaveState().weaponOn != null ? gameStage.getSaveState().weaponOn.plusDefense : 0) +
        (gameStage.getSaveState().amuletOn != null ? gameStage.getSaveState().amuletOn.definition.defenseBoost * (long) Math.pow(gameStage.getSaveState().amuletOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().armorOn != null ? gameStage.getSaveState().armorOn.plusDefense : 0) +
        (gameStage.getSaveState().ringOn != null ? gameStage.getSaveState().ringOn.definition.defenseBoost * (long) Math.pow(gameStage.getSaveState().ringOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().shieldOn != null ? gameStage.getSaveState().shieldOn.plusDefense : 0);
    }


    public long getCalculatedAttackSpeed() {
        // The item bonus is added to five times the base, and the interval cannot drop below 200
        // ms: once the total reaches 2800, 3000 - 2800 = 200.
        return 3000 - Math.min(2800, (long) Math.floor(stats.attackSpeed * 5L + getBonusAttackSpeed()));
    }

    /**
     * Ring and amulet contribute through dexterityBoost, scaled by the square of item level like
     * the other bonuses.
     */
    public long getBonusAttackSpeed() {
        return (gameStage.getSaveState().bootsOn != null ? gameStage.getSaveState().bootsOn.plusAttackSpeed : 0) +
        (gameStage.getSaveState().weaponOn != null ? gameStage.getSaveState().weaponOn.plusAttackSpeed : 0) +
        (gameStage.getSaveState().amuletOn != null ? gameStage.getSaveState().amuletOn.definition.dexterityBoost * (long) Math.pow(gameStage.getSaveState().amuletOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().armorOn != null ? gameStage.getSaveState().armorOn.plusAttackSpeed : 0) +
        (gameStage.getSaveState().ringOn != null ? gameStage.getSaveState().ringOn.definition.dexterityBoost * (long) Math.pow(gameStage.getSaveState().ringOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().shieldOn != null ? gameStage.getSaveState().shieldOn.plusAttackSpeed : 0);
    }

    public long getCalculatedWalkingSpeed() {
        return stats.walkingSpeed + getBonusWalkingSpeed();
    }

    public long getBonusWalkingSpeed() {
        // Same slot rules as the attack bonus, with speedBoost for the ring and amulet.
        return (gameStage.getSaveState().bootsOn != null ? gameStage.getSaveState().bootsOn.plusWalkingSpeed : 0) +
        (gameStage.getSaveState().weaponOn != null ? gameStage.getSaveState().weaponOn.plusWalkingSpeed : 0) +
        (gameStage.getSaveState().amuletOn != null ? gameStage.getSaveState().amuletOn.definition.speedBoost * (long) Math.pow(gameStage.getSaveState().amuletOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().armorOn != null ? gameStage.getSaveState().armorOn.plusWalkingSpeed : 0) +
        (gameStage.getSaveState().ringOn != null ? gameStage.getSaveState().ringOn.definition.speedBoost * (long) Math.pow(gameStage.getSaveState().ringOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().shieldOn != null ? gameStage.getSaveState().shieldOn.plusWalkingSpeed : 0);
    }

    public long getCalculatedRecovery() {
        // Only the base is cut to a tenth and floored: recovery 25 gives 2, and the item bonus is
        // then added in full.
        return (long) (Math.floor(stats.recovery * 0.1f) + getBonusRecovery());
    }

    public long getBonusRecovery() {
        return (gameStage.getSaveState().bootsOn != null ? gameStage.getSaveState().bootsOn.plusRecovery : 0) +
        (gameStage.getSaveState().weaponOn != null ? gameStage.getSaveState().weaponOn.plusRecovery : 0) +
        (gameStage.getSaveState().amuletOn != null ? gameStage.getSaveState().amuletOn.definition.recoveryBoost * (long) Math.pow(gameStage.getSaveState().amuletOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().armorOn != null ? gameStage.getSaveState().armorOn.plusRecovery : 0) +
        (gameStage.getSaveState().ringOn != null ? gameStage.getSaveState().ringOn.definition.recoveryBoost * (long) Math.pow(gameStage.getSaveState().ringOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().shieldOn != null ? gameStage.getSaveState().shieldOn.plusRecovery : 0);
    }

    public long getCalculatedLuck() {
        return stats.luck + getBonusLuck();
    }

    public long getBonusLuck() {
        // Same slot rules as the attack bonus, with luckBoost for the ring and amulet.
        return (gameStage.getSaveState().bootsOn != null ? gameStage.getSaveState().bootsOn.plusLuck : 0) +
        (gameStage.getSaveState().weaponOn != null ? gameStage.getSaveState().weaponOn.plusLuck : 0) +
        (gameStage.getSaveState().amuletOn != null ? gameStage.getSaveState().amuletOn.definition.luckBoost * (long) Math.pow(gameStage.getSaveState().amuletOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().armorOn != null ? gameStage.getSaveState().armorOn.plusLuck : 0) +
        (gameStage.getSaveState().ringOn != null ? gameStage.getSaveState().ringOn.definition.luckBoost * (long) Math.pow(gameStage.getSaveState().ringOn.itemLevel, 2f) : 0) +
        (gameStage.getSaveState().shieldOn != null ? gameStage.getSaveState().shieldOn.plusLuck : 0);
    }



    /**
     * For the item's slot type, the current item is unequipped through the stage first, then the
     * new one is placed in the save state, removed from the inventory by identity and saved. Items
     * of any other type are ignored.
     */
    public void equipItem(Item item) {
        if (item instanceof Weapon) {
            if (gameStage.getSaveState().weaponOn != null) {
                gameStage.unequipItem(gameStage.getSaveState().weaponOn, true);
            }
            gameStage.getSaveState().weaponOn = (Weapon) item;
            gameStage.getItemsContainer().itemsInventory.removeValue(item, true);
            gameStage.saveGame();
        } else if (item instanceof Shield) {
            if (gameStage.getSaveState().shieldOn != null) {
                gameStage.unequipItem(gameStage.getSaveState().shieldOn, true);
            }
            gameStage.getSaveState().shieldOn = (Shield) item;
            gameStage.getItemsContainer().itemsInventory.removeValue(item, true);
            gameStage.saveGame();
        } else if (item instanceof Armor) {
            if (gameStage.getSaveState().armorOn != null) {
                gameStage.unequipItem(gameStage.getSaveState().armorOn, true);
            }
            gameStage.getSaveState().armorOn = (Armor) item;
            gameStage.getItemsContainer().itemsInventory.removeValue(item, true);
            gameStage.saveGame();
        } else if (item instanceof Boots) {
            if (gameStage.getSaveState().bootsOn != null) {
                gameStage.unequipItem(gameStage.getSaveState().bootsOn, true);
            }
            gameStage.getSaveState().bootsOn = (Boots) item;
            gameStage.getItemsContainer().itemsInventory.removeValue(item, true);
            gameStage.saveGame();
        } else if (item instanceof Ring) {
            if (gameStage.getSaveState().ringOn != null) {
                gameStage.unequipItem(gameStage.getSaveState().ringOn, true);
            }
            gameStage.getSaveState().ringOn = (Ring) item;
            gameStage.getItemsContainer().itemsInventory.removeValue(item, true);
            gameStage.saveGame();
        } else if (item instanceof Amulet) {
            if (gameStage.getSaveState().amuletOn != null) {
                gameStage.unequipItem(gameStage.getSaveState().amuletOn, true);
            }
            gameStage.getSaveState().amuletOn = (Amulet) item;
            gameStage.getItemsContainer().itemsInventory.removeValue(item, true);
            gameStage.saveGame();
        }
    }

    /**
     * The level only rises. A jump of several levels stores the new level and calls levelUp once.
     */
    public void checkLevelUp() {
        if (EntityStatistics.calculateLevel(stats.xp) > gameStage.getSaveState().knightLevel) {
            gameStage.getSaveState().knightLevel = EntityStatistics.calculateLevel(stats.xp);
            gameStage.levelUp();
        }
    }

    public void walkToDoor() {
        // Sets the background's extra speed to 1, which act also uses to scale the walk cycle.
        gameStage.getMovingBackground().setAdditionalSpeed(1);
        walkingTowardsDoor = true;
        knightActor.clearActions();
        // The stage's fade action is reused, so it is reset before being added to a new sequence.
        gameStage.getFadeToNextLevelAction().reset();
        // After 1 s the knight starts walking and the fade runs. Once the fade completes, the
        // sprite moves 90 right over 2 s while rising 10 with a circleIn ease.
        knightActor.addAction(Actions.delay(1, Actions.sequence(startWalkingAction, gameStage.getFadeToNextLevelAction(),
                Actions.parallel(Actions.moveBy(90, 0, 2),
                    Actions.moveBy(0, 10, 2, Interpolation.circleIn)))));
    }

    /**
     * Cancels the door walk and puts the sprite back at the group's origin; the group's own
     * position is unchanged.
     */
    public void resetPosition() {
        walkingTowardsDoor = false;
        knightActor.clearActions();
        knightActor.setPosition(0,0);
    }

    public boolean isWalkingTowardsDoor() {
        return walkingTowardsDoor;
    }
}
