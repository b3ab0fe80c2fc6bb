package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.upload.Storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the profile's own jobs, in the formats the app's
 * handlers read: the signature (user_api/update_signature), the nickname (update_nickname), the
 * gender (update_gender: the first choice is free, a change costs GENDER_COST diamonds; data.remain
 * is the diamonds left), the black list (friend_api/add_black_user, delete_black_user,
 * get_user_black_list), care (social_api/care: once a day for each target; data.my_care; who cared
 * when: inspect_care_list, get_new_care_num; the most caring: get_care_top_list), the gifts of
 * SocialState (get_gift_log, get_user_gift_list), the
 * photos (user_api/delete_photo answers the photo list left; report_photo keeps the report).
 * score_api/get_user_score_info shows what these change (Profiles).
 */
public class ProfileJobEndpoints {

    /** The diamonds a change of gender costs (the config's user_config.gender_cost). */
    public static final int GENDER_COST = 10;

    public static class Photo {
        public final String id;
        public final String url;
        public final int state;

        Photo(String id, String url, int state) {
            this.id = id;
            this.url = url;
            this.state = state;
        }
    }

    /** The profile state the requests change; all access synchronized on it. */
    public static class Profiles {
        public final Map<String, String> signatures = new LinkedHashMap<>();
        public final Map<String, List<Photo>> photos = new LinkedHashMap<>();
        public final Map<String, Set<String>> blacks = new LinkedHashMap<>();
        /** target uid -> carer uid -> care given. */
        public final Map<String, Map<String, Integer>> cares = new LinkedHashMap<>();
        /** "carer/target/day" of the cares given. */
        final Set<String> caredOn = new LinkedHashSet<>();
        /** The cares given: carer, target, time (s). */
        public final List<String[]> careLog = new ArrayList<>();
        /** When each player last looked at who cared for them (s). */
        final Map<String, Long> careSeen = new LinkedHashMap<>();
        /** "reporter/target/photo/reason" of the reports made. */
        public final List<String> reports = new ArrayList<>();
        private int nextPhoto = 1;

        public List<Photo> photos(String uid) {
            return photos.computeIfAbsent(uid, k -> new ArrayList<>());
        }

        public Set<String> blacks(String uid) {
            return blacks.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        }

        public Map<String, Integer> cares(String target) {
            return cares.computeIfAbsent(target, k -> new LinkedHashMap<>());
        }

        public Photo addPhoto(String uid, String url, int state) {
            Photo photo = new Photo("photo-" + nextPhoto++, url, state);
            photos(uid).add(photo);
            return photo;
        }

        static boolean caredToday(Profiles profiles, String carer, String target) {
            return profiles.caredOn.contains(carer + "/" + target + "/" + System.currentTimeMillis() / 86400000L);
        }

        JsonArray photoList(String uid) {
            JsonArray list = new JsonArray();
            for (Photo photo : photos(uid)) {
                JsonObject item = new JsonObject();
                item.addProperty("photo_id", photo.id);
                item.addProperty("url", photo.url);
                item.addProperty("state", photo.state);
                list.add(item);
            }
            return list;
        }

        /** social_info's care fields of target as the asking player sees them. */
        void addCare(JsonObject socialInfo, ApiState state, String asking, String target) {
            socialInfo.addProperty("my_care", cares(target).getOrDefault(asking, 0));
            socialInfo.addProperty("my_care_state", caredToday(this, asking, target) ? 1 : 0);
            socialInfo.add("care_list", careList(state, target));
        }

        /** The players caring for target (CareInfo), the most caring first. */
        JsonArray careList(ApiState state, String target) {
            List<Map.Entry<String, Integer>> cares = new ArrayList<>(cares(target).entrySet());
            cares.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> care : cares) {
                ApiState.User carer = state.byUid(care.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("uid", carer.uid);
                item.addProperty("nickname", carer.nickname);
                item.addProperty("gender", carer.gender);
                item.addProperty("avatar", carer.avatar);
                item.addProperty("care", care.getValue());
                list.add(item);
            }
            return list;
        }

        /** The cares target got after they last looked. */
        int newCares(String target) {
            int count = 0;
            for (String[] care : careLog) {
                count += care[1].equals(target) && Long.parseLong(care[2]) > careSeen.getOrDefault(target, 0L) ? 1 : 0;
            }
            return count;
        }
    }

