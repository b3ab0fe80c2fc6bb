/*
 * Builds lookup tables, one int array per device model enum, that turn each enum constant into a
 * small case number when the class is initialized. Each array is indexed by a constant's
 * ordinal(). It holds 1 to n for the constants assigned in the static block, numbered in the order
 * they are assigned, and 0 for every other constant of that enum. Code that branches on one of
 * these enums can read table[value.ordinal()] and switch on the number it gets back, and a 0
 * matches none of the listed cases. Everything is filled once, in the static initializer, and
 * nothing in this class writes the tables afterwards.
 */
package com.tencent.tmassistantbase.devicemodels;

// Switch tables for the device model enums; a constant missing at runtime is skipped.
class ModelSwitchMaps
{
  /**
   * Every table is final and assigned exactly once; all except miscDeviceModelMap are allocated
   * inside the static block, each just before its own entries are written.
   */
  static final int[] coolpadModelMap;
  static final int[] gioneeModelMap;
  static final int[] htcModelMap;
  static final int[] huaweiModelMap;
  static final int[] lenovoModelMap;
  /**
   * Allocated in its declaration rather than in the block; static initializers run in source
   * order, so this array already exists when the first try below writes into it.
   */
  static final int[] miscDeviceModelMap = new int[MiscDeviceModel.values().length];
  static final int[] oppoModelMap;
  static final int[] oppoTModelMap;
  static final int[] samsungModelMap;
  static final int[] sonyModelMap;
  static final int[] vivoModelMap;
  static final int[] xiaomiModelMap;
  static final int[] zteModelMap;
  
