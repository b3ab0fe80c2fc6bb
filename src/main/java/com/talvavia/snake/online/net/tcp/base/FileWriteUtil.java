/*
 * Dumps strings into numbered files under FileConfig.baseDir plus "test/", one file per save2File
 * call, and logs each save. save2File uses static counters to name the files and stops after a
 * fixed number of writes, while writeFile creates the folder and overwrites the named file. The
 * counters are plain statics with no locking.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.util.Log;

import com.talvavia.snake.lib.storage.FileConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileWriteUtil {

    /**
     * add_count starts at 0 and the guard is greater-than, so writes happen for add_count 0
     * through 1000: 1001 files named 1 to 1001.
     */
    private static int count = 1000;
    private static int start_num = 1;
    private static int add_count = 0;
    public static void save2File(String content){
        if(add_count > count){
            return;
        }
        // The sum is built before the string concatenation, so start_num 1 plus add_count 0 gives
        // the name "1", not "10".
        String num = start_num + add_count + "";
        writeFile(num, content);

        add_count += 1;

        Log.e("999", "------>saveMsg content=" + content + " count=" + add_count);
    }

    public static void writeFile(String name, String content) {
        String outPath = FileConfig.baseDir+ "test/" + name;
        BufferedWriter out = null;
        try {
            if(content == null ) content = "";
            File outFile = new File(outPath);
            // The parent folder is created first, because FileOutputStream does not create missing
            // directories.
            outFile.getParentFile().mkdirs();
            // Passing false opens the file for overwrite rather than append, so a reused name
            // loses its old content.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile, false)));
            out.write(content);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally is nested so that close still runs if flush throws; any error here
                // is only printed.
                try {
                    out.flush();
                } finally {
                    out.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }
}
