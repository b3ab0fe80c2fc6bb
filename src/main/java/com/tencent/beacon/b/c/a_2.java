package com.tencent.beacon.b.c;

import com.tencent.beacon.e.b_2;
import com.tencent.beacon.e.c_2;

/**
 * Record in which every tag is optional on read; strings are written only when not null, while j
 * is always written.
 */
public final class a_2
        extends c_2
        implements Cloneable {
    public String l;
    public String b = "";
    public String m = "";
    public String h = "";
    public String a = "";
    public String f = "";
    public String g = "";
    public String i = "";
    public String c = "";
    public String q = "";
    public String p = "";
    public String s = "";
    public String n = "";
    public String r = "";
    public String o = "";
    public String e = "";
    public String d = "";
    /**
     * Field t is written at tag 10 only while k is false; with k left true the value read into t
     * is never sent back out.
     */
    private int t;
    /**
     * Default false for j applies when tag 9 is missing from the input.
     */
    public boolean j = false;
    public boolean k = true;

    @Override
    public final void a(b_2 output) {
        if (this.a != null) {
            output.a(this.a, 0);
        }
        if (this.b != null) {
            output.a(this.b, 1);
        }
        if (this.c != null) {
            output.a(this.c, 2);
        }
        if (this.d != null) {
            output.a(this.d, 3);
        }
        if (this.e != null) {
            output.a(this.e, 4);
        }
        if (this.f != null) {
            output.a(this.f, 5);
        }
        if (this.g != null) {
            output.a(this.g, 6);
        }
        if (this.h != null) {
            output.a(this.h, 7);
        }
        if (this.i != null) {
            output.a(this.i, 8);
        }
        output.a(this.j, 9);
        // Since k is never changed in the shown code, tag 10 is left out unless k was set to false
        // elsewhere.
        if (!this.k) {
            output.a(this.t, 10);
        }
        if (this.l != null) {
            output.a(this.l, 11);
        }
        if (this.m != null) {
            output.a(this.m, 12);
        }
        if (this.n != null) {
            output.a(this.n, 13);
        }
        if (this.o != null) {
            output.a(this.o, 14);
        }
        if (this.p != null) {
            output.a(this.p, 15);
        }
        if (this.q != null) {
            output.a(this.q, 16);
        }
        if (this.r != null) {
            output.a(this.r, 17);
        }
        if (this.s != null) {
            output.a(this.s, 18);
        }
    }

    @Override
    public final void a(com.tencent.beacon.e.a_2 input) {
        this.a = input.b(0, false);
        this.b = input.b(1, false);
        this.c = input.b(2, false);
        this.d = input.b(3, false);
        this.e = input.b(4, false);
        this.f = input.b(5, false);
        this.g = input.b(6, false);
        this.h = input.b(7, false);
        this.i = input.b(8, false);
        // The previous j is captured but unused; the optional read sets j regardless.
        boolean previousJ = this.j;
        this.j = input.a(9, false);
        this.t = input.a(this.t, 10, false);
        this.l = input.b(11, false);
        this.m = input.b(12, false);
        this.n = input.b(13, false);
        this.o = input.b(14, false);
        this.p = input.b(15, false);
        this.q = input.b(16, false);
        this.r = input.b(17, false);
        this.s = input.b(18, false);
    }
}
