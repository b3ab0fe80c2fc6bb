/*
 * Defers a call to TinkerResultService.onPatchResult with a captured result; TinkerResultService
 * posts it to the main looper after it receives a patch result.
 */
package com.talvavia.snake.hotfix.service;

final class TinkerResultRunnable implements Runnable {
    private final TinkerResultService service;
    private final com.tencent.tinker.lib.service.a_2 result;

    private TinkerResultRunnable(TinkerResultService service, com.tencent.tinker.lib.service.a_2 result) {
        this.service = service;
        this.result = result;
    }

    public static Runnable create(TinkerResultService service, com.tencent.tinker.lib.service.a_2 result) {
        return new TinkerResultRunnable(service, result);
    }

    @Override
    public void run() {
        service.onPatchResult(result);
    }
}
