/*
 * Holds one team's ol scores and converts a list of teams to and from a JSON object.
 * buildInfoToJson writes arrays indexed by team (rankItems, allMvps, score, team_index), plus
 * clanIds, a single time in seconds and new_team_beta. parseTeamScoreInfo reads those arrays back
 * by the same index and ignores clanIds and new_team_beta. Player profiles are not written, so
 * parsed OlGamerScore entries carry only uid, kill, length, honor and the MVP flag.
 */
package com.talvavia.snake.model.entity.game;

import com.talvavia.snake.module.game.GameTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamScoreInfo {

    public ArrayList<OlGamerScore> userInfos = new ArrayList<>();//!<大队伍成员

    public int total_score;         //!<大队伍总分数

    /**
     * buildInfoToJson reads this through stringTimeToInt as minutes and seconds, so it needs at
     * least five characters with the seconds at positions 3 and 4.
     */
    public String game_time_str = ""; //!<游戏时长

    public int team_index; //!<阵营

    public static JSONObject buildInfoToJson(ArrayList<TeamScoreInfo> scoreInfos, List<OlCupClanInfo> cupClanInfos) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray0 = new JSONArray(); //mvp uids
        JSONArray jsonArray1 = new JSONArray(); //userInfos;
        JSONArray jsonArray2 = new JSONArray(); //cup clan info;
        JSONArray jsonArray3 = new JSONArray(); // score
        JSONArray jsonArray4 = new JSONArray(); // team index

        // Only the first team's time is used; with an empty list, time stays -1.
        int time = -1;
        for (TeamScoreInfo t : scoreInfos) {
            if (time < 0) {
                time = stringTimeToInt(t.game_time_str);
            }
            // The last member with isMvp set wins, and a team with no MVP writes an empty string.
            String mvpUid = "";
            JSONArray jsonArray = new JSONArray();
            for (OlGamerScore info : t.userInfos) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("uid", info.uid);
                    jsonObject1.put("kill", info.kill);
                    jsonObject1.put("length", info.length);
                    JSONArray markArray = new JSONArray();
                    for (String s : info.salutationTag) {
                        markArray.put(s);
                    }
                    jsonObject1.put("honor", markArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is appended even after a failed put, so rankItems keeps one entry per
                // member.
                jsonArray.put(jsonObject1);
                mvpUid = info.isMvp ? info.uid : mvpUid;
            }
            jsonArray1.put(jsonArray);
            jsonArray0.put(mvpUid);
            jsonArray3.put(t.total_score);
            jsonArray4.put(t.team_index);
        }
        for (OlCupClanInfo olCupClanInfo : cupClanInfos) {
            jsonArray2.put(olCupClanInfo.clan_id);
        }
        try {
            jsonObject.put("allMvps", jsonArray0);
            jsonObject.put("rankItems", jsonArray1);
            jsonObject.put("clanIds", jsonArray2);
            jsonObject.put("time", time);
            jsonObject.put("score", jsonArray3);
            jsonObject.put("team_index", jsonArray4);
            jsonObject.put("new_team_beta", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Every array is indexed by position in rankItems, so score and allMvps must be at least as
     * long as rankItems.
     */
    public static ArrayList<TeamScoreInfo> parseTeamScoreInfo(String jsonStr) {
        ArrayList<TeamScoreInfo> scoreInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray scores = jsonObject.getJSONArray("score");
            JSONArray rankItems = jsonObject.getJSONArray("rankItems");
            JSONArray mvps = jsonObject.getJSONArray("allMvps");
            JSONArray teamIndexs = null;
            if (jsonObject.has("team_index")) {
                teamIndexs = jsonObject.getJSONArray("team_index");
            }
            int time = jsonObject.getInt("time");
            int teamNum = rankItems.length();
            for (int i = 0; i < teamNum; i++) {
                TeamScoreInfo teamScoreInfo = new TeamScoreInfo();
                teamScoreInfo.total_score = scores.getInt(i);
                if (teamIndexs != null) {
                    teamScoreInfo.team_index = teamIndexs.getInt(i);
                } else {
                    teamScoreInfo.team_index = i;
                }
                // The one stored time is formatted for every team, so all teams share one
                // duration.
                teamScoreInfo.game_time_str = GameTimeFormatter.formatGameTime(time);
                int userNum = rankItems.getJSONArray(i).length();
                JSONArray userArray = rankItems.getJSONArray(i);
                ArrayList<OlGamerScore> gamerScores = new ArrayList<>(userNum);
                String mvpUid = mvps.getString(i);
                for (int k = 0; k < userNum; k++) {
                    JSONObject temp = userArray.getJSONObject(k);
                    OlGamerScore gamerScore = new OlGamerScore();
                    gamerScore.kill = temp.getInt("kill");
                    gamerScore.length = temp.getInt("length");
                    gamerScore.uid = temp.getString("uid");
                    if (gamerScore.uid.equals(mvpUid)) {
                        gamerScore.isMvp = true;
                    }
                    // honor is required here, unlike in OlGamerScore.parseFromJson.
                    JSONArray markArray = temp.getJSONArray("honor");
                    for (int j = 0; j < markArray.length(); j++) {
                        gamerScore.salutationTag.add(markArray.getString(j));
                    }
                    gamerScores.add(gamerScore);
                }
                teamScoreInfo.userInfos = gamerScores;
                scoreInfos.add(teamScoreInfo);
            }
        } catch (JSONException e) {
            // Any failure ends parsing and returns the teams finished so far; if team 2 lacks
            // honor, teams 0 and 1 come back.
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return scoreInfos;
    }

    /**
     * Takes minutes from the first two characters and seconds from positions 3 and 4: "12:34"
     * gives 12*60+34 = 754 and "05:07" gives 5*60+7 = 307.
     */
    private static int stringTimeToInt(String time) {
        int i = Integer.parseInt(time.substring(3, 5));
        if (time.startsWith("0")) {
            i += Integer.parseInt(time.substring(1, 2)) * 60;
        } else {
            i += Integer.parseInt(time.substring(0, 2)) * 60;
        }
        return i;
    }


}
