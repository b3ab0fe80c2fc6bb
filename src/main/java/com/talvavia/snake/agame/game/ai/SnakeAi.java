/*
 * Decides each tick where a computer-driven snake steers. think() resets four best-distance
 * fields, turns away from a near arena edge (and stops there if it did), and fires shield or speed
 * reactions when the world's player head comes close. It then runs three mapData queries around
 * its own head, and their visitor rules record the nearest matching points. After that it tries,
 * in order, chasing, the prey and head points, the threat point and random wandering, stopping at
 * the first that reports it acted. How many snakes may chase one target is capped by
 * currentSpeedLevel, read from the static speedStages table for the current tick.
 */
package com.talvavia.snake.agame.game.ai;

import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.agame.game.collision.CollisionRule;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.agame.game.util.ListIndexFinder;
import com.talvavia.snake.agame.game.util.SharedRandom;

import java.util.ArrayList;

public class SnakeAi {
  protected Snake player;
  public double angle;
  public Snake target;
  /**
   * Latched by updateBlocked; nothing in this class sets it back to false.
   */
  public boolean blocked = false;
  /**
   * Kept on a target's steering object: tryStartChase adds one when a chase on that target begins
   * and resetChase takes it back, so it caps how many hunters one snake can have.
   */
  public int blockers = 0;
  public boolean hunting = false;

  /**
   * Reused query probe, created on the first think() call; it holds a copy of the head with its
   * scale set to each query radius in turn.
   */
  private IndexedEntity scratch;
  private boolean chasing = false;
  /**
   * Tick at which the current chase began; a chase running more than 600 ticks is dropped.
   */
  private int chaseStartTick = 0;

  /**
   * Records two things: the closest hit that is inside three spacings and also passes the angle
   * test of isCollidingWith, as the prey point, and the closest hit of any kind, as nearestEnemy.
   */
  private CollisionRule preyVisitor = new CollisionRule() {
    public boolean matches(IndexedEntity entityA, IndexedEntity entityB) {
      return GeometryUtils.distanceBetween(entityA, entityB) < entityA.owner.movement.segmentSpacing * 3.0D;
    }

    public int resolve(IndexedEntity entityA, IndexedEntity entityB) {
      double dist = GeometryUtils.distanceBetween(entityA, entityB);
      if ((SnakeAi.this.isCollidingWith(entityB)) && (dist < SnakeAi.this.preyDistance)) {
        SnakeAi.this.preyDistance = dist;
        SnakeAi.this.preyX = entityB.posX;
        SnakeAi.this.preyY = entityB.posY;
      }

      if (dist < SnakeAi.this.nearestDistance) {
        SnakeAi.this.nearestDistance = dist;
        SnakeAi.this.nearestEnemy = entityB.owner;
      }

      return 0;
    }
  };

  /**
   * Records the closest hit within four spacings as the threat point, with no angle test.
   */
  private CollisionRule threatVisitor = new CollisionRule() {
    public boolean matches(IndexedEntity entityA, IndexedEntity entityB) {
      return GeometryUtils.distanceBetween(entityA, entityB) < entityA.owner.movement.segmentSpacing * 4.0D;
    }

    public int resolve(IndexedEntity entityA, IndexedEntity entityB) {
      double dist = GeometryUtils.distanceBetween(entityA, entityB);
      if (dist < SnakeAi.this.threatDistance) {
        SnakeAi.this.threatDistance = dist;
        SnakeAi.this.threatX = entityB.posX;
        SnakeAi.this.threatY = entityB.posY;
      }

      return 0;
    }
  };

  /**
   * Records the closest hit within six spacings as the head point.
   */
  private CollisionRule farVisitor = new CollisionRule() {
    public boolean matches(IndexedEntity entityA, IndexedEntity entityB) {
      return GeometryUtils.distanceBetween(entityA, entityB) < entityA.owner.movement.segmentSpacing * 6.0D;
    }

    public int resolve(IndexedEntity entityA, IndexedEntity entityB) {
      double dist = GeometryUtils.distanceBetween(entityA, entityB);
      if (dist < SnakeAi.this.headDistance) {
        SnakeAi.this.headDistance = dist;
        SnakeAi.this.headX = entityB.posX;
        SnakeAi.this.headY = entityB.posY;
      }

      return 0;
    }
  };

  public SnakeAi(Snake player) {
    this.player = player;
  }

