/*
 * Plays reward effects on the game stage's effect layer: timed showers of coin particles, sliding
 * ingredient drops and a flying trophy image. setRewards queues up to 100 coins per type. After
 * that, update must be called every frame to drain the queue one type at a time, taking coins from
 * the stage's particle pool. Ingredient slots and gift actors come from two pools that start with
 * ten objects each, so early drops reuse instances instead of allocating new ones.
 */
package com.dalderel.endlessknight.gameplay;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dalderel.endlessknight.json.item.CraftingIngredient;
import com.dalderel.endlessknight.ui.Coin;
import com.dalderel.endlessknight.ui.IngredientSlot;
import com.dalderel.endlessknight.ui.MountGiftActor;

public class CoinShower {

	private final GameStage game;

	/**
	 * Holds IngredientSlot objects despite its name; dropIngredients draws from it.
	 */
	private Pool<IngredientSlot> coinPool;
	private final Pool<MountGiftActor> itemPool;

	/**
	 * Stage of the coin shower; NONE means nothing is left to spawn and update spawns no coins.
	 */
	private enum CoinType {
		NONE,
		COPPER,
		SILVER,
		GOLD,
		GEM,
	}

	private CoinType currentType = CoinType.NONE;

	private long goldRemaining = 0;
	private long silverRemaining = 0;
	private long copperRemaining = 0;
	private long gemRemaining = 0;

	public CoinShower (final GameStage g) {
		game = g;

		coinPool = new Pool<IngredientSlot>() {
			@Override
			protected IngredientSlot newObject () {
				return new IngredientSlot(g, this);
			}
		};
		itemPool = new Pool<MountGiftActor>() {
			@Override
			protected MountGiftActor newObject () {
				return new MountGiftActor(g, this);
			}
		};

		// Prefills both pools with ten objects each, and each object is given the pool it belongs
		// to.
		for (int i = 0; i < 10; i++) {
			coinPool.free(new IngredientSlot(g, coinPool));
			itemPool.free(new MountGiftActor(g, itemPool));
		}
	}

	/**
	 * Takes a Coin from the stage's particle pool and sets its look from t. It then places the
	 * coin at a random point with x in 115–125 and y in 31–37, since MathUtils.random on ints
	 * includes both ends, and launches it with its index i in this frame's batch.
	 */
	private void spawnCoin (CoinType t, int i) {
		Coin coin = (Coin)game.getParticlePool().obtain();
		if (t == CoinType.GOLD) coin.setType(Coin.Type.GOLD);
		else if (t == CoinType.SILVER) coin.setType(Coin.Type.SILVER);
		else if (t == CoinType.COPPER) coin.setType(Coin.Type.COPPER);
		else if (t == CoinType.GEM) coin.setType(Coin.Type.GEM);

		coin.setPosition(MathUtils.random(115, 125), MathUtils.random(16, 22) + 15);
		game.getEffectLayer().addActor(coin);
		coin.launch(i);
	}

	// Spawns the coins of the current type, then moves on: gold, silver, copper, gem.
	public void update (final float delta) {
		double coins = 0;
		if (currentType != CoinType.NONE) {
			// One coin per millisecond of frame time: a delta of 0.016 gives 16 coins, further
			// capped by what remains of the current type.
			coins = Math.floor(delta * 1000.0);
			if (currentType == CoinType.GOLD) coins = (int)Math.min(goldRemaining, coins);
			else if (currentType == CoinType.SILVER) coins = (int)Math.min(silverRemaining, coins);
			else if (currentType == CoinType.COPPER) coins = (int)Math.min(copperRemaining, coins);
			else if (currentType == CoinType.GEM) coins = (int)Math.min(gemRemaining, coins);

			for (int i = 0; i < (int)coins; i++)
				spawnCoin(currentType, i);
		}

		// The type switch happens after spawning, so the next type starts on the following frame.
		// A type with zero remaining still costs one frame with no coins before the shower moves
		// on.
		if (currentType == CoinType.GOLD) {
			goldRemaining -= coins;
			if (goldRemaining <= 0) currentType = CoinType.SILVER;
		} else if (currentType == CoinType.SILVER) {
			silverRemaining -= coins;
			if (silverRemaining <= 0) currentType = CoinType.COPPER;
		} else if (currentType == CoinType.COPPER) {
			copperRemaining -= coins;
			if (copperRemaining <= 0) currentType = CoinType.GEM;
		} else if (currentType == CoinType.GEM) {
			gemRemaining -= coins;
			if (gemRemaining <= 0) currentType = CoinType.NONE;
		}
	}

	/**
	 * Builds a new Image from the stage atlas region "trophy" with index trophyType on every call;
	 * it is not pooled.
	 */
	public void showTrophy (int trophyType) {
		Actor item =
			new Image(game.getGame().getAssets()
				.get("gfx/stage.atlas", TextureAtlas.class).findRegion("trophy", trophyType));

		item.setPosition(game.getRewardPanel().getX(), game.getRewardPanel().getY());
		game.getEffectLayer().addActor(item);
		// Over one second the image flies from the reward panel toward the top-right corner while
		// shrinking to 1x1, then removes itself. Its end point is 20 units in from the right, with
		// the top edge 20 below the stage top.
		item.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(game.getWidth() - 20.0f, game.getHeight() - 20.0f - item.getHeight(), 1.0f, Interpolation.exp5),
			Actions.sizeTo(1.0f, 1.0f, 1.0f)), Actions.removeActor()));
	}

	public Pool<IngredientSlot> getCoinPool () {
		return coinPool;
	}

	public Pool<MountGiftActor> getItemPool () {
		return itemPool;
	}

	/**
	 * Each ingredient gets a pooled slot in the same random spawn area as coins and is animated in
	 * with its index; an empty array spawns nothing.
	 */
	public void dropIngredients (Array<CraftingIngredient> drops) {
		IngredientSlot slot;

		for (int i = 0; i < drops.size; i++) {
			slot = coinPool.obtain();
			slot.setIngredient(drops.get(i), false);

			slot.setPosition(MathUtils.random(115, 125), MathUtils.random(16, 22) + 15);
			game.getEffectLayer().addActor(slot);
			slot.animateIn(i, game);
		}
	}

	/**
	 * Arguments map in order to gold, silver, copper and gem, each capped at 100: setRewards(250,
	 * 3, 0, 1) queues 100 gold, 3 silver, 0 copper and 1 gem. Calling it mid-shower restarts at
	 * gold and replaces all remaining counts.
	 */
	public void setRewards (long c, long s, long co, long g) {
		currentType = CoinType.GOLD;

		goldRemaining = Math.min(100, c);
		silverRemaining = Math.min(100, s);
		copperRemaining = Math.min(100, co);
		gemRemaining = Math.min(100, g);
	}
}
