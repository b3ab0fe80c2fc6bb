package com.tencent.beacon.b.d;

/**
 * Record with tags 0 to 7 and 10 required and the rest optional; tags 0 to 13 match the layout of
 * b.d.a_2 and tags 14 to 17 extend it.
 */
public final class d
        extends com.tencent.beacon.e.c_2
        implements Cloneable {
    private static byte[] s = null;
    public String n = "";
    public long j = 0L;
    public String k = "";
    public String i = "";
    public String l = "";
    public long d = 0L;
    public int m = 0;
    public String a = "";
    public String b = "";
    public String c = "";
    public long e = 0L;
    public long f = 0L;
    public long g = 0L;
    public long h = 0L;
    private String o = "";
    private int p = 0;
    private byte[] r = null;
    private int q = 0;

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        this.a = input.b(0, true);
        this.b = input.b(1, true);
        this.c = input.b(2, true);
        this.d = input.a(this.d, 3, true);
        this.e = input.a(this.e, 4, true);
        this.f = input.a(this.f, 5, true);
        this.g = input.a(this.g, 6, true);
        this.h = input.a(this.h, 7, true);
        this.i = input.b(8, false);
        // Private o takes tag 9 here, where the matching b.d.a_2 layout uses public j.
        this.o = input.b(9, false);
        // Required tag 10 lands in j, so j here does not match the j of b.d.a_2.
        this.j = input.a(this.j, 10, true);
        this.p = input.a(this.p, 11, false);
        this.q = input.a(this.q, 12, false);
        if (s == null) {
            s = new byte[1];
            s[0] = 0;
        }
        // The cached array is not passed to the byte array read below
        byte[] cachedBytes = s;
        this.r = input.c(13, false);
        this.k = input.b(14, false);
        this.l = input.b(15, false);
        // Tag 16 is optional on read but m is always written, so a record without it gains a zero
        // when written back.
        this.m = input.a(this.m, 16, false);
        this.n = input.b(17, false);
    }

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
        if (this.i != null) {
            output.a(this.i, 8);
        }
        if (this.o != null) {
            output.a(this.o, 9);
        }
        output.a(this.j, 10);
        output.a(this.p, 11);
        output.a(this.q, 12);
        if (this.r != null) {
            output.a(this.r, 13);
        }
        if (this.k != null) {
            output.a(this.k, 14);
        }
        if (this.l != null) {
            output.a(this.l, 15);
        }
        // Always written because m is a primitive int; the other optional fields around it are
        // nullable and skipped when null.
        output.a(this.m, 16);
        if (this.n != null) {
            output.a(this.n, 17);
        }
    }
}