  /**
   * Negative once the stage has started. At tick 2000, a stage starting at 1800 gives -200 and one
   * starting at 3600 gives 1600.
   */
  int stageTimeLeft(SpeedStage stage) {
      return stage.startTick - this.player.game.tickCount;
  }

  public int currentSpeedLevel() {
    // The key for each stage is its startTick minus the current tick; the resulting level is the
    // most hunters one target may have.
    int idx = ListIndexFinder.findBoundary(speedStages, StageTimeKey.create(this));
    return ((SpeedStage) speedStages.get(idx)).speedLevel;
  }

  private boolean tryStartChase() {
    boolean started = false;

    if (!this.player.state.eating) {
      // Ends the chase after 600 ticks or once the target stops moving, freeing its place in the
      // target's blocker count.
      if ((this.hunting) && ((this.player.game.tickCount - this.chaseStartTick > 600) || (!this.target.state.moving))) {
        resetChase();
      }

      if (!this.hunting) {
        // A new chase needs a 1% roll per call, is aimed only at the world's player, and requires
        // that player to be moving with fewer hunters than the current speed level. At level 0
        // (before tick 1800) a target with zero hunters still fails 0 < 0.
        if ((this.player.game.world.player.steering.blockers < currentSpeedLevel()) &&
            (this.player.game.world.player.state.moving) &&
            (SharedRandom.random.nextDouble() <= 0.01D)) {
          this.hunting = true;
          this.target = this.player.game.world.player;
          this.chaseStartTick = this.player.game.tickCount;
          this.target.steering.blockers += 1;

          Sprite myHead = this.player.movement.head();
          Sprite theirHead = this.target.movement.head();

          // Chase mode starts on only if the heads are more than 1.0 apart.
          this.chasing = (GeometryUtils.distance(myHead.posX, myHead.posY, theirHead.posX, theirHead.posY) > 1.0D);
        }
      }

      if (this.hunting) {
        Sprite myHead = this.player.movement.head();
        Sprite theirHead = this.target.movement.head();
        double dist = GeometryUtils.distance(myHead.posX, myHead.posY, theirHead.posX, theirHead.posY);

        // Hysteresis: chasing switches off below 0.8 and back on above 1.0, so between those
        // distances the current mode holds and turbo does not flip every tick. While chasing, the
        // heading aims along the target-minus-head vector with turbo on.
        if (this.chasing) {
          if (dist < 0.8D) {
            this.chasing = false;
            this.player.disableTurbo();
          } else {
            this.player
                .inputController
                .setTargetHeading(Viewport.polarAngle(theirHead.posX - myHead.posX, theirHead.posY - myHead.posY));

            this.player.enableTurbo();
          }
        } else if (dist > 1.0D) {
          this.chasing = true;
          this.player
              .inputController
              .setTargetHeading(Viewport.polarAngle(theirHead.posX - myHead.posX, theirHead.posY - myHead.posY));

          this.player.enableTurbo();
        } else {
          this.player.disableTurbo();
        }
      }
    }

    return started;
  }

  /**
   * Set by the prey query in think(), which first resets preyDistance to Double.MAX_VALUE, so with
   * no hit the range test below fails.
   */
  private double preyX;
  private double preyY;
  private double preyDistance;

  /**
   * Acts only within three spacings of the recorded point. The heading uses head minus point, the
   * reverse of the point-minus-head vector that the chase and steerFromThreat use.
   */
  private boolean steerToPrey() {
    if (this.preyDistance > this.player.movement.segmentSpacing * 3.0D) {
      return false;
    }
    RenderedEntity myHead = this.player.movement.head();
    double dir = Viewport.polarAngle(myHead.posX - this.preyX, myHead.posY - this.preyY);
    this.player.inputController.setTargetHeading(dir);
    return true;
  }

  private double threatX;
  private double threatY;
  private double threatDistance;

  /**
   * Acts only while hunting and within four spacings of the threat point. It heads along point
   * minus head and turns turbo on.
   */
  private boolean steerFromThreat() {
    if ((!this.hunting) || (this.threatDistance > this.player.movement.segmentSpacing * 4.0D)) {
      return false;
    }
    RenderedEntity myHead = this.player.movement.head();
    double dir = Viewport.polarAngle(this.threatX - myHead.posX, this.threatY - myHead.posY);
    this.player.inputController.setTargetHeading(dir);
    this.player.enableTurbo();

    return true;
  }

