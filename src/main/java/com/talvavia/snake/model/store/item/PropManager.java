/*
 * Prop lookups over PropStore.reorderByIds(), free and new checks, and a saved list of supported
 * prop ids. saveSupportProps writes the ids to SnakePrefs under support_props as one comma-joined
 * string, and getSupportProps reads it back into integers.
 */
package com.talvavia.snake.model.store.item;

import android.text.TextUtils;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.model.article.store.PropStore;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;

import java.util.ArrayList;
import java.util.List;

public class PropManager {
    public static PropManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds a new mutable list on each call, so callers may change it without affecting later
     * results.
     */
    public static List<Integer> getDefaultSupportIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(20001);
        ids.add(20002);
        ids.add(20003);
        ids.add(20004);
        ids.add(20005);
        ids.add(20011);
        ids.add(20012);
        return ids;
    }

    public PropModel getPropById(int id) {
        return PropStore.reorderByIds().getArticle(id);
    }

    /**
     * Each id is appended with a comma and the last comma is cut off: [3, 7] becomes "3,7," then
     * "3,7". An empty list stores an empty string.
     */
    public void saveSupportProps(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            sb.append(id + ",");
        }
        String str = sb.toString();
        int len = str.length();
        SnakePrefs.getInstance().setString("support_props", len > 0 ? str.substring(0, len - 1) : str);
    }

    public boolean isFreeProp(PropModel propModel) {
        return propModel.getGoodInfoModel().getGet_method() == -1;
    }

    /**
     * Free props are ignored, so a new free prop alone leaves this false; resetNewProps still
     * clears tags on all props, free ones included.
     */
    public boolean hasNewProps() {
        for (PropModel model : PropStore.reorderByIds().getArticles()) {
            if (model.isNew() && !isFreeProp(model)) {
                return true;
            }
        }
        return false;
    }

    public void resetNewProps() {
        NewTagHelper.resetNewTag(PropStore.reorderByIds().getArticles());
    }

    /**
     * Keeps props whose type is 2, in store order.
     */
    public List<PropModel> getSpecialProps() {
        List<PropModel> all = PropStore.reorderByIds().getArticles();
        List<PropModel> result = new ArrayList<>();
        for (PropModel prop : all) {
            if (prop.getInfo().getPropType() == 2) {
                result.add(prop);
            }
        }

        return result;
    }

    public List<PropModel> getAllProps() {
        return PropStore.reorderByIds().getArticles();
    }

    public List<PropModel> getRecommendedProps() {
        return PropStore.reorderByIds().getNormalStoreOnShelfArticles();
    }

    public List<PropModel> getSaleProps() {
        return PropStore.reorderByIds().getRobCoinStoreOnShelfArticles();
    }

    /**
     * An unset or empty value gives an empty list; entries that do not parse as integers are
     * skipped instead of failing the read.
     */
    public List<Integer> getSupportProps() {
        List<Integer> ids = new ArrayList<>();
        String saved = SnakePrefs.getInstance().getString("support_props", "");
        if (!TextUtils.isEmpty(saved)) {
            String[] array = saved.split(",");
            for (String id : array) {
                try {
                    ids.add(Integer.valueOf(id));
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        return ids;
    }

    private static class SingletonHolder {
        static final PropManager instance = new PropManager();
    }
}
