/*
 * Builds one of seven stage backdrops as a row of Scenery tiles, scrolls it left while the current
 * encounter is in state 10 or 20, and wraps tiles that leave the left edge back to the right with
 * a new segment. loadStage must run first, because act and placeDoor work on the tiles it creates.
 * Scroll speed is a multiplier that setFastScroll raises to 2 and act lets decay back to 1. A
 * stage-specific door can be put on a tile, opened, and removed again.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.audio.SoundType;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.ui.stage.CastleStage;
import com.dalderel.endlessknight.ui.stage.CaveStage;
import com.dalderel.endlessknight.ui.stage.DesertStage;
import com.dalderel.endlessknight.ui.stage.ForestStage;
import com.dalderel.endlessknight.ui.stage.PlainStage;
import com.dalderel.endlessknight.ui.stage.Scenery;
import com.dalderel.endlessknight.ui.stage.SwampStage;
import com.dalderel.endlessknight.ui.stage.TowerStage;

public class LevelScene extends PixelSnapGroup {
    private final GameStage game;
	/**
	 * Tiles start in left-to-right creation order, but a closed-door placement re-sorts them with
	 * depthComparator, so indexes do not stay tied to screen order.
	 */
	private final Array<Scenery> tiles = new Array<Scenery>();
	private final Scenery.ByPosition depthComparator;
	/**
	 * After loadStage, at most one of the four door fields is set: the animated door for stage 1,
	 * cave for 3, tower for 4 and castle for 7. Stages 2, 5 and 6 get none.
	 */
	private AnimatedActor doorAnimation;
    private Image caveDoor;
    private Image towerDoor;
    private Image castleDoor;
	/**
	 * A multiplier on the base rate of 20 units per second.
	 */
	private float scrollSpeed;

    public LevelScene(GameStage parent) {
		this.scrollSpeed = 1;
        depthComparator = new Scenery.ByPosition();
        game = parent;
    }

    /**
     * A value above 2 is used for one scrolling frame only, after which act clamps it to 2.
     */
    public void setScrollSpeed(int speed) {
		scrollSpeed = speed;
    }

	/**
	 * While scrolling, the speed decays by 1 per second: 1.5 after 0.5 s and back to 1 after 1 s.
	 */
	public void setFastScroll() {
		scrollSpeed = 2;
	}
	
	@Override
	public void act(float dt) {
		// the scenery only scrolls while the encounter is in state 10 or 20
		if (game.getCurrentEncounter().currentState == 10 || game.getCurrentEncounter().currentState == 20) {
			for (Scenery scenery : tiles) {
				// At speed 1 and dt = 0.016, a tile moves 0.32 units per frame. At speed 2 it
				// moves 0.64.
				scenery.setX(scenery.getX() - 20 * dt * scrollSpeed);
				if (scenery.getX() < -scenery.getOffsetX()) {
					// Wrapping moves the tile right by getOffsetX() * getSpacing() and refills it,
					// so a fixed set of tiles scrolls endlessly.
					scenery.setX(scenery.getX() + scenery.getOffsetX() * scenery.getSpacing());
					scenery.spawnSegment();
				}	
			}
			// The clamp runs only while scrolling, so the decay pauses in other encounter states.
			scrollSpeed = MathUtils.clamp(scrollSpeed - dt, 1, 2);
		}
		super.act(dt);
	}
	
	/**
	 * An open door goes on a fixed tile (index 4 for the animated and cave doors, 3 for tower and
	 * castle), which needs at least five tiles. A closed door goes on whichever tile sorts last
	 * under Scenery.ByPosition. The chosen tile's segment is cleared first, and the door is
	 * re-parented there because addActor detaches it from its previous tile. A z-index past the
	 * end puts that tile above the other tiles.
	 */
	public void placeDoor(boolean shouldBeOpen) {
		if (doorAnimation != null) {
			// The animated door restarts with looping cleared; only openDoor sets looping back to
			// true.
			doorAnimation.getAnimation().restart();
			doorAnimation.getAnimation().looping = false;
			if (shouldBeOpen) {
				tiles.get(4).clearSegment();
				tiles.get(4).addActor(doorAnimation);
				tiles.get(4).setZIndex(tiles.get(4).getParent().getChildren().size + 1);
			} else {
				tiles.sort(depthComparator);
				tiles.get(tiles.size - 1).clearSegment();
				tiles.get(tiles.size - 1).addActor(doorAnimation);
				tiles.get(tiles.size - 1).setZIndex(tiles.get(tiles.size - 1).getParent().getChildren().size + 1);
			}
		} else if (caveDoor != null) {
            if (shouldBeOpen) {
                tiles.get(4).clearSegment();
                tiles.get(4).addActor(caveDoor);
                tiles.get(4).setZIndex(tiles.get(4).getParent().getChildren().size + 1);
            } else {
                tiles.sort(depthComparator);
                tiles.get(tiles.size - 1).clearSegment();
                tiles.get(tiles.size - 1).addActor(caveDoor);
                tiles.get(tiles.size - 1).setZIndex(tiles.get(tiles.size - 1).getParent().getChildren().size + 1);
            }
        } else if (towerDoor != null) {
            if (shouldBeOpen) {
                tiles.get(3).clearSegment();
                tiles.get(3).addActor(towerDoor);
                tiles.get(3).setZIndex(tiles.get(3).getParent().getChildren().size + 1);
            } else {
                tiles.sort(depthComparator);
                tiles.get(tiles.size - 1).clearSegment();
                tiles.get(tiles.size - 1).addActor(towerDoor);
                tiles.get(tiles.size - 1).setZIndex(tiles.get(tiles.size - 1).getParent().getChildren().size + 1);
            }
        } else if (castleDoor != null) {
            if (shouldBeOpen) {
                tiles.get(3).clearSegment();
                tiles.get(3).addActor(castleDoor);
                tiles.get(3).setZIndex(tiles.get(3).getParent().getChildren().size + 1);
            } else {
                tiles.sort(depthComparator);
                tiles.get(tiles.size - 1).clearSegment();
                tiles.get(tiles.size - 1).addActor(castleDoor);
                tiles.get(tiles.size - 1).setZIndex(tiles.get(tiles.size - 1).getParent().getChildren().size + 1);
            }
        }
	}
	
	public float getScrollSpeed() {
		return scrollSpeed;
	}

	/**
	 * Only the stage-1 animated door reacts, with a sound. The image doors of stages 3, 4 and 7
	 * are left unchanged.
	 */
	public void openDoor() {
		if (doorAnimation != null) {
			game.getGame().getSoundManager().playSound(SoundType.DOOR_OPEN, false, 0.66f);
			doorAnimation.getAnimation().looping = true;
		}
	}

	/**
	 * The suppression is for the anonymous Array subclass built with an instance initializer
	 * below.
	 */
	@SuppressWarnings("serial")
	public void loadStage(int stage) {
		// Clearing the tiles, children and all door fields means nothing from the previous stage
		// stays. A stage number outside 1 to 7 leaves an empty scene in which act and placeDoor do
		// nothing.
		tiles.clear();
		clearChildren();
		doorAnimation = null;
        caveDoor = null;
        towerDoor = null;
        castleDoor = null;

        if (stage == 1) {
			game.getGame().setClearColor(47f / 255f, 40f / 255f, 58f / 255f, 1);
			for (int i = 0; i < 10; i++) {
				PlainStage plain = new PlainStage(game);
				// The row is 10 x 32 = 320 units wide. Forest is 5 x 128 = 640, swamp 5 x 160 =
				// 800 and desert 20 x 16 = 320.
				plain.setPosition(i * 32, 0);
				addActor(plain);
				plain.spawnSegment();
				tiles.add(plain);
			}
			
			Animation<TextureRegion> doorFrames = new Animation<TextureRegion>(0.3f, new Array<TextureRegion>() {{
				add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 1));
				add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 2));
				add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 3));
				add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 4));
				add(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("door", 5));
			}});
			AnimationActor door = new AnimationActor(doorFrames);
			door.looping = false;
			this.doorAnimation = new AnimatedActor(door);
			// This position is relative to the tile that placeDoor later adds the door to.
			doorAnimation.setPosition(-17, 29);
		} else if (stage == 2) {
			game.getGame().setClearColor(46f / 255f, 32f / 255f, 60f / 255f, 1);
			for (int i = 0; i < 5; i++) {
				ForestStage forest = new ForestStage(game);
				forest.setPosition(i * 128, 0);
				addActor(forest);
				forest.spawnSegment();
				tiles.add(forest);
			}
		} else if (stage == 3) {
			game.getGame().setClearColor(56f / 255f, 50f / 255f, 48f / 255f, 1);
			for (int i = 0; i < 10; i++) {
				CaveStage cave = new CaveStage(game);
				cave.setPosition(i * 32, -19);
				addActor(cave);
				cave.spawnSegment();
				tiles.add(cave);
			}
            caveDoor = new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("cave/door"));
            caveDoor.setPosition(0, 52);
		} else if (stage == 4) {
            game.getGame().setClearColor(53f / 255f, 64f / 255f, 72f / 255f, 1);
			for (int i = 0; i < 10; i++) {
				TowerStage tower = new TowerStage(game);
				tower.setPosition(i * 32, -7);
				addActor(tower);
				tower.spawnSegment();
				tiles.add(tower);
			}
            towerDoor = new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("tower/next_level_door"));
            towerDoor.setPosition(2, 39);
		} else if (stage == 5) {
			game.getGame().setClearColor(32f / 255f, 16f / 255f, 13f / 255f, 1);
			for (int i = 0; i < 5; i++) {
				SwampStage swamp = new SwampStage(game);
				swamp.setPosition(i * 160, 0);
				addActor(swamp);
				swamp.spawnSegment();
				tiles.add(swamp);
			}
		} else if (stage == 6) {
			game.getGame().setClearColor(125f / 255f, 203f / 255f, 255f, 1);
			for (int i = 0; i < 20; i++) {
				DesertStage desert = new DesertStage(game);
				desert.setPosition(i * 16, 0);
				addActor(desert);
				desert.spawnSegment();
				tiles.add(desert);
			}
		} else if (stage == 7) {
            game.getGame().setClearColor(53f / 255f, 64f / 255f, 72f / 255f, 1);
            for (int i = 0; i < 10; i++) {
                CastleStage castle = new CastleStage(game);
                castle.setPosition(i * 32, -12);
                addActor(castle);
                castle.spawnSegment();
                tiles.add(castle);
            }
            castleDoor = new Image(game.getGame().getAssets().get("gfx/stage.atlas", TextureAtlas.class).findRegion("castle/next_level_door"));
            castleDoor.setPosition(0, 56);
        }
	}

	/**
	 * The door fields are kept, so placeDoor can put the same door back without reloading the
	 * stage.
	 */
	public void removeDoors() {
		if (doorAnimation != null) 
			doorAnimation.remove();
        if (caveDoor != null)
            caveDoor.remove();
        if (towerDoor != null)
            towerDoor.remove();
        if (castleDoor != null)
            castleDoor.remove();
    }
}
