/*
 * Draws a snake in team mode using a team's head and body textures. It first picks which path
 * nodes are visible, then packs the tail, body segments, an optional neck, the head and a head
 * overlay into one GlBatch as textured quads, drawn with a single call. selectNodes walks forward
 * from the start of the node list, and selectNodesAround walks backward from a given head index;
 * both refill the shared visibleNodes list that drawWithEffect later reuses, so a select call has
 * to come first. drawTail trims tail nodes so the body texture's repeating band tiles a whole
 * number of times. getFrameTextures swaps in the skin's own head frames when the skin id is not in
 * GameConfig.teamSkinIds.
 */
package com.talvavia.snake.game.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.online.main.render.GameConfig;

import java.util.ArrayList;

public class TeamTrail extends SnakeRenderer {
    /**
     * Path length covered by one body segment, set once in the constructor; drawTail divides it by
     * the texture repeat length to get the v span of each segment.
     */
    private float segmentLength = 0;
    private BitmapFont teamHeadTexture;
    private BitmapFont teamBodyTexture;
    /**
     * Fixed at construction from the primary skin id; it picks between team head sizing and frames
     * and the inherited ones.
     */
    private boolean hasCustomTexture = false;

    public TeamTrail(SkinConfig skinConfig, int teamIndex) {
        super(skinConfig);

        // Five texture slots: slots 2 and 3 start as one empty placeholder, and getFrameTextures
        // overwrites slots 1 and 3 on each call when hasCustomTexture is false.
        this.frameTextures = new BitmapFont[5];

        this.bodyTexture = this.selfSkin.getTagBodyTexture();
        this.bodyRatio = this.bodyTexture.getWidth() / bodyTexture.getHeight();

        this.hasCustomTexture = containsId(skinConfig.getPrimarySkinId());
        this.teamHeadTexture = TextureContacts.Team.getHeadGLTexture(teamIndex);
        this.teamBodyTexture = TextureContacts.Team.getBodyGLTexture(teamIndex);

        BitmapFont blankTexture = new BitmapFont(0, 0.0f, 0.0f);
        this.frameTextures[0] = skinConfig.getTexture();
        this.frameTextures[1] = this.teamHeadTexture;
        this.frameTextures[2] = blankTexture;
        this.frameTextures[3] = blankTexture;
        this.frameTextures[4] = this.teamBodyTexture;

        // Node distance times half the node point count, for example a distance of 2 with 10
        // points gives 10.
        this.segmentLength = (float) (GameConfig.nodeDistance * (GameConfig.snakeNodePointCount / 2));
    }

    private static boolean containsId(int skinId) {
        return GameConfig.teamSkinIds.contains(skinId);
    }

    /**
     * Length of one full body texture period at this scale, for example scale 10 with a 64 wide,
     * 128 high texture gives 2 * 10 * 128 / 64 = 40.
     */
    private double bodyScale(double size) {
        return (2 * size * teamBodyTexture.getHeight() / teamBodyTexture.getWidth());
    }

    /**
     * Returns the array from TextureContacts.Team.getTeamRepeatRate; drawTail reads index 1 as the
     * start of the repeating band, index 2 as its end and index 3 as the tail range.
     */
    private float[] getHeadAnchorY() {
        return TextureContacts.Team.getTeamRepeatRate();
    }

    @Override
    public ArrayList<PathNode> selectNodes(double snakeLength, ArrayList<? extends PathNode> nodeArr, double currentSize, int stepLength) {
        this.visibleNodes.clear();
        // Example: stepLength 4 and nodeLength 2.5 with a second node pick indices 0, 10, 15, then
        // 17, 19 and so on; without one they pick 0, 4, 6, 8 and so on.
        double nodeLength = snakeLength / currentSize;
        int nodeArrLength = nodeArr.size();
        // An empty node list yields an empty visible list; otherwise index 0 is the head and is
        // always included.
        if (nodeArrLength <= 0)
            return visibleNodes;
        visibleNodes.add(nodeArr.get(0));

        int index;
        int curNodeIndex = 0;
        if (hasSecondNode()) {
            curNodeIndex += (int) (stepLength * nodeLength);
            if (curNodeIndex < nodeArrLength) {
                visibleNodes.add(nodeArr.get(curNodeIndex));
                index = (int) (curNodeIndex + 0.5 * (stepLength * nodeLength));
                if (index < nodeArrLength) {
                    visibleNodes.add(nodeArr.get(index));
                } else {
                    return visibleNodes;
                }
            } else { // 只有蛇头
                return visibleNodes;
            }
        } else {
            curNodeIndex += (int) (stepLength * nodeLength * 0.4);
            if (curNodeIndex < nodeArrLength) {
                visibleNodes.add(nodeArr.get(curNodeIndex));
                index = curNodeIndex;
            } else {
                return visibleNodes;
            }
        }

        // Halving the step gives the body twice the head's node density, and max keeps a step of 1
        // so the loop always advances to the list end.
        stepLength = Math.max(1, stepLength / 2);
        curNodeIndex = index;
        while (index < nodeArrLength) {
            curNodeIndex += stepLength;
            if (curNodeIndex < nodeArrLength) {
                visibleNodes.add(nodeArr.get(curNodeIndex));
                index = curNodeIndex;
            } else {
                break;
            }
        }
        return visibleNodes;
    }

