/*
 * Static access layer over the database from DBHelper. Sync methods run on the calling thread,
 * async ones hand the same sync work to one background thread, and list reads can post results
 * back to the main thread. init must run first so calls can fetch the database for the current
 * DBModuleBase. Each method re-fetches the database through isDBValid before use, so a switched
 * user file takes effect on the next call. When no database can be opened, a method does nothing
 * or returns empty or null.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.lib.db.baseModel.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 持久化存储类 为了简单采用的全静态类
 * <p/>
 * 1、异步接口 主线程不充许调用同步接口
 */
public class SKStore {

    /**
     * Receives fetched models on the main thread. The list may be empty, but fetchListSync never
     * returns null.
     */
    public interface SKModelListCallback {
        void onResult(List<BaseModel> list);
    }


    private static DBModuleBase dbModuleBase;


    /**
     * Last database returned by DBHelper. It is replaced on each isDBValid call, so read it right
     * after that check.
     */
    private static SQLiteDatabase db;

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One thread, so submitted tasks run one at a time in submission order.
     */
    private static ExecutorService dbExecutorService = Executors
            .newSingleThreadExecutor();


    /**
     * do init SKStore first time when system start
     *
     * @param dbModuleBase
     */
    public static void init(DBModuleBase dbModuleBase) {

        SKStore.dbModuleBase = dbModuleBase;
    }

    private static synchronized boolean isDBValid() {

        try {
            // Exceptions from opening are swallowed and leave db as it was.
            db = DBHelper.getSQLiteDatabase(SKStore.dbModuleBase);
        } catch (Exception e) {
        }
        return db != null;
    }


    /**********************
     * write
     ***********************/

    /**
     * async save  记录
     *
     * @param model
     */
    public static void saveAsync(final BaseModel model) {

        // The check also runs on the caller's thread, so nothing is queued while no database
        // opens. saveSync checks again when the task runs.
        if (!isDBValid()) {
            return;
        }

        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                saveSync(model);
            }
        });
    }

    /**
     * sync save 记录
     *
     * @param model
     */
    public static void saveSync(final BaseModel model) {

        if (!isDBValid()) {
            return;
        }

        // CONFLICT_REPLACE makes this an upsert: a row with the same key is replaced, not
        // duplicated.
        db.insertWithOnConflict(model.getTableName(), null, model.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * async   删除 记录
     *
     * @param model
     */
    public static void removeAsync(final BaseModel model) {
        if (!isDBValid()) {
            return;
        }

        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                removeSync(model);
            }
        });

    }

    /**
     * sync   删除 记录
     *
     * @param model
     */
    public static void removeSync(final BaseModel model) {
        if (!isDBValid()) {
            return;
        }

        // Deletes by the model's primary key column; when no row matches, nothing is removed.
        db.delete(model.getTableName(), model.getPrimaryKeyName() + "=?", new String[]{model.getPrimaryKey()});
    }


    /**
     * async  相同类型的model列表保存
     *
     * @param modelList
     */
    public static void saveListAsync(final List<BaseModel> modelList) {

        if (!isDBValid()) {
            return;
        }
        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                saveListSync(modelList);
            }
        });
    }


    /**
     * sync 相同类型的model列表保存
     *
     * @param modelList
     */
    public static void saveListSync(final List<BaseModel> modelList) {


        final SQLiteDatabase txDb;
        // Checking and capturing db under the class lock stops another thread's isDBValid from
        // swapping it between the check and the transaction.
        synchronized (SKStore.class) {
            if (!isDBValid()) {
                return;
            }
            txDb = db;
        }

        // One transaction makes the batch atomic; endTransaction always runs, on the same database.
        txDb.beginTransaction(); //手动设置开始事务
        try {
            // An empty list commits an empty transaction.
            for (int i = 0; i < modelList.size(); i++) {
                BaseModel mo = modelList.get(i);
                txDb.insertWithOnConflict(mo.getTableName(), null, mo.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            txDb.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            txDb.endTransaction(); //处理完成
        }
    }

    // {{exec sql
    public static void execSql(String sql) {

        // Runs on the caller's thread; with no database, the statement is dropped.
        if (isDBValid()) {
            db.execSQL(sql);
        }
    }

    /**
     * Runs sql with its values bound to the "?" placeholders, off the main thread.
     */
    public static void execSqlAsync(final String sql, final Object[] bindArgs) {
        if (isDBValid()) {
            dbExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the worker, because the database may have changed since the
                    // task was queued.
                    if (isDBValid()) {
                        db.execSQL(sql, bindArgs);
                    }
                }
            });
        }
    }

    public static void execSqlAsync(final String sql) {
        if (isDBValid()) {
            dbExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    execSql(sql);
                }
            });
        }

    }
    // exec sql}}


    /**********************
     * READ
     ***********************/

    public static void fetchListAsync(final BaseModel baseModel, final String sql, final SKModelListCallback cb) {

        if (!isDBValid()) {
            return;
        }

        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The worker does the read, then invokeCallback moves the result to the main
                // thread.
                List<BaseModel> list = fetchListSync(baseModel, sql);
                invokeCallback(list, cb);
            }
        });

    }

    public static List<BaseModel> fetchAllSync(BaseModel baseModel) {
        // Reads every row of the model's table through fetchListSync.
        String sql = "select * from" + " " + baseModel.getTableName();
        return fetchListSync(baseModel, sql);
    }

    public static List<BaseModel> fetchListSync(final BaseModel baseModel, final String sql) {

        if (!isDBValid()) {
            return new ArrayList<>();
        }

        List<BaseModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);

        // The loop ends only once the cursor is past the last row, so it depends on fromCursor
        // advancing the cursor on each call. Null items are skipped.
        while (!cursor.isAfterLast()) {
            BaseModel item = baseModel.fromCursor(cursor);
            if (null != item) {
                list.add(item);
            }
        }

        cursor.close();


        return list;
    }

    /**
     * Like fetchListSync, with the values bound to the "?" placeholders of sql.
     */
    public static List<BaseModel> fetchListSync(final BaseModel baseModel, final String sql, final String[] selectionArgs) {

        if (!isDBValid()) {
            return new ArrayList<>();
        }

        List<BaseModel> list = new ArrayList<>();
        // selectionArgs fill the ? placeholders in order, so their values need no quoting in sql.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (!cursor.isAfterLast()) {
            BaseModel item = baseModel.fromCursor(cursor);
            if (null != item) {
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    public static BaseModel querySync(final BaseModel baseModel, final String sql) {

        if (!isDBValid()) {
            return null;
        }

        Cursor cursor = db.rawQuery(sql, null);

        // fromCursor gets the cursor exactly as returned; which row it reads is up to the model.
        BaseModel item = baseModel.fromCursor(cursor);

        cursor.close();


        return item;
    }

    public static Cursor rawQuery(final String sql) {

        if (!isDBValid()) {
            return null;
        }

        // The caller owns this cursor and must close it; null means no database could be opened.
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }


    static void invokeCallback(List<BaseModel> list, final SKModelListCallback cb) {

        final List<BaseModel> modelList = list;

        // A null callback drops the result; otherwise delivery happens on the main looper.
        if (null != cb) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(modelList);
                }
            });
        }
    }


    public static void clearTableSync(BaseModel baseModel) {
        if (!isDBValid()) {
            return;
        }
        // Removes every row but keeps the table and its columns.
        String sql = "DELETE FROM " + baseModel.getTableName() + ";";
        db.execSQL(sql);
    }


}
