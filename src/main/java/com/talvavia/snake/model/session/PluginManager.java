/*
 * Keeps a share plugin jar under the app files directory and loads it into a DexClassLoader that
 * is passed to the Sina and WeChat share helpers. The constructor first applies the plugin URL and
 * MD5 from cached JSON, then checks the local file. A missing file, or one whose MD5 differs,
 * clears the plugin directory and starts an asynchronous download, which is loaded only if its MD5
 * matches. Callers that go through ensurePluginLoaded get false and a toast while the loader is
 * null; shareWithSina and shareWithSdk pass the loader as it is.
 */
package com.talvavia.snake.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.plugin.callback.PluginResultCallback;
import com.talvavia.snake.lib.plugin.share.sina.SinaShare;
import com.talvavia.snake.lib.plugin.share.wechat.WeChatShare;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.module.network.api.ListRequests;
import com.talvavia.snake.module.network.api.PluginHandler;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginManager extends CachedJsonModel {
    /**
     * These paths are computed during class initialization from the application instance, so that
     * instance must exist before the first use of this class.
     */
    private static final String FILES_DIR = SkApplication.getInstance().getFilesDir().getAbsolutePath();
    private static final String LIB_DIR = SkApplication.getInstance().getFilesDir().getParent() + "/lib";
    private static final String SHARE_PLUGIN_PATH = FILES_DIR + "/plugin/share/wpshare.jar";

    /**
     * Null until loadPlugin succeeds; every share call depends on it.
     */
    private DexClassLoader pluginLoader;
    /**
     * Default values, replaced by initLocalData when the cache holds plugin info.
     */
    private String pluginUrl = "http://plugin.example/wpshare5.jar";
    private String pluginMd5 = "D685A249DC851DE6F193EC47FFC96FFD";
    private Bitmap shareBitmap;

    private static PluginManager INSTANCE;

    private PluginManager() {
        initLocalData();
        checkPlugin(SHARE_PLUGIN_PATH);
    }

    /**
     * Creates the directory if it is missing, then deletes its direct entries.
     */
    private void clearDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] outdatedFiles = directory.listFiles();
        for (File file : outdatedFiles) {
            file.delete();
        }
    }

    private void preparePluginFile(File newFile) {
        // The whole parent directory is cleared before downloading, so any other files in it are
        // lost.
        File pluginDir = newFile.getParentFile();

        clearDirectory(pluginDir);
        downloadPlugin(newFile.getAbsolutePath());
    }

    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PluginManager();
        }
        return INSTANCE;
    }

    /**
     * Does nothing once a loader exists. Exceptions from hashing are logged and leave the loader
     * null.
     */
    private void checkPlugin(String pluginPath) {
        // 本地插件如果不存在或是校验不一致，则重新下载
        if (pluginLoader == null) {
            try {
                Log.d("999", "----->PluginManager checkPluginShare pluginPath=" + pluginPath);
                File newFile = new File(pluginPath);
                if (!newFile.exists()) {
                    preparePluginFile(newFile);
                } else {
                    // The hex digest is compared case-sensitively with pluginMd5, so its letter
                    // case must match the configured value.
                    String md5 = Md5Util.toHex(Md5Util.md5File(newFile));
                    Log.d("999", "----->PluginManager checkPluginShare md5=" + md5);
                    if (!pluginMd5.equals(md5)) {
                        preparePluginFile(newFile);
                    } else {
                        Log.d("999", "----->PluginManager user cache plugin file");
                        loadPlugin(pluginPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadPlugin(String pluginPath) {
        Log.d("999", "------>PluginManager initDexLoader pluginPath=" + pluginPath);
        //通过DexClassLoader加载jar
        try {
            File pluginFile = new File(pluginPath);
            String intPath = pluginFile.getParentFile().getAbsolutePath();
            // The optimized dex goes into the plugin's own directory, and native libraries come
            // from the app's lib directory. The system class loader is the parent, so plugin
            // classes resolve against it rather than against app classes.
            pluginLoader = new DexClassLoader(pluginFile.toString(), intPath, LIB_DIR, ClassLoader.getSystemClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadPlugin(final String pluginPath) {
        Log.d("999", "----->PluginManager start load, url=" + pluginUrl);
        FileDownloader.download(pluginUrl, pluginPath, 15, new FileDownloader.DownloadCallback() {
            @Override
            public void onFailed() {
                Log.d("999", "------>PluginManager loadFile onFailed, pluginPath=" + pluginPath);
            }

            @Override
            public void onSuccess() {
                Log.d("999", "------>PluginManager loadFile onClosePayWindow, pluginPath=" + pluginPath);
                File pluginFile = new File(pluginPath);
                // The file is verified before loading, and a mismatching file is deleted, so the
                // next checkPlugin downloads it again.
                if (matchesPluginMd5(pluginFile)) {
                    loadPlugin(pluginPath);
                } else {
                    Log.d("999", "------>PluginManager loadFile md5 mismatch, pluginPath=" + pluginPath);
                    pluginFile.delete();
                }
            }
        });
    }

    private boolean matchesPluginMd5(File file) {
        try {
            // A null pluginMd5 or a hashing exception yields false.
            return pluginMd5 != null && pluginMd5.equals(Md5Util.toHex(Md5Util.md5File(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void resetInstance() {
        // The next getInstance builds a new instance, which rereads the cache and checks the file
        // again.
        INSTANCE = null;
    }

    /**
     * When nothing is loaded, this shows a toast and starts a new check, which may download in the
     * background; the caller gets false and must retry later.
     */
    private boolean ensurePluginLoaded() {
        boolean isPluginLoaded = false;
        if (pluginLoader == null) {
            ToastUtil.show("网络异常，请稍候再试");
            checkPlugin(SHARE_PLUGIN_PATH);
        } else {
            isPluginLoaded = true;
        }
        return isPluginLoaded;
    }

    public void shareWithSina(Activity activity, String className, Intent intent, PluginResultCallback callback) {
        SinaShare.handleResponse(activity, pluginLoader, className, intent, callback);
    }

    public void initShareSdk(Context context) {
        if (ensurePluginLoaded()) {
            WeChatShare.login(context, pluginLoader);
        }
    }

    public void shareWithSdk(Context context, String className, Intent intent, PluginResultCallback callback) {
        WeChatShare.handleResponse(context, className, pluginLoader, intent, callback);
    }

    public boolean shareImage(Activity activity, String title, String callbackName, Bitmap thumb) {
        if (!ensurePluginLoaded()) {
            return false;
        }
        return SinaShare.share(activity, pluginLoader, title, callbackName, thumb);
    }

    @Override
    public String getCacheKey() {
        return "plugin_info.a";
    }

    public void fetchPluginConfig() {
        PluginHandler.PluginCallback callback = new PluginHandler.PluginCallback() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onPluginLoaded(String plugin_url, String md5, String version) {
                // Passes the received plugin URL to the inherited isCacheSaved; the current loader
                // is not rechecked here.
                isCacheSaved(plugin_url);
            }
        };
        ListRequests.requestList(callback);
    }

    public void initLocalData() {
        // Runs in the constructor before checkPlugin, so the URL and MD5 taken from the cache
        // decide what is verified and downloaded.
        PluginHandler.dispatchPlugin(getJsonObject(), new PluginHandler.PluginCallback() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onPluginLoaded(String response, String plugin_url, String md5) {
                Log.d("999", "------>PluginManager initLocalData plugin_url=" + plugin_url);
                pluginUrl = plugin_url;
                pluginMd5 = md5;
            }
        });
    }

}
