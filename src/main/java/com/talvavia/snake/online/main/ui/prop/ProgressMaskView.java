/*
 * Supplies the bitmap used by the inherited progress animation and exposes setMaskDegree, which
 * forwards to setDegree. loadBitmap takes the image from the view's background, or from a default
 * drawable when there is none.
 */
package com.talvavia.snake.online.main.ui.prop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.progress.ProgressAnimView;

/**
 * 进度遮罩视图
 */
public class ProgressMaskView extends ProgressAnimView {
    public ProgressMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView, so the bitmap is taken from the background already applied
        // from the XML attributes.
        loadBitmap();
    }

    /**
     * 设置遮罩显示的角度
     * @param degree 角度值
     */
    public void setMaskDegree(float degree) {
        this.setDegree(degree);
    }

    /**
     * 加载渲染背景图
     */
    @Override
    protected void loadBitmap() {
        // 获取背景
        Drawable drawable = getBackground();
        if (drawable == null) {
            // 背景为空, 强制使用默认的背景图
            drawable = getResources().getDrawable(R.drawable.ol_prop_progress_mask);
        }
        // 取背景图的位图
        if (drawable != null) {
            // Only a BitmapDrawable yields a bitmap; any other drawable type, such as a shape or a
            // nine-patch, leaves the bitmap field unchanged.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
    }
}
