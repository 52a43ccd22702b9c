/*
 * Holds the per-skin data: static lookup tables keyed by SkinType, plus the animation actors, draw
 * offset and foot-frame indices that each subclass fills in its constructor. Subclasses in this
 * package assign the package-private fields directly after super(stage), and callers read them
 * back through the getters. Any field a subclass never assigns keeps its default here: offsets 0,
 * foot frames 0 and 3, and null for an animation.
 */
package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.utils.ArrayMap;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

public class SkinBase {
    /**
     * Lists the six skin types in a fixed order, and each table below holds one entry for each of
     * them.
     */
    public static SkinType[] skinTypes = new SkinType[] {
        SkinType.SKIN_DEFAULT,
        SkinType.SKIN_NINJA,
        SkinType.SKIN_SKELETOR,
        SkinType.SKIN_GAREN,
        SkinType.SKIN_JASON,
        SkinType.SKIN_SHOVEL,
    };

    /**
     * Each table is filled by an instance-initializer block in an anonymous ArrayMap subclass, so
     * its entries exist once the class is initialized. Together with startFrames and
     * runFrameCounts, this table gives a run region name, a first index and a frame count for each
     * skin.
     */
    public static ArrayMap<SkinType, String> runAnimNames = new ArrayMap<SkinType, String>() {{
        put(SkinType.SKIN_DEFAULT, "walk");
        put(SkinType.SKIN_NINJA, "ninja/run-Sheet");
        put(SkinType.SKIN_SKELETOR, "skeletor/rogue-like-run_Animation-1");
        put(SkinType.SKIN_GAREN, "garen/SwordGuy__Run");
        put(SkinType.SKIN_JASON, "Jason/RunPose01");
        put(SkinType.SKIN_SHOVEL, "shovel/walk");
    }};

    public static ArrayMap<SkinType, Integer> startFrames = new ArrayMap<SkinType, Integer>() {{
        put(SkinType.SKIN_DEFAULT, 1);
        put(SkinType.SKIN_NINJA, 1);
        put(SkinType.SKIN_SKELETOR, 0);
        put(SkinType.SKIN_GAREN, 0);
        put(SkinType.SKIN_JASON, 1);
        put(SkinType.SKIN_SHOVEL, 1);
    }};

    public static ArrayMap<SkinType, Integer> runFrameCounts = new ArrayMap<SkinType, Integer>() {{
        put(SkinType.SKIN_DEFAULT, 6);
        put(SkinType.SKIN_NINJA, 3);
        put(SkinType.SKIN_SKELETOR, 5);
        put(SkinType.SKIN_GAREN, 3);
        put(SkinType.SKIN_JASON, 8);
        put(SkinType.SKIN_SHOVEL, 4);
    }};

    /**
     * Holds a score value for each skin, rising from 0 for SKIN_DEFAULT in steps of 500,000 up to
     * 2,500,000.
     */
    public static ArrayMap<SkinType, Integer> unlockScores = new ArrayMap<SkinType, Integer>() {{
        put(SkinType.SKIN_DEFAULT, 0);
        put(SkinType.SKIN_NINJA, 500000);
        put(SkinType.SKIN_SKELETOR, 1_000_000);
        put(SkinType.SKIN_GAREN, 1_500_000);
        put(SkinType.SKIN_JASON, 2_000_000);
        put(SkinType.SKIN_SHOVEL, 2_500_000);
    }};

    public static ArrayMap<SkinType, String> displayNames = new ArrayMap<SkinType, String>() {{
        put(SkinType.SKIN_DEFAULT, "Endless Knight");
        put(SkinType.SKIN_NINJA, "Last Ninja");
        put(SkinType.SKIN_SKELETOR, "Skeletor");
        put(SkinType.SKIN_GAREN, "Garen");
        put(SkinType.SKIN_JASON, "Khal the Cheap");
        put(SkinType.SKIN_SHOVEL, "Spade Knight");
    }};

    /**
     * Of the skins shown, only DefaultSkin assigns the two mounted actors, so for the others
     * getMountedIdleAnimation and getMountedAttackAnimation return null.
     */
    AnimationActor runAnimation;
    AnimationActor idleAnimation;
    AnimationActor attackAnimation;
    AnimationActor hurtAnimation;
    AnimationActor deadAnimation;
    AnimationActor mountedIdleAnimation;
    AnimationActor mountedAttackAnimation;

    int offsetX = 0;
    int offsetY = 0;
    /**
     * Subclasses pick foot-frame values within their own run frame count: Jason uses 3 and 7 for
     * eight frames, and Ninja uses 0 and 2 for three.
     */
    int leftFootFrame = 0;
    int rightFootFrame = 3;

    public SkinBase(GameStage stage) {

    }

    /**
     * The getters return the fields directly, so every caller shares the same AnimationActor
     * instances and values.
     */
    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getLeftFootFrame() {
        return leftFootFrame;
    }

    public int getRightFootFrame() {
        return rightFootFrame;
    }

    public AnimationActor getAttackAnimation() {
        return attackAnimation;
    }

    public AnimationActor getDeadAnimation() {
        return deadAnimation;
    }

    public AnimationActor getHurtAnimation() {
        return hurtAnimation;
    }

    public AnimationActor getIdleAnimation() {
        return idleAnimation;
    }

    public AnimationActor getMountedAttackAnimation() {
        return mountedAttackAnimation;
    }

    public AnimationActor getMountedIdleAnimation() {
        return mountedIdleAnimation;
    }

    public AnimationActor getRunAnimation() {
        return runAnimation;
    }
}
