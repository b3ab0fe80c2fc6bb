/*
 * Holds share text and a URL template whose placeholders are filled at call time: "{market}" with
 * the app's market value, then "{uid}" with the logged-in user id.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.module.login.LoginUserStore;

public class ShareModel {
    @SerializedName("title")
    public String title = "";
    /**
     * Defaults to an empty string, which getLink returns unchanged.
     */
    @SerializedName("url")
    public String url = "";
    @SerializedName("text")
    public String text = "";
    @SerializedName("xiaomi_img")
    public String xiaomi_img = "";

    /**
     * Static form of getLink for any template. String.replace substitutes every occurrence, so
     * "a?m={market}&u={uid}" with market M and uid 42 gives "a?m=M&u=42".
     */
    public static String getShareLink(String url) {
        return replaceUid(replaceMarket(url));
    }

    private static String replaceMarket(String url) {
        return url.replace("{market}",AppInfo.getMarket());
    }

    private static String replaceUid(String url) {
        return url.replace("{uid}", LoginUserStore.getUid());
    }

    public String getLink() {
        return replaceUid(replaceMarket(url));
    }

    /**
     * Replaces "{team_id}" with the given id after the market and uid substitutions.
     */
    public String getTeamShareLink(String game_team_id) {
        return replaceUid(replaceMarket(url)).replace("{team_id}", game_team_id);

    }
}
