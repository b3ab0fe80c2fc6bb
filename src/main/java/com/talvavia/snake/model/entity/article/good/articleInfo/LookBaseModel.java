/*
 * Shared base for look items such as skins and kill styles: it holds display worth, level,
 * animation type, a usage time limit, material currencies and a composition list, and derives a
 * few answers from them. The first entry of the composition list supplies the item id and count
 * that the unique-chip helpers report, falling back to 0 when the list is null or empty. Two team
 * numberings coexist, a zero-based server one and a one-based skin one, and getTeamName
 * understands only the skin numbering.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

/**
 * 皮肤、击杀样式等外观物品的公共子协议
 */
public class LookBaseModel {
    //服务器队伍名(0绿队 1红队 2黄队)
    public final static int ServerTeamGreen = 0;
    public final static int ServerTeamRed = 1;
    public final static int ServerTeamYellow = 2;

    //==== 皮肤相关 static ====
    //皮肤队伍名(1绿队 2红队 3黄队)
    public final static int TeamIndexInvalid = 0;
    /**
     * Each skin value is the server value plus one, with 0 kept as invalid; server values must be
     * converted before they are passed to getTeamName.
     */
    public final static int TeamIndexGreen = 1;
    public final static int TeamIndexRed = 2;
    public final static int TeamIndexYellow = 3;

    /**
     * 获取队伍名称
     */
    public static String getTeamName(int team) {
        // Any value other than 1, 2 or 3, including TeamIndexInvalid, keeps the empty string, so
        // callers get "" rather than null.
        String teamName = "";
        switch (team) {
            case TeamIndexGreen:
                teamName = "绿队";
                break;
            case TeamIndexRed:
                teamName = "红队";
                break;
            case TeamIndexYellow:
                teamName = "黄队";
                break;
        }
        return teamName;
    }

    /** 显示价值 */
    private int show_worth;
    /** 当前等级 */
    private int level;
    /** 动效类别 */
    private int anim_type;
    /** 限使用时间 */
    private long use_limit_time;

    /** 材料货币 */
    private List<PriceInfoModel> material_coins;
    public List<PriceInfoModel> getMaterial_coins() {
        return material_coins;
    }
    public void setMaterial_coins(List<PriceInfoModel> material_coins) {
        this.material_coins = material_coins;
    }


    /** 合成配置 */
    private List<MaterialComposedModel> material_list;
    /**
     * Series id of this item; MaterialInfoModel.hasComplete passes it to the managers' lookup by
     * type to find the other levels of the same series.
     */
    private int base_level_id;
    public int getBase_level_id() {
        return base_level_id;
    }
    public void setBase_level_id(int base_level_id) {
        this.base_level_id = base_level_id;
    }

    public List<MaterialComposedModel> getMaterial_list() {
        return material_list;
    }
    public void setMaterial_list(List<MaterialComposedModel> material_list) {
        this.material_list = material_list;
    }

    //专属道具id
    public int getUniqueChipId() {
        // Reads only the first composition entry; a null or empty list gives 0.
        if (material_list != null && !material_list.isEmpty())
            return material_list.get(0).getItemId();
        return 0;
    }

    //专属道具所需合成数量
    public int getUniqueWholeCostNumber() {
        // Follows the same first-entry rule as getUniqueChipId and returns the entry's required
        // count, or 0 when there are no entries. MaterialInfoModel.getExchangeWholeCostNumber
        // reaches this through the skin or kill-style model.
        if (material_list != null && !material_list.isEmpty())
            return material_list.get(0).getNum();
        return 0;
    }

    public LookBaseModel(){}

    /**
     * 是否限时
     */
    public boolean isLimit() {
        // -1 marks no limit; every other value, 0 included, counts as limited.
        return getUse_limit_time() != -1;
    }

    /**
     * 获取道具限时描述
     */
    public String getStoreLimitUseTime() {
        // Does not consult isLimit, so the -1 no-limit value is passed to
        // DateUtil.formatDurationRough like any other duration.
        return DateUtil.formatDurationRough(getUse_limit_time());
    }

    /**
     * 限使用时间
     */
    public long getUse_limit_time() {
        return use_limit_time;
    }
    public void setUse_limit_time(long use_limit_time) {
        this.use_limit_time = use_limit_time;
    }

    /**
     * 获取显示的价值
     */
    public int getShow_worth() {
        return show_worth;
    }
    public void setShow_worth(int show_worth) {
        this.show_worth = show_worth;
    }

    /**
     * 获取等级
     */
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 获取显示动效
     */
    public int getAnim_type() {
        return anim_type;
    }

    public void setAnim_type(int anim_type) {
        this.anim_type = anim_type;
    }
    
}
