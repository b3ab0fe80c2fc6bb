/*
 * Keeps the shop's item config, grouped by type, and its sort config in memory, mirrored to two
 * local files, and applies server updates to them. loadLocalConfig reads both files once and hands
 * them to ArticleSaver. processServerConfig parses a server payload, saves the product, and
 * applies a full or incremental update. Non-full updates are then checked against a checksum
 * summed from local skin and kill style update times. saveConfig writes the sort file, then the
 * item file, and records the product version only when both succeed; resetVersion sets it to 0 on
 * mismatches and failures.
 */
package com.talvavia.snake.model.store;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.article.ArticleSaver;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.server.UpdateConfigTypeList;
import com.talvavia.snake.model.entity.article.good.server.productModel.ArticleSortServerModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductServerModel;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.store.OwnedSkinStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads, persists and applies the store item and sort config.
 */
public class StoreConfig {

    /**
     * Set only when loadLocalConfig finishes without an exception.
     */
    private AtomicBoolean loadSucceeded = new AtomicBoolean(false);
    /**
     * Set at the end of loadLocalConfig whether or not it failed, and checked there so the files
     * are read only once.
     */
    private AtomicBoolean loadFinished = new AtomicBoolean(false);
    /**
     * One UpdateConfigTypeList per type, found or created through findOrCreateTypeList.
     */
    private List<UpdateConfigTypeList> itemConfigs = new ArrayList<>();
    private List<ArticleSortServerModel> sortConfigs = new ArrayList<>();

    public static StoreConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Linear search by type; a missing type gets a new empty list appended, so later lookups for
     * that type find this same object.
     */
    private UpdateConfigTypeList findOrCreateTypeList(List<UpdateConfigTypeList> list, int type) {
        for (UpdateConfigTypeList k : list) if (k.type == type) return k;
        UpdateConfigTypeList n = new UpdateConfigTypeList(type);
        list.add(n);
        return n;
    }