    @Override
    public ArrayList<PathNode> selectNodesAround(double snakeLength, ArrayList<? extends PathNode> nodeArr, double currentSize, int stepLength, int selfHeadIndex, int range) {
        this.visibleNodes.clear();
        int index = selfHeadIndex;
        double nodeLength = snakeLength / currentSize;
        // A head index of zero or below returns an empty list, so the head is never added in that
        // case.
        if (selfHeadIndex <= 0)
            return this.visibleNodes;
        visibleNodes.add(nodeArr.get(selfHeadIndex));

        int curNodeIndex = selfHeadIndex;

        if (hasSecondNode()) {
            curNodeIndex -= (int) (stepLength * nodeLength);
            if (curNodeIndex >= 0) {
                visibleNodes.add(nodeArr.get(curNodeIndex));
                index = (int) (curNodeIndex - (stepLength * nodeLength * 0.5));
                if (index >= 0) {
                    visibleNodes.add(nodeArr.get(index));
                } else {
                    return visibleNodes;
                }
            } else { // 只有蛇头
                return visibleNodes;
            }
        } else { // 组队渲染不带第二个节点
            curNodeIndex -= (int) (stepLength * nodeLength * 0.4);
            if (curNodeIndex >= 0) {
                visibleNodes.add(nodeArr.get(curNodeIndex));
                index = curNodeIndex;
            } else {
                return visibleNodes;
            }
        }
        // The half step is at least 1, so the index always moves back and the loop ends.
        int halfStep = Math.max(1, stepLength / 2);
        curNodeIndex = index;

        // The bound is checked before each step, so one node just past range*stepLength is still
        // added; for example head 100 and a step of 4 at range 10 stops after adding 59.
        while (index >= selfHeadIndex - (range * stepLength)) {
            curNodeIndex -= halfStep;
            if (curNodeIndex >= 0) {
                visibleNodes.add(nodeArr.get(curNodeIndex));
                index = curNodeIndex;
            } else {
                break;
            }
        }
        return visibleNodes;
    }

    @Override
    void drawTrail(GlBatch batch, double scale, ArrayList<? extends PathNode> nodeArr) {
        if (hideTrail)
            return;
        // ensureTrail runs before the trail is used, and drawing is skipped entirely while
        // hideTrail is set.
        ensureTrail();
        trail.draw(batch, scale, nodeArr, 2);
    }

