/*
 * Calls onGuidanceCompleted on the held GameGuidanceActivity as soon as the dialog it is attached
 * to is shown. Instances come only from create.
 */
package com.talvavia.snake.app.activity;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class GuidanceDialogCallback implements OnShowListener {

    private final GameGuidanceActivity activity;

    private GuidanceDialogCallback(GameGuidanceActivity activity) {
        this.activity = activity;
    }

    public static OnShowListener create(GameGuidanceActivity activity) {
        return new GuidanceDialogCallback(activity);
    }

    @Override
    public void onShow() {
        activity.onGuidanceCompleted();
    }

}
