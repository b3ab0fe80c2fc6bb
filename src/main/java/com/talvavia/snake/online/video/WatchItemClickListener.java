/*
 * Handles a row pick in the free-watch dropdown. It first reports the click to ClickAudioAspect,
 * then copies the row's uid and name into the owner's selection and title, and closes the list.
 * Camera following is switched on the render thread, and the watch panel is told whether free or
 * follow mode is now active.
 */
package com.talvavia.snake.online.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击回调
 */
class WatchItemClickListener implements OnItemClickListener.ItemClickCallback {

    /**
     * Built once per class load. It describes the onItemClick signature handed to the aspect on
     * every click.
     */
    private static JoinPoint.StaticPart itemClickPoint;
    static  {
        Factory factory = new Factory(
            "WFreeWatchView.java", WatchItemClickListener.class);
        itemClickPoint =
            factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1",
                    "onItemClick",
                    "com.talvavia.snake.online.video.WFreeWatchView$1",
                    "android.view.View:android.support.v7.widget.RecyclerView$ViewHolder:int",
                    "view:holder:position",
                    "",
                    "void"),
                97);
    }

    private final WFreeWatchView owner;

    WatchItemClickListener(final WFreeWatchView owner) {
        this.owner=owner;
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        // The join point wraps the view, holder and boxed position, so the aspect sees the same
        // arguments as this method.
        JoinPoint joinPoint = Factory.makeJP(itemClickPoint,this,this,
            new Object[]{itemView, holder, Conversions.intObject(position)});
        ClickAudioAspect.getInstance().beforeOnItemClick(joinPoint);
        // -1 is RecyclerView's no-position value, for example a row already removed. Such clicks
        // still reach the aspect but change nothing.
        if (position != -1) {
            WFreeWatchView.FreeWatchItem curItem = owner.adapter.getData().get(position);
            owner.selectedUid = curItem.uid;
            owner.titleText.setText(curItem.name);
            owner.dropdownLayout.setVisibility(View.INVISIBLE);

            // Queued after selectedUid is set, so the render thread reads the new selection.
            owner.glView.queueEvent(this::followSelected);

            // A null uid is the free-camera row, which puts the panel back into free-watch mode.
            if (owner.selectedUid == null) {
                owner.getGameView().watchPanel.onFreeWatch();
            } else {
                owner.getGameView().watchPanel.onFollowWatch();
            }
        }
    }

    /**
     * 在渲染线程切换跟随目标
     */
    final void followSelected() {
        // Reads selectedUid when the task runs, not when it was queued.
        VideoCamera.setFollowedName(owner.selectedUid);
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

}
