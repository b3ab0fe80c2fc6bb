/*
 * Reads the top endless-mode and challenge-mode entries from a ranking reply and hands both
 * nicknames and both scores to a TopRankListener in one call. An entry that comes back as JSON
 * null is replaced by an empty nickname and a score of 0, so the listener still gets all four
 * values.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class TopRankCallback extends BaseHandler{
    TopRankListener listener ;

    public TopRankCallback(TopRankListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.get("data").getAsJsonObject() ;
        int endlessScore ;
        String endlessNick ;
        // The key itself must exist. Only a present-but-null value takes the fallback, while a
        // missing key makes get return null and this line throw.
        if(!data.get("endless_top_info").isJsonNull()){
            JsonObject endlessObj = data.get("endless_top_info").getAsJsonObject() ;
            endlessNick = endlessObj.get("nickname").getAsString() ;
            endlessScore = endlessObj.get("score").getAsInt() ;
        }else {
            endlessNick = "" ;
            endlessScore = 0 ;
        }

        int challengeScore ;
        String challengeNick ;
        // Same rule as the endless entry. For example, a null challenge_top_info with an endless
        // entry of score 120 gives onSuccess(nick, 120, "", 0).
        if(!data.get("challenge_top_info").isJsonNull()){
            JsonObject challengeObj = data.get("challenge_top_info").getAsJsonObject();
            challengeNick = challengeObj.get("nickname").getAsString() ;
            challengeScore = challengeObj.get("score").getAsInt() ;
        } else {
            challengeNick = "" ;
            challengeScore = 0 ;
        }

        // listener is used without a null check, so the constructor must receive a non-null one.
        listener.onSuccess(endlessNick,endlessScore,challengeNick,challengeScore);
    }

    @Override
    public void handleError(String message, @Nullable JsonObject json) {
        listener.onFailure(message);
    }

    public interface TopRankListener{
        void onSuccess(String endlessNickname,int endlessScore,String challengeNickname,int challengeScore);

        void onFailure(String errorMsg);
    }
}
