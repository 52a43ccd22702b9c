/*
 * A pooled coin or gem sprite that plays a collect animation. The owner picks its type with
 * setMoneyParticleType and then calls animateCollect. The particle fades in after a staggered
 * delay, plays the coin sound, bursts to a random point near the stage centre, then flies to a
 * counter row at the top-left. The last action returns it to the pool. The type must be set first,
 * because the final y offset is chosen from it.
 */
package com.dalderel.endlessknight.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.util.SoundManager;

public class MoneyParticle extends PixelPerfectImage {

    public enum MoneyType {
        COPPER,
        SILVER,
        GOLD,
        GEM
    }

    private final GameStage gameStage;
    private MoneyType moneyType;
    private final Action backToPoolAction;
    private final Action playCollectSoundAction;
    /**
     * One drawable per type, built once per particle, so changing the type only swaps the image.
     */
    private ArrayMap<MoneyType, TextureRegionDrawable> moneyDrawables = new ArrayMap<MoneyType, TextureRegionDrawable>();

    public MoneyParticle(final GameStage gameStage, final Pool<MoneyParticle> pool) {
        this.gameStage = gameStage;
        moneyDrawables.put(MoneyType.COPPER, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("coppercoin1")));
        moneyDrawables.put(MoneyType.SILVER, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("silvercoin1")));
        moneyDrawables.put(MoneyType.GOLD, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("goldcoin1")));
        moneyDrawables.put(MoneyType.GEM, new TextureRegionDrawable(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("gem1")));
        setSize(11, 11);
        // Created once and reused by every animation of this particle. It frees the particle to
        // the pool passed to the constructor, removes it from its parent, and finishes in a single
        // frame.
        backToPoolAction = new Action() {
            @Override
            public boolean act(float delta) {
                pool.free(MoneyParticle.this);
                remove();
                return true;
            }
        };
        playCollectSoundAction = new Action() {
            @Override
            public boolean act(float delta) {
                gameStage.getGame().getSoundManager().playSound(SoundManager.SoundType.COIN);
                return true;
            }
        };
    }

    public void setMoneyParticleType(MoneyType type) {
        setDrawable(moneyDrawables.get(type));
        moneyType = type;
    }

    public void animateCollect(int positionInLine) {
        // Alpha 0 hides the particle during the staggered delay, and the instant fadeIn at the end
        // of the delay shows it.
        setColor(1,1,1,0);
        float radius = MathUtils.random();
        float angle = MathUtils.random();
        // keep the radius as the larger of the two values
        if (angle >= radius) {
            float aux = angle;
            angle = radius;
            radius = aux;
        }
        // Because angle is at most radius, angle/radius lies in 0..1 and maps onto a full turn.
        // For example, radius 0.8 and angle 0.2 give pi/2, so x is 0 and y is 0.8, which is 24 px
        // above the stage centre after the 30x scale.
        double angleDouble = angle * Math.PI * 2 / radius;
        double x = radius * Math.cos(angleDouble);
        double y = radius * Math.sin(angleDouble);
        // Each step of positionInLine adds 0.05 s of delay, so 3 waits 0.15 s. The final y sits 8,
        // 16 or 24 px lower for gold, silver and copper, and a gem gets no offset.
        addAction(Actions.sequence(
                Actions.delay(0.05f * positionInLine, Actions.fadeIn(0)),
                playCollectSoundAction,
                Actions.moveTo(gameStage.getWidth()/2 + (float) x * 30, gameStage.getHeight()/2 + (float) y * 30, 0.2f, Interpolation.exp5Out),
                Actions.moveTo(5, gameStage.getHeight() - 2 - getHeight() -
                    (moneyType == MoneyType.GOLD ? 8 : moneyType == MoneyType.SILVER ? 16 : moneyType == MoneyType.COPPER ? 24: 0),
                    0.2f, Interpolation.exp5In),
                backToPoolAction));
    }
}
