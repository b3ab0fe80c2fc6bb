/*
 * Carries one download request as a Jce struct with eighteen tagged fields, numbered 0 to 17 in
 * declaration order. readFrom fills the fields from a JceInputStream and writeTo emits them to a
 * JceOutputStream under the same tag numbers, so the two methods must change together to keep the
 * encoded layout readable on both sides. Numeric fields are always written, while string fields
 * are written only when they are non-null.
 */
package com.tencent.tmdownloader.internal.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DownloadRequest extends JceStruct {
    public long seq;
    public String name;
    public String url;
    public String path;
    public long size;
    public long offset;
    public long total;
    public byte type;
    public byte mode;
    public int threadCount;
    public long blockSize;
    public String host;
    public String port;
    public String cookie;
    public String userAgent;
    public long createTime;
    public String token;
    public String extra;

    /**
     * Sets every string to empty and every number to zero, so a fresh request writes all eighteen
     * tags, and any numeric tag missing from a later read keeps its zero.
     */
    public DownloadRequest() {
        this.seq = 0L;
        this.name = "";
        this.url = "";
        this.path = "";
        this.size = 0L;
        this.offset = 0L;
        this.total = 0L;
        this.type = (byte) 0;
        this.mode = (byte) 0;
        this.threadCount = 0;
        this.blockSize = 0L;
        this.host = "";
        this.port = "";
        this.cookie = "";
        this.userAgent = "";
        this.createTime = 0L;
        this.token = "";
        this.extra = "";
    }

    /**
     * Every tag is read as optional. Each numeric read passes the field's current value as the
     * fallback for an absent tag, so a stream without tag 9 leaves threadCount at whatever it held
     * before the call.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.seq = jceInputStream.read(this.seq, 0, false);
        this.name = jceInputStream.readString(1, false);
        this.url = jceInputStream.readString(2, false);
        this.path = jceInputStream.readString(3, false);
        this.size = jceInputStream.read(this.size, 4, false);
        this.offset = jceInputStream.read(this.offset, 5, false);
        this.total = jceInputStream.read(this.total, 6, false);
        this.type = jceInputStream.read(this.type, 7, false);
        this.mode = jceInputStream.read(this.mode, 8, false);
        this.threadCount = jceInputStream.read(this.threadCount, 9, false);
        this.blockSize = jceInputStream.read(this.blockSize, 10, false);
        this.host = jceInputStream.readString(11, false);
        this.port = jceInputStream.readString(12, false);
        this.cookie = jceInputStream.readString(13, false);
        this.userAgent = jceInputStream.readString(14, false);
        this.createTime = jceInputStream.read(this.createTime, 15, false);
        this.token = jceInputStream.readString(16, false);
        this.extra = jceInputStream.readString(17, false);
    }

    /**
     * Writes tags in ascending order from 0 to 17, mirroring readFrom field for field.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.seq, 0);
        // A null string skips its tag entirely rather than writing an empty value, so the output
        // then carries no tag 1 at all.
        if (this.name != null) {
            jceOutputStream.write(this.name, 1);
        }

        if (this.url != null) {
            jceOutputStream.write(this.url, 2);
        }

        if (this.path != null) {
            jceOutputStream.write(this.path, 3);
        }

        jceOutputStream.write(this.size, 4);
        jceOutputStream.write(this.offset, 5);
        jceOutputStream.write(this.total, 6);
        jceOutputStream.write(this.type, 7);
        jceOutputStream.write(this.mode, 8);
        jceOutputStream.write(this.threadCount, 9);
        jceOutputStream.write(this.blockSize, 10);
        if (this.host != null) {
            jceOutputStream.write(this.host, 11);
        }

        if (this.port != null) {
            jceOutputStream.write(this.port, 12);
        }

        if (this.cookie != null) {
            jceOutputStream.write(this.cookie, 13);
        }

        if (this.userAgent != null) {
            jceOutputStream.write(this.userAgent, 14);
        }

        // createTime at tag 15 sits between the userAgent and token strings, so numeric and string
        // tags interleave, and each number here must match the one in readFrom.
        jceOutputStream.write(this.createTime, 15);
        if (this.token != null) {
            jceOutputStream.write(this.token, 16);
        }

        if (this.extra != null) {
            jceOutputStream.write(this.extra, 17);
        }

    }
}
