/*
 * A scrolling corridor made of ten 32 px wall segments laid end to end across 320 px. While the
 * stage is walking or beginning an encounter, act slides every segment left. A segment that passes
 * -32 wraps to the right end and is redecorated, so the strip never runs out. One animated door
 * can be attached to a segment so it scrolls with it: createDoorToNextLevel places it paused,
 * openDoor plays the sound and starts the animation, and removeDoorToNextLevel detaches it.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.SoundManager;

import java.util.Comparator;

public class MovingBackground extends PixelPerfectGroup {
    private final GameStage gameStage;
    /**
     * The order matches creation order until createDoorToNextLevel sorts it by x; after that,
     * indices no longer match the initial positions.
     */
    private final Array<WallSegment> wallSegments = new Array<WallSegment>();
    private float additionalSpeed = 1;
    private final AnimatedActor nextLevelDoor;
    private final Animation<TextureRegion> doorAnimation;
    private final AnimationDrawable doorDrawable;

    /**
     * Kept as a field so sorting does not create a new comparator each time.
     */
    private final XPositionComparator wallSegmentXPositionComparator = new XPositionComparator();

    public MovingBackground(GameStage gameStage) {
        this.gameStage = gameStage;
        for (int i = 0; i < 10; ++i) {
            WallSegment wallSegment = new WallSegment();
            wallSegment.setPosition(i * 32, 0);
            addActor(wallSegment);
            wallSegment.randomizeSegment();
            wallSegments.add(wallSegment);
        }
        // Five door frames at 0.3 s each, taken from the numbered door regions of the stage atlas.
        doorAnimation = new Animation<TextureRegion>(0.3f, new Array<TextureRegion>() {{
            add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 1));
            add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 2));
            add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 3));
            add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 4));
            add(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 5));
        }});
        doorDrawable = new AnimationDrawable(doorAnimation);
        doorDrawable.playing = false;
        nextLevelDoor = new AnimatedActor(doorDrawable);
        // The position is local to whichever segment the door is attached to, so it sits 17 px
        // left of that segment's origin.
        nextLevelDoor.setPosition(-17, 29);
    }

    @Override
    public void act(float delta) {
        // Scrolls only while walking or while the encounter is beginning, at 20 px/s times
        // additionalSpeed. Outside those states additionalSpeed does not decay either.
        if (gameStage.getEncounter().currentState == GameStage.GAME_STATE_WALKING || gameStage.getEncounter().currentState == GameStage.GAME_STATE_BEGINNING_ENCOUNTER) {
            for (WallSegment wallSegment : wallSegments) {
                wallSegment.setX(wallSegment.getX() - 20 * delta * additionalSpeed);
                if (wallSegment.getX() < -32) {
                    // Adding 320, ten segments of 32, moves the segment just past the rightmost
                    // one. For example, x = -32.5 lands at 287.5, keeping the 32 px spacing.
                    wallSegment.setX(wallSegment.getX() + 320);
                    wallSegment.randomizeSegment();
                }
            }
            // Shrinks by one per second down to 1, so speedUp's value of 2 returns to normal after
            // one second of scrolling.
            additionalSpeed = MathUtils.clamp(additionalSpeed - delta, 1, 2);
        }
        super.act(delta);
    }

    public void speedUp() {
        additionalSpeed = 2;
    }

    public float getAdditionalSpeed() {
        return additionalSpeed;
    }

    private class WallSegment extends Group {
        private final Array<Image> wallDecals = new Array<Image>();
        private final Array<Image> groundDecals = new Array<Image>();
        private final Image differentColumn;

        public WallSegment() {
            // Added first so the floor image is drawn beneath the column and the decals.
            addActor(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("ground")));

            wallDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 169)));
            wallDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 170)));
            wallDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 171)));
            wallDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("s", 172)));

            groundDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 1)));
            groundDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 2)));
            groundDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 3)));
            groundDecals.add(new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("st", 4)));

            differentColumn = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("column", 2));
            addActor(differentColumn);
            differentColumn.setPosition(18, 29);

        }

        public void randomizeSegment() {
            // random(0,3) is inclusive, so the alternate column shows in one segment out of four
            // on average.
            differentColumn.setVisible(MathUtils.random(0,3) == 0);
            // Decals from the previous pass are removed first, because a segment is redecorated
            // each time it wraps.
            for (Image wallDecal : wallDecals) {
                wallDecal.remove();
            }
            for (Image groundDecal : groundDecals) {
                groundDecal.remove();
            }
            // There are eight equally likely values from -4 to 3, and a negative value means no
            // decal. So each strip gets a decal half the time, and any one decal an eighth of the
            // time.
            int wallRandomized = MathUtils.random(-4,3);
            int groundRandomized = MathUtils.random(-4, 3);
            if (wallRandomized >= 0) {
                addActor(wallDecals.get(wallRandomized));
                wallDecals.get(wallRandomized).setPosition(-1,28);
            }
            if (groundRandomized >= 0) {
                addActor(groundDecals.get(groundRandomized));
                groundDecals.get(groundRandomized).setPosition(-1,19);
            }
        }
    }

    public void createDoorToNextLevel(boolean floorStart) {
        Gdx.app.log("door x", String.valueOf(wallSegments.get(wallSegments.size - 1).getX()));
        doorDrawable.reset();
        doorDrawable.playing = false;
        if (floorStart) {
            // At floor start the door goes on the segment at index 4, which is the fifth from the
            // left only while the array still has its creation order.
            wallSegments.get(4).addActor(nextLevelDoor);
        } else {
            // Otherwise the segments are sorted by x and the door goes on the rightmost one.
            // Group.addActor also takes the door off any segment that held it before.
            wallSegments.sort(wallSegmentXPositionComparator);
            wallSegments.get(wallSegments.size - 1).addActor(nextLevelDoor);
        }


    }

    public void openDoor() {
        gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.DOOR_OPEN);
        doorDrawable.playing = true;
    }

    public void removeDoorToNextLevel() {
        nextLevelDoor.remove();
    }

    public void setAdditionalSpeed(int speed) {
        additionalSpeed = speed;
    }

    private static class XPositionComparator implements Comparator<WallSegment> {
        @Override
        public int compare(WallSegment o1, WallSegment o2) {
            // Segments are about 32 px apart, so flooring the difference keeps the correct sign; a
            // negative result puts o1 to the left.
            return (int)Math.floor(o1.getX() - o2.getX());
        }
    }

}
