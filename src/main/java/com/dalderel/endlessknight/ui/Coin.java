/*
 * Pooled coin sprite for a reward burst. setType picks the texture and the row the coin ends on,
 * then launch queues one action chain: wait, fade in, play a sound, burst to a random point near
 * 40% of the world width and height, then fly to the top-left counter. The final action hands the
 * coin back to the pool given to the constructor and detaches it from the stage, so the coin
 * should not be touched after its chain ends until the pool gives it out again.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.gameplay.GameStage;

/**
 * Coin that flies out to the coin counter and returns itself to its pool afterwards.
 */

public class Coin extends AtlasSprite {

    /**
     * Read when launch builds its final target, so setType has to run before launch; a null type
     * gets the same zero offset as GEM.
     */
    private CoinType type;
    private final GameStage game;
    private final Action collectAction;
    private final Action coinSoundAction;

    public enum CoinType {
        COPPER, SILVER, GOLD, GEM
    }

    /**
     * One drawable per coin type, built once per coin from the stage atlas, so setType only swaps
     * references.
     */
    private ArrayMap<CoinType, TextureRegionDrawable> images = new ArrayMap<>();

    public Coin(final GameStage gameStage, final Pool<Coin> pool) {
        game = gameStage;
        images.put(CoinType.COPPER, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin1")));
        images.put(CoinType.SILVER, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin1")));
        images.put(CoinType.GOLD, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin1")));
        images.put(CoinType.GEM, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gem1")));

        // The height of 11 also enters the final y target in launch.
        setSize(11, 11);

        // Last step of every launch chain: returns the coin to the pool first, then removes it
        // from its parent; built once and reused by every launch of this pooled coin.
        collectAction = new Action() {
            @Override
            public boolean act(float delta) {
                pool.free(Coin.this);
                Coin.this.remove();
                return true;
            }
        };

        // This only plays the coin sound.
        coinSoundAction = new Action() {
            @Override
            public boolean act(float delta) {
                gameStage.getGame().getAudioManager().playCoinSound();
                return true;
            }
        };
    }

    public void launch(int order) {
        // Start fully transparent so the coin stays hidden during its staggered delay.
        setColor(1, 1, 1, 0);

        // Random point in a unit disk: the larger of two random numbers is the radius,
        // the smaller one divided by it gives the angle
        float radius = MathUtils.random();
        float angleFraction = MathUtils.random();
        if (!(angleFraction < radius)) {
            float swap = angleFraction;
            angleFraction = radius;
            radius = swap;
        }
        // Example: random values 0.3 and 0.6 give radius 0.6 and angleFraction 0.3, so angle is
        // 0.3*2π/0.6 = π, and the burst point lands 0.6*30 = 18 units left of the centre point.
        double angle = (double) angleFraction * 2 * Math.PI / radius;

        // Example for order 3: hidden for 0.15 s, shown at once, sound, 0.2 s ease-out to the
        // burst point, then 0.2 s ease-in to x 5. Final y stacks by type: with world height 180,
        // gold ends at 180-2-11-8 = 159, silver at 151, copper at 143 and gem at 167.
        addAction(Actions.sequence(
                Actions.delay(order * 0.05f, Actions.fadeIn(0)),
                coinSoundAction,
                Actions.moveTo(
                        0.4f * game.getWorldWidth() + 30 * (float) (Math.cos(angle) * radius),
                        0.4f * game.getWorldHeight() + 30 * (float) (Math.sin(angle) * radius),
                        0.2f, Interpolation.exp5Out
                ),
                Actions.moveTo(5, game.getWorldHeight() - 2 - getHeight() - (type == CoinType.GOLD ? 8 : type == CoinType.SILVER ? 16 : type == CoinType.COPPER ? 24 : 0), 0.2f, Interpolation.exp5In),
                collectAction
        ));
    }

    /**
     * Sets both the drawable and the type; the type only matters once launch reads it.
     */
    public void setType(CoinType type) {
        setDrawable(images.get(type));
        this.type = type;
    }

}
