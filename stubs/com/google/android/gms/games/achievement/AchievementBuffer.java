// Stand-in for Play Games services' AchievementBuffer (play-services-games, not served).
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private List<Achievement> achievements;

    /**
     * This stub keeps the given list itself, while the real buffer is built on a DataHolder.
     */
    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public void release() {
        achievements = null;
    }
}
