/*
 * Draws one snake from a list of path nodes as a single textured batch: a tail quad, body quads
 * from the tail toward the head, an optional second-node quad, a head quad and a mask rectangle
 * above the head, plus a speed trail when buffed. selectNodes thins the path into the shared
 * visibleNodes list, which drawBodies then reads, so selection has to happen before each draw.
 * Every part is sized against the body texture width, so scale is the drawn body width. Head and
 * second node come from the primary skin, body and tail from the secondary one.
 */
package com.talvavia.snake.game.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.glbase.CoordConverter;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.MathUtil;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.skin.SkinRuleTexture;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.ArrayList;

/**
 * Snake renderer. Draws head, body segments, optional second node,
 * tail, and the speed trail using per-skin textures.
 */
public class SnakeRenderer extends BaseSnakeRenderer {

    BitmapFont headTexture;
    BitmapFont secondNodeTexture;
    BitmapFont bodyTexture;
    BitmapFont tailTexture;
    /**
     * Reused every frame; getFrameTextures overwrites its slots and hands this same array to
     * drawWithTextures.
     */
    BitmapFont[] frameTextures;
    SpeedTrailRenderer trail;
    private float teamHeadScale = 1.0f;
    private double headAnchorY;
    private double tailAnchorY;
    private double secondNodeAnchorY;
    public int bodyTypeCount;
    /**
     * GL-scaled mask width and height, computed on first use and kept for the life of the
     * renderer.
     */
    private double[] maskOffsetCache;
    SkinRuleTexture selfSkin;
    SkinRuleTexture teamSkin;
    float bodyRatio = 1;
    public SnakeRenderer(SkinConfig cfg) {
        super(cfg);
        SkinRuleModel selfRule = cfg.getPrimarySkin().skinRuleModel;
        SkinRuleModel teamRule = cfg.getSecondarySkin().skinRuleModel;
        selfSkin = selfRule.initTextureInfo();
        teamSkin = teamRule.initTextureInfo();
        teamHeadScale = teamRule.team_head_adjust_scale;
        headAnchorY = selfRule.snake_head_anchor_y_pos;
        tailAnchorY = teamRule.snake_tail_anchor_y_pos;
        secondNodeAnchorY = selfRule.snake_second_node_anchor_y_pos;
        bodyTypeCount = teamRule.bodyTypeCount;
        // mask, head, tail and second node slots come before the body frames
        frameTextures = new BitmapFont[bodyTypeCount + 4];
        headTexture = selfSkin.getTagHeadTexture();
        secondNodeTexture = selfSkin.getTagSecondTexture();
        bodyTexture = teamSkin.getTagBodyTexture();
        tailTexture = teamSkin.getTagTailTexture();
        // Width over height of the body texture; body quads are scale wide and scale / bodyRatio
        // tall.
        bodyRatio = bodyTexture.getWidth() / bodyTexture.getHeight();
    }

    private double getHeadAnchorY() {
        return headAnchorY;
    }

    private double getSecondNodeAnchorY() {
        return secondNodeAnchorY;
    }

    double getTailAnchorY() {
        return tailAnchorY;
    }

    /**
     * Writes a quad for each node from the last one down to nodeStartIndex, skipping nodes that
     * MathUtil reports outside the bounds, which leave offset unchanged. Returns how many quads it
     * wrote so the caller can advance its own offset.
     */
    public int fillBodyQuads(float[] buffer, double scale, ArrayList<? extends PathNode> bodies, int offset, int nodeStartIndex) {
        int depthIndex = 0;
        int candidateCount = bodies.size();
        //类型是一直轮询的 每个索引对应一种类型
        int[] zIndexArray = TextureContacts.Snake.bodyZIndexArray;
        for (int i = candidateCount - 1, index = candidateCount - 1; i >= nodeStartIndex; i--) {
            PathNode point = bodies.get(i);
            // index always equals i, so a node's body type depends only on its position: with
            // bodyTypeCount 3 and ten nodes, node 9 uses zIndexArray[0], node 8 zIndexArray[2] and
            // node 7 zIndexArray[1].
            float z = zIndexArray[index % bodyTypeCount];
            index--;
            if (!MathUtil.isOutsideBounds(point, scale)) {
                VertexBuilder.fillRotatedBar(buffer, offset, point.getX(), point.getY(), scale, (scale / bodyRatio), point.angle, z);
                offset += 12;
                ++depthIndex;
            }
        }
        return depthIndex;
    }

    ArrayList<PathNode> visibleNodes = new ArrayList<>();

