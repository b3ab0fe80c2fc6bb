/*
 * Builds and caches the device id string the app uses, optionally prefixed by DidPrefix. On first
 * use it looks for a stored id, first in the media-store marker kept by ThumbnailCache and then in
 * SnakePrefs. Only when both are empty does it build a fresh id from DeviceIdSource and write it
 * to both places.
 */
package com.talvavia.snake.lib.storage;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.storage.prefix.DidPrefix;

public class DeviceIdHelper {
    public static final String PREFS_KEY_DID = "snakeddd";

    private static String cachedDid = "";

    /**
     * Lazily fills cachedDid once per process, then joins the prefix with "_". For example, prefix
     * "p" and cached "imei_X_uuid_Y" give "p_imei_X_uuid_Y".
     */
    public static String getDid() {
        String did;
        if (TextUtils.isEmpty(cachedDid)) {
            initDid();
        }
        String did2 = cachedDid;
        if (!TextUtils.isEmpty(DidPrefix.get())) {
            did = DidPrefix.get() + "_" + did2;
        } else {
            did = did2;
        }
        Log.i("999", "----->DeviceIdHelper getDid end did=" + did);
        return did;
    }

    /**
     * Deleting the uuid file first makes getUuid write a new random value. getDeviceId may still
     * return its in-memory value, so within one process only the uuid part is sure to change. The
     * media-store row is rewritten, and the prefs copy is cleared so a later initDid finds the id
     * through the thumbnail.
     */
    public static void resetDid() {
        DeviceIdSource.deleteUuidFile();
        cachedDid = DeviceIdSource.getDeviceId() + "_" + DeviceIdSource.getUuid();
        ThumbnailCache.updateThumbnail(cachedDid);
        SnakePrefs.getInstance().setString(PREFS_KEY_DID, "");
    }

    /**
     * The media store is checked before prefs. When the id is found there, prefs are not written.
     */
    private static void initDid() {
        cachedDid = ThumbnailCache.findThumbnailName();
        if (TextUtils.isEmpty(cachedDid)) {
            cachedDid = SnakePrefs.getInstance().getString(PREFS_KEY_DID, "");
            if (TextUtils.isEmpty(cachedDid)) {
                cachedDid = DeviceIdSource.getDeviceId() + "_" + DeviceIdSource.getUuid();
                ThumbnailCache.createThumbnail(cachedDid);
                SnakePrefs.getInstance().setString(PREFS_KEY_DID, cachedDid);
            }
        }
    }
}
