/*
 * Keeps one SQLiteOpenHelper per database file and hands out a writable database from it. Whenever
 * the requested file name differs from the open one, it replaces the helper. Create and upgrade
 * callbacks go to the DBModuleBase the helper was built with.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvavia.snake.lib.util.crypto.TextUtil;

public class DBHelper extends SQLiteOpenHelper {

    private DBModuleBase dbAdapter;

    /**
     * Shared across calls; only getSQLiteDatabase reads or replaces it, and it does so under the
     * class lock.
     */
    private static DBHelper instance;

    private DBHelper(DBModuleBase dbAdapter) {
        super(dbAdapter.getContext(), dbAdapter.getDBFullName(), null, dbAdapter.getDatabaseVersion());
        this.dbAdapter = dbAdapter;
    }

    public synchronized static SQLiteDatabase getSQLiteDatabase(DBModuleBase dbAdapter) {
        if (instance != null) {
            // A different full name, such as another uid's file, closes the old helper. Close
            // errors are ignored so the switch still happens.
            if (!TextUtil.equalsOrBothEmpty(dbAdapter.getDBFullName(), instance.getDatabaseName())) {
                try {
                    instance.close();
                } catch (Exception e) {
                }
                instance = null;
                instance = new DBHelper(dbAdapter);
            }
        } else {
            instance = new DBHelper(dbAdapter);
        }
        // Opening here triggers onCreate when the file is new, or onUpgrade when it is older than
        // getDatabaseVersion.
        return instance.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("555", "----->DBHelper onCreate version=" + dbAdapter.getDatabaseVersion());

        dbAdapter.onDBCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("555", "----->DBHelper onUpgrade newVersion=" + newVersion);

        dbAdapter.onDBUpdate(db, oldVersion, newVersion);
    }

}
