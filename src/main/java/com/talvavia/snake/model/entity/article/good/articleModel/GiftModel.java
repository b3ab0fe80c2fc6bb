/*
 * Gift article owned by count, whose per-count settings come from its info: a number list picked
 * by game mode, and a number-config list searched by exact count to give charm and number
 * animation. Price, image, name and store visibility come from the shared goods record, and get()
 * returns this same instance for the GiftModelImpl interface.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import android.support.annotation.Nullable;

import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;

import java.util.List;

public class GiftModel extends BelongCountableBaseModel<GiftInfoModel> implements GiftModelImpl{
    /**
     * The key joins id and count, so id 12 with count 99 gives "12:num:99".
     */
    public String getAnimKey(int i) {
        return getId() + ":num:" + i;
    }

    public List<Integer> getNumberList(int gamMode) {
        List<Integer> numList;

        // Mode 2 picks the world list; every other mode, unknown ones included, gets the normal
        // list.
        switch (gamMode) {
            case 2:
                numList = getWorldNumList();
                break;
            default:
                numList = getNumList();
                break;
        }

        return numList;
    }

    public int getCharmValue(int num) {
        GiftNumberConfig numberConfig = getNumberConfig(num);
        // A count with no matching config gives zero charm instead of failing.
        if (numberConfig == null) {
            return 0;
        }
        return numberConfig.charm;
    }

    public GiftNumberAnimConfig getGiftNumberAnimConfig(int num) {
        GiftNumberConfig numberConfig = getNumberConfig(num);
        if (numberConfig != null) {
            return numberConfig.anim;
        }
        return null;
    }

    @Nullable
    public GiftNumberConfig getNumberConfig(int num) {
        if (getNumConfig() != null) {
            for (GiftNumberConfig item : getNumConfig()) {
                if (item.num == num) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemType() {
        return 9;
    }

    public List<GiftNumberConfig> getNumConfig() {
        // These info getters need info to be set; with null info they throw.
        return getInfo().getNumConfig();
    }

    public List<Integer> getNumList() {
        return getInfo().getNumList();
    }

    public List<Integer> getWorldNumList() {
        return getInfo().getWorldNumList();
    }

    @Override
    public GiftModel get() {
        return this;
    }

    public int getCost() {
        // Cost and cost type both read the single price record of the goods model.
        return getGoodInfoModel().getPriceInfoModel().num;
    }

    public int getCostType() {
        return getGoodInfoModel().getPriceInfoModel().type;
    }

    public String getImgUrl() {
        return getGoodInfoModel().getThumnailOrImgUrl();
    }

    public String getCornerUrl() {
        return getInfo().getCornerUrl();
    }

    public int getDisplay() {
        return getInfo().getDisplay();
    }

    public String getName() {
        return getDisplayName();
    }

    public String getUnit() {
        return getInfo().getUnit();
    }

    public void setName(String newName) {
        getGoodInfoModel().setName(newName);
    }

    public boolean canBeDisplayed() {
        return getGoodInfoModel().canShowInStore();
    }

    @Override
    public boolean equalWithId(int itemId) {
        return getId() == itemId;
    }
}
