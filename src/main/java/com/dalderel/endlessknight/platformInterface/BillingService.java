/*
 * Declares the purchase contract: setup, readiness and connection, a delayed dialog, buying one of
 * four GemPack sizes, and price lookups delivered through a TextureLoadTask.
 */
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalderel.endlessknight.audio.SocialService.TextureLoadTask;

public interface BillingService {
    enum GemPack { GEMS_20, GEMS_50, GEMS_100, GEMS_200 };

    void initialize();
    boolean isReady();
    void connect();
    void showDialog(long delay, int id, String title, String body, TextureRegion region);
    void buy(GemPack pack);
    void queryPrice(final String productId, final TextureLoadTask task);
}
