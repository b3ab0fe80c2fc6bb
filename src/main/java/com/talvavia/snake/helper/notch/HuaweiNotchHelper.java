/*
 * Reports whether the screen has a notch, and how tall it is, by calling the vendor class
 * com.huawei.android.util.HwNotchSizeUtil through reflection, so this code still loads where that
 * class is absent. Any failure, such as a missing class or method, gives no notch and a size of
 * zero by zero.
 */
package com.talvavia.snake.helper.notch;

import android.content.Context;

import java.lang.reflect.Method;

public class HuaweiNotchHelper implements NotchProvider {

    private Context appContext;

    public HuaweiNotchHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean queryHasNotch(Context context) {
        boolean notch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as the receiver is ignored by
            // reflection.
            notch = (Boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
        }
        return notch;
    }

    /**
     * @return [0]: NOTCH width, [1]: NOTCH height
     */
    public static int[] queryNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public int getNotchHeight() {
        // Index 1 of the returned pair is the height, and the size is queried again on every call.
        return queryNotchSize(appContext)[1];
    }

    @Override
    public boolean hasNotch(Context context) {
        return queryHasNotch(context);
    }
}
