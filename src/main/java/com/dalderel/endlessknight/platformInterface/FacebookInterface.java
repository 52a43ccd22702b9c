package com.dalderel.endlessknight.platformInterface;

/**
 * Facebook sign-in, friends permission and sharing. Connection changes and shares are reported
 * back through PlatformCallbacks.
 */
public interface FacebookInterface {

    /**
     * The three arguments are Base64-encoded JSON payloads.
     */
    void shareOnFacebook(String saveStateJson, String knightStatsJson, String encounterJson);

    /**
     * Null while no profile is known.
     */
    String getFacebookName();

    String getFacebookId();

    String getFacebookProfileImageUrl();

    String getAccessToken();

    boolean hasFacebookSharing();

    boolean hasFriendsAccess();

    boolean isLoggedIn();

    void askForFriendAccess();

    void login();

    void logout();
}
