package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.skins.SkinImages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in part (the game's HTTP API server): the wedding's invitation templates and music, the
 * config's wedding_config (app/config/wedding/WeddingConfig: template_list, music_list, template_url,
 * music_url) and their files, served under {@link #PATH} of the same server: "template_&lt;id&gt;.png"
 * (the template's picture in the chooser, a solid square of its colour), "template_&lt;id&gt;.html" (the
 * invitation page the card's WebView loads: the couple, time and words of Tcsdzz.getCardInfo() on the
 * template's colour, its buttons calling the app's bridge, updateWord(text) for an edit) and
 * "music_&lt;id&gt;.wav" (half a second of silence). Another name answers 404. The ids chosen come back in
 * marry_api/update_invitation (template_id, music_id) and the hall's bgm (game server stand-in).
 */
public class WeddingResources {

    public static final String PATH = "/wedding_res/";

    static final String[] TEMPLATES = {"红色喜帖", "粉色花语", "金色典礼"};
    private static final int[] TEMPLATE_COLORS = {0xC62828, 0xAD1457, 0xB8860B};
    static final String[] MUSIC = {"婚礼进行曲", "浪漫小调", "甜蜜时光"};

    /** wedding_config; ids count from 1 (template i+1 is TEMPLATES[i], music i+1 is MUSIC[i]). */
    public static JsonObject config(String host) {
        String base = "http://" + host + PATH;
        JsonObject config = new JsonObject();
        JsonArray templates = new JsonArray();
        for (int i = 0; i < TEMPLATES.length; i++) {
            JsonObject template = new JsonObject();
            template.addProperty("template_id", i + 1);
            template.addProperty("name", TEMPLATES[i]);
            template.addProperty("version", 1);
            template.addProperty("imgurl", base + "template_" + (i + 1) + ".png");
            templates.add(template);
        }
        JsonArray music = new JsonArray();
        for (int i = 0; i < MUSIC.length; i++) {
            JsonObject track = new JsonObject();
            track.addProperty("music_id", i + 1);
            track.addProperty("name", MUSIC[i]);
            music.add(track);
        }
        config.add("template_list", templates);
        config.add("music_list", music);
        config.addProperty("template_url", base + "template_{template_id}.html");
        config.addProperty("music_url", base + "music_{music_id}.wav");
        return config;
    }

    public static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        String[] parts = name.split("[_.]");
        int id = 0;
        if (parts.length == 3 && parts[1].matches("\\d{1,3}")) {
            id = Integer.parseInt(parts[1]);
        }
        byte[] body = null;
        String type = null;
        if (parts.length == 3 && parts[0].equals("template") && id >= 1 && id <= TEMPLATES.length) {
            if (parts[2].equals("png")) {
                SkinImages.send(exchange, SkinImages.png(64, 64, TEMPLATE_COLORS[id - 1]));
                return;
            }
            if (parts[2].equals("html")) {
                body = page(id).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        } else if (parts.length == 3 && parts[0].equals("music") && id >= 1 && id <= MUSIC.length && parts[2].equals("wav")) {
            body = silence();
            type = "audio/wav";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String page(int id) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{background:#" + String.format("%06X", TEMPLATE_COLORS[id - 1]) + ";color:#FFFFFF;text-align:center}"
                + "button{margin:6px;padding:6px 24px;border:0;background:#43A047;color:#FFFFFF}</style></head><body>"
                + "<h2>" + TEMPLATES[id - 1] + "</h2><p id=\"couple\"></p><p id=\"time\"></p><p id=\"word\"></p>"
                + "<button onclick=\"Tcsdzz.enterRoom()\">进入婚礼</button><button onclick=\"Tcsdzz.inviteFriend()\">邀请好友</button>"
                + "<button id=\"edit\" onclick=\"Tcsdzz.editInvitationCard()\">编辑请柬</button><button id=\"music\" onclick=\"music()\"></button>"
                + "<script>var card=JSON.parse(Tcsdzz.getCardInfo());"
                + "function updateWord(w){document.getElementById('word').textContent=w.split('\\\\n').join('\\n');}"
                + "function music(){card.isPlaying=!card.isPlaying;Tcsdzz.playMusic(card.isPlaying);"
                + "document.getElementById('music').textContent=card.isPlaying?'关闭音乐':'播放音乐';}"
                + "document.getElementById('couple').textContent=card.user_info.nickname+' ❤ '+card.cp_user_info.nickname;"
                + "document.getElementById('time').textContent=new Date(card.start_time*1000).toLocaleString();"
                + "document.getElementById('edit').style.display=card.btnShow?'':'none';"
                + "document.getElementById('word').style.whiteSpace='pre-line';updateWord(card.content||'');"
                + "document.getElementById('music').textContent=card.isPlaying?'关闭音乐':'播放音乐';</script></body></html>";
    }

    /** Half a second of silence: 8 kHz, 8-bit unsigned mono PCM (128 is silence). */
    private static byte[] silence() {
        int samples = 4000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLe(wav, 36 + samples, 4);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLe(wav, 16, 4);
        writeLe(wav, 1, 2); // PCM
        writeLe(wav, 1, 2); // mono
        writeLe(wav, 8000, 4); // sample rate
        writeLe(wav, 8000, 4); // bytes per second
        writeLe(wav, 1, 2); // block align
        writeLe(wav, 8, 2); // bits per sample
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLe(wav, samples, 4);
        for (int i = 0; i < samples; i++) {
            wav.write(128);
        }
        return wav.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >>> (8 * i)) & 0xFF);
        }
    }
}
