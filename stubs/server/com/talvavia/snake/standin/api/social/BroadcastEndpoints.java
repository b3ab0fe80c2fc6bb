package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part (the game's HTTP API server): server-wide broadcasts (broadcast_api/send_broadcast,
 * get_broadcast_list) in the format module/net/handler/broadcast/* reads. A broadcast uses one
 * broadcast prop (prop 20002); each player starts with {@link #FREE_PROPS}, then uses those bought in the
 * store (StoreState's bag); without one the answer is 507, on which the app offers to buy one.
 */
public class BroadcastEndpoints {

    public static final int PROP_ID = 20002;
    public static final int FREE_PROPS = 3;
    public static final int PAGE = 20;

    public static class Broadcast {
        public final long id;
        public final String uid;
        public final String nickname;
        public final String avatar;
        public final int gender;
        public final String content;
        public final long time;

        Broadcast(long id, ApiState.User user, String content) {
            this.id = id;
            this.uid = user.uid;
            this.nickname = user.nickname;
            this.avatar = user.avatar;
            this.gender = user.gender;
            this.content = content;
            this.time = System.currentTimeMillis() / 1000L;
        }
    }

    /** The broadcasts of one server, newest last, and each player's props left. */
    public static class Broadcasts {
        public final List<Broadcast> list = new ArrayList<>();
        public final java.util.Map<String, Integer> propsByUid = new java.util.HashMap<>();
        private long nextId = 1;

        public int props(String uid) {
            Integer props = propsByUid.get(uid);
            return props == null ? FREE_PROPS : props;
        }
    }

    static JsonObject json(Broadcast broadcast) {
        JsonObject json = new JsonObject();
        json.addProperty("id", broadcast.id);
        json.addProperty("uid", broadcast.uid);
        json.addProperty("nickname", broadcast.nickname);
        json.addProperty("avatar", broadcast.avatar);
        json.addProperty("box_id", 0);
        json.addProperty("gender", broadcast.gender);
        json.addProperty("content", broadcast.content);
        json.addProperty("charm", 0);
        json.addProperty("show", 0);
        json.addProperty("ultimate", 0);
        json.addProperty("star", 0);
        json.addProperty("time", broadcast.time);
        return json;
    }

    /** broadcast_api/send_broadcast: content. */
    public static class Send implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String content = request.param("content", "").trim();
            if (content.isEmpty()) {
                return Reply.error(400, "广播内容不能为空");
            }
            Broadcasts broadcasts = SocialState.of(state).broadcasts();
            synchronized (broadcasts) {
                int props = broadcasts.props(user.uid);
                StoreState store = StoreState.of(state);
                synchronized (store) {
                    // the free props first, then those bought
                    int bought = store.bag(user.uid).props.getOrDefault(PROP_ID, 0);
                    if (props + bought <= 0) {
                        return Reply.error(507, "喇叭不足");
                    }
                    if (props > 0) {
                        broadcasts.propsByUid.put(user.uid, props - 1);
                    } else {
                        store.bag(user.uid).props.put(PROP_ID, bought - 1);
                    }
                    props += bought;
                }
                Broadcast broadcast = new Broadcast(broadcasts.nextId++, user, content);
                broadcasts.list.add(broadcast);
                JsonObject data = new JsonObject();
                data.addProperty("time", 0);
                data.addProperty("prop_num", props - 1);
                data.addProperty("broadcast_id", broadcast.id);
                data.addProperty("prop_id", PROP_ID);
                return Reply.ok(data);
            }
        }
    }

    /** broadcast_api/get_broadcast_list: time, the paging cursor (0 for the newest page). */
    public static class ListPage implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            long cursor;
            try {
                cursor = Long.parseLong(request.param("time", "0"));
            } catch (NumberFormatException e) {
                cursor = 0;
            }
            Broadcasts broadcasts = SocialState.of(state).broadcasts();
            JsonArray page = new JsonArray();
            synchronized (broadcasts) {
                for (int i = broadcasts.list.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                    Broadcast broadcast = broadcasts.list.get(i);
                    if (cursor == 0 || broadcast.time < cursor) {
                        page.add(json(broadcast));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("broadcast_list", page);
            return Reply.ok(data);
        }
    }
}
