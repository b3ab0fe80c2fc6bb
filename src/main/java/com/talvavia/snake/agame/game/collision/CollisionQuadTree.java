/*
 * Indexes entities for collision queries in one complete quadtree per type, each covering -4 to 4
 * on both axes and stored as a flat array where node n has children 4n+1 to 4n+4. insert puts an
 * entity in the leaf chosen by its mortonCode and counts it in that leaf and every ancestor;
 * remove undoes this and clear empties all trees. query walks one type's tree into non-empty
 * children the unit's circle reaches, hands each leaf's entities to a CollisionRule, removes those
 * resolve flags and stops when it asks.
 */
package com.talvavia.snake.agame.game.collision;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.util.GeometryUtils;

import java.util.ArrayList;

public class CollisionQuadTree
{
    /**
     * Indexed by log2 of the type value; only ten of the 32 entries are filled.
     */
    private Level[] levels = new Level[32];
    private GameLogic world;
    /**
     * Entities flagged for removal during one scanNode call.
     */
    private ArrayList<IndexedEntity> pendingInserts = new ArrayList<>();

    public CollisionQuadTree(GameLogic gameLogic)
    {
        world = gameLogic;
        // Each type is a power of two stored at index log2(type): 1 goes to 0, 8 to 3, 2097152
        // (2^21) to 21.
        int log = (int) Math.round(Math.log(1) / Math.log(2));
        // depthFor(0.2) is 6, giving 1365 nodes and 0.25-wide leaves; depthFor(1.0) is 4 with
        // 1.0-wide leaves; depthFor(0.5) is 5.
        levels[log] = new Level(1, depthFor(0.2));
        log = (int) Math.round(Math.log(2) / Math.log(2));
        levels[log] = new Level(2, depthFor(0.2));
        log = (int) Math.round(Math.log(4) / Math.log(2));
        levels[log] = new Level(4, depthFor(0.2));
        log = (int) Math.round(Math.log(8) / Math.log(2));
        levels[log] = new Level(8, depthFor(0.2));
        log = (int) Math.round(Math.log(16) / Math.log(2));
        levels[log] = new Level(16, depthFor(0.2));
        log = (int) Math.round(Math.log(32) / Math.log(2));
        levels[log] = new Level(32, depthFor(1.0));
        log = (int) Math.round(Math.log(64) / Math.log(2));
        levels[log] = new Level(64, depthFor(1.0));
        log = (int) Math.round(Math.log(128) / Math.log(2));
        levels[log] = new Level(128, depthFor(1.0));
        log = (int) Math.round(Math.log(512) / Math.log(2));
        levels[log] = new Level(512, depthFor(1.0));
        log = (int) Math.round(Math.log(2097152) / Math.log(2));
        levels[log] = new Level(2097152, depthFor(0.5));
    }

    /**
     * Counts halvings of 8 that stay at or above value, so leaves (8 / 2^(depth-1) wide) are the
     * smallest such half not below value; 0.2 walks 8, 4, 2, 1, 0.5, 0.25 for 6. Values above 8
     * give 0, raised to 1.
     */
    private static int depthFor(double value)
    {
        int result = 0;
        double previous = 8;
        while (previous >= value) {
            previous = previous / 2;
            result++;
        }
        return Math.max(1, result);
    }

    private Level levelFor(int slot)
    {
        // A slot with bit 0x200000 set uses the 2097152 tree whatever its other bits; any other
        // slot must be one of the built powers of two.
        if ((slot & 0x200000) > 0) return levels[(int) Math.round(Math.log(2097152) / Math.log(2))];
        return levels[(int) Math.round(Math.log(slot) / Math.log(2))];
    }

    /**
     * Depth-first search; returns true as soon as a resolve asks to stop, ending every enclosing
     * loop.
     */
    private boolean searchLevel(Level level, IndexedEntity unit, int nodeId, CollisionRule rule)
    {
        Node node = level.nodes[nodeId];
        // Entities are only put in leaves, so only leaves are scanned.
        boolean isLeaf = node.depth >= level.depth;
        if (!isLeaf)
        {
            // if this is a parent node, check each of our children
            for (int i = 0; i < 4; i++)
            {
                int newId = (nodeId << 2) + i + 1;
                Node otherNode = level.nodes[newId];
                // The cheap count test skips empty subtrees before any geometry.
                if (otherNode.count != 0 && GeometryUtils.circleIntersectsRect(otherNode.bounds, unit) && searchLevel(level, unit, newId, rule))
                {
                    return true;
                }
            }
        }
        else
        {
            // if this is a leaf node, check each of our units
            if (scanNode(level, unit, nodeId, rule)) return true;
        }
        return false;
    }

