package com.tencent.beacon.b.a;

/**
 * Record with tags 0 to 6 required and 7 and 8 optional; fields g, h and i are private but still
 * take part in the round trip.
 */
public final class c_2
        extends com.tencent.beacon.e.c_2 {
    private static byte[] j = null;
    public byte[] c = null;
    private byte g = 0;
    private byte h = 0;
    public String f = "";
    public int b = 0;
    private String i = "";
    public String d = "";
    public byte a = 0;
    public long e = 0L;

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        this.a = input.a(this.a, 0, true);
        this.b = input.a(this.b, 1, true);
        if (j == null) {
            j = new byte[1];
            j[0] = 0;
        }
        // The cached array is not passed to the byte array read below
        byte[] cachedBytes = j;
        // The byte array at tag 2 is required, so writing a null c would break the required read
        // on the other side.
        this.c = input.c(2, true);
        this.d = input.b(3, true);
        this.g = input.a(this.g, 4, true);
        this.h = input.a(this.h, 5, true);
        this.e = input.a(this.e, 6, true);
        this.f = input.b(7, false);
        this.i = input.b(8, false);
    }

    @Override
    public final void a(com.tencent.beacon.e.b_2 output) {
        output.a(this.a, 0);
        output.a(this.b, 1);
        output.a(this.c, 2);
        output.a(this.d, 3);
        output.a(this.g, 4);
        output.a(this.h, 5);
        output.a(this.e, 6);
        // Optional strings are skipped when null, matching the optional reads at tags 7 and 8.
        if (this.f != null) {
            output.a(this.f, 7);
        }
        if (this.i != null) {
            output.a(this.i, 8);
        }
    }
}
