/*
 * Configures a skin from the "Jason/" regions of the knight atlas with a draw offset of -20, -16
 * and foot frames 3 and 7. It then fills the run, idle, attack, hurt and dead animations. The
 * mounted animations are not assigned and stay null.
 */
package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

public class JasonSkin extends SkinBase {
    public JasonSkin(GameStage stage) {
        super(stage);

        this.offsetX = -20;
        this.offsetY = -16;
        // These foot frames fall within the eight-frame run loop below: 3 and 7 sit four frames
        // apart, which is 0.4 s at 0.1 s per frame.
        this.leftFootFrame = 3;
        this.rightFootFrame = 7;

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 8; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("Jason/RunPose01", i));
            Animation<TextureRegion> anim = new Animation<>(0.1f, frames, Animation.PlayMode.LOOP);
            this.runAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 4; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("Jason/IdlePose01", i));
            // Idle is slower than run, with 4 frames × 0.2 s = 0.8 s per loop.
            Animation<TextureRegion> anim = new Animation<>(0.2f, frames, Animation.PlayMode.LOOP);
            this.idleAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // Only indices 5 to 8 of Attack01 are loaded. The four frames play once in 4 × 0.04 s
            // = 0.16 s and then hold.
            for (int i = 5; i <= 8; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("Jason/Attack01", i));
            Animation<TextureRegion> anim = new Animation<>(0.04f, frames, Animation.PlayMode.NORMAL);
            this.attackAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // Hurt and dead each take one chosen index from their pose sequences and show it as a
            // still frame.
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("Jason/HitPose01", 3));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.hurtAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("Jason/CorpsPose01", 9));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.deadAnimation = new AnimationActor(anim);
        }

    }
}
