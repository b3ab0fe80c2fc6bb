/*
 * Reads the IMSI through getSubscriberId(int) on the object returned by the static
 * MSimTelephonyManager.getDefault, which is looked up by class name and cached. The IMEI comes
 * from the context's phone service for any slot.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class MSimSimInfo implements SimInfoSource {
	private Object msimManager = null;

	public Object getSlotManager(int slotID, Context context) {
		if (msimManager == null) {
			try {
				// If the class or method is missing, the field stays null and the lookup repeats
				// on every call.
				msimManager = Reflection.invokeStaticWithTypes("android.telephony.MSimTelephonyManager", "getDefault", (Object[]) null, (Class<?>[]) null);
			} catch (Exception e) {
			}
		}
		return this.msimManager;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		Object manager = getSlotManager(slotID, context);
		String imsi = null;
		try {
			// The slot is passed through unchanged and looked up as an int parameter. Failures
			// give null.
			imsi = (String) Reflection.invokeWithArgs(manager, "getSubscriberId", new Object[] { slotID });
		} catch (Exception e) {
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
