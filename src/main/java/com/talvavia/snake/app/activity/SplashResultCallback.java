/*
 * Forwards the splash ad result from SplashAdHelper to StartFlowController.handleSplash without
 * changing it. Both the needShow flag and the SplashInfo are passed, and the start flow decides
 * the next step. It is built only through create.
 */
package com.talvavia.snake.app.activity;

import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.module.ad.SplashAdHelper;
import com.talvavia.snake.module.startApp.StartFlowController;

final class SplashResultCallback implements SplashAdHelper.SplashCallback {

    private final StartFlowController module;

    private SplashResultCallback(StartFlowController module) {
        this.module = module;
    }

    public static SplashAdHelper.SplashCallback create(StartFlowController module) {
        return new SplashResultCallback(module);
    }

    @Override
    public void onResult(boolean needShow, SplashInfo splashInfo) {
        module.handleSplash(needShow, splashInfo);
    }

}
