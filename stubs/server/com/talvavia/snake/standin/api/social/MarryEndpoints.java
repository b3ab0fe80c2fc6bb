package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.store.StoreState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the church (marry_api), read by module/net/marry's
 * handlers: proposals with a ring to a player followed both ways (propose; get_can_propose_list: those
 * the player's care, ProfileJobEndpoints' social_api/care, has brought to {@link #MARRY_POINT}),
 * the answers (deal_request: a proposal accepted makes the pair married, a divorce request accepted
 * undoes it; an answer to a message no longer there gets 506), the messages of each player
 * (get_church_info with the weddings, mark_read), divorce (divorce: force_divorce 1 at once for
 * {@link #DIVORCE_PRICE} diamonds, 0 asks the partner), the wedding (get_create_wedding_state: the
 * bookable times, or the invitation once booked; the time is booked over TCP, game server stand-in's
 * rq_grabWeddingRoom through {@link Church#reserve}; update_invitation, get_wedding_info,
 * wedding_invite). The marriage shows in score_api/get_user_score_info as marry_info; the couples
 * are ranked in top_list_v2/get_marry_top_list.
 */
public class MarryEndpoints {

    /** The app's price of a forced divorce (the config leaves force_divorce_need_diamond to its default). */
    public static final int DIVORCE_PRICE = 1000;
    /** The care for a friend that lets the player propose to them (the config's social_config.marry_point). */
    public static final int MARRY_POINT = 1;
    /** A wedding lasts half an hour. */
    public static final long WEDDING_SECONDS = 30 * 60;

    public static class Marriage {
        public final int id;
        public final String proposer;
        public final String cp;
        public final int ringId;
        public final long time = System.currentTimeMillis() / 1000L;
        /** The wedding booked for it, or null. */
        public Wedding wedding;

        Marriage(int id, String proposer, String cp, int ringId) {
            this.id = id;
            this.proposer = proposer;
            this.cp = cp;
            this.ringId = ringId;
        }

        String partnerOf(String uid) {
            return proposer.equals(uid) ? cp : proposer;
        }
    }

    public static class Wedding {
        public final int id;
        public final Marriage marriage;
        public final long startTime;
        public int templateId;
        public int musicId;
        public String content = "";

        Wedding(int id, Marriage marriage, long startTime) {
            this.id = id;
            this.marriage = marriage;
            this.startTime = startTime;
        }
    }

    /** A message to a player: type as MarryMessageInfo (2 proposal ... 9 divorce refused), from whom. */
    public static class Message {
        public final long id;
        public final int type;
        public final String from;
        public final String content;
        public final int ringId;
        public final int weddingId;

        Message(long id, int type, String from, String content, int ringId, int weddingId) {
            this.id = id;
            this.type = type;
            this.from = from;
            this.content = content;
            this.ringId = ringId;
            this.weddingId = weddingId;
        }
    }

    /** The church of one server (one per ApiState); all access synchronized on it. */
    public static class Church {
        private static final Map<ApiState, Church> CHURCHES = new WeakHashMap<>();

        public static Church of(ApiState state) {
            synchronized (CHURCHES) {
                return CHURCHES.computeIfAbsent(state, s -> new Church());
            }
        }

        private final Map<String, Marriage> marriageByUid = new LinkedHashMap<>();
        private final Map<String, List<Message>> messagesByUid = new LinkedHashMap<>();
        private final List<Wedding> weddings = new ArrayList<>();
        private int nextMarriageId = 1;
        private int nextWeddingId = 1;
        private long nextMessageId = 1;

        public synchronized Marriage marriageOf(String uid) {
            return marriageByUid.get(uid);
        }

        public synchronized List<Message> messages(String uid) {
            return messagesByUid.computeIfAbsent(uid, u -> new ArrayList<>());
        }

        /**
         * Sends a player a message; a proposal or divorce request stays until answered. The player's client is
         * told (push 36 with the message's msg_type).
         */
        public synchronized Message send(ApiState state, String to, int type, String from, String content, int ringId, int weddingId) {
            Message message = new Message(nextMessageId++, type, from, content, ringId, weddingId);
            messages(to).add(message);
            state.push(to, 36, "{\"msg_type\":" + type + "}");
            return message;
        }

        synchronized Message take(String uid, long msgId) {
            for (Iterator<Message> it = messages(uid).iterator(); it.hasNext(); ) {
                Message message = it.next();
                if (message.id == msgId) {
                    it.remove();
                    return message;
                }
            }
            return null;
        }

        synchronized Marriage marry(String proposer, String cp, int ringId) {
            Marriage marriage = new Marriage(nextMarriageId++, proposer, cp, ringId);
            marriageByUid.put(proposer, marriage);
            marriageByUid.put(cp, marriage);
            return marriage;
        }

        synchronized void divorce(Marriage marriage) {
            marriageByUid.remove(marriage.proposer);
            marriageByUid.remove(marriage.cp);
            weddings.remove(marriage.wedding);
        }

        /**
         * rq_grabWeddingRoom: books a wedding of a marriage at a time no other wedding has; the
         * wedding's id, or 0 when the marriage is gone, already has one, or the time is taken.
         */
        public synchronized int reserve(int marryId, long startTime) {
            Marriage marriage = null;
            for (Marriage m : marriageByUid.values()) {
                if (m.id == marryId) {
                    marriage = m;
                }
            }
            if (marriage == null || marriage.wedding != null || booked(startTime)) {
                return 0;
            }
            marriage.wedding = new Wedding(nextWeddingId++, marriage, startTime);
            weddings.add(marriage.wedding);
            return marriage.wedding.id;
        }

        synchronized boolean booked(long startTime) {
            for (Wedding wedding : weddings) {
                if (wedding.startTime == startTime) {
                    return true;
                }
            }
            return false;
        }

        public synchronized Wedding wedding(int id) {
            for (Wedding wedding : weddings) {
                if (wedding.id == id) {
                    return wedding;
                }
            }
            return null;
        }

        synchronized List<Wedding> weddings() {
            return new ArrayList<>(weddings);
        }

        /** The married couples, the longest married first. */
        synchronized List<Marriage> marriages() {
            List<Marriage> list = new ArrayList<>(new java.util.LinkedHashSet<>(marriageByUid.values()));
            list.sort((a, b) -> Long.compare(a.time, b.time));
            return list;
        }

        /** The wedding invitations sent for a wedding. */
        synchronized int invitations(Wedding wedding) {
            int count = 0;
            for (List<Message> messages : messagesByUid.values()) {
                for (Message message : messages) {
                    count += message.type == 5 && message.weddingId == wedding.id ? 1 : 0;
                }
            }
            return count;
        }
    }

    static JsonObject person(ApiState state, String uid) {
        ApiState.User user = state.byUid(uid);
        Marriage marriage = Church.of(state).marriageOf(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("nickname", user == null ? "" : user.nickname);
        json.addProperty("avatar", user == null ? "" : user.avatar);
        json.addProperty("gender", user == null ? 1 : user.gender);
        // 0: free to be proposed to
        json.addProperty("state", marriage == null ? 0 : 1);
        return json;
    }

    static JsonObject wedding(ApiState state, Wedding wedding) {
        JsonObject json = new JsonObject();
        json.add("user_info", person(state, wedding.marriage.proposer));
        json.add("cp_user_info", person(state, wedding.marriage.cp));
        json.addProperty("ring_id", wedding.marriage.ringId);
        json.addProperty("start_time", wedding.startTime);
        json.addProperty("finish_time", wedding.startTime + WEDDING_SECONDS);
        json.addProperty("content", wedding.content);
        json.addProperty("music_id", wedding.musicId);
        json.addProperty("wedding_id", wedding.id);
        json.addProperty("template_id", wedding.templateId);
        return json;
    }

    static String title(ApiState state, Message message) {
        String name = state.byUid(message.from).nickname;
        switch (message.type) {
            case 2: return name + "向你求婚";
            case 3: return name + "接受了你的求婚";
            case 4: return name + "拒绝了你的求婚";
            case 5: return name + "邀请你参加婚礼";
            case 6: return name + "申请协议离婚";
            case 7: return name + "选择了强制离婚";
            case 8: return name + "同意了你的离婚申请";
            default: return name + "拒绝了你的离婚申请";
        }
    }

    /** The married player's marry_info in score_api/get_user_score_info, or null. */
    public static JsonObject marryInfo(ApiState state, String uid) {
        Marriage marriage = Church.of(state).marriageOf(uid);
        if (marriage == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("marry_id", String.valueOf(marriage.id));
        json.addProperty("marry_time", String.valueOf(marriage.time));
        json.addProperty("days", (System.currentTimeMillis() / 1000L - marriage.time) / 86400 + 1 + "天");
        json.addProperty("desc", "");
        json.add("cp_user_info", person(state, marriage.partnerOf(uid)));
        json.addProperty("ring_id", marriage.ringId);
        json.addProperty("wedding_state", marriage.wedding == null ? 0 : 1);
        json.addProperty("love", 0);
        return json;
    }

    /** marry_api/get_church_info: msg_list (the player's), wedding_list (all booked). */
    public static class ChurchInfo extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church church = Church.of(state);
            JsonObject data = new JsonObject();
            JsonArray messages = new JsonArray();
            JsonArray weddings = new JsonArray();
            synchronized (church) {
                for (Message message : church.messages(user.uid)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("type", message.type);
                    json.addProperty("title", title(state, message));
                    json.addProperty("content", message.content);
                    json.addProperty("msg_id", message.id);
                    Wedding wedding = church.wedding(message.weddingId);
                    // an invitation shows the couple, any other the player and who sent it
                    json.add("user_info", person(state, wedding == null ? user.uid : wedding.marriage.cp));
                    json.add("cp_user_info", person(state, wedding == null ? message.from : wedding.marriage.proposer));
                    json.addProperty("ring_id", message.ringId);
                    json.addProperty("wedding_id", message.weddingId);
                    messages.add(json);
                }
                for (Wedding wedding : church.weddings()) {
                    weddings.add(wedding(state, wedding));
                }
            }
            data.add("msg_list", messages);
            data.add("wedding_list", weddings);
            return Reply.ok(data);
        }
    }

    /** marry_api/get_can_propose_list: uid_list, the players followed both ways whose care from the player reaches MARRY_POINT. */
    public static class CanProposeList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            SocialState social = SocialState.of(state);
            JsonArray list = new JsonArray();
            List<String> friends = new ArrayList<>();
            synchronized (social) {
                for (String uid : social.following(user.uid)) {
                    if (social.following(uid).contains(user.uid)) {
                        friends.add(uid);
                    }
                }
            }
            ProfileJobEndpoints.Profiles profiles = ProfileJobEndpoints.of(state);
            for (String uid : friends) {
                synchronized (profiles) {
                    if (profiles.cares(uid).getOrDefault(user.uid, 0) < MARRY_POINT) {
                        continue;
                    }
                }
                list.add(person(state, uid));
            }
            JsonObject data = new JsonObject();
            data.add("uid_list", list);
            return Reply.ok(data);
        }
    }

    /** marry_api/propose: target_uid, ring_id, content. The ring goes with the proposal. */
    public static class Propose extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String target = request.param("target_uid", "");
            int ringId = request.intParam("ring_id", 0);
            Church church = Church.of(state);
            SocialState social = SocialState.of(state);
            StoreState store = StoreState.of(state);
            if (state.byUid(target) == null || target.equals(user.uid)) {
                return Reply.error(404, "该用户不存在");
            }
            synchronized (social) {
                if (!social.following(user.uid).contains(target) || !social.following(target).contains(user.uid)) {
                    return Reply.error(400, "只能向互相关注的好友求婚");
                }
            }
            synchronized (church) {
                if (church.marriageOf(user.uid) != null || church.marriageOf(target) != null) {
                    return Reply.error(400, "已经结婚了");
                }
                synchronized (store) {
                    Integer rings = store.bag(user.uid).rings.get(ringId);
                    if (rings == null || rings < 1) {
                        return Reply.error(400, "你没有这枚戒指");
                    }
                    store.bag(user.uid).rings.put(ringId, rings - 1);
                }
                church.send(state, target, 2, user.uid, request.param("content", ""), ringId, 0);
            }
            return Reply.ok(new JsonObject());
        }
    }

    /**
     * marry_api/deal_request: msg_id, yes_or_no (1 yes, 2 no) to a proposal or a divorce request;
     * the sender gets the answer (3/4, 8/9). 506: the message is gone or can no longer be granted.
     */
    public static class DealRequest extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            boolean yes = request.intParam("yes_or_no", 0) == 1;
            Church church = Church.of(state);
            synchronized (church) {
                Message message = church.take(user.uid, Long.parseLong(request.param("msg_id", "0")));
                if (message == null || (message.type != 2 && message.type != 6)) {
                    return Reply.error(506, "消息已失效");
                }
                if (message.type == 2) {
                    if (yes && (church.marriageOf(user.uid) != null || church.marriageOf(message.from) != null)) {
                        return Reply.error(506, "已经结婚了");
                    }
                    if (yes) {
                        church.marry(message.from, user.uid, message.ringId);
                    }
                    church.send(state, message.from, yes ? 3 : 4, user.uid, "", message.ringId, 0);
                } else {
                    Marriage marriage = church.marriageOf(user.uid);
                    if (marriage == null || !marriage.partnerOf(user.uid).equals(message.from)) {
                        return Reply.error(506, "你们已经不是夫妻了");
                    }
                    if (yes) {
                        church.divorce(marriage);
                    }
                    church.send(state, message.from, yes ? 8 : 9, user.uid, "", marriage.ringId, 0);
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** marry_api/mark_read: msg_id; the message is done with and leaves the list. */
    public static class MarkRead extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church.of(state).take(user.uid, Long.parseLong(request.param("msg_id", "0")));
            return Reply.ok(new JsonObject());
        }
    }

    /** marry_api/divorce: force_divorce 1 (now, for the price) or 0 (the partner is asked). */
    public static class Divorce extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church church = Church.of(state);
            synchronized (church) {
                Marriage marriage = church.marriageOf(user.uid);
                if (marriage == null) {
                    return Reply.error(400, "你还没有结婚");
                }
                String partner = marriage.partnerOf(user.uid);
                if (request.intParam("force_divorce", 0) != 1) {
                    church.send(state, partner, 6, user.uid, "", marriage.ringId, 0);
                    return Reply.ok(new JsonObject());
                }
                synchronized (state) {
                    if (user.diamond < DIVORCE_PRICE) {
                        return Reply.error(400, "苹果不足");
                    }
                    user.diamond -= DIVORCE_PRICE;
                }
                church.divorce(marriage);
                church.send(state, partner, 7, user.uid, "", marriage.ringId, 0);
            }
            return Reply.ok(new JsonObject());
        }
    }

    /**
     * marry_api/get_create_wedding_state: type 1 with msg (not married), 3 with invitation_info
     * (booked), else 2 with marry_time_list: the next three days, three half-hour times a day,
     * state true where another wedding has the time.
     */
    public static class CreateWeddingState extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church church = Church.of(state);
            JsonObject data = new JsonObject();
            synchronized (church) {
                Marriage marriage = church.marriageOf(user.uid);
                if (marriage == null) {
                    data.addProperty("type", 1);
                    data.addProperty("msg", "结婚后才能举办婚礼哦");
                } else if (marriage.wedding != null) {
                    data.addProperty("type", 3);
                    data.add("invitation_info", wedding(state, marriage.wedding));
                } else {
                    data.addProperty("type", 2);
                    JsonArray days = new JsonArray();
                    Calendar day = Calendar.getInstance();
                    for (int i = 0; i < 3; i++) {
                        day.add(Calendar.DAY_OF_MONTH, 1);
                        JsonObject date = new JsonObject();
                        date.addProperty("day", new SimpleDateFormat("M月d日").format(day.getTime()));
                        JsonArray times = new JsonArray();
                        for (int hour : new int[]{12, 18, 20}) {
                            Calendar at = (Calendar) day.clone();
                            at.set(Calendar.HOUR_OF_DAY, hour);
                            at.set(Calendar.MINUTE, 0);
                            at.set(Calendar.SECOND, 0);
                            long start = at.getTimeInMillis() / 1000L;
                            JsonObject time = new JsonObject();
                            time.addProperty("state", church.booked(start));
                            time.addProperty("start_time", start);
                            time.addProperty("finish_time", start + WEDDING_SECONDS);
                            times.add(time);
                        }
                        date.add("sub_list", times);
                        days.add(date);
                    }
                    data.add("marry_time_list", days);
                }
            }
            return Reply.ok(data);
        }
    }

    /** marry_api/update_invitation: wedding_id, template_id, music_id, content (the couple only). */
    public static class UpdateInvitation extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church church = Church.of(state);
            synchronized (church) {
                Wedding wedding = church.wedding(request.intParam("wedding_id", 0));
                if (wedding == null || church.marriageOf(user.uid) != wedding.marriage) {
                    return Reply.error(404, "婚礼不存在");
                }
                wedding.templateId = request.intParam("template_id", 0);
                wedding.musicId = request.intParam("music_id", 0);
                wedding.content = request.param("content", "");
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** marry_api/get_wedding_info: wedding_id; data.wedding_info. */
    public static class WeddingInfo extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church church = Church.of(state);
            JsonObject data = new JsonObject();
            synchronized (church) {
                Wedding wedding = church.wedding(request.intParam("wedding_id", 0));
                if (wedding == null) {
                    return Reply.error(404, "婚礼不存在");
                }
                data.add("wedding_info", wedding(state, wedding));
            }
            return Reply.ok(data);
        }
    }

    /** marry_api/wedding_invite: wedding_id, invite_uid; the guest gets an invitation (type 5). */
    public static class WeddingInvite extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String guest = request.param("invite_uid", "");
            Church church = Church.of(state);
            synchronized (church) {
                Wedding wedding = church.wedding(request.intParam("wedding_id", 0));
                if (wedding == null || church.marriageOf(user.uid) != wedding.marriage || state.byUid(guest) == null) {
                    return Reply.error(404, "婚礼不存在");
                }
                church.send(state, guest, 5, user.uid, wedding.content, wedding.marriage.ringId, wedding.id);
            }
            return Reply.ok(new JsonObject());
        }
    }

    /**
     * top_list_v2/get_marry_top_list (RankLoverEntity): love_list, the couples by the days they are
     * married; bless_list, the couples with a wedding by the invitations sent. user_info and
     * mate_info are the couple, index the place (0 first).
     */
    public static class TopList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Church church = Church.of(state);
            JsonArray love = new JsonArray();
            JsonArray bless = new JsonArray();
            synchronized (church) {
                List<Marriage> marriages = church.marriages();
                for (Marriage marriage : marriages) {
                    love.add(couple(state, marriage, (System.currentTimeMillis() / 1000L - marriage.time) / 86400 + 1, love.size()));
                }
                marriages.removeIf(m -> m.wedding == null);
                marriages.sort((a, b) -> church.invitations(b.wedding) - church.invitations(a.wedding));
                for (Marriage marriage : marriages) {
                    bless.add(couple(state, marriage, church.invitations(marriage.wedding), bless.size()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("love_list", love);
            data.add("bless_list", bless);
            return Reply.ok(data);
        }

        private static JsonObject couple(ApiState state, Marriage marriage, long score, int index) {
            JsonObject json = new JsonObject();
            json.add("user_info", person(state, marriage.proposer));
            json.add("mate_info", person(state, marriage.cp));
            json.addProperty("score", score);
            json.addProperty("index", index);
            return json;
        }
    }
}
