/*
 * Picks which relive pack to offer after a life-mode game, stepping once per call through a daily
 * order of pack IDs in which -1 marks a slot to skip. The order, a position counter and the day
 * they apply to are kept in UserPrefs. showAliveLifePopup reads the order, then the counter, which
 * restarts at zero on a new day. getNextPopupOrder then advances the counter past skipped slots
 * before the dialog is shown for the chosen ID.
 */
package com.talvavia.snake.agame.over;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.module.reward.chargepack.RelivePackDialog;

import java.util.ArrayList;
import java.util.List;

public class AliveLifePopupManager {

    // 获取下一个弹框
    private static int getNextPopupOrder(int dailyCount, List<Integer> orderList) {
        int promotionId;
        // Past the end nothing is saved, and -1 means no popup remains today.
        if (dailyCount >= orderList.size()) {
            promotionId = -1;
        } else {
            promotionId = orderList.get(dailyCount);
            UserPrefs.getInstance().putInt("alive_life_daily_popup_Count", ++dailyCount);
            if (promotionId == -1) {
                promotionId = getNextPopupOrder(dailyCount, orderList);
            }
        }

        return promotionId;
    }

    // 获取当天的弹框顺序
    public static List<Integer> getPopupOrderList() {
        List<Integer> orderList;
        List<Integer> defaultOrderList = ConfigManager.getInstance().config.orderConfig.aliveLifePopupOrderList;
        UserPrefs prefs = UserPrefs.getInstance();
        String orderListStr = prefs.getString("alive_life_popup_order");
        String todayStr = DateUtil.formatDotDate(System.currentTimeMillis());
        String saveStr = UserPrefs.getInstance().getString("relive_life_pack_date");
        // The stored order is reused only on the same day as the saved date. Otherwise the config
        // default is saved and returned. This reads the date that getDailyPopupCount updates, so
        // it must run before that.
        if (TextUtils.isEmpty(orderListStr) || !todayStr.equals(saveStr)) {
            // 使用配置的默认顺序，并记录在sp中
            prefs.putString("alive_life_popup_order", joinOrderList(defaultOrderList));
            orderList = defaultOrderList;
        } else {
            // 使用当天已记录的顺序
            orderList = parseOrderList(orderListStr);
        }
        return orderList;
    }

    /**
     * Inverse of joinOrderList; Integer.parseInt throws NumberFormatException on any piece that is
     * not an integer, and the caller never passes an empty string.
     */
    private static List<Integer> parseOrderList(String orderListStr) {
        List<Integer> orderList = new ArrayList<>();
        String[] array = orderListStr.split(",");
        for (String aArray : array) {
            int id = Integer.parseInt(aArray);
            orderList.add(id);
        }
        return orderList;
    }


    public static void showAliveLifePopup(Context context) {
        // Must run after getPopupOrderList: it refreshes the saved date, which decides whether
        // the stored order is reused.
        List<Integer> orderList = getPopupOrderList();
        int dailyCount = getDailyPopupCount();
        // hasValidOrder also covers a null list and one made only of -1 entries, and the count
        // check skips the lookup once today's order is used up.
        if (hasValidOrder(orderList) && dailyCount < orderList.size()) {
            int nextAddZeroPricePackId = getNextPopupOrder(dailyCount, orderList);
            if (nextAddZeroPricePackId != -1) {
                showRelivePack(context, nextAddZeroPricePackId);
            }
        }
    }

    private static void showRelivePack(Context context, int nextAddZeroPricePackId) {
        RelivePackDialog.show(context, FirstChargeRewardManager.getInstance().findRelivePack(nextAddZeroPricePackId), null);
    }

    // 判断顺序里是否有一个合法的ID
    private static boolean hasValidOrder(List<Integer> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            return false;
        }
        // Any entry other than -1 is enough, so [-1, -1] returns false.
        for (int promotionId : orderList) {
            if (promotionId != -1) {
                return true;
            }
        }
        return false;
    }

    // 获取当天弹框个数，自动更新日期
    private static int getDailyPopupCount() {
        UserPrefs prefs = UserPrefs.getInstance();
        // 如果日期变化了，则自动重置为0
        int dailyCount = 0;
        String todayStr = DateUtil.formatDotDate(System.currentTimeMillis());
        String saveStr = prefs.getString("relive_life_pack_date");

        // On a new day the counter is reset and today's date saved, and 0 is returned.
        if (todayStr.equals(saveStr)) {
            dailyCount = prefs.getInt("alive_life_daily_popup_Count", 0);
        } else {
            prefs.putInt("alive_life_daily_popup_Count", 0);
            prefs.putString("relive_life_pack_date", todayStr);
        }
        return dailyCount;
    }

    /**
     * Builds the comma-separated form read back by parseOrderList, e.g. [5, -1, 7] becomes
     * "5,-1,7" and an empty list becomes an empty string.
     */
    private static String joinOrderList(List<Integer> list) {
        StringBuilder orderList = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            int id = list.get(i);
            if (i == list.size() - 1) {
                orderList.append(id);
            } else {
                orderList.append(id).append(",");
            }
        }
        return orderList.toString();
    }
}
