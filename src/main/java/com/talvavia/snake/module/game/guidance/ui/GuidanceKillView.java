/*
 * Shows a panel previewing a kill as an animated GIF, with a confirm button held back for 6000 ms.
 * show fades the panel in, starts the GIF, hides the button and schedules its reveal. Tapping the
 * button hides the panel, stops the GIF and runs the callback passed to show.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.ViewAnimator;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class GuidanceKillView extends FrameLayout {

    private FrameLayout rootView;

    private TextView sureButton;
    private AutoGifImageView previewView;

    public GuidanceKillView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GuidanceKillView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.guidance_kill_view, this);
        sureButton = (TextView) findViewById(R.id.guidance_kill_sure_bt);
        previewView = (AutoGifImageView) findViewById(R.id.guidance_preview_gv);
        rootView = (FrameLayout) findViewById(R.id.guidance_kill_root_view);
    }

    /**
     * Posted by show; makes the confirm button tappable after the delay.
     */
    final void showSureButton() {
        sureButton.setVisibility(VISIBLE);
    }

    public void show(Runnable onSure) {

        setVisibility(View.VISIBLE);
        ViewAnimator.fadeScaleIn(rootView);

        previewView.setGifResource(R.drawable.guidance_kill_preview);

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it appears 6000 ms later.
        sureButton.setVisibility(View.INVISIBLE);
        postDelayed(this::showSureButton, 6000);

        // Each call replaces the previous handler, so only the latest onSure runs; it may be null.
        sureButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The whole panel is hidden, not only the root view that was faded in.
                setVisibility(View.GONE);
                previewView.stopGif();
                if(onSure != null){
                    onSure.run();
                }
            }
        });

    }


}
