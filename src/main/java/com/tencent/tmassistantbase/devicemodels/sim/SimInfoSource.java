/*
 * Shared contract for looking up a SIM slot's IMSI and IMEI from a slot index and a Context.
 */
package com.tencent.tmassistantbase.devicemodels.sim;

import android.content.Context;

public  interface  SimInfoSource {
	public String getImsi(int slotID, Context context);

	public String getImei(int slotID, Context context);
}
