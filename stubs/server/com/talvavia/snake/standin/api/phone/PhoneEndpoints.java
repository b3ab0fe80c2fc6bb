package com.talvavia.snake.standin.api.phone;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.start.LoginReplies;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): binding a phone number. login_api/get_phone_code
 * "sends" a code to the number (no SMS goes out: the code is kept, {@link #codeSentTo}, for the
 * one who holds the phone); login_api/update_phone binds the number to the account when the code
 * is the one sent to it and the number is no other account's; the first binding gives 10 diamonds
 * (module/network/api/activity/RewardListCallback reads data.reward).
 */
public class PhoneEndpoints {

    public static final int BIND_REWARD_DIAMONDS = 10;

    private static final Map<ApiState, PhoneEndpoints> STATES = new WeakHashMap<>();

    public static PhoneEndpoints of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new PhoneEndpoints());
        }
    }

    /** phone -> the code last sent to it */
    private final Map<String, String> codes = new HashMap<>();
    /** phone -> uid */
    private final Map<String, String> bound = new HashMap<>();
    private int sent = 0;

    /** The code the stand-in last "sent" to the phone, or null. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The uid the phone is bound to, or null. */
    public synchronized String boundTo(String phone) {
        return bound.get(phone);
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** login_api/get_phone_code: telephone, type */
    public static class GetCode implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            String phone = request.param("telephone", "");
            if (!isPhone(phone)) {
                return Reply.error(400, "手机号格式不正确");
            }
            PhoneEndpoints phones = of(state);
            synchronized (phones) {
                phones.sent++;
                phones.codes.put(phone, String.valueOf(100000 + (phones.sent * 7919 + phone.hashCode() & 0x7fffffff) % 900000));
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** login_api/update_phone: telephone, phone_code, type */
    public static class UpdatePhone implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String phone = request.param("telephone", "");
            PhoneEndpoints phones = of(state);
            boolean first;
            synchronized (phones) {
                String code = phones.codes.get(phone);
                if (code == null || !code.equals(request.param("phone_code", ""))) {
                    return Reply.error(400, "验证码错误");
                }
                String owner = phones.bound.get(phone);
                if (owner != null && !owner.equals(user.uid)) {
                    return Reply.error(400, "该手机号已绑定其他账号");
                }
                first = !phones.bound.containsValue(user.uid);
                phones.bound.values().remove(user.uid);
                phones.bound.put(phone, user.uid);
                phones.codes.remove(phone);
            }
            JsonArray reward = new JsonArray();
            if (first) {
                synchronized (state) {
                    user.diamond += BIND_REWARD_DIAMONDS;
                }
                JsonObject diamonds = new JsonObject();
                diamonds.addProperty("type", 2);
                diamonds.addProperty("num", BIND_REWARD_DIAMONDS);
                reward.add(diamonds);
            }
            JsonObject data = new JsonObject();
            data.add("reward", reward);
            return Reply.ok(data);
        }
    }

    /** login_api/phone_login: telephone, phone_code, source */
    public static class Login implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            String phone = request.param("telephone", "");
            PhoneEndpoints phones = of(state);
            String uid;
            synchronized (phones) {
                String code = phones.codes.get(phone);
                if (code == null || !code.equals(request.param("phone_code", ""))) {
                    return Reply.error(400, "验证码错误");
                }
                uid = phones.bound.get(phone);
                if (uid == null) {
                    return Reply.error(508, "该手机号未绑定账号");
                }
                phones.codes.remove(phone);
            }
            ApiState.User user = state.byUid(uid);
            synchronized (state) {
                user.sid = ApiState.newSid();
            }
            JsonObject data = LoginReplies.loginData(state, user);
            data.addProperty("phone_bind_state", 1);
            return Reply.ok(data);
        }
    }
}
