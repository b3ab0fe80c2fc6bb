/*
 * Carries one head frame for display: normal and gray image and animation URLs, name, catalog id,
 * how it is obtained, whether it shows in the dressing view, and per-user state such as lock
 * status, in use, new, service life and first service time. Either constructor fills the catalog
 * side. The per-user state is set afterward through the setters. The getters return the fields as
 * set, with nothing derived.
 */
package com.talvavia.snake.model.entity.article.avatar;

import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;

public class HeadFrameItem {
    /**
     * Status values. A new item starts as LOCK and setStatus changes it, with no check that the
     * value is one of these two.
     */
    public static final int NORMAL = 2;
    public static final int LOCK = 1;
    private int id;
    private String imgurl;
    private String animate;
    private String grayImgurl;
    private String grayAnimate;
    private String name = "";
    private int catalogId;
    private boolean isInUse = false;   //该条目是否正在使用
    private int status = LOCK;
    private String achieveWay = "";  //获取方式
    private boolean isNew = false;
    private boolean display;  //是否在装扮界面展示
    private String serviceLife; //服务期限
    private long firstServiceTime;//头像第一次生效时间

    /**
     * Sets only the id, image, name, catalog and obtaining text. The gray and animation URLs and
     * serviceLife stay null, display stays false, and status stays LOCK.
     */
    public HeadFrameItem(int id, String imgurl, String name, int catalogId, String achieveWay) {
        this.id = id;
        this.imgurl = imgurl;
        this.name = name;
        this.catalogId = catalogId;
        this.achieveWay = achieveWay;

    }

    /**
     * Copies catalog data out of the model's good info and info parts. The model and both parts
     * must be non-null, or the calls here throw. User state such as status, in use and first
     * service time keeps its defaults.
     */
    public HeadFrameItem(HeadFrameModel article){
        id = article.getId();
        imgurl = article.getGoodInfoModel().getImgurl();
        name = article.getGoodInfoModel().getName();
        // The catalog id comes from the info's tag id.
        catalogId = article.getInfo().getTagId();
        achieveWay = article.getGoodInfoModel().getGet_method_desc();
        grayImgurl = article.getInfo().getGrayImgurl();
        display = article.getGoodInfoModel().isDisplay();
        animate = article.getInfo().getAnimate();
        grayAnimate = article.getInfo().getGrayAnimate();
    }

    public String getAchieveWay() {
        return achieveWay;
    }

    public String getAnimate() {
        return animate;
    }

    public int getCatalogId() {
        return catalogId;
    }


    /**
     * 头像第一次生效的时间
     */
    public long getFirstServiceTime() {
        return firstServiceTime;
    }

    public String getGrayAnimate() {
        return grayAnimate;
    }

    public String getGrayImgurl() {
        return grayImgurl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public String getServiceLife() {
        return serviceLife;
    }

    public int getStatus() {
        return status;
    }

    public boolean isInUse() {
        return isInUse;
    }

    /**
     * 是否需要展示
     */
    public boolean isNeedDisplay() {
        return display;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAchieveWay(String achieveWay) {
        this.achieveWay = achieveWay;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    /**
     * 第一次使用的时间
     */
    public void setFirstServiceTime(long time) {
        this.firstServiceTime = time;
    }

    public void setGrayAnimate(String animate) {
        grayAnimate = animate;
    }

    public void setGrayImgurl(String url) {
        grayImgurl = url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String url) {
        this.imgurl = url;
    }

    public void setInUse(boolean isUse) {
        this.isInUse = isUse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.display = needDisplay;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setServiceLife(String serviceLife) {
        this.serviceLife = serviceLife;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
