package com.talvavia.snake.standin.api.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part (the game's HTTP API server): activity_api/get_banner_list (login_type), the start
 * banners that StartBannerHandler reads into StartBannerModel: the pop-up banners shown one after
 * the other at start (banner_list), the right panel's icons (icon_list) and the home page icons
 * (homepage_icon_list), each in StartBanner's format (banner_Id, title, imgurl, show_limitation,
 * btn_link, btn_text). They are the activities this server runs: none until a run or a test adds
 * one to the lists below (access synchronized on this endpoint).
 */
public class StartBannerEndpoint implements Endpoint {

    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> icons = new ArrayList<>();
    public final List<JsonObject> homepageIcons = new ArrayList<>();

    @Override
    public synchronized Reply handle(ApiRequest request, ApiState state) {
        if (Sessions.user(request, state) == null) {
            return Sessions.expired();
        }
        JsonObject data = new JsonObject();
        data.add("banner_list", array(banners));
        data.add("icon_list", array(icons));
        data.add("homepage_icon_list", array(homepageIcons));
        return Reply.ok(data);
    }

    /** One banner or icon of an activity: its id, title and the link it opens. */
    public static JsonObject banner(int id, String title, String link) {
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_Id", id);
        banner.addProperty("title", title);
        banner.addProperty("imgurl", "");
        banner.addProperty("show_limitation", 0);
        banner.addProperty("btn_link", link);
        banner.addProperty("btn_text", "");
        return banner;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject banner : list) {
            array.add(banner.deepCopy());
        }
        return array;
    }
}
