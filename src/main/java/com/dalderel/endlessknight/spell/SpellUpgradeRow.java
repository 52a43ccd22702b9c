/*
 * Shows a spell's icon, name and description in a table row, with a buy button that spends gold to
 * learn or upgrade the spell. A successful purchase deducts the current price, raises the existing
 * LearnedSpell level or adds a new entry, saves the game, and then calls refreshCost, which
 * derives the next price from the level.
 */
package com.dalderel.endlessknight.spell;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalderel.endlessknight.audio.SoundManager;
import com.dalderel.endlessknight.audio.TextFormat;
import com.dalderel.endlessknight.dialog.BuyButton;
import com.dalderel.endlessknight.gameplay.GameStage;
import com.dalderel.endlessknight.json.LearnedSpell;

public class SpellUpgradeRow extends Table {
	private final SpellDefinition spell;
	private final BuyButton button;
	private final GameStage game;
	/**
	 * Starts at the learning price. refreshCost overwrites it with the price for the next level.
	 */
	private long upgradeCost = 5000;

	public SpellUpgradeRow(final GameStage inGame, final SpellDefinition inSpell) {
		super(inGame.getGame().getSkin());
		game = inGame;
		spell = inSpell;

		setBackground("default-round");
		add(new Image(spell.icon)).size(18, 18).left().padTop(3).padRight(2);
		Table content = new Table();
		content.add(new Label(spell.name, game.getGame().getSkin(), "silkscreen-bold")).left().expandX().row();
		Label desc = new Label(spell.description, game.getGame().getSkin(), "silkscreen");
		desc.setWrap(true);
		content.add(desc).left().expandX().fillX();
		add(content).left().expandX().fillX().row();
		button = new BuyButton(game);
		button.setPrice(upgradeCost);
		button.setText("Learn");

		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// upgradeCost is read when the click happens, so it reflects the most recent
				// refreshCost.
				if (game.getSaveState().goldAmount >= upgradeCost) {
					game.getSaveState().goldAmount -= upgradeCost;
					game.getHud().refreshGold();
					boolean foundSpell = false;
					for (LearnedSpell spellLevel : game.getSaveState().learnedSpellLevels) {
						if (spellLevel.spellType == spell.type) {
							foundSpell = true;
							spellLevel.level++;
							break;
						}
					}
					if (!foundSpell) {
						game.getSaveState().learnedSpellLevels.add(new LearnedSpell(spell.type));
					}
					game.saveGame();
					game.getGame().getSoundManager().play(SoundManager.SoundType.ITEM_PURCHASE, false, 0);
					refreshCost();
				} else {
					// The last argument is the shortfall only when gold plus the clamped encounter
					// reward would cover the price. For example, with cost 10000 and gold 7000, a
					// reward of 4000 passes 3000, while a reward of 2000 passes 0.
					game.getPopupMenu().showCoinsMessage(null, "You don't have enough coins!",
							game.getSaveState().goldAmount
									+ TextFormat.clampLong(
											game.getCurrentEncounter().goldReward) >= upgradeCost ?
							upgradeCost - game.getSaveState().goldAmount : 0);

					game.getGame().getSoundManager().play(SoundManager.SoundType.MENU_ERROR, false, 0);
				}
			}
		});
		add(button).colspan(2).padTop(1).right().expandX();
	}

	public void refreshCost() {
		LearnedSpell spellLevel = null;
		for (LearnedSpell candidate : game.getSaveState().learnedSpellLevels) {
			if (candidate.spellType == spell.type) {
				spellLevel = candidate;
				break;
			}
		}
		if (spellLevel != null) {
			// From level 100 on, the button is hidden and this row offers no further upgrades.
			if (spellLevel.level < 100) {
				// Uses the same formula as fireball damage. Level 3, for example, costs
				// 5000*3+5000 = 20000.
				upgradeCost = 5000L * spellLevel.level + 5000L;
				button.setPrice(upgradeCost);
				button.setText("Level: " + spellLevel.level + " - Upgrade for");
				// Pack and layout resize the button to its longer text and new price.
				button.pack();
				button.layout();
			} else {
				button.setVisible(false);
			}
		}
	}
}
