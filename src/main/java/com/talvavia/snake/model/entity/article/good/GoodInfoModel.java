/*
 * Describes a store good: display data, a list of price entries keyed by currency type, how it is
 * obtained, and show, discount and purchase-limit settings. Price lookups scan price_info in list
 * order and return the first match, so a repeated type resolves to its earliest entry. Most of
 * them iterate price_info directly and throw if it is null; only getUniquePriceInfo and
 * isSupportNormalStore check for null. Time checks compare stored second values with the current
 * milliseconds divided by 1000. They use the device clock, except outOfShowTime, which uses the
 * server-synced clock. The num of a type 5 entry serves as a goods id, matched against AppleInfo
 * goods_id.
 */
package com.talvavia.snake.model.entity.article.good;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.ArrayList;
import java.util.List;

public class GoodInfoModel {

    private String name;
    @Deprecated
    private String desc;
    private String imgurl;          //物品图片(正常)
    private String thumbnail;       //物品展示图 (如果存在, 显示的时候显示此图片)
    private String corner_desc;     //商品角标数据
    @SerializedName("badge_url")
    private String badgeUrl;        //徽章资源
    private String btn_text;        //物品按钮文案
    private String btn_jumpurl;     //物品按钮跳转连接
    private int worth_level;
    private List<PriceInfoModel> price_info;
    private int get_method;         //获取方式 0: 需要购买，2:碎片拥有, -1:不显示
    private String get_method_desc;
    private long add_time;
    private long show_start;        //显示开始时间
    private long show_end;          //显示结束时间
    private long discount_start;    //折扣开始时间
    private long discount_end;      //折扣结束时间
    private int buy_limitation;    //限购周期: 1 永久限购; 2 每日; 3 每周
    private int buy_limit;         //购买上限
    private boolean isNew;

    /**
     * Returns a new entry, so the stored entry is left unchanged. The discount is kept only during
     * the limited-time window. Otherwise it is set to 100, which under the num * discount / 100
     * rule in getApplePrice leaves the price unchanged.
     */
    private PriceInfoModel getPriceConsiderDiscount(PriceInfoModel priceInfoModel, boolean isDiscount) {
        PriceInfoModel result = new PriceInfoModel();
        result.type = priceInfoModel.type;
        result.num = priceInfoModel.num;
        if (isDiscount) {
            result.discount = priceInfoModel.discount;
        } else {
            result.discount = 100;
        }
        return result;
    }

    /**
     * 商店中是否可以显示
     */
    public boolean canShowInStore() {
        // Hidden when outside the show window by server time, or when get_method is -1.
        boolean canShowTime = !outOfShowTime();
        boolean canDisplay = isDisplay();
        return canShowTime && canDisplay;
    }

    public long getAdd_time() {
        return add_time;
    }

