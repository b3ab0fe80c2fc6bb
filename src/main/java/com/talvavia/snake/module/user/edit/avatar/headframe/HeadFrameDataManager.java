/*
 * Holds the head frame state behind the screen: category entries, the full list of displayable
 * frames, and a working list filtered by category. Loading builds frame entries from the models
 * and drops hidden frames the player does not own. It then moves owned frames to the front with
 * their validity period and in-use flag, and copies the result as the full list. Both lists hold
 * the same item objects, so a flag change made through one is seen through the other. The working
 * list is refilled in place because it is the object handed to the view.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe;

import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.article.store.HeadFrameStore;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameCataItem;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.HeadBoxTag;
import com.talvavia.snake.model.goods.HeadFrameManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理头像框 列表
 */

public class HeadFrameDataManager {

    /**
     * Category entries in the order returned by the store; the presenter maps a clicked row
     * position straight to an index here.
     */
    ArrayList<HeadFrameCataItem> cataItems = new ArrayList<>();
    /**
     * Working list shown in the grid; after a category filter it holds a subset of allItems, in
     * the same order.
     */
    ArrayList<HeadFrameItem> items = new ArrayList<>();
    /**
     * Every displayable frame after loading, owned ones first; filterByCatalog restores items from
     * here.
     */
    ArrayList<HeadFrameItem> allItems = new ArrayList<>();

    /**
     * Appends rather than replaces, so a second call adds duplicate entries to both items and
     * allItems.
     */
    private void saveFrames(List<HeadFrameModel> models){
        for (HeadFrameModel model : models) {
            HeadFrameItem item = new HeadFrameItem(model);
            items.add(item);
        }
        // 移除过期头框
        HeadFrameManager.getInstance().removeExpiredHeadFrames();
        // 剔除不需要显示的头框
        filterDisplayable();
        // 装载拥有的头像框
        applyOwnedFrames();
        // Backup runs last, so allItems keeps the filtered and reordered list, not the raw model
        // order.
        backupAllItems();
    }

    private void saveCatas(List<HeadBoxTag> tags){
        for (HeadBoxTag tag : tags) {
            HeadFrameCataItem item = new HeadFrameCataItem(tag);
            cataItems.add(item);
        }
    }

    private void backupAllItems(){
        for (HeadFrameItem item : items) {
            allItems.add(item);
        }
    }

    // 先动态装在玩家所拥有的头像框，再装载玩家未拥有的头像框，并且要先装载拥有的
    private void applyOwnedFrames(){
        // The owned list drives the order of the moved entries: an owned frame with no matching
        // model produces nothing, and the first item with a matching id is the one taken.
        ArrayList<HeadFrameInfo> headFrameInfos = HeadFrameManager.getInstance().getHeadFrameList();
        ArrayList<HeadFrameItem> temp = new ArrayList<>();

        int curBoxId = HeadFrameManager.getInstance().getCurrentHeadFrameId();

        for (HeadFrameInfo info : headFrameInfos) {

            for (HeadFrameItem item : items) {
                if (info.boxId == item.getId()) {
                    item.setStatus(HeadFrameItem.NORMAL);
                    if (info.isNew) {
                        item.setNew(true);
                    }

                    String serviceTimeStr;
                    // An end time of zero means no expiry. Otherwise both times are in seconds and
                    // are scaled to milliseconds before formatting, e.g. a start of 1700 becomes
                    // 1700000.
                    if (info.endTime == 0) {
                        serviceTimeStr = "永久";
                    } else {
                        serviceTimeStr = DateUtil.formatDate(info.startTime * 1000L) + " - " + DateUtil.formatDate(info.endTime * 1000L);
                    }

                    item.setServiceLife(serviceTimeStr);

                    if (info.boxId == curBoxId) {
                        item.setInUse(true);
                    }

                    temp.add(item);
                    break;
                }
            }
        }

        // Removes every item whose id was moved into temp, so the prepend below does not list
        // owned frames twice.
        Iterator<HeadFrameItem> itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            HeadFrameItem item = itemIterator.next();

            for (HeadFrameItem headFrameItem : temp) {
                if (item.getId() == headFrameItem.getId()) {
                    itemIterator.remove();
                    break;
                }
            }
        }

