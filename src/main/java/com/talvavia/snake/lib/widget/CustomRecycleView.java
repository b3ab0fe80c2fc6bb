/*
 * RecyclerView whose only change is that a NullPointerException thrown while it is detached from
 * its window is caught and dropped, so detaching goes on instead of crashing; everything else is
 * the parent's behavior.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecycleView  extends RecyclerView{

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        }catch (NullPointerException mE){
            // 忽略分离时可能抛出的空指针异常
        }
    }
}
