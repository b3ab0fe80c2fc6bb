/*
 * Reads the IMSI per slot through getSubscriberIdGemini on a TelephonyManager obtained from the
 * static getDefault. The IMEI always comes from the context's phone service, whatever the slot.
 * The manager is cached once a lookup succeeds.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class GeminiSimInfo implements SimInfoSource {
	private TelephonyManager telephonyManager = null;

	public Object getSlotManager(int slotID, Context context) {
		if (telephonyManager == null) {
			try {
				// Null params and types select the no-argument getDefault.
				telephonyManager = (TelephonyManager) Reflection.invokeStaticWithTypes("android.telephony.TelephonyManager", "getDefault", (Object[]) null, (Class<?>[]) null);
			} catch (Exception e) {
			}
		}
		return telephonyManager;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		TelephonyManager manager = (TelephonyManager) getSlotManager(slotID, context);
		String imsi = null;
		try {
			// slotID is autoboxed and so looked up as an int parameter. Any failure, a null
			// manager included, leaves imsi null.
			imsi = (String) Reflection.invokeWithArgs(manager, "getSubscriberIdGemini", new Object[] { slotID });
		} catch (Exception e) {
		}
		return imsi;
	}

	@Override
	public String getImei(int slotID, Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
		// Not wrapped in a try block, so exceptions here reach the caller.
		return manager.getDeviceId();
	}
}
