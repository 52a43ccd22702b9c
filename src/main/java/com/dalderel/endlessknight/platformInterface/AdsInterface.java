package com.dalderel.endlessknight.platformInterface;

/**
 * Rewarded videos and interstitials. A finished video is reported back through
 * PlatformCallbacks.rewardedAdComplete with the type it was opened for.
 */
public interface AdsInterface {

    enum RewardType {
        FREE_DAILY_REWARD, FREE_DAILY_GEMS, ADDITIONAL_REWARD, GOLD_FOR_AD
    }

    /**
     * Returns false when no video can be shown now.
     */
    boolean openRewardedVideo(RewardType rewardType);

    void openInterstitial();
}
