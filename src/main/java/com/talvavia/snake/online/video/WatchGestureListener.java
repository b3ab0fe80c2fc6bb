/*
 * Turns one-finger drags on the free-watch touch layer into camera moves and closes the open
 * dropdown on a tap. Camera moves are queued onto the owner's glView thread, and only while the
 * dropdown is closed and no snake is followed.
 */
package com.talvavia.snake.online.video;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.online.main.coords.CoordinateConverter;

/**
 * 手势监听
 */
class WatchGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WFreeWatchView owner;

    WatchGestureListener(final WFreeWatchView owner) {

        this.owner=owner;
    }

    /**
     * 滑动时用于回传摄像机移动方向
     */
    static void moveCamera(float distanceX, float distanceY) {
        // Both distances go through the same pixel-to-world conversion; the y result is negated
        // before it reaches the camera.
        VideoCamera.moveCamera(
            CoordinateConverter.pixelLengthToWorldX(distanceX),
            -CoordinateConverter.pixelLengthToWorldX(distanceY)//3D屏幕坐标系与openGL对应
        );
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Accepting the down event lets the detector go on to report the scroll and tap that
        // follow.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        //下拉列表展开时不处理
        if (owner.dropdownLayout.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (owner.selectedUid != null) {
            // 自由视角才允许操作
            return false;
        }
        // 生成手势操作事件
        owner.glView.queueEvent(() -> moveCamera(distanceX, distanceY));
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // While the list is open a tap only closes it and counts as handled.
        if (owner.dropdownLayout.getVisibility()==View.VISIBLE){
            owner.dropdownLayout.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return super.onSingleTapUp(e);
        }
    }

}
