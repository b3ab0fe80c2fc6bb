/*
 * Turns a snake's heading toward targetHeading and converts its speed into whole path steps.
 * update adds computeSpeed to a fractional progress counter and turns by at most one capped step.
 * For each whole unit of progress, it writes one point 0.0168 further along the heading into the
 * reused path list. pathLength tells SnakeBody.advance how many entries are current; entries after
 * it are stale.
 */
package com.talvavia.snake.agame.game.ai;

import com.talvavia.snake.agame.game.entity.RenderedEntity;

import java.util.ArrayList;

public class SnakeMover {
  private Snake owner;
  public double heading = 0.0D;
  public double targetHeading = 0.0D;

  private double moveProgress = 0.0D;

  public ArrayList<RenderedEntity> path = new ArrayList();

  public int pathLength = 0;

  public SnakeMover(Snake owner) {
    this.owner = owner;
  }

  public void update() {
    this.moveProgress += computeSpeed();
    if (this.targetHeading != this.heading) {
      double diff = Math.abs(this.targetHeading - this.heading);
      // Within one turn step (about 0.1745 rad, widened by 1 + accumX) the heading snaps to the
      // target.
      if (diff < 0.1745329201221466D * (1.0D + this.owner.skill.accumX)) {
        this.heading = this.targetHeading;
      } else {
        // Turn the shorter way round the circle.
        int i;
        if (this.targetHeading > this.heading)
          i = diff < 3.141592653589793D ? 1 : -1;
        else {
          i = diff > 3.141592653589793D ? 1 : -1;
        }

        double current = this.heading;
        this.heading = (current + i * (0.1745329201221466D * (1.0D + this.owner.skill.accumX)));
        if (this.heading < 0.0D) {
          this.heading += 6.283185307179586D;
        }
        if (this.heading >= 6.283185307179586D) {
          this.heading -= 6.283185307179586D;
        }
      }

    }

    RenderedEntity head = this.owner.movement.head();
    double x = head.posX;
    double y = head.posY;
    double stepX = Math.cos(this.heading) * 0.0168D;
    double stepY = Math.sin(this.heading) * 0.0168D;

    this.pathLength = 0;
    // Example: a speed of 1.5 gives one step and leaves 0.5, then two steps on the next tick.
    while (this.moveProgress >= 1.0D) {
      this.moveProgress -= 1.0D;

      x += stepX;
      y += stepY;

      this.pathLength = (this.pathLength + 1);

      RenderedEntity step;
      if (this.path.size() < this.pathLength) {
        step = new RenderedEntity();
        this.path.add(step);
      } else {
        step = this.path.get(this.pathLength - 1);
      }
      step.posX = x;
      step.posY = y;
      step.angle = this.heading;
    }
  }

  public void setTargetHeading(double dir) {
    this.targetHeading = dir;
  }

  public double computeSpeed() {
    // Evading while boosting adds one step per tick.
    if ((this.owner.skill.isEvading()) && (this.owner.state.isBoosting())) {
      return this.owner.state.speedMultiplier + 1.0D;
    }
    return this.owner.state.speedMultiplier;
  }
}