    //获取apple价格
    public int getApplePrice() {
        // Uses only the first type 2 entry and returns 0 when none exists.
        int price = 0;
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type != 2) {
                continue;
            }
            // The entry itself decides whether it counts as discounted, not the discount window.
            // Integer math truncates: num 99 at discount 85 gives 99 * 85 / 100 = 84.
            if (priceInfoModel.isDiscount()) {
                price = priceInfoModel.num * priceInfoModel.discount / 100;
            } else {
                price = priceInfoModel.num;
            }
            break;
        }
        return price;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public String getBtn_jumpurl() {
        return btn_jumpurl;
    }

    public String getBtn_text() {
        return btn_text;
    }

    /**
     * Empty when buy_limit is 0 or less. Otherwise it is the limit-type text followed by the
     * count; for example, buy_limitation 2 and buy_limit 3 give the daily text followed by 3. An
     * unknown limitation code leaves only the count.
     */
    public String getBuyLimitDescription() {
        int limit_cnt = getBuy_limit();
        String override = "";
        if (limit_cnt <= 0) {
            return override;
        } else {
            override = String.format(getBuyLimitType() + "%d次", getBuy_limit());
        }
        return override;
    }

    public String getBuyLimitType() {
        String limitType = "";
        // Code 0, or any value outside 1 to 3, gives an empty string.
        switch (getBuy_limitation()) {
            case 0:
                break;
            case 1:
                limitType = "永久限购";
                break;
            case 2:
                limitType = "今日限购";
                break;
            case 3:
                limitType = "本周限购";
                break;
        }
        return limitType;
    }

    public int getBuy_limit() {
        return buy_limit;
    }

    public int getBuy_limitation() {
        return buy_limitation;
    }

    public String getCorner_desc() {
        return corner_desc;
    }

    public String getDesc() {
        return desc;
    }

    public long getDiscount_end() {
        return discount_end;
    }

    public long getDiscount_start() {
        return discount_start;
    }

    public int getGet_method() {
        return get_method;
    }

    public String getGet_method_desc() {
        return get_method_desc;
    }

    //获取商品id
    public int getGoodId() {
        // The goods id is the num of the first type 5 entry, or -1 when there is none.
        PriceInfoModel priceInfoModel = getPriceInfoModelByType(5);
        if (priceInfoModel == null)
            return -1;
        return priceInfoModel.num;
    }

    /**
     * 获取类型3的价格
     * 注意这里的isDiscount实际上是 是否是限时折扣
     */
    public List<PriceInfoModel> getHappyPrice() {
        // Collects copies of every type 3 entry, in order. Each copy keeps its discount only
        // during the limited-time window. The list is empty when there are no type 3 entries.
        List<PriceInfoModel> list = new ArrayList<>();
        boolean isDiscount = isLimitDiscount();
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type == 3) {
                list.add(getPriceConsiderDiscount(priceInfoModel, isDiscount));
            }
        }
        return list;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLimitDiscountTime() {
        // Remaining time is discount_end minus now, in seconds. It is not clamped, so once the end
        // has passed a negative value is passed to formatDurationRough.
        long currentTime = System.currentTimeMillis() / 1000;
        long left_time = discount_end - currentTime;
        return "限时折扣: 剩余" + DateUtil.formatDurationRough(left_time);
    }

    public String getLimitSellTime() {
        // Counts down to show_end the same way, also unclamped.
        long currentTime = System.currentTimeMillis() / 1000;
        long left_time = show_end - currentTime;
        return "限时出售: 剩余" + DateUtil.formatDurationRough(left_time);
    }

    public String getName() {
        return name;
    }

    /**
     * 获取除类型3以外的价格
     * 注意这里的isDiscount实际上是 是否是限时折扣
     */
    public List<PriceInfoModel> getNormalPrice() {
        // Works like getHappyPrice, but covers every entry other than type 3.
        List<PriceInfoModel> list = new ArrayList<>();
        boolean isDiscount = isLimitDiscount();
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type == 3) {
                continue;
            }
            list.add(getPriceConsiderDiscount(priceInfoModel, isDiscount));
        }
        return list;
    }

    //获取第一个priceinfo
    public PriceInfoModel getPriceInfoModel() {
        // The loop body returns on its first pass, so this gives the first entry, or null for an
        // empty list.
        for (PriceInfoModel priceInfoModel : price_info) {
            return priceInfoModel;
        }
        return null;
    }

    /**
     * 获取商品的指定类型的价格
     *
     * @param type 价格类型
     * @return 如果没找到返回null
     */
    public PriceInfoModel getPriceInfoModelByType(int type) {
        // Gives the first entry of the given type, so a duplicate type later in the list is never
        // returned.
        for (PriceInfoModel priceInfoModel : price_info) {
            if (priceInfoModel.type == type) {
                return priceInfoModel;
            }
        }
        return null;
    }

    public List<PriceInfoModel> getPriceInfos() {
        return price_info;
    }

    public long getShow_end() {
        return show_end;
    }

    public long getShow_start() {
        return show_start;
    }

    /**
     * 获取关联的AppleInfo
     * 如果没有对应的AppleInfo返回null
     */
    public AppleInfo getTargetAppleInfo() {
        PriceInfoModel priceInfoModel = getPriceInfoModelByType(5);
        if (priceInfoModel == null)
            return null;

        // Searches the AppleInfo list in the shared ConfigManager config. Returns the first entry
        // whose goods_id equals the type 5 num, or null when that list is null, empty or has no
        // match.
        ArrayList<AppleInfo> list = ConfigManager.getInstance().config.orderConfig.allappleInfos;
        AppleInfo appleInfo = null;
        if (list != null && list.size() > 0) {
            for (AppleInfo app : list) {
                if (app.goods_id == priceInfoModel.num) {
                    appleInfo = app;
                    break;
                }
            }
        }
        return appleInfo;
    }

    /**
     * Does the same match against a list the caller supplies, instead of the shared config.
     */
    public AppleInfo getTargetAppleInfo(ArrayList<AppleInfo> appleInfos) {
        PriceInfoModel priceInfoModel = getPriceInfoModelByType(5);
        if (priceInfoModel == null)
            return null;

        AppleInfo appleInfo = null;
        if (appleInfos != null && appleInfos.size() > 0) {
            for (AppleInfo app : appleInfos) {
                if (app.goods_id == priceInfoModel.num) {
                    appleInfo = app;
                    break;
                }
            }
        }
        return appleInfo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumnailOrImgUrl() {
        // Falls back to imgurl when thumbnail is null or empty.
        return TextUtils.isEmpty(thumbnail) ? imgurl : thumbnail;
    }

    //获取唯一的price_info
    public PriceInfoModel getUniquePriceInfo() {
        // Unlike the loops elsewhere, this tolerates a null list.
        if (price_info == null || price_info.size() == 0)
            return null;
        return price_info.get(0);
    }

    public int getWorth_level() {
        return worth_level;
    }


    /**
     * True only when a positive purchase cap is set; buy_limitation alone does not count.
     */
    public boolean isBuyLimit() {
        return buy_limit > 0;
    }

    //是否在装扮界面显示商品
    public boolean isDisplay() {
        // Shown unless get_method is -1, so codes other than 0, 2 and -1 still display.
        return get_method != -1;
    }

    //是否可以通过碎片合成
    public boolean isGetByChip() {
        return get_method == 2;
    }

    /**
     * 判断是否是限时折扣阶段
     */
    public boolean isLimitDiscount() {
        // Inclusive at both ends. When both bounds are 0 the result is false, because now is past
        // discount_end 0.
        long currentTime = System.currentTimeMillis() / 1000;
        return discount_start <= currentTime && discount_end >= currentTime;
    }

    //是否是限时出售
    public boolean isLimitSell() {
        // A show_end of 0 or less means no end, so the good is not limited. Otherwise this stays
        // true until show_end passes. show_start is not checked.
        if (show_end > 0) {
            long currentTime = System.currentTimeMillis() / 1000;
            long left_time = show_end - currentTime;
            return left_time > 0;
        }
        return false;
    }

    public boolean isNeedBuy() {
        return get_method == 0;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isSupportCurrency(int type) {
        // Iterates getPriceInfos, so a null list throws here.
        for (PriceInfoModel priceInfoModel : getPriceInfos()) {
            if (priceInfoModel.type == type)
                return true;
        }
        return false;
    }

    //是否支持普通商店
    public boolean isSupportNormalStore() {
        List<PriceInfoModel> priceInfoModels = getPriceInfos();
        // A good with no prices counts as sold in the normal store. It is excluded only when its
        // single entry is type 3 or type 6, so a list holding both type 3 and type 2 still
        // qualifies.
        if (priceInfoModels == null || priceInfoModels.size() == 0)
            return true;
        boolean isSupportNormalStore = !(priceInfoModels.size() == 1 && priceInfoModels.get(0).type == 3);
        isSupportNormalStore = isSupportNormalStore && !(priceInfoModels.size() == 1 && priceInfoModels.get(0).type == 6);
        return isSupportNormalStore;
    }

    //是否支持欢抢币商店
    public boolean isSupportRobCoinStore() {
        return isSupportCurrency(3);
    }

    public boolean outOfShowTime() {
        // A bound of 0 or less is ignored. For example, show_start 0 and show_end 100 with now at
        // 150 is out of time, while show_end 0 never expires. Both comparisons are strict, so the
        // good is still shown at exactly show_start or show_end.
        long currentTime = ServerTimeSync.currentServerTimeMillis() / 1000;
        boolean beyondStart = false;
        boolean beyondEnd = false;

        if (show_start > 0 && show_start > currentTime) {
            beyondStart = true;
        }

        if (show_end > 0 && show_end < currentTime) {
            beyondEnd = true;
        }

        return beyondStart || beyondEnd;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setBtn_jumpurl(String btn_jumpurl) {
        this.btn_jumpurl = btn_jumpurl;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setBuy_limit(int buy_limit) {
        this.buy_limit = buy_limit;
    }

    public void setBuy_limitation(int buy_limitation) {
        this.buy_limitation = buy_limitation;
    }

    public void setCorner_desc(String corner_desc) {
        this.corner_desc = corner_desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount_end(long discount_end) {
        this.discount_end = discount_end;
    }

    public void setDiscount_start(long discount_start) {
        this.discount_start = discount_start;
    }

    public void setGet_method(int get_method) {
        this.get_method = get_method;
    }

    public void setGet_method_desc(String get_method_desc) {
        this.get_method_desc = get_method_desc;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPrice_info(List<PriceInfoModel> price_info) {
        this.price_info = price_info;
    }

    public void setShow_end(long show_end) {
        this.show_end = show_end;
    }

    public void setShow_start(long show_start) {
        this.show_start = show_start;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
