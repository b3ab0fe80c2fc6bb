/*
 * Places speed-effect sprites on every unit-th node of a path and animates them by shifting the
 * starting node every few calls. Each public draw overload routes to fillMesh, which keeps
 * frameCounter and frameOffset between calls, so the sprites advance only while the same instance
 * draws frame after frame. The color argument picks both the speed texture and the z value.
 */
package com.talvavia.snake.game.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.source.texture.TextureContacts;

import java.util.ArrayList;

/**
 * Draws speed trail sprites along the snake body while the speed effect is active.
 */
public class SpeedTrailRenderer {

    private BitmapFont currentTexture;
    private BitmapFont[] speedTextures;
    /**
     * Index of the first sampled node before the animated offset is added.
     */
    private int step = 1;
    private int frameOffset = 0;
    private int frameCounter = 0;
    private ArrayList<PathNode> pieces = new ArrayList<>();

    public SpeedTrailRenderer() {
        speedTextures = TextureContacts.Speed.getSpeedTextures();
        currentTexture = speedTextures[0];
    }

    private double baseSpacing(double scale) {
        return scale * 1.5;
    }

    private double scaledSpacing(double scale) {
        return (scale * 1.5 / (currentTexture.getWidth())) * (currentTexture.getHeight());
    }

    private void fillMesh(GlBatch mesh,
                          double scale,
                          ArrayList<? extends PathNode> sourceNodes,
                          int rowStride,
                          int speed,
                          int divide,
                          int color) {

        if (sourceNodes == null) {
            return;
        }
        // Short paths return before the counters advance, so the animation pauses while the path
        // has three nodes or fewer.
        if (sourceNodes.size() <= 3) {
            return;
        }
        // rowStride and divide must be positive, since unit is used both as a divisor and as the
        // sampling step.
        int unit = rowStride * divide;

        int segments = sourceNodes.size() / unit + 1;

        frameCounter += 1;
        // frameOffset steps once every speed * divide calls and wraps at unit, sliding the sprites
        // one node per step: rowStride 7, speed 3 and divide 1 move one node every three calls and
        // repeat after seven steps.
        if (frameCounter >= speed * divide) {
            frameOffset += 1;
            frameCounter = 0;
        }
        if (frameOffset >= unit) {
            frameOffset = 0;
        }

        if (segments < 1) {
            return;
        }

        int i = 1;
        pieces.clear();
        // Example: 30 nodes with unit 7 give segments 5. With frameOffset 2 the indices are 3, 10,
        // 17 and 24, and 31 is past the end, so there are four pieces.
        for (int index = step + frameOffset; index <= sourceNodes.size() - 1; index += unit) {
            if (i > segments) {
                break;
            }
            PathNode node = sourceNodes.get(index);
            pieces.add(node);
            i++;
        }
        int totalPieces = pieces.size();
        mesh.setQuadCount(totalPieces);
        float[] buffer = mesh.getVertices();
        int ci = 0;
        // color must lie from 1 to speedTextures.length. currentTexture is set here, before
        // scaledSpacing reads its proportions.
        currentTexture = speedTextures[color - 1];
        int z = color;
        double width = baseSpacing(scale);
        // Sprites are 1.5 * scale wide and keep the texture's height-to-width ratio.
        double height = scaledSpacing(scale);
        for (int i1 = 0; i1 < totalPieces; i1++) {
            PathNode node = pieces.get(i1);
            VertexBuilder.fillRotatedBar(
                    buffer,
                    ci,
                    (float) node.getX(),
                    (float) node.getY(),
                    width,
                    height,
                    node.angle,
                    z
            );
            ci += 12;
        }
        mesh.updateVertices();

        mesh.updateTexCoords();

        mesh.drawWithTextures(
                speedTextures
        );
    }

    public void draw(GlBatch mesh, double scale, ArrayList<? extends PathNode> sourceNodes) {
        draw(mesh, scale, sourceNodes, 1);
    }

    public void draw(GlBatch mesh,
                     double scale,
                     ArrayList<? extends PathNode> sourceNodes,
                     int spacing) {
        fillMesh(mesh, scale, sourceNodes, 7, 3, spacing, 1);
    }

    public void draw(GlBatch mesh,
                     double scale,
                     ArrayList<? extends PathNode> sourceNodes,
                     int range,
                     int speed,
                     int density,
                     boolean sameTeam) {
        // Same-team trails use color 3 and others color 2; the three-argument overload uses color
        // 1.
        fillMesh(mesh, scale, sourceNodes, range, speed, density, sameTeam ? 3 : 2);
    }

    public void draw(GlBatch mesh,
                     double scale,
                     ArrayList<? extends PathNode> sourceNodes,
                     int range,
                     boolean sameTeam) {
        fillMesh(mesh, scale, sourceNodes, 7, 3, range, sameTeam ? 3 : 2);
    }
}
