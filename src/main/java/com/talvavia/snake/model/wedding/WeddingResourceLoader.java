/*
 * Turns wedding music and template URLs into local file paths, built from a directory plus the
 * text after the URL's last slash, and downloads missing files. The start methods hand the shared
 * preload tasks to NormalThreadPool, and those tasks call back into the blocking preload methods.
 * Each preload reads the wedding config from ConfigManager when it runs, skips entries whose URL
 * or path is empty, and downloads with retries. A template is fetched only when its file does not
 * exist; music is fetched when FileUtil.isFileComplete reports it incomplete.
 */
package com.talvavia.snake.model.wedding;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.app.config.wedding.MusicInfo;
import com.talvavia.snake.app.config.wedding.TemplateInfo;
import com.talvavia.snake.app.config.wedding.WeddingConfig;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;

public class WeddingResourceLoader {

    /**
     * Returns "" when the id has no URL or the URL yields no file name; "a/b/song.mp3" gives
     * weddingDir plus "song.mp3".
     */
    public static String getMusicPathById(WeddingConfig config,int id){
        String musicUrl = config.getMusicUrlById(id);
        if(TextUtils.isEmpty(musicUrl)){
            return "";
        }else{
            String fileName = getFileName(musicUrl);
            if(TextUtils.isEmpty(fileName)){
                return "";
            }else{
                return getMusicPath(fileName);
            }
        }
    }

    /**
     * Unlike the music path, an empty file name is not rejected, so a URL without a slash gives
     * the bare templateDir.
     */
    public static String getTemplatePath(String url){
        String fileName = getFileName(url);
        return FileConfig.templateDir+fileName;
    }

    private static String getMusicPath(String file){
        return FileConfig.weddingDir+file;
    }

    public static void startMusicPreload() {
        NormalThreadPool.getInstance().execute(MusicPreloadTask.getInstance());
    }

    public static void startTemplatePreload() {
        NormalThreadPool.getInstance().execute(TemplatePreloadTask.getInstance());
    }

    /**
     * Takes the text after the last slash; a URL with no slash, or one ending in a slash, gives
     * "".
     */
    private static String getFileName(String url) {
        String fileName;
        int i = url.lastIndexOf("/");
        if (i < 0) {
            fileName = "";
        } else {
            fileName = url.substring(i + 1);
        }
        return fileName;
    }

    /**
     * 阻塞去预加载资源
     */
    static void preloadTemplates() {
        WeddingConfig config = ConfigManager.getInstance().config.weddingConfig;
        ArrayList<TemplateInfo> tempInfo = config == null ? null : config.templateInfos;
        if (tempInfo == null || tempInfo.isEmpty()) {
            return;
        }

        for (TemplateInfo info : tempInfo) {
            String url = config.getTemplateUrlById(info.templateId);
            if (!TextUtils.isEmpty(url)) {
                String templateFile = WeddingResourceLoader.getTemplatePath(url);
                if (!TextUtils.isEmpty(templateFile)) {
                    if (!FileUtil.exists(templateFile)) {
                        FileUtil.prepareFile(templateFile);
                        downloadWithRetry(url, templateFile, 3);
                    }
                }
            }
        }
    }

    /**
     * 阻塞去预加载音乐
     */
    static void preloadMusic() {
        WeddingConfig config = ConfigManager.getInstance().config.weddingConfig;
        // A null config is handled here as in preloadTemplates.
        if(config == null || config.musicInfos.size() == 0){
            return;
        }
        // 预加载音乐
        for (MusicInfo musicInfo : config.musicInfos) {
            String url = config.getMusicUrlById(musicInfo.musicId);
            if (!TextUtils.isEmpty(url)) {
                String musicFile = WeddingResourceLoader.getMusicPathById(config, musicInfo.musicId);
                if (!TextUtils.isEmpty(musicFile)) {
                    if (!FileUtil.isFileComplete(musicFile)) {
                        downloadWithRetry(url, musicFile, 3);
                    }
                }
            }
        }

    }

    /**
     * Each failure adds one to count and sleeps 1 s; the loop goes on while count <= retry and the
     * network is connected. With retry 3, attempts run at counts 0 through 3, and after a fourth
     * failure count 4 ends the loop. That makes up to four attempts, and a lost connection ends it
     * early. The result of the last attempt is returned.
     */
    private static boolean downloadWithRetry(String url, String filePath,int retry){
        boolean ret = false;
        int count = 0;
        do {
            Log.i("999", "------>start load url=" + url + " count=" + count);
            ret = FileDownloader.download(url, filePath);
            if (ret) {
                break;
            }
            count++;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (count <= retry && NetworkUtil.isConnected());

        return ret;
    }
}
