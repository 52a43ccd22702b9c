/*
 * Horizontal bar with one icon button per spell from the stats tracker, plus a close button.
 * Buttons start faded; refreshLevels brightens the ones the save state lists as learned and
 * records their levels, which the click handler later passes to castSpell. A click hides the bar
 * and then casts the spell, shows the time until the next allowed cast, or reports the spell as
 * unknown. Casting is limited to once per 20 minutes across all spells, measured from the save
 * state's lastSpellCast.
 */
package com.dalderel.endlessknight.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.LearnedSpell;
import com.dalderel.endlessknight.spell.SpellDefinition;
import com.dalderel.endlessknight.spell.SpellManager;
import com.dalderel.endlessknight.gameplay.GameStage;

public class SpellBar extends Table {
    private final GameStage game;
    private final ArrayMap<SpellManager.SpellType, ImageButton> buttonsBySpell = new ArrayMap<SpellManager.SpellType, ImageButton>();
    /**
     * Filled only by refreshLevels, so that method must run after a spell is learned and before
     * the spell is cast from the bar.
     */
    private ArrayMap<SpellManager.SpellType, Integer> levelsBySpell = new ArrayMap<SpellManager.SpellType, Integer>();

    public SpellBar(final GameStage game) {
        super(game.getGame().getSkin());
        this.game = game;
        setBackground("default-round");
        for (final SpellDefinition spell : game.getStatsTracker().getSpells()) {
            ImageButton spellButton = new ImageButton(new TextureRegionDrawable(spell.icon));
            buttonsBySpell.put(spell.type, spellButton);
            // Alpha 0.33 marks a spell as not yet learned until refreshLevels raises it.
            spellButton.setColor(1, 1, 1, 0.33f);
            spellButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    boolean knowsSpell = false;
                    // Linear scan of the saved learned spells; the handler checks only membership
                    // here, not level.
                    for (LearnedSpell learnedSpell : game.getSaveState().learnedSpellLevels) {
                        if (learnedSpell.spellType == spell.type) {
                            knowsSpell = true;
                            break;
                        }
                    }

                    game.getHud().hideSpellBar();
                    if (knowsSpell) {
                        // 20 * 60 * 1000 = 1,200,000 ms. With lastSpellCast at 10:00, a click at
                        // 10:25 casts the spell, while a click at 10:05 falls through to the else
                        // branch.
                        if (game.getSaveState().lastSpellCast + (20 * 60 * 1000) < TimeUtils.millis()) {
                            game.getStatsTracker().castSpell(spell, levelsBySpell.get(spell.type));
                        } else {
                            // When canCast fails, nothing is shown. Otherwise the spell is
                            // selected and the notice counts down to lastSpellCast plus 20
                            // minutes, which is 10:20 in the example above.
                            if (game.getStatsTracker().canCast(spell)) {
                                // Display next cast time as popup
                                game.getStatsTracker().setSelectedSpell(spell.type);
                                game.getPopupMenu().showSpellNotice("Next spell can be cast in ", game.getSaveState().lastSpellCast + (20 * 60 * 1000));
                            }
                        }
                    } else {
                        // Display unknown spell popup
                        game.getPopupMenu().showMessage("You do not know this spell");
                    }
                }
            });
            add(spellButton).size(18, 18);
        }
        TextButton closeButton = new TextButton("X", this.game.getGame().getSkin(), "red");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getHud().hideSpellBar();
            }
        });
        add(closeButton).size(16, 15);
        pack();
    }

    public void refreshLevels() {
        // Loops over the spells that have buttons; a learned spell without a button is ignored.
        ArrayMap.Keys<SpellManager.SpellType> keys = buttonsBySpell.keys();
        for (SpellManager.SpellType type : keys) {
            for (LearnedSpell learned : game.getSaveState().learnedSpellLevels) {
                if (learned.spellType == type) {
                    levelsBySpell.put(type, learned.level);
                    // Only ever raises alpha; nothing in this class fades a button again.
                    buttonsBySpell.get(type).setColor(1, 1, 1, 1f);
                    break;
                }
            }
        }
    }
}
