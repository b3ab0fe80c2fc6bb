/*
 * Template for a database definition: subclasses give the name, context, versions, creation and
 * upgrade steps, and DBHelper calls onDBCreate and onDBUpdate through it. It also holds the column
 * helpers that upgrade steps use.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class DBModuleBase {
    /**
     * A suffix, not a name: getDBFullName appends it, so a name of 42 gives 42.db.
     */
    public static final String DATABASE_NAME = ".db";

    protected abstract String getDBName();

    protected abstract Context getContext();

    protected abstract int getStartVersion();

    protected abstract int getDatabaseVersion();

    /**
     * 进行数据库版本升级
     **/
    public abstract void onDBUpdate(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 进行数据库创建
     **/
    public abstract void doCreate(SQLiteDatabase db);

    public void onDBCreate(SQLiteDatabase db) {
        Log.i("555", "----->DBModule onDBCreate DATABASE_VERSION=" + getDatabaseVersion());
        doCreate(db);
        // A new file replays the upgrades from the start version. For example, start 1 and version
        // 3 call onDBUpdate(db, 1, 3); equal versions skip the call.
        if (getDatabaseVersion() > getStartVersion()) {
            onDBUpdate(db, getStartVersion(), getDatabaseVersion());
        }
    }

    /**
     * get DataBase full name
     */
    protected String getDBFullName() {
        return getDBName() + DATABASE_NAME;
    }


    /**
     * 检查字段是否存在
     */
    protected boolean checkColumnExist(SQLiteDatabase db, String tabName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            //只取列信息，不查询数据
            cursor = db.rawQuery("SELECT * FROM " + tabName + " LIMIT 0", null);
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 增加字段，如果不存在
     */
    protected void addColumnIfNotExist(SQLiteDatabase db, String tabName, String columnName, String columnType) {
        if (!checkColumnExist(db,tabName,columnName)) {
            // columnType is appended directly after the column name, so it must begin with a
            // space, as in " INTEGER DEFAULT 1".
            db.execSQL("ALTER TABLE " + tabName
                    + " ADD COLUMN " +columnName
                    + columnType);
        }
    }

}
