package com.dalderel.endlessknight.server;

import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.audio.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's own server, which util.WebApi talks to. It is not the real server: an
 * HTTP server on loopback that keeps the knight levels posted to it (method=post_score, signed
 * as WebApi signs them) and answers method=get_friends with every other player it holds, each
 * with a picture address that it serves itself (one plain square per player).
 * Start: GameServer [port] [id:name:level ...]; the given players are held from the start.
 */
public class GameServer {

    private static class Player {
        String id, name, token, pic;
        long level;
    }

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api.php", this::api);
        server.createContext("/pic/", this::picture);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        GameServer gameServer = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":", 4);
            gameServer.addPlayer(parts[0], parts[1], Long.parseLong(parts[2]), parts.length > 3 ? parts[3] : null);
        }
        System.out.println("Game server stand-in at " + gameServer.getApiUrl());
    }

    /**
     * The address to give the game in the system property endlessknight.server.
     */
    public String getApiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    /**
     * Holds a player, as if they had posted their level. Without a picture address the server
     * serves one itself.
     */
    public synchronized void addPlayer(String id, String name, long level, String pic) {
        Player player = players.computeIfAbsent(id, k -> new Player());
        player.id = id;
        player.name = name;
        player.level = level;
        player.pic = pic != null ? pic : "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/" + id + ".png";
    }

    public synchronized Long getLevel(String id) {
        Player player = players.get(id);
        return player == null ? null : player.level;
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String method = form.getOrDefault("method", "");
        if (method.equals("post_score")) {
            String level = form.getOrDefault("level", "");
            String key1 = form.getOrDefault("key1", "");
            boolean signed = HashUtil.hash(level + key1 + Game.STATIC_KEY).equals(form.get("key2"));
            if (!signed || form.get("id") == null || form.get("token") == null) {
                answer(exchange, 403, "{\"ok\":false}", "application/json");
                return;
            }
            synchronized (this) {
                addPlayer(form.get("id"), form.getOrDefault("name", ""), Long.parseLong(level), null);
                players.get(form.get("id")).token = form.get("token");
            }
            answer(exchange, 200, "{\"ok\":true}", "application/json");
        } else if (method.equals("get_friends")) {
            StringBuilder json = new StringBuilder("[");
            synchronized (this) {
                for (Player player : players.values()) {
                    if (form.getOrDefault("token", "").equals(player.token)) continue;
                    if (json.length() > 1) json.append(',');
                    json.append("{\"id\":").append(quote(player.id)).append(",\"name\":").append(quote(player.name))
                            .append(",\"level\":").append(player.level).append(",\"pic\":").append(quote(player.pic)).append('}');
                }
            }
            answer(exchange, 200, json.append(']').toString(), "application/json");
        } else {
            answer(exchange, 400, "{\"ok\":false}", "application/json");
        }
    }

    /**
     * One square in a colour taken from the player's id, for players the server holds.
     */
    private void picture(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/pic/".length());
        String id = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        synchronized (this) {
            if (!players.containsKey(id)) {
                answer(exchange, 404, "", "text/plain");
                return;
            }
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (id.hashCode() * 0x9E3779B1 & 0xBFBFBF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, colour);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
