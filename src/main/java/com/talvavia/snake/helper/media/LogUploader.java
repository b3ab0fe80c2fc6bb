/*
 * Uploads up to ten recent crash logs and then reports them to the server. uploadLog collects
 * paths from FileConfig.crashDir and hands them to UploadManager with the logged-in user's uid and
 * sid. On success the returned list goes to postLog, which joins it with commas and sends it as
 * log_list to ApiUrls.uploadLogUrl with retry. A toast shows the upload outcome, while the result
 * of the final post is only logged.
 */
package com.talvavia.snake.helper.media;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.upload.UploadManager;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.ResultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LogUploader {

    private static String tag = "LogManager";

    public static void uploadLog() {
        final List<String> fileList = collectLogFiles();
        Log.i(tag, "uploadLog: " + fileList.size());
        // With no crash files nothing is uploaded and no toast appears.
        if (fileList.size() == 0) {
            return;
        }

        uploadLogs(fileList, new UploadCallback() {
            @Override
            public void onSuccess(List<String> list) {
                Log.i(tag,"uploadLog onClosePayWindow: ");
                // The list given here is the filePathList that UploadManager reported, not the
                // local paths collected earlier.
                postLog(list);

                ToastUtil.show("上传成功");
            }

            @Override
            public void onFail(String message) {
                Log.i(tag,"uploadLog onFail: "+message);
                ToastUtil.show(message);
            }
        });
    }

    private static void uploadLogs(List<String> fileList, final UploadCallback uploadCallback) {
        // The uid and sid are read from LoginUserStore at call time; both success and failure are
        // routed to the given callback.
        UploadManager.uploadFiles(LoginUserStore.getUid(), LoginUserStore.getSid(), fileList, new UploadManager.UploadListener() {
            @Override
            public void onSuccess(String snakeToken, List<String> filePathList) {
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(filePathList);
                }
            }

            @Override
            public void onFail(String errMsg, List<String> filePath) {
                if (uploadCallback != null) {
                    uploadCallback.onFail(errMsg);
                }
            }
        });
    }

    private static void postLog(List<String> tokenList) {
        String token = "";
        // Builds a comma list with no leading comma: for ["a","b","c"] the first item is appended
        // bare and the rest after a comma, giving "a,b,c".
        for (String str : tokenList) {
            if (!TextUtils.isEmpty(token)) {
                token = token + "," + str;
            } else {
                token += str;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("log_list", token);
        HttpRequester.sendWithRetry(ApiUrls.uploadLogUrl, params, new ResultHandler(new ResultHandler.ResultListener() {
            @Override
            public void onSuccess() {
                Log.i(tag,"postLog onClosePayWindow: ");
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(tag,"postLog onFail: ");
            }
        }));
    }

    /**
     * 收集日志，取最近10条
     */
    private static List<String> collectLogFiles() {
        List<String> crashLogList = new ArrayList<>();
        String dir = FileConfig.crashDir;
        File file = new File(dir);
        if (file.isDirectory()) {
            List<File> listFiles = Arrays.asList(file.listFiles());
            // Sorts sub-folders before files, and within each group newest first by lastModified,
            // so folders are taken before the latest files.
            Collections.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.isDirectory() && file2.isFile())
                        return -1;
                    if (file1.isFile() && file2.isDirectory())
                        return 1;
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });

            //最多取10个
            for (File dirFile : listFiles) {
                Log.i(tag, "getCrashLogPath: " + dirFile.getName());
                crashLogList.add(dirFile.getAbsolutePath());
                // Stops at ten entries; folders count toward the ten as well, since nothing
                // filters them out.
                if (crashLogList.size() >= 10) {
                    break;
                }
            }
        }

        return crashLogList;
    }

    /**
     * onSuccess carries the list reported by UploadManager, onFail its error message.
     */
    private interface UploadCallback {
        void onFail(String message);

        void onSuccess(List<String> list);
    }
}
