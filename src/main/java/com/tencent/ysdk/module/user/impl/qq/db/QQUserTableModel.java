/*
 * Maps qq_user_info rows to two in-memory views that share one row per open_id: QQUser holds
 * tokens, pf, regc and creation time, and UserPersonInfo holds profile fields. Each save method
 * checks whether the open_id exists, then updates or inserts, so both views merge into the same
 * row. The value builders put optional columns only when they are non-empty, so an update leaves
 * stored columns the caller did not supply unchanged. The read helpers return a default-filled
 * object when no row matches, and clearLoginInfo wipes credentials on every row but keeps profile
 * data.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.database.BaseTableModel;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.MathHelper;
import com.tencent.ysdk.module.user.impl.UserPersonInfo;
import com.tencent.ysdk.module.user.impl.qq.QQUser;

public class QQUserTableModel extends BaseTableModel
{

    public static UserPersonInfo queryByOpenId(String openId)
    {
        String selection = " `open_id` = ? ";
        String[] selectionArgs =
        { openId };
        // The limit of "1" matches the uniqueness of open_id. The cursor is parsed before it is
        // closed because parseUserInfo reads the values from it.
        Cursor cursor = QQUserDbHelper.getInstance().query(
                "qq_user_info", null, selection, selectionArgs, null, null, null, "1");
        UserPersonInfo userInfo = parseUserInfo(cursor);
        if (cursor != null)
        {
            cursor.close();
        }
        return userInfo;
    }

    /**
     * With a null or empty cursor this returns a fresh QQUser whose fields keep their constructor
     * defaults. If reading fails, the exception is printed and the partly filled object is
     * returned.
     */
    private static QQUser parseQQUser(Cursor cursor)
    {
        QQUser qqUser = new QQUser();
        try
        {
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                String openId = getString(cursor, "open_id");
                String atk = getOptionalString(cursor, "access_token");
                String ptk = getOptionalString(cursor, "pay_token");
                String pf = getOptionalString(cursor, "pf");
                String pf_key = getOptionalString(cursor, "pf_key");
                String regc = getOptionalString(cursor, "regc");
                // An empty regc is replaced with "00000000" before setRegChannel. clearLoginInfo
                // writes "" into regc, so a cleared row reads back with this value.
                if (MathHelper.isEmpty(regc))
                {
                    regc = "00000000";
                }
                // Null columns become "", so callers get non-null strings for every field set
                // here.
                qqUser.open_id = openId == null ? ""
                        : openId;
                qqUser.accessToken = atk == null ? ""
                        : atk;
                qqUser.accessTokenExpire = getLong(cursor, "access_token_expire");
                qqUser.payToken = ptk == null ? ""
                        : ptk;
                qqUser.payTokenExpire = getLong(cursor, "pay_token_expire");
                qqUser.pf = pf == null ? ""
                        : pf;
                qqUser.pf_key = pf_key == null ? ""
                        : pf_key;
                qqUser.setRegChannel(regc);
                // create_at is carried back into create_timestamp, so saving this object again
                // through toQQUserValues keeps the original creation time.
                qqUser.create_timestamp = getLong(cursor, "create_at");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return qqUser;
    }

    public static boolean saveUserInfo(UserPersonInfo userInfo)
    {
        ChannelLog.debug("QQUserTableModel", "savePersonInfo:");
        // A null openId returns false before any query, because open_id is both the lookup key and
        // a NOT NULL column.
        if (userInfo == null || userInfo.openId == null)
        {
            return false;
        }
        // On the update path updateUserInfo removes create_at, so the row keeps the time of its
        // first insert.
        if (existsOpenId(userInfo.openId))
        {
            return updateUserInfo(userInfo);
        }
        else
        {
            return insertUserInfo(userInfo);
        }
    }

    public static boolean saveQQUser(QQUser user)
    {
        if (user == null || user.open_id == null)
        {
            return false;
        }
        // Unlike updateUserInfo, updateQQUser writes create_at, taking its value from
        // create_timestamp or the current time.
        if (existsOpenId(user.open_id))
        {
            return updateQQUser(user);
        }
        else
        {
            return insertQQUser(user);
        }
    }

    /**
     * open_id is always written. Profile fields are written only when non-empty, so a partial
     * profile never blanks columns that were stored earlier.
     */
    private static ContentValues toUserInfoValues(UserPersonInfo userInfo)
    {
        ContentValues values = new ContentValues();
        put(values, "open_id", userInfo.openId);

        if (!MathHelper.isEmpty(userInfo.userId))
            putOptional(values, "user_id", userInfo.userId);

        if (!MathHelper.isEmpty(userInfo.gender))
            putOptional(values, "gender", userInfo.gender);

        if (!MathHelper.isEmpty(userInfo.nickName))
        {
            putOptional(values, "nickname", userInfo.nickName);
        }

        if (!MathHelper.isEmpty(userInfo.pictureUrl))
        {
            putOptional(values, "pictureUrl", userInfo.pictureUrl);
        }

        if (!MathHelper.isEmpty(userInfo.country))
        {
            putOptional(values, "country", userInfo.country);
        }

        if (!MathHelper.isEmpty(userInfo.province))
        {
            putOptional(values, "province", userInfo.province);
        }

        if (!MathHelper.isEmpty(userInfo.city))
        {
            putOptional(values, "city", userInfo.city);
        }
        // create_at is set here, but updateUserInfo drops it so only the first insert writes it.
        put(values, "create_at", System.currentTimeMillis());
        // update_at is refreshed on every profile save, which makes this row the one
        // queryLatestQQUser picks next.
        put(values, "update_at", System.currentTimeMillis());
        return values;
    }

    private static ContentValues toQQUserValues(QQUser user)
    {
        ContentValues values = new ContentValues();
        put(values, "open_id", user.open_id);
        // A token and its expiry are written together and only when the token is non-empty. An
        // empty token leaves both stored columns as they were.
        if (!MathHelper.isEmpty(user.accessToken))
        {
            putOptional(values, "access_token", user.accessToken);
            put(values, "access_token_expire", user.accessTokenExpire);
        }
        if (!MathHelper.isEmpty(user.payToken))
        {
            putOptional(values, "pay_token", user.payToken);
            put(values, "pay_token_expire", user.payTokenExpire);
        }
        if (!MathHelper.isEmpty(user.pf))
        {
            putOptional(values, "pf", user.pf);
        }
        if (!MathHelper.isEmpty(user.pf_key))
        {
            putOptional(values, "pf_key", user.pf_key);
        }
        // regc is written only when SdkEnvironment does not mark the channel invalid; otherwise
        // the stored value stays.
        if (!SdkEnvironment.getInstance().isInvalidRegChannel(user.getRegChannel()))
        {
            putOptional(values, "regc", user.getRegChannel());
        }

        // A zero create_timestamp means no creation time is known. For example, a new QQUser saved
        // at time T gets create_at T, parseQQUser reads T back, and a later save keeps T.
        long timestamp = user.create_timestamp != 0 ? user.create_timestamp
                        : System.currentTimeMillis();
        put(values, "create_at", timestamp);
        put(values, "update_at", System.currentTimeMillis());
        // Every save marks the row active, and clearLoginInfo sets it back to 0.
        put(values, "is_active", 1);
        return values;
    }

    private static UserPersonInfo parseUserInfo(Cursor cursor)
    {
        UserPersonInfo userInfo = new UserPersonInfo();
        try
        {
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                String open_id = getString(cursor,
                        "open_id");
                String user_id = getOptionalString(cursor, "user_id");
                String nick_name = getOptionalString(cursor, "nickname");
                String gender = getOptionalString(cursor, "gender");
                String picture = getOptionalString(cursor, "pictureUrl");
                String country = getOptionalString(cursor, "country");
                String province = getOptionalString(cursor, "province");
                String city = getOptionalString(cursor, "city");

                userInfo.openId = open_id == null ? "" : open_id;
                userInfo.userId = user_id == null ? "" : user_id;
                userInfo.nickName = nick_name == null ? ""
                        : nick_name;
                userInfo.gender = gender == null ? "" : gender;
                userInfo.setPictureUrl(ePlatform.QQ, picture == null ? "" : picture);
                userInfo.country = country == null ? "" : country;
                userInfo.province = province == null ? ""
                        : province;
                userInfo.city = city == null ? "" : city;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Returns true when any row matches. If an exception is raised while counting, it returns
     * false.
     */
    private static boolean existsOpenId(String openId)
    {
        boolean ret = false;
        String selection = " open_id = ? ";
        String[] selectionArgs =
        { openId };
        Cursor cursor = QQUserDbHelper.getInstance().query(
                "qq_user_info", null, selection, selectionArgs, null,
                null, null, null);
        try
        {
            if (cursor != null && cursor.getCount() > 0)
            {
                ret = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return ret;
    }

    public static QQUser queryLatestQQUser()
    {
        // Rows are ordered by update_at descending with a limit of 1, so this returns the row most
        // recently saved or cleared, or a default QQUser when the table is empty.
        Cursor cursor = QQUserDbHelper.getInstance().query(
                "qq_user_info", null, null, null, null, null, " `update_at` DESC ",
                " 1 ");
        QQUser qqUser = parseQQUser(cursor);
        if (cursor != null)
        {
            cursor.close();
        }
        return qqUser;
    }

    private static boolean insertUserInfo(UserPersonInfo userInfo)
    {
        ChannelLog.debug("QQUserTableModel", "insertUserPersonInfo:");
        ContentValues values = toUserInfoValues(userInfo);
        long rowID = QQUserDbHelper.getInstance().insert(
                "qq_user_info", null, values);
        // A row id of -1 is treated as failure.
        return rowID != -1;
    }

    private static boolean insertQQUser(QQUser user)
    {
        ContentValues values = toQQUserValues(user);
        long rowId = QQUserDbHelper.getInstance().insert(
                "qq_user_info", null, values);
        return rowId != -1;
    }

    /**
     * With a null where clause the update touches every row, and the count of changed rows is
     * returned. open_id, create_at and the profile columns are left unchanged.
     */
    public static int clearLoginInfo()
    {
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("pay_token", "");
        values.put("pay_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());

        int rows = QQUserDbHelper.getInstance()
                .update("qq_user_info", values, null, null);
        ChannelLog.debug("QQUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    private static boolean updateUserInfo(UserPersonInfo userInfo)
    {
        ChannelLog.debug("QQUserTableModel", "updateUserPersonInfo:");
        ContentValues values = toUserInfoValues(userInfo);
        // create_at is removed so the update keeps the time of the first insert.
        values.remove("create_at");
        String whereClause = " `open_id` = ? ";
        String[] whereArgs =
        { userInfo.openId };
        // Because open_id is unique, the count is 0 or 1, and the method returns true only when
        // the row existed and changed.
        return QQUserDbHelper.getInstance().update(
                "qq_user_info", values, whereClause, whereArgs) != 0;
    }

    private static boolean updateQQUser(QQUser user)
    {
        ContentValues values = toQQUserValues(user);
        String whereClause = " `open_id` = ? ";
        String[] whereArgs =
        { user.open_id };
        return QQUserDbHelper.getInstance().update(
                "qq_user_info", values, whereClause, whereArgs) != 0;
    }

}
