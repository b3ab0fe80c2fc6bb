/*
 * Adapts ValuableWholeView to the OnShowListener callback interface: when the callback fires, the
 * view's closeSuper is invoked. Instances come only from create.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class WholeViewDismissListener implements OnShowListener {
    private final ValuableWholeView view;

    private WholeViewDismissListener(ValuableWholeView view) {
        this.view = view;
    }

    public static OnShowListener create(ValuableWholeView view) {
        return new WholeViewDismissListener(view);
    }

    @Override
    public void onShow() {
        view.closeSuper();
    }
}