  private double headX;
  private double headY;
  private double headDistance;

  /**
   * Same form as steerToPrey, but with a six-spacing range plus 0.1 of slack.
   */
  private boolean steerToHead() {
    if (this.headDistance > this.player.movement.segmentSpacing * 6.0D + 0.1D) {
      return false;
    }
    RenderedEntity myHead = this.player.movement.head();
    double dir = Viewport.polarAngle(myHead.posX - this.headX, myHead.posY - this.headY);
    this.player.inputController.setTargetHeading(dir);
    return true;
  }

  private Snake nearestEnemy;
  private double nearestDistance;

  /**
   * With a 1% chance per call, picks a uniform heading in [0, 2π); otherwise it reports no action.
   */
  private boolean wander() {
    if (SharedRandom.random.nextDouble() < 0.01D) {
      double dir = SharedRandom.random.nextDouble() * 3.141592653589793D * 2.0D;
      this.player.inputController.setTargetHeading(dir);
      return true;
    }
    return false;
  }

  /**
   * Caches cos² and cos²−1 for isCollidingWith; until setAngle runs, both cached values stay zero.
   */
  public void setAngle(double angle) {
    this.angle = angle;
    this.cosSq = (Math.cos(angle) * Math.cos(angle));
    this.cosSqMinusOne = (this.cosSq - 1.0D);
  }

  public boolean think() {
    boolean acted = false;

    // An eating snake skips the whole tick, leaving the distance fields from the last call.
    if (this.player.state.eating) {
      return false;
    }
    this.preyDistance = Double.MAX_VALUE;
    this.nearestDistance = Double.MAX_VALUE;
    this.threatDistance = Double.MAX_VALUE;
    this.headDistance = Double.MAX_VALUE;

    // Wall avoidance wins over everything below, including the skill reactions.
    if (steerFromWall()) {
      return true;
    }

    // Reactions target only the world's player, and only if it is another snake, it is moving and
    // its head is close. Shield snakes trigger reverseHandler within 0.8 and then wait 520 ticks.
    // Speed snakes trigger dodgeHandler within 0.6 and wait 30 ticks if frozen, 450 otherwise.
    if (this.player.skill.shieldEnabled) {
      if ((this.player.skill.reverseCooldown <= 0) &&
          (this.player.game.world.player != this.player) &&
          (this.player.game.world.player.state.moving) &&
          (GeometryUtils.distanceBetween(this.player.game.world.player.movement.head(),
              this.player.movement.head()) < 0.8D)) {
        this.player.skill.reverseCooldown = 520;
        this.player.game.reverseHandler.trigger(this.player);
      }
    }
    if (this.player.skill.speedEnabled) {
      if ((this.player.skill.dodgeCooldown <= 0) &&
          (this.player.game.world.player != this.player) &&
          (this.player.game.world.player.state.moving) &&
          (GeometryUtils.distanceBetween(this.player.game.world.player.movement.head(),
              this.player.movement.head()) < 0.6D)) {
        this.player.skill.dodgeCooldown = (this.player.skill.frozen ? 30 : 450);
        this.player.game.dodgeHandler.trigger(this.player);
      }
    }
    if (this.scratch == null) {
      this.scratch = new IndexedEntity();
    }
    // The probe is refreshed before the three queries, and each scale below overwrites the last.
    // All three queries must finish before the steer methods read their results.
    this.player.movement.head().copyTo(this.scratch);
    this.scratch.scale = (this.player.movement.segmentSpacing * 3.0D);

    this.player.game.mapData.query(this.scratch, 1, this.preyVisitor);

    this.scratch.scale = (this.player.movement.segmentSpacing * 4.0D);
    this.player.game.mapData.query(this.scratch, 4, this.threatVisitor);

    this.scratch.scale = (this.player.movement.segmentSpacing * 6.0D);
    this.player.game.mapData.query(this.scratch, 32, this.farVisitor);

    // Short-circuits: the first method that returns true ends the chain.
    if ((tryStartChase()) || (steerToPrey()) || (steerToHead()) || (steerFromThreat())
        || (wander())) {
      acted = true;
    }
    return acted;
  }

  private double cosSq;
  private double cosSqMinusOne;

