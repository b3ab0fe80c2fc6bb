/*
 * Gets slot 0's TelephonyManager from the static getDefault and slot 1's from the static
 * getSecondary. Both are called reflectively once and cached, then the IMSI and IMEI are read from
 * the slot's manager with the standard getters.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class SecondarySimInfo implements SimInfoSource {
	private TelephonyManager[] telephonyManagers = null;

	public Object getSlotManager(int slotID, Context context) {
		if (telephonyManagers == null) {
			try {
				// If getDefault throws, getSecondary is never tried. The half-filled array is kept
				// and not retried.
				telephonyManagers = new TelephonyManager[2];
				telephonyManagers[0] = ((TelephonyManager) Reflection.invokeStatic("android.telephony.TelephonyManager", "getDefault"));
				telephonyManagers[1] = ((TelephonyManager) Reflection.invokeStatic("android.telephony.TelephonyManager", "getSecondary"));
			} catch (Exception e) {
			}
		}
		// Slot 2 or higher gives null, and a negative slot maps to slot 0.
		return telephonyManagers != null && telephonyManagers.length > slotID ? telephonyManagers[(slotID > 0 ? 1 : 0)] : null;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSlotManager(slotID, context);
			// A missing manager gives null; exceptions from the getter are swallowed.
			imsi = tm != null ? tm.getSubscriberId() : null;
		} catch (Exception e) {
		}
		return imsi;
	}

	@Override
	public String getImei(int slotID, Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSlotManager(slotID, context);
			imei = tm != null ? tm.getDeviceId() : null;
		} catch (Exception e) {
		}
		return imei;
	}
}
