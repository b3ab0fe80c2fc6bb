package com.talvavia.snake.lib.db.baseModel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of a table in the per-user database, as SKStore reads and writes it.
 */
public abstract class BaseModel {

    public abstract String getTableName();

    public abstract String getPrimaryKeyName();

    /**
     * The primary key's value as text, for "where key=?" arguments.
     */
    public abstract String getPrimaryKey();

    public abstract ContentValues toContentValues();

    /**
     * Moves the cursor to its next row and returns that row as a new model, or null when there is
     * no next row.
     */
    public abstract BaseModel fromCursor(Cursor cursor);

    public abstract String getCreateTableSql();
}
