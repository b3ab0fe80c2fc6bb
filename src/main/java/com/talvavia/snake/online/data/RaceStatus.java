/*
 * Holds race player limits, round count, map name and start info; speed starts at 1.
 */
package com.talvavia.snake.online.data;

public class RaceStatus {
    public int maxPlayers;
    public int minPlayers;
    public int roundCount;
    public String mapName;
    public int speed = 1;
    public StartInfo startInfo = new StartInfo();
}
