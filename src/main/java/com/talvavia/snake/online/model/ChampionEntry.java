/*
 * Groups a champion entry's id and name with its MatchRoomInfo and ChampionPuState.
 */
package com.talvavia.snake.online.model;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.online.data.MatchRoomInfo;

/**
 * чемпион
 */
public class ChampionEntry {
    public int id;
    public String name;
    public MatchRoomInfo matchInfo;
    public ChampionPuState puState;
}
