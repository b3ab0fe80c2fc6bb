/*
 * Holds the latest kill's names and counts in static fields, which getScore in the collision
 * handler fills, and packs them into an OGameKillView.KillEvent for the kill feed.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.ui.OGameKillView;

public class KillStats {
    // team ids of the killer and the victim (kill feed colours)
    public static int killCount = 0;
    public static int assistCount = 0;
    public static int minScore = 100;
    public static String killerName = "";
    public static String victimName = "";

    public static OGameKillView.KillEvent buildKillInfo()
    {
        OGameKillView.KillEvent killInfo = new OGameKillView.KillEvent();
        killInfo.leftText = killerName;
        killInfo.rightText = victimName;
        killInfo.killType = minScore;
        killInfo.leftType = killCount;
        killInfo.rightType = assistCount;
        return killInfo;
    }

    /**
     * Keeps a running minimum. minScore starts at 100 and nothing here raises it again.
     */
    public static void updateMinScore(int killType)
    {
        if(killType < minScore) {
            minScore = killType;
        }
    }
}
