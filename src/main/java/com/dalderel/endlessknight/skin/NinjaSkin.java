/*
 * Builds the ninja skin from "ninja/" atlas regions with a horizontal draw offset of -12 (the
 * vertical offset stays 0) and foot frames 0 and 2. It assigns the run, idle, attack, hurt and
 * dead animations, and the mounted ones remain null.
 */
package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

public class NinjaSkin extends SkinBase {
    public NinjaSkin(GameStage stage) {
        super(stage);

        this.offsetX = -12;
        // With ping-pong playback the run steps through frames 0, 1, 2, 1, so 0 and 2 are the two
        // ends of that cycle.
        this.leftFootFrame = 0;
        this.rightFootFrame = 2;

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 3; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("ninja/run-Sheet", i));
            // LOOP_PINGPONG plays forward and then back without repeating the end frames, so three
            // frames give a four-step cycle of 4 × 0.1 s = 0.4 s.
            Animation<TextureRegion> anim = new Animation<>(0.1f, frames, Animation.PlayMode.LOOP_PINGPONG);
            this.runAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 4; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("ninja/idle-Sheet", i));
            // Four idle frames at 0.25 s loop once per second.
            Animation<TextureRegion> anim = new Animation<>(0.25f, frames, Animation.PlayMode.LOOP);
            this.idleAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 4; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("ninja/slash-Sheet", i));
            // The slash plays once in 4 × 0.03 s = 0.12 s and then holds its last frame.
            Animation<TextureRegion> anim = new Animation<>(0.03f, frames, Animation.PlayMode.NORMAL);
            this.attackAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // No index is passed, so findRegion returns the first region named "ninja/hurt-Sheet"
            // and shows it as a still frame. The death block works the same way.
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("ninja/hurt-Sheet"));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.hurtAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("ninja/death-Sheet"));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.deadAnimation = new AnimationActor(anim);
        }

    }
}
