/*
 * Draws floating "+N" score popups grouped by value, so each group shares one bitmap font that is
 * built once and cached. spawn files a pooled ScorePopup under its key. draw walks every group,
 * updates each popup, writes quads for the living ones and recycles expired ones into a pool
 * capped at 200, then draws the group with its font.
 */
package com.talvavia.snake.online.robcoin.effect;

import android.graphics.Color;
import android.util.SparseArray;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.FontBuilder;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ScorePopupRenderer {

    /**
     * A group is created on the first spawn of its key and is never removed, so a key whose popups
     * have all expired keeps an empty list.
     */
    private SparseArray<ArrayList<ScorePopup>> popupsByKey = new SparseArray<>();

    private final ArrayList<ScorePopup> recycled = new ArrayList<>();

    /**
     * One builder with a fixed size and colour is reused, and only its text changes for each font.
     */
    private FontBuilder fontBuilder = (new FontBuilder()).textSize(DensityUtil.dp2px(12.0F)).textColor(Color.parseColor("#ffb50c"));
    private final SparseArray<BitmapFont> fontCache = new SparseArray<>();

    private BitmapFont getFont(int key) {
        // indexOfKey tells a missing key from a stored value, so each key's font is built only
        // once.
        boolean have = this.fontCache.indexOfKey(key) >= 0;
        BitmapFont font;
        if (have) {
            font = fontCache.get(key);
        } else {
            font = createFont(key);
            fontCache.put(key, font);
        }
        return font;
    }

    private ScorePopup obtain() {
        int count = this.recycled.size();
        if (count == 0) {
            return new ScorePopup();
        }
        ScorePopup finalSpawnPopup = this.recycled.get(count - 1);
        this.recycled.remove(count - 1);
        return finalSpawnPopup;
    }

    private void recycle(ScorePopup finalSpawnPopup) {
        int recycleLimit = 200;
        if (this.recycled.size() < recycleLimit) {
            this.recycled.add(finalSpawnPopup);
        }

    }

    private BitmapFont createFont(int key) {
        // For example, key 5 gives the text +5.
        String text = "+" + key;
        return this.fontBuilder.text(text).build();
    }

    public ScorePopupRenderer() {
    }

    public void spawn(int key, double x, double y, double speed) {
        ArrayList<ScorePopup> popupArray = this.popupsByKey.get(key);
        if (popupArray == null) {
            popupArray = new ArrayList<>();
            popupsByKey.put(key, popupArray);
        }
        ScorePopup finalSpawnPopup = this.obtain();
        finalSpawnPopup.reset(key, x, y, speed);
        popupArray.add(finalSpawnPopup);
    }

    /**
     * 按分值分组绘制得分弹出文字
     *
     * @param glBatch
     */
    public void draw(GlImageBatch glBatch) {
        for (int index = 0; index < this.popupsByKey.size(); index++) {
            int key = this.popupsByKey.keyAt(index);
            ArrayList<ScorePopup> popups = this.popupsByKey.valueAt(index);
            BitmapFont font = this.getFont(key);
            // Sized for the whole group before any expired popup is removed.
            glBatch.setCount(popups.size());
            float[] verts = glBatch.getVertices();
            int offset = 0;
            int aliveCount = 0;
            ScorePopup popup;
            for (Iterator<ScorePopup> iterator = popups.iterator(); iterator.hasNext(); ) {
                popup = iterator.next();
                // Updating inside draw means popup lifetimes are counted in drawn frames.
                popup.update();
                if (popup.alive) {
                    int fontWidth = (int) font.getWidth();
                    int fontHeight = (int) font.getHeight();
                    // Width keeps the font's aspect ratio at a height of speed: speed 30 with a 48
                    // by 24 font gives 60.
                    double width = popup.speed * (double) fontWidth / (double) fontHeight;
                    VertexBuilder.fillRect(verts, offset, popup.x, popup.y, width, popup.speed, popup.scale);
                    offset += 12;
                } else {
                    // aliveCount goes up once for each expired popup removed in this loop.
                    ++aliveCount;
                    iterator.remove();
                    this.recycle(popup);
                }
            }

            // 过期的弹出已从列表移除，剩下的即为已写入的数量
            int leftCount = popups.size();
            if (leftCount > 0) {
                // The count is lowered only when some popup expired this frame; otherwise the
                // earlier setCount already matches.
                if (aliveCount != 0) {
                    glBatch.setCount(leftCount);
                }
                glBatch.updateVertices();
                glBatch.updateTexCoords();
                glBatch.draw(font);
            }
        }
    }

}
