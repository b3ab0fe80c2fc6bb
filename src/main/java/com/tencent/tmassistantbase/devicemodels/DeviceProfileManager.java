/*
 * Adjusts the shared static settings in DeviceProfile according to a device model string, with one
 * method per manufacturer family. Each apply method turns the string into an enum constant name
 * with toConstantName, looks that name up with valueOf on the family's enum, and on a match runs a
 * switch that overwrites selected DeviceProfile fields such as defaultModeSupported, modeValues
 * and levelValues. A model missing from the enum, or a null string, ends the call with nothing
 * changed. The writes only overwrite, so when several methods run, the last write to a field wins,
 * and fields a case leaves alone keep the value they already had.
 */
package com.tencent.tmassistantbase.devicemodels;

public class DeviceProfileManager {

    /**
     * Stays null until the first getInstance call creates the single object.
     */
    private static DeviceProfileManager instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DeviceProfileManager() {
    }

    public static DeviceProfileManager getInstance() {
        // Once instance is set, this unlocked check returns it without taking the class lock.
        if ( instance == null) {

            synchronized ( DeviceProfileManager.class) {
                // Two threads can both pass the first check; the second to enter the lock sees the
                // object the first one created and does not build another.
                if(instance == null)
                {
                    instance = new DeviceProfileManager();
                }
            }
        }
        return instance;
    }

    // Maps a model name to its enum constant name, e.g. "SM-G3812" -> "_SM_G3812"
    private String toConstantName(String s) {

        // The leading underscore turns names that begin with a digit into legal identifiers, so
        // "2013022" or "8720" become _2013022 and _8720.
        StringBuffer sb = new StringBuffer("_");
        // Each hyphen and whitespace character becomes an underscore, and Locale.ROOT keeps the
        // uppercasing independent of the device locale, so "Lenovo A820t" gives "_LENOVO_A820T". A
        // null input throws NullPointerException here, and every caller makes this call inside its
        // try block, so the caller simply returns.
        sb.append(s.replaceAll("[-\\s]", "_").toUpperCase(java.util.Locale.ROOT));

        return sb.toString();

    }

    /**
     * Matches the string against SamsungModel and, for listed models, rewrites mode and level
     * settings.
     */
    public void applySamsungProfile(String s) {

        SamsungModel model = null;
        try {
            // valueOf throws IllegalArgumentException when no constant has exactly this name.
            // Catching Exception also covers a null input, and the early return leaves
            // DeviceProfile untouched.
            model = SamsungModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _GT_S7572:
        case _GT_I8262D:
        case _GT_I8552:
        case _SM_G3819D:
            // Each mode-changing case writes the flag together with both modeValues entries, so
            // the pair fully replaces any earlier value; _GT_S7572, for example, ends with
            // modeValues {0, 3}.
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 3;
            break;

        // _GT_N7102 clears both flags and zeroes both the mode pair and the level pair.
        case _GT_N7102:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 0;
            DeviceProfile.levelValues[0] = 0;
            DeviceProfile.levelValues[1] = 0;
            break;

        case _SM_N9009:
        case _GT_I9152:
        case _SCH_I959:
        case _SCH_I869:
        case _SCH_N719:
        case _GT_I9502:
        case _GT_I9082:
        case _SCH_I829:
        case _SCH_I879:
        case _GT_S6352:
        case _SCH_W2013:
            // These models clear both flags and end with modeValues {0, 0} and levelValues {8, 0}.
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 0;
            DeviceProfile.levelValues[0] = 8;
            DeviceProfile.levelValues[1] = 0;
            break;

        case _GT_S7562I:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 5;
            break;

        case _GT_I8558:
        case _SM_N9002:
        case _GT_I9158:
        case _SM_G3812:
        case _SM_G3502U:
        case _SM_G3502:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 0;
            break;

        case _SM_G7108:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 8;
            break;

        // This group writes only level settings, so defaultModeSupported and modeValues keep
        // whatever they held before.
        case _SCH_I939:
        case _SM_G7106:
        case _GT_I9082I:
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.levelValues[0] = 8;
            DeviceProfile.levelValues[1] = 0;
            break;

        // Constants of SamsungModel without a case here leave the profile unchanged.
        default:
            break;
        }

    }

