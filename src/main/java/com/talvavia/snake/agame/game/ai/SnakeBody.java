/*
 * Holds a snake's body as a head-first list of segments, five entries per unit, each registered in
 * game.mapData. Beside it, xCoords and yCoords hold every segment's x and y in ascending order, so
 * computeBounds reads the bounding box from the list ends. Every move removes a segment from
 * mapData, changes it, refreshes its Morton code, draws it and inserts it again. It also swaps the
 * segment's old coordinates for the new ones in both sorted lists; skipping any of these steps
 * leaves the index or the bounds stale. advance moves the snake by recycling tail segments as new
 * heads along the mover's path.
 */
package com.talvavia.snake.agame.game.ai;

import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.game.render.PathNode;

import java.util.ArrayList;
import java.util.Collections;

public class SnakeBody {
  private Snake owner;

  public int nextSegmentId;
  public int growthCounter;

  /**
   * Index 0 is the head; grow, shrink and unitCount work in blocks of five entries.
   */
  public ArrayList<RenderedEntity> segments = new ArrayList();

  public ArrayList<Double> xCoords = new ArrayList();

  public ArrayList<Double> yCoords = new ArrayList();

  /**
   * Base gap that the AI scales for its query radii; updateSpacing raises it with growth.
   */
  public double segmentSpacing = 0.0525D;
  private Rect2 bounds = new Rect2();

  public SnakeBody(Snake owner) {
    this.owner = owner;
  }

  // Inserts the value into the ascending list, keeping it sorted.
  private void insertSorted(ArrayList<Double> list, double value) {
    // Needs a non-empty list. Values at or beyond either end are placed directly; otherwise a
    // binary search narrows k and a final compare puts the value before or after it. Example:
    // inserting 4 into [1, 3, 5] moves k to 2, and since 5 > 4 the result is [1, 3, 4, 5].
    int i = list.size();
    int k = 0;
    int m = i - 1;
    if (list.get(0).doubleValue() >= value) {
      list.add(k, Double.valueOf(value));
      return;
    }
    if (list.get(m).doubleValue() <= value) {
      list.add(m + 1, Double.valueOf(value));
      return;
    }
    while (k < m) {
      int j = (k + m) >> 1;

      Double midValue = list.get(j);
      if (midValue < value) {
        k = j + 1;
      } else if (midValue > value)
        m = j - 1;
      else {
        k = j;
        break;
      }
    }
    if (list.get(k).doubleValue() > value)
      list.add(k, Double.valueOf(value));
    else
      list.add(k + 1, Double.valueOf(value));
  }

  // Returns {level, remainder} for a total measured against triangular thresholds of 1500.
  public static double[] ringPosition(double distance) {
    int ringLimit = 1500;
    int i = 1;
    // Thresholds 1500, 4500, 9000 … follow 1500·i(i+1)/2, and a distance equal to a threshold
    // stays in the lower ring. Example: 2000 passes 1500 and stops at 4500, giving ring 1 with
    // base 250 and 1500 already used.
    while (distance > ringLimit) {
      i++;
      ringLimit = 1500 * i * (i + 1) / 2;
    }

    int ring = i - 1;

    double[] result = new double[2];

    int k = 250 * ring;
    int cumulative = (1500 * ring * (ring + 1) / 2);
    int cost = SnakeState.costForLength(k);
    // Counts the whole ring costs that fit in the leftover distance; result[1] is what remains
    // after them.
    int j = (int) ((distance - cumulative) / cost);

    result[0] = (k + j);
    result[1] = (distance - cumulative - j * cost);
    return result;
  }

  // Removes one occurrence of the value from the ascending list, if found.
  private void removeSorted(ArrayList<Double> list, double value) {
    // Needs a non-empty list. A value is removed only on an exact double match, which holds
    // because callers pass coordinates read from the same segments.
    int i = 0;
    int k = list.size() - 1;
    while (i < k) {
      int j = (i + k) >> 1;

      Double midValue = list.get(j);
      if (midValue < value) {
        i = j + 1;
      } else if (midValue > value)
        k = j - 1;
      else {
        i = j;
        break;
      }
    }
    if (list.get(i).doubleValue() == value)
      list.remove(i);
  }

