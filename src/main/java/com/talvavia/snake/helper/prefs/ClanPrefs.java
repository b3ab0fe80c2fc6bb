/*
 * Static accessors for clan hint flags and the last shown clan position, each stored per user
 * through UserPrefs, so values differ per logged-in account. clearClanPrefs removes these keys
 * plus three others for the current user only.
 */
package com.talvavia.snake.helper.prefs;

public class ClanPrefs {
    public static boolean isFirstNeedJoinHint() {
        return UserPrefs.getInstance().getBoolean("first_need_join_hint", false);
    }

    public static void setFirstNeedJoinHint(boolean z) {
        UserPrefs.getInstance().putBoolean("first_need_join_hint", z);
    }

    public static boolean isClanFirstJoinClan() {
        // Defaults to true when unset, unlike the other flags here, which default to false.
        return UserPrefs.getInstance().getBoolean("clan_first_join_clan", true);
    }

    public static void setClanFirstJoinClan(boolean z) {
        UserPrefs.getInstance().putBoolean("clan_first_join_clan", z);
    }

    public static boolean isFirstNeedSeasonRewardPreview() {
        return UserPrefs.getInstance().getBoolean("first_need_season_reward_preview", false);
    }

    public static void setFirstNeedSeasonRewardPreview(boolean z) {
        UserPrefs.getInstance().putBoolean("first_need_season_reward_preview", z);
    }

    /**
     * Returns true only when a position was stored before and the new nonzero position differs
     * from it. When none is stored, it records position and returns false. E.g. stored 0, position
     * 3: saves 3 and returns false. Later, stored 3, position 5: returns true, but the value stays
     * 3, since only the empty case writes.
     */
    public static boolean checkClanPosition(int position) {
        int lastPosition = UserPrefs.getInstance().getInt("last_show_clan_position", 0);
        if (lastPosition == 0) {
            setLastShowClanPosition(position);
        }
        return !(position == 0 || lastPosition == 0 || lastPosition == position);
    }

    public static int getLastShowClanPosition() {
        // Reads the same key but falls back to 4 when unset.
        return UserPrefs.getInstance().getInt("last_show_clan_position", 4);
    }

    public static void setLastShowClanPosition(int i) {
        UserPrefs.getInstance().putInt("last_show_clan_position", i);
    }

    public static void clearClanPrefs() {
        UserPrefs.getInstance().removeKey("first_need_season_reward_preview");
        UserPrefs.getInstance().removeKey("first_need_join_hint");
        UserPrefs.getInstance().removeKey("clan_first_join_clan");
        UserPrefs.getInstance().removeKey("last_show_clan_position");
        UserPrefs.getInstance().removeKey("CREATE_CLAN_ID");
        UserPrefs.getInstance().removeKey("CLAN_ANIM_ID");
        UserPrefs.getInstance().removeKey("CLAN_APPLY_TIME");
    }
}