    /**
     * Matches the string against HtcModel. Several cases here also write secondaryFeatureEnabled
     * and extraValues.
     */
    public void applyHtcProfile(String s) {

        HtcModel model = null;
        try {
            model = HtcModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        // These models only turn off secondaryFeatureEnabled; mode and level settings keep their
        // existing values.
        case _HTC_T328T:
        case _HTC_T528T:
        case _HTC_T528W:
        case _HTC_INCREDIBLE_S:
        case _HTC_EVO_3D_X515m:
        	DeviceProfile.secondaryFeatureEnabled = false;
            break;

        // _HTC_T328W writes the most fields in this method, ending with modeValues {0, 7} and
        // levelValues {7, 7}. Only index 1 of extraValues is set to 0, and index 0 is not written.
        case _HTC_T328W:
        	DeviceProfile.secondaryFeatureEnabled = false;
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 7;
            DeviceProfile.levelValues[0] = 7;
            DeviceProfile.levelValues[1] = 7;
            DeviceProfile.extraValues[1] = 0;
            break;

        // Same level and extraValues writes as _HTC_T328W, but the mode settings and
        // secondaryFeatureEnabled stay as they were.
        case _HTC_D816W:
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.levelValues[0] = 7;
            DeviceProfile.levelValues[1] = 7;
            DeviceProfile.extraValues[1] = 0;
            break;

        // Gives levelValues {8, 7}; this differs from the _HTC_T528D case only in also clearing
        // secondaryFeatureEnabled.
        case _HTC_T328D:
        	DeviceProfile.secondaryFeatureEnabled = false;
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.levelValues[0] = 8;
            DeviceProfile.levelValues[1] = 7;
            DeviceProfile.extraValues[1] = 0;
            break;

        case _HTC_T528D :
            DeviceProfile.defaultLevelSupported = false;
            DeviceProfile.levelValues[0] = 8;
            DeviceProfile.levelValues[1] = 7;
            DeviceProfile.extraValues[1] = 0;
            break;

        default:
            break;
        }

    }

    public void checkAuxiliaryModel(String s) {

        try {
            AuxiliaryModel.valueOf(toConstantName(s));
        } catch(Exception e) {
        }

    }

    /**
     * Matches the string against HuaweiModel. Each group below sets defaultModeSupported to false
     * and writes a modeValues pair: {0, 0}, {0, 3}, {0, 1} or {0, 5}.
     */
    public void applyHuaweiProfile(String s) {

        HuaweiModel model = null;
        try {
            model = HuaweiModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _HUAWEI_Y511_T00:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 0;
            break;

        case _H30_T00:
        case _HUAWEI_G520_0000:
        case _HUAWEI_G610_U00:
        case _HUAWEI_P6_C00:
        case _HUAWEI_C8813D:
        case _HUAWEI_G610_C00:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 3;
            break;

        case _HUAWEI_G610_T11:
        case _H30_U10:
        case _H30_T10:
        case _HUAWEI_Y325_T00:
        case _HUAWEI_G750_T00:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 1;
            break;

        case _HUAWEI_A199:
        case _HUAWEI_Y321_C00:
        case _HUAWEI_U8825D:
        case _HUAWEI_Y320_T00:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 5;
            break;

        default:
            break;
        }

    }

    /**
     * Matches the string against ZteModel; only _ZTE_V889D has an effect, clearing
     * secondaryFeatureEnabled.
     */
    public void applyZteProfile(String s) {

        ZteModel model = null;
        try {
            model = ZteModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _ZTE_V889D:
        	DeviceProfile.secondaryFeatureEnabled = false;
            break;
        default:
            break;

        }

    }

    public void checkSupplementaryModel(String s) {

        try {
            SupplementaryModel.valueOf(toConstantName(s));
        } catch(Exception e) {
        }

    }

    /**
     * Matches the string against XiaomiModel, whose constants include names that started with a
     * digit, such as _2013022.
     */
    public void applyXiaomiProfile(String s) {

        XiaomiModel model = null;
        try {
            model = XiaomiModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _MI_1S:
        	// _MI_1S is the only case in this class that writes primaryFeatureEnabled.
        	DeviceProfile.primaryFeatureEnabled = false;
          break;

        case _2013022:
        case _HM_NOTE_1TD:
          DeviceProfile.defaultModeSupported = false;
          DeviceProfile.modeValues[0] = 0;
          DeviceProfile.modeValues[1] = 1;
          break;

        case _HM_1SC:
            DeviceProfile.defaultModeSupported = false;
            // Unlike the other Xiaomi mode case, both entries are set to 3, giving {3, 3}.
            DeviceProfile.modeValues[0] = 3;
            DeviceProfile.modeValues[1] = 3;
            break;

        default:
            break;

        }

    }

    public void checkExtraModel(String s) {

        try {
            ExtraModel.valueOf(toConstantName(s));
        } catch(Exception e) {
        }

    }
    
    /**
     * Matches the string against OppoModel; the three listed models end with modeValues {0, 1}.
     */
    public void applyOppoProfile(String s) {

        OppoModel model = null;
        try {
            model = OppoModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _U701:
        case _R801:
        case _R811:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 1;
            break;
        default:
            break;

        }

    }

    public void checkAdditionalModel(String s) {

        try {
            AdditionalModel.valueOf(toConstantName(s));
        } catch(Exception e) {
        }

    }

