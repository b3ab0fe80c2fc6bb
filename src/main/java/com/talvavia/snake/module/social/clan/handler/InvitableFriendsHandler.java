/*
 * Reads the can_invite_friends array from inside data and turns it into a set of strings. A null
 * or empty array yields an empty set rather than null. Errors pass both the message and the error
 * object through.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.HashSet;
import java.util.Set;

public class InvitableFriendsHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(Set<String> friends);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public InvitableFriendsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // With no listener, the response is not parsed at all.
        if (listener != null) {
            // getAsJsonArray returns null when the member is absent, which the next check handles;
            // an absent data object still throws here.
            JsonArray usids = data.getAsJsonObject("data").getAsJsonArray("can_invite_friends");
            if(usids == null || usids.size() == 0) {
                listener.onSuccess(new HashSet<String>());
                return;
            }

            int size = usids.size();
            // Sized to the array. Duplicate entries collapse, so ["u1","u1","u2"] gives a set of
            // two, and the order of the array is not kept.
            Set<String> set = new HashSet<String>(size);
            for(int i=0; i<size; i++) {
                // Each element must be a primitive convertible to a string, otherwise getAsString
                // throws.
                set.add(usids.get(i).getAsString());
            }

            listener.onSuccess(set);
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg, error);
        }
    }

}
