/*
 * Team-mode entry tile that combines a rank icon, a season name and a sweeping highlight image. A
 * ValueAnimator drives updateSeasonAnimFrame, which slides the highlight across and fades it in
 * and out. setVisibilitySeasonView shows or hides the season parts and starts or stops that
 * animator to match. The season name is read from ConfigManager's rank config once, at inflation.
 */
package com.talvavia.snake.module.home.main.viewController.center;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.PlaceholderImageLoader;
import com.talvavia.snake.model.store.ConfigManager;

public class TeamModeIconView extends FrameLayout {

    private ImageView seasonAnimView;
    private ValueAnimator seasonAnimator;
    private TextView seasonNameText;
    private ImageView rankIcon; // 段位图标

    public TeamModeIconView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TeamModeIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }
    /**
     * 更新季节动画
     *
     * @param frame 动画进度
     */
    private void updateSeasonAnimFrame(float frame) {
        if (seasonAnimView != null) {
            // 播放过程，动画改变透明度
            int speedForRight = seasonAnimView.getWidth() / 2;

            // Below 1 the image moves by half its width times (frame − 0.5). With width 100 it
            // goes from −25 at frame 0, through 0 at frame 0.5, to nearly 25. At 1 and above the
            // last offset is kept.
            if (Float.compare(frame, 1f) < 0) {
                seasonAnimView.setTranslationX((int) (speedForRight * (frame - 0.5f)));
            }

            float alpha;
            // Alpha rises 0→0.6→1 over the first half and falls back to 0 by frame 1, e.g. frame
            // 0.125 gives 0.3 and frame 0.375 gives 0.8. Frames of 1 or more stay fully
            // transparent.
            if (Float.compare(frame, 0.25f) < 0) {
                // 0.0f -> 0.6f
                alpha = frame / 0.25f * 0.6f;
            } else if (Float.compare(frame, 0.5f) < 0) {
                // 0.6f -> 1.0f
                alpha = (0.6f + (1.0f - 0.6f) * (frame - 0.25f) / 0.25f);
            } else if (Float.compare(frame, 0.75f) < 0) {
                // 1.0f -> 0.6f
                alpha = 1f - (1.0f - 0.6f) * (frame - 0.5f) / 0.25f;
            } else if (Float.compare(frame, 1.0f) < 0) {
                // 0.6f -> 0.0f
                alpha = 0.6f -0.6f * (frame - 0.75f) / 0.25f;
            } else {
                // 隐藏
                alpha = 0f;
            }
            seasonAnimView.setAlpha(alpha);
        }
    }

    private void initViews() {
        setClipChildren(false);
        inflate(getContext(), R.layout.team_mode_icon_view, this);
        rankIcon = (ImageView) findViewById(R.id.home_rank_ic);
        seasonNameText = (TextView) findViewById(R.id.home_rank_season_tv);
        seasonAnimView = (ImageView) findViewById(R.id.home_rank_season_anim_view);
        seasonNameText.setText(ConfigManager.getInstance().getRankConfig().seasonName);
    }


    /**
     * Removing the listeners and nulling the field make the next startSeasonAnim create a fresh
     * animator. The method does nothing when no animator exists.
     */
    public void stopSeasonAnim() {
        Log.i("HomeCenterBtView", "season anim stop: ");
        if (seasonAnimator != null) {
            seasonAnimator.removeAllUpdateListeners();
            seasonAnimator.cancel();
            seasonAnimator = null;
        }
    }

    public void loadRankIcon(String url, @DrawableRes int localImg) {
        PlaceholderImageLoader.displayWithPlaceholder(rankIcon, url, localImg);
    }

    public void startSeasonAnim() {
        // Does nothing while the season name is GONE.
        if (seasonNameText.getVisibility() != GONE) {
            if (seasonAnimator == null) {
                // With a single value the animator ends at 2, runs for 2000 ms and repeats
                // forever. Frames from 1 upward are drawn transparent, so part of each cycle is a
                // pause after the sweep.
                seasonAnimator = ValueAnimator.ofFloat(2);
            }
            seasonAnimator.setRepeatMode(ValueAnimator.RESTART);
            seasonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            seasonAnimator.setDuration(2000);
            seasonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    updateSeasonAnimFrame(value);
                }
            });
            Log.i("HomeCenterBtView", "season anim start: ");
            seasonAnimator.start();
        }
        
    }
    

    /**
     * Shows or hides both season views together and keeps the animator in step with them.
     */
    public void setVisibilitySeasonView(boolean visible) {
        seasonNameText.setVisibility(visible ? VISIBLE : GONE);
        seasonAnimView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            startSeasonAnim();
        } else {
            stopSeasonAnim();
        }
    }
}