    /**
     * Any Throwable from either update path is reported, not propagated, so processServerConfig
     * still goes on to its checksum step.
     */
    private void applyConfig(ProductServerModel p, JsonObject o) {
        try {
            if (p.isUpdateAll()) {
                applyFullUpdate(p, o);
            } else {
                applyIncrementalUpdate(p, o);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    private void saveConfig(String sort, String data, long ver) {
        try {
            // The version is only stored once both files are written.
            ConfigManager.setProductVersion(0L);
            // If the sort write fails the item file is not written at all, and the version stays
            // 0.
            boolean sortOk = LocalStorage.saveFile("config_store_sort_v5.a", sort);
            boolean itemOk = sortOk && LocalStorage.saveFile("config_store_v5.a", data);
            if (itemOk) ConfigManager.setProductVersion(ver);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * A missing property or a checksum of 0 or below skips the check. Example: server checksum
     * 5000 against a local sum of 4990 resets the version, reports the values and returns false.
     */
    private boolean verifyChecksum(ProductServerModel product) {
        if (product.property == null || product.property.checksum <= 0) return true;
        long local = calculateLocalChecksum();
        if (product.property.checksum == local) return true;
        Log.e("devtag", "verifyStoreConfig local = " + local + " server = " + product.property.checksum);
        resetVersion();
        String msg = " verifyStoreConfig 增量更新校验失败：服务器校验值：" + product.property.checksum + " 本地校验值：" + local + " \n " + " store version : " + product.store_version;
        ErrorReporter.report(new Exception(msg));
        return false;
    }

    /**
     * Returns null on parse failure, and processServerConfig then returns null without saving
     * anything.
     */
    private ProductServerModel parseProductModel(JsonObject o) {
        try {
            return new Gson().fromJson(o, ProductServerModel.class);
        } catch (Exception e) {
            Log.e("devtag", "processServerStoreConfig e = " + e.getMessage());
            ErrorReporter.report(e);
        }
        return null;
    }

    private void applyIncrementalUpdate(ProductServerModel product, JsonObject o) {
        long oldProductVersion = ConfigManager.getProductVersion();
        List<UpdateConfigTypeList> item = null;

        if (product.item_list != null) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<UpdateConfigTypeList>>(){}.getType();
            item = gson.fromJson(product.item_list, collectionType);
        }

        // A version change with no items only resets the version, so sort changes are not applied
        // and nothing is saved.
        if (oldProductVersion != product.store_version && (item == null
                || item.size() == 0)) {
            resetVersion();
        } else {
            // Otherwise an empty item list is just reported, and the sort changes below are still
            // applied and saved.
            if (item == null || item.size() <= 0) {
                String err = "update error, saveNewConfig item_list is empty  checksum = " + ((product.property != null) ? product.property.checksum : 0L) + " version = " + product.store_version + " old version = " + oldProductVersion;
                Log.e("devtag", err);
                ErrorReporter.report(new IllegalArgumentException(err));
            } else {
                // Each incoming type's items are merged into the matching local type through
                // updateItem. A type entry with no items stops the whole update with the version
                // reset, leaving types merged before it in memory but unsaved.
                for (UpdateConfigTypeList items : item) {
                    UpdateConfigTypeList local = findOrCreateTypeList(itemConfigs, items.type);
                    if (items.items != null && items.items.size() != 0) {
                        for (JsonElement json : items.items) {
                            local.updateItem(json);
                        }
                    } else {
                        ErrorReporter.report(new IllegalArgumentException("update error, list is null, type = " + items.type + " version = " + product.store_version + " old version = " + oldProductVersion));
                        resetVersion();
                        Log.e("devtag", "saveNewConfig type = " + items.type + " version = " + product.store_version);
                        return;
                    }
                }
            }

            // Replaces each local sort entry whose type matches an incoming one: first the old
            // entry of each incoming type is removed, then all incoming entries are appended.
            if (product.sort_list != null) {
                for (ArticleSortServerModel articleSortServerModel : product.sort_list) {
                    removeSortType(sortConfigs,articleSortServerModel.getType());
                }
                sortConfigs.addAll(product.sort_list);
            }
            // Both files are serialized from the merged in-memory lists and saved under the new
            // store_version.
            String json = new Gson().toJson(sortConfigs);
            String newItem = new Gson().toJson(itemConfigs);
            saveConfig(json, newItem, product.store_version);
        }
    }

    /**
     * Removes only the first entry of the given type; the break right after removal ends the loop
     * before the iterator is used again.
     */
    private void removeSortType(List<ArticleSortServerModel> oldSortList, int type){
        for (ArticleSortServerModel serverModel : oldSortList) {
            if(serverModel.getType() == type){
                oldSortList.remove(serverModel);
                break;
            }
        }
    }

    /**
     * Replaces both lists wholesale; a null item_list or sort_list leaves that list empty.
     */
    private void applyFullUpdate(ProductServerModel product, JsonObject o) {
        itemConfigs.clear();
        if (product.item_list != null) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<UpdateConfigTypeList>>(){}.getType();
            List<UpdateConfigTypeList> item = gson.fromJson(product.item_list, collectionType);
            if (item != null) itemConfigs.addAll(item);
        }
        sortConfigs.clear();
        if (product.sort_list != null) {
            sortConfigs.addAll(product.sort_list);
        }
        String json = new Gson().toJson(sortConfigs);
        // The item file gets the raw item_list JSON when present, otherwise the serialized empty
        // list.
        saveConfig(json, product.item_list != null ? product.item_list.toString() : new Gson().toJson(itemConfigs), product.store_version);
    }

    /**
     * Sums update_time over owned skins and kill styles from their stores; verifyChecksum compares
     * this total with the server checksum.
     */
    private long calculateLocalChecksum() {
        long ret = 0L;
        for (SkinModel entity : OwnedSkinStore.reorderByIds().getArticles()) {
            ret += entity.getUpdate_time();
        }
        for (KillStyleModel entity : KillStyleStore.reorderByIds().getArticles()) {
            ret += entity.getUpdate_time();
        }
        return ret;
    }

    public synchronized ProductServerModel processServerConfig(JsonObject o) {
        ProductServerModel product = parseProductModel(o);
        if (product == null) return null;

        // The product is saved through ArticleSaver even when no update is applied or the checksum
        // later fails.
        ArticleSaver.saveProduct(product);
        // Updates are applied only for a full update or a payload that carries items or sorts.
        if (product.isUpdateAll() || (product.item_list != null && product.item_list.size() > 0) || (product.sort_list != null && product.sort_list.size() > 0)) {
            applyConfig(product, o);
        }
        // Full updates are returned without a checksum check; others return the product only when
        // the checksum matches, otherwise null.
        return (product.isUpdateAll() || verifyChecksum(product)) ? product : null;
    }

    public boolean isLoadFinished() {
        return this.loadFinished.get();
    }

    public synchronized void loadLocalConfig() {
        if (this.loadFinished.get()) return;
        try {
            String json = LocalStorage.readFile("config_store_v5.a");
            Gson gson = new Gson();
            // The item file is parsed once into a JsonArray, which is both converted to typed
            // lists and handed to ArticleSaver.
            JsonArray array = gson.fromJson(json, JsonArray.class);
            Type collectionType = new TypeToken<List<UpdateConfigTypeList>>(){}.getType();
            List<UpdateConfigTypeList> item = gson.fromJson(array, collectionType);
            if (item != null) itemConfigs = item;
            String sortJson = LocalStorage.readFile("config_store_sort_v5.a");
            Type sortType = new TypeToken<List<ArticleSortServerModel>>(){}.getType();
            List<ArticleSortServerModel> sort = gson.fromJson(sortJson, sortType);
            if (sort != null) this.sortConfigs = sort;
            ArticleSaver.saveArticleList(array);
            ArticleSaver.saveSortList(this.sortConfigs);
            this.loadSucceeded.set(true);
        } catch (Exception e) {
            // On any failure both lists are cleared and the version reset, yet loadFinished is
            // still set below.
            itemConfigs.clear();
            sortConfigs.clear();
            resetVersion();
            ErrorReporter.report(e);
        }
        Log.e("devtag", "loadLocalConfig finish time");
        loadFinished.set(true);
    }

    /**
     * Zeroes the version and deletes the item file.
     */
    public void clearConfig() {
        resetVersion();
        FileUtil.deleteFile("config_store_v5.a");
    }

    public void resetVersion() {
        ConfigManager.setProductVersion(0L);
    }

    private static class InstanceHolder {
        private static final StoreConfig instance = new StoreConfig();
    }
}
