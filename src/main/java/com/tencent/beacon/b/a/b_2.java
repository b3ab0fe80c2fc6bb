package com.tencent.beacon.b.a;

/**
 * Record with tags 0 to 8 required on read and 9 to 11 optional; write and read must use the same
 * tag for each field.
 */
public final class b_2
        extends com.tencent.beacon.e.c_2 {
    private static byte[] m = null;
    public byte h = 0;
    public int f = 0;
    public byte a = 0;
    public String b = "";
    public String c = "";
    public String e = "";
    public String k = "";
    public String l = "";
    public String j = "";
    public byte[] g = null;
    public String d = "";
    public byte i = 0;

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        this.a = input.a(this.a, 0, true);
        this.b = input.b(1, true);
        this.c = input.b(2, true);
        this.d = input.b(3, true);
        this.e = input.b(4, true);
        this.f = input.a(this.f, 5, true);
        // The one-byte array is created once and kept across instances, though only a local copy
        // of it is taken.
        if (m == null) {
            m = new byte[1];
            m[0] = 0;
        }
        // The cached array is not passed to the byte array read below
        byte[] cachedBytes = m;
        this.g = input.c(6, true);
        this.h = input.a(this.h, 7, true);
        this.i = input.a(this.i, 8, true);
        // Tags 9 to 11 are read as optional and written only when not null, so a null here simply
        // leaves the tag out.
        this.j = input.b(9, false);
        this.k = input.b(10, false);
        this.l = input.b(11, false);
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
        output.a(this.i, 8);
        if (this.j != null) {
            output.a(this.j, 9);
        }
        if (this.k != null) {
            output.a(this.k, 10);
        }
        if (this.l != null) {
            output.a(this.l, 11);
        }
    }
}
