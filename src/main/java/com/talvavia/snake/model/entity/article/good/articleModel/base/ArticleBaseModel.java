/*
 * Base for store articles, holding the id, goods record, typed info and typed ownership record
 * read from the server, plus a local new flag. initFromServer sets that flag from NewTagHelper
 * using the subclass item type and the id, so it must run after the id is known; the subclasses
 * shown call it first, then build their extras. Ownership getters are overridden lower down to
 * create the record lazily.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.impl.IGoods;
import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.BaseBelongInfoModel;

/**
 * 物品的基类
 * BaseInfo 对应物品的info字段
 * BelongInfo 对应物品的belong字段
 */
public abstract class ArticleBaseModel<BaseInfo, BelongInfo extends BaseBelongInfoModel> implements IGoods {

    /**
     * The id starts at -1, so an article whose item_id was never read reports -1.
     */
    @SerializedName("item_id")
    private int id= -1;

    /**
     * 服务端是：store 改为：goodInfoModel 方便理解
     */
    @SerializedName("store")
    private final GoodInfoModel goodInfoModel=new GoodInfoModel();

    private BaseInfo info;

    private long   update_time;

    protected BelongInfo belongInfo;

    private int active;

    private boolean isNewArticle;

    public void initFromServer(){
        if (NewTagHelper.isItemConfigNew(getItemType(),getId())){
            setNew(true);
        }else {
            setNew(false);
        }
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GoodInfoModel getGoodInfoModel() {
        return goodInfoModel;
    }

    public BaseInfo getInfo() {
        return info;
    }

    public void setInfo(BaseInfo info) {
        this.info = info;
    }

    public long getUpdate_time() {
        return update_time;
    }


    /**
     * 获取所有权（belong）信息值，记得判断是否空
     */
    public BelongInfo getBelongInfo() {
        return belongInfo;
    }

    /**
     * 清空所有权（belong）信息
     */
    public void clearBelongInfo() {
        // This throws when no ownership record exists, unless a subclass getter creates one
        // lazily, as the count-based, usable and card-bag models do.
        getBelongInfo().clear();
    }

    public void setBelongInfo(BelongInfo belongInfo) {
        this.belongInfo = belongInfo;
    }

    public boolean isActive() {
        // Only the value 1 is active; 0 or any other value is inactive.
        return active == 1;
    }

    public void setActive(int active) {
        this.active = active;
    }


    public String getDisplayName() {
        return getGoodInfoModel().getName();
    }

    @Override
    public boolean isNew() {
        return isNewArticle;
    }

    @Override
    public void setNew(boolean newTag) {
        this.isNewArticle = newTag;
    }
}
