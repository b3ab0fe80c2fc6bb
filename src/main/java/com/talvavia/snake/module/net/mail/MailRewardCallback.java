/*
 * Handles the response to claiming a mail reward. On success it advances the type 1 public mail
 * read time, reads the remaining coin and invite reward from "data", and passes both to onSuccess.
 * On error it tries to pull "err_code" out of "data" for onFailure.
 */
package com.talvavia.snake.module.net.mail;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.prefs.MailCache;
import com.talvavia.snake.module.network.api.BaseHandler;

public class MailRewardCallback extends BaseHandler {

    private RewardListener listener;
    private long timestamp = -1L;
    private int type;

    public MailRewardCallback(int type, long timestamp, RewardListener listener) {
        this.listener = listener;
        this.timestamp = timestamp;
        this.type = type;
    }

    @Override
    public void handleData(JsonObject data) {
        if (listener != null) {
            // With a null listener, neither this read-time update nor the parsing below runs.
            if (type == 1 && timestamp > MailCache.getPublicMailReadTime()) {
                MailCache.setPublicMailReadTime(timestamp);
            }
            JsonObject dataObj = data.get("data").getAsJsonObject();
            int coin = dataObj.get("remain_coin").getAsInt();
            // "remain_invite_reward" is optional and defaults to 0, while "remain_coin" is
            // required. A missing coin makes get return null, and the read throws before onSuccess
            // runs.
            int inviteReward = 0;
            if (dataObj.has("remain_invite_reward")) {
                inviteReward = dataObj.get("remain_invite_reward").getAsInt();
            }
            listener.onSuccess(coin, inviteReward);
        }
    }

    @Override
    public void handleError(String msg, @Nullable JsonObject data) {
        int errCode = 0;
        // Any failure to reach data.data.err_code, including a null data, is caught and leaves
        // errCode at 0. onFailure then still runs.
        try {
            JsonObject dataJson = data.get("data").getAsJsonObject();
            errCode = dataJson.get("err_code").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onFailure(msg, errCode);
        }
    }

    public interface RewardListener {
        void onSuccess(int remainCoin, int remainInviteReward);
        void onFailure(String msg, int errCode);
    }
}
