package com.dalderel.endlessknight.skin;

import com.badlogic.gdx.utils.b_2;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.AnimationActor;

public class SkinBase {
    public static SkinType[] skinTypes = new SkinType[] {
        SkinType.SKIN_DEFAULT,
        SkinType.SKIN_NINJA,
        SkinType.SKIN_SKELETOR,
        SkinType.SKIN_GAREN,
        SkinType.SKIN_JASON,
        SkinType.SKIN_SHOVEL,
    };

    public static b_2<SkinType, String> runAnimNames = new b_2<SkinType, String>() {{
        l(SkinType.SKIN_DEFAULT, "walk");
        l(SkinType.SKIN_NINJA, "ninja/run-Sheet");
        l(SkinType.SKIN_SKELETOR, "skeletor/rogue-like-run_Animation-1");
        l(SkinType.SKIN_GAREN, "garen/SwordGuy__Run");
        l(SkinType.SKIN_JASON, "Jason/RunPose01");
        l(SkinType.SKIN_SHOVEL, "shovel/walk");
    }};

    public static b_2<SkinType, Integer> startFrames = new b_2<SkinType, Integer>() {{
        l(SkinType.SKIN_DEFAULT, 1);
        l(SkinType.SKIN_NINJA, 1);
        l(SkinType.SKIN_SKELETOR, 0);
        l(SkinType.SKIN_GAREN, 0);
        l(SkinType.SKIN_JASON, 1);
        l(SkinType.SKIN_SHOVEL, 1);
    }};

    public static b_2<SkinType, Integer> runFrameCounts = new b_2<SkinType, Integer>() {{
        l(SkinType.SKIN_DEFAULT, 6);
        l(SkinType.SKIN_NINJA, 3);
        l(SkinType.SKIN_SKELETOR, 5);
        l(SkinType.SKIN_GAREN, 3);
        l(SkinType.SKIN_JASON, 8);
        l(SkinType.SKIN_SHOVEL, 4);
    }};

    public static b_2<SkinType, Integer> unlockScores = new b_2<SkinType, Integer>() {{
        l(SkinType.SKIN_DEFAULT, 0);
        l(SkinType.SKIN_NINJA, 500000);
        l(SkinType.SKIN_SKELETOR, 1_000_000);
        l(SkinType.SKIN_GAREN, 1_500_000);
        l(SkinType.SKIN_JASON, 2_000_000);
        l(SkinType.SKIN_SHOVEL, 2_500_000);
    }};

    public static b_2<SkinType, String> displayNames = new b_2<SkinType, String>() {{
        l(SkinType.SKIN_DEFAULT, "Endless Knight");
        l(SkinType.SKIN_NINJA, "Last Ninja");
        l(SkinType.SKIN_SKELETOR, "Skeletor");
        l(SkinType.SKIN_GAREN, "Garen");
        l(SkinType.SKIN_JASON, "Khal the Cheap");
        l(SkinType.SKIN_SHOVEL, "Spade Knight");
    }};

    AnimationActor runAnimation;
    AnimationActor idleAnimation;
    AnimationActor attackAnimation;
    AnimationActor hurtAnimation;
    AnimationActor deadAnimation;
    AnimationActor mountedIdleAnimation;
    AnimationActor mountedAttackAnimation;

    int offsetX = 0;
    int offsetY = 0;
    int hitboxWidth = 0;
    int hitboxHeight = 3;

    public SkinBase(GameStage stage) {

    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getHitboxWidth() {
        return hitboxWidth;
    }

    public int getHitboxHeight() {
        return hitboxHeight;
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
