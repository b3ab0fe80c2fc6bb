/*
 * Extends the OSmallMapView minimap with a highlight rectangle. setTeamState stores the position
 * and size carried in the segment data, and drawMarkers draws the inherited icons and then the
 * rectangle on top of them. The rectangle's coordinates are scaled by the inherited markerWidth
 * and markerHeight.
 */
package com.talvavia.snake.online.spectators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.render.TeamResources;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.ui.OSmallMapView;
import com.talvavia.snake.online.robcoin.RobCoinData;

public class TSmallMapView extends OSmallMapView {

    /**
     * -100 means no highlight, and drawMarker skips drawing while lastX holds it.
     */
    private float lastX = -100;
    private float lastY = -100;
    private float lastWidth = 0;
    private float lastHeight = 0;
    private Paint strokePaint;
    private RectF markerRect = new RectF();

    public TSmallMapView(Context context) {
        super(context);
        initPaint(context);
    }

    public TSmallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // The 1 dp stroke is converted to pixels, so the outline keeps the same thickness across
        // screen densities.
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
    }

    /**
     * Draws a rectangle centred on (x, y) with the given width and height, all multiplied by
     * markerWidth or markerHeight. For example, x 0.5, width 0.2 and markerWidth 100 give left 40
     * and right 60.
     */
    private void drawMarker(Canvas canvas, float x, float y,
                            float width, float height) {
        if (x != -100) {
            strokePaint.setColor(ThemeConfig.killTextBgColor);
            markerRect.set(markerWidth * (x - width / 2), markerHeight * (y - height / 2),
                    markerWidth * (width / 2 + x), markerHeight * (height / 2 + y));
            canvas.drawRect(markerRect, strokePaint);
        }
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // Draw order sets the layering: the pulse goes first and the highlight goes last, so it
        // sits above every icon.
        drawPulse(canvas, pulseRadius);

        // 领奖台
        drawIcon(canvas, winIcon, targetX, targetY);
        // 玩家头像
        drawIcon(canvas, snakeIcon, snakeX, snakeY);

        // 队友
        drawIcon(canvas, TeamResources.bitmaps[0], teamOneX, teamOneY);
        drawIcon(canvas, TeamResources.bitmaps[1], teamTwoX, teamTwoY);
        drawIcon(canvas, TeamResources.bitmaps[2], teamThreeX, teamThreeY);

        // 排名
        drawIcon(canvas, RobCoinData.rankIcons[0], robcoinOneX, robcoinOneY);
        drawIcon(canvas, RobCoinData.rankIcons[1], robcoinTwoX, robcoinTwoY);
        drawIcon(canvas, RobCoinData.rankIcons[2], robcoinThreeX, robcoinThreeY);

        // 高亮标记
        drawMarker(canvas, lastX, lastY, lastWidth, lastHeight);
    }

    @Override
    public void setTeamState(SegmentData data) {
        // startAlpha and endAlpha are taken as the centre x and y, and startTime and endTime as
        // the width and height; they are stored before delegating to the base map.
        lastX = data.startAlpha;
        lastY = data.endAlpha;
        lastWidth = data.startTime;
        lastHeight = data.endTime;
        super.setTeamState(data);
    }
}
