package com.tencent.beacon.b.d;

import java.util.ArrayList;

/**
 * Container of three record lists: b_2 at tag 0 and a_2 at tag 1 required, d at tag 2 optional.
 */
public final class c_2
        extends com.tencent.beacon.e.c_2
        implements Cloneable {
    // Template lists handed to the reader for the three list fields
    private static ArrayList d = null;
    private static ArrayList e = null;
    private static ArrayList f = null;
    public ArrayList b = null;
    public ArrayList c = null;
    public ArrayList a = null;

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        // Each template list holds one element whose type tells the reader what to build for that
        // tag; the templates are created once and shared.
        if (d == null) {
            d = new ArrayList();
            d.add(new b_2());
        }
        this.a = ((ArrayList) input.a(d, 0, true));
        if (e == null) {
            e = new ArrayList();
            e.add(new a_2());
        }
        this.b = ((ArrayList) input.a(e, 1, true));
        if (f == null) {
            f = new ArrayList();
            f.add(new d());
        }
        // Tag 2 is optional, so c may stay null and is then not written.
        this.c = ((ArrayList) input.a(f, 2, false));
    }

    @Override
    public final void a(com.tencent.beacon.e.b_2 output) {
        // Lists a and b are written without a null check because their tags are required on read.
        output.a(this.a, 0);
        output.a(this.b, 1);
        if (this.c != null) {
            output.a(this.c, 2);
        }
    }
}
