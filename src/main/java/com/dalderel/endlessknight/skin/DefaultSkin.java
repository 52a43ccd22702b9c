/*
 * Builds the knight's animations from regions of the shared knight atlas and stores each as an
 * AnimationActor in the SkinBase fields that its getters return. Each scoped block collects
 * numbered frames, wraps them in an Animation with a frame duration and play mode, and assigns one
 * field. Offsets and foot frames keep SkinBase's defaults, and of the skins shown only this one
 * fills the two mounted animations. The atlas must already be loaded, since AssetManager.get
 * throws for an asset that is not loaded.
 */
package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

public class DefaultSkin extends SkinBase {
    public DefaultSkin(GameStage stage) {
        super(stage);

        {
            Array<TextureRegion> frames = new Array<>();
            // findRegion(name, index) returns null when no region has that index, so "walk"
            // indices 1 to 6 must all exist in the atlas.
            for (int i = 1; i <= 6; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("walk", i));
            // Six frames at 0.1 s make a 0.6 s loop, which puts SkinBase's default foot frames 0
            // and 3 half a cycle apart.
            Animation<TextureRegion> anim = new Animation<>(0.1f, frames, Animation.PlayMode.LOOP);
            this.runAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 4; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("stand", i));
            Animation<TextureRegion> anim = new Animation<>(0.15f, frames, Animation.PlayMode.LOOP);
            this.idleAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 3; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("attack", i));
            // NORMAL plays once and then holds the last frame, so an attack lasts 3 × 0.03 s =
            // 0.09 s.
            Animation<TextureRegion> anim = new Animation<>(0.03f, frames, Animation.PlayMode.NORMAL);
            this.attackAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // Without an index, findRegion returns the first region named "hurt", and a single
            // frame under LOOP shows as a still image.
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("hurt"));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.hurtAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("dead"));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.deadAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 4; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("on_mount/stand", i));
            Animation<TextureRegion> anim = new Animation<>(0.15f, frames, Animation.PlayMode.LOOP);
            this.mountedIdleAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 1; i <= 3; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("on_mount/attack", i));
            Animation<TextureRegion> anim = new Animation<>(0.03f, frames, Animation.PlayMode.NORMAL);
            this.mountedAttackAnimation = new AnimationActor(anim);
        }
    }
}
