/*
 * Reads the IMSI through getDualSubscriberId on a manager returned by the static getDefault of a
 * vendor class loaded by name, cached after success. The IMEI uses the context's phone service for
 * any slot.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class YulongSimInfo implements SimInfoSource {
	private Object cpManager = null;

	public Object getSlotManager(int slotID, Context context) {
		if (cpManager == null) {
			try {
				// Catching Throwable means class-loading errors also leave the field null, and the
				// lookup is retried on the next call.
				cpManager = Reflection.invokeStatic("com.yulong.android.telephony.CPTelephonyManager", "getDefault");
			} catch (Throwable e) {
			}
		}
		return this.cpManager;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		Object cp = getSlotManager(slotID, context);
		// Slot numbers are shifted by one here: slot 0 is passed as 1, looked up as an int
		// parameter.
		String imsi = null;
		try {
			// Slots are numbered from 1 here
			imsi = (String) Reflection.invokeWithArgs(cp, "getDualSubscriberId", new Object[] { slotID + 1 });
		} catch (Throwable e) {
		}
		return imsi;
	}

	@Override
	public String getImei(int slotID, Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
		// Not guarded, so exceptions reach the caller.
		return manager.getDeviceId();
	}
}
