/*
 * Builds the knight's skin by setting the sprite offset and footstep frame numbers on the
 * inherited SkinBase fields. It then turns regions from the knight atlas into five AnimationActor
 * instances: running, idling, attacking, being hurt and being dead. Every region is fetched
 * through the game's AssetManager, which must already have loaded the atlas, because get throws
 * when an asset is not loaded. All of this work happens once, in the constructor.
 */
package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

/**
 * Offsets and footstep frames are set before any animation is built; the frames below all come from
 * the same atlas file.
 */
public class KnightAnimations extends SkinBase {
    public KnightAnimations(GameStage gameStage) {
        super(gameStage);

        spriteOffsetX = -43;
        spriteOffsetY = -42;

        leftFootFrame = 3;
        rightFootFrame = 7;

        // Region indices 0 to 5 give six run frames; at 0.1 seconds each, one looping cycle lasts
        // 0.6 seconds.
        com.badlogic.gdx.utils.Array runFrames = new com.badlogic.gdx.utils.Array();
        for (int i = 0; i <= 5; i++) {
            runFrames.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("skeletor/rogue-like-run_Animation-1", i));
        }
        com.badlogic.gdx.graphics.g2d.Animation runAnim = new com.badlogic.gdx.graphics.g2d.Animation(0.1f, runFrames, com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        runAnimation = new AnimationActor(runAnim);

        com.badlogic.gdx.utils.Array idleFrames = new com.badlogic.gdx.utils.Array();
        // Three idle frames at 0.2 seconds each also make a 0.6 second loop.
        for (int i = 0; i <= 2; i++) {
            idleFrames.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("skeletor/rogue-like-idle_Animation-1", i));
        }
        com.badlogic.gdx.graphics.g2d.Animation idleAnim = new com.badlogic.gdx.graphics.g2d.Animation(0.2f, idleFrames, com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        idleAnimation = new AnimationActor(idleAnim);

        com.badlogic.gdx.utils.Array attackFrames = new com.badlogic.gdx.utils.Array();
        for (int i = 0; i <= 3; i++) {
            attackFrames.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("skeletor/rogue-like-attack-animations_attack-right", i));
        }
        // NORMAL mode plays the four attack frames once, 0.16 seconds in total at 0.04 seconds
        // each, then stays on the last frame instead of looping.
        com.badlogic.gdx.graphics.g2d.Animation attackAnim = new com.badlogic.gdx.graphics.g2d.Animation(0.04f, attackFrames, com.badlogic.gdx.graphics.g2d.Animation.PlayMode.NORMAL);
        attackAnimation = new AnimationActor(attackAnim);

        // Single-frame animation built from the first idle frame
        com.badlogic.gdx.utils.Array restFrames = new com.badlogic.gdx.utils.Array();
        restFrames.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("skeletor/rogue-like-idle_Animation-1", 0));
        com.badlogic.gdx.graphics.g2d.Animation restAnim = new com.badlogic.gdx.graphics.g2d.Animation(1f, restFrames, com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        // This single frame is stored as the hurt animation, so being hurt shows a still idle
        // pose.
        hurtAnimation = new AnimationActor(restAnim);
        
        com.badlogic.gdx.utils.Array deadFrames = new com.badlogic.gdx.utils.Array();
        // The dead region is looked up by name with no index, unlike the numbered sequences above.
        deadFrames.add(gameStage.getGame().getAssetManager().get("gfx/knight.atlas", TextureAtlas.class).findRegion("skeletor/dead"));
        com.badlogic.gdx.graphics.g2d.Animation deadAnim = new com.badlogic.gdx.graphics.g2d.Animation(1f, deadFrames, com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        deadAnimation = new AnimationActor(deadAnim);
    }
}
