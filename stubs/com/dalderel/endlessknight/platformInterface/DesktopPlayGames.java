// Stand-in for Google Play Games services (sign-in, achievements, leaderboard) on the desktop:
// sign-in succeeds at once, and achievements and scores are kept in memory and logged.
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.stage.GameStage;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Play Games for the desktop start. Like the Android implementation it does nothing while signed
 * out or when the save is flagged as tampered, and skips achievements already unlocked. The
 * sign-in is reported through PlatformCallbacks on the render thread, as the sign-in result is.
 */
public class DesktopPlayGames implements PlayGamesInterface {

    private static final String TAG = "DesktopPlayGames";

    private PlatformCallbacks callbacks;
    private boolean signedIn = false;
    private final Set<Achievement> unlocked = EnumSet.noneOf(Achievement.class);
    private final Map<Achievement, Integer> steps = new EnumMap<Achievement, Integer>(Achievement.class);

    /**
     * Best score submitted; -1 while none.
     */
    private long bestScore = -1;

    public void setup(Game game) {
        this.callbacks = game.getPlatformCallbacks();
    }

    @Override
    public void login() {
        signedIn = true;
        Gdx.app.log(TAG, "signed in");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callbacks.playGamesConnectionChange(true);
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        return signedIn;
    }

    @Override
    public void unlockAchievement(Achievement achievement) {
        if (signedIn && !unlocked.contains(achievement) && !GameStage.saveGameTampered) {
            unlocked.add(achievement);
            Gdx.app.log(TAG, "achievement unlocked " + achievement);
        }
    }

    /**
     * Counts the steps the game reports for an incremental achievement.
     */
    @Override
    public void incrementAchievement(Achievement achievement, int numSteps) {
        if (signedIn && !unlocked.contains(achievement) && !GameStage.saveGameTampered) {
            int total = (steps.containsKey(achievement) ? steps.get(achievement) : 0) + numSteps;
            steps.put(achievement, total);
            Gdx.app.log(TAG, "achievement " + achievement + " steps " + total);
        }
    }

    /**
     * The leaderboard keeps the player's best score.
     */
    @Override
    public void submitScore(long highScore) {
        if (signedIn && !GameStage.saveGameTampered) {
            if (highScore > bestScore) {
                bestScore = highScore;
            }
            Gdx.app.log(TAG, "score submitted " + highScore + ", best " + bestScore);
        }
    }

    @Override
    public void openAchievements() {
        if (signedIn) {
            Gdx.app.log(TAG, "achievements screen: unlocked " + unlocked + ", in progress " + steps);
        }
    }

    @Override
    public void openLeaderboard() {
        if (signedIn) {
            Gdx.app.log(TAG, "leaderboard screen: best score " + (bestScore < 0 ? "none" : String.valueOf(bestScore)));
        }
    }
}
