package com.dalderel.endlessknight.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.platformInterface.DesktopAds;
import com.dalderel.endlessknight.platformInterface.DesktopAnalytics;
import com.dalderel.endlessknight.platformInterface.DesktopBilling;
import com.dalderel.endlessknight.platformInterface.DesktopFacebook;
import com.dalderel.endlessknight.platformInterface.DesktopPlatform;
import com.dalderel.endlessknight.platformInterface.DesktopPlayGames;
import com.dalderel.endlessknight.platformInterface.ThreadProvider;

/**
 * The desktop start: opens a window and runs the game with the desktop platform pieces.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // The pieces are made first, the game is built around them, and then each piece is handed
        // the game, whose PlatformCallbacks it reports to.
        DesktopFacebook facebook = new DesktopFacebook();
        DesktopPlayGames playGames = new DesktopPlayGames();
        DesktopAds ads = new DesktopAds();
        DesktopAnalytics analytics = new DesktopAnalytics();
        DesktopPlatform platform = new DesktopPlatform(new DesktopBilling());

        Game game = new Game(facebook, playGames, ads, analytics, platform, new ThreadProvider());

        facebook.setup(game);
        playGames.setup(game);
        ads.setup(game);
        platform.setup(game);

        // The world is 200 to 270 units wide and 140 high, so 810 x 420 shows it at 3 px a unit.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Endless Knight");
        config.setWindowedMode(810, 420);
        config.useVsync(true);
        config.setForegroundFPS(60);
        new Lwjgl3Application(game, config);
    }
}
