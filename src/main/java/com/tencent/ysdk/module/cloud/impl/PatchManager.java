/*
 * Applies a patch list received from remote settings: a JSON array whose entries become PatchInfo
 * items, each downloaded, re-checked or deleted according to its type. applyPatchConfig compares
 * the new string with the one the hotfix-side PatchManager already holds. Only if they differ does
 * it store the string in private preferences, parse it and process the items in order. Target file
 * paths come from that hotfix singleton based on file extension, and downloads go to the
 * DownloadManager with the expected hash.
 */
package com.tencent.ysdk.module.cloud.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.hotfix.PatchInfo;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.hotfix.libs.HashUtil;
import com.tencent.ysdk.libware.download.DownloadManager;
import com.tencent.ysdk.libware.encrypt.Md5Util;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatchManager {

    private SharedPreferences prefs = null;
    /**
     * A raw list of PatchInfo, refilled by parsePatchConfig and read by processPatchItems within
     * the same apply call.
     */
    private ArrayList patchItems = null;

    public PatchManager() {
        patchItems = new ArrayList();
        prefs = SdkContext.getInstance().getApplicationContext()
                .getSharedPreferences("YSDK_PATCH", Context.MODE_PRIVATE);
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    /**
     * Maps an item to a fixed local location by extension: a path ending in "jar" gets the dex
     * patch path, and one ending in "so" gets the so patch path. Any other ending, or a null item
     * or empty path, gives an empty string. For a known extension, the method also overwrites
     * item.path with that location.
     */
    private String resolvePatchPath(PatchInfo item) {
        String patchFilePath = "";
        if (item == null || StringUtil.isEmpty(item.path)) {
            ChannelLog.debug("YSDK Patch", "item bad");
        } else {
            if (item.path.endsWith("jar")) {
                patchFilePath = com.tencent.ysdk.framework.hotfix.impl.PatchManager
                        .getInstance().getDexPatchPath();
                item.path = patchFilePath;
            } else if (item.path.endsWith("so")) {
                patchFilePath = com.tencent.ysdk.framework.hotfix.impl.PatchManager
                        .getInstance().getSoPatchPath();
                item.path = patchFilePath;
            } else {
                ChannelLog.debug("YSDK Patch", "bad file type");
            }

        }
        return patchFilePath;
    }

    /**
     * 处理云端解析的补丁文件
     */
    private void processPatchItems() {
        ChannelLog.info("YSDK Patch", "parseCloudNewPatchItem");
        if (patchItems != null && patchItems.size() > 0) {
            for (int i = 0; i < patchItems.size(); i++) {
                PatchInfo item = (PatchInfo) patchItems.get(i);
                ChannelLog.info("YSDK Patch", "parseCloudNewPatchItem："
                        + item.path);
                // Types 1 and 3 both end in addNormalPatch, type 2 deletes the local file, and any
                // other type is skipped.
                switch (item.type) {
                    case 1: {//普通下载
                        addNormalPatch(item);
                        break;
                    }
                    case 2: {//回滚删除
                        removePatch(item);
                        break;
                    }
                    case 3: {
                        queuePatchDownload(item);
                        break;
                    }
                }
            }
        }
    }

    private void addNormalPatch(PatchInfo item) {
        ChannelLog.info("YSDK Patch", "addNormalPatchItem");
        String filePath = resolvePatchPath(item);
        if (StringUtil.isEmpty(filePath)) {
            ChannelLog.debug("YSDK Patch", "filePath is bad");
            return;
        }
        String md5 = "";
        // If the target exists and its MD5 matches HashUtil.getMd5(item.md5), nothing is
        // downloaded. A mismatched file is deleted first so the download writes a fresh copy. The
        // hash passed to download is this transformed value, not item.md5 itself.
        if (patchFileExists(filePath)) {
            ChannelLog.debug("YSDK Patch", "file exist");
            final File file = new File(filePath);
            String fileMd5 = Md5Util.getFileMd5(file);
            md5 = HashUtil.getMd5(item.md5);
            if (fileMd5.equals(md5)) {
                ChannelLog.debug("YSDK Patch", "file is right");
                return;
            } else {
                //文件不正确的话，删除
                ChannelLog.debug("YSDK Patch", "file is bad");
                file.delete();
            }
        } else {
            md5 = HashUtil.getMd5(item.md5);
        }
        try {
            ChannelLog.debug("YSDK Patch", "add to download queue");
            // A malformed URL or a download error only prints the stack trace, and the item is
            // skipped.
            DownloadManager.getInstance().download(
                    new URL(item.url), filePath,
                    md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLocalPatch(String newPatchConfig) {
        String config = com.tencent.ysdk.framework.hotfix.impl.PatchManager
                .getInstance().getPatchInfoString();
        // The patch counts as old only when the stored string equals the new one exactly; an empty
        // stored config means new.
        boolean isLocalPatch = true;
        if (StringUtil.isEmpty(config)) {
            ChannelLog.info("YSDK Patch", "localPatch is null");
            isLocalPatch = false;
        } else {
            if (config.equals(newPatchConfig)) {
            } else {
                isLocalPatch = false;
            }
        }
        return isLocalPatch;
    }

    private void removePatch(PatchInfo item) {
        String filePath = resolvePatchPath(item);
        if (StringUtil.isEmpty(filePath)) {
            ChannelLog.debug("YSDK Patch", "filePath is bad");
            return;
        }
        if (patchFileExists(filePath)) {
            try {
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parsePatchConfig(String config) {
        try {
            ChannelLog.info(config);
            // The list is cleared first so a reparse does not append to earlier items. If parsing
            // fails at entry i, the items before it remain and are still processed.
            patchItems.clear();
            JSONArray jsonArray = new JSONArray(config);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                PatchInfo patchItem = new PatchInfo(o);
                patchItems.add(patchItem);
            }
        } catch (Exception e) {
            ChannelLog.debug("YSDK Patch", "parsePatch exception");
            e.printStackTrace();
        }
    }

    private void queuePatchDownload(PatchInfo item) {
        addNormalPatch(item);
    }

    private boolean patchFileExists(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            ChannelLog.debug("YSDK Patch", "filePath is bad");
            return false;
        }
        boolean isExist = false;
        try {
            isExist = (new File(filePath)).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    private void savePatchItem(String config) {
        if (!StringUtil.isEmpty(config)) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("YSDK_PATCH_ITEM", config);
                // Saving a new item string also removes the stored result, which belonged to the
                // earlier config.
                editor.remove("YSDK_PATCH_RESULT");
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void applyPatchConfig(String patchConfig) {
        if (!StringUtil.isEmpty(patchConfig)) {
            ChannelLog.info(patchConfig);
            // For a new config, the order is save, then parse, then process. Processing reads the
            // patchItems list that parsing just refilled.
            if (isLocalPatch(patchConfig)) {
                ChannelLog.info("YSDK Patch", "this patch is an old patch");
            } else {
                ChannelLog.info("YSDK Patch", "this patch is a new patch");
                savePatchItem(patchConfig);
                parsePatchConfig(patchConfig);
                processPatchItems();
            }
        } else {
            ChannelLog.info("YSDK Patch", "patchConfig is null");
        }
    }

}
