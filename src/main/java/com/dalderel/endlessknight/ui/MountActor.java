/*
 * Animated actor for a mount. The constructor loads indexed atlas frames into a looping animation
 * and wraps it in a pixel-snapped child whose size the group takes. play, stop and isPlaying set
 * and read the playing flag on the wrapped AnimationActor, and stop also resets to frame 1. The
 * nested MountStatsTable lists health, stamina, speed and happiness for a Mount and rewrites those
 * labels, plus optional bars, from the live Mount on every act.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.item.Mount;

/** Just a simple mount actor */

public class MountActor extends PixelSnapGroup {

    PixelSnapAnimatedActor animator;
    private final Mount mount;
    private Animation<TextureRegion> animation;

    public MountActor(Mount mount, GameStage gameStage) {
        this.mount = mount;
        animation = null;

        // Regions are looked up by name with index 1 through maxTextureIndex; a maxTextureIndex
        // below 1 leaves the frame list empty.
        Array frames = new Array<>();
        for (int i = 1; i <= mount.maxTextureIndex; i++) {
            frames.add(gameStage.getGame().getAssetManager().get("gfx/mounts.atlas", TextureAtlas.class).findRegion(mount.textureRegionName, i));
        }
        // 0.15 s per frame; only the exact string "pingpong" selects ping-pong play, and any other
        // value plays a plain loop.
        animation = new Animation<>(
                0.15f,
                frames,
                mount.animationType.equals("pingpong") ? Animation.PlayMode.LOOP_PINGPONG : Animation.PlayMode.LOOP
        );
        final AnimationActor animationActor = new AnimationActor(animation);
        // The group's size is copied from the wrapper once; later size changes of the wrapper are
        // not followed.
        addActor(animator = new PixelSnapAnimatedActor(animationActor));
        setSize(animator.getWidth(), animator.getHeight());
    }

    public Mount getMount() {
        return mount;
    }

    public boolean isPlaying() {
        return animator.getAnimationActor().playing;
    }

    /**
     * Stops playback and shows frame 1 so a stopped mount rests on a fixed pose.
     */
    public void stop() {
        animator.getAnimationActor().playing = false;
        animator.getAnimationActor().setFrame(1);
    }

    public void play() {
        animator.getAnimationActor().playing = true;
    }

    /**
     * Four rows, each with a bold title, an optional bar and a value label; the bar column exists
     * only when showBars is true.
     */
    public static class MountStatsTable extends Table {

        private final Label healthLabel, staminaLabel, speedLabel, happyLabel;
        private HpBar healthBar, staminaBar, speedBar, happyBar;
        private final Mount mount;
        /**
         * Fixed at construction; when false the bar fields stay null, and act checks this flag
         * before touching them.
         */
        private boolean showBars;

        public MountStatsTable(GameStage gameStage, Mount mount, boolean showBars) {
            super(gameStage.getGame().getSkin());
            setBackground("default-round");
            this.mount = mount;
            this.showBars = showBars;

            add(new Label("HEALTH", gameStage.getGame().getSkin(), "silkscreen-bold")).padRight(5);
            if (showBars) {
                healthBar = new HpBar(gameStage);
                add(healthBar).width(12).padTop(5).padRight(2);
            }
            add(healthLabel = new Label(String.valueOf(mount.health), gameStage.getGame().getSkin(), "silkscreen"));
            row();

            add(new Label("STAMINA", gameStage.getGame().getSkin(), "silkscreen-bold")).padRight(5);
            if (showBars) {
                staminaBar = new HpBar(gameStage);
                add(staminaBar).width(12).padTop(5).padRight(2);
            }
            add(staminaLabel = new Label(TextFormat.formatWholeNumber(mount.stamina), gameStage.getGame().getSkin(), "silkscreen"));
            row();

            add(new Label("SPEED", gameStage.getGame().getSkin(), "silkscreen-bold")).padRight(5);
            if (showBars) {
                speedBar = new HpBar(gameStage);
                add(speedBar).width(12).padTop(5).padRight(2);
            }
            // Speed starts empty and is filled on the first act from the stamina-based speed.
            add(speedLabel = new Label("", gameStage.getGame().getSkin(), "silkscreen"));
            row();

            add(new Label("HAPPY", gameStage.getGame().getSkin(), "silkscreen-bold")).padRight(5);
            if (showBars) {
                happyBar = new HpBar(gameStage);
                add(happyBar).width(12).padTop(5).padRight(2);
            }
            add(happyLabel = new Label(TextFormat.formatWholeNumber(mount.happiness), gameStage.getGame().getSkin(), "silkscreen"));
            row();
        }

        @Override
        public void act(float delta) {
            // Labels and bars are rewritten every frame, so they follow changes to the Mount
            // without any explicit refresh call.
            super.act(delta);
            if (showBars) {
                healthBar.setValue(mount.health, mount.maxHealth, false);
                // Fractional values are rounded up for the bars, so stamina 12.2 shows as 13
                // against maxStamina.
                staminaBar.setValue((long) Math.ceil(mount.stamina), mount.maxStamina, false);
                // The bar shows the extra walking speed that the current stamina gives, rounded
                // up, against maxSpeed.
                speedBar.setValue((long) Math.ceil(mount.getAdditionalWalkingSpeedForStaminaAmount(mount.stamina)), mount.maxSpeed, false);
                happyBar.setValue((long) Math.ceil(mount.happiness), mount.maxHappiness, false);
            }
            healthLabel.setText(String.valueOf(mount.health));
            staminaLabel.setText(TextFormat.formatWholeNumber(mount.stamina));
            speedLabel.setText(TextFormat.formatWholeNumber(Math.ceil(mount.getAdditionalWalkingSpeedForStaminaAmount(mount.stamina))));
            happyLabel.setText(TextFormat.formatWholeNumber(mount.happiness));
        }
    }

}
