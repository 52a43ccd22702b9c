/*
 * Pooled floating damage number: animate sends the label up 25 and then down 35 over 0.6 s with a
 * random sideways drift, then removes it and frees it to its pool; reset clears its actions and
 * listeners.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

public class DamageLabel extends PixelPerfectLabel implements Pool.Poolable{
    private Pool<DamageLabel> pool;
    private final Action backToPoolAction;

    public DamageLabel(Skin skin) {
        super(skin, "damage");
        setWidth(200);
        setAlignment(Align.center);

        backToPoolAction = new Action() {
            @Override
            public boolean act(float delta) {
                DamageLabel.this.pool.free(DamageLabel.this);
                return true;
            }
        };
    }

    public void animate() {
        // The drift of -15 to 15 is split 30% into the rise and 70% into the fall, so a drift of
        // 10 moves 3 and then 7.
        float xSplash = MathUtils.random(-15, 15);
        addAction(Actions.sequence(
                Actions.moveBy(xSplash * .3f, 25, .2f, Interpolation.circleOut),
                Actions.moveBy(xSplash * .7f, -35, .4f, Interpolation.circleIn),
                Actions.removeActor(),
                backToPoolAction
        ));
    }

    /**
     * Must be set before an animation ends, because the pool action frees the label into this
     * pool.
     */
    public void setPool(Pool<DamageLabel> pool) {
        this.pool = pool;
    }

    @Override
    public void reset() {
        clearActions();
        clearListeners();
    }
}
