/*
 * Lazily created singleton SQLite helper for the database "YSDK_R", schema version 1. It holds one
 * table, report_cgi, with key, type and blob columns. onCreate creates the table if it does not
 * exist. A version change in either direction drops the table and recreates it, discarding every
 * stored row. All SQL errors are printed and swallowed.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.Framework;
import com.tencent.ysdk.framework.database.DatabaseHelper;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserDbHelper;

public class ReportDatabase extends DatabaseHelper {
	
    private static volatile ReportDatabase instance;
    
    private ReportDatabase(Context context, String name, int version) {
        super(context, name, version);
        // keeps a reference to the hotfix class
        Class<Fix> fixClass = Fix.class;
    }
    /**
     * Double-checked creation that locks on QQUserDbHelper.class and takes its context from the
     * Framework instance.
     */
    public static ReportDatabase getInstance() {
        if (instance == null) {
            synchronized (QQUserDbHelper.class) {
                if (instance == null) {
                    instance = new ReportDatabase(Framework.getInstance().getContext(),"YSDK_R",1);
                }
            }
        }
        return instance;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		try 
		{
			String sql = "CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);";
			db.execSQL(sql);
		} catch (Exception e) 
		{
			// A failed CREATE is swallowed, so the database opens without the table and later
			// queries on it fail.
			e.printStackTrace();
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Upgrade and downgrade both rebuild the table empty instead of migrating its rows.
			db.execSQL("DROP TABLE IF EXISTS " + "report_cgi");
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
		try {
			db.execSQL("DROP TABLE IF EXISTS " + "report_cgi");
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
