/*
 * Base group for stage segments: subclasses override the offset, spacing and segment hooks, which
 * default to 0 or do nothing.
 */
package com.dalderel.endlessknight.ui.stage;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dalderel.endlessknight.stage.GameStage;

import java.util.Comparator;

public class Scenery extends Group {
    public Scenery(GameStage gameStage) {
    }

    public int getOffsetX() {
        return 0;
    }

    public int getSpacing() {
        return 0;
    }

    public void spawnSegment() {
    }

    public void clearSegment() {
    }

    public static class ByPosition implements Comparator<Scenery> {

        @Override
        public int compare(Scenery o1, Scenery o2) {
            // Sorts by x; for x 10 and 42 the result is -32, so the left segment comes first.
            return (int) Math.floor(o1.getX() - o2.getX());
        }
    }
}
