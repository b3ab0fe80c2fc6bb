/*
 * Extracts the can_invite_friends array from inside data and converts it into a list of strings
 * for the listener. Errors forward only the message. Unlike InvitableFriendsHandler, this keeps
 * duplicates and array order, and it does no null or empty check of its own.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class FriendsInviteHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(ArrayList<String> invitableFriends);

        void onFailure(String errMsg);
    }

    private Listener listener;

    public FriendsInviteHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        final ArrayList<String> invitableFriends = new ArrayList<String>();

        JsonObject jsonObject = data.getAsJsonObject("data");
        // If data or this member is absent, getAsJsonObject and getAsJsonArray return null rather
        // than throwing.
        JsonArray invitableIDs = jsonObject.getAsJsonArray("can_invite_friends");

        // The anonymous TypeToken keeps the String element type through erasure. Gson builds its
        // own list, which is then copied into the prepared one; for example, ["a","b"] gives a
        // two-element list in that order.
        invitableFriends.addAll(
                (new Gson()).<ArrayList<String>>fromJson(
                        invitableIDs, new TypeToken<ArrayList<String>>() {
                        }.getType()
                ));

        // Parsing happens before this check, so it runs even without a listener.
        if (listener != null) {
            listener.onSuccess(invitableFriends);
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

}
