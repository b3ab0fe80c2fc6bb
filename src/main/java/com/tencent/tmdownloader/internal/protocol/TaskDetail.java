/*
 * Holds the progress and outcome of one download task as a Jce struct with tags 0 to 14, including
 * a nested list at tag 13. readFrom decodes the fields in tag order and writeTo encodes them under
 * the same tags, skipping any string or list field that is null. Decoding the list depends on a
 * static sample list, built on the first readFrom and shared by every instance, which tells the
 * Jce reader to create each element as a TaskRecord.
 */
package com.tencent.tmdownloader.internal.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TaskDetail extends JceStruct {
    public String name;
    public String label;
    public long totalSize;
    public long downloaded;
    public long speed;
    public long startTime;
    public long endTime;
    public long elapsed;
    public byte state;
    public String errorMsg;
    public int retryCount;
    public byte priority;
    public String tag;
    /**
     * Stays null until readFrom decodes tag 13 or a caller assigns it; while it is null, writeTo
     * leaves tag 13 out.
     */
    public ArrayList items;
    public String extra;
    /**
     * Sample list holding one TaskRecord, shared by all instances and used only as the
     * element-type hint when reading tag 13.
     */
    static ArrayList templateItems;

    public TaskDetail() {
        this.name = "";
        this.label = "";
        this.totalSize = 0L;
        this.downloaded = 0L;
        this.speed = 0L;
        this.startTime = 0L;
        this.endTime = 0L;
        this.elapsed = 0L;
        this.state = (byte) 0;
        this.errorMsg = "";
        this.retryCount = 0;
        this.priority = (byte) 0;
        this.tag = "";
        // Unlike the string fields, items starts as null rather than empty, so a new TaskDetail
        // writes no tag 13.
        this.items = null;
        this.extra = "";
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, false);
        this.label = jceInputStream.readString(1, false);
        this.totalSize = jceInputStream.read(this.totalSize, 2, false);
        this.downloaded = jceInputStream.read(this.downloaded, 3, false);
        this.speed = jceInputStream.read(this.speed, 4, false);
        this.startTime = jceInputStream.read(this.startTime, 5, false);
        this.endTime = jceInputStream.read(this.endTime, 6, false);
        this.elapsed = jceInputStream.read(this.elapsed, 7, false);
        this.state = jceInputStream.read(this.state, 8, false);
        this.errorMsg = jceInputStream.readString(9, false);
        this.retryCount = jceInputStream.read(this.retryCount, 10, false);
        this.priority = jceInputStream.read(this.priority, 11, false);
        this.tag = jceInputStream.readString(12, false);
        // Builds the hint list only on the first read; every later read reuses the same static
        // instance.
        if (templateItems == null) {
            templateItems = new ArrayList();
            TaskRecord template = new TaskRecord();
            templateItems.add(template);
        }

        // The sample's single TaskRecord tells the reader which type to build for each element,
        // and the returned list replaces items.
        this.items = (ArrayList)jceInputStream.read(templateItems, 13, false);
        this.extra = jceInputStream.readString(14, false);
    }

    /**
     * Writes tags 0 to 14 in ascending order, using the same numbers readFrom expects.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.name != null) {
            jceOutputStream.write(this.name, 0);
        }

        if (this.label != null) {
            jceOutputStream.write(this.label, 1);
        }

        jceOutputStream.write(this.totalSize, 2);
        jceOutputStream.write(this.downloaded, 3);
        jceOutputStream.write(this.speed, 4);
        jceOutputStream.write(this.startTime, 5);
        jceOutputStream.write(this.endTime, 6);
        jceOutputStream.write(this.elapsed, 7);
        jceOutputStream.write(this.state, 8);
        if (this.errorMsg != null) {
            jceOutputStream.write(this.errorMsg, 9);
        }

        jceOutputStream.write(this.retryCount, 10);
        jceOutputStream.write(this.priority, 11);
        if (this.tag != null) {
            jceOutputStream.write(this.tag, 12);
        }

        if (this.items != null) {
            jceOutputStream.write(this.items, 13);
        }

        if (this.extra != null) {
            jceOutputStream.write(this.extra, 14);
        }

    }
}
