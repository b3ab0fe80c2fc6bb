/*
 * Draws a skinned snake as textured quads along a path of nodes, together with its ornaments, its
 * speed effect and a tag image above the head. selectNodes must run first: it stores the full path
 * in nodes and the step in stepSize. drawSnake then calls computeJoints, which turns the path into
 * jointNodes (the head, an optional second node, then body pieces) spaced by texture lengths and
 * configured gaps, and records the current frame regions, previousHalfWidth and accumulatedLength.
 * drawTail, fillVerticesAdjusted and drawOrnament read that state. They write quads into the
 * GlBatch at 12 vertex floats and 8 texture floats each, then upload and render.
 */
package com.talvavia.snake.game.trail;

import android.util.SparseArray;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.glbase.CoordConverter;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.MathUtil;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.model.DecorateModel;
import com.talvavia.snake.game.source.config.model.FrameInfoModel;
import com.talvavia.snake.game.source.config.model.OrnamentModel;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.FrameTexture;
import com.talvavia.snake.game.source.texture.frame.OrnamentFrame;
import com.talvavia.snake.game.source.texture.skin.SkinFrameTexture;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class SnakeBodyRenderer extends BaseSnakeRenderer {

    /**
     * Supplies the head, second-node, body and tail regions for the current animation frame;
     * computeJoints and drawTail ask it for frames by the dataReady flag.
     */
    SkinFrameTexture skinTexture;
    SnakeResModel snakeResModel;
    /**
     * Holds the atlas textures in order with the skin's own texture appended as the last entry;
     * the whole array is bound after each render.
     */
    BitmapFont[] glTextures;

    /**
     * Caches one OrnamentFrame per OrnamentModel, so frame indices are computed only on the first
     * lookup.
     */
    private HashMap<OrnamentModel, OrnamentFrame> ornamentFrames = new HashMap<>();

    /**
     * Holds the nodes chosen by selectNodes; the speed trail and drawWithEffect draw along this
     * list.
     */
    ArrayList<PathNode> sampledNodes = new ArrayList<>();
    /**
     * Copy of the full path given to selectNodes; computeJoints and resampleOrnamentNodes index
     * into it by node count.
     */
    private final ArrayList<PathNode> nodes = new ArrayList<>();
    /**
     * Path nodes where the head, optional second node and each body piece are centred, rebuilt by
     * computeJoints on every draw.
     */
    ArrayList<PathNode> jointNodes = new ArrayList<>();
    /**
     * Every stepSize-th node of nodes; ornaments are laid out along this coarser list.
     */
    private ArrayList<PathNode> ornamentNodes = new ArrayList<>();


    RotatableRegion headTexture;
    RotatableRegion secondNodeTexture;
    RotatableRegion[] bodyTextures;

    /**
     * Path length from the head centre to the far edge of the second node plus its gap; the body
     * loop in computeJoints does not add to it.
     */
    double accumulatedLength;

    /**
     * Distance between the last two path nodes, used as the spacing of every node when a length is
     * turned into a node count; set once, or again when drawing for a model.
     */
    double segmentLength;
    double stepSize;
    /**
     * Half the path length of the most recently placed piece; computeJoints leaves it at the last
     * body piece, and drawTail uses it to push the tail past that piece.
     */
    private double previousHalfWidth;

    /**
     * Builds the frame texture from the primary skin and builds the texture array with the atlas
     * pages first and the skin texture last.
     */
    public SnakeBodyRenderer(SkinConfig skinConfig) {
        super(skinConfig);
        snakeResModel = skinConfig.getPrimarySkin().snakeResModel;
        skinTexture = new SkinFrameTexture(snakeResModel);

        BitmapFont[] textures = TextureHelper.getGlTextureFromAtlas(snakeResModel.getParseAtlas());
        glTextures = new BitmapFont[textures.length + 1];
        System.arraycopy(textures, 0, glTextures, 0, textures.length);
        glTextures[textures.length] = skinConfig.getTexture();
    }

    /**
     * Looks up or creates the animation frame for an ornament. stepIndex is how many ornament
     * nodes the move range covers, and speedIndex is how many node radii one speed unit spans, or
     * 0 when the converted speed is 0. Example: moveRange length 0.6 and minRadius 0.2 give
     * stepIndex 3. Values are fixed on first use, and later calls with another width or radius
     * return the cached frame unchanged.
     */
    private OrnamentFrame getOrnamentFrame(OrnamentModel ornamentModel, CoordConverter coordConverter,
                                           double snakeWidth, double minRadius) {
        OrnamentFrame frame;
        if (ornamentFrames.containsKey(ornamentModel)) {
            frame = ornamentFrames.get(ornamentModel);
        } else {
            int stepIndex = (int) Math.round(distanceToLength(snakeWidth, ornamentModel.moveRange) / minRadius);
            double converterSpeed = coordConverter.toGlScale((float) ornamentModel.speed);
            int speedIndex = converterSpeed != 0 ? (int) Math.round(minRadius / converterSpeed) : 0;
            frame = new OrnamentFrame(stepIndex, speedIndex,
                    new FrameTexture(ornamentModel.frameModels));
            ornamentFrames.put(ornamentModel, frame);
        }
        return frame;
    }

    private double[] cachedSize;

    /**
     * Lazily converts the skin texture's pixel width and height to GL scale once; later calls
     * ignore the converter passed in.
     */
    private double[] getCachedSize(CoordConverter converter) {
        if (cachedSize == null) {
            cachedSize = new double[2];
            BitmapFont bitmapFont = skinConfig.getTexture();
            float width = bitmapFont.getWidth();
            float height = bitmapFont.getHeight();
            cachedSize[0] = converter.toGlScale(width);
            cachedSize[1] = converter.toGlScale(height);
        }

        return cachedSize;
    }

    /**
     * 重新对节点取值，位于炫光相关
     */
    private void resampleOrnamentNodes() {
        // Keeps every stepSize-th path node starting at index 0, so with 10 nodes and stepSize 3
        // the list is nodes 0, 3, 6 and 9. stepSize comes from selectNodes, which must have run.
        ornamentNodes.clear();
        int size = nodes.size();
        // 减缓的频率
        for (int i = 0; i < size; i += stepSize / 1f) {
            ornamentNodes.add(nodes.get(i));
        }
    }

    private SpeedTrailRenderer trailRenderer;

    /**
     * Creates the fallback speed trail on first use only.
     */
    private void initTrail() {
        if (trailRenderer == null) {
            trailRenderer = new SpeedTrailRenderer();
        }
    }


    /**
     * Turns a region's pixel height into path length, scaled by the snake width against the body
     * texture width and doubled; a region 50 high with width 0.2 and body width 100 gives 0.2.
     */
    double textureLength(RotatableRegion head, double snakeWidth) {
        float baseWidth = getBodyTexture().getWidth();
        // 直径的尺寸
        return 2f * head.getHeight() * snakeWidth / baseWidth;
    }

    /**
     * Returns the UV extent of a region along the path direction, which is the V span normally or
     * the U span when the region is stored rotated in the atlas.
     */
    float regionSize(RotatableRegion frameTextureRegion) {
        return frameTextureRegion.isRotated() ?
                frameTextureRegion.getU2() - frameTextureRegion.getU() :
                frameTextureRegion.getV2() - frameTextureRegion.getV();
    }

    /**
     * Same as fillVerticesAdjusted with the ring adjustment of the second node turned off.
     */
    int fillVertices(ArrayList<? extends PathNode> list, double snakeWidth, boolean dataReady,
                     CoordConverter converter, SkinModel skinModel, float[] vertices, float[] textureCoordinates,
                     int vertexIndex, int textureIndex, int numberOfModelsToDraw) {
        return fillVerticesAdjusted(list, snakeWidth, dataReady, converter, skinModel, vertices,
                textureCoordinates, vertexIndex, textureIndex, numberOfModelsToDraw, false);
    }


    /**
     * Appends the second node, the head and the tag quad after the quads already written, and
     * returns the updated quad count. Each quad advances vertexIndex by 12 and textureIndex by 8,
     * and the list must hold at least three nodes because indices 0 to 2 are read.
     */
    int fillVerticesAdjusted(ArrayList<? extends PathNode> list, double snakeWidth, boolean dataReady,
                             CoordConverter converter, SkinModel skinModel, float[] vertices,
                             float[] textureCoordinates, int vertexIndex, int textureIndex,
                             int numberOfModelsToDraw, boolean adjust) {
        PathNode previous;
        PathNode current;
        double angle;
        double dAngle;
        // Pixels-to-path scale, so each region keeps its size relative to the body texture.
        double scale = snakeWidth / getBodyTexture().getWidth();
        // 为 true 时蛇头在第二节点之后绘制
        boolean canSkip = !hasSecondNode() || secondNodeTexture == null
                || skinModel.getFrameInfoModel(skinModel.secondFrame, skinModel.secondSpeedFrame, dataReady).level <= 0;
        // When the second node has a positive level, the head is written before it in the buffer;
        // otherwise the head is written after it further down.
        if (!canSkip) {
            // 蛇头画在第二节点之前
            previous = list.get(0);
            current = list.get(1);
            // If the first two nodes coincide, the direction cannot be measured, so the head
            // node's own angle is used.
            angle = MathUtil.distance(previous, current) != 0 ? angleBetween(previous, current) : previous.angle;
            double hw = headTexture.getWidth() * scale;
            double hh = headTexture.getHeight() * scale;
            VertexBuilder.fillRotatedBar(vertices, vertexIndex, previous.getX(), previous.getY(), hw, hh, angle, headTexture.getTextureIndex());
            VertexBuilder.fillFlippableStrip(textureCoordinates, textureIndex,
                    headTexture.getU(), headTexture.getV(),
                    headTexture.getU2(), headTexture.getV2(),
                    headTexture.isRotated());
            textureIndex += 8;
            vertexIndex += 12;
            ++numberOfModelsToDraw;
        }

        if (hasSecondNode() && secondNodeTexture != null) {
            // 画第二节点的补充片
            PathNode head = list.get(1);
            PathNode neck = list.get(2);
            angle = MathUtil.distance(head, neck) != 0 ? angleBetween(head, neck) : head.angle;
            double dx = list.get(0).getX() - list.get(1).getX();
            double dx2 = list.get(1).getX() - list.get(2).getX();
            double dy = list.get(0).getY() - list.get(1).getY();
            double dy2 = list.get(1).getY() - list.get(2).getY();
            // A negative dot product of the head-to-second and second-to-neck steps means the path
            // folds back, so the second piece is turned by pi; for nodes (0,0), (1,0), (0,0) the
            // product is -1 and it flips.
            dAngle = dx * dx2 + dy * dy2 < 0 ? angle + Math.PI : angle;
            double s2w = secondNodeTexture.getWidth() * scale;
            double s2h = secondNodeTexture.getHeight() * scale;
            VertexBuilder.fillRotatedBar(vertices, vertexIndex, head.getX(), head.getY(), s2w, s2h, dAngle, secondNodeTexture.getTextureIndex());
            vertexIndex += 12;
            VertexBuilder.fillFlippableStrip(textureCoordinates, textureIndex,
                    secondNodeTexture.getU(), secondNodeTexture.getV(),
                    secondNodeTexture.getU2(), secondNodeTexture.getV2(), secondNodeTexture.isRotated());


            textureIndex += 8;
            ++numberOfModelsToDraw;

            // 动画效果过度的圆环
            if (adjust) {
                // Builds a ring quad between the second and third nodes and copies only its x and
                // y for floats 3–4 and 6–7 into the second-node quad just written, bending that
                // quad's corners to follow the ring.
                float[] temp = new float[12];
                head = list.get(1);
                PathNode tail = list.get(2);
                double outer = secondNodeTexture.getWidth() * scale;
                VertexBuilder.fillRing(temp, 0, head.getX(), head.getY(), head.angle, tail.getX(), tail.getY(), tail.angle, outer, 1f);
                vertices[vertexIndex - 12 + 3] = temp[3];
                vertices[vertexIndex - 12 + 4] = temp[4];
                vertices[vertexIndex - 12 + 6] = temp[6];
                vertices[vertexIndex - 12 + 7] = temp[7];
            }
        }

        if (canSkip) // 画蛇的头
        {
            previous = list.get(0);
            current = list.get(1);
            angle = MathUtil.distance(previous, current) != 0 ? angleBetween(previous, current) : previous.angle;
            double width = headTexture.getWidth() * scale;
            double height = headTexture.getHeight() * scale;
            VertexBuilder.fillRotatedBar(vertices, vertexIndex, previous.getX(), previous.getY(), width, height, angle, headTexture.getTextureIndex());
            VertexBuilder.fillFlippableStrip(textureCoordinates, textureIndex,
                    headTexture.getU(), headTexture.getV(),
                    headTexture.getU2(), headTexture.getV2(),
                    headTexture.isRotated());
            ++numberOfModelsToDraw;
            textureIndex += 8;
            vertexIndex += 12;
        }
        // 头部上方的附加贴图
        double x = list.get(0).getX();
        // Places the tag 2.5 times the unscaled snake width above the head; dividing by
        // bodyRenderWidthRate undoes the scaling done by getBodyWidth.
        double y = list.get(0).getY() + (snakeWidth / skinModel.bodyRenderWidthRate) * 2.5;

        // The tag quad uses the cached GL size halved as half-extents and samples the whole
        // texture from 0 to 1.
        VertexBuilder.fillRect(vertices, vertexIndex,
                x, y,
                getCachedSize(converter)[0] / 2, getCachedSize(converter)[1] / 2, glTextures.length);
        VertexBuilder.fillQuadStrip(textureCoordinates, textureIndex, 0f, 0f, 1f, 1f);
        ++numberOfModelsToDraw;
        return numberOfModelsToDraw;
    }


    public RotatableRegion getBodyTexture() {
        return skinTexture.getTagBodyTexture();
    }

    /**
     * Records the path and stepIndex for later drawing. With stepIndex 1 every node is kept.
     * Otherwise the first gap, and the second gap too when there is a second node, is stepIndex
     * times the body width divided by step, truncated, and later gaps are stepIndex. Example: body
     * width 12, step 4 and stepIndex 2 give a first gap of 6 and then gaps of 2.
     */
    @Override
    public ArrayList<PathNode> selectNodes(double headDiameter, ArrayList<? extends PathNode> nodes,
                                           double step, int stepIndex) {
        int n = 0;
        stepSize = stepIndex;
        sampledNodes.clear();

        this.nodes.clear();
        this.nodes.addAll(nodes);

        if (stepIndex == 1) {
            sampledNodes.addAll(nodes);
        } else {
            int nodeCount = nodes.size();
            step = getBodyWidth(headDiameter) / step;
            for (int i = 0; i < nodeCount; ) {
                sampledNodes.add(nodes.get(i));
                ++n;
                if (1 == n) {
                    i += (int) (stepIndex * step);
                } else if (2 == n && hasSecondNode()) {
                    i += (int) (stepIndex * step);
                } else {
                    i += stepIndex;
                }
            }
        }

        return sampledNodes;
    }

    @Override
    void drawTrail(GlBatch glBatch, double width, ArrayList<? extends PathNode> baseNodes) {
        initTrail();
        trailRenderer.draw(glBatch, width, baseNodes);
    }

    /**
     * Builds one batch holding the tail, the body pieces, the second node, the head and the tag,
     * and renders it. list is expected to be jointNodes from computeJoints, and lists of three or
     * fewer nodes draw nothing.
     */
    @Override
    void drawTail(GlBatch glBatch, double snakeWidth, ArrayList<? extends PathNode> list, boolean dataReady) {
        SkinModel skinModel = snakeResModel.skinModel;
        CoordConverter converter = glBatch.getProjectMatrix().getCoordConverter();
        int nodesLength = list.size();
        if (nodesLength <= 3) {
            return;
        }
        // Reserves room for one quad per node plus two before the buffers are fetched and written.
        glBatch.setQuadCount(nodesLength + 2);
        float[] vertices = glBatch.getVertices();
        float[] textureCoordinates = glBatch.getTexCoords();

        PathNode node;
        double angle;
        int vertexIndex = 0;
        int textureIndex = 0;
        // Starts at 1 to count the tail quad written at position 0.
        int numberOfModelsToDraw = 1;
        double scale = snakeWidth / getBodyTexture().getWidth();
        RotatableRegion tailTextureRegion = skinTexture.getFrameTailTextures(dataReady);
        double tailRegionLength = textureLength(tailTextureRegion, snakeWidth);
        double tailSeparation = distanceToLength(snakeWidth, skinModel.getFrameInfoModel(skinModel.tailFrame,
                skinModel.tailSpeedFrame, dataReady).distance);

        // The tail sits behind the last joint by half its own length, plus half the last body
        // piece, plus the configured tail gap, so the pieces do not overlap.
        float fillOffset = (float) (tailRegionLength / 2 + previousHalfWidth + tailSeparation);
        node = list.get(nodesLength - 1);
        angle = node.angle;

        double tailWidth = tailTextureRegion.getWidth() * scale;
        double tailHeight = tailTextureRegion.getHeight() * scale;
        // drawing tail
        VertexBuilder.fillRotatedBar(vertices, vertexIndex,
                node.getX() - fillOffset * Math.cos(angle),
                node.getY() - fillOffset * Math.sin(angle),
                tailWidth,
                tailHeight,
                angle, tailTextureRegion.getTextureIndex());

        VertexBuilder.fillFlippableStrip(textureCoordinates,
                textureIndex, tailTextureRegion.getU(), tailTextureRegion.getV(),
                tailTextureRegion.getU2(), tailTextureRegion.getV2(), tailTextureRegion.isRotated());

        // Body pieces start after the head, and also after the second node when one exists.
        int i = hasSecondNode() ? 2 : 1;
        int bodyIndex;

        // Body quads go into scratch arrays first so they can be copied into the batch in reverse
        // order.
        float[] verticesCopy = new float[(nodesLength - i) * 12];
        float[] textureCoordinatesCopy = new float[(nodesLength - i) * 8];

        vertexIndex = 0;
        textureIndex = 0;
        bodyIndex = 0;

        SparseArray<FrameInfoModel> levelModels = new SparseArray<>();
        FrameInfoModel temp;
        // 按照刷新动画的下标，计算层数
        for (int j = 0; j < bodyTextures.length; j++) {
            // Maps each body frame's level to its frame info; levels are the keys, so the
            // SparseArray keeps them ascending, and a repeated level keeps only the last frame.
            temp = skinModel.getFrameInfoModel(skinModel.bodyFrameModels, skinModel.bodySpeedFrameModels, dataReady, j);
            levelModels.put(temp.level, temp);
        }

        // Walks the joints in groups of bodyTextures.length, giving each body frame one node
        // inside the group.
        while (i < nodesLength) {
            for (int j = 0; j < bodyTextures.length; ++j) {

                // Frames whose info is not found in the level map, such as one whose level was
                // overwritten, are skipped.
                int levelIndex = levelModels.indexOfValue(skinModel.getFrameInfoModel(skinModel.bodyFrameModels,
                        skinModel.bodySpeedFrameModels, dataReady, j));
                if (levelIndex < 0) {
                    continue;
                }
                // Higher levels take earlier nodes in the group: with levels 1, 2 and 3 the
                // level-3 frame goes to node i and the level-1 frame to node i+2.
                int realIndex = levelModels.size() - 1 - levelIndex;
                if (i + realIndex >= nodesLength) {
                    continue;
                }

                RotatableRegion region = bodyTextures[j];
                node = list.get(realIndex + i);
                double w = region.getWidth() * scale;
                double h = region.getHeight() * scale;
                // Pieces whose node lies outside the bounds for width w are skipped, so bodyIndex
                // may be lower than the number of joints.
                if(MathUtil.isOutsideBounds(node, w)) continue;

                // filling vertex data
                VertexBuilder.fillRotatedBar(verticesCopy, vertexIndex, node.getX(), node.getY(), w, h, node.angle,
                        region.getTextureIndex());

                // filling texture data
                VertexBuilder.fillFlippableStrip(textureCoordinatesCopy, textureIndex,
                        region.getU(), region.getV(), region.getU2(), region.getV2(), region.isRotated());
                textureIndex += 8;
                ++numberOfModelsToDraw;
                ++bodyIndex;
                vertexIndex += 12;
            }
            i += bodyTextures.length;
        }

        // Body quads start at quad 1, right after the tail quad.
        int k2 = 12;
        textureIndex = 8;
        // 转换数据填充
        for (int j = 0; j < bodyIndex; ++j) {
            // Copies the scratch quads last-first, so pieces farther down the list come earlier in
            // the buffer and the head end is written last.
            System.arraycopy(verticesCopy, (bodyIndex - 1 - j) * 12, vertices, k2, 12);
            k2 += 12;
            System.arraycopy(textureCoordinatesCopy, 8 * (bodyIndex - 1 - j), textureCoordinates, textureIndex, 8);
            textureIndex += 8;
        }
        // Appends the second node, head and tag after the body, continuing from k2 and
        // textureIndex.
        numberOfModelsToDraw = fillVertices(list, snakeWidth, dataReady, converter, skinModel, vertices,
                textureCoordinates, k2, textureIndex,
                numberOfModelsToDraw);
        // rendering
        glBatch.setQuadCount(numberOfModelsToDraw);
        // The quad count was cut to the number actually written before uploading.
        glBatch.uploadBuffers();
        glBatch.render();
        glBatch.bindTextures(glTextures);
    }

    @Override
    public void drawBodies(GlBatch glBatch, double width, boolean speeding) {
        drawSnake(glBatch, width, speeding, false);
    }

    /**
     * Renders the whole snake in layers: decorations and the speed effect below, then the body,
     * then decorations and the speed effect above. Paths of three or fewer nodes draw nothing, and
     * any exception is printed and reported without being thrown on.
     */
    @Override
    void drawSnake(GlBatch batch, double widthOfSnake, boolean extra, boolean forModel) {
        try {
            int nodeCount = nodes.size();
            if (nodeCount <= 3) {
                return;
            }

            // All later sizes use the rendered body width, not the raw width.
            widthOfSnake = getBodyWidth(widthOfSnake);
            // Node spacing is taken from the last two nodes the first time, or each time when
            // drawing for a model, and is then reused.
            if (0 == segmentLength || forModel) {
                segmentLength = MathUtil.distance(nodes.get(nodeCount - 1), nodes.get(nodeCount - 2));
            }

            // A zero spacing would divide by zero in the node counts, so nothing is drawn until
            // the nodes are apart.
            if (0 != segmentLength) {
                // 位置信息
                computeJoints(batch, nodes, widthOfSnake, extra);
                // Must follow computeJoints only because drawOrnament also reads accumulatedLength
                // and segmentLength set there.
                resampleOrnamentNodes();
                drawDecorates(batch, widthOfSnake, extra, false);
                drawSpeedEffect(batch, widthOfSnake, extra, false);
                drawTail(batch, widthOfSnake, jointNodes, extra);
                drawDecorates(batch, widthOfSnake, extra, true);
                drawSpeedEffect(batch, widthOfSnake, extra, true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ErrorReporter.report(exception);
        }
    }

    /**
     * Chooses path indices for each piece from the head backward. The gap between two piece
     * centres is half of each piece plus the configured distance, divided by segmentLength and
     * rounded to a node count. Example: head half 6, second half 4, gap 2 and segmentLength 2 put
     * the second node at index round(12/2) = 6, with accumulatedLength 16.
     */
    void computeJoints(GlBatch glBatch, ArrayList<? extends PathNode> list, double snakeWidth, boolean dataReady) {
        SkinModel skinModel = snakeResModel.skinModel;

        int n = list.size();
        jointNodes.clear();
        // 蛇头原始数据
        jointNodes.add(list.get(0));
        int j = 0;
        // Head, second node and body regions are chosen for the current frame here and read later
        // by drawTail and fillVerticesAdjusted.
        headTexture = skinTexture.getFrameHeadTextures(dataReady);
        previousHalfWidth = textureLength(headTexture, snakeWidth) / 2;
        accumulatedLength = previousHalfWidth;

        secondNodeTexture = null;
        if (hasSecondNode()) {
            secondNodeTexture = skinTexture.getFrameSecondNodeTextures(dataReady);

            double secondHalfWidth = textureLength(secondNodeTexture, snakeWidth) / 2;
            double secondDistance = distanceToLength(snakeWidth, skinModel.getFrameInfoModel(skinModel.secondFrame,
                    skinModel.secondSpeedFrame, dataReady).distance);
            j = (int) Math.round((previousHalfWidth + secondHalfWidth + secondDistance) / segmentLength);
            // If the second node falls past the path end, only the head joint is kept and the body
            // regions are left as they were.
            if (j < n) {
                if (j < 0) {
                    j = 0;
                }
                jointNodes.add(list.get(j));
                previousHalfWidth = secondHalfWidth;
                accumulatedLength += previousHalfWidth * 2 + secondDistance;
            } else {
                return;
            }
        }
        // 第一节身子用整体的身子间距，之后用各帧的间距
        double bodyDistance = distanceToLength(snakeWidth, skinModel.getBodyDistance(dataReady));
        int i = 1;
        // 蛇的身子原始数据
        bodyTextures = skinTexture.getFrameBodyTextures(dataReady);
        // Body frames are used in a repeating cycle until the next index passes the end of the
        // path.
        for (; j < n; ) {
            for (int m = 0; m < bodyTextures.length; ++m) {
                double halfWidth = textureLength(bodyTextures[m], snakeWidth) / 2;
                double step;
                if (i != 0) {
                    i = 0;
                    step = bodyDistance;
                } else {
                    step = distanceToLength(snakeWidth, skinModel.getFrameInfoModel(skinModel.bodyFrameModels,
                            skinModel.bodySpeedFrameModels, dataReady, m).distance);
                }

                // The advance is rounded and held to at least 1, so joints always move forward
                // even when pieces are shorter than one node spacing.
                int advance = (int) Math.round((step + (previousHalfWidth + halfWidth)) / segmentLength);
                if (advance <= 0) {
                    advance = 1;
                }
                previousHalfWidth = halfWidth;
                j += advance;
                if (j >= n) {
                    break;
                }
                jointNodes.add(list.get(j));
            }
        }

    }

    /**
     * Lays an ornament's animated frame along ornamentNodes as a strip of ring quads and renders
     * them in its own batch pass. Particle ornaments, unavailable ones and paths of three or fewer
     * nodes are skipped.
     */
    @Override
    void drawOrnament(OrnamentModel model, GlBatch glBatch, double width,
                      ArrayList<? extends PathNode> nodes, boolean deformed) {
        if (!model.isAvailable() || model.useParticle()) return;
        int nodesLength = nodes.size();
        if (nodesLength <= 3) {
            return;
        }

        CoordConverter coordConverter = glBatch.getProjectMatrix().getCoordConverter();

        // One ornament node is stepSize path nodes apart, so this is the path length between
        // ornament nodes.
        double nodeRadius = stepSize / 1f * segmentLength;
        if (nodeRadius <= 0) {
            return;
        }

        // The ornament starts this far past the end of the second node; dividing by the node
        // radius turns the length into an index into ornamentNodes.
        double distance = distanceToLength(width, model.distance);
        // 顶点均匀的时候， nodeRadius 是一样，所以归一化以后就是 n 了
        int originIndex = (int) Math.round((distance + accumulatedLength) / nodeRadius);
        if (originIndex < 0) {
            originIndex = 0;
        }
        OrnamentFrame ornamentFrame = getOrnamentFrame(model, coordConverter, width, nodeRadius);

        // The number of nodes needed for the current frame, multiplied by the possible repeat
        // count when repeating, sets the size of the scratch arrays.
        double usePathLength = textureLength(ornamentFrame.getFrameTextureRegion(snakeResModel), width);
        int totalUseCircle = (int) Math.round(usePathLength / nodeRadius);
        if (model.isRepeat()) {
            totalUseCircle *= (nodes.size() / ornamentFrame.stepIndex) + 1;
        }
        double s3 = width / getBodyTexture().getWidth();
        float[] vertices = new float[totalUseCircle * 12];
        float[] textureCoordinates = new float[totalUseCircle * 8];

        int vertexIndex = 0;
        int totalHaveCircle = 0;
        int textureIndex = 0;
        // Each pass draws one copy of the frame; repeating ornaments move forward by the frame's
        // stepIndex and take the next mess index, and other ornaments stop after one pass.
        for (int i = originIndex, messIndex = 0; i < nodesLength - 1; ) {
            RotatableRegion region = ornamentFrame.getFrameTextureRegion(snakeResModel, model.getMessIndex(messIndex));
            // A region shorter than half a node radius rounds to 0 slices, and the method then
            // returns without rendering or advancing the frame.
            int sitsFrameTexture = (int) Math.round(textureLength(region, width) / nodeRadius);
            if (sitsFrameTexture <= 0) {
                return;
            }

            // The region's UV span is split evenly into one slice per node, so each ring quad
            // shows one strip of the image.
            float frameTextureSize = (float) ((double) regionSize(region) / sitsFrameTexture);
            for (int j = 0; j < sitsFrameTexture; ++j) {
                // ornamentFrame.index shifts the drawn nodes along the path; slices stop before
                // the last node because each ring needs a next node.
                if (i + ornamentFrame.index + j >= nodesLength - 1) {
                    break;
                }
                PathNode current = nodes.get(i + ornamentFrame.index + j);
                PathNode next = nodes.get(i + ornamentFrame.index + j + 1);

                double w = region.getWidth() * s3;

                // A ring is skipped only when both of its end nodes lie outside the bounds.
                if (MathUtil.areBothOutsideBounds(current, next, w)) continue;

                VertexBuilder.fillRing(
                        vertices, vertexIndex, current.getX(), current.getY(), current.angle,
                        next.getX(), next.getY(), next.angle,
                        w, region.getTextureIndex()
                );

                vertexIndex += 12;

                fillFrameQuad(textureCoordinates, textureIndex, region, frameTextureSize, j);
                textureIndex += 8;
                ++totalHaveCircle;
            }

            if (model.isRepeat()) {
                i += ornamentFrame.stepIndex;
                ++messIndex;
            } else {
                break;
            }
        }

        // Advances the ornament animation once per drawn pass.
        ornamentFrame.refreshFrame();
        int drawVertexCount = totalHaveCircle;
        glBatch.setQuadCount(drawVertexCount);

        float[] vertexBuffer = glBatch.getVertices();
        float[] textureBuffer = glBatch.getTexCoords();
        // Copies only the rings actually written, in reverse order, into the batch.
        for (int s = 0; s < drawVertexCount; ++s) {
            System.arraycopy(vertices, 12 * (totalHaveCircle - 1 - s), vertexBuffer, s * 12, 12);
            System.arraycopy(textureCoordinates, 8 * (totalHaveCircle - 1 - s), textureBuffer, s * 8, 8);
        }
        glBatch.uploadBuffers();
        glBatch.render();
        glBatch.bindTextures(glTextures);
    }

    /**
     * Writes texture coordinates for slice j of a region. Unrotated regions slice V from the top,
     * and rotated ones slice U from U2 downward. Example: V from 0.2 to 0.6 in 4 slices gives size
     * 0.1, and slice 1 spans 0.3 to 0.4.
     */
    void fillFrameQuad(float[] textureCoordinates, int textureIndex, RotatableRegion frameTextureRegion,
                       float frameTextureSize, int j) {
        float x1;
        float y1;
        float x2;
        float y2;

        if (!frameTextureRegion.isRotated()) {
            x1 = frameTextureRegion.getU();
            y1 = frameTextureRegion.getV() + j * frameTextureSize;
            x2 = frameTextureRegion.getU2();
            y2 = y1 + frameTextureSize;
        } else {
            x1 = frameTextureRegion.getU2() - (j + 1) * frameTextureSize;
            y1 = frameTextureRegion.getV();
            x2 = x1 + frameTextureSize;
            y2 = frameTextureRegion.getV2();
        }

        VertexBuilder.fillFlippableStrip(textureCoordinates, textureIndex, x1, y1, x2, y2, frameTextureRegion.isRotated());
    }

    @Override
    public double getExtraOffset(double width) {
        return 0;
    }

    /**
     * Head tag size scaled by the rendered body width against the body texture width.
     */
    @Override
    public double[] getTagSize(double width) {
        double scale = getBodyWidth(width) / getBodyTexture().getWidth();
        RotatableRegion tag = skinTexture.getTagHeadTexture();

        return new double[]{
                scale * tag.getWidth(),
                scale * tag.getHeight()
        };
    }

    /**
     * Converts a snake width into the rendered body width using the skin's width rate.
     */
    double getBodyWidth(double snakeWidth) {
        return snakeResModel.skinModel.bodyRenderWidthRate * snakeWidth;
    }

    /**
     * Converts a configured distance into path length with the same scaling textureLength uses for
     * region heights.
     */
    double distanceToLength(double snakeWidth, double distance) {
        return 2 * distance * snakeWidth / getBodyTexture().getWidth();
    }

    /**
     * Draws the speed trail along the sampled nodes.
     */
    @Override
    public void drawWithEffect(GlBatch glBatch, double width, boolean flag) {
        getSpeedTrail().draw(glBatch, width, sampledNodes, 1, flag);
    }

    /**
     * Draws the skin's speed effect only while speeding and only in the layer it belongs to.
     * Without an available effect, the default trail is drawn, and only in the upper layer.
     */
    void drawSpeedEffect(GlBatch glBatch, double width, boolean speeding, boolean snakeUp) {
        if (hideSpeedEffect) {
            return;
        }
        if (speeding) {
            if (snakeResModel.speedEffectModel.isAvailable()) {
                if (snakeResModel.speedEffectModel.isSnakeUp() == snakeUp) {
                    drawOrnament(snakeResModel.speedEffectModel, glBatch, width, ornamentNodes, speeding);
                }
                return;
            }
            if (snakeUp) {
                drawTrail(glBatch, width, sampledNodes);
            }
        }
    }

    /**
     * Whether the skin defines a separate second piece between the head and the body.
     */
    public boolean hasSecondNode() {
        return skinTexture.hasSecondNode();
    }

    /**
     * Draws each available decoration whose layer matches snakeUp, using the variant for the
     * current speeding state.
     */
    void drawDecorates(GlBatch glBatch, double width, boolean speeding, boolean snakeUp) {
        if (hideDecorates) return;
        if (snakeResModel.decorateModels.size() > 0) {
            for (DecorateModel decorateModel : snakeResModel.decorateModels) {
                OrnamentModel model = decorateModel.getDecorateModel(speeding);
                if (!model.isAvailable()) continue;
                if (snakeUp != model.isSnakeUp()) continue;
                drawOrnament(model, glBatch, width, ornamentNodes, speeding);
            }
        }
    }
}
