/*
 * Checks start-up and persistence across restarts. A cleared save starts a new game walking
 * towards encounter 1 and stores a key. restart disposes the harness and builds a new one over the
 * stored preferences, so a test can observe what gets loaded. Tests edit those preferences between
 * runs: a replaced key makes loading set GameStage.saveGameTampered while keeping the data, and an
 * earlier encounterNow makes the game replay the fight time spent away.
 */
package com.dalderel.endlessknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalderel.endlessknight.json.item.Weapon;
import com.dalderel.endlessknight.stage.GameStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartAndSaveTest {

    private GameHarness harness;

    @Before
    public void newGame() {
        GameHarness.clearSave();
        harness = new GameHarness();
    }

    @After
    public void dispose() {
        harness.dispose();
    }

    /**
     * Unlike newGame it keeps the stored save, so the next harness loads it.
     */
    private void restart() {
        harness.dispose();
        harness = new GameHarness();
    }

    @Test
    public void startsIntoANewGameWalkingToTheFirstMonster() {
        GameStage stage = harness.stage();
        assertNotNull(stage);
        assertEquals(GameStage.GAME_STATE_WALKING, stage.getEncounter().currentState);
        assertEquals(1, stage.getEncounter().encounterNumber);
        assertTrue(stage.getItemsContainer().itemsForSale.size > 0);
        assertTrue(GameHarness.savePrefs().contains("key"));
    }

    @Test
    public void savedGameIsLoadedOnTheNextStart() {
        harness.stage().getSaveState().goldAmount = 1234;
        Weapon sword = new Weapon("sword", "", "Sword", "", 1, 3, 0, 0, 0, 0, 0);
        harness.stage().getItemsContainer().addItemToInventory(sword);
        harness.stage().equipItem(sword);
        String monster = harness.stage().getEncounter().monsterName;

        restart();
        // The key a normal save writes matches its data, so the flag stays clear.
        assertFalse(GameStage.saveGameTampered);
        assertEquals(1234, harness.stage().getSaveState().goldAmount);
        assertEquals("Sword", harness.stage().getSaveState().weaponOn.name);
        assertEquals(monster, harness.stage().getEncounter().monsterName);
        assertEquals(GameStage.GAME_STATE_WALKING, harness.state());
    }

    @Test
    public void saveWithAKeyThatDoesNotMatchStillLoadsFlagged() {
        harness.stage().getSaveState().goldAmount = 99;
        harness.stage().saveGame();
        // Overwriting the key after saving makes it disagree with the saved data.
        GameHarness.savePrefs().putString("key", "0000");
        GameHarness.savePrefs().flush();

        restart();
        assertTrue(GameStage.saveGameTampered);
        assertEquals(99, harness.stage().getSaveState().goldAmount);
        assertEquals(GameStage.GAME_STATE_WALKING, harness.state());
    }

    @Test
    public void fightSavedLongAgoResumesWithTheMonsterHitWhileAway() {
        harness.meetMonster();
        long health = harness.stage().getEncounter().monsterCurrentHealth;
        harness.stage().saveGame();
        // Saved ten seconds before now: three auto-click ticks of 2950 ms, two of them hits.
        String encounter = GameHarness.savePrefs().getString("encounter");
        long savedAt = harness.stage().getEncounter().encounterNow;
        // Rewrites only the encounterNow value inside the stored encounter text, moving the save
        // time 10000 ms back.
        GameHarness.savePrefs().putString("encounter", encounter.replace("encounterNow:" + savedAt, "encounterNow:" + (savedAt - 10000)));
        GameHarness.savePrefs().flush();

        restart();
        // After loading, the fight is still on, and the monster has lost health to the hits landed
        // while away.
        assertEquals(GameStage.GAME_STATE_FIGHTING, harness.state());
        assertEquals(health - 2 * harness.stage().getKnight().getCalculatedAttack(), harness.stage().getEncounter().monsterCurrentHealth);
    }
}
