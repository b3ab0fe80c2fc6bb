/*
 * Gets one TelephonyManager per slot from the static getDefault(int), using indexes 0 and 1, and
 * reads the IMSI and IMEI from that slot's manager with the standard getters. Both managers are
 * built once into a two-element array, and errors give null results.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class IndexedTelephonySimInfo implements SimInfoSource {
	private TelephonyManager[] telephonyManagers = null;

	public TelephonyManager getSlotManager(int slotID, Context context) {
		if (this.telephonyManagers == null) {
			try {
				// The array is assigned before the reflective calls. If those calls throw, it
				// stays with null entries and is never rebuilt.
				this.telephonyManagers = new TelephonyManager[2];
				this.telephonyManagers[0] = ((TelephonyManager) Reflection.invokeStaticWithArgs("android.telephony.TelephonyManager", "getDefault", new Object[] { Integer.valueOf(0) }));
				this.telephonyManagers[1] = ((TelephonyManager) Reflection.invokeStaticWithArgs("android.telephony.TelephonyManager", "getDefault", new Object[] { Integer.valueOf(1) }));
			} catch (Exception e) {
			}
		}
		// Only slot IDs below 2 pass this check. Any negative slot maps to index 0, and slot 2 or
		// higher returns null.
		if ((this.telephonyManagers != null) && (this.telephonyManagers.length > slotID)) {
			return this.telephonyManagers[(slotID > 0 ? 1 : 0)];
		}
		return null;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = getSlotManager(slotID, context);
			// A null entry left by a failed lookup gives null instead of an exception.
			if (tm != null)
				imsi = tm.getSubscriberId();
		} catch (Exception e) {
		}
		return imsi;
	}

	@Override
	public String getImei(int slotID, Context context) {
		String imei = null;
		try {
			TelephonyManager tm = getSlotManager(slotID, context);
			if (tm != null)
				imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
}
