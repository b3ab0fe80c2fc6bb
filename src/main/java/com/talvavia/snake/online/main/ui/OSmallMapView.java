/*
 * Renders an 80 dp square minimap whose markers are given as fractions of its size and drawn in
 * onDraw, with -1 meaning a marker is hidden. setPlayerState, setTeamState and setRobcoinState
 * each fill one group of markers from a SegmentData and reset the others to -1 before requesting a
 * redraw. startPulseAt runs a ValueAnimator that grows pulseRadius to draw fading rings plus a
 * flag at a chosen point. showMarkerAt adds child views instead: an icon that scales in and blinks
 * once per second, and a countdown text driven by a Timer whose ticks are posted back to the UI
 * thread and paused while the view is detached.
 */
package com.talvavia.snake.online.main.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.TeamResources;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.robcoin.RobCoinData;

import java.util.Timer;
import java.util.TimerTask;

public class OSmallMapView extends RelativeLayout {

    /**
     * Fixed map size in pixels, also the scale for fractional coordinates: x 0.5 maps to 40 dp.
     */
    protected static final int markerWidth = DensityUtil.dp2px(80f);
    protected static final int markerHeight = DensityUtil.dp2px(80f);
    protected Bitmap winIcon;
    protected Bitmap snakeIcon;
    protected Bitmap flagIcon;
    protected Bitmap selfRobcoinIcon;

    protected Paint redPaint;
    protected Paint ringPaint;
    protected int dotRadius = DensityUtil.dp2px(2.5f);

    // segment data
    protected float selfX = -1;
    protected float selfY = -1;
    protected float targetX = -1;
    protected float targetY = -1;

    protected float ringGap = DensityUtil.dp2px(25f);
    /**
     * Peak ring alpha; drawRing fades each ring linearly from this value at radius 0 to zero at
     * ringGap.
     */
    protected int ringAlpha = 120;

    /**
     * Leading ring radius from pulseAnimator; -1 means no pulse and no flag are drawn.
     */
    protected float pulseRadius = -1;
    protected ValueAnimator pulseAnimator;
    /**
     * Milliseconds per ring gap; the animator covers 4 gaps in 4 times this, so each ring crosses
     * its visible band in one second.
     */
    protected int pulseInterval = 1000;

    protected float teamOneX = -1;
    protected float teamTwoX = -1;
    protected float teamThreeX = -1;
    protected float teamOneY = -1;
    protected float teamTwoY = -1;
    protected float teamThreeY = -1;

    protected float snakeX = -1;
    protected float snakeY = -1;

    protected float robcoinOneX = -1;
    protected float robcoinOneY = -1;
    protected float robcoinTwoX = -1;
    protected float robcoinTwoY = -1;
    protected float robcoinThreeX = -1;
    protected float robcoinThreeY = -1;

    private Context context;

    public OSmallMapView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OSmallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#FF0000"));

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        // ringPaint is shared by all rings, and drawRing rewrites its alpha on every call.
        ringPaint.setARGB(ringAlpha, 60, 191, 223);

        // 背景
        setBackgroundResource(R.drawable.shape_5099a3ab_corners4);