  // Angle test between the head position and the other position, using the cached cos^2 of the angle.
  public boolean isCollidingWith(Sprite other) {
    // Uses squared cosines: the test is true when cos² of the angle between the head and the other
    // position vectors, both taken from the origin, is at least cos²(angle), so opposite
    // directions pass too. Example with angle π/3: head (1,0) and other (1,1) give −0.75 + 0.25 =
    // −0.5 ≤ 0, so the result is true.
    Sprite head = this.player.movement.head();
    double x0 = head.posX;
    double y0 = head.posY;
    double x1 = other.posX;
    double y1 = other.posY;

    double x0Sq = x0 * x0;
    double y0Sq = y0 * y0;
    double x1Sq = x1 * x1;
    double y1Sq = y1 * y1;
    return
    this.cosSqMinusOne * x0Sq * x1Sq + this.cosSqMinusOne * y0Sq * y1Sq + x0Sq * this.cosSq * y1Sq + y0Sq * this.cosSq * x1Sq <= 2.0D * y0 * x0
        * x1 * y1;
  }

  /**
   * Returns true only on the call that first sees a positive blockers count; after that, blocked
   * stays true and the method returns false.
   */
  public boolean updateBlocked() {
    if (!this.blocked) {
      this.blocked = (this.blockers > 0);

      return this.blocked;
    }
    return false;
  }

  /**
   * Needs a running chase, since target is dereferenced; it undoes the increment made when the
   * chase began.
   */
  public void resetChase() {
    this.hunting = false;
    this.target.steering.blockers -= 1;
    this.target = null;
  }

  // Turns away from the nearest edge of the arena (which spans -4..4 on both axes).
  protected boolean steerFromWall() {
    RenderedEntity myHead = this.player.movement.head();
    double dist4 = 4.0D;
    double dist3 = 4.0D;
    double dist2 = 4.0D;
    double dist1 = 4.0D;
    // Gaps from the head to the left (x = -4), top (y = 4), right (x = 4) and bottom (y = -4)
    // edges, each reduced by the head's scale.
    double dist1_1 = myHead.posX - -dist2 - myHead.scale;
    double dist1_2 = dist3 - myHead.posY - myHead.scale;
    double dist2_1 = dist4 - myHead.posX - myHead.scale;
    double dist2_2 = myHead.posY - -dist1 - myHead.scale;
    double dist = Math.min(Math.min(Math.min(dist1_1, dist2_1), dist1_2), dist2_2);

    // Example: with head x = -3.8, scale 0.0168 and spacing 0.0525, the left gap is 0.1832, which
    // is under 0.315, so the heading becomes 0.
    if (dist > this.player.movement.segmentSpacing * 6.0D) {
      return false;
    }
    double dir = this.player.inputController.targetHeading;
    // Heads away from the nearest edge: 0 from the left, 3π/2 from the top, π from the right and
    // π/2 from the bottom. On a tie, the earlier check wins.
    if (dist == dist1_1) {
      dir = 0.0D;
    } else if (dist == dist1_2) {
      dir = 4.71238898038469D;
    } else if (dist == dist2_1) {
      dir = 3.141592653589793D;
    } else if (dist == dist2_2) {
      dir = 1.5707963267948966D;
    }

    this.player.inputController.setTargetHeading(dir);
    return true;
  }

  /**
   * Shared by all instances: the level climbs by 2 every 1800 ticks until it reaches 8 at tick
   * 7200, then stays at 8.
   */
  public static final ArrayList<SpeedStage> speedStages = new ArrayList();

  static {
    speedStages.add(new SpeedStage(0, 0));
    speedStages.add(new SpeedStage(1800, 2));
    speedStages.add(new SpeedStage(3600, 4));
    speedStages.add(new SpeedStage(5400, 6));
    speedStages.add(new SpeedStage(7200, 8));
    speedStages.add(new SpeedStage(9000, 8));
    speedStages.add(new SpeedStage(10800, 8));
    speedStages.add(new SpeedStage(12600, 8));
    speedStages.add(new SpeedStage(14400, 8));
    speedStages.add(new SpeedStage(16200, 8));
    speedStages.add(new SpeedStage(18000, 8));
  }

  /**
   * One row of speedStages: the tick where the stage begins and the level it sets.
   */
  public static class SpeedStage {
    public int startTick;
    public int speedLevel;

    public SpeedStage(int startTick, int speedLevel) {
      this.startTick = startTick;
      this.speedLevel = speedLevel;
    }
  }
}
