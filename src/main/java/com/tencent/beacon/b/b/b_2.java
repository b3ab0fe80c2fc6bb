package com.tencent.beacon.b.b;

import com.tencent.beacon.e.c_2;

import java.util.ArrayList;

/**
 * Record wrapping one list of the b.b.a_2 record at tag 0, required on read.
 */
public final class b_2
        extends c_2
        implements Cloneable {
    // Template list handed to the reader for the list field
    private static ArrayList b = null;
    public ArrayList a = null;

    @Override
    public final void a(com.tencent.beacon.e.b_2 output) {
        output.a(this.a, 0);
    }

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        // A one-element list tells the reader which element type to build; it is shared by all
        // instances.
        if (b == null) {
            b = new ArrayList();
            b.add(new a_2());
        }
        this.a = ((ArrayList) input.a(b, 0, true));
    }
}
