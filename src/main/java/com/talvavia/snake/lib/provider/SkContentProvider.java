/*
 * Serves files under the app's files directory to other processes through openFile, creating a
 * missing file before opening it; query, getType and insert return null, and delete and update
 * return 0. Paths resolve into the user0 folder, and a uid prefix selects a nested per-user
 * folder. Any resolved path outside the files directory is not opened here. Opening the delete.a
 * URI also removes callback.a from the same folder.
 */
package com.talvavia.snake.lib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SkContentProvider extends ContentProvider {

    public static final Uri CONFIG_URI = Uri.parse("content://com.talvavia.snake.official/config.a");

    private static final UriMatcher URI_MATCHER;

    static {
        // Only the delete.a path is registered, under code 10; every other URI matches NO_MATCH.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // 删除标记文件的uri
        URI_MATCHER.addURI("com.talvavia.snake.official", "delete.a", 10);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            String filesPath = getContext().getFilesDir() + "/user0/";
            String fileName = uri.getPath();
            Log.i("999", "--------->snake provider openFile fileName=" + fileName);
            // A path such as /uid5uidconfig.a splits on uid into [/, 5, config.a], giving the file
            // config.a in files/user0/user5/. A path with only one uid has no third element, and
            // the resulting exception sends the request to the base implementation.
            if (fileName.startsWith("/uid") || fileName.startsWith("uid")) {
                String[] infos = fileName.split("uid");
                String uid = infos[1];
                fileName = infos[2];
                filesPath += "user" + uid + "/";
            } else if (fileName.startsWith("uid")) {
                fileName = fileName.substring(1);
            }
            String path = filesPath + fileName;
            Log.i("999", "--------->snake provider openFile path=" + path);
            File file = new File(path);
            File filesDir = getContext().getFilesDir();
            // The check compares canonical paths, so .. segments or links that lead outside the
            // files directory are caught; the thrown exception is handled by the catch below.
            if (!isInside(filesDir, file)) {
                throw new FileNotFoundException(path);
            }
            // A missing file is created empty, along with its parent folders; if the create fails,
            // the error is printed and opening is still tried.
            if(!file.exists()) {
                File parentFile = file.getParentFile();
                parentFile.mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 收到删除标记文件请求，删除标记文件
            if (URI_MATCHER.match(uri) == 10) {
                String flagPath = filesPath + "callback.a";
                File flagFile = new File(flagPath);
                if (isInside(filesDir, flagFile) && flagFile.exists()) {
                    flagFile.delete();
                }
            }
            // The file is opened with the mode that was requested.
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (Exception e) {
            e.printStackTrace();
            parcelFileDescriptor = super.openFile(uri, mode);
        }
        return parcelFileDescriptor;
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        // The trailing separator keeps a sibling such as files2 from matching the prefix files,
        // and it also excludes the base directory itself.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
