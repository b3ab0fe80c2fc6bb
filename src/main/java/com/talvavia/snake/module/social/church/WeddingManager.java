/*
 * A lazily created singleton that reports whether any wedding in MarryManager's cached list is
 * currently underway.
 */
package com.talvavia.snake.module.social.church;

import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.social.MarryManager;

import java.util.ArrayList;

/**
 * 婚礼管理器
 */

public class WeddingManager {

    public static WeddingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Built once, when getInstance first touches this holder class.
         */
        static final WeddingManager INSTANCE = new WeddingManager();
    }

    /**
     * 是否有正在进行的婚礼
     */
    public boolean hasWeddingInProgress() {
        // Scans the cached list and returns true on the first underway wedding; an empty list
        // gives false.
        ArrayList<MarryWeddingInfo> list = (ArrayList) MarryManager.getInstance().getWeddings();
        for (MarryWeddingInfo info : list) {
            //正在进行的婚礼状态
            if (info.getWeddingState() == MarryWeddingInfo.WEDDING_UNDERWAY) {
                return true;
            }
        }
        return false;
    }

}
