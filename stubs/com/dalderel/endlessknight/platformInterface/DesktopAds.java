// Stand-in for the ad network SDK (rewarded videos and interstitials) on the desktop: no video is
// shown; a rewarded video counts as watched to the end, and a new one is "loaded" right after it.
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;
import com.dalderel.endlessknight.Game;

/**
 * Rewarded videos and interstitials for the desktop start. Like an ad SDK, it holds at most one
 * loaded rewarded video, reports it through PlatformCallbacks, and reports the reward and the next
 * loaded video on the render thread.
 */
public class DesktopAds implements AdsInterface {

    private static final String TAG = "DesktopAds";

    private PlatformCallbacks callbacks;

    /**
     * True while a rewarded video is loaded and not yet opened.
     */
    private boolean videoLoaded = false;

    /**
     * Loads the first rewarded video. Before the application runs (no Gdx.app yet) the game has
     * not started, so the report only sets the game's flag and is made at once; later it is
     * posted to the render thread, as an SDK's load callback would arrive.
     */
    public void setup(Game game) {
        this.callbacks = game.getPlatformCallbacks();
        if (Gdx.app == null) {
            videoLoaded();
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    videoLoaded();
                }
            });
        }
    }

    private void videoLoaded() {
        videoLoaded = true;
        callbacks.rewardedVideoAvailable();
    }

    /**
     * Returns false when no video is loaded (before setup, or while the last one is playing).
     * Otherwise the video "plays": the reward is reported on the render thread, then the next
     * video is loaded and reported.
     */
    @Override
    public boolean openRewardedVideo(final RewardType rewardType) {
        if (!videoLoaded) {
            Gdx.app.log(TAG, "no rewarded video loaded for " + rewardType);
            return false;
        }
        Gdx.app.log(TAG, "rewarded video opened for " + rewardType);
        videoLoaded = false;
        // The video on screen is used up, as with a real SDK.
        callbacks.rewardedVideoUnavailable();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(TAG, "rewarded video watched, reward " + rewardType);
                callbacks.rewardedAdComplete(rewardType);
                videoLoaded();
            }
        });
        return true;
    }

    @Override
    public void openInterstitial() {
        Gdx.app.log(TAG, "interstitial ad would be shown now");
    }
}
