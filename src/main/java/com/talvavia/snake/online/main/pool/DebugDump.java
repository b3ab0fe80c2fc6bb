/*
 * Writes text snapshots of game state to LocalStorage's log for debugging. Each public dump method
 * first checks the static enabled flag and returns at once while it is false. An entry starts with
 * an index or tag and SpawnRandom.totalCount(), so entries from separate runs can be lined up by
 * random count. Details of snakes, particles or config follow, and each entry ends with a blank
 * line.
 */
package com.talvavia.snake.online.main.pool;

import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

import java.util.ArrayList;

public class DebugDump {
	/**
	 * Initialised to false, and this class assigns it nowhere else; the private appendConfig skips
	 * the check and is reached only through dumpSnakes.
	 */
	private static boolean enabled = false;

    /**
     * Same layout as dumpMessage, but keyed by an int index instead of a string tag.
     */
    public static void dumpRandom(int index) {
		if (!enabled) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(index + " ");
		sb.append("   random_count=" + SpawnRandom.totalCount());
		sb.append("   random info =" + SpawnRandom.describe());

		sb.append("\r\n\r\n");
		LocalStorage.writeLog(sb.toString());
	}

	/**
	 * Both groups are merged into one list, first group first, and written as three rows: list
	 * sizes, each first node's posX, then snake stats. Each inner list must hold at least one
	 * node, because get(0) throws on an empty one. Sizes 12 and 30 give the row "  12,  30,".
	 */
	public static void dumpSnakeGroups(int index, ArrayList<ArrayList<TrailNode>> snakesGroup, ArrayList<ArrayList<TrailNode>> snakesGroup2) {
		if (!enabled) {
			return;
		}
		ArrayList<ArrayList<TrailNode>> snakes=new ArrayList<>();
		snakes.addAll(snakesGroup);
		snakes.addAll(snakesGroup2);

		StringBuilder sb = new StringBuilder();
		sb.append(index + " ");
		sb.append("   random_count=" + SpawnRandom.totalCount());
		sb.append("\r\n");
		for (ArrayList<TrailNode> snakeInfos : snakes) {
			sb.append("  " + snakeInfos.size() + ",");
		}
		sb.append("\r\n");
		for (ArrayList<TrailNode> snakeInfos : snakes) {
			TrailNode trail = snakeInfos.get(0);
			sb.append("  " + trail.posX + ",");
		}
		sb.append("\r\n");
		for (ArrayList<TrailNode> snakeInfos : snakes) {
			TrailNode trail = snakeInfos.get(0);
			SnakeState snake = trail.snake;
			// No separator is written between snakes, so their stat groups run together on one
			// line unless an NPC block breaks it.
			sb.append("  " + snake.growthProgress + ","+snake.level+","+snake.speed+","+snake.displayWidth+","+snake.targetWidth);
			// NPC snakes also get shadowInfo right, left and scale, written under the AI labels in
			// the string.
			if (snake.isNpc){
				sb.append("\r\n snakeAi: ai border_warn_dis_rate: "+snake.shadowInfo.right+"\r ai visual_angle: "+snake.shadowInfo.left+"\r ai change_dir_probability :"+snake.shadowInfo.scale);
			}
		}

		sb.append("\r\n\r\n");
		LocalStorage.writeLog(sb.toString());
	}

    public static void dumpMessage(String tag) {
		if (!enabled) {
			return;
		}
		StringBuilder sb=new StringBuilder();
		sb.append(tag + " ");
		sb.append("   random_count=" + SpawnRandom.totalCount());
		sb.append("   random info =" + SpawnRandom.describe());
		sb.append("\r\n\r\n");
		LocalStorage.writeLog(sb.toString());
	}

	/**
	 * Each value appears in the log under the label in its string, not under the GameConfig field
	 * name it is read from.
	 */
	private static void appendConfig(StringBuilder sb){
		sb.append("\nconfig:");
		sb.append("\t OGameConfig.len_default= " + GameConfig.snakeKillEffectCount);
		sb.append("\t OGameConfig.body_radius_default= " + GameConfig.snakeWidthDefaultPx);
		sb.append("\t OGameConfig.ol_snake_width_len1= " + GameConfig.snakeWidthLen1);
		sb.append("\t OGameConfig.ol_snake_width_len2= " + GameConfig.snakeWidthLen2);
		sb.append("\t OGameConfig.body_radius_step_1= " + GameConfig.snakeWidthPx1);
		sb.append("\t OGameConfig.body_radius_step_2=" +GameConfig.snakeWidthPx2);
	}

	/**
	 * The line break after indexes 9, 19, 29 and so on puts ten particles on each line.
	 */
	public static void dumpItems(ArrayList<Particle> before) {
		if (!enabled) {
			return;
		}
		StringBuilder sb = new StringBuilder();

		sb.append("   random_count=" + SpawnRandom.totalCount());
		sb.append("\r\n");
		for (int i=0;i<before.size();i++) {
			sb.append("  " + before.get(i).layer+" &type="+ before.get(i).kind +" ,");
			if (i%10==9) {
                sb.append("\r\n");
            }
		}
		sb.append("\r\n\r\n");
		LocalStorage.writeLog(sb.toString());
	}
	/**
	 * Writes the first array, a blank line, then the second array, and ends with the config block.
	 * The log labels are the literal strings, such as speed printed as bodyRadius.
	 */
	public static void dumpSnakes(SnakeState[] sns, SnakeState[] sns2){
		if (!enabled) {
			return;
		}
		StringBuilder sb=new StringBuilder();
		sb.append("游戏恢复\n"+" ");
		for (SnakeState sn:sns){
			sb.append("\t"+"snakeInfo  bodyRadius="+sn.speed).append("\t Node="+sn.displayWidth).append("\t targetNode= "+sn.targetWidth)
			.append("\t lengh"+sn.lengthScale)
					.append("\n");
		}
		sb.append("\n");

		for (SnakeState sn:sns2){
			sb.append("\t"+"snakeInfo  bodyRadius="+sn.speed).append("\t Node="+sn.displayWidth).append("\t targetNode= "+sn.targetWidth)
					.append("\t lengh"+sn.lengthScale)
					.append("\n");
		}
		appendConfig(sb);
		sb.append("\r\n\r\n");
		LocalStorage.writeLog(sb.toString());
	}

}