    private static final Map<ApiState, Profiles> STATES = new WeakHashMap<>();

    public static Profiles of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, k -> new Profiles());
        }
    }

    /** user_api/update_signature: signature. */
    public static class UpdateSignature extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String signature = request.param("signature", "").trim();
            if (signature.isEmpty()) {
                return Reply.error(400, "签名不能为空");
            }
            Profiles profiles = of(state);
            synchronized (profiles) {
                profiles.signatures.put(user.uid, signature);
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** user_api/update_nickname: nickname; it takes one rename card (prop 20001) of the player's. */
    public static class UpdateNickname extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String nickname = request.param("nickname", "").trim();
            if (nickname.isEmpty()) {
                return Reply.error(400, "昵称不能为空");
            }
            com.talvavia.snake.standin.api.store.StoreState store = com.talvavia.snake.standin.api.store.StoreState.of(state);
            synchronized (store) {
                Map<Integer, Integer> props = store.bag(user.uid).props;
                if (props.getOrDefault(20001, 0) <= 0) {
                    return Reply.error(403, "改名卡不足");
                }
                props.put(20001, props.get(20001) - 1);
            }
            synchronized (state) {
                user.nickname = nickname;
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** user_api/update_gender: gender (1 male, 2 female); data.remain is the diamonds left. */
    public static class UpdateGender extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            int gender = request.intParam("gender", 0);
            if (gender != 1 && gender != 2) {
                return Reply.error(400, "性别不正确");
            }
            JsonObject data = new JsonObject();
            synchronized (state) {
                int cost = user.gender == 1 || user.gender == 2 ? GENDER_COST : 0;
                if (user.diamond < cost) {
                    return Reply.error(403, "钻石不足");
                }
                user.diamond -= cost;
                user.gender = gender;
                data.addProperty("remain", user.diamond);
            }
            return Reply.ok(data);
        }
    }

    /** friend_api/add_black_user and delete_black_user: black_uid. */
    public static class Black extends Sessions.PlayerEndpoint {
        private final boolean add;

        public Black(boolean add) {
            this.add = add;
        }

        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String uid = request.param("black_uid", "");
            if (state.byUid(uid) == null || uid.equals(user.uid)) {
                return Reply.error(404, "该用户不存在");
            }
            Profiles profiles = of(state);
            synchronized (profiles) {
                if (add) {
                    profiles.blacks(user.uid).add(uid);
                } else {
                    profiles.blacks(user.uid).remove(uid);
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** friend_api/get_user_black_list: data.black_list, the uids. */
    public static class BlackList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonArray list = new JsonArray();
            Profiles profiles = of(state);
            synchronized (profiles) {
                for (String uid : profiles.blacks(user.uid)) {
                    list.add(uid);
                }
            }
            JsonObject data = new JsonObject();
            data.add("black_list", list);
            return Reply.ok(data);
        }
    }

    /** social_api/care: target_uid; one care a day for each target; data.my_care. */
    public static class Care extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String target = request.param("target_uid", "");
            if (state.byUid(target) == null || target.equals(user.uid)) {
                return Reply.error(404, "该用户不存在");
            }
            Profiles profiles = of(state);
            JsonObject data = new JsonObject();
            synchronized (profiles) {
                if (Profiles.caredToday(profiles, user.uid, target)) {
                    return Reply.error(400, "今天已经守护过了");
                }
                profiles.caredOn.add(user.uid + "/" + target + "/" + System.currentTimeMillis() / 86400000L);
                profiles.careLog.add(new String[]{user.uid, target, String.valueOf(System.currentTimeMillis() / 1000L)});
                int care = profiles.cares(target).getOrDefault(user.uid, 0) + 1;
                profiles.cares(target).put(user.uid, care);
                data.addProperty("my_care", care);
            }
            return Reply.ok(data);
        }
    }

    /** user_api/upload_photo: key, a picture the player put in the storage; data.photo_list. */
    public static class UploadPhoto extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String key = request.param("key", "");
            if (Storage.of(state).file(key) == null) {
                return Reply.error(404, "照片不存在");
            }
            Profiles profiles = of(state);
            JsonObject data = new JsonObject();
            synchronized (profiles) {
                // a new photo is under review (state 1)
                profiles.addPhoto(user.uid, "http://" + request.headers.get("Host") + Storage.PATH + key, 1);
                data.add("photo_list", profiles.photoList(user.uid));
            }
            return Reply.ok(data);
        }
    }

    /** user_api/delete_photo: photo_id of the player's own; data.photo_list, the photos left. */
    public static class DeletePhoto extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Profiles profiles = of(state);
            JsonObject data = new JsonObject();
            synchronized (profiles) {
                if (!profiles.photos(user.uid).removeIf(photo -> photo.id.equals(request.param("photo_id")))) {
                    return Reply.error(404, "照片不存在");
                }
                data.add("photo_list", profiles.photoList(user.uid));
            }
            return Reply.ok(data);
        }
    }

    /** user_api/report_photo: target_uid, photo_id, type (the reason). */
    public static class ReportPhoto extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String target = request.param("target_uid", "");
            String photoId = request.param("photo_id", "");
            Profiles profiles = of(state);
            synchronized (profiles) {
                if (profiles.photos(target).stream().noneMatch(photo -> photo.id.equals(photoId))) {
                    return Reply.error(404, "照片不存在");
                }
                profiles.reports.add(user.uid + "/" + target + "/" + photoId + "/" + request.param("type", ""));
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** social_api/get_new_care_num: data.num, the cares since the player last looked. */
    public static class NewCareNum extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Profiles profiles = of(state);
            JsonObject data = new JsonObject();
            synchronized (profiles) {
                data.addProperty("num", profiles.newCares(user.uid));
            }
            return Reply.ok(data);
        }
    }

    /**
     * social_api/inspect_care_list: need_data (1: with the list); the player has looked at who
     * cared for them: care_list (CareRecordInfo: the carer, time), newest first.
     */
    public static class InspectCareList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Profiles profiles = of(state);
            JsonArray list = new JsonArray();
            synchronized (profiles) {
                profiles.careSeen.put(user.uid, System.currentTimeMillis() / 1000L);
                for (int i = profiles.careLog.size() - 1; i >= 0; i--) {
                    String[] care = profiles.careLog.get(i);
                    ApiState.User carer = state.byUid(care[0]);
                    if (care[1].equals(user.uid) && carer != null) {
                        JsonObject item = FriendEndpoints.userJson(carer, -1);
                        item.addProperty("time", Long.parseLong(care[2]));
                        list.add(item);
                    }
                }
            }
            JsonObject data = new JsonObject();
            if (request.intParam("need_data", 0) == 1) {
                data.add("care_list", list);
            }
            return Reply.ok(data);
        }
    }

    /** social_api/get_care_top_list: target_uid; care_list, the players caring most for them. */
    public static class CareTopList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Profiles profiles = of(state);
            JsonObject data = new JsonObject();
            synchronized (profiles) {
                data.add("care_list", profiles.careList(state, request.param("target_uid", user.uid)));
            }
            return Reply.ok(data);
        }
    }

    /** A gift record (GiftRecord.RecordInfo): the other player, gift_id, num, send_time; newest first. */
    static JsonArray giftRecords(ApiState state, String uid, boolean sent) {
        JsonArray list = new JsonArray();
        List<SocialState.Gift> gifts = SocialState.of(state).gifts();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            SocialState.Gift gift = gifts.get(i);
            ApiState.User other = state.byUid(sent ? gift.to : gift.from);
            if ((sent ? gift.from : gift.to).equals(uid) && other != null) {
                JsonObject item = FriendEndpoints.userJson(other, -1);
                item.addProperty("gift_id", gift.giftId);
                item.addProperty("num", gift.num);
                item.addProperty("send_time", gift.time);
                list.add(item);
            }
        }
        return list;
    }

    /** social_api/get_gift_log: the player's gifts sent (send_list) and received (receive_list). */
    public static class GiftLog extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonObject data = new JsonObject();
            data.add("send_list", giftRecords(state, user.uid, true));
            data.add("receive_list", giftRecords(state, user.uid, false));
            return Reply.ok(data);
        }
    }

    /** social_api/get_user_gift_list: target_uid; gift_list, the gifts they received. */
    public static class UserGiftList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonObject data = new JsonObject();
            data.add("gift_list", giftRecords(state, request.param("target_uid", user.uid), false));
            return Reply.ok(data);
        }
    }
}
