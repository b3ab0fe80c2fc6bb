package com.talvavia.snake.standin.api.skins;

import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.ApiState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in part (the game's HTTP API server): the images of the catalogue's goods, served under
 * {@link #PATH} of the same loopback server ("&lt;type&gt;_&lt;id&gt;_&lt;part&gt;.png", as
 * {@link SkinCatalogue} names them). Each is a small solid PNG made here in the good's colour, a
 * shade per part, so a skin's head, body, tail, food and wreck tell apart. The app downloads them
 * (SkinCacheUtil) before a skin counts as loaded, and shows icons through the image loader.
 * A currency of the catalogue has its icon ("currency_&lt;type&gt;.png"), a square of its colour,
 * and so has a clan grade its badge ("grade_&lt;reward_id&gt;.png", ClanEndpoints.GRADES), a charm
 * level its icon ("charm_&lt;num&gt;.png", CharmRankEndpoint.LEVELS, a bar num squares wide), and a
 * charge pack its pictures ("pack_&lt;pack&gt;_&lt;picture&gt;.png", ChargePackEndpoints.PICTURES).
 * A name of no good or currency of the catalogue answers 404.
 * A show level's pictures ("show_&lt;level&gt;_thumb.png", "show_&lt;level&gt;_icon.png", ShowLevels)
 * are squares of its colour, the icon the larger. The clan's role permissions ("clan_permission.png") are a
 * plain slate-blue picture, the activities' share task's picture ("event_share.png") a plain blue one.
 */
public class SkinImages {

    public static final String PATH = "/skin_res/";

    /** The icons' colours of the catalogue's currencies (SkinCatalogue.CURRENCIES, in order). */
    private static final int[] CURRENCY_COLORS = {0xE0B030, 0xE03030, 0xF08030, 0xD0A010, 0xB0B0B8};

    public static void serve(HttpExchange exchange, ApiState state) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        send(exchange, image(SkinCatalogue.of(state), name));
    }

    /** Answers a PNG, or 404 when there is none. */
    public static void send(HttpExchange exchange, byte[] png) throws IOException {
        if (png == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** The PNG of an image name, or null when it names no good or currency of the catalogue. */
    static byte[] image(SkinCatalogue catalogue, String name) throws IOException {
        if (!name.endsWith(".png")) {
            return null;
        }
        if (name.equals("clan_permission.png")) {
            return png(240, 120, 0x5C7A99); // the clan's role permissions (clan_config.permission_imgurl)
        }
        if (name.equals("event_share.png")) {
            return png(320, 180, 0x3A8FD0); // the activities' share task's picture (EventEndpoints.taskLink)
        }
        String[] parts = name.substring(0, name.length() - 4).split("_");
        if (parts.length == 2 && parts[0].equals("grade")) {
            Integer color = com.talvavia.snake.standin.api.social.ClanEndpoints.badgeColor(parts[1]);
            return color == null ? null : png(32, 32, color);
        }
        if (parts.length == 2 && parts[0].equals("charm")) {
            // num marks wide: CharmIconView stretches its width to num times its height
            Integer color = com.talvavia.snake.standin.api.social.CharmRankEndpoint.levelColor(parts[1]);
            return color == null ? null : png(32 * Integer.parseInt(parts[1]), 32, color);
        }
        if (parts.length == 2 && parts[0].equals("currency")) {
            for (int i = 0; i < SkinCatalogue.CURRENCIES.length; i++) {
                if (String.valueOf(SkinCatalogue.CURRENCIES[i]).equals(parts[1])) {
                    return png(32, 32, CURRENCY_COLORS[i]);
                }
            }
            return null;
        }
        if (parts.length == 3 && parts[0].equals("pack")) {
            Integer color = com.talvavia.snake.standin.api.store.ChargePackEndpoints.pictureColor(parts[1], parts[2]);
            return color == null ? null : png(120, 60, color);
        }
        if (parts.length == 3 && parts[0].equals("show")) {
            Integer color = ShowLevels.color(parts[1]);
            return color == null ? null : parts[2].equals("icon") ? png(48, 48, color) : png(24, 24, color);
        }
        if (parts.length != 3) {
            return null;
        }
        SkinCatalogue.Good good;
        try {
            good = catalogue.good(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
        if (good == null) {
            return null;
        }
        String part = parts[2];
        int color = good.color;
        if (part.equals("head") || part.startsWith("ks")) {
            color = shade(color, 0.7);
        } else if (part.equals("tail") || part.equals("wreck") || part.equals("gray")) {
            color = shade(color, 0.5);
        } else if (part.equals("food") || part.equals("body1") || part.startsWith("hc")) {
            color = shade(color, 1.3);
        }
        return png(32, 32, color);
    }

    private static int shade(int rgb, double factor) {
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        return (r << 16) | (g << 8) | b;
    }

    /** A solid RGB PNG of the given size. */
    public static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xFF);
                raw.write((rgb >> 8) & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(8); // bit depth
        header.write(2); // colour type: RGB
        header.write(0); // compression
        header.write(0); // filter
        header.write(0); // interlace

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write(value & 0xFF);
    }
}
