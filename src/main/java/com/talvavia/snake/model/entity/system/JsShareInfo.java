/*
 * Carries the parameters of one share action as public strings, including the names of callback
 * functions to invoke after a share succeeds or is cancelled.
 */
package com.talvavia.snake.model.entity.system;

public class JsShareInfo {
    public String title;            // 分享主题
    public String desc;             // 分享详细描述
    public String link;             // 分享链接
    public String imgUrl;           // 分享图标
    public String successCallback;  // 分享成功后回调函数名
    public String cancelCallback;   // 取消分享后回调函数名
    public String share_type;       // 分享类型

    // 小米渠道使用的图片
    public String xiaomi_img;

    @Override
    public String toString() {
        // Prints every field except the channel image, so that value never appears when this
        // object is logged.
        return "JsShareInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", successCallback='" + successCallback + '\'' +
                ", cancelCallback='" + cancelCallback + '\'' +
                ", share_type='" + share_type + '\'' +
                '}';
    }
}
