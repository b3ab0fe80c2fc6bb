/*
 * Builds and draws the floating labels that sit at an offset from each snake's head. rebuildRows
 * turns each row's currentStreak value and list position into textured quads, and draw later sends
 * those quads to the GPU. Positions 1 to 3 get a three-piece badge colored by rank. Every other
 * row gets a bag icon with the value beside it, plus a small rank number on the bag unless the row
 * is hidden. Badge and bag quads are drawn with the rank texture, glyph quads with the number
 * texture, and both lists take their quads from one shared pool.
 */
package com.talvavia.snake.online.robcoin.render;

import com.talvavia.libgl.batch.GlColorBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.sprite.HorizontalAtlasRegion;
import com.talvavia.snake.online.robcoin.sprite.Quad;
import com.talvavia.snake.online.robcoin.sprite.QuadPool;
import com.talvavia.snake.online.robcoin.sprite.RankRegions;
import com.talvavia.snake.online.robcoin.text.TextLayout;

import java.util.ArrayList;

public class RankListRenderer {
    /**
     * Sets the quad count only when the number batch is first created; drawNumbers resets the
     * count to the real glyph count on every draw.
     */
    private static final int MAX_NUM_ROWS = 100;
    private float baseHeight;
    private float baseY;
    private float bagSize;
    private float borderWidth;
    private float centerWidth;
    /**
     * Left edge of the row being built. addRow sets this, baseY and centerWidth before calling the
     * quad helpers, which read them, so the helpers give correct results only after addRow has
     * filled these fields.
     */
    private float cursorX;
    /**
     * Four RGB triples. Indices (rank-1)*3 to (rank-1)*3+2 give the text color for ranks 1 to 3,
     * and indices 9 to 11 give it for every other row.
     */
    private int[] rankColors = new int[]{255, 181, 12, 183, 192, 204, 255, 156, 95, 255, 181, 12};
    private float labelOffsetY;
    private float leftWidth;
    private GlColorBatch numberBatch;
    /**
     * Glyph quads drawn with the number texture; emptied and refilled by each rebuildRows.
     */
    private ArrayList<Quad> numberQuads = new ArrayList<>();
    private int numberTexture;
    /**
     * Shared by both quad lists and by textLayout, which takes its glyph quads from it.
     */
    private QuadPool quadPool = new QuadPool();
    /**
     * Badge pieces and bag icons drawn with the rank texture.
     */
    private ArrayList<Quad> quads = new ArrayList<>();
    private int rankTexture;
    private float rightWidth;
    private float slotSize;
    private float textOffsetY;
    private float textWidth;
    private TextLayout textLayout = new TextLayout();

    /**
     * Adds the square bag icon at the left end of a non-badge row, using region 9 of the rank
     * atlas.
     */
    private void addBagQuad() {
        Quad quad = this.quadPool.obtain();
        quad.centerX = this.cursorX + (this.bagSize / 2.0f);
        quad.centerY = this.baseY;
        quad.halfWidth = this.bagSize / 2.0f;
        quad.halfHeight = this.bagSize / 2.0f;
        HorizontalAtlasRegion region = RankRegions.regionAt(9);
        quad.u0 = region.u;
        quad.u1 = region.v;
        this.quads.add(quad);
    }

    private void layoutAt(float x, float y) {
        this.textLayout.setPosition(x, y);
        this.textLayout.appendQuads(this.numberQuads, this.quadPool);
    }

    /**
     * Writes the rank in white at size 11, centered on the bag and lowered by labelOffsetY. Ranks
     * 4 and 10 are shifted by a twentieth of the bag size, left and right respectively.
     */
    private void addRankLabel(int rank) {
        this.textLayout.setText(RobCoinData.formatCoin(rank, false), 11);
        this.textLayout.setColor(255, 255, 255);
        float x = this.cursorX + (this.bagSize / 2.0f);
        if (rank == 4) {
            x -= this.bagSize / 20.0f;
        }
        if (rank == 10) {
            x += this.bagSize / 20.0f;
        }
        this.textLayout.setPosition(x, this.baseY - this.labelOffsetY);
        this.textLayout.appendQuads(this.numberQuads, this.quadPool);
    }

