/*
 * Adapts an EatClubFragment$1 instance to OnShowListener: create wraps it, and each onShow call is
 * forwarded unchanged to its onDialogCallback method.
 */
package com.talvavia.snake.module.eatclub.main;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class EatClubDialogCallback implements OnShowListener {
    private final EatClubFragment$1 fragment;

    /**
     * Private, so instances come only from create.
     */
    private EatClubDialogCallback(EatClubFragment$1 eatClubFragment$1) {
        this.fragment = eatClubFragment$1;
    }

    public static OnShowListener create(EatClubFragment$1 eatClubFragment$1) {
        return new EatClubDialogCallback(eatClubFragment$1);
    }

    @Override
    public void onShow() {
        this.fragment.onDialogCallback();
    }
}
