package com.dalderel.endlessknight.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.audio.HashUtil;
import com.dalderel.endlessknight.window.FacebookFriendsWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Client of the game's own server: the Facebook friends list with their knight levels, and the
 * upload of this knight's level. Requests run on the game's thread provider and answers are
 * handled on the render thread.
 */
public class WebApi {

    /**
     * The server's address. The system property endlessknight.server points the game at another
     * server.
     */
    public static String getServerUrl() {
        return System.getProperty("endlessknight.server", "https://game.example/api.php");
    }

    private final Game game;

    public WebApi(Game game) {
        this.game = game;
    }

    /**
     * Returns "" for null or "null".
     */
    public static String urlencode(String param) {
        try {
            if (param == null || param.equals("null")) return "";
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Asks for at most 20 friends and hands them to the friends window. Without a Facebook token,
     * or when the request fails, nothing is delivered and the window keeps its spinner.
     */
    public void fetchFacebookFriends() {
        final String token = game.getFacebookInterface().getAccessToken();
        if (token == null) return;
        send("method=get_friends&token=" + urlencode(token), new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                final String body = httpResponse.getResultAsString();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Array<FacebookFriendsWindow.FriendDefinition> friends = new Array<FacebookFriendsWindow.FriendDefinition>();
                        try {
                            for (JsonValue friend = new JsonReader().parse(body).child; friend != null && friends.size < 20; friend = friend.next) {
                                friends.add(new FacebookFriendsWindow.FriendDefinition(friend.getString("id"), friend.getString("name"), friend.getLong("level"), friend.getString("pic")));
                            }
                        } catch (Exception e) {
                            Gdx.app.error("WebApi", "get_friends answer not understood", e);
                            return;
                        }
                        game.getGameStage().getWindows().getFacebookFriendsWindow().gotFriendsListCallback(friends);
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("WebApi", "get_friends failed", t);
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /**
     * Uploads the knight's level, signed with the time and the static key. Does nothing while the
     * player is not logged in to Facebook.
     */
    public void saveFacebookKnightLevel() {
        final String token = game.getFacebookInterface().getAccessToken();
        if (!game.getFacebookInterface().isLoggedIn() || token == null) return;
        final long level = game.getGameStage().getSaveState().knightLevel + 1L;
        final long key1 = TimeUtils.millis();
        final String key2 = HashUtil.hash(String.valueOf(level) + key1 + Game.STATIC_KEY);
        send("method=post_score&token=" + urlencode(token) +
                "&id=" + urlencode(game.getFacebookInterface().getFacebookId()) +
                "&name=" + urlencode(game.getFacebookInterface().getFacebookName()) +
                "&level=" + level + "&key1=" + key1 + "&key2=" + key2, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Gdx.app.log("WebApi", "post_score " + httpResponse.getStatus().getStatusCode());
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("WebApi", "post_score failed", t);
            }

            @Override
            public void cancelled() {
            }
        });
    }

    private void send(final String content, final Net.HttpResponseListener listener) {
        long taskId = game.getThreadProvider().prepare(new Runnable() {
            @Override
            public void run() {
                Net.HttpRequest request = new HttpRequestBuilder().newRequest()
                        .method(Net.HttpMethods.POST)
                        .url(getServerUrl())
                        .timeout(6000)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .content(content)
                        .build();
                Gdx.net.sendHttpRequest(request, listener);
            }
        });
        game.getThreadProvider().start(taskId);
    }

    /**
     * Handed to PlatformSpecificInterface.getTextureFromUrl, which sets pixmap to the downloaded
     * image (or leaves it null) and runs this on the render thread. run() turns the pixmap into
     * texture; texture stays null when the image could not be loaded.
     */
    public static class GetImageFromUrlCallback implements Runnable {
        public Pixmap pixmap;
        public TextureRegion texture;

        /**
         * Downloads the image with a GET and decodes it into pixmap, then runs this on the render
         * thread. On any failure pixmap stays null.
         */
        public void download(final String url) {
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).timeout(10000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int status = httpResponse.getStatus().getStatusCode();
                    try {
                        if (status < 200 || status >= 300) throw new IllegalStateException("HTTP " + status);
                        byte[] bytes = httpResponse.getResult();
                        pixmap = new Pixmap(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        Gdx.app.error("WebApi", "image " + url + " not loaded", e);
                    }
                    Gdx.app.postRunnable(GetImageFromUrlCallback.this);
                }

                @Override
                public void failed(Throwable t) {
                    Gdx.app.error("WebApi", "image " + url + " not loaded", t);
                    Gdx.app.postRunnable(GetImageFromUrlCallback.this);
                }

                @Override
                public void cancelled() {
                    Gdx.app.postRunnable(GetImageFromUrlCallback.this);
                }
            });
        }

        @Override
        public void run() {
            if (pixmap != null) {
                texture = new TextureRegion(new Texture(pixmap));
                pixmap.dispose();
            }
        }
    }
}
