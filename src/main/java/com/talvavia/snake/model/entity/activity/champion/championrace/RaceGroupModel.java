/*
 * Describes one bracket group of a race with its squads, and finds a squad in it by id.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import java.util.Iterator;
import java.util.List;

public class RaceGroupModel {
    public int game_count;   //游戏的场次

    public int group_id;  //每个分组的id

    public int group_index; //淘汰赛分组

    public int score_type;//是否记录积分(0无1有)

    public List<RaceSquadModel> squad_list;//具体的对战人

    /**
     * Scans squad_list in order and returns the first squad whose squad_id matches; returns null
     * if the list is null or nothing matches, so callers must check.
     */
    public RaceSquadModel get(int squad_id) {
        if (squad_list != null) {
            for (RaceSquadModel squadModel : squad_list) {
                if (squad_id == squadModel.squad_id) {
                    return squadModel;
                }
            }
        }
        return null;
    }

    /**
     * The score_type value that means scores are recorded.
     */
    public final static int ScoreSuccess = 1;
}
