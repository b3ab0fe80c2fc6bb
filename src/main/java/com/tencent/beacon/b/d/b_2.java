package com.tencent.beacon.b.d;

/**
 * Record with tags 0 to 5 required and 6 to 12 optional; private fields h to m still round trip
 * through tags 6 to 11.
 */
public final class b_2
        extends com.tencent.beacon.e.c_2
        implements Cloneable {
    private static byte[] n = null;
    public long f = 0L;
    public String a = "";
    public String c = "";
    public String g = "";
    public long e = 0L;
    public String b = "";
    public int d = 0;
    private long h = 0L;
    private long i = 0L;
    private long j = 0L;
    private int k = 0;
    private int l = 0;
    private byte[] m = null;

    @Override
    public final void a(com.tencent.beacon.e.b_2 output) {
        output.a(this.a, 0);
        output.a(this.b, 1);
        output.a(this.c, 2);
        output.a(this.d, 3);
        output.a(this.e, 4);
        output.a(this.f, 5);
        output.a(this.h, 6);
        output.a(this.i, 7);
        output.a(this.j, 8);
        output.a(this.k, 9);
        output.a(this.l, 10);
        if (this.m != null) {
            output.a(this.m, 11);
        }
        // Field g sits at tag 12, after the byte array, even though it is declared among the
        // public fields.
        if (this.g != null) {
            output.a(this.g, 12);
        }
    }

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        this.a = input.b(0, true);
        this.b = input.b(1, true);
        this.c = input.b(2, true);
        this.d = input.a(this.d, 3, true);
        this.e = input.a(this.e, 4, true);
        this.f = input.a(this.f, 5, true);
        // The current value is passed to each optional numeric read as the fallback when its tag
        // is absent.
        this.h = input.a(this.h, 6, false);
        this.i = input.a(this.i, 7, false);
        this.j = input.a(this.j, 8, false);
        this.k = input.a(this.k, 9, false);
        this.l = input.a(this.l, 10, false);
        if (n == null) {
            n = new byte[1];
            n[0] = 0;
        }
        // The cached array is not passed to the byte array read below
        byte[] cachedBytes = n;
        // A missing tag 11 leaves m null, which the write side then omits.
        this.m = input.c(11, false);
        this.g = input.b(12, false);
    }
}
