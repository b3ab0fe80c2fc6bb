package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * Fixes the container at 400 by 230 dp, each converted to pixels by DensityUtil, before subclass
 * constructors run.
 */
public abstract class DialogSmallSizeFragment extends DialogCustomSizeFragment {
    public DialogSmallSizeFragment(@NonNull Context context) {
        super(context);
        setContentSize(DensityUtil.dpToPx(400.0F), DensityUtil.dpToPx(230.0F));
    }
}
