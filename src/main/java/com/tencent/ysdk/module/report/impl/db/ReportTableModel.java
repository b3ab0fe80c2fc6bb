/*
 * Stores and restores lists of serializable report objects in the "report_cgi" table, grouped by a
 * type string, with each object written as a Java-serialized blob. saveRecords first removes every
 * row of the given type through deleteByType and then inserts up to 20 new rows in one
 * transaction, so a save replaces what was stored for that type. loadRecords reads the rows back
 * and deserializes them. All three methods are static synchronized on the class, so a save, load
 * or delete never runs at the same time as another one.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.database.BaseTableModel;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.MathHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends BaseTableModel {
    protected static final String[] keyColumns = { "key" };

    /**
     * @param type report key which defined http request type
     */
    public static synchronized void deleteByType(String type) {
        // An empty type does nothing, so a blank key can never delete rows.
        if (!MathHelper.isEmpty(type)) {
            try {
                String whereClause = "type = ?";
                ReportDatabase database = ReportDatabase.getInstance();
                database.delete("report_cgi", whereClause,
                        new String[] { type });
            } catch (Exception e) {
                ChannelLog.error("YSDK_ReportTableModel", e);
            }
        }
    }

    /**
     * @param type report key which defined http request type
     */
    public static synchronized void saveRecords(String type,
            List reportHttpModels) {
        // An empty list returns here before deleteByType runs, so rows already stored for the type
        // are kept.
        int size = reportHttpModels.size();
        if (size == 0) {
            return;
        }
        // at most 20 records are stored
        size = size > 20 ? 20 : size;
        // Only the first 20 entries are looked at, so a list of 35 keeps indices 0 to 19. A null
        // entry is skipped but still uses up one of those 20 slots.
        if (!MathHelper.isEmpty(type)) {
            // The delete runs before the transaction begins, so a rollback of the inserts does not
            // bring the deleted rows back.
            deleteByType(type);
            ReportDatabase reportDatabase = ReportDatabase.getInstance();
            SQLiteDatabase database = reportDatabase.getWritableDatabase();
            database.beginTransaction();
            try {
                // One ContentValues is reused for every row and cleared after each insert, so no
                // column value carries over to the next row.
                ContentValues values = new ContentValues();
                for (int i = 0; i < size; i++) {
                    Serializable item = (Serializable) reportHttpModels.get(i);
                    if (item == null) {
                        continue;
                    }
                    values.put("type", type);
                    // Each item gets its own stream, so every blob holds exactly one serialized
                    // object.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
                    ObjectOutputStream objectOutputStream = null;
                    try {
                        objectOutputStream = new ObjectOutputStream(baos);
                        objectOutputStream.writeObject(item);
                    } catch (IOException e) {
                    } finally {
                        if (objectOutputStream != null) {
                            try {
                                objectOutputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        try {
                            baos.close();
                        } catch (IOException e) {
                        }
                    }
                    values.put("blob", baos.toByteArray());
                    database.insert("report_cgi", null, values);
                    values.clear();
                }
                // Without this call endTransaction rolls back every insert made in this loop.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                ChannelLog.error("YSDK_ReportTableModel", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * @return 从本地数据库指定的返回数据
     */
    public static synchronized List loadRecords(String type) {
        // The result is never null: it stays empty for a blank type, when no rows match, or when
        // the query fails.
        List reportHttpModels = Collections
                .synchronizedList(new ArrayList());
        if (!MathHelper.isEmpty(type)) {
            Cursor cursor = null;
            ByteArrayInputStream streamInCache = null;
            ObjectInputStream stream = null;
            try {
                ReportDatabase reportDatabase = ReportDatabase.getInstance();
                cursor = reportDatabase.query("report_cgi", null, "type = ?",
                        new String[] { type }, null, null, null, null);
                // The row count is checked first because the do-while reads the current row before
                // it moves on, and an empty cursor has no first row to read.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();

                    do {
                        byte[] blob = cursor.getBlob(cursor
                                .getColumnIndex("blob"));
                        streamInCache = new ByteArrayInputStream(blob);
                        stream = null;

                        Serializable httpModel = null;
                        try {
                            // A blob that fails to deserialize leaves httpModel null, and that row
                            // is skipped without stopping the others.
                            stream = new ObjectInputStream(streamInCache);
                            httpModel = (Serializable) stream.readObject();
                        } catch (Exception e) {
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                            try {
                                streamInCache.close();
                            } catch (IOException e) {
                            }
                        }
                        if (httpModel != null) {
                            reportHttpModels.add(httpModel);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                ChannelLog.error("YSDK_ReportTableModel", e);
            } finally {
                // The cursor is closed here even when the loop throws partway through.
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return reportHttpModels;
    }
}
