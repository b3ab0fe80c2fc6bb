/*
 * Supplies the concrete database settings: a per-user file named from the logged-in uid, version
 * 3, the four tables made on create, and the per-version upgrade steps. DBModuleBase calls
 * doCreate and then onDBUpdate from version 1, so new files and upgraded files pass through the
 * same steps.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.db.model.ConversationInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;

public class DBModule extends DBModuleBase {

    @Override
    public void doCreate(SQLiteDatabase db) {
            /**默认创建下表**/
        db.execSQL(new ChatMsg().getCreateTableSql());
        db.execSQL(new UserInfo().getCreateTableSql());
        db.execSQL(new ConversationInfo().getCreateTableSql());
        db.execSQL(new ClanMsg().getCreateTableSql());
    }

    /**
     * 数据库版本号
     **/
    @Override
    protected int getDatabaseVersion() {
        return 3;
    }

    @Override
    protected int getStartVersion() {
        return 1;
    }

    @Override
    protected String getDBName() {
        // Read each time the full name is built, so a different login makes DBHelper open a
        // different file.
        return LoginUserStore.getUid();
    }

    @Override
    protected Context getContext() {
        return SkApplication.getInstance();
    }


    @Override
    public void onDBUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("555", "----->DBModule onDBUpdate oldVersion=" + oldVersion + " newVersion=" + newVersion);

        // Each step runs when the range crosses its version: upgrading 1 to 3 runs both steps, and
        // 2 to 3 runs only the column step.
        if (2 > oldVersion && 2 <= newVersion) {
            db.execSQL(new ClanMsg().getCreateTableSql());
        }
        if(3 > oldVersion && 3 <= newVersion) {
            // The existence check skips the ALTER where the column is already present. Old ChatMsg
            // rows get 1 and old ClanMsg rows get 5.
            addColumnIfNotExist(db,"ChatMsg","chatType"," INTEGER DEFAULT 1");
            addColumnIfNotExist(db,"ClanMsg","chatType"," INTEGER DEFAULT 5");
        }
    }
}
