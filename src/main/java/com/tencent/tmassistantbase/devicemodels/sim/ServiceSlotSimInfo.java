/*
 * Keeps the standard telephony service and a service named "phone2" as untyped objects, and calls
 * getSubscriberId and getDeviceId reflectively on the one for the slot. Because the calls are
 * reflective, the second service does not have to be a TelephonyManager. The services are looked
 * up once.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class ServiceSlotSimInfo implements SimInfoSource {
	private Object[] slotServices = null;

	public Object getSlotManager(int slotID, Context context) {
		if (slotServices == null) {
			try {
				slotServices = new Object[2];
				slotServices[0] = context.getSystemService(Context.TELEPHONY_SERVICE);
				// getSystemService returns null for a name it does not know, so slot 1 results are
				// then null.
				slotServices[1] = context.getSystemService("phone2");
			} catch (Exception e) {
			}
		}
		// Slot 2 or higher gives null, and negative slots map to index 0.
		if (slotServices != null && slotServices.length > slotID) {
			return slotServices[slotID > 0 ? 1 : 0];
		}
		return null;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		Object tm = getSlotManager(slotID, context);
		String imsi = null;
		if (tm != null) {
			try {
				// A no-argument lookup on the runtime class and then its direct superclass. A
				// method inherited from further up is not found, so null is returned.
				imsi = (String) Reflection.invoke(tm, "getSubscriberId");
			} catch (Exception e) {
			}
		}
		return imsi;
	}

	@Override
	public String getImei(int slotID, Context context) {
		Object tm = getSlotManager(slotID, context);
		String imei = null;
		if (tm != null) {
			try {
				imei = (String) Reflection.invoke(tm, "getDeviceId");
			} catch (Exception e) {
			}
		}
		return imei;
	}
}
