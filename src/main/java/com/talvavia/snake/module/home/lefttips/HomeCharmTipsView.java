/*
 * Side tip that shows how much charm the user gained since they last saw it. charmCount holds the
 * running total from events, and the "read_charm_count" preference holds the total already seen;
 * refreshContent shows the difference. Closing or tapping the tip stores the current total as
 * read. Gift-send events for the logged-in user move the read count forward, so those gains are
 * not announced as new.
 */
package com.talvavia.snake.module.home.lefttips;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.event.pay.ActivityBuilderItem;
import com.talvavia.snake.module.home.main.event.time.LongHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.detail.care.GiftRecordView;
import com.talvavia.snake.online.model.PlayerSummary;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页礼物提示View
 */
public class HomeCharmTipsView extends HomeSideTipsBaseView {


    /**
     * Latest charm total. It stays 0 until an id 25 event or a LongHolder event sets it.
     */
    long charmCount = 0;

    public HomeCharmTipsView(Context context) {
        super(context);
    }

    public HomeCharmTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void saveReadCount(long readCount) {
        UserPrefs.getInstance().putLong("read_charm_count", readCount);
    }


    private boolean refreshContent() {

        // A zero or negative total never shows the tip.
        if (charmCount <= 0) {
            return false;
        }

        long readCount = UserPrefs.getInstance().getLong("read_charm_count", -1);
        // A stored value of -1 means no read count exists yet, so the whole total is shown, capped
        // at 99999.
        if (readCount == -1 && charmCount > 0) {
            long pCount = charmCount > 99999 ? 99999 : charmCount;
            setContentText("魅力值+" + pCount);
            return true;
        } else {
            // Example: total 120 with read count 100 shows "魅力值+20". A read count of 120 or more
            // returns false, and showTips then does nothing.
            if (readCount >= charmCount) {
                return false;
            }
            long count = (charmCount - readCount);
            long pCount = count > 99999 ? 99999 : count;
            setContentText("魅力值+" + pCount);
            return true;
        }
    }


    @Override
    void onCloseClicked() {
        //该事件代表着用户关注了相关消息
        saveReadCount(charmCount);
    }

    @Override
    void onTipClicked() {
        GiftRecordView.show(getContext());
        // Opens the gift record, then marks the current total as read so the same gain is not
        // shown again.
        saveReadCount(charmCount);
    }

    @Override
    void onViewInflated() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommandEvent(PlayerSummary nameCommand) {
        try {
            // Only events with id 25 carry the charm total, held in name. A parse failure throws
            // before the assignment, so charmCount is unchanged.
            if (nameCommand.id == 25) {
                Log.i("55555", "receive gift:" + nameCommand.name);
                charmCount = Long.parseLong(nameCommand.name);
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

    /**
     * 魅力值变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmRefresh(LongHolder event) {
        // Hiding first lets showTips animate in again with the new text. If refreshContent returns
        // false, the tip stays hidden.
        setVisibility(INVISIBLE);
        // The event's timeMillis value is taken as the new charm total.
        charmCount = event.timeMillis;
        showTips(refreshContent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收发送礼物的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftSendCallEvent(ActivityBuilderItem event) {
        if (event == null) {
            return;
        } else {
            // Only events whose title equals the logged-in uid and whose time is positive change
            // anything.
            if (event.title.equals(LoginUserStore.getUid())) {
                if (event.time > 0) {
                    if (getVisibility() == View.VISIBLE) {
                        long readCount = UserPrefs.getInstance().getLong("read_charm_count", -1);
                        // While the tip is shown, any rise beyond charmCount is added to the read
                        // count, so the shown difference stays the same. Example: charm 120, read
                        // 100, event 150 gives read 130 and charm 150, still +20. If read was -1,
                        // the rise (30) becomes the read count.
                        if (event.time > charmCount) {
                            //显示期间新增的魅力值计入已读数
                            long count = readCount + (event.time - charmCount);
                            saveReadCount((readCount == -1) ? (event.time - charmCount) : count);
                            charmCount = event.time;
                        }
                    } else {
                        // While the tip is hidden, the whole new total is stored as read, so a
                        // later refresh shows only gains beyond it.
                        saveReadCount(event.time);
                    }
                }
            }
        }
    }
}
