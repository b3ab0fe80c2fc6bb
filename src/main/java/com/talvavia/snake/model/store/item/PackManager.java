/*
 * Pack queries and red-dot bookkeeping: pack lists come from PackStore.reorderByIds() on each
 * call, new tags go through NewTagHelper, and two kinds of dot flags live in UserPrefs. The daily
 * dot uses a key built from the server time's formatted month and day, which hasDailyRedDot reads
 * and clearDailyRedDot sets to false; the home-page dot uses a key per pack id parsed from a link,
 * which checkAndMarkHomeDot reads and sets in one call.
 */
package com.talvavia.snake.model.store.item;

import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.article.store.PackStore;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;

import java.util.List;

public class PackManager {
    public static PackManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reads item_id from a "snake:" scheme link and returns -1 for empty input, another scheme or
     * no item_id. A URI with no scheme or a non-numeric item_id also returns -1.
     */
    public int parsePackId(String uri) {
        int result = -1;
        if (!TextUtils.isEmpty(uri)) {
            Uri link = Uri.parse(uri);
            if ("snake".equalsIgnoreCase(link.getScheme())) {
                String item_id = link.getQueryParameter("item_id");
                if (!TextUtils.isEmpty(item_id)) {
                    try {
                        result = Integer.valueOf(item_id);
                    } catch (NumberFormatException e) {
                        result = -1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear search over all packs; returns null when no id matches.
     */
    public PackModel getPackById(int id) {
        for (PackModel model : getAllPacks()) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    /**
     * notify_start and notify_end are in seconds and are scaled by 1000 to compare with server
     * millis, with both bounds excluded: a start of 100 makes a time of exactly 100000 ms still
     * false. Inside the window the day's flag is returned with default true, so the dot shows
     * until clearDailyRedDot runs for that day.
     */
    public boolean hasDailyRedDot(PackModel model) {
        PackInfoModel info = model.getInfo();
        // 不在红点提示时间段
        long serverTimeMillis = ServerTimeSync.currentServerTimeMillis();
        if (serverTimeMillis <= info.getNotify_start() * 1000L ||
                serverTimeMillis >= info.getNotify_end() * 1000L) {
            return false;
        }
        String fmt = DateUtil.formatMonthDay(serverTimeMillis);
        return UserPrefs.getInstance().getBoolean("KEY_DAILY_RED_DOT_PREFIX" + fmt, true);
    }

    public List<PackModel> getStorePacks() {
        return PackStore.reorderByIds().getRobCoinStoreOnShelfArticles();
    }

    /**
     * Returns true only on the first call for a pack id and records it at once, so later calls
     * return false. Links that fail to parse all map to id -1 and share one key.
     */
    public boolean checkAndMarkHomeDot(String link) {
        int packId = parsePackId(link);
        boolean isShown = UserPrefs.getInstance().getBoolean("KEY_HOME_PAGE_PACK_DOT" + packId, false);
        if (!isShown) UserPrefs.getInstance().putBoolean("KEY_HOME_PAGE_PACK_DOT" + packId, true);
        return !isShown;
    }

    public List<PackModel> getNewPacks() {
        return PackStore.reorderByIds().getNormalStoreOnShelfArticles();
    }

    public List<PackModel> getAllPacks() {
        return PackStore.reorderByIds().getArticles();
    }

    public boolean hasNewTagInNewPacks() {
        return NewTagHelper.containNewTag(PackStore.reorderByIds().getNormalStoreOnShelfArticles());
    }

    public boolean hasNewTagInNormalPacks() {
        return NewTagHelper.containNewTag(PackStore.reorderByIds().getRobCoinStoreOnShelfArticles());
    }

    public void resetNewTagsInNewPacks() {
        NewTagHelper.resetNewTag(PackStore.reorderByIds().getNormalStoreOnShelfArticles());
    }

    public void resetNewTagsInNormalPacks() {
        NewTagHelper.resetNewTag(PackStore.reorderByIds().getRobCoinStoreOnShelfArticles());
    }

    /**
     * Checks the normal-store on-shelf list; hasDailyDotInPacks does the same for the rob-coin
     * store list.
     */
    public boolean hasDailyDotInNewPacks() {
        for (PackModel model : getNewPacks()) {
            if (hasDailyRedDot(model)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasDailyDotInPacks() {
        for (PackModel model : getStorePacks()) {
            if (hasDailyRedDot(model)) {
                return true;
            }
        }

        return false;
    }

    public void clearDailyRedDot() {
        String fmt = DateUtil.formatMonthDay(ServerTimeSync.currentServerTimeMillis());
        UserPrefs.getInstance().putBoolean("KEY_DAILY_RED_DOT_PREFIX" + fmt, false);
    }

    private static class SingletonHolder {
        static final PackManager instance = new PackManager();
    }
}
