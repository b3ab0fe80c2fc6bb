/*
 * Bridges the bezier view's finish event back to the upgrade screen: onFinished calls
 * playBezierFinishAnimation, which fades the target level cell in and then hides the bezier layer.
 */
package com.talvavia.snake.agame.ui;

final class BezierCallbackImpl implements ABezierView.BezierCallback {
    private final ALifePropUpgradeView upgradeView;

    private BezierCallbackImpl(ALifePropUpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    public static ABezierView.BezierCallback of(ALifePropUpgradeView upgradeView) {
        return new BezierCallbackImpl(upgradeView);
    }

    @Override
    public void onFinished() {
        upgradeView.playBezierFinishAnimation();
    }
}
