/*
 * Packs a result report for one request as a Jce struct, mixing five numeric fields (seq, code,
 * result, elapsed, size) with string fields under tags 0 to 11. readFrom and writeTo share one tag
 * layout. writeTo always emits the numeric fields and skips any string that is null.
 */
package com.tencent.tmdownloader.internal.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TaskStatus extends JceStruct {
    public long seq;
    public String url;
    public String host;
    public long code;
    public byte result;
    public long elapsed;
    public String message;
    public String stackTrace;
    public String detail;
    public long size;
    public String ip;
    public String device;

    /**
     * All strings start empty and all numbers start at zero, so a default instance writes all
     * twelve tags.
     */
    public TaskStatus() {
        this.seq = 0L;
        this.url = "";
        this.host = "";
        this.code = 0L;
        this.result = (byte) 0;
        this.elapsed = 0L;
        this.message = "";
        this.stackTrace = "";
        this.detail = "";
        this.size = 0L;
        this.ip = "";
        this.device = "";
    }

    /**
     * Reads every tag as optional and in ascending order. A numeric field whose tag is absent
     * keeps the value it held before the call.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.seq = jceInputStream.read(this.seq, 0, false);
        this.url = jceInputStream.readString(1, false);
        this.host = jceInputStream.readString(2, false);
        this.code = jceInputStream.read(this.code, 3, false);
        this.result = jceInputStream.read(this.result, 4, false);
        this.elapsed = jceInputStream.read(this.elapsed, 5, false);
        this.message = jceInputStream.readString(6, false);
        this.stackTrace = jceInputStream.readString(7, false);
        this.detail = jceInputStream.readString(8, false);
        this.size = jceInputStream.read(this.size, 9, false);
        this.ip = jceInputStream.readString(10, false);
        this.device = jceInputStream.readString(11, false);
    }

    /**
     * Tag numbers here must stay identical to readFrom; for example, stackTrace is tag 7 on both
     * sides.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.seq, 0);
        if (this.url != null) {
            jceOutputStream.write(this.url, 1);
        }

        if (this.host != null) {
            jceOutputStream.write(this.host, 2);
        }

        jceOutputStream.write(this.code, 3);
        jceOutputStream.write(this.result, 4);
        jceOutputStream.write(this.elapsed, 5);
        if (this.message != null) {
            jceOutputStream.write(this.message, 6);
        }

        if (this.stackTrace != null) {
            jceOutputStream.write(this.stackTrace, 7);
        }

        if (this.detail != null) {
            jceOutputStream.write(this.detail, 8);
        }

        // size at tag 9 is written unconditionally, between the detail and ip strings.
        jceOutputStream.write(this.size, 9);
        if (this.ip != null) {
            jceOutputStream.write(this.ip, 10);
        }

        if (this.device != null) {
            jceOutputStream.write(this.device, 11);
        }

    }
}
