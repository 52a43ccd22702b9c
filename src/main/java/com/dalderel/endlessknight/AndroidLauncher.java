package com.dalderel.endlessknight;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dalderel.endlessknight.platformInterface.DesktopAds;
import com.dalderel.endlessknight.platformInterface.DesktopAnalytics;
import com.dalderel.endlessknight.platformInterface.FacebookPlatform;
import com.dalderel.endlessknight.platformInterface.PlayGamesPlatform;
import com.dalderel.endlessknight.platformInterface.ThreadProvider;
import com.dalderel.endlessknight.platformInterface.android.AndroidPlatform;

/**
 * The Android start: builds the platform objects and the Game, starts libGDX, then sets the
 * platforms up, and hands the activity's lifecycle and results on to them. Ads and analytics are
 * the same stand-ins as on the desktop.
 */
public class AndroidLauncher extends AndroidApplication {

    public AndroidPlatform androidPlatform;
    private PlayGamesPlatform playGames;
    private FacebookPlatform facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playGames = new PlayGamesPlatform();
        facebook = new FacebookPlatform();
        androidPlatform = new AndroidPlatform(this);
        DesktopAds ads = new DesktopAds();
        Game game = new Game(facebook, playGames, ads, new DesktopAnalytics(), androidPlatform, new ThreadProvider());
        androidPlatform.setup(game);

        initialize(game, new AndroidApplicationConfiguration());

        // These need Gdx.app, which initialize sets.
        ads.setup(game);
        playGames.setup(this, game);
        facebook.setup(this, game);
        playGames.onCreate(savedInstanceState);
        facebook.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playGames.onResume();
        facebook.onResume();
        // Connects the billing client, and hands out purchases that were paid but not yet given.
        androidPlatform.billing.consumePendingNotConsumedProducts();
    }

    @Override
    protected void onPause() {
        playGames.onPause();
        facebook.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playGames.onDestroy();
        facebook.onDestroy();
        androidPlatform.billing.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebook.onActivityResult(requestCode, resultCode, data);
        playGames.onActivityResult(requestCode, resultCode, data);
    }
}
