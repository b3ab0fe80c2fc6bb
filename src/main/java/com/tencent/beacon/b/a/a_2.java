package com.tencent.beacon.b.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Serializable record holding one map written and read at tag 0; the map field is required when
 * reading.
 */
public final class a_2
        extends com.tencent.beacon.e.c_2
        implements Cloneable {
    // Template map handed to the reader for the map field
    private static Map b = null;
    public Map a = null;

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        // The template is built once and shared by every instance, so its contents must never be
        // changed.
        if (b == null) {
            b = new HashMap();
            byte[] templateValue = new byte[1];
            templateValue[0] = 0;
            b.put(Integer.valueOf(0), templateValue);
        }
        this.a = ((Map) input.a(b, 0, true));
    }

    @Override
    public final void a(com.tencent.beacon.e.b_2 output) {
        output.a(this.a, 0);
    }
}
