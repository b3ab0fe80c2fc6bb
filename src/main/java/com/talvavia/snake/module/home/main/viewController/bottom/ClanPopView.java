/*
 * A text bubble above the clan button. For a user with a clan it first announces a fresh join or
 * creation, then the running race or the next race's start time, and it hides when there is no
 * text. While showing race text it re-checks itself about every half minute and posts
 * ClanRaceRefreshEvent so other listeners refresh too.
 */
package com.talvavia.snake.module.home.main.viewController.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.event.clan.ClanRaceRefreshEvent;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.module.home.main.widgets.PopBaseView;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;

public class ClanPopView extends PopBaseView {
    private TextView contentText;

    public ClanPopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.home_normal_pop_view, this);
        contentText = (TextView) findViewById(R.id.home_normal_pop_content_tx);
        setVisibility(GONE);
    }

    private void scheduleRefresh() {

        // Waits until the next whole minute, capped at 30 s. At 12 s past the minute the wait is
        // 48000 ms, cut to 30000; at 45 s it is 15000.
        long delay = 60 * 1000 - System.currentTimeMillis() % (60 * 1000); // 下个整点时间
        if (delay > 30 * 1000) {  // 如果时间差超过半分钟，设置半分钟后刷新
            delay = 30 * 1000;
        }
        postDelayed(refreshRunnable, delay);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing other queued copies of this runnable keeps a single refresh chain even when
            // startBounce ran several times.
            removeCallbacks(this);
            startBounce();
            EventBus.getDefault().post(new ClanRaceRefreshEvent());
        }
    };

    /**
     * 开始展示气泡
     */
    public void startBounce() {
        String text = "";
        if (!TextUtils.isEmpty(LoginUserStore.getClanId())) { // 有公会，
            String panelActorID = UserPrefs.getInstance().getString("CLAN_ANIM_ID");
            String createActorID = UserPrefs.getInstance().getString("CREATE_CLAN_ID");
            // 加入或创建后首次进入显示成功提示，否则显示战队赛状态或开启时间
            if (!TextUtil.equalsOrBothEmpty(panelActorID, LoginUserStore.getClanId())) {
                if (TextUtil.equalsOrBothEmpty(createActorID, LoginUserStore.getClanId())) {
                    text = "创建成功";
                } else {
                    text = "加入成功";
                }
            } else if (ClanRaceSchedule.isRaceInProgress()) {
                text = "战队赛进行中";
                scheduleRefresh();
            } else {
                ClanConfig.Race race = ClanRaceSchedule.getInstance().getNextRace();
                if (race != null) {
                    text = race.getTimeWithoutSecond(true) + "开启战队赛";
                    scheduleRefresh();
                }
            }
        }
        contentText.setText(text);
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBounce();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the refresh chain so no callback runs on a detached view.
        removeCallbacks(refreshRunnable);
    }
}