        winIcon = BitmapFactory.decodeResource(getResources(), R.drawable.small_map_win);
        flagIcon = BitmapFactory.decodeResource(getResources(), R.drawable.team_map_flag_blue);
        snakeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ol_big_snake_small_icon);
        selfRobcoinIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ol_smallmap_robcoin_self);
    }

    // 每次闪烁一秒，超过倒计时秒数后移除标记
    private void blinkMarker(final ImageView marker, final int index){
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation hidden = new AlphaAnimation(1, 0.5f);
        hidden.setDuration(500);
        AlphaAnimation show = new AlphaAnimation(0.5f, 1);
        show.setDuration(500);
        show.setStartOffset(500);
        set.addAnimation(hidden);
        set.addAnimation(show);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each call is one blink of about one second starting at index 1 after the
                // scale-in; with bigAiSmallMapAnimTurn 5000 the marker blinks for indices 1 to 6
                // and is removed after the sixth, about a second after the countdown text
                // disappears.
                if(index > GameConfig.bigAiSmallMapAnimTurn/1000) {
                    // Removal is posted to the main thread rather than done inside the animation
                    // callback.
                    MainThreadExecutor.post(() -> removeView(marker));
                } else {
                    blinkMarker(marker, index + 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        marker.startAnimation(set);
    }

    int countdownSeconds;
    Timer countdownTimer;
    TextView countdownText;

    private void startCountdown() {
        // Cancels any previous timer so only one countdown ticks at a time; countdownSeconds is
        // not reset here, which lets onAttachedToWindow resume from the remaining value.
        stopCountdown();
        countdownTimer = new Timer();
        countdownText.setText("" + countdownSeconds);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so each tick is posted to the view's
                // UI thread before touching views.
                post(() -> tick());
            }

            final void tick() {
                countdownSeconds--;
                // Example: starting at 5, ticks at 1 s through 4 s show 4, 3, 2 and 1, and the
                // tick at 5 s reaches 0 and removes the text.
                if(countdownSeconds <= 0 || countdownText == null) {
                    if(countdownText != null) {
                        countdownText.setText("");
                        removeView(countdownText);
                        countdownText = null;
                    }
                    stopCountdown();
                } else {
                    countdownText.setText("" + countdownSeconds);
                }
            }
        }, DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
    }

    final void stopCountdown() {
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Clearing the reference is what onAttachedToWindow checks to know the countdown needs
        // restarting.
        countdownTimer = null;
    }

    final void startPulseAnimation() {
        pulseAnimator.start();
    }

    public void showMarkerAt(final float x, final float y) {
        final ImageView marker = new ImageView(context);
        marker.setBackgroundResource(ThemeConfig.aiComingIcon);
        int visualSize = DensityUtil.dp2px(26f);
        // Centers a 26 dp square on the fractional point: x 0.5 gives a 40 dp center and a 27 dp
        // left margin.
        int visualLeft = (int)(markerWidth * x) - visualSize / 2;
        int visualTop = (int)(markerHeight * y) - visualSize / 2;
        RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams(visualSize, visualSize);
        markerParams.leftMargin = visualLeft;
        markerParams.topMargin = visualTop;

        // Earlier markers stay; each removes itself when its own blinking ends.
        addView(marker, markerParams);
        // Only the latest countdown text is tracked; an earlier one is removed before it is replaced.
        if (countdownText != null) {
            removeView(countdownText);
        }
        countdownText = new TextView(context);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 19 dp.
        countdownText.setTextSize(1, 19);
        countdownText.setTextColor(ThemeConfig.killTextColor);
        countdownText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(visualSize, visualSize);
        textParams.leftMargin = visualLeft;
        textParams.topMargin = visualTop;

        addView(countdownText, textParams);
        countdownSeconds = GameConfig.bigAiSmallMapAnimTurn/1000;
        startCountdown();

        // Shrinks from twice the size to normal about the icon's center in 100 ms, then hands off
        // to blinkMarker.
        ScaleAnimation scaleAni = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(100);
        scaleAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                blinkMarker(marker, 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        marker.startAnimation(scaleAni);
    }

    /**
     * Draw order sets stacking: the pulse is lowest and the coin rank icons are drawn last, on
     * top.
     */
    protected void drawMarkers(Canvas canvas) {
        // 画扩散圈
        drawPulse(canvas, pulseRadius);
        // 画蛇
        drawPoint(canvas, selfX, selfY);
        // 画旗子
        drawIcon(canvas, winIcon, targetX, targetY);
        // 画蛇
        drawIcon(canvas, snakeIcon, snakeX, snakeY);
        // 画队伍
        drawIcon(canvas, TeamResources.bitmaps[0], teamOneX, teamOneY);
        drawIcon(canvas, TeamResources.bitmaps[1], teamTwoX, teamTwoY);
        drawIcon(canvas, TeamResources.bitmaps[2], teamThreeX, teamThreeY);
        // 画欢乐币
        drawIcon(canvas, RobCoinData.rankIcons[0], robcoinOneX, robcoinOneY);
        drawIcon(canvas, RobCoinData.rankIcons[1], robcoinTwoX, robcoinTwoY);
        drawIcon(canvas, RobCoinData.rankIcons[2], robcoinThreeX, robcoinThreeY);
    }

    protected void drawPulse(Canvas canvas, float radius) {
        if (radius < 0)
            return;

        // Six rings trail the leading radius by 0, 0.5, 1, 2, 2.5 and 3 gaps, and drawRing skips
        // any outside 0 to ringGap. Example with a 75 px gap and radius 100: only the rings at
        // 62.5 and 25 px are drawn, with alpha 20 and 80.
        float radius1 = radius - ringGap/2;
        float radius2 = radius - ringGap;
        float radius3 = radius - 2 * ringGap;
        float radius4 = radius - 2.5f * ringGap;
        float radius5 = radius - 3 * ringGap;

        drawRing(canvas, radius, ringPaint);
        drawRing(canvas, radius1, ringPaint);
        drawRing(canvas, radius2, ringPaint);
        drawRing(canvas, radius3, ringPaint);
        drawRing(canvas, radius4, ringPaint);
        drawRing(canvas, radius5, ringPaint);
        // The flag appears whenever a pulse is active, offset 2 dp left and 10 dp up from the
        // pulse center rather than centered on it.
        float flagLeft = mapX * markerWidth - DensityUtil.dp2px(2f);
        float flagTop = mapY * markerHeight - DensityUtil.dp2px(10f);
        if (flagIcon != null)
            canvas.drawBitmap(flagIcon, flagLeft, flagTop, null);
    }

    protected void drawPoint(Canvas canvas, float x, float y) {
        // Only x is checked for the hidden value -1, the same as in drawIcon.
        if(x < 0) {
            return;
        }
        // Theme 2 draws the robcoin self icon; every other theme draws a red dot.
        if(ThemeConfig.theme == 2) {
            drawIcon(canvas, selfRobcoinIcon, x, y);
        } else {
            canvas.drawCircle(markerWidth * x, markerHeight * y, dotRadius, redPaint);
        }
    }

    protected void drawRing(Canvas canvas, float radius, Paint paint) {
        if (radius < 0 || radius > ringGap) {
            return;
        }
        int progress = (int) (ringAlpha * radius / ringGap);
        paint.setARGB(ringAlpha - progress, 60, 191, 223);
        canvas.drawCircle(mapX * markerWidth, mapY * markerHeight, radius, paint);
    }

    protected void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon == null) {
            return;
        }
        if(x < 0) {
            return;
        }
        // Bitmaps are centered on the scaled point; a null icon is skipped.
        canvas.drawBitmap(icon, markerWidth * x - icon.getWidth() / 2, markerHeight * y - icon.getHeight() / 2, null);
    }

    // 显示自己和目标位置
    public void setPlayerState(SegmentData data) {
        selfX = data.startX;
        selfY = data.startY;
        // Self sits at the segment start and the target at its end; all snake, team and coin
        // markers are hidden.
        targetX = data.endX;
        targetY = data.endY;

        snakeX = -1;
        snakeY = -1;
        teamOneX = -1;
        teamTwoX = -1;
        teamThreeX = -1;
        teamOneY = -1;
        teamTwoY = -1;
        teamThreeY = -1;
        robcoinOneX = -1;
        robcoinOneY = -1;
        robcoinTwoX = -1;
        robcoinTwoY = -1;
        robcoinThreeX = -1;
        robcoinThreeY = -1;
        postInvalidate();
    }

    protected float mapX;
    protected float mapY;

    public void startPulseAt(float xPercent, float yPercent) {
        mapX = xPercent;
        mapY = yPercent;
        if (pulseAnimator == null) {
            // Created once on the first call; later calls reuse it with the new center.
            pulseAnimator = ValueAnimator.ofFloat(0, ringGap * 4);
            pulseAnimator.setDuration(pulseInterval * 4);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pulseRadius = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            pulseAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs after a cancel, because ValueAnimator.cancel ends the animation,
                    // so the pulse disappears until the next start.
                    pulseRadius = -1;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            // Cancel and start are both posted, so they run in that order on the UI thread; mapX
            // and mapY change at once, so a running pulse jumps to the new point before
            // restarting.
            post(new Runnable() {
                @Override
                public void run() {
                    pulseAnimator.cancel();
                }
            });
        }
        post(() -> startPulseAnimation());
    }

    // 显示自己、大蛇和队伍位置
    public void setTeamState(SegmentData data) {
        selfX = data.startX;
        selfY = data.startY;
        targetX = -1;
        targetY = -1;

        // snake
        snakeX = data.startRadius;
        // The snake position comes from startRadius and endRadius, and the teams from the first
        // three entries of startColor and endColor, which must each hold at least three values.
        snakeY = data.endRadius;
        // team
        teamOneX = data.startColor[0];
        teamTwoX = data.startColor[1];
        teamThreeX = data.startColor[2];
        teamOneY = data.endColor[0];
        teamTwoY = data.endColor[1];
        teamThreeY = data.endColor[2];

        robcoinOneX = -1;
        robcoinOneY = -1;
        robcoinTwoX = -1;
        robcoinTwoY = -1;
        robcoinThreeX = -1;
        robcoinThreeY = -1;
        postInvalidate();
    }

    // 显示自己和欢乐币位置
    public void setRobcoinState(SegmentData data) {
        selfX = data.startX;
        selfY = data.startY;
        targetX = -1;
        targetY = -1;

        // snake
        snakeX = -1;
        snakeY = -1;
        // team
        teamOneX = -1;
        teamTwoX = -1;
        teamThreeX = -1;
        teamOneY = -1;
        teamTwoY = -1;
        teamThreeY = -1;

        // Coin rank markers read the first three entries of startNormal and endNormal, which must
        // each hold at least three values.
        robcoinOneX = data.startNormal[0];
        robcoinTwoX = data.startNormal[1];
        robcoinThreeX = data.startNormal[2];
        robcoinOneY = data.endNormal[0];
        robcoinTwoY = data.endNormal[1];
        robcoinThreeY = data.endNormal[2];
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarkers(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown stopped by detaching, as long as its text is still shown.
        if (countdownText != null && countdownTimer == null) {
            startCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first keeps the Timer from posting ticks to a detached view.
        stopCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent measured, so the view is always the fixed map size.
        setMeasuredDimension(markerWidth, markerHeight);
    }
}
