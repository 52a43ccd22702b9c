package com.dalderel.endlessknight.audio;

import c.a.a.i;

import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.utils.o;
import com.badlogic.gdx.utils.p;
import com.badlogic.gdx.utils.p0;
import com.badlogic.gdx.utils.q;
import com.badlogic.gdx.utils.r;
import com.dalderel.endlessknight.GameContext;
import com.dalderel.endlessknight.dialog.OnlinePlayersDialog;
import com.dalderel.endlessknight.ui.Visitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SocialService {

    private final GameContext app;
    private long friendsTaskId, scoreTaskId, raidTaskId;
    private final p json;

    public SocialService(GameContext app) {
        this.app = app;
        this.json = new p();
        new o();
    }

    public static String urlEncode(String param) {
        try {
            if (param == null || param.equals("null")) return "";
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    public void fetchFriends() {
        if (app.getLoginService().getToken() != null) {
            friendsTaskId = app.getTaskManager().addTask(new Runnable() {
                @Override
                public void run() {
                    final c.a.a.v.a_2 httpRequest = new c.a.a.v.a_2();
                    httpRequest.e();
                    httpRequest.d("GET");
                    httpRequest.f(6000);
                    httpRequest.g("https://game.example/api.php");
                    httpRequest.c("Content-Type", "application/x-www-form-urlencoded");
                    httpRequest.b("method=get_friends&token=" + app.getLoginService().getToken());
                    final c.a.a.o.a_2 response = httpRequest.a();
                    i.f.a(response, new c.a.a.o.c_2() {
                        @Override
                        public void a(c.a.a.o.b_2 httpResult) {
                            final String body = httpResult.a();
                            i.a.z(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        q jsonObject = json.r(body);

                                        com.badlogic.gdx.utils.a_2<OnlinePlayersDialog.PlayerEntry> result = new com.badlogic.gdx.utils.a_2<>();
                                        if (jsonObject != null) {
                                            int c = 0;
                                            for (q jsonValue : jsonObject) {
                                                if (c >= 20) break;
                                                q jsonMap = jsonValue;
                                                result.c(new OnlinePlayersDialog.PlayerEntry(
                                                        jsonMap.x("id"),
                                                        jsonMap.x("name"),
                                                        Long.valueOf(jsonMap.x("level")),
                                                        jsonMap.x("pic")
                                                ));
                                                c++;
                                            }
                                        }
                                        app.getGameScreen().getHud().getFriendsDialog().setFriends(result);
                                        app.getTaskManager().removeTask(friendsTaskId);
                                    } catch (Exception e) {
                                        app.getTaskManager().removeTask(friendsTaskId);
                                    }
                                }
                            });
                        }

                        @Override
                        public void b(final Throwable throwable) {
                            i.a.t("getFriends", "failed()");
                            app.getTaskManager().removeTask(friendsTaskId);
                        }
                    });
                }
            });
            app.getTaskManager().startTask(friendsTaskId);
        }
    }

    public void fetchRaidHelp() {
        if (app.getPlayGames().isSignedIn() && app.getPlayGames().getPlayerId() != null) {
            i.a.t("raid", "c1");
            raidTaskId = app.getTaskManager().addTask(new Runnable() {
                @Override
                public void run() {
                    i.a.t("raid", "c2");
                    final long key1 = p0.a();
                    if (app.getGameScreen() != null) {
                        i.a.t("raid", "c3");
                        final String key2 = HashUtil.hash(String.valueOf(key1) + app.getPlayGames().getPlayerId() + "SALT_PLACEHOLDER");
                        final c.a.a.v.a_2 httpRequest = new c.a.a.v.a_2();
                        httpRequest.e();
                        httpRequest.d("POST");
                        httpRequest.f(6000);
                        httpRequest.g("https://game.example/api.php");
                        httpRequest.c("Content-Type", "application/x-www-form-urlencoded");
                        httpRequest.b("method=get_help" +
                                (app.getPlayGames().getPlayerId() != null ? ("&playGamesId=" + urlEncode(app.getPlayGames().getPlayerId())) : "") +
                                "&key1=" + key1 +
                                "&key2=" + key2);
                        final c.a.a.o.a_2 response = httpRequest.a();
                        i.a.t("raid", response.a());
                        i.f.a(response, new c.a.a.o.c_2() {
                            @Override
                            public void a(c.a.a.o.b_2 httpResult) {
                                final String body = httpResult.a();
                                i.a.t("raid", "response " + body);
                                i.a.z(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (app.getGameScreen() != null) {
                                                i.a.t("raid", "parsing " + body);
                                                q jsonObject = json.r(body);
                                                i.a.t("raid", jsonObject.i0(r.c_2.json));
                                                if (jsonObject.r("ok", false) && app.getGameScreen().firstVisitor == null && app.getGameScreen().secondVisitor == null) {
                                                    q player1 = jsonObject.q("player1");
                                                    q player2 = jsonObject.q("player2");

                                                    Visitor visitor1 = new Visitor(app.getGameScreen(),
                                                            player1.x("title"),
                                                            player1.x("name"),
                                                            player1.v("level"),
                                                            player1.v("attack"),
                                                            player1.v("dexterity"),
                                                            player1.v("defense"),
                                                            player1.A("skin") ? player1.x("skin") : null
                                                    );
                                                    Visitor visitor2 = new Visitor(app.getGameScreen(),
                                                            player2.x("title"),
                                                            player2.x("name"),
                                                            player2.v("level"),
                                                            player2.v("attack"),
                                                            player2.v("dexterity"),
                                                            player2.v("defense"),
                                                            player2.A("skin") ? player2.x("skin") : null
                                                    );

                                                    app.getGameScreen().setVisitors(visitor1, visitor2);
                                                }
                                            }
                                            app.getTaskManager().removeTask(raidTaskId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            app.getTaskManager().removeTask(raidTaskId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void b(final Throwable throwable) {
                                app.getTaskManager().removeTask(raidTaskId);
                            }
                        });
                    }
                }
            });
            app.getTaskManager().startTask(raidTaskId);
        }
    }

    public void postScore() {
        if (app.getLoginService().getToken() != null || app.getPlayGames().getPlayerId() != null) {
            scoreTaskId = app.getTaskManager().addTask(new Runnable() {
                @Override
                public void run() {
                    final long key1 = p0.a();
                    if (app.getGameScreen() != null && app.getGameScreen().getPlayerData() != null) {
                        // signatures over the submitted level and stats
                        final String key2 = HashUtil.hash(String.valueOf(app.getGameScreen().getPlayerData().knightLevel + 1L) + String.valueOf(key1) + "SALT_PLACEHOLDER");
                        final String key3 = HashUtil.hash(String.valueOf(app.getGameScreen().getKnight().getStats().attack + (app.getGameScreen().getKnight().getAttackBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().defense + (app.getGameScreen().getKnight().getDefenseBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().attackSpeed + (app.getGameScreen().getKnight().getAttackSpeedBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().walkingSpeed + (app.getGameScreen().getKnight().getWalkingSpeedBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().recovery + (app.getGameScreen().getKnight().getRecoveryBonus())) +
                                String.valueOf(app.getGameScreen().getKnight().getStats().luck + (app.getGameScreen().getKnight().getLuckBonus())) +
                                String.valueOf(key1) + "SALT_PLACEHOLDER");
                        final c.a.a.v.a_2 httpRequest = new c.a.a.v.a_2();
                        httpRequest.e();
                        httpRequest.d("POST");
                        httpRequest.f(6000);
                        httpRequest.g("https://game.example/api.php");
                        httpRequest.c("Content-Type", "application/x-www-form-urlencoded");
                        httpRequest.b("method=post_score" +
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
                        final c.a.a.o.a_2 response = httpRequest.a();
                        i.f.a(response, new c.a.a.o.c_2() {
                            @Override
                            public void a(c.a.a.o.b_2 httpResult) {
                                app.getTaskManager().removeTask(scoreTaskId);
                            }

                            @Override
                            public void b(final Throwable throwable) {
                                app.getTaskManager().removeTask(scoreTaskId);
                            }
                        });
                    }
                }
            });
            app.getTaskManager().startTask(scoreTaskId);
        }
    }

    public static abstract class TextureLoadTask implements Runnable {

        public m region;
        public j pixmap;

        @Override
        public void run() {
            if (pixmap != null) {
                region = new m(new com.badlogic.gdx.graphics.l(pixmap), 0, 0, pixmap.V(), pixmap.O());
                pixmap.dispose();
            }
        }
    }

}
