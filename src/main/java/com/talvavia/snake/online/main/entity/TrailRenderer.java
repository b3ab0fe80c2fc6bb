/*
 * Draws each TrailNode whose posX is at least -100 as one textured quad through a GlImageBatch. It
 * counts the visible nodes to size the batch, writes 12 floats per node into the vertex buffer,
 * then flushes, prepares and draws with the texture loaded from the resource id.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.MathUtil;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

public class TrailRenderer {

    private BitmapFont texture;

    public TrailRenderer(int resId){
        texture = TextureHelper.getGlTextureFromRes(resId);
    }

    private double getAlpha(int id) {
        // The result is a clamp of constants and does not depend on id.
        return MathUtil.clamp(0.9999D, 0.0D, 0.99D);
    }

    public void drawSegments(GlImageBatch batch, ArrayList<TrailNode> segmentList) {
        int i = 0;
        int size = segmentList.size();

        int validSegmentNum = 0;
        // The counting pass lets setCount size the batch before the vertex buffer is fetched.
        for (i = 0; i < size; i++) {
            if (segmentList.get(i).posX >= -100) {
                validSegmentNum++;
            }
        }

        if (validSegmentNum != 0) {
            int startPosition = 0;
            TrailNode segment;
            batch.setCount(validSegmentNum);
            float[] verticesBuffer = batch.getVertexBuffer();
            for (i = 0; i < size; i++) {
                segment = segmentList.get(i);
                // This must use the same -100 cutoff as the counting pass, or the quads written
                // would not match the count given to setCount.
                if(segment.posX < -100.0D) {
                    continue;
                }

                double rotation = segment.extra;
                int id = 0;
                if(segment.snake != null) {
                    id = segment.snake.getEffectFrames();
                }

                double alpha = getAlpha(id);
                VertexBuilder.fillRect(verticesBuffer, startPosition, segment.posX, segment.posY, rotation, rotation, (float) (alpha + 1.0D));
                // Each quad takes 12 floats, so the k-th visible node starts at offset 12k.
                startPosition += 12;
            }

            batch.flushVertices();
            batch.prepare();
            batch.draw(texture);
        }

    }
}
