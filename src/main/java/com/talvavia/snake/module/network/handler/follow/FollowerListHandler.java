/*
 * Reads the follower count, the new-follower count, the last-page flag and the follower list from
 * a response's "data" object and passes them to the callback. The static parseFollowerList does
 * the parsing, so code holding a data object can use it without a handler.
 */
package com.talvavia.snake.module.network.handler.follow;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.screen.Log;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class FollowerListHandler extends BaseHandler {

    /**
     * isLastPage is an int exactly as the server sent it, not a boolean.
     */
    public interface FollowerListCallback {
        void onSuccess(ArrayList<UserInfo> followerList, int followerNum, int newFollowerNum, int isLastPage);
        void onFailure(String errorMessage);
    }

    private FollowerListCallback callback;

    /**
     * With a null dataObj the callback gets neither success nor failure; otherwise all four keys
     * are read, and a missing one makes get return null, so getAsInt throws.
     */
    public static void parseFollowerList(JsonObject dataObj, FollowerListCallback callback) {
        if (dataObj != null) {
            int followNum = dataObj.get("follower_num").getAsInt();
            int newFollowNum = dataObj.get("new_follower_num").getAsInt();
            int isLastPage = dataObj.get("is_last_page").getAsInt();
            JsonArray followList = dataObj.get("follower_list").getAsJsonArray();
            Gson gson = new Gson();
            // Sized from the JSON array, so adding each UserInfo does not regrow it.
            ArrayList<UserInfo> followerList = new ArrayList<>(followList.size());
            for (JsonElement e : followList) {
                // Each array element is mapped on its own, keeping server order.
                followerList.add(gson.fromJson(e,UserInfo.class));
            }
            callback.onSuccess(followerList,followNum,newFollowNum,isLastPage);
        }
    }

    public FollowerListHandler(@NonNull FollowerListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject dataObj = response.getAsJsonObject("data");
        // The data object is logged before parsing.
        Log.log(dataObj.toString());
        parseFollowerList(dataObj,callback);
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // The error payload is dropped.
        callback.onFailure(message);
    }

}
