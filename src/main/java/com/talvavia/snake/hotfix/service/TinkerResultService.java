/*
 * Handles a patch result passed to the overridden a method. A null result is logged and ignored.
 * Otherwise the result is logged, b_2.a is called with the application context and onPatchResult
 * is queued on the main thread. When the result's a flag is true, the inherited a(File) is called
 * on result.b and HotfixManager's patch URL is saved under TINKER_LOADED_PATCH_URL.
 */
package com.talvavia.snake.hotfix.service;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.lib.e.b_2;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.hotfix.HotfixManager;

import java.io.File;

public class TinkerResultService extends DefaultTinkerResultService {

    // 在主线程执行，目前无处理
    final void onPatchResult(com.tencent.tinker.lib.service.a_2 result) {
    }

    @Override
    public void a(com.tencent.tinker.lib.service.a_2 result) {
        if (result == null) {
            com.tencent.tinker.lib.e.a_2.a("Tinker.TinkerResultService", "TinkerResultService received null result!!!!");
            return;
        }
        com.tencent.tinker.lib.e.a_2.c("Tinker.TinkerResultService", "TinkerResultService receive result: %s", result.toString());
        b_2.a(getApplicationContext());
        new Handler(Looper.getMainLooper()).post(TinkerResultRunnable.create(this, result));
        if (result.a) {
            a(new File(result.b));
            SnakePrefs.getInstance().setString("TINKER_LOADED_PATCH_URL", HotfixManager.getPatchUrl(HotfixManager.patchUrl));
        }
    }
}
