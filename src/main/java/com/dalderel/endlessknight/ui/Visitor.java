/*
 * A visitor shown as a portrait sprite with a time-left bar. While the game's current encounter is
 * in state 30, act calls the game's mount attack on this visitor at a pace set by its tier. Each
 * hit pushes the next attack back and drains a 1000-point time-left pool. At zero the visitor
 * removes itself and clears itself from the game's raid partner slots.
 */
package com.dalderel.endlessknight.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.skin.SkinBase;

public class Visitor extends PixelSnapGroup {

    private final long patience;
    private final long reward;
    private final long tier;
    private final long payment;
    private final String name;
    private GameStage game;

    private final KnightSprite portrait;
    private final HpBar hpBar;

    /**
     * Starts at 1000, the same figure receiveHit uses as the bar maximum.
     */
    private long timeLeft = 1000L;
    private long nextVisitTime;
    private long shakeUntil = 0;

    public Visitor(final GameStage game, String mount, final String name, final long patience, final long reward, final long tier, final long payment, final String skin) {
        this.game = game;
        this.name = name;
        this.patience = patience;
        this.reward = reward;
        this.tier = tier;
        this.payment = payment;

        portrait = new KnightSprite(game, false);
        // A null skin name falls back to the default skin, while an unknown name makes valueOf
        // throw.
        portrait.setSkin(skin != null ? SkinBase.SkinType.valueOf(skin) : SkinBase.SkinType.SKIN_DEFAULT);
        addActor(portrait);

        hpBar = new HpBar(game);
        hpBar.setPosition(2,24);
        hpBar.setValue(timeLeft, timeLeft, true);
        addActor(hpBar);

        portrait.setIdle();
    }

    public long getPatience() {
        return patience;
    }

    @Override
    public void act(float delta) {
        // game is set to null by dismiss, which stops any further attacks.
        if (game != null && game.getCurrentEncounter().currentState == 30) {
            if (nextVisitTime <= TimeUtils.millis()) {
                game.attackWithMount(this);

                // Adds up to 20 ms of random jitter; tier 30 gives a wait of 170 ms plus 0 to 20
                // ms.
                nextVisitTime = TimeUtils.millis() + getWaitTime() + MathUtils.random(0,20);
            }
        }

        super.act(delta);
    }

    @Override
    public String getName() {
        return name;
    }

    public void startWaiting() {
        portrait.attack(shakeUntil);
        nextVisitTime = TimeUtils.millis() + getWaitTime();
    }

    public void dismiss() {
        // Clears actions and children before detaching, then drops the game reference last so the
        // raid partner checks can still use it.
        clear();
        remove();

        if (game.raidPartnerOne == this) {
            game.raidPartnerOne = null;
        }

        if (game.raidPartnerTwo == this) {
            game.raidPartnerTwo = null;
        }

        game = null;
    }

    public long getReward() {
        return reward;
    }

    public void receiveHit(long dmg, boolean crit) {
        portrait.hurt(dmg, crit);
        // Every hit restarts the wait, so steady hits keep delaying the next attack.
        nextVisitTime = TimeUtils.millis() + getWaitTime();

        timeLeft = Math.max(timeLeft - dmg, 0);
        hpBar.setValue(timeLeft, 1000L, true);

        if (crit) {
            // This shake deadline, 500 ms ahead, is handed to the portrait on the next
            // startWaiting.
            shakeUntil = TimeUtils.millis() + 500;
        }

        if (timeLeft <= 0) {
            dismiss();
        }
    }

    public long getWaitTime() {
        // Tier shortens the 200 ms wait one-for-one, down to a floor of 50 ms reached at tier 150;
        // tier 40 waits 160 ms.
        return 200L - Math.min(150L, (long)Math.floor(tier));
    }

    public long getPayment() {
        return payment;
    }
}