    /**
     * Returns the reused visibleNodes field, so its contents change on the next call. With range 1
     * every node is kept; otherwise every range-th node is kept, and with a second node the first
     * two gaps become range * unit / nodeDistance truncated: range 4, unit 1 and nodeDistance 0.5
     * keep indices 0, 8, 16, 20, 24 and so on.
     */
    @Override
    public ArrayList<PathNode> selectNodes(double unit, ArrayList<? extends PathNode> nodes, double nodeDistance, int range) {
        visibleNodes.clear();
        if (range == 1) {
            visibleNodes.addAll(nodes);
        } else {
            int size = nodes.size();
            double ratio = unit / nodeDistance;
            for (int i = 0, candidateCount = 0; i < size; ) {
                PathNode p = nodes.get(i);
                visibleNodes.add(p);
                candidateCount++;
                // with a second node, the first two steps are scaled by the unit ratio
                if (candidateCount == 1 && hasSecondNode()) {
                    i += (int) (range * ratio);
                } else if (candidateCount == 2 && hasSecondNode()) {
                    i += (int) (range * ratio);
                } else {
                    i += range;
                }
            }
        }
        return visibleNodes;
    }

    @Override
    void drawTrail(GlBatch mesh, double scale, ArrayList<? extends PathNode> sourceNodes) {
        if (hideTrail) {
            return;
        }
        ensureTrail();
        trail.draw(mesh, scale, sourceNodes);
    }

    @Override
    void drawTail(GlBatch mesh, double scale, ArrayList<? extends PathNode> sourceNodes, boolean isBuff) {
        boolean secondNodeFlag = hasSecondNode();
        // quads: tail, body nodes, optional second node, head and mask
        mesh.setQuadCount(sourceNodes.size() + 2);
        float[] buffer = mesh.getVertices();
        int offset = 0;
        PathNode node = sourceNodes.get(sourceNodes.size() - 1);
        double ex = node.getX();
        double ey = node.getY();
        // The tail center moves back from the last node along its angle by factor * scale; a tail
        // ratio equal to the tail anchor gives factor 0.9.
        double factor = 0.9f + (getTailRatio() - getTailAnchorY());
        ex -= factor * scale * Math.cos(node.angle);
        ey -= factor * scale * Math.sin(node.angle);
        double[] size = getTailOffsets(scale);
        // The z values 1 to 4 in this method are each one more than the frameTextures slot of the
        // mask, head, tail and second node.
        VertexBuilder.fillRotatedBar(buffer, offset, ex, ey, size[0], size[1], node.angle, 3);
        offset += 12;
        int textureCount = 1;
        // Bodies start at index 2 when a second node exists, since node 1 is then drawn with the
        // second-node texture.
        int bodyCount = fillBodyQuads(buffer, scale, sourceNodes, offset, secondNodeFlag ? 2 : 1);
        offset += bodyCount * 12;
        textureCount += bodyCount;
        if (secondNodeFlag) {
            PathNode secondNode = sourceNodes.get(1);
            double secondX = secondNode.getX();
            double secondY = secondNode.getY();
            double offsetScale = getSecondNodeLength(scale);
            double centerX;
            double centerY;
            PathNode posNode = sourceNodes.get(2);
            double secondAngle = secondNode.angle;
            double dis1 = Math.pow(posNode.getX() - secondNode.getX(), 2) + Math.pow(posNode.getY() - secondNode.getY(), 2);
            // When nodes 1 and 2 coincide the angle between them is undefined, so node 1's stored
            // angle is kept.
            if (dis1 != 0.0) {
                secondAngle = angleBetween(sourceNodes.get(1), sourceNodes.get(2));
            }

            double dot = (sourceNodes.get(0).getX() - sourceNodes.get(1).getX()) * (sourceNodes.get(1).getX() - sourceNodes.get(2).getX())
                    + (sourceNodes.get(0).getY() - sourceNodes.get(1).getY()) * (sourceNodes.get(1).getY() - sourceNodes.get(2).getY());
            // A negative dot product of (node0 - node1) and (node1 - node2) means the path turns
            // by more than a right angle at node 1, so the second-node heading is flipped by pi.
            if (dot < 0) {
                secondAngle = secondAngle + Math.PI;
            }

            centerX = secondX - Math.cos(secondAngle) * offsetScale;
            centerY = secondY - Math.sin(secondAngle) * offsetScale;
            double[] sz = getSecondNodeOffsets(scale);
            VertexBuilder.fillRotatedBar(buffer, offset, centerX, centerY, sz[0], sz[1], secondAngle, 4);
            offset += 12;
            textureCount++;
        }
        PathNode head = sourceNodes.get(0);
        double headX = head.getX();
        double headY = head.getY();
        double v = getExtraOffset(scale);
        // The head heading comes from nodes 0 and 1 rather than node 0's stored angle, and the
        // head center is shifted back by getExtraOffset.
        double headAngle = angleBetween(sourceNodes.get(0), sourceNodes.get(1));
        double cpx = headX - Math.cos(headAngle) * v;
        double cpy = headY - v * Math.sin(headAngle);
        double[] ofs = getTagSize(scale);
        VertexBuilder.fillRotatedBar(buffer, offset, cpx, cpy, ofs[0], ofs[1], headAngle, 2);
        offset += 12;

        double[] h = getCachedSize(mesh);
        float z = 1;
        // The mask rectangle sits 2.5 * scale above the head node, using half the cached GL size
        // as its half extents.
        VertexBuilder.fillRect(buffer, offset, headX, headY + 2.5 * scale, h[0] / 2, h[1] / 2, z);


        // Shrinks the count to the quads actually written: textureCount covers the tail, the
        // visible bodies and the second node, then one each is added for head and mask.
        mesh.setQuadCount(textureCount + 1 + 1);
        mesh.updateTexCoords();
        mesh.updateVertices();
        mesh.drawWithTextures(getFrameTextures(isBuff));
    }

