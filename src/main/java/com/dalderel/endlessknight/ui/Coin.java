package com.dalderel.endlessknight.ui;

import com.dalderel.endlessknight.gameplay.GameStage;

/**
 * Coin that flies out to the coin counter and returns itself to its pool afterwards.
 */

public class Coin extends AtlasSprite {

    /**
     * Set by setType; launch reads it to pick the target height, so setType has to run before
     * launch.
     */
    private CoinType type;
    private final GameStage game;
    private final c.a.a.w.a.a_2 collectAction;
    private final c.a.a.w.a.a_2 idleAction;

    public enum CoinType {
        COPPER, SILVER, GOLD, GEM
    }

    private com.badlogic.gdx.utils.b_2<CoinType, c.a.a.w.a.k.n> images = new com.badlogic.gdx.utils.b_2<>();

    public Coin(final GameStage gameStage, final com.badlogic.gdx.utils.b0<Coin> pool) {
        game = gameStage;
        // All four images are built once per coin, so a pooled coin can change type without
        // another atlas lookup.
        images.l(CoinType.COPPER, new c.a.a.w.a.k.n(gameStage.getGame().getAssetManager().y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class).m("coppercoin1")));
        images.l(CoinType.SILVER, new c.a.a.w.a.k.n(gameStage.getGame().getAssetManager().y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class).m("silvercoin1")));
        images.l(CoinType.GOLD, new c.a.a.w.a.k.n(gameStage.getGame().getAssetManager().y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class).m("goldcoin1")));
        images.l(CoinType.GEM, new c.a.a.w.a.k.n(gameStage.getGame().getAssetManager().y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class).m("gem1")));

        setSize(11, 11);

        // Built once and reused by every launch of this pooled coin, so it holds only the coin and
        // its pool. The coin is handed back to the pool before it leaves its parent.
        collectAction = new c.a.a.w.a.a_2() {
            @Override
            public boolean a(float delta) {
                pool.free(Coin.this);
                Coin.this.remove();
                return true;
            }
        };

        // Despite its name, this only plays the coin sound.
        idleAction = new c.a.a.w.a.a_2() {
            @Override
            public boolean a(float delta) {
                gameStage.getGame().getAudioManager().playCoinSound();
                return true;
            }
        };
    }

    public void launch(int order) {
        // Alpha starts at 0 on every launch, so a reused coin does not keep the colour of its last
        // flight.
        setColor(1, 1, 1, 0);

        // Random point in a unit disk: the larger of two random numbers is the radius,
        // the smaller one divided by it gives the angle
        float radius = com.badlogic.gdx.math.g.l();
        float angleFraction = com.badlogic.gdx.math.g.l();
        if (!(angleFraction < radius)) {
            float swap = angleFraction;
            angleFraction = radius;
            radius = swap;
        }
        // Example: radius 0.8 and fraction 0.2 give 0.2 * 2π / 0.8 = π/2, so the first target is
        // 24 units straight up from the 40% point.
        double angle = (double) angleFraction * 2 * Math.PI / radius;

        // The first argument grows by 0.05 per step of order, so the fifth coin gets 0.25.
        addAction(c.a.a.w.a.j.a_2.A(
                c.a.a.w.a.j.a_2.g(order * 0.05f, c.a.a.w.a.j.a_2.h(0)),
                idleAction,
                c.a.a.w.a.j.a_2.p(
                        0.4f * game.getWorldWidth() + 30 * (float) (Math.cos(angle) * radius),
                        0.4f * game.getWorldHeight() + 30 * (float) (Math.sin(angle) * radius),
                        0.2f, com.badlogic.gdx.math.f.l
                ),
                c.a.a.w.a.j.a_2.p(5, game.getWorldHeight() - 2 - getHeight() - (type == CoinType.GOLD ? 8 : type == CoinType.SILVER ? 16 : type == CoinType.COPPER ? 24 : 0), 0.2f, com.badlogic.gdx.math.f.k),
                collectAction
        ));
    }

    public void setType(CoinType type) {
        setDrawable(images.f(type));
        this.type = type;
    }

}
