/*
 * Sets up a sword-fighter skin from the "garen/" regions of the knight atlas, shifts its draw
 * position by -22, -7 and stores run, idle, attack, hurt and dead animations in SkinBase's fields.
 * Foot frames stay at SkinBase's defaults of 0 and 3. The mounted animations are never assigned,
 * so their getters return null for this skin.
 */
package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

public class GarenSkin extends SkinBase {
    public GarenSkin(GameStage stage) {
        super(stage);

        this.offsetX = -22;
        this.offsetY = -7;

        {
            Array<TextureRegion> frames = new Array<>();
            // Indices start at 0 here, so frames 0 to 3 make a four-frame run loop of 0.4 s.
            for (int i = 0; i <= 3; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("garen/SwordGuy__Run", i));
            Animation<TextureRegion> anim = new Animation<>(0.1f, frames, Animation.PlayMode.LOOP);
            this.runAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            for (int i = 0; i <= 3; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("garen/SwordGuy__IDLE", i));
            Animation<TextureRegion> anim = new Animation<>(0.12f, frames, Animation.PlayMode.LOOP);
            this.idleAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // Three spin frames at 0.03 s play once in 0.09 s and then hold on the last frame.
            for (int i = 0; i <= 2; i++) frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("garen/SwordGuy__Spinning", i));
            Animation<TextureRegion> anim = new Animation<>(0.03f, frames, Animation.PlayMode.NORMAL);
            this.attackAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // Hurt reuses idle frame 0 as a still image instead of loading a separate region.
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("garen/SwordGuy__IDLE", 0));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.hurtAnimation = new AnimationActor(anim);
        }

        {
            Array<TextureRegion> frames = new Array<>();
            // Dead is the single frame at index 11 of the KO sequence, held as a still.
            frames.add(stage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("garen/SwordGuy__KO-01", 11));
            Animation<TextureRegion> anim = new Animation<>(1f, frames, Animation.PlayMode.LOOP);
            this.deadAnimation = new AnimationActor(anim);
        }

    }
}