    private boolean scanNode(Level level, IndexedEntity unit, int nodeId, CollisionRule rule)
    {
        // The shared list may still hold the previous leaf's entries.
        if (!pendingInserts.isEmpty()) pendingInserts.clear();

        boolean stopped = false;
        for (int i = 0; i < level.nodes[nodeId].entries.size(); i++)
        {
            IndexedEntity otherUnit = level.nodes[nodeId].entries.valueAt(i);
            if (unit == otherUnit) continue;

            // rendered entities of other snakes are only checked on one tick in five
            if (otherUnit instanceof RenderedEntity) {
                if (unit.owner == otherUnit.owner) continue;
                RenderedEntity re = (RenderedEntity) otherUnit;
                // Spreads checks over ticks: layer 2 and instance 3 at tick 5 sum to 10 and are
                // checked; at tick 6 they sum to 11 and are skipped.
                if ((re.renderLayer + world.tickCount + otherUnit.owner.instanceId) % 5 != 0) {
                    continue;
                }
            }

            if (!rule.matches(unit, otherUnit)) continue;
            // bit 1: remove the other entity, bit 2: stop searching
            final int result = rule.resolve(unit, otherUnit);
            if ((result & 1) > 0) pendingInserts.add(otherUnit);
            // Breaking skips the remaining entries, but the flagged removals below still run.
            if ((result & 2) > 0) {
                stopped = true;
                break;
            }
        }

        // HACK: remove any entities that died by our hand this collision
        for (int i = 0; i < pendingInserts.size(); i++)
        {
            // Removal waits for the loop so the leaf's entries are not changed while walked by
            // index; a set pairListener then hears which unit caught the entity.
            IndexedEntity other = pendingInserts.get(i);
            remove(other);
            if (other.pairListener != null)
                other.pairListener.onPair(unit, other);
        }

        return stopped;
    }

    /**
     * Each round takes the next two mortonCode bits, lowest first, as child 0-3 (lower-left,
     * lower-right, upper-left, upper-right). Depth 3, code 0b0110: round 0 takes 2, node 3; round
     * 1 takes 1, node 14, a leaf.
     */
    private int indexOf(IndexedEntity unit)
    {
        int slot = (unit.slot & 0x200000) > 0 ? 2097152 : unit.slot;
        Level level = levels[(int) Math.round(Math.log(slot) / Math.log(2))];
        int result = 0;
        for (int i = 0; i < level.depth - 1; i++)
        {
            result = ((result << 2) +
                            ((unit.mortonCode &
                                    (3 << (i << 1))) >>>
                                    (i << 1)) + 1);
        }
        return result;
    }

    /**
     * Resetting parentId matters because insert skips entities whose parentId already equals their
     * leaf.
     */
    public void clear()
    {
        for (int i = 0; i < levels.length; i++)
        {
            if (levels[i] == null) continue;

            for (int j = 0; j < levels[i].nodes.length; j++)
            {
                levels[i].nodes[j].count = 0;
                if (levels[i].nodes[j].entries.size() == 0) continue;
                for (int k = 0; k < levels[i].nodes[j].entries.size(); k++)
                    levels[i].nodes[j].entries.valueAt(k).parentId = -1;
                levels[i].nodes[j].entries.clear();
            }
        }
    }

    /**
     * Index a unit into the tree.
     */
    public void insert(IndexedEntity unit)
    {
        int newParentId = indexOf(unit);
        // Already in the right leaf, so counts are left as they are.
        if (newParentId == unit.parentId) return;

        Level level = levelFor(unit.slot);

        if (unit.parentId != -1)
            level.nodes[unit.parentId].entries.remove(unit.id);

        // Entries are keyed by id, so two entities with one id in a leaf replace each other.
        level.nodes[newParentId].entries.put(unit.id, unit);
        unit.parentId = newParentId;

        // walk up to the root; the parent of node n is (n - 1) / 4
        int nodeId = newParentId;
        // From the root (0 - 1) >> 2 is -1, ending the loop; from leaf 14 the walk is 14, 3, 0.
        while (nodeId >= 0)
        {
            level.nodes[nodeId].count++;
            nodeId = (nodeId - 1) >> 2;
        }
    }

