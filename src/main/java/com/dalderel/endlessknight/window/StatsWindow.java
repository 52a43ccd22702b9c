/*
 * Builds a modal, fixed-position libGDX window that shows the knight's six stats, the six equipped
 * item slots and level progress, and lets the player spend level points. The constructor creates
 * every widget once and keeps references in final fields. openStats reads the knight's stats and
 * bonuses and the save state from the GameStage, and writes them into those widgets. Each "+"
 * button raises one base stat, takes away one levelPointsToSpend, saves the game and calls
 * openStats again, so the numbers and the buttons' visibility update at once. Closing is handed to
 * gameStage.closeStats.
 */
package com.dalderel.endlessknight.window;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dalderel.endlessknight.actor.ItemPlaceholder;
import com.dalderel.endlessknight.actor.SimpleProgressBar;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.stage.GameStage;
import com.dalderel.endlessknight.stage.Windows;

/**
 * Until openStats runs, the labels keep their placeholder text and containerTable stays empty, so
 * the stats content first appears after the first openStats call.
 */
public class StatsWindow extends Window {

    /**
     * Source of the skin, the knight's stats and the save state; openStats reads it on every
     * refresh.
     */
    private final GameStage gameStage;

    private final Label levelLabel;
    private final SimpleProgressBar levelSlider;
    private final Label currentXpLabel;
    /**
     * Holds only equippedItemsTable, which openStats clears away and adds back on each call.
     */
    private final Table containerTable;
    /**
     * Three columns side by side: the left slot column (amulet, shield, armor), the stat grid, and
     * the right slot column (ring, weapon, boots).
     */
    private final Table equippedItemsTable;

    /**
     * The six slot actors are built empty here and get their items in openStats from the save
     * state fields amuletOn through bootsOn.
     */
    private final ItemPlaceholder amuletPlaceholder;
    private final ItemPlaceholder ringPlaceholder;
    private final ItemPlaceholder weaponPlaceholder;
    private final ItemPlaceholder shieldPlaceholder;
    private final ItemPlaceholder armorPlaceholder;
    private final ItemPlaceholder bootsPlaceholder;

    /**
     * Each stat uses the same four widgets: a "+" button shown only while points remain, a base
     * label, a bonus label written as "+n", and a final label holding base plus bonus.
     */
    private final TextButton plusAttackButton;
    private final Label baseAttackLabel;
    private final Label additionalAttackLabel;
    private final Label finalAttackLabel;

    private final TextButton plusDefenseButton;
    private final Label baseDefenseLabel;
    private final Label additionalDefenseLabel;
    private final Label finalDefenseLabel;

    private final TextButton plusDexterityButton;
    private final Label baseDexterityLabel;
    private final Label additionalDexterityLabel;
    private final Label finalDexterityLabel;

    private final TextButton plusSpeedButton;
    private final Label baseSpeedLabel;
    private final Label additionalSpeedLabel;
    private final Label finalSpeedLabel;

    private final TextButton plusRecoveryButton;
    private final Label baseRecoveryLabel;
    private final Label additionalRecoveryLabel;
    private final Label finalRecoveryLabel;

    private final TextButton plusLuckButton;
    private final Label baseLuckLabel;
    private final Label additionalLuckLabel;
    private final Label finalLuckLabel;

