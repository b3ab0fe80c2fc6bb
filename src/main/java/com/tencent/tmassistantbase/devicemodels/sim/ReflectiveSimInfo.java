/*
 * Keeps two managers, the standard telephony service and a service named "phone2", and reads the
 * IMSI from the one that matches the slot. Slot 0 or below uses the ordinary getter, while higher
 * slots call getSubscriberId through a method declared on the manager's own runtime class. The
 * IMEI ignores the slot.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ReflectiveSimInfo implements SimInfoSource {
	private TelephonyManager[] telephonyManagers = null;

	public Object getSlotManager(int slotID, Context context) {
		if (this.telephonyManagers == null) {
			try {
				// The array is assigned first. Entries may be null if a service is unavailable,
				// and they are never looked up again.
				this.telephonyManagers = new TelephonyManager[2];
				this.telephonyManagers[0] = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				this.telephonyManagers[1] = ((TelephonyManager) context.getSystemService("phone2"));
			} catch (Exception e) {
			}
		}
		// No bounds check is needed, since any slot maps to index 0 or 1.
		return this.telephonyManagers != null ? this.telephonyManagers[(slotID > 0 ? 1 : 0)] : null;
	}

	@Override
	public String getImsi(int slotID, Context context) {
		String imsi = null;
		TelephonyManager manager = (TelephonyManager) getSlotManager(slotID, context);
		if (slotID <= 0) {
			try {
				// A null manager throws NullPointerException here, which is caught, so null is
				// returned.
				imsi = manager.getSubscriberId();
			} catch (Exception e) {
			}
		} else if (manager != null) {
			// The second slot's manager is queried through its own declared method
			try {
				// getDeclaredMethod searches only the runtime class itself. If the method is
				// declared on a superclass, this throws NoSuchMethodException and null is
				// returned.
				Method method = manager.getClass().getDeclaredMethod("getSubscriberId", (Class<?>[]) null);
				if (method != null) {
					method.setAccessible(true);
					imsi = (String) method.invoke(manager, (Object[]) null);
				}
			} catch (Exception e) {
			}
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
