/*
 * Gson model of a clan's match history, read from perform_list. Each record holds one match's
 * time, avatars, cup change, per-team score lists, MVP uids and duration. Its helpers tolerate
 * missing lists so views can query them without null checks.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.OlGamerScore;

import java.util.ArrayList;
import java.util.List;

public class ClanHistoryModel {
    @SerializedName("perform_list")
    public List<Record> data;

    public static class Record {
        @SerializedName("time")
        public long time;
        @SerializedName("avatar_list")
        public List<String> avatarList;
        @SerializedName("cup")
        public int cup;
        @SerializedName("result")
        public ArrayList<ArrayList<OlGamerScore>> teamList;

        @SerializedName("all_mvps")
        public List<String> allMvps;
        @SerializedName("game_time")
        public int duration;

        /**
         * team_id has no SerializedName, so Gson fills it from a JSON key with exactly that name.
         */
        public int team_id;

        /**
         * Returns null instead of throwing when the list is missing or the index is past its end;
         * the index must not be negative.
         */
        public String getAvatar(int index) {
            if (avatarList != null && index < avatarList.size())
                return avatarList.get(index);
            else
                return null;
        }

        public boolean isMvp(String uid) {
            // A null MVP list counts as no MVPs; the check is an equals-based search through the
            // list.
            return allMvps != null && allMvps.indexOf(uid) >= 0;
        }

        public boolean isAccessable() {
            // A record counts as accessible only when it carries at least one team of results.
            return teamList != null && teamList.size() > 0;
        }
    }
}
