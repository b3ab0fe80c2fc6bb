/*
 * Shows a one-time guidance overlay: showIfFirstTime makes it visible only while the
 * "video_guidance" preference is false, and a tap anywhere on it hides it.
 */
package com.talvavia.snake.online.spectators;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;

public class TGuidanceView extends FrameLayout {

    public TGuidanceView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TGuidanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TGuidanceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TGuidanceView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wgame_guidance, this, true);
        this.setOnClickListener(v -> this.onGuidanceClick(v));
    }

    private void onGuidanceClick(View v) {
        hide();
    }

    public void showIfFirstTime() {
        // The flag is stored right after showing, so the guide appears only once while that
        // preference persists, even if it is never tapped.
        boolean showed = SnakePrefs.getInstance().getBoolean("video_guidance", false);
        if (!showed) {
            this.setVisibility(VISIBLE);
            // A GuidanceRunnable for this view is posted to the main thread to run after 5000 ms.
            MainThreadExecutor.postDelayed(GuidanceRunnable.create(this), 5000L); // 5s
            SnakePrefs.getInstance().setBoolean("video_guidance", Boolean.valueOf(true));
        }
    }

    public void hide() {
        // Visibility changes only when the view is visible, so a second call does nothing.
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
        }
    }
}
