/*
 * A clickable world map made of one map image, a two-line label over each of seven regions, a
 * position indicator and seven invisible hotspot actors. The hotspots call travelToLocation with
 * ids 1 to 7 in the order dungeon, forest, cave, tower, swamp, desert, castle. refresh rewrites
 * the labels from each location's encounter level, and moveMarker moves the indicator to the spot
 * for a given id. Those three share the same ids, so adding a location means updating all of them.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalderel.endlessknight.gameplay.GameStage;

public class WorldMap extends Group {

    private final Image mapImage;

    private final Label dungeonLabel;
    private final Label forestLabel;
    private final Label caveLabel;
    private final Label towerLabel;
    private final Label swampLabel;
    private final Label desertLabel;
    private final Label castleLabel;

    private final PositionIndicator positionIndicator;

    public WorldMap(final GameStage game) {
        mapImage = new Image(game.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("map"));
        addActor(mapImage);

        // The starting texts read soon for every region except the dungeon, and refresh replaces
        // all seven with levels. Labels are placed with Align.center, so each given point is the
        // label's centre.
        dungeonLabel = new Label("dungeon\nlevel 0", game.getGame().getSkin(),"silkscreen");
        dungeonLabel.setAlignment(Align.center);
        dungeonLabel.setPosition(40,73,Align.center);
        addActor(dungeonLabel);

        forestLabel = new Label("forest\nsoon", game.getGame().getSkin(),"silkscreen");
        forestLabel.setAlignment(Align.center);
        forestLabel.setPosition(55,20,Align.center);
        addActor(forestLabel);

        caveLabel = new Label("cave\nsoon", game.getGame().getSkin(),"silkscreen");
        caveLabel.setAlignment(Align.center);
        caveLabel.setPosition(91,36,Align.center);
        addActor(caveLabel);

        towerLabel = new Label("tower\nsoon", game.getGame().getSkin(),"silkscreen");
        towerLabel.setAlignment(Align.center);
        towerLabel.setPosition(120,71,Align.center);
        addActor(towerLabel);

        swampLabel = new Label("swamp\nsoon", game.getGame().getSkin(),"silkscreen");
        swampLabel.setAlignment(Align.center);
        swampLabel.setPosition(156,47,Align.center);
        addActor(swampLabel);

        desertLabel = new Label("desert\nsoon", game.getGame().getSkin(),"silkscreen");
        desertLabel.setAlignment(Align.center);
        desertLabel.setPosition(208,78,Align.center);
        addActor(desertLabel);

        castleLabel = new Label("castle\nsoon", game.getGame().getSkin(),"silkscreen");
        castleLabel.setAlignment(Align.center);
        castleLabel.setPosition(248,57,Align.center);
        addActor(castleLabel);

        // The group takes the map image's size, so its bounds match the drawn map whatever the
        // labels cover.
        setSize(mapImage.getWidth(), mapImage.getHeight());

        // Added after the labels so it is drawn above them.
        positionIndicator = new PositionIndicator(game);
        addActor(positionIndicator);

        // A bare Actor draws nothing but still takes touches once it has a size. The hotspots are
        // added last, and scene2d hit-tests children from the last added back, so they get clicks
        // before anything beneath them.
        Actor dungeonHotspot = new Actor();
        dungeonHotspot.setSize(30,35);
        // Centred at 40,65, so the 30 by 35 box spans x 25 to 55 and y 47.5 to 82.5.
        dungeonHotspot.setPosition(40,65,Align.center);
        dungeonHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(1);
            }
        });
        addActor(dungeonHotspot);

        Actor forestHotspot = new Actor();
        forestHotspot.setSize(45,30);
        forestHotspot.setPosition(55,32,Align.center);
        // The origin is centred so the 20 degree turn pivots about the box's middle; hits are
        // tested in the actor's rotated local space, so the tilted rectangle is what responds.
        forestHotspot.setOrigin(Align.center);
        forestHotspot.setRotation(20);
        forestHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(2);
            }
        });
        addActor(forestHotspot);

        Actor caveHotspot = new Actor();
        caveHotspot.setSize(25,32);
        // Unlike the first two boxes, this one is placed by its bottom-left corner, so it covers x
        // 78 to 103 and y 36 to 68.
        caveHotspot.setPosition(78,36,Align.bottomLeft);
        caveHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(3);
            }
        });
        addActor(caveHotspot);

        Actor towerHotspot = new Actor();
        towerHotspot.setSize(21,40);
        // Placed by its bottom-left corner, covering x 109 to 130 and y 74 to 114.
        towerHotspot.setPosition(109,74,Align.bottomLeft);
        towerHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(4);
            }
        });
        addActor(towerHotspot);

        Actor swampHotspot = new Actor();
        swampHotspot.setSize(35,45);
        // Centred at 157,57 and turned 45 degrees about its middle, like the forest box.
        swampHotspot.setPosition(157,57,Align.center);
        swampHotspot.setOrigin(Align.center);
        swampHotspot.setRotation(45);
        swampHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(5);
            }
        });
        addActor(swampHotspot);

        Actor desertHotspot = new Actor();
        desertHotspot.setSize(35,50);
        // Placed by its bottom-left corner, covering x 185 to 220 and y 34 to 84.
        desertHotspot.setPosition(185,34,Align.bottomLeft);
        desertHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(6);
            }
        });
        addActor(desertHotspot);

        Actor castleHotspot = new Actor();
        castleHotspot.setSize(30,27);
        // Placed by its bottom-left corner, covering x 234 to 264 and y 23 to 50.
        castleHotspot.setPosition(234,23,Align.bottomLeft);
        castleHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(7);
            }
        });
        addActor(castleHotspot);
    }

    public void refresh(final GameStage game) {
        // Location 1 is read without a null check, so its encounter must exist before refresh
        // runs; locations 2 to 7 show level 1 when getEncounterAt returns null.
        dungeonLabel.setText("dungeon\nlevel " + game.getEncounterAt(1).dungeonLevel);
        forestLabel.setText("forest\nlevel " + (game.getEncounterAt(2) != null ? game.getEncounterAt(2).forestLevel : 1L));
        caveLabel.setText("cave\nlevel " + (game.getEncounterAt(3) != null ? game.getEncounterAt(3).caveLevel : 1L));
        towerLabel.setText("tower\nlevel " + (game.getEncounterAt(4) != null ? game.getEncounterAt(4).towerLevel : 1L));
        swampLabel.setText("swamp\nlevel " + (game.getEncounterAt(5) != null ? game.getEncounterAt(5).swampLevel : 1L));
        desertLabel.setText("desert\nlevel " + (game.getEncounterAt(6) != null ? game.getEncounterAt(6).desertLevel : 1L));
        castleLabel.setText("castle\nlevel " + (game.getEncounterAt(7) != null ? game.getEncounterAt(7).castleLevel : 1L));
    }

    public void moveMarker(final int location) {
        // Ids outside 1 to 7 leave the indicator where it was; the flag differs per spot and is
        // passed straight through to the indicator.
        if (location == 1) {
            positionIndicator.setIndicatorPosition(40 + 1, 56 + 1, false);
        } else if (location == 2) {
            positionIndicator.setIndicatorPosition(54 + 1, 31 + 1, true);
        } else if (location == 3) {
            positionIndicator.setIndicatorPosition(87 + 1, 49 + 1, true);
        } else if (location == 4) {
            positionIndicator.setIndicatorPosition(119 + 1, 81 + 1, true);
        } else if (location == 5) {
            positionIndicator.setIndicatorPosition(155 + 1, 58 + 1, true);
        } else if (location == 6) {
            positionIndicator.setIndicatorPosition(207 + 1, 61 + 1, false);
        } else if (location == 7) {
            positionIndicator.setIndicatorPosition(248 + 1, 42 + 1, false);
        }
    }
}
