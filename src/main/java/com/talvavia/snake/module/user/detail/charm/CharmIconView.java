/*
 * An ImageView that shows a charm level icon stretched by the level's icon count. loadIcon starts
 * the image load at a width multiplied by num and posts a refresher that sets the view's layout
 * width to its height times num.
 */
package com.talvavia.snake.module.user.detail.charm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.helper.image.ImageLoader;

@SuppressLint("AppCompatCustomView")
public class CharmIconView extends ImageView {
    public CharmIconView(Context context) {
        super(context);
    }

    public CharmIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Width becomes height times scale: a height of 20 with a num of 3 gives a width of 60. The
     * layout params must already exist and hold a fixed height.
     */
    private void scaleWidth(int scale) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = layoutParams.height * scale;
        this.setLayoutParams(layoutParams);
    }

    final void applyLevel(final CharmSocialConfig.CharmLevel level) {
        scaleWidth(level.num);
    }

    public void loadIcon(final CharmSocialConfig.CharmLevel level) {
        // The wrapper reports a width num times the view's own width to the image loader.
        ImageLoader.displayImageAware(level.icon_url_v2, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(this) {
            // 加载尺寸按图标个数 num 放大
            @Override
            public int getWidth() {
                return super.getWidth() * level.num;
            }
        });
        post(CharmIconRefresher.create(this, level));
    }
}