  public void advance() {
    ArrayList<RenderedEntity> path = this.owner.inputController.path;
    // Each path step moves the current last segment onto that step and makes it the new head, so
    // the segment count is unchanged. The tail's coordinates leave the sorted lists before the
    // segment is overwritten.
    for (int i = 0; i < this.owner.inputController.pathLength; i++) {
      RenderedEntity step = path.get(i);
      RenderedEntity tail = this.segments.get(this.segments.size() - 1);
      removeSorted(this.xCoords, tail.posX);
      removeSorted(this.yCoords, tail.posY);
      insertSorted(this.xCoords, step.posX);
      insertSorted(this.yCoords, step.posY);

      this.owner.game.mapData.remove(tail);
      tail.posX = step.posX;
      tail.posY = step.posY;
      tail.angle = step.angle;
      tail.updateMortonCode();
      tail.draw();
      this.owner.game.mapData.insert(tail);

      this.segments.remove(this.segments.size() - 1);
      this.segments.add(0, tail);
    }
    // Adds one less than the steps taken: 2 steps add 1, 1 step adds 0, and a tick with no steps
    // subtracts 1.
    this.growthCounter += this.owner.inputController.pathLength - 1;
  }

  public void translate(double dx, double dy) {
    // Every coordinate changes here, so the lists are rebuilt and sorted once instead of being
    // updated one value at a time.
    this.xCoords.clear();
    this.yCoords.clear();

    for (int i = 0; i < this.segments.size(); i++) {
      RenderedEntity segment = this.segments.get(i);
      this.owner.game.mapData.remove(segment);
      segment.posX += dx;
      segment.posY += dy;
      segment.updateMortonCode();
      segment.draw();
      this.owner.game.mapData.insert(segment);

      this.xCoords.add(Double.valueOf(segment.posX));
      this.yCoords.add(Double.valueOf(segment.posY));
    }

    Collections.sort(this.xCoords, XCoordComparator.instance());
    Collections.sort(this.yCoords, YCoordComparator.instance());
  }

  public void initialize(double startX, double startY, int numSegments) {
    this.segments.clear();
    // Picks a random whole-degree direction; the first 25 entries are laid 0.0168 apart along it
    // from the start point.
    double angle = Math.toRadians(SharedRandom.random.nextInt(360));
    double stepX = 0.0168D * Math.sin(-angle);
    double stepY = 0.0168D * Math.cos(-angle);

    for (int j = 0; j < numSegments * 5; j++) {
      RenderedEntity seg = new RenderedEntity();

      if (j < 25) {
        seg.posX = j * stepX + startX;
        seg.posY = j * stepY + startY;
        seg.angle = angle;
      } else {
        // Later entries copy the entry five back, so from the 26th on they repeat the positions of
        // entries 20 to 24.
        RenderedEntity prev = this.segments.get(j - 5);
        seg.posX = prev.posX;
        seg.posY = prev.posY;
        seg.angle = prev.angle;
      }

      seg.scale = 0.0168D;
      seg.slot = 1;
      seg.owner = this.owner;
      seg.renderLayer = (this.nextSegmentId++);
      seg.updateMortonCode();
      seg.draw();

      this.segments.add(seg);
      this.owner.game.mapData.insert(seg);

      this.xCoords.add(seg.posX);
      this.yCoords.add(seg.posY);
    }

    Collections.sort(this.xCoords, XCoordComparator.instance());
    Collections.sort(this.yCoords, YCoordComparator.instance());
  }

