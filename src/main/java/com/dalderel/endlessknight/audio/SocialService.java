/*
 * Sends the game's online requests to one form-encoded HTTP endpoint: a friend list for the
 * friends dialog, a pair of helper players for the game screen, and a score submission carrying
 * the knight's level and effective stats. Each public method checks its credentials, registers a
 * Runnable with the app's task manager, stores the returned id in its own field and starts the
 * task. The runnable builds the request and sends it through Gdx.net. Friend and helper responses
 * are handed to the render thread with Gdx.app.postRunnable before they touch UI or game-screen
 * state. Success and failure callbacks remove the task by its stored id, while cancelled() does
 * nothing. TextureLoadTask separately turns a Pixmap into a TextureRegion.
 */
package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.dialog.OnlinePlayersDialog;
import com.dalderel.endlessknight.ui.Visitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SocialService {

    private final GameContext app;
    /**
     * Each field holds the id of the most recently added task of its kind; the callbacks read the
     * field when they run rather than capturing the id, and removeTask is called with that value.
     */
    private long friendsTaskId, scoreTaskId, raidTaskId;
    /**
     * Shared by the friends and helper parsers, both of which parse on the render thread through
     * postRunnable.
     */
    private final JsonReader json;

    public SocialService(GameContext app) {
        this.app = app;
        this.json = new JsonReader();
        new Json();
    }

    /**
     * Returns an empty string for null and for the literal text "null", so missing optional values
     * are sent empty. Otherwise it form-encodes as UTF-8, e.g. "A B&C" becomes "A+B%26C".
     */
    public static String urlEncode(String param) {
        try {
            if (param == null || param.equals("null")) return "";
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Does nothing without a login token. The token is appended to the content as is, without
     * urlEncode.
     */
    public void fetchFriends() {
        if (app.getLoginService().getToken() != null) {
            friendsTaskId = app.getTaskManager().addTask(new Runnable() {
                @Override
                public void run() {
                    final HttpRequestBuilder httpRequest = new HttpRequestBuilder();
                    httpRequest.newRequest();
                    httpRequest.method("GET");
                    httpRequest.timeout(6000);
                    httpRequest.url("https://game.example/api.php");
                    httpRequest.header("Content-Type", "application/x-www-form-urlencoded");
                    httpRequest.content("method=get_friends&token=" + app.getLoginService().getToken());
                    final Net.HttpRequest request = httpRequest.build();
                    Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                        @Override
                        public void handleHttpResponse(Net.HttpResponse httpResult) {
                            // The body is read on the network callback thread, and the dialog
                            // update is posted to the render thread, where scene UI is changed.
                            final String body = httpResult.getResultAsString();
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Any failure from here on, in parsing or in reading an
                                        // entry, lands in the catch. There the task is removed and
                                        // setFriends is never called, so entries collected before
                                        // the failure are dropped.
                                        JsonValue jsonObject = json.parse(body);

                                        Array<OnlinePlayersDialog.PlayerEntry> result = new Array<>();
                                        // If parse yields null, setFriends still runs and receives
                                        // the empty array.
                                        if (jsonObject != null) {
                                            int c = 0;
                                            // Walks the top-level children and keeps at most 20 of
                                            // them: c counts added entries, and the loop breaks
                                            // when c reaches 20.
                                            for (JsonValue jsonValue : jsonObject) {
                                                if (c >= 20) break;
                                                // getString throws when a named field is missing,
                                                // and level arrives as text that Long.valueOf must
                                                // parse, so a missing or non-numeric field aborts
                                                // the whole update.
                                                result.add(new OnlinePlayersDialog.PlayerEntry(
                                                        jsonValue.getString("id"),
                                                        jsonValue.getString("name"),
                                                        Long.valueOf(jsonValue.getString("level")),
                                                        jsonValue.getString("pic")
                                                ));
                                                c++;
                                            }
                                        }
                                        app.getGameScreen().getHud().getFriendsDialog().setFriends(result);
                                        // Runs after setFriends, so the task stays registered
                                        // until the dialog has its data.
                                        app.getTaskManager().removeTask(friendsTaskId);
                                    } catch (Exception e) {
                                        app.getTaskManager().removeTask(friendsTaskId);
                                    }
                                }
                            });
                        }

                        @Override
                        public void failed(final Throwable throwable) {
                            Gdx.app.log("getFriends", "failed()");
                            app.getTaskManager().removeTask(friendsTaskId);
                        }

                        // A cancelled request leaves the task registered with the task manager.
                        @Override
                        public void cancelled() {
                        }
                    });
                }
            });
            // The id is assigned before startTask, so the callbacks that read friendsTaskId find
            // this task's id.
            app.getTaskManager().startTask(friendsTaskId);
        }
    }

    /**
     * Requires the app's play-games sign-in and a non-null player id. The c1, c2 and c3 log lines
     * mark how far a request got.
     */
    public void fetchRaidHelp() {
        if (app.getPlayGames().isSignedIn() && app.getPlayGames().getPlayerId() != null) {
            Gdx.app.log("raid", "c1");
            raidTaskId = app.getTaskManager().addTask(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.log("raid", "c2");
                    // key1 is the current time in milliseconds. key2 hashes the decimal key1, then
                    // the player id, then a fixed string, concatenated in that order, so changing
                    // that order or text changes key2.
                    final long key1 = TimeUtils.millis();
                    // Without a game screen, nothing is sent and no callback ever removes the
                    // task.
                    if (app.getGameScreen() != null) {
                        Gdx.app.log("raid", "c3");
                        final String key2 = HashUtil.hash(String.valueOf(key1) + app.getPlayGames().getPlayerId() + "SALT_PLACEHOLDER");
                        final HttpRequestBuilder httpRequest = new HttpRequestBuilder();
                        httpRequest.newRequest();
                        httpRequest.method("POST");
                        httpRequest.timeout(6000);
                        httpRequest.url("https://game.example/api.php");
                        httpRequest.header("Content-Type", "application/x-www-form-urlencoded");
                        // Only playGamesId goes through urlEncode. key1 is a number, and key2 is
                        // appended exactly as HashUtil.hash returned it.
                        httpRequest.content("method=get_help" +
                                (app.getPlayGames().getPlayerId() != null ? ("&playGamesId=" + urlEncode(app.getPlayGames().getPlayerId())) : "") +
                                "&key1=" + key1 +
                                "&key2=" + key2);
                        final Net.HttpRequest request = httpRequest.build();
                        // Logs the full form content, including both keys.
                        Gdx.app.log("raid", request.getContent());
                        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                            @Override
                            public void handleHttpResponse(Net.HttpResponse httpResult) {
                                final String body = httpResult.getResultAsString();
                                Gdx.app.log("raid", "response " + body);
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The screen is checked again on the render thread
                                            // because the response arrives later than the request
                                            // was built.
                                            if (app.getGameScreen() != null) {
                                                Gdx.app.log("raid", "parsing " + body);
                                                JsonValue jsonObject = json.parse(body);
                                                // A null parse result makes this logging call throw,
                                                // which the catch turns into task removal.
                                                Gdx.app.log("raid", jsonObject.toJson(JsonWriter.OutputType.json));
                                                // ok defaults to false when absent. Visitors are
                                                // only set when both slots are empty, so a pair
                                                // already on screen is never replaced.
                                                if (jsonObject.getBoolean("ok", false) && app.getGameScreen().firstVisitor == null && app.getGameScreen().secondVisitor == null) {
                                                    JsonValue player1 = jsonObject.get("player1");
                                                    JsonValue player2 = jsonObject.get("player2");

                                                    // get returns null for a missing player1 or player2,
                                                    // and the following getString then throws into the
                                                    // catch. title, name, level, attack, dexterity and
                                                    // defense are required, while skin is optional and
                                                    // passed as null when absent.
                                                    Visitor visitor1 = new Visitor(app.getGameScreen(),
                                                            player1.getString("title"),
                                                            player1.getString("name"),
                                                            player1.getLong("level"),
                                                            player1.getLong("attack"),
                                                            player1.getLong("dexterity"),
                                                            player1.getLong("defense"),
                                                            player1.has("skin") ? player1.getString("skin") : null
                                                    );
                                                    Visitor visitor2 = new Visitor(app.getGameScreen(),
                                                            player2.getString("title"),
                                                            player2.getString("name"),
                                                            player2.getLong("level"),
                                                            player2.getLong("attack"),
                                                            player2.getLong("dexterity"),
                                                            player2.getLong("defense"),
                                                            player2.has("skin") ? player2.getString("skin") : null
                                                    );

                                                    app.getGameScreen().setVisitors(visitor1, visitor2);
                                                }
                                            }
                                            // Removal happens whether or not visitors were set, as
                                            // long as nothing above threw.
                                            app.getTaskManager().removeTask(raidTaskId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            app.getTaskManager().removeTask(raidTaskId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void failed(final Throwable throwable) {
                                app.getTaskManager().removeTask(raidTaskId);
                            }

                            @Override
                            public void cancelled() {
                            }
                        });
                    }
                }
            });
            app.getTaskManager().startTask(raidTaskId);
        }
    }

    /**
     * Runs with either credential. Each credential is only added to the content when it is
     * non-null, so the request can carry the token, the play-games fields, or both.
     */
    public void postScore() {
        if (app.getLoginService().getToken() != null || app.getPlayGames().getPlayerId() != null) {
            scoreTaskId = app.getTaskManager().addTask(new Runnable() {
                @Override
                public void run() {
                    final long key1 = TimeUtils.millis();
                    // Nothing is sent unless both the game screen and its player data exist. In
                    // that case the task is never removed.
                    if (app.getGameScreen() != null && app.getGameScreen().getPlayerData() != null) {
                        // signatures over the submitted level and stats
                        final String key2 = HashUtil.hash(String.valueOf(app.getGameScreen().getPlayerData().knightLevel + 1L) + String.valueOf(key1) + "SALT_PLACEHOLDER");
                        // key3 concatenates the six effective stats (base plus bonus) in the order
                        // attack, defense, attackSpeed, walkingSpeed, recovery, luck, then key1
                        // and the fixed string. The same sums are sent as separate fields below,
                        // so the two expressions must stay in step.
                        final String key3 = HashUtil.hash(String.valueOf(app.getGameScreen().getKnight().getStats().attack + (app.getGameScreen().getKnight().getAttackBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().defense + (app.getGameScreen().getKnight().getDefenseBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().attackSpeed + (app.getGameScreen().getKnight().getAttackSpeedBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().walkingSpeed + (app.getGameScreen().getKnight().getWalkingSpeedBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().recovery + (app.getGameScreen().getKnight().getRecoveryBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().luck + (app.getGameScreen().getKnight().getLuckBonus())) +
                                String.valueOf(key1) + "SALT_PLACEHOLDER");
                        final HttpRequestBuilder httpRequest = new HttpRequestBuilder();
                        httpRequest.newRequest();
                        httpRequest.method("POST");
                        httpRequest.timeout(6000);
                        httpRequest.url("https://game.example/api.php");
                        httpRequest.header("Content-Type", "application/x-www-form-urlencoded");
                        // dexterity is filled from attackSpeed and speed from walkingSpeed. skin
                        // is the enum constant name of currentSkin. The name and title are
                        // urlEncoded, so a null name or title is sent empty.
                        httpRequest.content("method=post_score" +
                                (app.getLoginService().getToken() != null ? ("&token=" + app.getLoginService().getToken()) : "") +
                                (app.getPlayGames().getPlayerId() != null ? ("&playGamesId=" + urlEncode(app.getPlayGames().getPlayerId()) + "&playGamesName=" + urlEncode(app.getPlayGames().getPlayerName()) + "&playGamesTitle=" + urlEncode(app.getPlayGames().getPlayerTitle())) : "") +
                                "&level=" + (app.getGameScreen().getPlayerData().knightLevel + 1L) +
                                "&key1=" + key1 +
                                "&key2=" + key2 +
                                "&attack=" + (String.valueOf(app.getGameScreen().getKnight().getStats().attack + (app.getGameScreen().getKnight().getAttackBonus()))) +
                                "&defense=" + (String.valueOf(app.getGameScreen().getKnight().getStats().defense + (app.getGameScreen().getKnight().getDefenseBonus()))) +
                                "&dexterity=" + (String.valueOf(app.getGameScreen().getKnight().getStats().attackSpeed + (app.getGameScreen().getKnight().getAttackSpeedBonus()))) +
                                "&speed=" + (String.valueOf(app.getGameScreen().getKnight().getStats().walkingSpeed + (app.getGameScreen().getKnight().getWalkingSpeedBonus()))) +
                                "&recovery=" + (String.valueOf(app.getGameScreen().getKnight().getStats().recovery + (app.getGameScreen().getKnight().getRecoveryBonus()))) +
                                "&luck=" + (String.valueOf(app.getGameScreen().getKnight().getStats().luck + (app.getGameScreen().getKnight().getLuckBonus()))) +
                                "&skin=" + app.getGameScreen().getPlayerData().currentSkin.name() +
                                "&key3=" + key3);
                        final Net.HttpRequest request = httpRequest.build();
                        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                            @Override
                            public void handleHttpResponse(Net.HttpResponse httpResult) {
                                // The response is not read; this callback only releases the task,
                                // and it runs on the network callback thread.
                                app.getTaskManager().removeTask(scoreTaskId);
                            }

                            @Override
                            public void failed(final Throwable throwable) {
                                app.getTaskManager().removeTask(scoreTaskId);
                            }

                            @Override
                            public void cancelled() {
                            }
                        });
                    }
                }
            });
            app.getTaskManager().startTask(scoreTaskId);
        }
    }

    /**
     * A subclass or caller sets pixmap before running. run uploads the pixmap as a Texture, wraps
     * its full width and height in region and then disposes the pixmap, so the pixmap must not be
     * used afterwards. A null pixmap leaves region untouched. Creating a Texture needs the GL
     * context, so run belongs on the render thread, and the texture stays alive for whoever holds
     * region.
     */
    public static abstract class TextureLoadTask implements Runnable {

        public TextureRegion region;
        public Pixmap pixmap;

        @Override
        public void run() {
            if (pixmap != null) {
                region = new TextureRegion(new Texture(pixmap), 0, 0, pixmap.getWidth(), pixmap.getHeight());
                pixmap.dispose();
            }
        }
    }

}
