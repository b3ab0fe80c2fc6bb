/*
 * Reads a slot's IMSI and IMEI by calling getSubscriberIdExt and getDeviceIdExt reflectively on
 * the default TelephonyManager, passing an extension index chosen from the slot. The manager is
 * fetched once and cached, and any reflection failure gives null.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tmassistantbase.devicemodels.Reflection;

public class ExtSimInfo implements SimInfoSource {
	private TelephonyManager telephonyManager = null;
	/**
	 * Index sent for slot 0; every other slot number sends secondaryExtIndex.
	 */
	private int primaryExtIndex = 1;
	private int secondaryExtIndex = 5;

	public Object getSlotManager(int slotID, Context context) {
		if (telephonyManager == null) {
			try {
				// If this fails, the field stays null and the lookup is tried again on the next
				// call.
				telephonyManager = (TelephonyManager) context.getSystemService("phone");
			} catch (Exception e) {
			}
		}
		return telephonyManager;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		Object tm = getSlotManager(slotID, context);
		String imsi = null;
		try {
			// Example: slotID 0 sends 1, while slotID 1 or 2 sends 5. The Integer is looked up as
			// an int parameter. A null manager makes Reflection throw, and null is returned.
			imsi = (String) Reflection.invokeWithArgs(tm, "getSubscriberIdExt", new Object[] { Integer.valueOf(slotID == 0 ? this.primaryExtIndex : this.secondaryExtIndex) });
		} catch (Exception e) {
		}
		return imsi;
	}

	@Override
	public String getImei(int slotID, Context context) {
		Object tm = getSlotManager(slotID, context);
		String imei = null;
		try {
			imei = (String) Reflection.invokeWithArgs(tm, "getDeviceIdExt", new Object[] { Integer.valueOf(slotID == 0 ? this.primaryExtIndex : this.secondaryExtIndex) });
		} catch (Exception e) {
		}
		return imei;
	}
}
