/*
 * Converts the "broadcast_list" array under the response's "data" object into ChatMsg entries and
 * hands them, with two paging markers, to a BroadcastListCallback. Each entry is filled field by
 * field from its JSON object. Its rank name and image come from QualifyingLevelManager, using the
 * sender uid, the star count and the ultimate flag. The id of the first entry and the time of the
 * last entry are returned alongside the list.
 */
package com.talvavia.snake.module.net.handler.broadcast;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播列表获取接口
 */

public class BroadcastListHandler extends BaseHandler {
    private BroadcastListCallback listener;

    public interface BroadcastListCallback {

        /**
         * lastGlobalId is the id of the first list entry and lastTime is the time of the last
         * entry; both stay 0 when the array is empty.
         */
        void onLoaded(List<ChatMsg> broadcastList, long lastGlobalId, long lastTime);
    }

    private Handler handler = new Handler(Looper.myLooper());


    public BroadcastListHandler(BroadcastListCallback listener) {
        this.listener = listener;
    }


    @Override
    public void handleData(JsonObject data) {
        JsonObject onceData = data.get("data").getAsJsonObject();

        long lastGlobalId = 0;
        long lastTime = 0;

        // Without a "broadcast_list" key the listener is never called, while an empty array still
        // leads to an onLoaded call with an empty list.
        if (onceData.has("broadcast_list")) {
            JsonArray broadcastArray = onceData.get("broadcast_list").getAsJsonArray();
            List<ChatMsg> chatMsgList = new ArrayList<>(broadcastArray.size());

            int i = 0;
            for (JsonElement element : broadcastArray) {
                JsonObject broadcast = element.getAsJsonObject();
                ChatMsg chatMsg = new ChatMsg();
                chatMsg.setSend_uid(broadcast.get("uid").getAsString());
                chatMsg.setContent(broadcast.get("content").getAsString());
                chatMsg.setNickName(broadcast.get("nickname").getAsString());
                chatMsg.setAvatar(broadcast.get("avatar").getAsString());
                chatMsg.setBoxId(broadcast.get("box_id").getAsInt());
                chatMsg.setGender(broadcast.get("gender").getAsInt());
                chatMsg.setMid(broadcast.get("id").getAsLong() + "");
                chatMsg.setCharm(broadcast.get("charm").getAsLong());//魅力值
                chatMsg.setShow(broadcast.get("show").getAsInt());

                // Only the integer 1 counts as ultimate; any other value is passed on as false.
                boolean ultimate = broadcast.get("ultimate").getAsInt() == 1;
                RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(chatMsg.getSend_uid(),
                        broadcast.get("star").getAsInt(), ultimate);
                chatMsg.setRankName(levelInfo.name);
                chatMsg.setRankImageUrl(levelInfo.url);
                chatMsg.setTime(broadcast.get("time").getAsLong());
                if (i == 0) { // 第一条的id
                    lastGlobalId = broadcast.get("id").getAsLong();
                }

                // For a one-entry array both index checks match at i == 0, so lastGlobalId and
                // lastTime come from the same entry.
                if (i == broadcastArray.size() - 1) { // 最后一条消息的时间
                    lastTime = chatMsg.getTime();
                }
                chatMsgList.add(chatMsg);
                i++;
            }

            // 回调列表
            if (listener != null) {
                listener.onLoaded(chatMsgList, lastGlobalId, lastTime);
            }
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
    }

}
