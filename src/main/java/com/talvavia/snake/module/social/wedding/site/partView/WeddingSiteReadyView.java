/*
 * Shows the groom and bride readiness panel, driven by the sit info held by WeddingRoomManager,
 * which every method reads afresh. refresh hides the panel unless isWeddingMajor holds; otherwise
 * it runs updateCountdown and refreshReadyState. updateCountdown switches the title and button
 * state at the start time by reposting countdownTask for the seconds left, and hides the panel
 * within five minutes of the end. Tapping the ready button sends weddingReady; only a failure
 * leads to any action, a toast and a refresh. Detaching cancels the posted countdown.
 */
package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

/**
 * 婚礼现场新郎新娘准备view
 */

public class WeddingSiteReadyView extends FrameLayout {
    private HeadIconView groomIcon;//新郎头像
    private HeadIconView brideIcon;//新娘头像
    private TextView readyButton;
    private TextView titleTv;
    private ImageView groomReadyIcon;
    private ImageView brideReadyIcon;
    /**
     * One instance, so removeCallbacks can find and cancel the posted countdown.
     */
    private final Runnable countdownTask = () -> updateCountdown();

    public WeddingSiteReadyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Builds the child views before bindViews looks them up. readyClickListener is already set
        // at this point because field initializers run before the rest of the constructor body.
        inflate(context, R.layout.wedding_site_ready_view, this);
        bindViews();
    }

    private void bindViews() {
        groomIcon = (HeadIconView) findViewById(R.id.wedding_site_ready_groom_img);
        brideIcon = (HeadIconView) findViewById(R.id.wedding_site_ready_bride_img);

        readyButton = (TextView) findViewById(R.id.wedding_site_ready_tv);
        titleTv = (TextView) findViewById(R.id.wedding_ready_title_tv);
        groomReadyIcon = (ImageView) findViewById(R.id.wedding_groom_ready_iv);
        brideReadyIcon = (ImageView) findViewById(R.id.wedding_bride_ready_iv);
        readyButton.setOnClickListener(readyClickListener);
    }

    /***准备ui*/
    private void refreshReadyState() {
        WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
        // Avatars load asynchronously: uid fills groomIcon and cp_uid fills brideIcon, and a
        // failed load leaves the icon as it was.
        UserInfoLoader.getInstance().loadUserInfo(sitInfo.uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                groomIcon.showAvatar(userInfo);
            }
            @Override
            public void onFail(String msg) {
            }
        });
        UserInfoLoader.getInstance().loadUserInfo(sitInfo.cp_uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                brideIcon.showAvatar(userInfo);
            }
            @Override
            public void onFail(String msg) {
            }
        });
        //新郎新娘准备状况
        groomReadyIcon.setVisibility(sitInfo.isReady(sitInfo.uid) ? View.VISIBLE : View.GONE);
        brideReadyIcon.setVisibility(sitInfo.isReady(sitInfo.cp_uid) ? View.VISIBLE : View.GONE);
    }

    final void updateCountdown() {
        // Cleared first, so repeated refresh calls leave at most one countdown posted.
        removeCallbacks(countdownTask);
        WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
        // Server time is converted to seconds to match weddingStartTime and weddingEndTime.
        long now = ServerTimeSync.currentServerTimeMillis() / 1000;
        // For example, with start 1000 and now 940, this posts a 60000 ms delay; when it fires,
        // now is at least 1000, the title changes and nothing is reposted.
        if (sitInfo.weddingStartTime <= now) {
            //已到婚礼开始时间
            titleTv.setText("婚礼即将开始");
            readyButton.setSelected(false);
        } else {
            titleTv.setText("婚礼时间未到");
            readyButton.setSelected(true);
            // 时间单位为秒，postDelayed需要毫秒
            postDelayed(countdownTask, (sitInfo.weddingStartTime - now) * 1000);
        }
        // Checked in both branches: with end 2000 and now 1700, 1700 + 300 reaches 2000 and the
        // panel hides. Nothing in this class sets it VISIBLE again.
        if (sitInfo.weddingEndTime <= now + 5 * 60) {
            //距婚礼结束不足5分钟，不再显示
            this.setVisibility(GONE);
        }
    }

    View.OnClickListener readyClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            WeddingApi.weddingReady(WeddingRoomManager.getInstance().getSitInfo().getWeddingId(), new PidCallbackManager.Callback() {
                public void handleResult(String result) {
                    //do nothing
                }

                @Override
                public void onFail(TCPError error) {
                    // A null error shows empty toast text; refresh then redraws everything from
                    // the sit info.
                    ToastUtil.show(error == null ? "" : error.desc);
                    refresh();
                }

                @Override
                public void onSuccess(Object result) {
                    // Casts the result to String and passes it to the empty handleResult.
                    handleResult((String) result);
                }
            });
        }
    };

    /**
     * The public way to redraw; the countdown and avatars are only touched when isWeddingMajor
     * holds.
     */
    public void refresh() {
        if (!WeddingRoomManager.getInstance().getSitInfo().isWeddingMajor()) {
            setVisibility(GONE);
        } else {
            updateCountdown();
            refreshReadyState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the posted countdown so it cannot fire after the view leaves the window.
        this.removeCallbacks(countdownTask);
    }
}
