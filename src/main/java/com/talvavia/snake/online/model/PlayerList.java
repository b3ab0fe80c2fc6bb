/*
 * Wraps a list of PlayerAttributes; of stores the given list by reference, so later changes to
 * that list show through.
 */
package com.talvavia.snake.online.model;

import com.talvavia.snake.online.data.PlayerAttributes;

import java.util.ArrayList;

/**
 * пользователи
 *
 */
public class PlayerList {

    public ArrayList<PlayerAttributes> players;

    public static PlayerList of(ArrayList<PlayerAttributes> players) {
        PlayerList playerList = new PlayerList();
        playerList.players = players;
        return playerList;
    }

}
