/*
 * Holds the gift panel's shared state: the recipient and scene, the active tab, the count the user
 * picked, and the shop and pack gift lists with their selected ids. refreshGiftLists rebuilds both
 * lists from GiftManager and keeps each selection pointing at a listed gift; getSelectedGift
 * resolves the active tab's id back to a model.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.support.annotation.Nullable;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.gift.GiftManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SendGiftState {

    //当前送礼场景
    public String userId, roomId;
    /**
     * Copied from StoreItemHolder.count in SendGiftView.show; GiftSendController branches on it.
     */
    public int mode;

    /**
     * True when the pack tab is active; decides which id getSelectedGift uses.
     */
    public boolean inPack;
    /**
     * Written together by SendGiftView.updateCount, which records the mode too so a change of mode
     * resets the count.
     */
    public int selectedMode, selectedGiftId, selectedCount;

    public int columnCount = 7;

    public int tabIndex = 0;

    public int scrollOffset = 0;

    public List<GiftModel> shopGifts = new ArrayList<>();
    public List<GiftModel> packGifts = new ArrayList<>();

    /**
     * Start at -1 until refreshGiftLists picks the first gift of a non-empty list.
     */
    public AtomicInteger shopGiftId = new AtomicInteger(-1);
    public AtomicInteger packGiftId = new AtomicInteger(-1);

    @Nullable
    public GiftModel getSelectedGift() {
        int selectedGiftId = inPack ? packGiftId.get() : shopGiftId.get();
        return GiftManager.getInstance().getGiftModel(selectedGiftId);
    }

    public void refreshGiftLists() {
        shopGifts.clear();
        List<GiftModel> allGifts = GiftManager.getInstance().getAllGifts();
        boolean found = false;
        if (allGifts != null) {
            for (int i = 0; i < allGifts.size(); i++) {
                if (allGifts.get(i).canBeDisplayed()) {
                    shopGifts.add(allGifts.get(i));
                    if (allGifts.get(i).equalWithId(shopGiftId.get())) {
                        found = true;
                    }
                }
            }
        }
        // Keeps the previous choice if it is still listed, otherwise falls back to the first gift;
        // with an empty list the old id stays.
        if (!found && shopGifts.size() > 0) {
            shopGiftId.set(shopGifts.get(0).getId());
        }

        packGifts.clear();
        List<GiftModel> ownedGifts = GiftManager.getInstance().getOwnedGifts();
        found = false;
        if (ownedGifts != null) {
            for(int i = 0; i < ownedGifts.size(); i ++) {
                packGifts.add(ownedGifts.get(i));
                if(ownedGifts.get(i).equalWithId(packGiftId.get())) {
                    found = true;
                }
            }
        }
        if (!found && packGifts.size() > 0) {
            packGiftId.set(packGifts.get(0).getId());
        }
    }

}