    /**
     * Lays out one row centered horizontally on headX, at headY plus quadHeight. A rank of -1
     * marks a hidden row, which gets the bag layout but no rank label.
     */
    private void addRow(int coin, int rank, float headX, float headY, float quadHeight) {
        this.textLayout.setText(RobCoinData.formatCoin(coin, false), 17);
        this.textWidth = this.textLayout.textWidth;
        this.centerWidth = (2.0f * this.borderWidth) + this.textWidth;
        this.baseY = headY + quadHeight;
        int rgb = rank - 1;
        if (rank <= 0 || rank > 3) {
            this.textLayout.setColor(this.rankColors[9], this.rankColors[10], this.rankColors[11]);
            // Row width is the bag plus two borders plus the text. Subtracting half of it centers
            // the row on headX, and the text placed below then ends exactly at the row's right
            // edge.
            this.cursorX = headX - ((this.bagSize + this.textWidth) + (2.0f * this.borderWidth)) / 2.0f;
            addBagQuad();
            layoutAt((this.cursorX + this.bagSize) + (2.0f * this.borderWidth) + (this.textWidth / 2.0f), this.baseY);
            if (rank != -1) {
                addRankLabel(rank);
                return;
            }
            return;
        }
        // Example: rank 2 gives rgb 1, so indices 3, 4 and 5 pick both the color triple and the
        // regions rank_2_left, rank_2_center and rank_2_right.
        int rI = rgb * 3;
        int gI = (rgb * 3) + 1;
        int bI = (rgb * 3) + 2;
        this.textLayout.setColor(this.rankColors[rI], this.rankColors[gI], this.rankColors[bI]);
        // The center piece is the text width plus one border on each side, so the text below sits
        // centered inside it.
        this.cursorX = headX - (((this.leftWidth + this.rightWidth) + this.centerWidth) / 2.0f);
        addLeftQuad(rI);
        addCenterQuad(gI);
        addRightQuad(bI);
        layoutAt(((this.cursorX + this.leftWidth) + this.borderWidth) + (this.textWidth / 2.0f), this.baseY - this.textOffsetY);
    }

    /**
     * Fills the color batch from numberQuads. Each quad uses 12 vertex floats, 8 texture floats
     * and 12 color floats, which matches the step sizes below.
     */
    private void drawNumbers() {
        int quadCount = this.numberQuads.size();
        this.numberBatch.setQuadCount(quadCount);
        float[] vertices = this.numberBatch.getVertices();
        float[] texCoords = this.numberBatch.getTexCoords();
        float[] colors = this.numberBatch.getColors();
        int texPos = 0;
        int colorPos = 0;
        int vertexPos = 0;
        for (int i = 0; i < quadCount; i++) {
            Quad quad = this.numberQuads.get(i);
            VertexBuilder.fillRect(vertices, vertexPos, quad.centerX, quad.centerY, quad.halfWidth, quad.halfHeight, 1.0f);
            VertexBuilder.fillSolidQuad(colors, colorPos, quad.red, quad.green, quad.blue);
            VertexBuilder.fillQuadStrip(texCoords, texPos, quad.u0, quad.v0, quad.u1, quad.v1);
            texPos += 8;
            colorPos += 12;
            vertexPos += 12;
        }
        this.numberBatch.uploadVertices();
        this.numberBatch.uploadTexCoords();
        this.numberBatch.uploadColors();
        this.numberBatch.draw(this.numberTexture);
    }

    /**
     * Works like drawNumbers but without colors, and uses the caller's batch with the rank
     * texture.
     */
    private void drawRanks(GlImageBatch batch) {
        int quadCount = this.quads.size();
        batch.setQuadCount(quadCount);
        float[] vertices = batch.getVertices();
        float[] texCoords = batch.getTexCoords();
        int texPos = 0;
        int vertexPos = 0;
        for (int i = 0; i < quadCount; i++) {
            Quad quad = this.quads.get(i);
            VertexBuilder.fillRect(vertices, vertexPos, quad.centerX, quad.centerY, quad.halfWidth, quad.halfHeight, 1.0f);
            VertexBuilder.fillQuadStrip(texCoords, texPos, quad.u0, quad.v0, quad.u1, quad.v1);
            texPos += 8;
            vertexPos += 12;
        }
        batch.uploadVertices();
        batch.uploadTexCoords();
        batch.draw(this.rankTexture);
    }

