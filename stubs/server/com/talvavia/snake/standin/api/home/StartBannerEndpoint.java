package com.talvavia.snake.standin.api.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinImages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part (the game's HTTP API server): activity_api/get_banner_list (login_type), the start
 * banners that StartBannerHandler reads into StartBannerModel: the pop-up banners shown one after
 * the other at start (banner_list), the right panel's icons (icon_list) and the home page icons
 * (homepage_icon_list), each in StartBanner's format (banner_Id, title, imgurl, show_limitation,
 * btn_link, btn_text). They are the activities this server runs: none until a run or a test adds
 * one to the lists below (access synchronized on this endpoint). Each one's picture (imgurl) is a
 * small solid square served under {@link #PATH} of the same server ("&lt;banner_Id&gt;.png").
 */
public class StartBannerEndpoint implements Endpoint {

    public static final String PATH = "/banner_res/";

    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> icons = new ArrayList<>();
    public final List<JsonObject> homepageIcons = new ArrayList<>();

    @Override
    public synchronized Reply handle(ApiRequest request, ApiState state) {
        if (Sessions.user(request, state) == null) {
            return Sessions.expired();
        }
        String host = "http://" + request.headers.get("Host");
        JsonObject data = new JsonObject();
        data.add("banner_list", array(banners, host));
        data.add("icon_list", array(icons, host));
        data.add("homepage_icon_list", array(homepageIcons, host));
        return Reply.ok(data);
    }

    /** GET {@link #PATH}&lt;banner_Id&gt;.png: the picture of a banner or icon the endpoint holds, else 404. */
    public static void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        boolean held = false;
        if (endpoint instanceof StartBannerEndpoint) {
            synchronized (endpoint) {
                StartBannerEndpoint banners = (StartBannerEndpoint) endpoint;
                for (List<JsonObject> list : List.of(banners.banners, banners.icons, banners.homepageIcons)) {
                    for (JsonObject banner : list) {
                        held |= name.equals(banner.get("banner_Id").getAsString() + ".png");
                    }
                }
            }
        }
        SkinImages.send(exchange, held ? SkinImages.png(32, 32, name.hashCode() & 0xFFFFFF) : null);
    }

    /** One banner or icon of an activity: its id, title, the link it opens and its picture. */
    public static JsonObject banner(int id, String title, String link) {
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_Id", id);
        banner.addProperty("title", title);
        banner.addProperty("imgurl", PATH + id + ".png");
        banner.addProperty("show_limitation", 0);
        banner.addProperty("btn_link", link);
        banner.addProperty("btn_text", "");
        return banner;
    }

    private static JsonArray array(List<JsonObject> list, String host) {
        JsonArray array = new JsonArray();
        for (JsonObject banner : list) {
            JsonObject copy = banner.deepCopy();
            if (copy.get("imgurl").getAsString().startsWith(PATH)) {
                copy.addProperty("imgurl", host + copy.get("imgurl").getAsString());
            }
            array.add(copy);
        }
        return array;
    }
}
