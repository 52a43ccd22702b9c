/*
 * Each test starts a GameServer, points WebApi at it through the endlessknight.server property and
 * builds a harness on a fresh save; teardown disposes the game and then stops the server. Requests
 * and their answers run on other threads, so the tests wait with runUntil, which polls with
 * frames, instead of relying on a single frame.
 */
package com.dalderel.endlessknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalderel.endlessknight.json.EntityStatistics;
import com.dalderel.endlessknight.server.GameServer;
import com.dalderel.endlessknight.window.FacebookFriendsWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The social jobs through the real WebApi against the game server's stand-in on loopback.
 */
public class FacebookFriendsTest {

    private GameServer server;
    private GameHarness harness;

    @Before
    public void start() throws Exception {
        server = new GameServer(0);
        System.setProperty("endlessknight.server", server.getApiUrl());
        GameHarness.clearSave();
        harness = new GameHarness();
    }

    @After
    public void stop() {
        harness.dispose();
        server.stop();
    }

    private FacebookFriendsWindow friendsWindow() {
        return harness.stage().getWindows().getFacebookFriendsWindow();
    }

    @Test
    public void facebookButtonLogsInAndOpensTheFriendsServerHolds() throws InterruptedException {
        server.addPlayer("friend-1", "Alice", 7, null);
        server.addPlayer("friend-2", "Bob", 3, server.getApiUrl().replace("api.php", "pic/nobody.png"));

        // The first tap on the Facebook button logs in; the second, after the upload, opens the
        // friends list.
        harness.tap(harness.image("button_facebook"));
        harness.frame(0);
        verify(harness.analytics).logLogin("facebook");
        // Logging in uploads the knight's level.
        harness.runUntil(() -> server.getLevel("desktop-player") != null);
        // A fresh save has knightLevel 0 and WebApi uploads knightLevel + 1, so the server holds
        // 1.
        assertEquals(Long.valueOf(1), server.getLevel("desktop-player"));

        harness.frame(0);
        harness.tap(harness.image("button_facebook"));
        // The wait ends once both friends are fetched, Alice's level shows and Bob's row is gone,
        // because his picture fails only after its own download.
        harness.runUntil(() -> friendsWindow().fetchedFacebookFriends.size == 2 && harness.label("Level 7") != null
                && harness.find(Label.class, l -> l.getText().toString().equals("Bob")) == null);
        assertNotNull(harness.label("Alice"));
        assertNotNull(harness.label("Level 7"));
        // Bob's picture cannot be loaded, so he is dropped from the list.
        assertNull(harness.label("Bob"));
        assertNull(harness.label("Player"));
    }

    @Test
    public void levelIsUploadedOnLevelUpOnlyWhileLoggedIn() throws InterruptedException {
        EntityStatistics knight = harness.stage().getKnight().getStats();
        knight.xp = EntityStatistics.calculateXpForLevel(1) - 1;
        harness.winFight();
        // Gives any stray upload time to arrive before asserting that none was made.
        Thread.sleep(300);
        assertNull(server.getLevel("desktop-player"));

        // Logging in uploads the current level by itself, and the wait below sees that before the
        // next level-up.
        harness.game.getFacebookInterface().login();
        harness.runUntil(() -> server.getLevel("desktop-player") != null);
        harness.openChest();
        harness.tapRight();
        // One xp short of level 2's threshold, so this win raises knightLevel to 2 and the
        // uploaded level to 3.
        knight.xp = EntityStatistics.calculateXpForLevel(2) - 1;
        harness.winFight();
        harness.runUntil(() -> Long.valueOf(3).equals(server.getLevel("desktop-player")));
        assertEquals(Long.valueOf(3), server.getLevel("desktop-player"));
    }

    @Test
    public void victoryShareHidesTheShareButtonOnSuccess() {
        harness.winFight();
        // Two seconds of frames let the share label appear after the win.
        harness.run(2);
        Label share = harness.label("Share on Facebook");
        assertNotNull(share);
        harness.tap(share);
        harness.frame(0);
        // A victory share is logged with an empty item id, and once it succeeds the label is gone.
        verify(harness.analytics).logShare("victory", "", "facebook");
        assertNull(harness.label("Share on Facebook"));
    }
}