  public void grow(int n) {
    // New entries stack on the last segment and spread out only as advance moves them.
    for (int i = 0; i < n * 5; i++) {
      RenderedEntity last = this.segments.get(this.segments.size() - 1);
      RenderedEntity segment = new RenderedEntity();

      segment.posX = last.posX;
      segment.posY = last.posY;
      segment.scale = last.scale;
      segment.angle = last.angle;
      segment.slot = 1;
      segment.owner = this.owner;
      segment.renderLayer = (this.nextSegmentId++);

      segment.updateMortonCode();
      segment.draw();
      this.segments.add(segment);
      this.owner.game.mapData.insert(segment);

      insertSorted(this.xCoords, segment.posX);
      insertSorted(this.yCoords, segment.posY);
    }
  }

  public void reverse(int flags, double h, double v) {
    // Runs only when flag bit 0x400 or 0x20 is set. Entries 0–4 take the positions of entries 9–5,
    // with angles turned by π and wrapped when above 2π (4.0 becomes about 0.858). Entries from 5
    // on are left as they were.
    if ((flags & 0x420) > 0) {
      for (int i = 0; i < 5; i++) {
        RenderedEntity curHead = this.segments.get(i);
        RenderedEntity curHeadIdx = this.segments.get(9 - i);

        removeSorted(this.xCoords, curHead.posX);
        removeSorted(this.yCoords, curHead.posY);
        insertSorted(this.xCoords, curHeadIdx.posX);
        insertSorted(this.yCoords, curHeadIdx.posY);

        this.owner.game.mapData.remove(curHead);
        curHead.posX = curHeadIdx.posX;
        curHead.posY = curHeadIdx.posY;
        curHead.updateMortonCode();
        curHead.angle = (curHeadIdx.angle + 3.141592653589793D);
        if (curHead.angle > 6.283185307179586D) {
          curHead.angle -= 6.283185307179586D;
        }
        curHead.draw();
        this.owner.game.mapData.insert(curHead);
      }

      RenderedEntity head = this.segments.get(0);

      // Setting both heading and target to the new head angle keeps the mover from turning
      // straight back.
      this.owner.inputController.heading = head.angle;
      this.owner.inputController.targetHeading = head.angle;
    }
  }

  public RenderedEntity head() {
    return this.segments.get(0);
  }

  public void shrink(int n) {
    // Does nothing unless more than n·5 entries exist, so shrinking never empties the body.
    if (this.segments.size() > n * 5) {
      for (int i = 0; i < n * 5; i++) {
        this.owner.game.mapData.remove(this.segments.get(this.segments.size() - 1));

        RenderedEntity removed = this.segments.remove(this.segments.size() - 1);
        removeSorted(this.xCoords, removed.posX);
        removeSorted(this.yCoords, removed.posY);
      }
    }
  }

  public RenderedEntity secondSegment() {
    return this.segments.get(1);
  }

  public RenderedEntity tail() {
    // Returns the first entry of the last five-entry unit, so the body needs at least five
    // segments.
    return this.segments.get(this.segments.size() - 5);
  }

  public int unitCount() {
    return this.segments.size() / 5;
  }

  public void unregisterAll() {
    for (int i = 0; i < this.segments.size(); i++)
      this.owner.game.mapData.remove(this.segments.get(i));
  }

  public void registerAll() {
    for (int i = 0; i < this.segments.size(); i++)
      this.owner.game.mapData.insert(this.segments.get(i));
  }

  public void updateSpacing() {
    // Grows linearly from 0.0525 and reaches the 0.1736 cap at 5200 growth ticks.
    this.segmentSpacing = Math.min(
        this.owner.state.growthTicks * 2.328846153846154E-5D + 0.0525D,
        0.1736D);
  }

  public Rect2 computeBounds() {
    // Passes min x, max y, max x and min y from the sorted list ends. The same Rect2 is returned
    // on every call, so a later call overwrites what an earlier caller holds.
    this.bounds.set(this.xCoords.get(0).doubleValue(),
        this.yCoords.get(this.yCoords.size() - 1).doubleValue(),
        this.xCoords.get(this.xCoords.size() - 1).doubleValue(),
        this.yCoords.get(0).doubleValue());
    return this.bounds;
  }

  public ArrayList<PathNode> findNearby() {
    return this.owner.canvas.filterItems(this.segmentSpacing, this.segments, 0.0525D, 5);
  }
}
