/*
 * Adapts gift-send replies to a GiftCallback. ResultData extends TCPError, so one type can carry
 * either success values (bag count, charm, remain, care and a JSON piece_list) or an error code
 * with a description. convert wraps a GiftCallback as a PidCallbackManager callback that unpacks
 * the ResultData and parses piece_list into RewardInfo entries.
 */
package com.talvavia.snake.online.net.tcp.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GiftApi {
    public static class ResultData extends TCPError {
        public static final int ERROR_NORMAL = 0;
        public static final int ERROR_BAG_COUNT = 1;

        public int bag_count;
        public long charm;
        public long remain;
        public int care;
        public String piece_list;

        public ResultData(int _bag_count, long _charm, long _remain, int _care, String _piece_list) {
            this.bag_count = _bag_count;
            this.charm = _charm;
            this.remain = _remain;
            this.care = _care;
            this.piece_list = _piece_list;
        }

        /**
         * Error form: it sets only bag_count and the inherited desc and error. convert sends
         * ERROR_BAG_COUNT to onBagCountError and any other value to onFail.
         */
        public ResultData(int _bag_count, String _desc, int _error) {
            this.bag_count = _bag_count;
            this.desc = _desc;
            this.error = _error;
        }

        /**
         * Reads the piece_list array out of a JSON object with Gson. Any exception, for example
         * from a null string or a string that is not a JSON object, yields an empty list instead
         * of propagating.
         */
        public static ArrayList<RewardInfo> parsePuzzleReward(String piece_info) {
            //解析这种数据: {"piece_list":[...]}，出错时返回空列表
            ArrayList<RewardInfo> puzzleList;
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(piece_info);
                JsonArray jsonAry = jsonObject.getAsJsonArray("piece_list");
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<RewardInfo>>() {
                }.getType();
                puzzleList = gson.fromJson(jsonAry, listType);
            } catch (Exception e) {
                puzzleList = new ArrayList<>();
            }
            return puzzleList;
        }
    }

    public interface GiftCallback {
        void onSuccess(int bag_count, long add_charm, long all_charm, int care, ArrayList<RewardInfo> puzzleRewardInfo);

        void onFail(String desc, int bag_count);

        void onBagCountError(String desc, int bag_count);
    }

    public static PidCallbackManager.Callback convert(final GiftCallback giftCallback) {
        return new PidCallbackManager.Callback<ResultData>() {
            @Override
            public void onSuccess(ResultData data) {
                if (giftCallback != null) {
                    // charm is passed as add_charm and remain as all_charm, and piece_list is
                    // parsed here on delivery.
                    giftCallback.onSuccess(data.bag_count, data.charm, data.remain, data.care, ResultData.parsePuzzleReward(data.piece_list));
                }
            }

            @Override
            public void onFail(TCPError e) {
                // A failure that is not a ResultData, including null, is dropped and never reaches
                // giftCallback.
                if (giftCallback != null && e instanceof ResultData) {
                    ResultData data = (ResultData) e;
                    if (data.error == ResultData.ERROR_BAG_COUNT) {
                        giftCallback.onBagCountError(data.desc, data.bag_count);
                    } else {
                        giftCallback.onFail(data.desc, data.bag_count);
                    }
                }
            }
        };
    }
}