    @Override
    public void drawBodies(GlBatch mesh, double scale, boolean isBuff) {
        //绘制蛇
        try {
            // drawTail reads indices 0 to 2, so at least three nodes are required.
            if (visibleNodes.size() > 2) {
                drawTail(mesh, scale, visibleNodes, isBuff);
                // The trail is drawn only while buffed, after the snake quads, through the same
                // batch.
                if (isBuff) {
                    drawTrail(mesh, scale, visibleNodes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    @Override
    public void drawSnake(GlBatch mesh, double scale, boolean isBuff, boolean emotionOnly) {
        drawBodies(mesh, scale, isBuff);
    }

    @Override
    public double[] getTagSize(double scale) {
        double[] r = new double[2];
        // Sizes the head texture relative to the body texture width: scale 2, body width 100 and a
        // 150 by 120 head give 3 by 2.4, then multiplied by teamHeadScale.
        double cx = scale / bodyTexture.getWidth();
        r[0] = headTexture.getWidth() * cx * teamHeadScale;
        r[1] = headTexture.getHeight() * cx * teamHeadScale;
        return r;
    }

    double[] getCachedSize(GlBatch mesh) {
        if (maskOffsetCache == null) {
            maskOffsetCache = new double[2];
            BitmapFont mk = skinConfig.getTexture();
            CoordConverter gc = mesh.getContext().getCoordConverter();
            maskOffsetCache[0] = gc.toGlScale(mk.getWidth());
            maskOffsetCache[1] = gc.toGlScale(mk.getHeight());
        }
        return maskOffsetCache;
    }

    /**
     * Requires bodyTextures.length to be no greater than bodyTypeCount, because body frames are
     * copied from slot 4 of an array sized bodyTypeCount + 4. Slot 2 takes the secondary skin's
     * tail frame and slot 3 the primary skin's second-node frame.
     */
    public BitmapFont[] getFrameTextures(boolean isBuff) {
        //0 mask 1 tag 2 tail
        BitmapFont[] tagTextures = selfSkin.getFrameHeadTextures(isBuff);
        BitmapFont[] tailTextures = selfSkin.getFrameSecondNodeTextures(isBuff);
        BitmapFont[] maskTextures = teamSkin.getFrameTailTextures(isBuff);
        BitmapFont[] bodyTextures = teamSkin.getFrameBodyTextures(isBuff);
        frameTextures[0] = skinConfig.getTexture();
        frameTextures[1] = tagTextures[0];
        frameTextures[2] = maskTextures[0];
        frameTextures[3] = tailTextures[0];

        System.arraycopy(bodyTextures, 0, frameTextures, 4, bodyTextures.length);
        return frameTextures;
    }

    double getTailRatio() {
        return tailTexture.getHeight() / bodyTexture.getWidth();
    }

    @Override
    public void drawWithEffect(GlBatch mesh, double scale, boolean isBuff) {
        getSpeedTrail().draw(
                mesh, scale,
                visibleNodes, 1, isBuff
        );
    }

    double[] getSecondNodeOffsets(double scale) {
        double[] r = new double[2];
        double cx = scale / bodyTexture.getWidth();
        r[0] = secondNodeTexture.getWidth() * cx * teamHeadScale;
        r[1] = secondNodeTexture.getHeight() * cx * teamHeadScale;
        return r;
    }

    double getSecondNodeLength(double scale) {
        // Same form as getExtraOffset but with the second-node texture height; an anchor of 0.5
        // puts the quad center on node 1.
        return scale / bodyTexture.getWidth() * 2 * secondNodeTexture.getHeight() * teamHeadScale * (getSecondNodeAnchorY() - 0.5);
    }

    public boolean hasSecondNode() {
        return selfSkin.hasSecondNode;
    }

    @Override
    public double getExtraOffset(double scale) {
        // Distance from the head node back to the head quad center: scale 1, body width 100, head
        // height 50, teamHeadScale 1 and anchor 0.7 give 0.01 * 2 * 50 * 0.2 = 0.2.
        return scale / bodyTexture.getWidth() * 2 * headTexture.getHeight() * teamHeadScale * (getHeadAnchorY() - 0.5);
    }

    void ensureTrail() {
        // Created on the first buffed draw and then reused, so its animation counters carry over
        // between frames.
        if (trail == null) {
            trail = new SpeedTrailRenderer();
        }
    }

    public double[] getTailOffsets(double scale) {
        double[] r = new double[2];
        double cx = scale / bodyTexture.getWidth();
        r[0] = tailTexture.getWidth() * cx;
        r[1] = tailTexture.getHeight() * cx;
        return r;
    }
}
