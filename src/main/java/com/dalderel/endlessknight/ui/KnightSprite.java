/*
 * Draws the knight from a chosen skin as a body animation plus an effect layer that shows only
 * while mounted and alive, with an optional mount actor in the same group. A small state machine
 * in setState picks the body and effect animations for idle, walking, attacking, hurt or dead, and
 * orders the layers when the knight rides in front. act returns finished attack and hurt
 * animations to idle, ties the run and mount frame timing to the backdrop speed, and plays
 * alternating footstep sounds through leftFootNext. The draw overrides and act dereference skin,
 * so setSkin has to run before the sprite is drawn or updated.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.skin.DefaultSkin;
import com.dalderel.endlessknight.skin.GarenSkin;
import com.dalderel.endlessknight.skin.JasonSkin;
import com.dalderel.endlessknight.skin.KnightAnimations;
import com.dalderel.endlessknight.skin.NinjaSkin;
import com.dalderel.endlessknight.skin.ShovelSkin;
import com.dalderel.endlessknight.skin.SkinBase;

public class KnightSprite extends Group {
    private final AnimatedActor body;
    private final AnimatedActor effect;
    private final boolean mountable;
    private final GameStage game;
    private MountActor mount;
    /**
     * Alternates between the two footstep frames, so each step sounds once and not on every frame
     * it stays visible.
     */
    private boolean leftFootNext = true;
    /**
     * Reused as the last step of the hurt bounce to bring the sprite back to idle.
     */
    private Action resetAction;
    private SkinBase skin;
    private SpriteState state = SpriteState.STATE_IDLE;

    /**
     * An actor for the knight sprite with included effects. This will handle all the
     * animations and mount graphics as well.
     *
     * @param game The currently active GameStage instance.
     * @param mountable Whether this sprite shows the current mount.
     */
    public KnightSprite(GameStage game, boolean mountable) {
        this.game = game;
        this.mountable = mountable;

        body = new AnimatedActor(null) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                float origX = getX();
                float origY = getY();
                // Shifts the body by the skin offsets only for this draw; the original position is
                // restored afterwards, so the shifts never build up.
                setPosition(getX() + skin.getOffsetX(), getY() + skin.getOffsetY());
                if (mount != null && body.getDrawable() != skin.getDeadAnimation()) {
                    // While riding and alive, adds the mount's per-frame knightOffsetY for the
                    // mount's current key frame, so the rider moves with the mount's gait.
                    setY(getY() + mount.getMount().knightOffsetY[mount.animator.getAnimation().animation.getKeyFrameIndex(mount.animator.getAnimation().stateTime)]);
                    super.draw(batch, parentAlpha);
                } else {
                    // When dead on a mount, the mount's base offset is used; with no mount, the
                    // body is drawn 5 px lower. In both cases it is raised to the top of the
                    // z-order.
                    setY(mount != null ? getY() + game.getCurrentMount().mountOffsetY : getY() - 5);
                    setZIndex(KnightSprite.this.getChildren().size + 1);
                    super.draw(batch, parentAlpha);
                }
                setPosition(origX, origY);
            }
        };
        addActor(body);

        effect = new AnimatedActor(null) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Nothing is drawn for skins that have no mounted idle animation.
                if (skin.getMountedIdleAnimation() != null) {
                    float origX = getX();
                    float origY = getY();
                    setPosition(getX()+ skin.getOffsetX(), getY() + skin.getOffsetY());
                    if (mount != null && body.getDrawable() != skin.getDeadAnimation()) {
                        setVisible(true);
                        float origY2 = getY();
                        // Uses the same per-frame mount offset as the body, so the effect layer
                        // stays aligned with the rider.
                        setY(getY() + mount.getMount().knightOffsetY[mount.animator.getAnimation().animation.getKeyFrameIndex(mount.animator.getAnimation().stateTime)]);
                        super.draw(batch, parentAlpha);
                        setY(origY2);
                    } else {
                        setVisible(false);
                    }
                    setPosition(origX, origY);
                }
            }
        };
        addActor(effect);
        effect.setVisible(false);

        if (mountable) {
            // Builds the mount actor before the first state is applied. With skin still null, the
            // idle branch in setState exits without picking an animation.
            createMount();
        }

        resetAction = new Action() {
            @Override
            public boolean act(float delta) {
                setState(SpriteState.STATE_IDLE);
                return true;
            }
        };
    }

    private void applyState() {
        setState(state);
    }

    private void setState(SpriteState newState) {
        AnimationActor anim = null;

        state = newState;
        // The effect animation is cleared on every state change and set again only in the mounted
        // cases below.
        effect.setAnimation(null);

        if (newState == SpriteState.STATE_IDLE) {
            if (skin != null) {
                anim = skin.getIdleAnimation();
                if (mountable && game.getCurrentMount() != null) effect.setAnimation(skin.getMountedIdleAnimation());
            }
        } else if (newState == SpriteState.STATE_WALKING) {
            // Only a mountable sprite without a mount uses the run cycle. A mounted sprite, or one
            // that cannot mount, walks in the idle pose.
            if (mountable && game.getCurrentMount() == null) {
                anim = skin.getRunAnimation();
            } else {
                anim = skin.getIdleAnimation();
                effect.setAnimation(skin.getMountedIdleAnimation());
            }
        } else if (newState == SpriteState.STATE_ATTACKING) {
            anim = skin.getAttackAnimation();
            if (mountable && game.getCurrentMount() != null) effect.setAnimation(skin.getMountedAttackAnimation());
        } else if (newState == SpriteState.STATE_HURT) {
            anim = skin.getHurtAnimation();
        } else if (newState == SpriteState.STATE_DEAD) {
            anim = skin.getDeadAnimation();
        }

        // With no animation chosen (idle before a skin is set), the body keeps its current
        // animation and the layers stay as they are.
        if (anim == null) return;

        body.setAnimation(anim);
        body.setSize(anim.getMinWidth(), anim.getMinHeight());
        anim.restart();

        if (mountable && game.getCurrentMount() != null) {
            // When the knight rides in front, the order is body, then mount, then effect, so the
            // mount is drawn over the body and the effect over both.
            if (game.getCurrentMount().knightInFront) {
                body.setZIndex(getChildren().size);
                mount.setZIndex(getChildren().size+1);
                effect.setZIndex(getChildren().size+2);
            }

            if (anim == skin.getAttackAnimation()) {
                if (skin.getMountedAttackAnimation() != null) {
                    effect.setVisible(true);
                    effect.setSize(skin.getMountedAttackAnimation().getMinWidth(), skin.getMountedAttackAnimation().getMinHeight());
                    skin.getMountedAttackAnimation().restart();
                }
            } else if (anim == skin.getHurtAnimation()) { // no mount animation on hurt
                effect.setVisible(false);
            } else if (anim == skin.getDeadAnimation()) {
                // On death the effect only stops filling its parent; its draw override already
                // hides it when the body shows the dead animation.
                effect.setFillParent(false);
            } else if (skin.getMountedIdleAnimation() != null) {
                effect.setVisible(true);
                effect.setSize(skin.getMountedIdleAnimation().getMinWidth(), skin.getMountedIdleAnimation().getMinHeight());
                skin.getMountedIdleAnimation().restart();
            }
        } else {
            effect.setVisible(false);
        }
    }

    public void die() {
        // Restarting the hurt animation keeps act from seeing it as finished and turning the dead
        // state back to idle. Clearing the body's actions cancels a pending bounce whose
        // resetAction would do the same.
        skin.getHurtAnimation().restart();
        body.clearActions();
        setState(SpriteState.STATE_DEAD);
        // Cancels any height left over from an interrupted hurt bounce.
        body.setY(0);
    }

    public void hurt(long damage, boolean hurt) {
        if (hurt) {
            game.getGame().getSoundManager().playHitSound(false);
            // Vibrates for 50 ms where a vibrator is present; any exception from the call is
            // ignored.
            if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator)) {
                try {
                    Gdx.input.vibrate(50);
                } catch (Exception e) {
                    // ignore
                }
            }
            setState(SpriteState.STATE_HURT);

            body.clearActions();

            // Bounces the body 6 px up and back down over 0.4 seconds, then returns to idle.
            body.addAction(Actions.sequence(
                    Actions.moveTo(0, 6, 0.2f),
                    Actions.moveTo(0, 0, 0.2f),
                    resetAction
            ));
        }
    }

    public float getKnightOffsetY() {
        // Uses the first frame's rider offset as a fixed value; without a mount this is 0.
        return mount != null ? mount.getMount().knightOffsetY[0] : 0;
    }

    public void createMount() {
        // Any previous mount actor is detached before a new one is built from the current mount.
        if (mount != null) {
            mount.remove();
        }
        if (mountable && game.getCurrentMount() != null) {
            mount = new MountActor(game.getCurrentMount(), game);
            mount.setPosition(game.getCurrentMount().mountOffsetX, game.getCurrentMount().mountOffsetY);
            // The state is applied before the mount is added, so the body and effect animations
            // already match the mounted case.
            applyState();
            addActor(mount);

            if (game.getCurrentMount().knightInFront) {
                effect.setZIndex(getChildren().size+1);
                effect.setVisible(true);
            } else {
                effect.setVisible(false);
            }

            // In any encounter state other than 10 or 20, the new mount is stopped and the knight
            // set idle.
            if (game.getCurrentEncounter().currentState != 10 && game.getCurrentEncounter().currentState != 20) {
                stopAndIdle();
            }
        }
    }

    public boolean isIdle() {
        return state == SpriteState.STATE_IDLE;
    }

    public void returnToIdle() {
        stopAndIdle();
    }

    public void stopAndIdle() {
        // The mount is stopped only when one exists and this sprite shows mounts.
        if (mountable && game.getCurrentMount() != null && mount != null) {
            mount.stop();
        }
        setState(SpriteState.STATE_IDLE);
    }

    public void setIdle() {
        setState(SpriteState.STATE_IDLE);
    }

    @Override
    public void act(float delta) {
        // A finished attack or hurt animation is restarted and the sprite goes back to idle.
        // Restarting first keeps the same finish from firing again next frame.
        if (skin.getAttackAnimation().animation.isAnimationFinished(skin.getAttackAnimation().stateTime)) {
            skin.getAttackAnimation().restart();
            setState(SpriteState.STATE_IDLE);
        }
        if (skin.getHurtAnimation().animation.isAnimationFinished(skin.getHurtAnimation().stateTime)) {
            skin.getHurtAnimation().restart();
            setState(SpriteState.STATE_IDLE);
        }

        if (mount == null && body.getDrawable() == skin.getRunAnimation()) {
            // The frame timing follows the backdrop speed at 0.1 divided by that speed. The ratio
            // of stateTime to animation.getFrameDuration() is kept across the change, so the run cycle doesn't
            // jump frames.
            float speed = skin.getRunAnimation().stateTime/skin.getRunAnimation().animation.getFrameDuration();
            skin.getRunAnimation().animation.setFrameDuration(0.1f/game.getBackdrop().getSpeed());
            skin.getRunAnimation().stateTime = speed*skin.getRunAnimation().animation.getFrameDuration();

            // Plays a walk sound as the run cycle reaches the skin's left-foot frame and then its
            // right-foot frame, flipping leftFootNext each time.
            if (skin.getRunAnimation().animation.getKeyFrameIndex(skin.getRunAnimation().stateTime) == skin.getLeftFootFrame() && leftFootNext || skin.getRunAnimation().animation.getKeyFrameIndex(skin.getRunAnimation().stateTime) == skin.getRightFootFrame() && !leftFootNext) { // the footstep frames come from the skin
                leftFootNext = !leftFootNext;
                game.getGame().getSoundManager().playSound(SoundManager.SoundType.WALK, true, -0.66f);
            }
        }

        if (mount != null && mount.isPlaying()) {
            // Mount steps land on key frames 0 and 2 in turn, each playing the mount walk sound
            // once.
            if (mount.animator.getAnimation().animation.getKeyFrameIndex(mount.animator.getAnimation().stateTime) == 0 && leftFootNext || mount.animator.getAnimation().animation.getKeyFrameIndex(mount.animator.getAnimation().stateTime) == 2 && !leftFootNext) { // mounts hoofs hit calculation
                leftFootNext = !leftFootNext;
                game.getGame().getSoundManager().playSound(SoundManager.SoundType.WALK_MOUNT, true, -0.66f);
            }

            float speed = mount.animator.getAnimation().stateTime/mount.animator.getAnimation().animation.getFrameDuration();
            // Mount frames last 0.15 s divided by the backdrop speed, and the frame position is
            // kept as with the run cycle. At speed 1.5 this gives 0.1 s per frame.
            mount.animator.getAnimation().animation.setFrameDuration(0.15f/game.getBackdrop().getSpeed());
            mount.animator.getAnimation().stateTime = speed*mount.animator.getAnimation().animation.getFrameDuration();
        }

        super.act(delta);
    }

    public void startWalking() {
        if (mountable && game.getCurrentMount() != null && mount != null) mount.play();
        setState(SpriteState.STATE_WALKING);
    }

    public void attack(long hurtUntil) {
        game.getGame().getSoundManager().playHitSound(false);
        // The hit sound always plays, but the attack animation starts only once hurtUntil has
        // passed, so a hurt pose is not cut short.
        if (hurtUntil < TimeUtils.millis()) {
            setState(SpriteState.STATE_ATTACKING);
        }
    }

    public void setSkin(SkinBase.SkinType skinType) {
        // An unrecognized skin type leaves the previous skin in place.
        if (skinType == SkinBase.SkinType.SKIN_DEFAULT) {
            skin = new DefaultSkin(game);
        } else if (skinType == SkinBase.SkinType.SKIN_GAREN) {
            skin = new GarenSkin(game);
        } else if (skinType == SkinBase.SkinType.SKIN_SHOVEL) {
            skin = new ShovelSkin(game);
        } else if (skinType == SkinBase.SkinType.SKIN_JASON) {
            skin = new JasonSkin(game);
        } else if (skinType == SkinBase.SkinType.SKIN_SKELETOR) {
            skin = new KnightAnimations(game);
        } else if (skinType == SkinBase.SkinType.SKIN_NINJA) {
            skin = new NinjaSkin(game);
        }

        applyState();
        // The group takes the size of the run animation.
        setSize(skin.getRunAnimation().getMinWidth(), skin.getRunAnimation().getMinHeight());
    }

    private enum SpriteState {
        STATE_WALKING,
        STATE_ATTACKING,
        STATE_IDLE,
        STATE_HURT,
        STATE_DEAD
    }
}
