package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.gameplay.GameStage;

public class HeartEffect extends AtlasSprite {

    private final Action onFinished;

    public HeartEffect(final GameStage game, final Pool<HeartEffect> pool) {
        super(game.getGame().getAssetManager().y("gfx/stage.atlas", com.badlogic.gdx.graphics.g2d.l.class).m("heart"));

        // Built once and reused by every play. It detaches the heart and returns it to the pool.
        onFinished = new Action() {
            @Override
            public boolean act(float delta) {
                HeartEffect.this.remove();
                pool.free(HeartEffect.this);

                return true;
            }
        };
    }

    public void play() {
        // Reset because a pooled heart keeps whatever color its last run left. The random ranges
        // are inclusive ints.
        setColor(1,1,1,1);
        addAction(c.a.a.w.a.j.a_2.x(c.a.a.w.a.j.a_2.r(c.a.a.w.a.j.a_2.m(MathUtils.random(-4, 4), MathUtils.random(8, 15), 0.5f), c.a.a.w.a.j.a_2.j(0.5f)), onFinished));
    }
}
