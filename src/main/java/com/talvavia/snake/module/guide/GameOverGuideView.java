/*
 * Declares a dialog container with a public static enabled switch that defaults to true, plus an
 * empty marker annotation.
 */
package com.talvavia.snake.module.guide;

import com.talvavia.snake.helper.dialog.base.DialogContainerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 统计对局结束后的评分引导框
 */

public class GameOverGuideView extends DialogContainerView {
    public static boolean enabled = true;

    protected GameOverGuideView() {
        super(null);
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so it cannot be seen through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameOverRateType {
    }
}