    @Override
    void drawTail(GlBatch batch, double scale, ArrayList<? extends PathNode> visibleNodes, boolean isSelf) {
        float repeatBodyLength = (float) this.bodyScale(scale);
        int headNodeOffset = hasSecondNode() ? 2 : 1;
        int totalBodyNodes = visibleNodes.size() - headNodeOffset - 1;

        float[] sr = getHeadAnchorY();
        float inr = sr[1];
        float outr = sr[2];
        float r2 = outr - inr;
        // Texture v span covered by one segment; for example segmentLength 1 and repeatBodyLength
        // 8 give 0.125.
        float uvRepeatRate = 1 / (repeatBodyLength / this.segmentLength);
        int repeatRate = (int) (r2 / uvRepeatRate);

        float snakeBodyLength = totalBodyNodes * this.segmentLength;
        float tailRange = sr[3];
        int firstNotRepeat = (int) (inr / uvRepeatRate);
        // When the body is shorter than one texture period, the shorter tail range replaces the
        // band end, so fewer segments are reserved for the tail end.
        int lastNotRepeat = (int) ((1 - ((snakeBodyLength >= repeatBodyLength) ? outr : tailRange)) / uvRepeatRate);

        // Drops tail nodes so the band segments are a multiple of repeatRate; for example 15 body
        // nodes with 2 head-end and 2 tail-end segments leave 11, and 11 % 4 removes 3. A negative
        // count gives a non-positive remainder, so nothing is removed.
        if (repeatRate != 0 && ((totalBodyNodes - firstNotRepeat - lastNotRepeat) % repeatRate != 0)) {
            int surplusNodes = (totalBodyNodes - firstNotRepeat - lastNotRepeat) % repeatRate;
            for (int n = 0; n < surplusNodes; n++) {
                visibleNodes.remove(visibleNodes.size() - 1);
            }
        }

        int segmentCount = visibleNodes.size();
        int segmentIndex = 1;
        // segmentIndex counts quads as they are written, and the count is set again from it before
        // upload.
        batch.setQuadCount(segmentCount + 2 - 1);

        float[] vertices = batch.getVertices();
        float[] texCoord = batch.getTexCoords();
        int vertexOffset = 0; // vertex array offset
        int texOffset = 0; // texture coordinates array offset

        double mix = getTailRatio() - getTailAnchorY();
        PathNode tailNode = visibleNodes.get(visibleNodes.size() - 1);
        double tailNX = tailNode.getX() - (0.8999999761581421 + mix) * scale * Math.cos(tailNode.angle);
        double tailNY = tailNode.getY() - (0.8999999761581421 + mix) * scale * Math.sin(tailNode.angle);
        // getTailOffsets here returns zero width and height, so the tail quad is empty but still
        // takes the first quad slot.
        double[] tailSize = getTailOffsets(scale);
        VertexBuilder.putRotatedQuad(vertices, vertexOffset, tailNX, tailNY, tailSize[0], tailSize[1], tailNode.angle, 3);
        // 计算纹理坐标
        VertexBuilder.putTexCoords(texCoord, texOffset, 0, 0, 1, 1);
        texOffset += 8;
        // Each quad advances 12 vertex floats and 8 texture floats, and every part below keeps
        // this stride.
        vertexOffset += 12;

        // 循环身体部分
        for (int i = visibleNodes.size() - 1; i > headNodeOffset; i--) {
            // Walks from the tail toward the head, joining node i-1 to node i; nodes at or before
            // headNodeOffset are left for the neck and head.
            PathNode point1 = visibleNodes.get(i - 1);
            PathNode point2 = visibleNodes.get(i);
            VertexBuilder.putSegment(vertices, vertexOffset, point1.getX(), point1.getY(), point1.angle, point2.getX(), point2.getY(), point2.angle, scale, 5);
            float v1;
            float v2;
            // With k = i - headNodeOffset - 1, head-end segments take k * span, tail-end segments
            // count back from 1, and band segments cycle; for example spans of 0.125 with 2
            // head-end segments and repeatRate 4 give k = 9 a v1 of 0.25 + 3 * 0.125 = 0.625.
            if (i - headNodeOffset - 1 >= firstNotRepeat && visibleNodes.size() - i > lastNotRepeat) {
                v1 = uvRepeatRate * firstNotRepeat + (repeatRate != 0 ? ((i - headNodeOffset - 1 - firstNotRepeat) % repeatRate * uvRepeatRate) : 0);
                v2 = v1 + uvRepeatRate;
            } else if (visibleNodes.size() - i <= lastNotRepeat) {
                v1 = 1.0f - (visibleNodes.size() - i) * uvRepeatRate;
                v2 = v1 + uvRepeatRate;
            } else {
                v1 = (i - headNodeOffset - 1) * uvRepeatRate;
                v2 = v1 + uvRepeatRate;
            }
            VertexBuilder.putTexCoords(texCoord, texOffset, 0, v1, 1, v2);
            vertexOffset += 12;
            segmentIndex++;
            texOffset += 8;
        }

        // 绘制身体颈部
        if (this.hasSecondNode()) {
            // Reading node 2 requires at least three visible nodes whenever a second node is
            // drawn.
            PathNode node = visibleNodes.get(1);
            double secondNodeNX = node.getX();
            double secondNodeNY = node.getY();
            double neckLength = this.getSecondNodeLength(scale);
            double neckAngle = node.angle;
            PathNode neck2 = visibleNodes.get(2);
            if (Math.pow(neck2.getX() - node.getX(), 2) + Math.pow(neck2.getY() - node.getY(), 2) != 0) {
                neckAngle = angleBetween(visibleNodes.get(1), visibleNodes.get(2));
            }

            // A negative dot product means the direction from node 1 to node 0 opposes the
            // direction from node 2 to node 1, so the neck angle is turned by pi.
            double dotMul = ((visibleNodes.get(0).getX() - visibleNodes.get(1).getX()) * (visibleNodes.get(1).getX() - visibleNodes.get(2).getX()))
                    + ((visibleNodes.get(0).getY() - visibleNodes.get(1).getY()) * (visibleNodes.get(1).getY() - visibleNodes.get(2).getY()));
            if (dotMul < 0) {   // 第三节点和第一节点在第二节点的两侧
                neckAngle = neckAngle + Math.PI;
            }

            secondNodeNX = secondNodeNX - Math.cos(neckAngle) * neckLength; // 调整颈部位置到头尾处
            secondNodeNY = secondNodeNY - Math.sin(neckAngle) * neckLength;

            double[] neckSize = this.getSecondNodeOffsets(scale);
            VertexBuilder.putHeadQuad(vertices, vertexOffset, secondNodeNX, secondNodeNY, neckSize[0], neckSize[1], neckAngle, 4);
            VertexBuilder.putTexCoords(texCoord, texOffset, 0, 0, 1, 1);
            vertexOffset += 12;
            segmentIndex++;
            texOffset += 8;
        }

        // 绘制头部
        PathNode point0 = visibleNodes.get(0);
        // The head faces from node 1 toward node 0 and is pulled back along that line by
        // getExtraOffset.
        double hAngle = angleBetween(visibleNodes.get(0), visibleNodes.get(1));
        double headLength = getExtraOffset(scale);
        double hNX = point0.getX();
        double hNY = point0.getY();
        hNX = hNX - headLength * Math.cos(hAngle); // 调整头部位置到头尾处
        hNY = hNY - headLength * Math.sin(hAngle);

        double[] sizeArr = getTagSize(scale);
        double segWidth = sizeArr[0];
        double segHeight = sizeArr[1];
        VertexBuilder.putHeadQuad(vertices, vertexOffset, hNX, hNY, segWidth, segHeight, hAngle, 2);
        VertexBuilder.putTexCoords(texCoord, texOffset, 0, 0, 1, 1);
        vertexOffset += 12;
        texOffset += 8;

        // 绘制头上贴图
        double[] textureSizes = getCachedSize(batch);
        // The overlay is an unrotated quad, half the cached size on each axis, placed 2.5 * scale
        // above the head node.
        double text_w = textureSizes[0] / 2;
        double text_h = textureSizes[1] / 2;

        VertexBuilder.putQuad(vertices, vertexOffset, point0.getX(), point0.getY() + 2.5f * scale, text_w, text_h, 1);
        VertexBuilder.putTexCoords(texCoord, texOffset, 0, 0, 1, 1);
        segmentIndex++;

        batch.setQuadCount(segmentIndex + 1);
        batch.uploadBuffers();

        batch.useProgram();
        batch.draw(getFrameTextures(isSelf));
    }

