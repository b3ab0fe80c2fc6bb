/*
 * Reads and flips per-user notification and game preference flags kept in the logged-in user's
 * game settings, where the stored value 1 means on and any other value means off. Every read goes
 * through getOptionValue, which maps an option to its field on the user info from LoginUserStore,
 * and isOptionOn and the small convenience checks build on it. saveOption sends the change to the
 * server first and calls toggleOption only on success. toggleOption then flips the local field and
 * writes the user info back, so the local copy changes only after the server accepts.
 * isChestAllowedNow combines the chest-ignore flag with the device's local hour.
 */
package com.talvavia.snake.model.misc;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.util.Calendar;

/**
 * 消息提醒设置处理类
 */
public class NotifySettings {
    /**
     * Each constant carries the server-side field name as its label, and toString returns it, so
     * turning a constant into text gives e.g. "follower_notify" rather than the constant name
     * FANS_NOTIFY.
     */
    public enum NotifyOption {
        FRIEND_NOTIFY("friend_notify"),           // 好友推送通知
        FANS_NOTIFY("follower_notify"),           // 粉丝推送通知
        FANS_MSG_FOLD("follower_msg_fold"),       // 粉丝消息折叠
        CLAN_NOTIFY("clan_notify"),             // 公会推送设置
        IGNORE_CHEST("ignore_chest"),
        NEARBY_INVITE("nearby_invite"),
        NEARBY_JOIN("nearby_join");

        private String label;

        NotifyOption(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * 开启忽略宝箱时，晚上11点到第二天早上7点之间，不会掉落宝箱
     */
    public static boolean isChestAllowedNow() {
        // With the flag off this returns true at any hour. With it on, hours 23 through 6 (e.g.
        // 23:30 or 06:59) block chests and 07:00 through 22:59 allow them, using the hour in the
        // device's default time zone.
        if (NotifySettings.isOptionOn(NotifyOption.IGNORE_CHEST)) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 23 || hour < 7) {
                return false;
            }
        }
        return true;
    }
    /**
     * 公会推送通知
     */
    public static boolean isClanNotifyOn() {
        return isOptionOn(NotifyOption.CLAN_NOTIFY);
    }

    public static boolean isOptionOn(NotifyOption option) {
        // Only the exact value 1 counts as on; 2, 0 or any other number count as off.
        return getOptionValue(option) == 1;
    }

    /**
     * 获得对于某个配置项取反后的值，即若配置开，则返回关；若配置关，则返回开
     * <p/>
     * 这里需要注意：配置项的值是需要发送给后台的，后台传输的时候用值，1：开；2：关
     */
    public static String getOptionValueString(NotifyOption option) {
        // Example: a stored 1 yields "2" (turn off), while a stored 2, 0 or any other value yields
        // "1" (turn on).
        return String.valueOf(getOptionValue(option) == 1 ? 2 : 1);
    }

    private static int getOptionValue(NotifyOption option) {
        UserInfo account = LoginUserStore.getUserInfo();
        // Starting at 2 means "off" is the result for any option that had no case; each of the
        // seven constants has one below.
        int result = 2;

        switch (option) {
            case FRIEND_NOTIFY:
                result = account.gameSettingInfo.friend_notify;
                break;
            case FANS_NOTIFY:
                result = account.gameSettingInfo.follower_notify;
                break;
            case FANS_MSG_FOLD:
                result = account.gameSettingInfo.follower_msg_fold;
                break;
            case CLAN_NOTIFY:
                result = account.gameSettingInfo.clan_notify;
                break;
            case IGNORE_CHEST:
                result = account.gameSettingInfo.ignore_chest;
                break;
            case NEARBY_INVITE:
                result = account.gameSettingInfo.nearby_invite;
                break;
            case NEARBY_JOIN:
                result = account.gameSettingInfo.nearby_join;
                break;
        }

        return result;
    }

    /**
     * The local flag flips inside onSuccess before the caller's callback runs, so the callback
     * already sees the new value; on error nothing local changes. The callback may be null.
     */
    public static void saveOption(final NotifyOption option, final SimpleHandler.SimpleCallback callback) {
        ProfileRequests.updateProfileField(option, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                toggleOption(option);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public static boolean isFansMsgFolded() {
        return isOptionOn(NotifyOption.FANS_MSG_FOLD);
    }

    /**
     * 取反操作，修改本地信息
     */
    public static void toggleOption(NotifyOption option) {
        // 修改本地值
        UserInfo userInfo = LoginUserStore.getUserInfo();

        // Each change method on the game settings flips the field that matches the option,
        // mirroring the mapping in getOptionValue.
        switch (option) {
            case FRIEND_NOTIFY:
                userInfo.gameSettingInfo.changeFriendInformationNotify();
                break;
            case FANS_NOTIFY:
                userInfo.gameSettingInfo.changeFansInformationNotify();
                break;
            case FANS_MSG_FOLD:
                userInfo.gameSettingInfo.changeFansInformationFold();
                break;
            case CLAN_NOTIFY:
                userInfo.gameSettingInfo.changeClanInformationNotify();
                break;
            case IGNORE_CHEST:
                userInfo.gameSettingInfo.changeBoxIgnore();
                break;
            case NEARBY_INVITE:
                userInfo.gameSettingInfo.changeNearbyInvite();
                break;
            case NEARBY_JOIN:
                userInfo.gameSettingInfo.changeNearbyJoin();
                break;
        }

        // Writes the modified user info back through LoginUserStore after the flip.
        LoginUserStore.saveUserInfo(userInfo);
    }
}