    private void addLeftQuad(int rI) {
        Quad quad = this.quadPool.obtain();
        quad.centerX = this.cursorX + (this.leftWidth / 2.0f);
        quad.centerY = this.baseY;
        quad.halfWidth = this.leftWidth / 2.0f;
        quad.halfHeight = this.slotSize / 2.0f;
        HorizontalAtlasRegion region = RankRegions.regionAt(rI);
        quad.u0 = region.u;
        quad.u1 = region.v;
        this.quads.add(quad);
    }

    private void addCenterQuad(int gI) {
        Quad quad = this.quadPool.obtain();
        quad.centerX = (this.cursorX + this.leftWidth) + (this.centerWidth / 2.0f);
        quad.centerY = this.baseY;
        quad.halfWidth = this.centerWidth / 2.0f;
        quad.halfHeight = this.slotSize / 2.0f;
        HorizontalAtlasRegion region = RankRegions.regionAt(gI);
        quad.u0 = region.u;
        quad.u1 = region.v;
        this.quads.add(quad);
    }

    private void addRightQuad(int bI) {
        Quad quad = this.quadPool.obtain();
        quad.centerX = ((this.cursorX + this.leftWidth) + this.centerWidth) + (this.rightWidth / 2.0f);
        quad.centerY = this.baseY;
        quad.halfWidth = this.rightWidth / 2.0f;
        quad.halfHeight = this.slotSize / 2.0f;
        HorizontalAtlasRegion region = RankRegions.regionAt(bI);
        quad.u0 = region.u;
        quad.u1 = region.v;
        this.quads.add(quad);
    }

    /**
     * Creates the GL objects lazily, on the first draw. A rankTexture of 0 is taken to mean not
     * yet loaded.
     */
    private void ensureTextures() {
        if (this.numberBatch == null) {
            this.numberBatch = new GlColorBatch();
            this.numberBatch.setQuadCount(MAX_NUM_ROWS);
            this.numberTexture = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_font_num_texture);
        }
        if (this.rankTexture == 0) {
            this.rankTexture = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_packer_rank);
        }
    }

    /**
     * Only reads the quad lists and never changes them, so it shows whatever the last rebuildRows
     * produced.
     */
    public void draw(GlImageBatch batch) {
        ensureTextures();
        drawRanks(batch);
        drawNumbers();
    }

    public RankListRenderer() {
        // Each size is given in dp, converted to pixels and then to a world length along X, so it
        // scales with screen density.
        this.slotSize = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(32.0f));
        this.bagSize = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(16.0f));
        this.borderWidth = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(2.0f));
        this.baseHeight = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(25.0f));
        float slot = this.slotSize;
        // The badge end pieces and the text offset are fixed fractions of the slot size; for
        // example, the left piece is 60/64 of it.
        this.leftWidth = (slot * 60.0f) / 64.0f;
        this.rightWidth = (slot * 24.0f) / 64.0f;
        this.textOffsetY = (((slot * 20.0f) / 64.0f) / 2.0f);
        this.labelOffsetY = this.bagSize / 8.0f;
    }

    /**
     * Returns all previous quads to the pool before clearing the lists, so quads are reused
     * instead of being allocated on each rebuild; clearing first would drop them. The rank passed
     * on is the list position plus one.
     */
    public void rebuildRows(ArrayList<SnakeState> rows) {
        this.quadPool.recycle(this.quads);
        this.quadPool.recycle(this.numberQuads);
        this.quads.clear();
        this.numberQuads.clear();
        int count = rows.size();
        for (int i = 0; i < count; i++) {
            SnakeState row = rows.get(i);
            // Rows are only drawn once their delay counter has run out
            if (!row.isNew || row.respawnCountdown > 0) {
                row.respawnCountdown--;
            } else if (row.isHidden) {
                // Label height grows with speed, since quadHeight is speed times 2.5 plus
                // baseHeight.
                addRow(row.currentStreak, -1, (float) row.headX, (float) row.headY, (float) (row.speed * 2.5 + this.baseHeight));
            } else {
                addRow(row.currentStreak, i + 1, (float) row.headX, (float) row.headY, (float) (row.speed * 2.5 + this.baseHeight));
            }
        }
    }
}
