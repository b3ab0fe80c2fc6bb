/*
 * Forwards pinch-zoom scale factors to the camera on the owner's glView thread and hides the guide
 * once a zoom applies.
 */
package com.talvavia.snake.online.video;

import android.view.ScaleGestureDetector;

/**
 * 缩放监听
 */
class WatchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final WFreeWatchView owner;

    WatchScaleListener(final WFreeWatchView owner) {

        this.owner=owner;
    }

    /**
     * 缩放时用于回传相机放大/缩小
     */
    static void zoomCamera(float zoom) {
        VideoCamera.zoom(zoom);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        // Factors within 0.01 of 1 are left unhandled. The detector then keeps accumulating from
        // its last handled event, so slow pinches still add up.
        if (Math.abs(factor-1.0f)<0.01f){
            return false;
        }

        owner.getGameView().guideView.hide();
        //在渲染线程缩放相机
        owner.glView.queueEvent(() -> zoomCamera(factor));
        return true;
    }

}
