/*
 * Drives the encounter cycle through GameHarness: walking, meeting the monster, fighting by
 * tapping the left or right half of the screen, dying and healing, the chest, and the level-up
 * boss with its door. Each test clears the save and builds a new harness, and disposes it
 * afterwards, so tests share no game state beyond the headless app. Deadlines such as encounterAt
 * or knightHealthRestoreAt are set to now, so a single frame moves the state on instead of waiting
 * in real time.
 */
package com.dalderel.endlessknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.json.Encounter;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.platformInterface.PlayGamesInterface;
import com.dalderel.endlessknight.stage.GameStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EncounterTest {

    private GameHarness harness;

    @Before
    public void newGame() {
        // Clearing first makes the harness load a fresh save rather than what the last test left
        // behind.
        GameHarness.clearSave();
        harness = new GameHarness();
    }

    @After
    public void dispose() {
        harness.dispose();
    }

    @Test
    public void tapsWhileWalkingBringTheMonsterSooner() {
        Encounter encounter = harness.stage().getEncounter();
        long encounterAt = encounter.encounterAt;
        harness.tapRight();
        // 25 * walking speed 10 + calculated walking speed 10.
        assertEquals(encounterAt - 260, encounter.encounterAt);

        // Setting encounterAt to now makes the next frame begin the encounter; meetMonster then
        // runs frames until the monster has walked up.
        encounter.encounterAt = TimeUtils.millis();
        harness.frame(0.1f);
        assertEquals(GameStage.GAME_STATE_BEGINNING_ENCOUNTER, harness.state());
        harness.meetMonster();
        assertEquals(GameStage.GAME_STATE_FIGHTING, harness.state());
    }

    @Test
    public void fightTapsHitOnTheRightSideAndBlockOnTheLeft() {
        harness.meetMonster();
        Encounter encounter = harness.stage().getEncounter();
        EntityStatistics knight = harness.stage().getKnight().getStats();
        long monsterHealth = encounter.monsterCurrentHealth;

        // A right tap in the attack phase takes exactly getCalculatedAttack off the monster and
        // switches to the defend phase.
        harness.tapRight();
        assertEquals(monsterHealth - harness.stage().getKnight().getCalculatedAttack(), encounter.monsterCurrentHealth);
        assertEquals(GameStage.TAP_TYPE_DEFEND, encounter.tapType);

        // A left tap in the defend phase blocks, so health stays full, and the phase goes back to
        // attack.
        harness.tapLeft();
        assertEquals(knight.maxHealth, knight.health);
        assertEquals(GameStage.TAP_TYPE_ATTACK, encounter.tapType);

        // The wrong side in either phase lets the monster hit the knight.
        harness.tapLeft();
        harness.tapRight();
        assertTrue(knight.health < knight.maxHealth);
        // Neither wrong-side tap hurt the monster: its health is still exactly one attack below
        // the start.
        assertEquals(monsterHealth - harness.stage().getKnight().getCalculatedAttack(), encounter.monsterCurrentHealth);
    }

    @Test
    public void deadKnightHealsWithTimeAndTapsThenFightsOn() {
        harness.meetMonster();
        EntityStatistics knight = harness.stage().getKnight().getStats();
        // At 1 health one hit kills, and a left tap in the attack phase is the wrong side, so the
        // monster strikes.
        knight.health = 1;
        harness.tapLeft();
        assertEquals(GameStage.GAME_STATE_KNIGHT_DEAD, harness.state());

        Encounter encounter = harness.stage().getEncounter();
        long restoreAt = encounter.knightHealthRestoreAt;
        // While the knight is dead, each left tap pulls the health restore time earlier.
        harness.tapLeft();
        assertTrue(encounter.knightHealthRestoreAt < restoreAt);

        // No health yet: the right side does not start the fight.
        harness.tapRight();
        assertEquals(GameStage.GAME_STATE_KNIGHT_DEAD, harness.state());

        // Moving the restore time to now lets one frame give some health back, after which a right
        // tap resumes the fight.
        encounter.knightHealthRestoreAt = TimeUtils.millis();
        harness.frame(0.1f);
        assertTrue(knight.health > 0);
        harness.tapRight();
        assertEquals(GameStage.GAME_STATE_FIGHTING, harness.state());
    }

    @Test
    public void killingTheMonsterGivesXpAndTheChestGivesGoldThenTheJourneyGoesOn() {
        harness.winFight();
        assertEquals(GameStage.GAME_STATE_MONSTER_KILLED, harness.state());
        Encounter encounter = harness.stage().getEncounter();
        // The xp equals the reward alone because the knight on a fresh save has none before this
        // fight.
        assertEquals(encounter.xpReward, harness.stage().getKnight().getStats().xp);
        verify(harness.playGames).unlockAchievement(PlayGamesInterface.Achievement.FIRST_MONSTER);

        long gold = harness.stage().getSaveState().goldAmount;
        harness.openChest();
        // Only a lower bound, since the chest can add more gold than goldReward.
        assertTrue(harness.stage().getSaveState().goldAmount >= gold + encounter.goldReward);
        assertEquals(encounter.pointsReward, harness.stage().getSaveState().points);
        assertEquals(GameStage.GAME_STATE_READY_FOR_NEXT_ENCOUNTER, harness.state());

        // From the ready state, a right tap starts the walk to encounter 2 and records the killed
        // monster's texture name.
        harness.tapRight();
        assertEquals(2, harness.stage().getEncounter().encounterNumber);
        assertEquals(GameStage.GAME_STATE_WALKING, harness.state());
        assertTrue(harness.stage().getSaveState().monstersKilled.contains(encounter.textureName, false));
    }

    @Test
    public void levelUpMakesTheNextEncounterABossBehindADoorToTheNextDungeonLevel() {
        EntityStatistics knight = harness.stage().getKnight().getStats();
        // One xp short of level 1's threshold, so this fight's reward brings the level-up.
        knight.xp = EntityStatistics.calculateXpForLevel(1) - 1;
        harness.winFight();
        assertEquals(1, harness.stage().getSaveState().knightLevel);
        assertEquals(5, knight.levelPointsToSpend);
        assertTrue(harness.stage().getEncounter().nextEncounterIsBoss);
        // knightLevel counts from 0 on a fresh save, so reaching knightLevel 1 is logged as 2.
        verify(harness.analytics).logLevelUp(2);

        harness.openChest();
        // Here a left tap moves on from the chest, and the encounter it starts is the boss.
        harness.tapLeft();
        Encounter boss = harness.stage().getEncounter();
        assertTrue(boss.bossLevel);
        assertEquals(GameStage.GAME_STATE_WALKING, harness.state());

        harness.winFight();
        harness.openChest();
        // A boss chest also gives cards for an amulet or ring.
        harness.collectCards();
        // The X button has to be tapped before the left tap sends the knight towards the door.
        harness.tap(harness.button("X"));
        harness.tapLeft();
        assertTrue(harness.stage().getKnight().isWalkingTowardsDoor());
        // Five seconds of frames let the knight reach the door, which raises dungeonLevel and
        // encounterNumber by one each and shows the new dungeon level label.
        harness.run(5);
        assertFalse(harness.stage().getKnight().isWalkingTowardsDoor());
        assertEquals(boss.dungeonLevel + 1, harness.stage().getEncounter().dungeonLevel);
        assertEquals(boss.encounterNumber + 1, harness.stage().getEncounter().encounterNumber);
        assertNotNull(harness.label("Dungeon level " + (boss.dungeonLevel + 1)));
        verify(harness.playGames).unlockAchievement(PlayGamesInterface.Achievement.DUNGEON_LEVEL_2);
    }
}
