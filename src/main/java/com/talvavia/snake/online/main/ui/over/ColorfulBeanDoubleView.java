package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.adreward.ColorfulBeanAdManager;

/**
 * The game-over offer to double the colorful beans by watching a reward video. The reward comes
 * through ColorfulBeanAdManager (its bean count posted as IntHolder); when the reward popup shows,
 * or when the offer is closed, the cancel listener runs.
 */
public class ColorfulBeanDoubleView extends FrameLayout {
    private int pType;
    private int adType;
    private int uuid;
    private OnShowListener cancelListener;

    public ColorfulBeanDoubleView(Context context) {
        this(context, null);
    }

    public ColorfulBeanDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.colorful_bean_double_view, this, true);
        findViewById(R.id.colorful_bean_double_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ColorfulBeanAdManager.getInstance().showAd(getContext(), pType, adType, uuid, null, cancelListener);
            }
        });
        findViewById(R.id.colorful_bean_double_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (cancelListener != null) {
                    cancelListener.onShow();
                }
            }
        });
    }

    /**
     * @param pType  reward scene reported for the ad (see ColorfulBeanAdManager)
     * @param adType ad slot of the reward video
     * @param uuid   reward number handed to the video
     */
    public void init(int pType, int adType, int uuid) {
        this.pType = pType;
        this.adType = adType;
        this.uuid = uuid;
    }

    public void setCancelListener(OnShowListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
