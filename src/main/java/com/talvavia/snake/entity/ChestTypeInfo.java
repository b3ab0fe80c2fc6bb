/*
 * Describes one chest type, including its reward contents and a type code from 1 to 4. It maps
 * that code to a display name and to two display checks.
 */
package com.talvavia.snake.entity;

import java.util.ArrayList;

/**
 * 宝箱类型信息
 */

public class ChestTypeInfo {
    //宝箱携带的内容，如金币，钻石等
    public static class Content {
        public String num;
        public String imgurl;
    }

    //宝箱的类型：木，银，金，至尊
    public static final int TYPE_WOOD = 1;
    public static final int TYPE_SILVER = 2;
    public static final int TYPE_GOLD = 3;
    public static final int TYPE_ROYAL = 4;

    private static String[] boxNameArray = new String[]{
            "小木箱", "白银宝箱", "黄金宝箱", "神奇宝箱"
    };

    public int chest_type = 0;

    //详细描述说明
    public String desc = "";

    public long time = 0;

    //金币
    public String coin = "";

    //钻石
    public String diamond = "";

    //宝箱的内容携带的内容
    public ArrayList<Content> content = new ArrayList<>();

    //根据宝箱类型，获取宝箱名
    public static String getBoxNameByType(int chestType) {
        // Maps type codes 1 to 4 onto array slots 0 to 3, so TYPE_GOLD (3) gives index 2. The
        // default 0, or any code above 4, throws ArrayIndexOutOfBoundsException.
        return boxNameArray[chestType - 1];
    }

    public boolean isShowLightImage() {
        // True for gold (3), royal (4) and any larger code.
        return this.chest_type > TYPE_SILVER;
    }

    public boolean isWoodBox(){
        return this.chest_type == TYPE_WOOD;
    }
}
