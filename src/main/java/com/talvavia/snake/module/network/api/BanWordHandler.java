/*
 * Turns a ban-word response into a version number and a list of non-empty words and hands both to
 * a BanWordCallback, while failures reported by BaseHandler reach onError with only the message.
 * parseBanWords is static, so it can also be run on a JsonObject and callback outside a handler
 * instance.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class BanWordHandler extends BaseHandler {

    BanWordHandler.BanWordCallback callback;

    public BanWordHandler(BanWordHandler.BanWordCallback callback){
        this.callback = callback;
    }


    public static void parseBanWords(JsonObject jsonObject, BanWordHandler.BanWordCallback callback){

        // Expects a data object holding ban_word_version and words; a missing key makes get return
        // null and the chained call throw, which inside BaseHandler.onSuccess becomes the
        // data-error path.
        JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
        //敏感词版本号
        int version = dataObject.get("ban_word_version").getAsInt();
        //解析敏感词汇
        ArrayList<String> banWords = new ArrayList<>();
        JsonArray jWords = dataObject.get("words").getAsJsonArray();
        int len =  jWords.size();
        for(int i=0;i<len;i++){
            String word = jWords.get(i).getAsString();
            // Empty words are dropped, e.g. ["a","","b"] gives [a, b].
            if(!TextUtils.isEmpty(word)){
                banWords.add(word);
            }
        }

        // stringResult is the whole response text, not just the data object.
        callback.onSuccess(jsonObject.toString(), version, banWords);
        
    }


    @Override
    public void handleData(JsonObject jsonObject) {
        parseBanWords(jsonObject, callback);
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject jsonObject) {
        callback.onError(errorMsg);
    }

    public interface BanWordCallback {
        void onSuccess(String stringResult, int version, ArrayList<String> banWords);

        void onError(String errorMsg);
    }

}
