/*
 * Plain fields for one squad in a race group; RaceGroupModel.get matches entries by squad_id.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

public class RaceSquadModel {

	public int squad_id;
	
	public String logo_id;

    public String captain_name;

    public int index;

    public long game_count;

    public long score;

    public long kill;

    public String squad_name;

}
