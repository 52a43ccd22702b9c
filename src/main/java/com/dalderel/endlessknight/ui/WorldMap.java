package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalderel.endlessknight.gameplay.GameStage;

/**
 * The map image plus one label and one invisible click area per location. Location ids 1 to 7 must
 * agree across travelToLocation, getEncounterAt and moveMarker.
 */
public class WorldMap extends Group {

    private final Image mapImage;

    private final Label dungeonLabel;
    private final Label forestLabel;
    private final Label caveLabel;
    private final Label towerLabel;
    private final Label swampLabel;
    private final Label desertLabel;
    private final Label castleLabel;

    private final PositionIndicator visitors;

    public WorldMap(final GameStage game) {
        mapImage = new Image(game.getGame().getAssetManager().y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class).m("map"));
        addActor(mapImage);

        dungeonLabel = new Label("dungeon\nlevel 0", game.getGame().getSkin(),"silkscreen");
        dungeonLabel.setAlignment(1);
        // Alignment 1 is center, so these coordinates are the center of each label on the map.
        dungeonLabel.setPosition(40,73,1);
        addActor(dungeonLabel);

        forestLabel = new Label("forest\nsoon", game.getGame().getSkin(),"silkscreen");
        forestLabel.setAlignment(1);
        forestLabel.setPosition(55,20,1);
        addActor(forestLabel);

        caveLabel = new Label("cave\nsoon", game.getGame().getSkin(),"silkscreen");
        caveLabel.setAlignment(1);
        caveLabel.setPosition(91,36,1);
        addActor(caveLabel);

        towerLabel = new Label("tower\nsoon", game.getGame().getSkin(),"silkscreen");
        towerLabel.setAlignment(1);
        towerLabel.setPosition(120,71,1);
        addActor(towerLabel);

        swampLabel = new Label("swamp\nsoon", game.getGame().getSkin(),"silkscreen");
        swampLabel.setAlignment(1);
        swampLabel.setPosition(156,47,1);
        addActor(swampLabel);

        desertLabel = new Label("desert\nsoon", game.getGame().getSkin(),"silkscreen");
        desertLabel.setAlignment(1);
        desertLabel.setPosition(208,78,1);
        addActor(desertLabel);

        castleLabel = new Label("castle\nsoon", game.getGame().getSkin(),"silkscreen");
        castleLabel.setAlignment(1);
        castleLabel.setPosition(248,57,1);
        addActor(castleLabel);

        // The group takes the map image's size, so its bounds cover the whole picture.
        setSize(mapImage.getWidth(), mapImage.getHeight());

        // Added after the labels so the indicator draws above them.
        visitors = new PositionIndicator(game);
        addActor(visitors);

        // Hotspots are bare actors that only catch clicks. They are added last, so they sit on top
        // and are hit first, and the labels and indicator never block a click.
        Actor dungeonHotspot = new Actor();
        dungeonHotspot.setSize(30,35);
        dungeonHotspot.setPosition(40,65,1);
        dungeonHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(1);
            }
        });
        addActor(dungeonHotspot);

        Actor forestHotspot = new Actor();
        forestHotspot.setSize(45,30);
        forestHotspot.setPosition(55,32,1);
        // The origin is at the center, so the rotation turns the click area about its middle
        // rather than its corner.
        forestHotspot.setOrigin(1);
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
        // Alignment 12 is bottom-left, so here the coordinates give the corner. The dungeon,
        // forest and swamp areas give their center instead.
        caveHotspot.setPosition(78,36,12);
        caveHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(3);
            }
        });
        addActor(caveHotspot);

        Actor towerHotspot = new Actor();
        towerHotspot.setSize(21,40);
        towerHotspot.setPosition(109,74,12);
        towerHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(4);
            }
        });
        addActor(towerHotspot);

        Actor swampHotspot = new Actor();
        swampHotspot.setSize(35,45);
        swampHotspot.setPosition(157,57,1);
        swampHotspot.setOrigin(1);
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
        desertHotspot.setPosition(185,34,12);
        desertHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(6);
            }
        });
        addActor(desertHotspot);

        Actor castleHotspot = new Actor();
        castleHotspot.setSize(30,27);
        castleHotspot.setPosition(234,23,12);
        castleHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.travelToLocation(7);
            }
        });
        addActor(castleHotspot);
    }

    public void refresh(final GameStage game) {
        // The dungeon encounter is read without a null check, so it must exist before refresh.
        // Every other location shows level 1 while its encounter is null.
        dungeonLabel.setText("dungeon\nlevel " + game.getEncounterAt(1).dungeonLevel);
        forestLabel.setText("forest\nlevel " + (game.getEncounterAt(2) != null ? game.getEncounterAt(2).forestLevel : 1L));
        caveLabel.setText("cave\nlevel " + (game.getEncounterAt(3) != null ? game.getEncounterAt(3).caveLevel : 1L));
        towerLabel.setText("tower\nlevel " + (game.getEncounterAt(4) != null ? game.getEncounterAt(4).towerLevel : 1L));
        swampLabel.setText("swamp\nlevel " + (game.getEncounterAt(5) != null ? game.getEncounterAt(5).swampLevel : 1L));
        desertLabel.setText("desert\nlevel " + (game.getEncounterAt(6) != null ? game.getEncounterAt(6).desertLevel : 1L));
        castleLabel.setText("castle\nlevel " + (game.getEncounterAt(7) != null ? game.getEncounterAt(7).castleLevel : 1L));
    }

    public void moveMarker(final int location) {
        // Any value outside 1 to 7 leaves the marker where it was.
        if (location == 1) {
            visitors.setIndicatorPosition(40 + 1, 56 + 1, false);
        } else if (location == 2) {
            visitors.setIndicatorPosition(54 + 1, 31 + 1, true);
        } else if (location == 3) {
            visitors.setIndicatorPosition(87 + 1, 49 + 1, true);
        } else if (location == 4) {
            visitors.setIndicatorPosition(119 + 1, 81 + 1, true);
        } else if (location == 5) {
            visitors.setIndicatorPosition(155 + 1, 58 + 1, true);
        } else if (location == 6) {
            visitors.setIndicatorPosition(207 + 1, 61 + 1, false);
        } else if (location == 7) {
            visitors.setIndicatorPosition(248 + 1, 42 + 1, false);
        }
    }
}