        // Result is owned frames in ownership-list order, followed by unowned frames in model
        // order; e.g. models [1,2,3] with owned [3,1] give [3,1,2].
        items.addAll(0, temp);
    }

    /**
     * Owned frames are forced displayable first, so the removal pass only drops frames that are
     * both flagged hidden and not owned.
     */
    private void filterDisplayable(){

        for (HeadFrameInfo info : HeadFrameManager.getInstance().getHeadFrameList()) {
            for (HeadFrameItem item : items) {
                if (info.boxId == item.getId() && !item.isNeedDisplay()) {
                    item.setNeedDisplay(true);
                    break;
                }
            }
        }

        Iterator<HeadFrameItem> iterator = items.iterator();

        HeadFrameItem item;

        while (iterator.hasNext()) {
            item = iterator.next();
            if (!item.isNeedDisplay()) {
                iterator.remove();
            }
        }
    }


    /**
     * Categories come from the store and frames from the global frame manager; the view receives
     * both lists afterwards through getCatas and getItems.
     */
    public void loadData(){
        saveCatas(HeadFrameStore.reorderByIds().ensureLoaded());
        saveFrames(HeadFrameManager.getInstance().getHeadFrameModels());
    }

    /**
     * Refills items in place from allItems. A catalog id of -1 keeps every frame, and any other id
     * keeps only frames of that catalog. An id that no frame has leaves the list empty.
     */
    public void filterByCatalog(int catalogId){
        items.clear();
        items.addAll(allItems);
        if (catalogId != -1) {
            // 根据分类 筛选数据
            Iterator<HeadFrameItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                HeadFrameItem item = iterator.next();

                if (item.getCatalogId() != catalogId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers that index into it see the current filter.
     */
    public ArrayList<HeadFrameItem> getItems() {
        return items;
    }

    /**
     * Clears the new flag on every owned entry with this id, then writes the whole owned list back
     * through the frame manager.
     */
    public void markViewed(int boxId){
        ArrayList<HeadFrameInfo> infos = HeadFrameManager.getInstance().getHeadFrameList();
        for (HeadFrameInfo info : infos) {
            if (info.boxId == boxId) {
                info.isNew = false;
            }
        }
        HeadFrameManager.getInstance().saveHeadFrames(infos);
    }

    public ArrayList<HeadFrameCataItem> getCatas() {
        return cataItems;
    }

    /**
     * Compares against the manager's current id, so it must run before the current frame is
     * changed there. Scanning allItems also updates frames hidden by the current filter. The scan
     * stops once both the old and new entries are found; if the old id is absent, it covers the
     * whole list.
     */
    public void switchInUse(int boxId){
        int curBoxId = HeadFrameManager.getInstance().getCurrentHeadFrameId();

        if (boxId == curBoxId) {
            return;
        }

        int count = 0;
        for (HeadFrameItem item : allItems) {
            if (item.getId() == curBoxId) {
                item.setInUse(false);
                count ++;
            }else if (item.getId() == boxId) {
                item.setInUse(true);
                count ++;
            }
            if (count == 2) {
                return;
            }
        }
    }

    /**
     * A category shows a dot when any of its frames is new. The first entry is then overwritten
     * with whether any category has a dot; e.g. with categories A, B, C and a new frame only in C,
     * both C and A show a dot.
     */
    public void updateCateDots() {
        boolean isAnyDot = false;

        for (HeadFrameCataItem cataItem : cataItems) {
            cataItem.setShowDot(false);

            for (HeadFrameItem frameItem : allItems) {
                if (cataItem.getId() == frameItem.getCatalogId() && frameItem.isNew()) {
                    cataItem.setShowDot(true);
                    isAnyDot = true;
                    break;
                }
            }
        }

        if (!cataItems.isEmpty()) {
            cataItems.get(0).setShowDot(isAnyDot);
        }

    }

}
