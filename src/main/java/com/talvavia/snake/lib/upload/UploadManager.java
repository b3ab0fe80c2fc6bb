/*
 * Both upload paths take the same steps: ask ServerApi for a token of the bucket, then on a
 * NormalThreadPool thread make a key per file and post it with upload, then report through
 * MainThreadExecutor. start sends the one file set by setFile under the set config and reports an
 * UploadResult. uploadFiles sends log files in order under one token.
 */
package com.talvavia.snake.lib.upload;

import android.text.TextUtils;

import com.talvavia.snake.lib.upload.config.UploadConfig;
import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.core.model.UploadResult;
import com.talvavia.snake.lib.upload.model.token.UploadToken;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Uploads files to the storage: asks the server for an upload token of the file's bucket, then
 * posts the file (multipart: token, key, file) to the storage address that came with the token.
 * Results come on the main thread.
 */
public class UploadManager {
    /**
     * Used as both the connect and the read timeout of each post, 30 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    /**
     * Shared by all uploads; its number, 0 to 9999, goes into each key, so two keys made in the
     * same millisecond rarely match.
     */
    private static final Random RANDOM = new Random();

    private String filePath;
    private UploadConfig config = UploadConfig.create();

    /** Result of {@link #uploadFiles}. */
    public interface UploadListener {
        /** @param keys the storage keys of the files, in their order */
        void onSuccess(String token, List<String> keys);

        void onFail(String errMsg, List<String> filePaths);
    }

    /** A new upload; set its file and config, then start it. */
    public static UploadManager getInstance() {
        // Each call makes a fresh instance, so two uploads never share their file or config.
        return new UploadManager();
    }

    public UploadManager setFile(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public UploadManager file(String filePath) {
        return setFile(filePath);
    }

    public UploadManager setConfig(UploadConfig config) {
        this.config = config;
        return this;
    }

    public UploadManager config(UploadConfig config) {
        return setConfig(config);
    }

    public void start(final UploadCallback<UploadResult> callback) {
        // File and config are copied into locals when start runs, so later setFile or setConfig
        // calls do not change this upload.
        final String path = filePath;
        final UploadConfig uploadConfig = config;
        ServerApi.requestUploadToken(uploadConfig.getBucket(), uploadConfig.type, new UploadCallback<UploadToken>() {
            @Override
            public void onSuccess(final UploadToken token) {
                NormalThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String key = makeKey(uploadConfig.getBucket(), LoginUserStore.getUid(), path);
                        final String error = upload(token, key, path);
                        // The result is built even on failure but reaches the callback only when
                        // error is null.
                        final UploadResult result = new UploadResult(key, fileUrl(token, key));
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (error == null) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onError(error);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // Token failures are passed straight on, without the switch to the main thread
                // that upload results get.
                callback.onError(errorMsg);
            }
        });
    }

    /** Uploads the files (e.g. logs) one after the other. */
    public static void uploadFiles(final String uid, String sid, final List<String> filePaths, final UploadListener listener) {
        final UploadConfig uploadConfig = UploadConfig.create(UploadConfig.TYPE_LOG);
        ServerApi.requestUploadToken(uploadConfig.getBucket(), uploadConfig.type, new UploadCallback<UploadToken>() {
            @Override
            public void onSuccess(final UploadToken token) {
                NormalThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Holds only the keys of files sent before any failure; on failure onFail
                        // gets the full path list instead.
                        final List<String> keys = new ArrayList<>();
                        String error = null;
                        // Files go one after the other on this thread: with a.log, b.log and
                        // c.log, a failure on b.log ends the loop and c.log is never tried. An
                        // empty list sends nothing and reports success with no keys.
                        for (String path : filePaths) {
                            String key = makeKey(uploadConfig.getBucket(), uid, path);
                            error = upload(token, key, path);
                            if (error != null) {
                                break;
                            }
                            keys.add(key);
                        }
                        final String failure = error;
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) {
                                    return;
                                }
                                if (failure == null) {
                                    listener.onSuccess(token.token, keys);
                                } else {
                                    listener.onFail(failure, filePaths);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorMsg, filePaths);
                }
            }
        });
    }

    /**
     * The key is bucket/uid_millis_random plus the extension after the last dot: bucket log, uid
     * 42, time 5000, random 17 and run.tar.gz give log/42_5000_17.gz. A name without a dot adds
     * nothing.
     */
    private static String makeKey(String bucket, String uid, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        return bucket + "/" + uid + "_" + System.currentTimeMillis() + "_" + RANDOM.nextInt(10000) + ext;
    }

    /**
     * Adds a slash only when the domain lacks one: "d" or "d/" with key "k" both give "d/k"; a
     * null domain gives "/k".
     */
    private static String fileUrl(UploadToken token, String key) {
        String domain = token.domain != null ? token.domain : "";
        return domain.endsWith("/") ? domain + key : domain + "/" + key;
    }

    /** @return null when uploaded, else what went wrong */
    private static String upload(UploadToken token, String key, String path) {
        // A null path, or one that is not an existing regular file, fails before any network work.
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile()) {
            return "文件不存在";
        }
        // The storage address comes only from the token, so without one there is nowhere to post.
        if (TextUtils.isEmpty(token.domain)) {
            return "上传失败";
        }
        // Separates the multipart parts and must be the same string as in the Content-Type header
        // below.
        String boundary = "----snake" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(token.domain).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is the token field, the key field, then the file part, and ends with the
            // boundary followed by two dashes.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            writeField(out, boundary, "token", token.token);
            writeField(out, boundary, "key", key);
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Streams the file in 8 KB chunks, so it never has to fit in memory at once.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            // Only a 2xx status counts: 201 gives 201 / 100 = 2 and success, while 404 gives 4 and
            // the failure text.
            int code = connection.getResponseCode();
            return code / 100 == 2 ? null : "上传失败";
        } catch (IOException e) {
            return "上传失败";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * One text part: boundary line, Content-Disposition header, blank line, the value as UTF-8
     * (empty for null) and a line end.
     */
    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write((value != null ? value : "").getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }
}
