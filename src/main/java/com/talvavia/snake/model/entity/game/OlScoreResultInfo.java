/*
 * Groups team-mode results: per-team TeamScoreInfo entries, the own team's rank and a guard uid
 * list.
 */
package com.talvavia.snake.model.entity.game;

import java.util.ArrayList;

public class OlScoreResultInfo {


    public ArrayList<TeamScoreInfo> teamScoreInfos = new ArrayList<>();


    public int selfTeamRank;

    public ArrayList<String> guardUserList = new ArrayList<>();


    public int care ;

    public String cp = "";
}
