/*
 * Describes a material or chip item: its sell prices, what it can be composed into, a chip type, a
 * personal flag and a level URL. For chip type 4 the helpers resolve composition targets through
 * SkinManager, and for chip type 6 through KillStyleManager, then read ownership or the required
 * chip count from the resolved model. Any other chip type, or an empty composition list, gets a
 * fixed default: 0 for the cost, false for hasOwn and true for hasComplete. The sell helpers read
 * only the first sell-price entry and fall back to -1 when the list is empty.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.server.GoodsComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

/**
 * 消耗材料子协议
 */
public class MaterialInfoModel {

    private List<PriceInfoModel>  sell_price;
    private List<GoodsComposedModel> compose_list;
    private int chip_type;
    private int is_personal;
    /**
     * is_personal counts as personal only when it equals 1; any other number, 0 included, does
     * not.
     */
    private final static int PERSONAL = 1;
    private String level_url;

    public int getChip_type() {
        return chip_type;
    }

    public List<GoodsComposedModel> getCompose_list() {
        return compose_list;
    }

    /**
     * 获取专属道具购买所需碎片数量
     */
    public int getExchangeWholeCostNumber(){
        // Stays 0 when the composition list is null or empty, or when chip_type is neither 4 nor
        // 6.
        int ExchangeWholeCostNumber = 0;
        if(compose_list != null && compose_list.size() > 0){
            if(chip_type == 4){
                // Looks up the skin whose id is the first composition target and returns its
                // LookBaseModel count, which is that skin's first material entry num, or 0. The
                // lookup result is dereferenced directly, so the id must be known to SkinManager.
                ExchangeWholeCostNumber = SkinManager.getInstance().getSkin(compose_list.get(0).getItemId()).getInfo().getUniqueWholeCostNumber();
            }else if(chip_type == 6){
                // Chip type 6 takes the same path through KillStyleManager.
                ExchangeWholeCostNumber = KillStyleManager.getInstance().getKillStyleById(compose_list.get(0).getItemId()).getInfo().getUniqueWholeCostNumber();
            }
        }
        return ExchangeWholeCostNumber;
    }

    public int getIs_personal() {
        return is_personal;
    }

    public boolean isPersonal(){
        return is_personal == PERSONAL;
    }


    /**
     * 获取等级UrL
     */
    public String getLevelUrl(){
        return level_url;
    }

    public List<PriceInfoModel> getSellPriceModel() {
        return sell_price;
    }

    /**
     * 判断物品是否可出售
     */
    public boolean isSalable(){
        // True only for a non-null list with at least one entry. getSellPrice and getSellPriceType
        // iterate the list directly, so this check belongs before them.
        return sell_price != null && sell_price.size() > 0;
    }

    /**
     * 分解获得的货币图标URL
     */
    public String getSellCurrencyIconUrl(){
        // Passes the first sell-price type, or -1 for an empty list, to CurrencyHelper to get the
        // icon URL.
        return CurrencyHelper.getInstance().getCurrencyImageUrl(
                getSellPriceType());
    }

    /**
     * 出售价值 获取错误时返回-1
     */
    public int getSellPrice(){
        // Returns the first entry's num on the first loop turn, so later entries are never read;
        // an empty list reaches the -1 return.
        for(PriceInfoModel sell_price_model : sell_price) {
            return sell_price_model.num;
        }
        return -1;
    }

    /**
     * 分解获得的货币种类 只取第一种
     */
    public int getSellPriceType(){
        // Same first-entry rule as getSellPrice, reading type instead of num.
        for(PriceInfoModel sell_price_model : sell_price) {
            return sell_price_model.type;
        }
        return -1;
    }

    /**
     * 判定物品是否拥有
     */
    public boolean hasOwn(){
        // Only the first composition target is checked. Ownership here means its belong info
        // reports forever, so time-limited ownership yields false.
        if(compose_list != null && compose_list.size() > 0){
            if(chip_type == 4){
               SkinModel skinModel = SkinManager.getInstance().getSkin(compose_list.get(0).getItemId());
               return skinModel.getBelongInfo().isForever();
            }else if(chip_type == 6){
                KillStyleModel killStyleModel = KillStyleManager.getInstance().getKillStyleById(compose_list.get(0).getItemId());
               return killStyleModel.getBelongInfo().isForever();
            }
        }
        return false;
    }

    /**
     * 每个合成目标是否都已永久拥有同系列中不低于其等级的物品
     */
    public boolean hasComplete() {
        // No composition targets means nothing is left to collect, so the answer is true.
        if (CollectionUtil.isEmpty(compose_list))
            return true;
        if (chip_type == 4) {
            for (GoodsComposedModel composed : compose_list) {
                SkinModel skinModel = SkinManager.getInstance().getSkin(composed.getItemId());
                // baseId names the target's series and baseLevel its level. Any item of that
                // series owned forever at the same or a higher level satisfies the target: for a
                // level 3 target, owning level 4 forever counts and owning level 2 does not.
                int baseId = skinModel.getInfo().getBase_level_id();
                int baseLevel = skinModel.getInfo().getLevel();
                if (!SkinManager.getInstance().getSkinsByType(baseId).stream().anyMatch(
                        skin -> skin.getBelongInfo().isForever()
                                && skin.getInfo().getLevel() >= baseLevel)) {
                    // One unmet target is enough to answer false; true needs every target to be
                    // met.
                    return false;
                }
            }
            return true;
        }
        else if (chip_type == 6) {
            for (GoodsComposedModel composed : compose_list) {
                // Kill styles follow the same series and level test as skins above.
                KillStyleModel style = KillStyleManager.getInstance().getKillStyleById(composed.getItemId());
                int baseId = style.getInfo().getBase_level_id();
                int baseLevel = style.getInfo().getLevel();
                if (!KillStyleManager.getInstance().getKillStylesByType(baseId).stream().anyMatch(
                        other -> other.getBelongInfo().isForever()
                                && other.getInfo().getLevel() >= baseLevel)) {
                    return false;
                }
            }
            return true;
        }
        // Other chip types have no check and count as complete.
        return true;
    }

    public void setChip_type(int chip_type) {
        this.chip_type = chip_type;
    }

    public void setCompose_list(List<GoodsComposedModel> compose_list) {
        this.compose_list = compose_list;
    }

    public void setIs_personal(int is_personal) {
        this.is_personal = is_personal;
    }

    public void setSell_price(List<PriceInfoModel> sell_price) {
        this.sell_price = sell_price;
    }
}
