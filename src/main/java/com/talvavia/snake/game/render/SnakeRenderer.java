/*
 * Defines the drawing operations a snake renderer offers: filtering path nodes by speed and body
 * width, drawing the body and head into a GlBatch, and computing offsets and scale from speed.
 */
package com.talvavia.snake.game.render;

import com.talvavia.libgl.batch.GlBatch;

import java.util.ArrayList;

public interface SnakeRenderer {
    ArrayList<PathNode> filterItems(double speed, ArrayList<? extends PathNode> itemArr, double maxBodyWidth, int midFrame);

    void drawBody(GlBatch batch, double speed, boolean isDie);

    void drawBodyWithFlag(GlBatch batch, double speed, boolean isGhost, boolean isInvincible);

    double[] computeOffsets(double speed);

    void drawHead(GlBatch batch, double speed, boolean isGhost);

    double computeScale(double speed);
}
