/*
 * Runs the Android launcher under Robolectric to check its platform glue: the interfaces the game
 * is built with, notification alarms, billing, product prices, Play Games sign-in and
 * achievements, Facebook login and sharing, and image download. start builds the activity and puts
 * a deep-stub mock GameStage into the Game's private field by reflection, so the stage calls made
 * by the platform code can be verified. Screen results come back through answer, which replies to
 * the last activity started for a result. runThreads then drains the main looper and after it the
 * libGDX runnables queue, in that order.
 */
package com.dalderel.endlessknight.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;
import com.dalderel.endlessknight.AndroidLauncher;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.platformInterface.FacebookInterface;
import com.dalderel.endlessknight.platformInterface.FacebookPlatform;
import com.dalderel.endlessknight.platformInterface.PlayGamesInterface;
import com.dalderel.endlessknight.platformInterface.PlayGamesPlatform;
import com.dalderel.endlessknight.platformInterface.android.AndroidPlatform;
import com.dalderel.endlessknight.stage.GameStage;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import com.dalderel.endlessknight.util.WebApi;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface.ProductForPurchase.GEMS_20;
import static com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface.ProductForPurchase.GEMS_200;
import static com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface.ProductForPurchase.GEMS_50;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private Game game;
    private GameStage stage;

    @Before
    public void start() throws Exception {
        // setup drives the new activity through create, start and resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        game = (Game) Gdx.app.getApplicationListener();
        // Game.create never runs without a GL surface: the stage it would build is a mock.
        stage = mock(GameStage.class, RETURNS_DEEP_STUBS);
        // The field is private, so it is set by reflection; every later stage call then lands on
        // the mock.
        Field gameStage = Game.class.getDeclaredField("gameStage");
        gameStage.setAccessible(true);
        gameStage.set(game, stage);
    }

    @After
    public void stop() {
        // Finishes the lifecycle so each test ends with the activity destroyed.
        controller.pause().stop().destroy();
    }

    /**
     * Runs what waits on the main thread, then what was posted to the render thread.
     */
    private void runThreads() {
        shadowOf(Looper.getMainLooper()).idle();
        // Runnables posted to the render thread wait in this array; each is removed before it
        // runs, so any it posts are run by the same loop.
        Array<Runnable> runnables = ((AndroidApplication) Gdx.app).getRunnables();
        while (runnables.size > 0) {
            runnables.removeIndex(0).run();
        }
    }

    /**
     * Answers the screen the game opened last, as that screen would.
     */
    private void answer(int resultCode, Intent data) {
        // Peeking leaves the started intent in place; the result is delivered against that intent.
        ShadowActivity.IntentForResult asked = shadowOf(launcher).peekNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(asked.intent, resultCode, data);
    }

    @Test
    public void launcherBuildsGameWithItsPlatforms() {
        assertSame(launcher.androidPlatform, game.getPlatformSpecificInterface());
        assertTrue(game.getPlayGamesInterface() instanceof PlayGamesPlatform);
        assertTrue(game.getFacebookInterface() instanceof FacebookPlatform);
    }

    @Test
    public void notificationScheduledOnPauseIsPostedAndCancelledOnResume() throws Exception {
        AndroidPlatform platform = launcher.androidPlatform;
        AlarmManager alarms = launcher.getSystemService(AlarmManager.class);
        // The pause that a sign-in screen causes schedules nothing; the next one does, as
        // GameStage.pause schedules it.
        game.getPlayGamesInterface().login();
        platform.scheduleNotification(600000, 1001, "Knight is waiting for you...", "Come back!", null);
        // No alarm follows the first call, the one made right after login.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        platform.scheduleNotification(600000, 1001, "Knight is waiting for you...", "Come back!", null);

        // Firing the alarm's PendingIntent and draining both threads posts notification 1001 with
        // the scheduled title.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        runThreads();
        Notification posted = shadowOf(launcher.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("Knight is waiting for you...", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        platform.scheduleNotification(600000, 1001, "Knight is waiting for you...", "Come back!", null);
        // Resume removes the alarm that was just scheduled.
        game.resume();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void gemPackIsRefusedUnpaidAndGrantedOncePaid() throws Exception {
        game.getPlatformSpecificInterface().purchaseProduct(GEMS_20);
        runThreads();
        // Unpaid, the refusal reaches the stage's windows as an alert.
        verify(stage.getWindows()).showAlert("Cannot purchase Gems at this time\nPlease try again later");

        // The billing service reports a paid purchase.
        Purchase paid = new Purchase("{\"productId\":\"cards_50\",\"purchaseToken\":\"token-1\"}", "signature");
        // An OK response carrying one purchase; after the threads drain, the stage must be told
        // GEMS_50 was bought.
        launcher.androidPlatform.billing.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(paid));
        runThreads();
        verify(stage).inAppProductPurchased(GEMS_50);
    }

    @Test
    public void productPricesReachThePremiumShop() {
        game.getPlatformSpecificInterface().fetchProductsAvailableForPurchase();
        runThreads();
        // Prices reach the premium shop as display strings, one call per product.
        verify(stage.getWindows().getPremiumShop()).addInAppProductPrice(GEMS_20, "€1.99");
        verify(stage.getWindows().getPremiumShop()).addInAppProductPrice(GEMS_200, "€14.99");
    }

    @Test
    public void playGamesSignInThenAchievementUnlockedOnceAndNotForFlaggedSave() {
        PlayGamesInterface playGames = game.getPlayGamesInterface();
        game.gameLoaded = true;
        // Backing out of the sign-in screen returns no data.
        playGames.login();
        answer(Activity.RESULT_CANCELED, null);
        verify(stage.getGuiTable()).playGamesConnectionChanged(false);
        playGames.login();
        // RESULT_OK with an account extra counts as signed in.
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, "player-1"));
        verify(stage.getGuiTable()).playGamesConnectionChanged(true);

        // The first unlock stores its flag in the achievements preferences and logs one unlock
        // line under tag Games; a repeat, and one made with a flagged save, log none, hence
        // exactly one.
        playGames.unlockAchievement(PlayGamesInterface.Achievement.FIRST_MONSTER);
        assertTrue(Gdx.app.getPreferences("com.dalderel.endlessknight.achievements").getBoolean("YOUR_ACHIEVEMENT_ID_FIRST_MONSTER"));
        playGames.unlockAchievement(PlayGamesInterface.Achievement.FIRST_MONSTER);
        GameStage.saveGameTampered = true;
        try {
            playGames.unlockAchievement(PlayGamesInterface.Achievement.DUNGEON_LEVEL_2);
        } finally {
            // The flag is static, so it is reset even if the call throws, keeping it from leaking
            // into other tests.
            GameStage.saveGameTampered = false;
        }
        int unlocks = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
            if (item.msg.startsWith("unlock ")) unlocks++;
        }
        assertEquals(1, unlocks);
    }

    /**
     * Builds a login result whose token differs by permission count, whose expiry is one hour
     * ahead and which lists the granted permissions.
     */
    private static Intent facebookLogin(String... permissions) {
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token-" + permissions.length)
                .putExtra(LoginManager.EXTRA_USER_ID, "42").putExtra(LoginManager.EXTRA_FIRST_NAME, "Ann")
                .putExtra(LoginManager.EXTRA_EXPIRES, System.currentTimeMillis() + 3600000L)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<String>(Arrays.asList(permissions)));
    }

    @Test
    public void facebookLoginFriendsAccessShareAndLogout() {
        FacebookInterface facebook = game.getFacebookInterface();
        facebook.login();
        // Only public_profile is granted, so friend access is still missing.
        answer(Activity.RESULT_OK, facebookLogin("public_profile"));
        assertTrue(facebook.isLoggedIn());
        assertEquals("Ann", facebook.getFacebookName());
        assertFalse(facebook.hasFriendsAccess());

        facebook.askForFriendAccess();
        answer(Activity.RESULT_OK, facebookLogin("public_profile", "user_friends"));
        assertTrue(facebook.hasFriendsAccess());

        facebook.shareOnFacebook("s", "k", "e");
        // Sharing starts an activity for a result whose link carries the third argument as
        // epayload.
        Uri link = shadowOf(launcher).peekNextStartedActivityForResult().intent.getData();
        assertEquals("apps.facebook.com", link.getHost());
        assertEquals("e", link.getQueryParameter("epayload"));
        // A result with a post id counts as shared, so the share button is hidden.
        answer(Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-1"));
        verify(stage.getEncounterActors()).hideShareOnFacebookButton();

        facebook.logout();
        assertFalse(facebook.isLoggedIn());
        verify(stage.getGuiTable()).facebookConnectionChanged(false);
    }

    @Test
    public void imageFromUrlIsDecodedOrLeftNullOnFailure() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A local server on a free port, 0, answers /pic.png with a 3 by 2 PNG and status 200, and
        // any other path with a 404.
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
            byte[] body = found ? png.toByteArray() : "not found".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(3, downloadedImage(base + "/pic.png").pixmap.getWidth());
            // On a 404 the callback is still posted, but its pixmap stays null.
            assertNull(downloadedImage(base + "/missing.png").pixmap);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Waits until the callback is posted to the render thread; its texture needs GL, so it is not run.
     */
    private WebApi.GetImageFromUrlCallback downloadedImage(String url) throws InterruptedException {
        WebApi.GetImageFromUrlCallback callback = new WebApi.GetImageFromUrlCallback();
        game.getPlatformSpecificInterface().getTextureFromUrl(url, callback);
        Array<Runnable> runnables = ((AndroidApplication) Gdx.app).getRunnables();
        // Polls up to 100 times, 100 ms apart, about ten seconds in all.
        for (int i = 0; i < 100 && !runnables.contains(callback, true); i++) {
            Thread.sleep(100);
        }
        // Removing the callback keeps its GL work from ever running, and the assertion fails if it
        // was never posted.
        assertTrue(runnables.removeValue(callback, true));
        return callback;
    }
}
