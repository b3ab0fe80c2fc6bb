/*
 * File helpers whose String paths all pass through LocalStorage.getFile, while the File overloads
 * act on the given file directly. Several methods are aliases of others. Missing files and failed
 * creates or deletes come back as false.
 */
package com.talvavia.snake.lib.util.file;

import com.talvavia.snake.lib.util.storage.LocalStorage;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * File and folder helpers. A bare file name (no path) stands for that file of
 * {@link LocalStorage}.
 */
public class FileUtil {

    public interface FileVisitor {
        void visit(File file);
    }

    private static File resolve(String path) {
        return LocalStorage.getFile(path);
    }

    public static boolean exists(String path) {
        // A null path gives false without reaching LocalStorage.
        return path != null && resolve(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Whether the file is there and not empty. */
    public static boolean isFileComplete(String path) {
        if (path == null) {
            return false;
        }
        File file = resolve(path);
        // A folder and a zero-length file both count as not complete.
        return file.isFile() && file.length() > 0;
    }

    public static boolean createFile(String path) {
        return createFile(resolve(path));
    }

    /** Creates the file and its folders when missing. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            // If mkdirs fails, createNewFile then throws or returns false, and so does the method.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as success, so repeated calls all return true.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the folders of the file, so that it can be written. */
    public static boolean prepareFile(String path) {
        File parent = resolve(path).getParentFile();
        // Only the folders are made, never the file; no named parent also counts as ready.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static boolean createDir(String path) {
        return makeDirs(resolve(path));
    }

    public static boolean makeDirs(File dir) {
        // A plain file already at the path makes mkdirs fail, giving false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(resolve(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Deletes the folder with all it holds. */
    public static boolean deleteDir(String path) {
        return path != null && deleteRecursive(resolve(path));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return false;
        }
        // Children go first because File.delete removes only empty folders; a child that will not
        // go leaves its folder's delete failing, so the call returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /** Hands each file of the folder to the visitor. */
    public static void listFiles(String dir, FileVisitor visitor) {
        // Only regular files pass the filter, so subfolders are neither visited nor entered.
        File[] files = resolve(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        // Null when the path is not a readable folder, which makes the call do nothing.
        if (files != null) {
            for (File file : files) {
                visitor.visit(file);
            }
        }
    }
}