    /**
     * A single libGDX StringBuilder reused by openStats to build the level and XP texts; it is
     * reset with setLength(0) before each text so old content never leaks into the next label.
     */
    private final com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * Builds the whole layout once. Every skin style named here (press-play, red, silkscreen,
     * silkscreen-bold, visitor, topguibutton) must exist in the game's skin, because libGDX Skin
     * lookups throw for unknown style names.
     */
    public StatsWindow(final GameStage gameStage, Windows windows) {
        // The title text is left empty because the default title label is removed from the title
        // table a few steps later anyway.
        super("", gameStage.getGame().getSkin(), "press-play");
        this.gameStage = gameStage;

        // Not movable keeps the window where the stage places it; modal stops input from reaching
        // actors behind it while it is open.
        this.setMovable(false);
        this.setModal(true);

        TextButton xButton = new TextButton("X", gameStage.getGame().getSkin(), "red");
        // A ChangeListener fires on the button's change event, that is, on a completed press
        // rather than on touch down.
        xButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                gameStage.closeStats();
            }
        });

        // Clearing the title table drops the default title label so it can be replaced by a
        // two-row block (level and progress bar, then XP text) plus the close button.
        this.getTitleTable().clearChildren();
        Table titleTable = new Table();
        levelLabel = new Label("Level 1", gameStage.getGame().getSkin(), "silkscreen");
        titleTable.add(levelLabel).padTop(-1f).left();
        levelSlider = new SimpleProgressBar(gameStage.getGame());
        // The progress bar takes the rest of the first title row beside the level label,
        // stretching with the window width.
        titleTable.add(levelSlider).left().padLeft(4f).expandX().fillX().row();
        currentXpLabel = new Label("XP 0 - NEXT 10", gameStage.getGame().getSkin(), "silkscreen");
        // The XP text spans both columns of the second title row, under the label and the bar.
        titleTable.add(currentXpLabel).left().colspan(2).expandX().row();
        // The fixed 15 px height and the negative top pad squeeze the two title rows into a
        // compact header; fillX lets the block take all width left of the close button.
        this.getTitleTable().add(titleTable).pad(-2f, 0f, 0f ,4f).left().expandX().fillX().height(15f);
        this.getTitleTable().add(xButton).right().height(15f);

        containerTable = new Table();
        // The container fills the whole window body, so the stat grid inside it can stretch.
        this.add(containerTable).expand().fill();

        equippedItemsTable = new Table();
        amuletPlaceholder = new ItemPlaceholder(gameStage);
        ringPlaceholder = new ItemPlaceholder(gameStage);
        weaponPlaceholder = new ItemPlaceholder(gameStage);
        shieldPlaceholder = new ItemPlaceholder(gameStage);
        armorPlaceholder = new ItemPlaceholder(gameStage);
        bootsPlaceholder = new ItemPlaceholder(gameStage);

        Table availableItemsTable = new Table();
        // The left column indents amulet and armor by 6 px, while the shield sits flush left with
        // 1 px above and below, so the middle slot sticks out; the right column mirrors this with
        // padRight.
        availableItemsTable.add(amuletPlaceholder).size(36, 36).padLeft(6f).row();
        availableItemsTable.add(shieldPlaceholder).left().padTop(1f).padBottom(1f).size(36, 36).row();
        availableItemsTable.add(armorPlaceholder).padLeft(6f).size(36, 36).row();

        equippedItemsTable.add(availableItemsTable).left();

        Table statsAndButtonsTable = new Table();

        // Each stat block takes two table rows over three columns: the name spans two columns with
        // the "+" button in the third, then the base, bonus and final labels. padBottom(-1f) pulls
        // the name row closer to its numbers.
        statsAndButtonsTable.add(new Label("Attack", gameStage.getGame().getSkin(), "visitor")).colspan(2).left().expandX().padBottom(-1f);
        plusAttackButton = new TextButton("+", gameStage.getGame().getSkin(), "topguibutton");
        plusAttackButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                // The point check repeats here even though openStats hides the buttons at zero
                // points, so a click can never spend a point that is not there. The order is stat,
                // then points, then save, then refresh. Example: with 1 point and attack 5, a
                // click makes attack 6 and points 0, and the refresh hides all six buttons.
                if (gameStage.getKnight().getStats().levelPointsToSpend > 0) {
                    gameStage.getKnight().getStats().attack++;
                    gameStage.getKnight().getStats().levelPointsToSpend--;
                    // Saving follows every single point, so each click writes the game once before
                    // the display is rebuilt.
                    gameStage.saveGame();
                    openStats();
                }
            }
        });
        statsAndButtonsTable.add(plusAttackButton).right().row();
        baseAttackLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(baseAttackLabel).left();
        additionalAttackLabel = new Label("+0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(additionalAttackLabel).left().padLeft(2f).padRight(2f).expandX();
        finalAttackLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen-bold");
        // The final value is tinted light green and uses the bold style to stand out from the base
        // and bonus numbers.
        finalAttackLabel.setColor(0.5f, 1f, 0.5f, 1f);

        statsAndButtonsTable.add(finalAttackLabel).right().row();

        statsAndButtonsTable.add(new Label("Defense", gameStage.getGame().getSkin(), "visitor")).colspan(2).left().expandX().padBottom(-1f);
        plusDefenseButton = new TextButton("+", gameStage.getGame().getSkin(), "topguibutton");
        plusDefenseButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (gameStage.getKnight().getStats().levelPointsToSpend > 0) {
                    gameStage.getKnight().getStats().defense++;
                    gameStage.getKnight().getStats().levelPointsToSpend--;
                    gameStage.saveGame();
                    openStats();
                }
            }
        });
        statsAndButtonsTable.add(plusDefenseButton).right().row();
        baseDefenseLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(baseDefenseLabel).left();
        additionalDefenseLabel = new Label("+0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(additionalDefenseLabel).left().padLeft(2f).padRight(2f).expandX();
        finalDefenseLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen-bold");
        finalDefenseLabel.setColor(0.5f, 1f, 0.5f, 1f);
        statsAndButtonsTable.add(finalDefenseLabel).right().row();

        statsAndButtonsTable.add(new Label("Dexterity", gameStage.getGame().getSkin(), "visitor")).colspan(2).left().expandX().padBottom(-1f);
        plusDexterityButton = new TextButton("+", gameStage.getGame().getSkin(), "topguibutton");
        plusDexterityButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (gameStage.getKnight().getStats().levelPointsToSpend > 0) {
                    // The row labelled Dexterity changes the attackSpeed field, and openStats
                    // shows attackSpeed and getBonusAttackSpeed in this row.
                    gameStage.getKnight().getStats().attackSpeed++;
                    gameStage.getKnight().getStats().levelPointsToSpend--;
                    gameStage.saveGame();
                    openStats();
                }
            }
        });
        statsAndButtonsTable.add(plusDexterityButton).right().row();
        baseDexterityLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(baseDexterityLabel).left();
        additionalDexterityLabel = new Label("+0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(additionalDexterityLabel).left().padLeft(2f).padRight(2f).expandX();
        finalDexterityLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen-bold");
        finalDexterityLabel.setColor(0.5f, 1f, 0.5f, 1f);
        statsAndButtonsTable.add(finalDexterityLabel).right().row();

        statsAndButtonsTable.add(new Label("Speed", gameStage.getGame().getSkin(), "visitor")).colspan(2).left().expandX().padBottom(-1f);
        plusSpeedButton = new TextButton("+", gameStage.getGame().getSkin(), "topguibutton");
        plusSpeedButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (gameStage.getKnight().getStats().levelPointsToSpend > 0) {
                    // The row labelled Speed changes walkingSpeed, matching the walking speed
                    // values openStats writes into this row.
                    gameStage.getKnight().getStats().walkingSpeed++;
                    gameStage.getKnight().getStats().levelPointsToSpend--;
                    gameStage.saveGame();
                    openStats();
                }
            }
        });
        statsAndButtonsTable.add(plusSpeedButton).right().row();
        baseSpeedLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(baseSpeedLabel).left();
        additionalSpeedLabel = new Label("+0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(additionalSpeedLabel).left().padLeft(2f).padRight(2f).expandX();
        finalSpeedLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen-bold");
        finalSpeedLabel.setColor(0.5f, 1f, 0.5f, 1f);
        statsAndButtonsTable.add(finalSpeedLabel).right().row();

        statsAndButtonsTable.add(new Label("Recovery", gameStage.getGame().getSkin(), "visitor")).colspan(2).left().expandX().padBottom(-1f);
        plusRecoveryButton = new TextButton("+", gameStage.getGame().getSkin(), "topguibutton");
        plusRecoveryButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (gameStage.getKnight().getStats().levelPointsToSpend > 0) {
                    gameStage.getKnight().getStats().recovery++;
                    gameStage.getKnight().getStats().levelPointsToSpend--;
                    gameStage.saveGame();
                    openStats();
                }
            }
        });
        statsAndButtonsTable.add(plusRecoveryButton).right().row();
        baseRecoveryLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(baseRecoveryLabel).left();
        additionalRecoveryLabel = new Label("+0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(additionalRecoveryLabel).left().padLeft(2f).padRight(2f).expandX();
        finalRecoveryLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen-bold");
        finalRecoveryLabel.setColor(0.5f, 1f, 0.5f, 1f);
        statsAndButtonsTable.add(finalRecoveryLabel).right().row();

        statsAndButtonsTable.add(new Label("Luck", gameStage.getGame().getSkin(), "visitor")).colspan(2).left().expandX().padBottom(-1f);
        plusLuckButton = new TextButton("+", gameStage.getGame().getSkin(), "topguibutton");
        plusLuckButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                if (gameStage.getKnight().getStats().levelPointsToSpend > 0) {
                    gameStage.getKnight().getStats().luck++;
                    gameStage.getKnight().getStats().levelPointsToSpend--;
                    gameStage.saveGame();
                    openStats();
                }
            }
        });
        statsAndButtonsTable.add(plusLuckButton).right().row();
        baseLuckLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(baseLuckLabel).left();
        additionalLuckLabel = new Label("+0", gameStage.getGame().getSkin(), "silkscreen");
        statsAndButtonsTable.add(additionalLuckLabel).left().padLeft(2f).padRight(2f).expandX();
        finalLuckLabel = new Label("0", gameStage.getGame().getSkin(), "silkscreen-bold");
        finalLuckLabel.setColor(0.5f, 1f, 0.5f, 1f);
        statsAndButtonsTable.add(finalLuckLabel).right().row();

        // The stat grid is the middle column and takes all spare width, with 2 px of space on both
        // sides against the slot columns.
        equippedItemsTable.add(statsAndButtonsTable).expand().fill().padLeft(2f).padRight(2f);

        // The right-hand slot column.
        Table rightItemsTable = new Table();
        rightItemsTable.add(ringPlaceholder).right().size(36, 36).padRight(6f).row();
        rightItemsTable.add(weaponPlaceholder).right().padTop(1f).padBottom(1f).size(36, 36).row();
        rightItemsTable.add(bootsPlaceholder).right().size(36, 36).padRight(6f).row();

        // The right slot column becomes the third and last cell of the equipped-items row.
        this.equippedItemsTable.add(rightItemsTable);

    }

    /**
     * Refreshes everything from the current state and can be called any number of times: it only
     * resets widget values and adds the same equippedItemsTable back, so no widgets are created
     * here.
     */
    public void openStats() {
        // Clearing first means the container holds exactly one cell once the table is added again
        // at the end of this method.
        containerTable.clearChildren();
        amuletPlaceholder.setItem(gameStage.getSaveState().amuletOn, gameStage);
        ringPlaceholder.setItem(gameStage.getSaveState().ringOn, gameStage);
        weaponPlaceholder.setItem(gameStage.getSaveState().weaponOn, gameStage);
        shieldPlaceholder.setItem(gameStage.getSaveState().shieldOn, gameStage);
        armorPlaceholder.setItem(gameStage.getSaveState().armorOn, gameStage);
        bootsPlaceholder.setItem(gameStage.getSaveState().bootsOn, gameStage);
        // For each stat, base comes from the knight's stats, bonus from the matching getBonus
        // method, and final is their sum. Example: attack 5 with bonus 3 shows "5", "+3" and "8".
        baseAttackLabel.setText(String.valueOf(gameStage.getKnight().getStats().attack));
        additionalAttackLabel.setText("+" + gameStage.getKnight().getBonusAttack());
        finalAttackLabel.setText(String.valueOf(gameStage.getKnight().getStats().attack + gameStage.getKnight().getBonusAttack()));
        baseDefenseLabel.setText(String.valueOf(gameStage.getKnight().getStats().defense));
        additionalDefenseLabel.setText("+" + gameStage.getKnight().getBonusDefense());
        finalDefenseLabel.setText(String.valueOf(gameStage.getKnight().getStats().defense + gameStage.getKnight().getBonusDefense()));
        baseDexterityLabel.setText(String.valueOf(gameStage.getKnight().getStats().attackSpeed));
        additionalDexterityLabel.setText("+" + gameStage.getKnight().getBonusAttackSpeed());
        finalDexterityLabel.setText(String.valueOf(gameStage.getKnight().getStats().attackSpeed + gameStage.getKnight().getBonusAttackSpeed()));
        baseSpeedLabel.setText(String.valueOf(gameStage.getKnight().getStats().walkingSpeed));
        additionalSpeedLabel.setText("+" + gameStage.getKnight().getBonusWalkingSpeed());
        finalSpeedLabel.setText(String.valueOf(gameStage.getKnight().getStats().walkingSpeed + gameStage.getKnight().getBonusWalkingSpeed()));
        baseRecoveryLabel.setText(String.valueOf(gameStage.getKnight().getStats().recovery));
        additionalRecoveryLabel.setText("+" + gameStage.getKnight().getBonusRecovery());
        finalRecoveryLabel.setText(String.valueOf(gameStage.getKnight().getStats().recovery + gameStage.getKnight().getBonusRecovery()));
        baseLuckLabel.setText(String.valueOf(gameStage.getKnight().getStats().luck));
        additionalLuckLabel.setText("+" + gameStage.getKnight().getBonusLuck());
        finalLuckLabel.setText(String.valueOf(gameStage.getKnight().getStats().luck + gameStage.getKnight().getBonusLuck()));

        // All six buttons share one rule: visible only when levelPointsToSpend is above zero, so
        // at zero or below they all hide together.
        plusAttackButton.setVisible(gameStage.getKnight().getStats().levelPointsToSpend > 0);
        plusDefenseButton.setVisible(gameStage.getKnight().getStats().levelPointsToSpend > 0);
        plusDexterityButton.setVisible(gameStage.getKnight().getStats().levelPointsToSpend > 0);
        plusSpeedButton.setVisible(gameStage.getKnight().getStats().levelPointsToSpend > 0);
        plusRecoveryButton.setVisible(gameStage.getKnight().getStats().levelPointsToSpend > 0);
        plusLuckButton.setVisible(gameStage.getKnight().getStats().levelPointsToSpend > 0);

        // Progress is measured from the current xp toward the saved knightLevel plus one, which is
        // the level right after the stored one.
        levelSlider.setProgress(EntityStatistics.calculateProgressToLevel(gameStage.getKnight().getStats().xp, gameStage.getSaveState().knightLevel + 1));
        stringBuilder.setLength(0);
        // The shown level is calculateLevel(xp) plus one, so a value of 0 from calculateLevel is
        // shown as "Level 1".
        stringBuilder.append("Level ").append(EntityStatistics.calculateLevel(gameStage.getKnight().getStats().xp) + 1);
        levelLabel.setText(stringBuilder.toString());
        stringBuilder.setLength(0);
        // The text has the form "XP <xp> - NEXT IN <left>", where left comes from
        // calculateXpLeftToLevel toward knightLevel plus one; for example xp 40 with 10 left reads
        // "XP 40 - NEXT IN 10".
        stringBuilder.append("XP ").append(gameStage.getKnight().getStats().xp).append(" - NEXT IN ").append(EntityStatistics.calculateXpLeftToLevel(gameStage.getKnight().getStats().xp, gameStage.getSaveState().knightLevel + 1));
        currentXpLabel.setText(stringBuilder.toString());

        containerTable.add(equippedItemsTable).expandX().fillX();
        // Laying out right away sizes the cells for the new label texts before the next frame is
        // drawn.
        containerTable.layout();
    }

}
