/*
 * Tracks which goods have been seen by storing a true flag per item type and id in StorePrefs. An
 * item counts as new as long as no flag is stored for it.
 */
package com.talvavia.snake.app.config.impl;

import com.talvavia.snake.helper.prefs.StorePrefs;

import java.util.List;

public class NewTagHelper {

    public static void resetNewTag(List<? extends IGoods> datas) {
        // Nothing is written unless at least one item is new. In that case every item in the list
        // is cleared and marked read, not only the new ones.
        if (datas != null && containNewTag(datas)) {
            for (IGoods data : datas) {
                data.setNew(false);
                StorePrefs.getInstance().putBoolean(data.getItemType(), data.getId(), true);
            }
        }
    }

    public static void setRead(int itemType, int id) {
        StorePrefs.getInstance().putBoolean(itemType, id, true);
    }

    public static boolean isNewTagSPEmpty() {
        return StorePrefs.getInstance().isEmpty();
    }

    /**
     * Negates the stored read flag, so an item never marked read reports as new.
     */
    public static boolean isItemConfigNew(int itemType, int id) {
        return !StorePrefs.getInstance().getBoolean(itemType, id);
    }

    public static boolean containNewTag(List<? extends INewTagSource> datas) {
        if (datas != null) {
            for (INewTagSource data : datas) {
                if (data.isNew()) {
                    return true;
                }
            }
        }
        return false;
    }

}
