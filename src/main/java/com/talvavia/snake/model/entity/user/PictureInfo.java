package com.talvavia.snake.model.entity.user;

public class PictureInfo {
    public static final int ADD_TYPE = 1; //增加类型
    public static final int NORMAL_TYPE = 0; //已经添加过的

    public static final int STATUS_CHECKING = 1; //审核中
    public static final int STATUS_FAIL = 2; //审核失败
    public static final int STATUS_SUCCESS = 3; //审核成功

    public String photo_id; //服务器标志id
    public String url; //地址
    /**
     * New entries start as NORMAL_TYPE; ADD_TYPE marks the slot used for adding a picture.
     */
    public int type = NORMAL_TYPE; //图片类型
    /**
     * Holds one of the STATUS_ values; 0, the default, matches none of them.
     */
    public int state; //审核状态

}
