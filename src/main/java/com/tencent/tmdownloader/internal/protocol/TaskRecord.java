/*
 * Describes one transfer record, the element type TaskDetail uses when it decodes its item list,
 * as a Jce struct with tags 0 to 12. readFrom and writeTo use the same tag numbers in the same
 * order, and writeTo leaves out any string field that is null.
 */
package com.tencent.tmdownloader.internal.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TaskRecord extends JceStruct {
    public long seq;
    public String url;
    public String md5;
    public String savePath;
    public String cookie;
    public String referer;
    public String userAgent;
    public long offset;
    public long startTime;
    public long endTime;
    public long size;
    public int status;
    public byte flag;

    public TaskRecord() {
        this.seq = 0L;
        this.url = "";
        this.md5 = "";
        this.savePath = "";
        this.cookie = "";
        this.referer = "";
        this.userAgent = "";
        // offset defaults to -2 rather than zero. Because readFrom passes the current value as its
        // fallback, a stream without tag 7 leaves offset at -2.
        this.offset = -2L;
        this.startTime = 0L;
        this.endTime = 0L;
        this.size = 0L;
        this.status = 0;
        this.flag = (byte) 0;
    }

    /**
     * Each read is optional. Numeric fields keep their prior value when their tag is missing, so
     * on a freshly built record any absent number reads back as its constructor default.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.seq = jceInputStream.read(this.seq, 0, false);
        this.url = jceInputStream.readString(1, false);
        this.md5 = jceInputStream.readString(2, false);
        this.savePath = jceInputStream.readString(3, false);
        this.cookie = jceInputStream.readString(4, false);
        this.referer = jceInputStream.readString(5, false);
        this.userAgent = jceInputStream.readString(6, false);
        this.offset = jceInputStream.read(this.offset, 7, false);
        this.startTime = jceInputStream.read(this.startTime, 8, false);
        this.endTime = jceInputStream.read(this.endTime, 9, false);
        this.size = jceInputStream.read(this.size, 10, false);
        this.status = jceInputStream.read(this.status, 11, false);
        this.flag = jceInputStream.read(this.flag, 12, false);
    }

    /**
     * The numeric tags 0 and 7 to 12 are always written, including offset as -2 if it was never
     * set.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.seq, 0);
        if (this.url != null) {
            jceOutputStream.write(this.url, 1);
        }
        if (this.md5 != null) {
            jceOutputStream.write(this.md5, 2);
        }
        if (this.savePath != null) {
            jceOutputStream.write(this.savePath, 3);
        }
        if (this.cookie != null) {
            jceOutputStream.write(this.cookie, 4);
        }
        if (this.referer != null) {
            jceOutputStream.write(this.referer, 5);
        }
        if (this.userAgent != null) {
            jceOutputStream.write(this.userAgent, 6);
        }
        jceOutputStream.write(this.offset, 7);
        jceOutputStream.write(this.startTime, 8);
        jceOutputStream.write(this.endTime, 9);
        jceOutputStream.write(this.size, 10);
        jceOutputStream.write(this.status, 11);
        jceOutputStream.write(this.flag, 12);
    }
}
