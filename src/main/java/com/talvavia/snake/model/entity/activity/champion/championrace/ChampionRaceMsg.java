/*
 * A race message from another player: invite or kick-out type, squad id, and msg_id, which
 * ChampionRaceInfo uses for read tracking.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class ChampionRaceMsg extends Person {

    public static final int Invite = 1;
    public static final int KickOut = 2;

    public int squad_id;
    public int type;
    public long msg_id;

}
