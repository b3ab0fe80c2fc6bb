/*
 * On-screen game controller that takes every touch itself, assigns pointers to its two child
 * controls by distance from the bottom corners, and publishes the result through static fields.
 * applyOperateSide reads the handedness preference and moves roulette and speedupButton to
 * opposite sides, setting leftHanded, which the touch code uses to pick which corner each control
 * is measured from. onTouchEvent claims, keeps or releases roulettePointerId and speedupPointerId
 * on each event, then sets speedupButton's pressed look and joystickActive from roulettePointerId,
 * and drives roulette.updateHandle and joystickAngle from the last position of speedupPointerId.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class AGameControllerView extends FrameLayout {

    /**
     * Angle of the tracked touch around the roulette center in radians, or -1 while no pointer is
     * tracked; static, so every instance writes the same value.
     */
    public static double joystickAngle = -1;
    /**
     * True while roulettePointerId holds a pointer; also static and shared across instances.
     */
    public static boolean joystickActive = false;

    /**
     * Applied to speedupButton's drawable by hand, since onInterceptTouchEvent keeps the children
     * from receiving touches and setting their own pressed state.
     */
    private final int[] pressedState = new int[] { android.R.attr.state_pressed };
    private final int[] normalState = new int[] { };

    public ARouletteView roulette;
    public ImageView speedupButton;
    
    /**
     * Ids of the pointers owned by each control, -1 meaning none. roulettePointerId is claimed by
     * touches near speedupButton's corner and speedupPointerId by touches near roulette's corner,
     * and the claiming checks never give one pointer both.
     */
    private int roulettePointerId = -1;
    private int speedupPointerId = -1;

    /**
     * True after placeRouletteRight; starts false, which the touch code treats like
     * placeRouletteLeft until applyOperateSide runs.
     */
    private boolean leftHanded;

    /**
     * Last position of speedupPointerId in view coordinates, used to compute the handle angle; -1
     * when reset.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;

    /**
     * joystickActive from the previous event, so the sound plays only on the change from released
     * to held.
     */
    private boolean wasPressed = false;

    public AGameControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_controller_view, this);
        roulette = findViewById(R.id.controller_roulette);
        speedupButton = findViewById(R.id.controller_speedup);
    }

    /**
     * Moves roulette to the right edge and speedupButton to the left. The opposite alignment rule
     * is cleared first, since with both set a view is aligned to both edges. The children's parent
     * in the inflated layout must be a RelativeLayout or the casts throw.
     */
    private void placeRouletteRight() {
        int margin = getRouletteMargin();

        leftHanded = true;
        // 虚拟方向盘放到右侧
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roulette.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The side margin is rebuilt from bottomMargin plus the extra margin on each call, so
            // switching sides repeatedly does not accumulate.
            params.rightMargin = params.bottomMargin + margin;
            params.leftMargin = 0;
            roulette.setLayoutParams(params);
        }

        // 加速按钮放到左侧
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedupButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = margin + params.bottomMargin;
            params.rightMargin = 0;
            speedupButton.setLayoutParams(params);
        }
    }

    /**
     * Mirror of placeRouletteRight: roulette on the left edge, speedupButton on the right,
     * leftHanded cleared.
     */
    private void placeRouletteLeft() {
        int margin = getRouletteMargin();

        leftHanded = false;
        // 虚拟方向盘放到左侧
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roulette.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = params.bottomMargin + margin;
            params.rightMargin = 0;
            roulette.setLayoutParams(params);
        }

        // 加速按钮放到右侧
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedupButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = margin + params.bottomMargin;
            params.leftMargin = 0;
            speedupButton.setLayoutParams(params);
        }
    }

    /**
     * Extra side margin for wide screens: zero unless width plus navigation bar height is at least
     * twice the height, then 8 percent of that width, truncated. Example: 2040 + 120 = 2160
     * against 1080 gives rate 2.0 and margin 172.
     */
    private int getRouletteMargin() {
        int navHeight = DensityUtil.getNavigationBarHeight(getContext());
        int screenWidth = navHeight + DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        int margin = 0;
        double rate = screenWidth*1.0f / screenHeight;
        // 屏幕宽高比大于等于2.0的手机，适当放大margin
        if (rate >= 2.0) {
            margin = Float.valueOf(screenWidth*0.08f).intValue();
        }

        Log.e("999", "------>getRouletteMargin sw="+screenWidth+" nav="+navHeight+" sh="+screenHeight+" rate="+screenWidth*1.0f / screenHeight+" margin=" + margin);
        return margin;
    }

    public void applyOperateSide() {
        // Defaults to left when the preference is absent; must run before touch handling relies on
        // leftHanded matching the layout.
        boolean isLeft = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        if (isLeft) {
            placeRouletteLeft();
        } else {
            placeRouletteRight();
        }
    }

    // Every touch is handled here instead of by the child views
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here also sends the rest of each gesture straight to onTouchEvent.
        return true;
    }

    /**
     * Runs once per event: the action-specific blocks update pointer ownership, then the shared
     * tail redraws state from whatever ownership results. Always returns true, consuming the whole
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int pointerCount = ev.getPointerCount();
        // Reset to true on every event; only a MOVE of speedupPointerId that stays within range
        // sets it false, and the value is passed to roulette.updateHandle.
        boolean notDragging = true;

        // A touch belongs to a control when it is within three times the control's distance from the nearest bottom corner
        if (action == MotionEvent.ACTION_DOWN) {
            // Loops over every pointer in the event, although a DOWN normally carries one; each
            // pointer is tried for roulettePointerId first and only falls through to
            // speedupPointerId if not claimed.
            for (int idx=0; idx<pointerCount; ++idx) {
                final int actionIndex = idx;
                final int pointerId = ev.getPointerId(actionIndex);
                float touchX = 0;
                float touchY = 0;

                if(roulettePointerId == -1) {
                    touchX = ev.getX(actionIndex);
                    touchY = ev.getY(actionIndex);

                    // A pointer already owned as speedupPointerId is not also given to
                    // roulettePointerId.
                    if (speedupPointerId == pointerId) {
                        continue;
                    }

                    int centerX = (int) (speedupButton.getX() + speedupButton.getWidth() / 2);
                    int centerY = (int) (speedupButton.getY() + speedupButton.getHeight() / 2);
                    int rouletteWidth = getWidth();
                    int rouletteHeight = getHeight();

                    // Left-handed puts speedupButton on the left, so its center and the touch are
                    // measured from the bottom-left corner. Example for the other branch: a 1920
                    // by 1080 view with the button center at (1800, 960) gives about 170, limit
                    // about 509, and a touch at (1500, 900) lies about 457 away on the right half,
                    // so it is claimed.
                    if (leftHanded) {
                        double centerPointDistance = Math.sqrt((centerX) * (centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteHeight - touchY) * (rouletteHeight - touchY) + (touchX) * (touchX));
                        // The half-width check keeps a touch on the far side from being claimed
                        // even when the radius reaches across the middle.
                        if (nowDistance <= maxDistance && touchX < rouletteWidth / 2) {
                            roulettePointerId = pointerId;
                            continue;
                        }

                    } else {
                        double centerPointDistance = Math.sqrt((rouletteWidth - centerX) * (rouletteWidth - centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteHeight - touchY) * (rouletteHeight - touchY) + (rouletteWidth - touchX) * (rouletteWidth - touchX));
                        if (nowDistance <= maxDistance && touchX > rouletteWidth / 2) {
                            roulettePointerId = pointerId;
                            continue;
                        }
                    }
                }

                if (speedupPointerId == -1) {
                    // Skips a pointer just taken for roulettePointerId.
                    if (roulettePointerId != pointerId) {
                        touchX = ev.getX(actionIndex);
                        touchY = ev.getY(actionIndex);

                        // Here the reference is roulette's center, measured from the corner on
                        // roulette's side: bottom-right when left-handed, bottom-left otherwise.
                        int centerX = (int) (roulette.getX() + roulette.getWidth() / 2);
                        int centerY = (int) (roulette.getY() + roulette.getHeight() / 2);
                        int rouletteWidth = getWidth();
                        int rouletteHeight = getHeight();

                        if (leftHanded) {
                            double centerPointDistance = Math.sqrt((rouletteWidth - centerX) * (rouletteWidth - centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                            double maxDistance = centerPointDistance * 3;
                            double nowDistance = Math.sqrt((rouletteWidth - touchX) * (rouletteWidth - touchX) + (rouletteHeight - touchY) * (rouletteHeight - touchY));
                            if (nowDistance <= maxDistance && touchX > rouletteWidth / 2) {
                                speedupPointerId = pointerId;
                                // The claiming position is stored so the tail can compute the
                                // handle from it on this same event.
                                lastTouchX = touchX;
                                lastTouchY = touchY;
                                notDragging = true;
                            }

                        } else {
                            double centerPointDistance = Math.sqrt(centerX * centerX + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                            double maxDistance = centerPointDistance * 3;
                            // This branch measures the touch from the bottom-left corner using
                            // touchY. The same applies to the copies in the POINTER_DOWN and MOVE
                            // handlers.
                            double nowDistance = Math.sqrt(touchX * touchX + (rouletteHeight - touchY) * (rouletteHeight - touchY));
                            if (nowDistance <= maxDistance && touchX < rouletteWidth / 2) {
                                speedupPointerId = pointerId;
                                lastTouchX = touchX;
                                lastTouchY = touchY;
                                notDragging = true;
                            }
                        }
                    }
                }
            }
        }

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Repeats the DOWN logic for just the pointer that went down, found through
            // getActionIndex; the single-pass loop lets continue skip the speedupPointerId check
            // after a roulettePointerId claim.
            for (int idx=0; idx<1; ++idx) {
                final int actionIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(actionIndex);
                float touchX = 0;
                float touchY = 0;

                if(roulettePointerId == -1) {
                    touchX = ev.getX(actionIndex);
                    touchY = ev.getY(actionIndex);

                    if (speedupPointerId == pointerId) {
                        continue;
                    }

                    int centerX = (int) (speedupButton.getX() + speedupButton.getWidth() / 2);
                    int centerY = (int) (speedupButton.getY() + speedupButton.getHeight() / 2);
                    int rouletteWidth = getWidth();
                    int rouletteHeight = getHeight();

                    if (leftHanded) {
                        double centerPointDistance = Math.sqrt((centerX) * (centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteHeight - touchY) * (rouletteHeight - touchY) + (touchX) * (touchX));
                        if (nowDistance <= maxDistance && touchX < rouletteWidth / 2) {
                            roulettePointerId = pointerId;
                            continue;
                        }

                    } else {
                        double centerPointDistance = Math.sqrt((rouletteWidth - centerX) * (rouletteWidth - centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteHeight - touchY) * (rouletteHeight - touchY) + (rouletteWidth - touchX) * (rouletteWidth - touchX));
                        if (nowDistance <= maxDistance && touchX > rouletteWidth / 2) {
                            roulettePointerId = pointerId;
                            continue;
                        }
                    }
                }

                if (speedupPointerId == -1) {
                    if (roulettePointerId != pointerId) {
                        touchX = ev.getX(actionIndex);
                        touchY = ev.getY(actionIndex);

                        int centerX = (int) (roulette.getX() + roulette.getWidth() / 2);
                        int centerY = (int) (roulette.getY() + roulette.getHeight() / 2);
                        int rouletteWidth = getWidth();
                        int rouletteHeight = getHeight();

                        if (leftHanded) {
                            double centerPointDistance = Math.sqrt((rouletteWidth - centerX) * (rouletteWidth - centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                            double maxDistance = centerPointDistance * 3;
                            double nowDistance = Math.sqrt((rouletteWidth - touchX) * (rouletteWidth - touchX) + (rouletteHeight - touchY) * (rouletteHeight - touchY));
                            if (nowDistance <= maxDistance && touchX > rouletteWidth / 2) {
                                speedupPointerId = pointerId;
                                lastTouchX = touchX;
                                lastTouchY = touchY;
                                notDragging = true;
                            }

                        } else {
                            double centerPointDistance = Math.sqrt(centerX * centerX + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                            double maxDistance = centerPointDistance * 3;
                            double nowDistance = Math.sqrt(touchX * touchX + (rouletteHeight - touchY) * (rouletteHeight - touchY));
                            if (nowDistance <= maxDistance && touchX < rouletteWidth / 2) {
                                speedupPointerId = pointerId;
                                lastTouchX = touchX;
                                lastTouchY = touchY;
                                notDragging = true;
                            }
                        }
                    }
                }
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {
            for (int idx=0; idx<pointerCount; ++idx) {
                final int pointerId = ev.getPointerId(idx);

                // A held roulettePointerId is released only when it is both beyond the limit and
                // still on its own half; one that crosses to the other half stays claimed.
                if (roulettePointerId == pointerId) {
                    float touchX = ev.getX(idx);
                    float touchY = ev.getY(idx);

                    int centerX = (int) (speedupButton.getX() + speedupButton.getWidth() / 2);
                    int centerY = (int) (speedupButton.getY() + speedupButton.getHeight() / 2);
                    int rouletteWidth = getWidth();
                    int rouletteHeight = getHeight();

                    if (leftHanded) {
                        double centerPointDistance = Math.sqrt((centerX) * (centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteHeight - touchY) * (rouletteHeight - touchY) + (touchX) * (touchX));
                        if (nowDistance > maxDistance && touchX < rouletteWidth / 2) {
                            roulettePointerId = -1;
                            continue;
                        }

                    } else {
                        double centerPointDistance = Math.sqrt((rouletteWidth - centerX) * (rouletteWidth - centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteHeight - touchY) * (rouletteHeight - touchY) + (rouletteWidth - touchX) * (rouletteWidth - touchX));
                        if (nowDistance > maxDistance && touchX > rouletteWidth / 2) {
                            roulettePointerId = -1;
                            continue;
                        }
                    }
                }

                // The same rule releases speedupPointerId; otherwise its position is recorded and
                // notDragging becomes false, so the tail computes the angle from the new position,
                // even after it crosses to the other half.
                if (speedupPointerId == pointerId) {
                    float touchX = ev.getX(idx);
                    float touchY = ev.getY(idx);

                    int centerX = (int) (roulette.getX() + roulette.getWidth() / 2);
                    int centerY = (int) (roulette.getY() + roulette.getHeight() / 2);
                    int rouletteWidth = getWidth();
                    int rouletteHeight = getHeight();

                    if (leftHanded) {
                        double centerPointDistance = Math.sqrt((rouletteWidth - centerX) * (rouletteWidth - centerX) + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt((rouletteWidth - touchX) * (rouletteWidth - touchX) + (rouletteHeight - touchY) * (rouletteHeight - touchY));
                        if (nowDistance > maxDistance && touchX > rouletteWidth / 2) {

                            // Release keeps the old lastTouch values, but the tail then takes the
                            // speedupPointerId == -1 branch and resets the handle.
                            speedupPointerId = -1;
                            notDragging = true;
                        } else {

                            lastTouchX = touchX;
                            lastTouchY = touchY;
                            notDragging = false;
                        }

                    } else {
                        double centerPointDistance = Math.sqrt(centerX * centerX + (rouletteHeight - centerY) * (rouletteHeight - centerY));
                        double maxDistance = centerPointDistance * 3;
                        double nowDistance = Math.sqrt(touchX * touchX + (rouletteHeight - touchY) * (rouletteHeight - touchY));
                        if (nowDistance > maxDistance && touchX < rouletteWidth / 2) {
                            speedupPointerId = -1;
                            notDragging = true;
                        } else {
                            lastTouchX = touchX;
                            lastTouchY = touchY;
                            notDragging = false;
                        }
                    }
                }
            }
        }

        // A lifted secondary pointer frees only the control that owned it; the other control keeps
        // its pointer.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            int actionIndex = ev.getActionIndex();
            int pointerId = ev.getPointerId(actionIndex);


            if (roulettePointerId == pointerId) {
                roulettePointerId = -1;
            }

            if (speedupPointerId == pointerId) {
                speedupPointerId = -1;
                lastTouchX = -1;
                lastTouchY = -1;
            }
            notDragging = true;
        }

        // The last pointer lifting or the gesture being cancelled clears both controls.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            roulettePointerId = -1;
            speedupPointerId = -1;
            lastTouchX = -1;
            lastTouchY = -1;
            notDragging = true;
        }

        // roulettePointerId alone decides speedupButton's pressed look and joystickActive.
        if (roulettePointerId != -1) {
            Drawable drawable = speedupButton.getDrawable();
            drawable.setState(pressedState);
            joystickActive = true;
            // Plays the sound only on the first event of a hold, through SoundEffectManager's
            // throttled playback.
            if (!wasPressed) {
                SoundEffectManager.getLobbyInstance().playSoundThrottled(36, 0.8f);
            }
        } else {
            Drawable drawable = speedupButton.getDrawable();
            drawable.setState(normalState);
            joystickActive = false;
        }

        wasPressed = joystickActive;

        if (speedupPointerId != -1) {
            float angle;
            int centerX = (int) (roulette.getX() + roulette.getWidth() / 2);
            int centerY = (int) (roulette.getY() + roulette.getHeight() / 2);

            // dy is centerY minus the touch y so that up is positive, matching the usual math
            // orientation.
            float dx = lastTouchX - centerX;
            float dy = centerY - lastTouchY;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            angle = (float) Viewport.angleBetween(dx, dy, 1, 0);
            // For touches below the center the angle a from angleBetween becomes 2π − a, so for
            // example a = π/2 becomes 3π/2.
            if (dy < 0) {
                angle = (float) (2*Math.PI - angle);
            }
            // The distance passed here is not clamped in this method.
            roulette.updateHandle(distance, angle, notDragging);
            joystickAngle = angle;
        } else {
            // With no owning pointer the handle is sent distance 0 and angle 0 and joystickAngle
            // returns to -1.
            roulette.updateHandle(0, 0, notDragging);
            joystickAngle = -1;
        }

        return true;
    }

}
