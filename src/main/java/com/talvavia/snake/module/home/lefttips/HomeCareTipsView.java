/*
 * Side tip that shows how many players care for the user. The count comes from three places: a
 * network request sent when the view is inflated, event-bus messages with id 24, and a fresh
 * request after a BoolValue event. Each path stores the value in careCount and calls showTips. The
 * view registers on the event bus when attached and unregisters when detached, so it only gets
 * events while it is in a window.
 */
package com.talvavia.snake.module.home.lefttips;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.module.network.api.CareRequests;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.user.detail.record.CareRecordView;
import com.talvavia.snake.online.model.PlayerSummary;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：首页守护消息提示View
 */
public class HomeCareTipsView extends HomeSideTipsBaseView {

    /**
     * Latest care total. It is written only by getNewCareNum's success callback and by id 24
     * events.
     */
    long careCount = 0;

    public HomeCareTipsView(Context context) {
        super(context);
    }

    public HomeCareTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean refreshContent() {

        // The text is capped at 999. For example, 1500 shows as "999人守护了你". The method always
        // returns true, so every update here asks to show the tip.
        long pCount = careCount > 999 ? 999 : careCount;
        setContentText(pCount + "人守护了你");
        return true;
    }

    private void getNewCareNum() {

        CareRequests.requestCareTotal(new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, String info) {
                // Only positive totals update the count and show the tip. A zero total or an error
                // leaves the view unchanged.
                if (data > 0) {
                    careCount = data;
                    showTips(refreshContent());
                }
            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }

    @Override
    void onCloseClicked() {
        //该事件代表着用户关注了相关消息
        CareRequests.requestCareRecords(true, null);
    }

    @Override
    void onTipClicked() {
        // Opens the care record view. The base class has already started the slide-out animation
        // before this hook runs.
        CareRecordView.show(getContext());
    }

    @Override
    void onViewInflated() {
        //请求新的守护数量
        getNewCareNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommandEvent(PlayerSummary nameCommand) {
        try {
            // Only events with id 24 carry the care count, held in name. If name is not numeric,
            // parseLong throws before the assignment, so careCount keeps its old value and the
            // exception is only printed.
            if (nameCommand.id == 24) {
                careCount = Long.parseLong(nameCommand.name);
                Log.i("55555", "receive care:" + nameCommand.name);
                showTips(refreshContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录其他账号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(BoolValue event) {
        // Hiding first lets showTips replay the slide-in once the new account's count arrives,
        // because showTips only animates a view that is not visible.
        setVisibility(INVISIBLE);
        getNewCareNum();
    }
}