    @Override
    public double[] getTailOffsets(double size) {
        double[] offsets = new double[2];
        offsets[0] = 0;
        offsets[1] = 0;
        return offsets;
    }

    @Override
    public double[] getTagSize(double size) {
        // The team head is scaled by the team body width, for example size 20 with body width 40
        // turns a 60 by 80 head into 30 by 40.
        if (hasCustomTexture) {
            double[] sizes = new double[2];
            double ratio = size / this.teamBodyTexture.getWidth();
            sizes[0] = this.teamHeadTexture.getWidth() * ratio;
            sizes[1] = this.teamHeadTexture.getHeight() * ratio;
            return sizes;
        } else {
            return super.getTagSize(size);
        }
    }

    @Override
    public BitmapFont[] getFrameTextures(boolean isSelf) {
        // The same array is returned either way, so the per-call overwrites of slots 1 and 3
        // persist until the next call.
        if (hasCustomTexture) {
            return this.frameTextures;
        } else {
            this.frameTextures[1] = selfSkin.getFrameHeadTextures(isSelf)[0];
            this.frameTextures[3] = selfSkin.getFrameSecondNodeTextures(isSelf)[0];
            return this.frameTextures;
        }
    }

    @Override
    public void drawWithEffect(GlBatch batch, double scale, boolean isSelf) {
        // Reuses visibleNodes from the most recent select call rather than choosing nodes again.
        getSpeedTrail().draw(batch, scale, this.visibleNodes, 7, 3, 2, isSelf);
    }
}