    /**
     * Query the tree for unit collisions.
     */
    public void query(IndexedEntity unit, int type, CollisionRule rule)
    {
        Level level = levelFor(type);
        int nodeId = 0;
        for (int i = 0; i < level.depth - 1; i++)
        {
            nodeId = ((nodeId << 2) +
                    ((unit.mortonCode &
                            (3 << (i << 1))) >>>
                            (i << 1)) + 1);
            Rect2 bounds = level.nodes[nodeId].bounds;
            if (!bounds.overlaps(
                unit.posX - unit.scale,
                unit.posY + unit.scale,
                unit.posX + unit.scale,
                unit.posY - unit.scale))
                break;
        }
        // type is read directly as a power of two; the search starts at that tree's root and
        // whether it stopped is not returned.
        Level globalLevel = levels[(int) Math.round(Math.log(type) / Math.log(2))];
        searchLevel(globalLevel, unit, 0, rule);
    }

    /**
     * Remove a unit from the tree.
     */
    public void remove(IndexedEntity unit)
    {
        // Removing an unindexed entity does nothing.
        if (unit.parentId == -1) return;

        Level level = levelFor(unit.slot);

        int nodeId = unit.parentId;
        // Decrements the leaf and every ancestor, mirroring insert's walk.
        while (nodeId >= 0)
        {
            level.nodes[nodeId].count--;
            nodeId = (nodeId - 1) >> 2;
        }
        level.nodes[unit.parentId].entries.remove(unit.id);
        unit.parentId = -1;
    }

    /**
     * A level of the tree for one type of indexed unit.
     */
    private class Level
    {
        /** The type of indexed unit. */
        final int size;
        /** The max depth of this level. */
        final int depth;
        /** Each indexed node. */
        Node[] nodes;

        /**
         * Builds a complete quadtree of the given depth breadth-first, each node with its own
         * bounds and entries.
         */
        public Level(int size, int depth)
        {
            this.size = size;
            this.depth = depth;
            // A full tree of depth d has (4^d - 1) / 3 nodes; depth 4 gives 85.
            this.nodes = new Node[(int) ((Math.pow(4.0, depth) - 1) / 3.0)];

            // fill out this indexed area
            nodes[0] = new Node();
            nodes[0].bounds = new Rect2(-4, 4, 4, -4);
            nodes[0].entries = new SparseArray<IndexedEntity>();
            nodes[0].depth = 1;

            // len counts the nodes with children, (85 - 1) / 4 = 21 = 1 + 4 + 16; parent i exists
            // before children 4i+1 to 4i+4 because i is smaller.
            for (int i = 0, len = (nodes.length - 1) / 4; i < len; i++)
            {
                nodes[(i << 2) + 1] = new Node();
                nodes[(i << 2) + 1].bounds = nodes[i].bounds.lowerLeftQuarter();
                nodes[(i << 2) + 1].entries = new SparseArray<IndexedEntity>();
                nodes[(i << 2) + 1].depth = nodes[i].depth + 1;
                nodes[(i << 2) + 2] = new Node();
                nodes[(i << 2) + 2].bounds = nodes[i].bounds.lowerRightQuarter();
                nodes[(i << 2) + 2].entries = new SparseArray<IndexedEntity>();
                nodes[(i << 2) + 2].depth = nodes[i].depth + 1;
                nodes[(i << 2) + 3] = new Node();
                nodes[(i << 2) + 3].bounds = nodes[i].bounds.upperLeftQuarter();
                nodes[(i << 2) + 3].entries = new SparseArray<IndexedEntity>();
                nodes[(i << 2) + 3].depth = nodes[i].depth + 1;
                nodes[(i << 2) + 4] = new Node();
                nodes[(i << 2) + 4].bounds = nodes[i].bounds.upperRightQuarter();
                nodes[(i << 2) + 4].entries = new SparseArray<IndexedEntity>();
                nodes[(i << 2) + 4].depth = nodes[i].depth + 1;
            }
        }
    }

    /**
     * An indexed node in the quadtree.
     */
    private class Node
    {
        /** The depth of this node. */
        public int depth;
        /** The area this node represents. */
        public Rect2 bounds;
        /** The count of units in this node and its children. */
        public int count;
        /** Each unit in this node. */
        public SparseArray<IndexedEntity> entries;
    }
}
