/*
 * Holds a list of team ids that starts empty but not null.
 */
package com.talvavia.snake.online.model.wedding;

import java.util.ArrayList;

/**
 * идентификаторы команд
 */
public class WeddingTeamIds {
    public ArrayList<Integer> teamIds = new ArrayList<>();
}
