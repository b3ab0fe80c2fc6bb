/*
 * Lazily creates a single ReportApi that looks up the module registered as "report" and keeps it
 * only if it implements ReportService. report calls are forwarded to that service and do nothing
 * when none was found. The lookup runs once, when the instance is first built, so a module
 * registered afterwards is never picked up.
 */
package com.tencent.ysdk.module.report;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.module.Module;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserApi;

public class ReportApi {
    /**
     * Volatile, so threads that skip the lock see a fully built instance.
     */
    private static volatile ReportApi instance;

    private ReportService service;

    private ReportApi() {
        // keeps a reference to the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    public static ReportApi getInstance() {
        if (instance == null) {
            // The lock is taken on UserApi.class, which serializes this setup with any other code
            // that locks on that class.
            synchronized (UserApi.class) {
                if (instance == null) {
                    ReportApi api = new ReportApi();
                    ModuleManager manager = ModuleManager.getInstance();
                    if (manager != null) {
                        Module module = manager.getModule("report");
                        if (module != null && module instanceof ReportService) {
                            api.service = (ReportService) module;
                            ChannelLog.debug("YSDK_DOCTOR", "ReportApi");
                        }
                    }
                    // Published only after the service lookup, so the instance is cached even when
                    // no service was found.
                    instance = api;
                }
            }
        }
        return instance;
    }

    public void report(String cmd, long existTime, long platform, long regChannel, int result) 
    {
        if (service != null) {
            service.report(cmd, existTime, platform, regChannel, result);
        }
    }
}
