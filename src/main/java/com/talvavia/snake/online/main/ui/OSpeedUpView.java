/*
 * Forwards skill events to the game surface as touch start or touch end to toggle speeding up;
 * action and userType are not used, unlisted types do nothing, and no event has an effect until
 * setSurfaceView supplies a surface.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvavia.snake.online.main.OSnakeSurfaceView;

public class OSpeedUpView extends ImageView {

    private OSnakeSurfaceView surfaceView;

    public OSpeedUpView(Context context) {
        super(context);
    }

    public OSpeedUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSpeedChanged(int skillType, int action, int userType) {
        // 类型 0、5 开始加速，1、3、6 停止加速
        switch (skillType) {
            case 0:
            case 5:
                if (surfaceView != null) surfaceView.onTouchStart();
                break;
            case 1:
            case 3:
            case 6:
                if (surfaceView != null) surfaceView.onTouchEnd();
                break;
        }
    }

    /**
     * May be given null, which turns later events into no-ops.
     */
    public void setSurfaceView(OSnakeSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
