/*
 * Stores and recovers the device id through the media store's image-thumbnail table. A row with a
 * fixed marker image_id and kind 1 has its _data path set to a file under a ".did/" folder, and
 * that file's name is the id. Lookups try the external content URI first and then the internal
 * one. Inserts fall back from external to internal the same way, while updates touch only the
 * external table.
 */
package com.talvavia.snake.lib.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.file.FileUtil;

/**
 * Persists the device id as the file name of a marker thumbnail entry in the media store.
 */
public class ThumbnailCache {
    /**
     * Computed once when the class loads, from whatever FileConfig.baseDir holds at that moment. A
     * later initFolder call does not change it.
     */
    private static String didPrefix = FileConfig.baseDir + ".did/";

    public static String findThumbnailName() {
        String thumbnailName = queryThumbnailName(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
        return TextUtils.isEmpty(thumbnailName) ? queryThumbnailName(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI) : thumbnailName;
    }

    /**
     * Returns the last path segment of the first marker row whose _data starts with didPrefix, or
     * "" when no row matches or the query fails. A null cursor throws in moveToNext and is caught,
     * also yielding "". For example, ".../.did/imei_X_uuid_Y" yields "imei_X_uuid_Y".
     */
    private static String queryThumbnailName(Uri uri) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = SkApplication.getInstance().getContentResolver().query(uri, new String[]{"image_id", "_data"}, "image_id = -93688 AND kind = 1", null, null);
            while (true) {
                if (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    if (path != null && path.startsWith(didPrefix)) {
                        String[] paths = path.split("/");
                        name = paths[paths.length - 1];
                        break;
                    }
                } else {
                    break;
                }
            }
            // Closing here and clearing the reference keeps the finally block from closing the
            // cursor a second time.
            cursor.close();
            cursor = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
            }
        }
        return name;
    }

    public static void createThumbnail(String did) {
        if (!insertThumbnail(did, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI)) {
            insertThumbnail(did, MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI);
        }
    }

    /**
     * Creates the marker file, then inserts the row pointing at it. It reports false only when an
     * exception is thrown; a null result from insert still counts as success.
     */
    private static boolean insertThumbnail(String did, Uri uri) {
        try {
            String path = didPrefix + did;
            FileUtil.createFile(path);
            ContentResolver contentResolver = SkApplication.getInstance().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("image_id", Integer.valueOf(-93688));
            values.put("kind", 1);
            values.put("width", 270);
            values.put("height", 320);
            contentResolver.insert(uri, values);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Rewrites _data on every matching row in the external table only. Exceptions are not caught
     * here, so they reach the caller.
     */
    public static void updateThumbnail(String did) {
        String path = didPrefix + did;
        FileUtil.createFile(path);
        ContentResolver contentResolver = SkApplication.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("image_id", -93688);
        values.put("kind", 1);
        contentResolver.update(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values, "image_id = -93688 AND kind = 1", null);
    }
}
