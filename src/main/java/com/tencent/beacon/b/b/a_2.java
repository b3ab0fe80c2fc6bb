package com.tencent.beacon.b.b;

import com.tencent.beacon.e.c_2;

/**
 * Record with tags 0 to 7 required and tag 8 optional on read, yet every field is always written.
 */
public final class a_2
        extends c_2
        implements Cloneable {
    public String g = "";
    public long h = 0L;
    public long f = 0L;
    public String c = "";
    public int i = 0;
    public String b = "";
    public boolean d = true;
    public long e = 0L;
    public String a = "";

    @Override
    public final void a(com.tencent.beacon.e.b_2 output) {
        output.a(this.a, 0);
        output.a(this.b, 1);
        output.a(this.c, 2);
        output.a(this.d, 3);
        output.a(this.e, 4);
        output.a(this.f, 5);
        output.a(this.g, 6);
        output.a(this.h, 7);
        output.a(this.i, 8);
    }

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        this.a = input.b(0, true);
        this.b = input.b(1, true);
        this.c = input.b(2, true);
        // The old value of d is kept only in a local and never used; the boolean read replaces d
        // outright.
        boolean previousD = this.d;
        this.d = input.a(3, true);
        this.e = input.a(this.e, 4, true);
        this.f = input.a(this.f, 5, true);
        this.g = input.b(6, true);
        this.h = input.a(this.h, 7, true);
        // Tag 8 is optional, so when it is absent the reader is given the current i to fall back
        // on.
        this.i = input.a(this.i, 8, false);
    }
}
