/*
 * Classifies the device by Build.MANUFACTURER into Huawei or Honor, Xiaomi, or other.
 */
package com.talvavia.snake.lib.util.screen;

import android.os.Build;

/**
 * The vendor ROM of the device.
 */
public class RomUtil {

    public enum RomType {
        EMUI_ROM,
        MIUI_ROM,
        OTHER_ROM
    }

    public static RomType getRomType() {
        // The name is lowercased and matched by substring, so "HUAWEI" or "HONOR" give EMUI_ROM. A
        // null manufacturer becomes "" and gives OTHER_ROM.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return RomType.EMUI_ROM;
        }
        if (manufacturer.contains("xiaomi")) {
            return RomType.MIUI_ROM;
        }
        return RomType.OTHER_ROM;
    }
}
