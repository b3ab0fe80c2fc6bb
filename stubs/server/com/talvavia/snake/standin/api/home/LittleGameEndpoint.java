package com.talvavia.snake.standin.api.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in part (the game's HTTP API server): plugin_api/get_little_game, the little games the server
 * offers (LittleGameManager.fetchConfig), as LittleGameConfig reads them: src_list, each with its game_id,
 * src (the game's zip) and md5 (of the zip, lower-case hex, as LocalStorage.fileMd5 gives it). The games
 * are those of {@link #games}, game 1 (刀剑大作战) until a run or a test changes them (access synchronized
 * on this endpoint). Each game's zip is served under {@link #PATH} of the same server ("&lt;game_id&gt;.zip"),
 * made in memory: one plain placeholder page, index.html, naming the game (the Cocos runtime that would
 * play a game is the stand-in com.talvavia.snake.cocos.CocosAppActivity). Another name answers 404.
 */
public class LittleGameEndpoint implements Endpoint {

    public static final String PATH = "/little_game_res/";

    /** The games offered: game_id and name. */
    public final Map<Integer, String> games = new LinkedHashMap<>(Map.of(1, "刀剑大作战"));

    @Override
    public synchronized Reply handle(ApiRequest request, ApiState state) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> game : games.entrySet()) {
            JsonObject src = new JsonObject();
            src.addProperty("game_id", game.getKey());
            src.addProperty("src", "http://" + request.headers.get("Host") + PATH + game.getKey() + ".zip");
            try {
                src.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip(game.getValue())))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            list.add(src);
        }
        JsonObject data = new JsonObject();
        data.add("src_list", list);
        return Reply.ok(data);
    }

    /** GET {@link #PATH}&lt;game_id&gt;.zip: the zip of a game the endpoint offers, else 404. */
    public static void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        String game = null;
        if (endpoint instanceof LittleGameEndpoint) {
            synchronized (endpoint) {
                for (Map.Entry<Integer, String> offered : ((LittleGameEndpoint) endpoint).games.entrySet()) {
                    game = name.equals(offered.getKey() + ".zip") ? offered.getValue() : game;
                }
            }
        }
        if (game == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] zip = zip(game);
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, zip.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(zip);
        }
    }

    /** The game's zip: index.html, a plain page with its name. The same bytes each time (fixed entry time). */
    private static byte[] zip(String game) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry page = new ZipEntry("index.html");
            page.setTime(315532800000L);
            zip.putNextEntry(page);
            zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>"
                    + "<body style=\"background:#1565C0;color:#FFFFFF\"><h2>" + game + "</h2></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
