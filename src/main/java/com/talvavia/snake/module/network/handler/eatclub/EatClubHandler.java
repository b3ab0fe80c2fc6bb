/*
 * Turns an eat-club response into an EatClub with Gson and marks every task under a locked tab as
 * locked. It then records the last unlocked tab before passing the result to the callback.
 * Non-object data and a null parse result both produce the same fixed error text.
 */
package com.talvavia.snake.module.network.handler.eatclub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.lang.reflect.Type;

/**
 * 吃鸡任务
 *
 */
public class EatClubHandler extends BaseHandler {

    private ResultCallback<EatClub> callback;

    public EatClubHandler(ResultCallback<EatClub> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject data = response.getAsJsonObject("data");
        if (data.isJsonObject()) {
            Gson gson = new Gson();
            Type type = new TypeToken<EatClub>() {
            }.getType();
            EatClub eatClub = gson.fromJson(data, type);
            // A null result from Gson is reported with the same error text as non-object data.
            if (eatClub != null) {
                //分类未解锁时，该分类下的所有任务都标记为锁定
                EatClub.TabListBean lastUnlockedTabListBean = null;
                // When CollectionUtil.isEmpty reports no tabs, both the lock marking and
                // setLastUnlockedTab are skipped.
                if (!CollectionUtil.isEmpty(eatClub.getTab_list())) {
                    for (EatClub.TabListBean tabListBean : eatClub.getTab_list()) {
                        //该分类是不是锁定
                        boolean isCurrentLock = tabListBean.getUnlock() != EatClub.TabListBean.STATUS_UNLOCKED;
                        for (EatClub.TabListBean.TaskListBean taskListBean : tabListBean.getTask_list()) {
                            taskListBean.setLocked(isCurrentLock);
                        }
                        if (!isCurrentLock) {
                            // Tabs are walked in list order and later unlocked tabs overwrite
                            // earlier ones. For tabs [unlocked, unlocked, locked], the second tab
                            // is stored. If no tab is unlocked, null is stored.
                            lastUnlockedTabListBean = tabListBean;
                        }
                    }
                    //拿到最后一个解锁的分类
                    eatClub.setLastUnlockedTab(lastUnlockedTabListBean);
                }
                callback.onSuccess(eatClub, "");
            } else {
                callback.onError("数据异常");
            }
        } else {
            callback.onError("数据异常");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        callback.onError(errorMsg);
    }
}
