/*
 * Animates a reward payout by spawning money particles a few at a time, plus a separate trophy
 * fly-off. `start` loads per-type counts, each capped at 100, and sets gold as the first type.
 * `act` must then run every frame. Each frame it spawns up to one particle per millisecond of
 * frame time for the current type, subtracts what it spawned, and moves on through gold, silver,
 * copper and gems to idle. Each particle comes from the stage's money pool, gets its type and a
 * random position, joins the particles layer and starts its collect animation.
 */
package com.dalderel.endlessknight.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalderel.endlessknight.actor.MoneyParticle;

class CoinsSpawner {
    private final GameStage gameStage;

    private Vector2 tempVector;

    /**
     * The processing order (GOLD, SILVER, COPPER, GEM) is driven by `act`, not by the declaration
     * order. NONE means idle.
     */
    private enum SpawningCoinType {
        NONE, COPPER, SILVER, GOLD, GEM
    }

    /**
     * Stays NONE until `start` is called, and `act` does nothing while it is NONE.
     */
    private SpawningCoinType currentSpawningType = SpawningCoinType.NONE;
    private long goldCoinsLeft = 0;
    private long silverCoinsLeft = 0;
    private long copperCoinsLeft = 0;
    private long gemsLeft = 0;

    public CoinsSpawner(GameStage gameStage) {
        this.gameStage = gameStage;
    }

    /**
     * Calling this again mid-payout discards any remaining counts and restarts from gold. The caps
     * mean one payout spawns at most 400 particles.
     */
    public void start(long goldCoins, long silverCoins, long copperCoins, long gems) {
        this.currentSpawningType = SpawningCoinType.GOLD;
        this.goldCoinsLeft = Math.min(100, goldCoins);
        this.silverCoinsLeft = Math.min(100, silverCoins);
        this.copperCoinsLeft = Math.min(100, copperCoins);
        this.gemsLeft = Math.min(100, gems);
    }

    /**
     * Example: delta 0.0166 gives floor(16.6) = 16. With 5 gold left, 5 are spawned, gold drops to
     * 0, and the next frame starts on silver. A type with a count of 0 still costs one frame,
     * because 0 is spawned and only then does the switch happen. A frame shorter than 1 ms spawns
     * nothing.
     */
    public void act(float delta) {
        double coinsToSpawn = 0;
        if (this.currentSpawningType != SpawningCoinType.NONE) {
            // one coin per millisecond of frame time
            coinsToSpawn = Math.floor(delta * 1000.0);

            // don't spawn more coins than are left of the current type
            if (this.currentSpawningType == SpawningCoinType.GOLD) {
                coinsToSpawn = (int)Math.min(this.goldCoinsLeft, coinsToSpawn);
            } else if (this.currentSpawningType == SpawningCoinType.SILVER) {
                coinsToSpawn = (int)Math.min(this.silverCoinsLeft, coinsToSpawn);
            } else if (this.currentSpawningType == SpawningCoinType.COPPER) {
                coinsToSpawn = (int)Math.min(this.copperCoinsLeft, coinsToSpawn);
            } else if (this.currentSpawningType == SpawningCoinType.GEM) {
                coinsToSpawn = (int)Math.min(this.gemsLeft, coinsToSpawn);
            }

            if (coinsToSpawn > 0) {
                // The index i restarts at 0 each frame, so the collect animation is staggered only
                // among the particles of one frame's batch.
                for (int i = 0; i < coinsToSpawn; i++) {
                    spawnSingleCoin(currentSpawningType, i);
                }
            }
        }

        // once all coins of the current type are spawned, switch to the next type
        if (this.currentSpawningType == SpawningCoinType.GOLD) {
            // This runs even when nothing was spawned, so a count already at 0 or below switches
            // type without spawning.
            this.goldCoinsLeft -= coinsToSpawn;
            if (this.goldCoinsLeft <= 0) {
                this.currentSpawningType = SpawningCoinType.SILVER;
            }
        } else if (this.currentSpawningType == SpawningCoinType.SILVER) {
            this.silverCoinsLeft -= coinsToSpawn;
            if (this.silverCoinsLeft <= 0) {
                this.currentSpawningType = SpawningCoinType.COPPER;
            }
        } else if (this.currentSpawningType == SpawningCoinType.COPPER) {
            this.copperCoinsLeft -= coinsToSpawn;
            if (this.copperCoinsLeft <= 0) {
                this.currentSpawningType = SpawningCoinType.GEM;
            }
        } else if (this.currentSpawningType == SpawningCoinType.GEM) {
            this.gemsLeft -= coinsToSpawn;
            if (this.gemsLeft <= 0) {
                this.currentSpawningType = SpawningCoinType.NONE;
            }
        }
    }

    private void spawnSingleCoin(SpawningCoinType spawningType, int i) {
        MoneyParticle spawnedMoneyParticle = gameStage.getMoneyPool().obtain();
        if (spawningType == SpawningCoinType.GOLD) {
            spawnedMoneyParticle.setMoneyParticleType(MoneyParticle.MoneyType.GOLD);
        } else if (spawningType == SpawningCoinType.SILVER) {
            spawnedMoneyParticle.setMoneyParticleType(MoneyParticle.MoneyType.SILVER);
        } else if (spawningType == SpawningCoinType.COPPER) {
            spawnedMoneyParticle.setMoneyParticleType(MoneyParticle.MoneyType.COPPER);
        } else if (spawningType == SpawningCoinType.GEM) {
            spawnedMoneyParticle.setMoneyParticleType(MoneyParticle.MoneyType.GEM);
        }

        // Both `MathUtils.random(int, int)` bounds are inclusive, so x falls in 115..125 and y in
        // 31..37.
        spawnedMoneyParticle.setPosition(MathUtils.random(115, 125), MathUtils.random(16, 22) + 15);
        gameStage.getParticlesLayer().addActor(spawnedMoneyParticle);
        spawnedMoneyParticle.animateCollect(i);
    }

    /**
     * Needs `gfx/stage.atlas` already loaded. `trophyId` selects the indexed "trophy" region.
     */
    public void animateTrophy(int trophyId) {
        Image trophyImage = new Image(gameStage.getGame().getAssetManager().get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", trophyId));
        trophyImage.setPosition(gameStage.getChest().getX(), gameStage.getChest().getY());
        gameStage.getParticlesLayer().addActor(trophyImage);
        // Starting at the chest, the image moves to (5, stage height - 36) over 1 second with exp5
        // easing while shrinking to 1x1. It then removes itself, so no reference needs to be kept.
        trophyImage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(5, gameStage.getHeight() - 36, 1, Interpolation.exp5),
                        Actions.sizeTo(1, 1, 1)
                ),
                Actions.removeActor()
        ));
    }
}
