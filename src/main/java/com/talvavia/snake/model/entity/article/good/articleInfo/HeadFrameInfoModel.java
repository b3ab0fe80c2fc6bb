/*
 * Holds a head frame's animation, grey animation and grey image URLs plus a tag id. Gson maps the
 * tag_id, gray_animate and gray_imgurl keys onto camelCase fields, while animate keeps its own
 * name. The accessors only read and write these fields.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 头像框子协议
 */
public class HeadFrameInfoModel {
    private String animate;
    @SerializedName("tag_id")
    private int tagId;
    @SerializedName("gray_animate")
    private String grayAnimate;
    @SerializedName("gray_imgurl")
    private String grayImgurl;

    public HeadFrameInfoModel(){}

    /**
     * 获取头像框动画URL
     */
    public String getAnimate() {
        return animate;
    }

    /**
     * 获取头像框灰色动画URL
     */
    public String getGrayAnimate() {
        return grayAnimate;
    }

    /**
     * 获取头像框灰色图URL
     */
    public String getGrayImgurl() {
        return grayImgurl;
    }

    /**
     * 获取标签ID
     */
    public int getTagId() {
        return tagId;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public void setGrayAnimate(String grayAnimate) {
        this.grayAnimate = grayAnimate;
    }

    public void setGrayImgurl(String grayImgurl) {
        this.grayImgurl = grayImgurl;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