    /**
     * Matches the string against CoolpadModel. The groups produce modeValues {0, 1}, {2, 2} or {0,
     * 6}.
     */
    public void applyCoolpadProfile(String s) {

        CoolpadModel model = null;
        try {
            model = CoolpadModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _COOLPAD7295:
        case _COOLPAD_8297:
        case _COOLPAD_7295C:
        case _COOLPAD_7296:
        case _COOLPAD_7295A:
        // "8720" reaches this case because toConstantName prefixes the underscore.
        case _8720:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 1;
            break;

        case _COOLPAD_8076D:
        case _COOLPAD_8079:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 2;
            DeviceProfile.modeValues[1] = 2;
            break;
        case _COOLPAD_7270:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 6;
            break;

        default:
            break;

        }

    }
    
    /**
     * Matches the string against LenovoModel. The groups produce modeValues {0, 1} or {2, 2}.
     */
    public void applyLenovoProfile(String s) {

        LenovoModel model = null;
        try {
            model = LenovoModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {
        case _LENOVO_A308T:
        case _LENOVO_A630T:
        case _LENOVO_A850:
        case _LENOVO_A670T:
        case _LENOVO_S720:
        // Both _S890 and _LENOVO_S890 are listed, so the strings "S890" and "Lenovo S890" land in
        // this case.
        case _S890:
        case _LENOVO_S890:
        case _LENOVO_A820:
        case _LENOVO_A820T:
        case _LENOVO_A789:
          DeviceProfile.defaultModeSupported = false;
          DeviceProfile.modeValues[0] = 0;
          DeviceProfile.modeValues[1] = 1;
          break;

        case _LENOVO_A390T:
        case _LENOVO_A278T:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 2;
            DeviceProfile.modeValues[1] = 2;
            break;

        default:
            break;

        }

    }

    /**
     * Matches the string against VivoModel. Both groups end with modeValues {0, 1}.
     */
    public void applyVivoProfile(String s) {

        VivoModel model = null;
        try {
            model = VivoModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _VIVO_S7:
        case _VIVO_Y11:
        case _VIVO_Y11I_T:
        case _VIVO_Y15T:
        case _VIVO_Y17T:
        case _VIVO_Y19T:
        case _VIVO_Y20T:
        case _VIVO_Y13:
        case _VIVO_S9:
          DeviceProfile.defaultModeSupported = false;
          DeviceProfile.modeValues[0] = 0;
          DeviceProfile.modeValues[1] = 1;
          break;

        case _VIVO_S7T:
        case _VIVO_X1ST:
        case _VIVO_S11T:
        case _VIVO_Y3T:
        	// On top of the mode settings shared with the group above, these models also clear
        	// tertiaryFeatureEnabled.
        	DeviceProfile.tertiaryFeatureEnabled = false;
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 1;
            break;


        default:
            break;

        }

    }

    /**
     * Matches the string against SonyModel. One group only clears secondaryFeatureEnabled, and
     * _S39H only changes the mode settings.
     */
    public void applySonyProfile(String s) {

        SonyModel model = null;
        try {
            model = SonyModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _LT26I:
        case _LT26II:
        case _MT15I:
          DeviceProfile.secondaryFeatureEnabled = false;
          break;

        case _S39H:
          DeviceProfile.defaultModeSupported = false;
          DeviceProfile.modeValues[0] = 0;
          DeviceProfile.modeValues[1] = 1;
          break;

        default:
            break;

        }

    }

    /**
     * Matches the string against OppoTModel. The groups end with modeValues {0, 1} or {0, 0}.
     */
    public void applyOppoTProfile(String s) {

        OppoTModel model = null;
        try {
            model = OppoTModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _R815T:
        case _R823T:
        case _R813T:
        case _U707T:
        case _R831T:
        case _R819T:
        case _R821T:
          DeviceProfile.defaultModeSupported = false;
          DeviceProfile.modeValues[0] = 0;
          DeviceProfile.modeValues[1] = 1;
          break;

        case _R827T:
        case _R829T:
        case _R833T:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 0;
            break;

        default:
            break;

        }

    }

    /**
     * Matches the string against GioneeModel; _V182 and _GN137 end with modeValues {0, 1}.
     */
    public void applyGioneeProfile(String s) {

        GioneeModel model = null;
        try {
            model = GioneeModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _V182:
        case _GN137:
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 1;
            break;

        default:
            break;

        }

    }
    

    /**
     * Matches the string against MiscDeviceModel, which mixes names with and without a brand
     * prefix.
     */
    public void applyMiscDeviceProfile(String s) {

        MiscDeviceModel model = null;
        try {
            model = MiscDeviceModel.valueOf(toConstantName(s));
        } catch(Exception e) {
            return;
        }

        switch(model) {

        case _5860A:
        case _8020:
        case _8060:
        case _8022:
            // These models only clear tertiaryFeatureEnabled; mode and level settings stay as they
            // were.
            DeviceProfile.tertiaryFeatureEnabled = false;

            break;
          case _COOLPAD_5950:
            // Gives modeValues {0, 6}, the same pair that _COOLPAD_7270 gets in
            // applyCoolpadProfile.
            DeviceProfile.defaultModeSupported = false;
            DeviceProfile.modeValues[0] = 0;
            DeviceProfile.modeValues[1] = 6;
            break;
          default:
            break;

        }

    }

}
