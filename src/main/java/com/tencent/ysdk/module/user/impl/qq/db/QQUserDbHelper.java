/*
 * Provides one shared SQLite helper for the "QQUser" database at schema version 4, which holds the
 * qq_user_info table. getInstance builds the helper lazily with double-checked locking, taking the
 * context from SdkEnvironment. The schema callbacks do not migrate data: a version change in
 * either direction drops the table and recreates it empty, so every stored row is lost.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.framework.database.BaseDbHelper;
import com.tencent.ysdk.framework.hotfix.impl.Fix;

public class QQUserDbHelper extends BaseDbHelper
{

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a helper that is only partly constructed.
     */
    private static volatile QQUserDbHelper instance = null;

    private QQUserDbHelper(Context context, String dbName, int dbVersion)
    {
        super(context, dbName, dbVersion);
        // references the hotfix marker class
        Class<Fix> fixClass = Fix.class;
    }

    public static QQUserDbHelper getInstance()
    {
        // The first check skips the lock once the helper exists; the second check, inside the
        // lock, stops two threads that both saw null from each building a helper.
        if (instance == null)
        {
            synchronized (QQUserDbHelper.class)
            {
                if (instance == null)
                {
                    // The context, name and version are captured once here, so a later change to
                    // the environment's context never reaches the existing helper.
                    instance = new QQUserDbHelper(SdkEnvironment.getInstance().getContext(), "QQUser",
                            4);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // open_id is UNIQUE NOT NULL, which limits the table to one row per open_id;
            // QQUserTableModel's insert-or-update logic depends on that. The model writes epoch
            // milliseconds into create_at and update_at, and SQLite stores them as numbers despite
            // the TIMESTAMP type.
            db.execSQL("CREATE TABLE IF NOT EXISTS [qq_user_info] ("
                    + "[open_id] NVARCHAR(128)  UNIQUE NOT NULL,"
                            + "[user_id] NVARCHAR(128)  NULL,"
                            + "[access_token_expire] REAL  NULL,"
                            + "[access_token] VARCHAR(256)  NULL,"
                            + "[pay_token] VARCHAR(256)  NULL,"
                            + "[pay_token_expire] REAL  NULL,"
                            + "[pf] NVARCHAR(64)  NULL,"
                            + "[pf_key] NVARCHAR(128)  NULL,"
                            + "[regc] NVARCHAR(64)  NULL,"
                            + "[qq] REAL  NULL,"
                            + "[nickname] NVARCHAR(64)  NULL,"
                            + "[age] INTEGER  NULL,"
                            + "[pictureUrl] VARCHAR(256)  NULL,"
                            + "[gender] NVARCHAR(16)  NULL,"
                            + "[country] NVARCHAR(64)  NULL,"
                            + "[province] NVARCHAR(64)  NULL,"
                            + "[city] NVARCHAR(64)  NULL,"
                            + "[is_active] BOOLEAN  NULL,"
                            + "[create_at] TIMESTAMP  NULL,"
                            + "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            // The table is dropped before onCreate runs because the CREATE uses IF NOT EXISTS, and
            // without the drop the old layout would stay.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
