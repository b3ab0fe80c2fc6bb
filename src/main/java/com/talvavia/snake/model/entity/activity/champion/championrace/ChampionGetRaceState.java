/*
 * Holder carrying one ChampionPuState, set once through the constructor.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

/**
 * 请求荣耀冠军赛运行状态
 */

public class ChampionGetRaceState {

    public ChampionPuState puState;

    public ChampionGetRaceState(ChampionPuState puState) {
        this.puState = puState;
    }

}
