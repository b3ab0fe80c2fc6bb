/*
 * Calls getSubscriberId with the slot as an int argument, reflectively, on the context's telephony
 * service. The IMEI ignores the slot and uses the plain getDeviceId.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class PhoneServiceSimInfo implements SimInfoSource {
	private Object phoneService = null;

	public Object getSlotManager(int slotID, Context context) {
		if (phoneService == null) {
			try {
				// Cached after the first non-null result.
				phoneService = context.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) {
			}
		}
		return phoneService;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		Object tm = getSlotManager(slotID, context);
		String imsi = null;
		try {
			// The lookup checks only the service's runtime class and its direct superclass for
			// getSubscriberId(int). Any failure returns null.
			imsi = (String) Reflection.invokeWithArgs(tm, "getSubscriberId", new Object[] { slotID });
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
