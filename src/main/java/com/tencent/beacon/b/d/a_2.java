package com.tencent.beacon.b.d;

/**
 * Record with tags 0 to 7 and 10 required and the rest optional; the write order follows tag
 * order, not field order.
 */
public final class a_2
        extends com.tencent.beacon.e.c_2
        implements Cloneable {
    private static byte[] p = null;
    public long k = 0L;
    public String l = "";
    public String i = "";
    public String j = "";
    public long d = 0L;
    public String a = "";
    public String b = "";
    public String c = "";
    public long e = 0L;
    public long f = 0L;
    public long g = 0L;
    public long h = 0L;
    private int m = 0;
    private byte[] o = null;
    private int n = 0;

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
        if (this.j != null) {
            output.a(this.j, 9);
        }
        // Tag 10 is required on read, so k is always written even though tags 8 and 9 before it
        // may be skipped.
        output.a(this.k, 10);
        // Private m and n are always written at tags 11 and 12 even though their reads are
        // optional.
        output.a(this.m, 11);
        output.a(this.n, 12);
        if (this.o != null) {
            output.a(this.o, 13);
        }
        if (this.l != null) {
            output.a(this.l, 14);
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
        this.g = input.a(this.g, 6, true);
        this.h = input.a(this.h, 7, true);
        this.i = input.b(8, false);
        this.j = input.b(9, false);
        // Tag 10 is read out of field order; reusing this layout must keep k at 10 on both sides.
        this.k = input.a(this.k, 10, true);
        this.m = input.a(this.m, 11, false);
        this.n = input.a(this.n, 12, false);
        if (p == null) {
            p = new byte[1];
            p[0] = 0;
        }
        // The cached array is not passed to the byte array read below
        byte[] cachedBytes = p;
        // The optional byte array at tag 13 stays null when absent and is then left out on the
        // next write.
        this.o = input.c(13, false);
        this.l = input.b(14, false);
    }
}
