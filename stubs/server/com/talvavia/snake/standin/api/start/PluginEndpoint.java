package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.upload.Storage;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in part (the game's HTTP API server): plugin_api/get_plugin, asked at each start
 * (PluginManager.fetchPluginConfig): the share plugin the server offers, as PluginHandler reads it
 * (data.plugin_url, md5 in upper-case hex). The plugin is the file the stand-in's storage
 * holds under {@link #KEY}; while it holds none, the answer is 404 "暂无插件" and the app keeps the
 * plugin it has.
 */
public class PluginEndpoint implements Endpoint {

    public static final String KEY = "plugin/wpshare.jar";

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        byte[] plugin = Storage.of(state).file(KEY);
        if (plugin == null) {
            return Reply.error(404, "暂无插件");
        }
        String md5;
        try {
            md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(plugin)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("plugin_url", "http://" + request.headers.get("Host") + Storage.PATH + KEY);
        data.addProperty("md5", md5);
        return Reply.ok(data);
    }
}