  /**
   * Each assignment sits in its own try so that a NoSuchFieldError for one missing constant drops
   * only that entry. One shared try would stop at the first missing constant and leave every later
   * entry, and every later table, unfilled.
   */
  static
  {
    try
    {
      // Numbering starts at 1 because 0 is the default value of a new int array and so stands for
      // a constant with no case; _8020, assigned first, gets 1.
      miscDeviceModelMap[MiscDeviceModel._8020.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      miscDeviceModelMap[MiscDeviceModel._8022.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      miscDeviceModelMap[MiscDeviceModel._8060.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      miscDeviceModelMap[MiscDeviceModel._5860A.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      // _COOLPAD_5950 is a MiscDeviceModel constant, so it is numbered in this table and not in
      // coolpadModelMap further down.
      miscDeviceModelMap[MiscDeviceModel._COOLPAD_5950.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Sizing each table by values().length makes every ordinal of that enum a valid index,
    // including constants that get no entry. Example: if _GN137 were ordinal 0 and _V182 ordinal 1
    // of three GioneeModel constants, this table would end as {2, 1, 0}.
    gioneeModelMap = new int[GioneeModel.values().length];
    try
    {
      // Numbers follow the order of assignment, not ordinal order, so reordering the enum's
      // constants moves the entries within the array but keeps each constant's case number.
      gioneeModelMap[GioneeModel._V182.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      gioneeModelMap[GioneeModel._GN137.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Case numbers are local to one table: 1 here and 1 in gioneeModelMap are unrelated, so a
    // reader must index the table that matches the enum it holds.
    oppoTModelMap = new int[OppoTModel.values().length];
    try
    {
      oppoTModelMap[OppoTModel._R821T.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R819T.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R831T.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R827T.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R829T.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R815T.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R823T.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._U707T.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoTModelMap[OppoTModel._R833T.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      // This table ends at 10, one number for each of its ten assignments; a new constant would
      // take the next unused number, 11. Reusing a number would make two constants match the same
      // case.
      oppoTModelMap[OppoTModel._R813T.ordinal()] = 10;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Four Sony constants get 1 to 4; any other SonyModel constant reads 0.
    sonyModelMap = new int[SonyModel.values().length];
    try
    {
      sonyModelMap[SonyModel._S39H.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      sonyModelMap[SonyModel._MT15I.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      sonyModelMap[SonyModel._LT26I.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      sonyModelMap[SonyModel._LT26II.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Thirteen VivoModel constants are numbered 1 to 13 in the order written here, regardless of
    // where they sit in the enum.
    vivoModelMap = new int[VivoModel.values().length];
    try
    {
      vivoModelMap[VivoModel._VIVO_Y11.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y17T.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y11I_T.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y15T.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_S7T.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_X1ST.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y13.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_S7.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y19T.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_S11T.ordinal()] = 10;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y3T.ordinal()] = 11;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_Y20T.ordinal()] = 12;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      vivoModelMap[VivoModel._VIVO_S9.ordinal()] = 13;
    }
    catch (NoSuchFieldError e)
    {
    }
    // The Lenovo table follows the same pattern, with twelve entries numbered 1 to 12.
    lenovoModelMap = new int[LenovoModel.values().length];
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A390T.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A630T.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A308T.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A820T.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A850.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A670T.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A278T.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_S720.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A789.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      // _S890 and _LENOVO_S890 are two separate constants, so they get separate numbers, 10 and
      // 11, and can be told apart by whoever reads the table.
      lenovoModelMap[LenovoModel._S890.ordinal()] = 10;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_S890.ordinal()] = 11;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      lenovoModelMap[LenovoModel._LENOVO_A820.ordinal()] = 12;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Nine Coolpad constants are numbered 1 to 9 here.
    coolpadModelMap = new int[CoolpadModel.values().length];
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_8297.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_8079.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_7296.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_7295C.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_7295A.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_8076D.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      // _COOLPAD7295 is its own constant, distinct from _COOLPAD_7295C and _COOLPAD_7295A above,
      // and takes its own number, 7.
      coolpadModelMap[CoolpadModel._COOLPAD7295.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._8720.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      coolpadModelMap[CoolpadModel._COOLPAD_7270.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    // OppoModel and OppoTModel are separate enums with separate tables, so _R811 here and _R821T
    // above share no numbering, even though both are 1.
    oppoModelMap = new int[OppoModel.values().length];
    try
    {
      oppoModelMap[OppoModel._R811.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoModelMap[OppoModel._R801.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      oppoModelMap[OppoModel._U701.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Four Xiaomi constants are numbered 1 to 4 in the order written.
    xiaomiModelMap = new int[XiaomiModel.values().length];
    try
    {
      xiaomiModelMap[XiaomiModel._MI_1S.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      xiaomiModelMap[XiaomiModel._2013022.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      xiaomiModelMap[XiaomiModel._HM_1SC.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      xiaomiModelMap[XiaomiModel._HM_NOTE_1TD.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    // This table has a single entry, so only _ZTE_V889D maps to a non-zero number and every other
    // ZteModel constant reads 0.
    zteModelMap = new int[ZteModel.values().length];
    try
    {
      zteModelMap[ZteModel._ZTE_V889D.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    // The Huawei table has sixteen entries, numbered 1 to 16 in the order of assignment.
    huaweiModelMap = new int[HuaweiModel.values().length];
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_Y511_T00.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._H30_T00.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_G520_0000.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_G610_U00.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_G610_T11.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._H30_U10.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_P6_C00.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._H30_T10.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_A199.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_Y321_C00.ordinal()] = 10;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_C8813D.ordinal()] = 11;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_U8825D.ordinal()] = 12;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_Y325_T00.ordinal()] = 13;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_G610_C00.ordinal()] = 14;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_Y320_T00.ordinal()] = 15;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      huaweiModelMap[HuaweiModel._HUAWEI_G750_T00.ordinal()] = 16;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Nine HtcModel constants are numbered 1 to 9.
    htcModelMap = new int[HtcModel.values().length];
    try
    {
      htcModelMap[HtcModel._HTC_T328T.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_T528T.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_T528W.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_INCREDIBLE_S.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_EVO_3D_X515m.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_T328W.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_D816W.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_T328D.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      htcModelMap[HtcModel._HTC_T528D.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    // The Samsung table is the largest, with twenty-seven entries numbered 1 to 27.
    samsungModelMap = new int[SamsungModel.values().length];
    try
    {
      samsungModelMap[SamsungModel._GT_I8552.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_S7572.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_I8262D.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_N7102.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_N9009.ordinal()] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_I9152.ordinal()] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_S7562I.ordinal()] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_I959.ordinal()] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_I8558.ordinal()] = 9;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_N9002.ordinal()] = 10;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_I869.ordinal()] = 11;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_N719.ordinal()] = 12;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_I9502.ordinal()] = 13;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_I9082.ordinal()] = 14;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_I829.ordinal()] = 15;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_I9158.ordinal()] = 16;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_I879.ordinal()] = 17;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_G3812.ordinal()] = 18;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_G7108.ordinal()] = 19;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_G3502U.ordinal()] = 20;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_G3502.ordinal()] = 21;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._GT_S6352.ordinal()] = 22;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_W2013.ordinal()] = 23;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_G3819D.ordinal()] = 24;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SCH_I939.ordinal()] = 25;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      samsungModelMap[SamsungModel._SM_G7106.ordinal()] = 26;
    }
    catch (NoSuchFieldError e)
    {
    }
    // Last entry of the last table. If _GT_I9082I is missing, the error is caught here like every
    // other and the block still completes, so class initialization does not fail because of a
    // missing constant.
    try
    {
      samsungModelMap[SamsungModel._GT_I9082I.ordinal()] = 27;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
