/*
 * Shows the matchmaking screen: the current team's members in up to five slots, plus a running
 * matching timer. refreshMatchList restarts the timer, resets the slots from GameState.teamInfo
 * and loads each member's avatar and nickname asynchronously. A java.util.Timer ticks on its own
 * thread and posts each text update back to the view's thread. Pressing cancel stops the timer,
 * closes the view and sends a cancel-match request for the team.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MatchingView extends DialogContainerView {
    private TextView matchingText;
    private ImageView cancelView;
    private RelativeLayout rootLayout;
    /**
     * Kept so stopTimer can cancel it. It is null when no timer is running.
     */
    private Timer timer;
    /**
     * Seconds elapsed since the last startTimer, shown through GameTimeFormatter.
     */
    private int time = 0;

    /**
     * The three arrays are index-aligned: slot i uses headViews[i], nameViews[i] and layouts[i].
     */
    private HeadIconView[] headViews = new HeadIconView[5];
    private TextView[] nameViews = new TextView[5];
    private LinearLayout[] layouts = new LinearLayout[5];

    public MatchingView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_matching_view, this);
        matchingText = (TextView) findViewById(R.id.matching_tv);
        cancelView = (ImageView) findViewById(R.id.matching_cancle_tv);

        headViews[0] = (HeadIconView) findViewById(R.id.online_matching_head1);
        headViews[1] = (HeadIconView) findViewById(R.id.online_matching_head2);
        headViews[2] = (HeadIconView) findViewById(R.id.online_matching_head3);
        headViews[3] = (HeadIconView) findViewById(R.id.online_matching_head4);
        headViews[4] = (HeadIconView) findViewById(R.id.online_matching_head5);

        nameViews[0] = (TextView) findViewById(R.id.online_matching_name1);
        nameViews[1] = (TextView) findViewById(R.id.online_matching_name2);
        nameViews[2] = (TextView) findViewById(R.id.online_matching_name3);
        nameViews[3] = (TextView) findViewById(R.id.online_matching_name4);
        nameViews[4] = (TextView) findViewById(R.id.online_matching_name5);

        layouts[0] = (LinearLayout) findViewById(R.id.online_matching_lay1);
        layouts[1] = (LinearLayout) findViewById(R.id.online_matching_lay2);
        layouts[2] = (LinearLayout) findViewById(R.id.online_matching_lay3);
        layouts[3] = (LinearLayout) findViewById(R.id.online_matching_lay4);
        layouts[4] = (LinearLayout) findViewById(R.id.online_matching_lay5);
        rootLayout = (RelativeLayout) findViewById(R.id.matching_root_lay);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before closing, so no further text updates are posted to
                // the dismissed view.
                stopTimer();
                MatchingView.this.close();
                GameConnect.getInstance().sendCancelMatch(GameState.teamInfo.teamId);
            }
        });
    }

    public void refreshMatchList() {
        // Each refresh restarts the elapsed time from zero.
        startTimer();
        ArrayList<String> listUids = GameState.teamInfo.getMemberNames();
        //先隐藏所有模块
        for(int i = 0; i < 5; i++) {
            // Hiding all five first clears slots left over from a larger earlier team. Only
            // indexes that have a member are shown again below.
            layouts[i].setVisibility(GONE);
        }
        //在从队列中的用户信息来更新列表
        for(int i = 0; i < listUids.size(); i++) {
            final String uid = listUids.get(i);
            final HeadIconView headIconView = headViews[i];
            final TextView textView = nameViews[i];
            layouts[i].setVisibility(VISIBLE);
            // The result arrives later. headIconView and textView are captured per iteration, so
            // each callback fills its own slot. On failure nothing changes, and the slot keeps
            // whatever avatar and name it showed before.
            UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
                @Override
                public void onFail(String s) {

                }

                @Override
                public void onSuccess(final UserInfo info) {
                    headIconView.showAvatar(info);
                    textView.setText(info.nickname);
                }
            });
        }
        //如果匹配的人不满5人，用padding调整位置
        int show_size = 0;
        // The visible slots are exactly those set visible in the loop above, so show_size equals
        // the number of members shown. For example, 3 members give 3.
        for(LinearLayout layout :  layouts) {
            if (layout.getVisibility() == VISIBLE) {
                show_size++;
            }
        }
        // Any count other than five gets a 20 dp left padding on the root layout; a full team of
        // five gets none.
        if(show_size != 5) {
            rootLayout.setPadding(DensityUtil.dp2px(20),0, 0, 0);
        } else {
            rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    public void startTimer() {
        // Cancelling any previous timer first keeps at most one timer ticking.
        stopTimer();
        time = 0;
        matchingText.setText("正在匹配 "+GameTimeFormatter.format(time));
        timer = new Timer();
        // The first tick fires after one second, then one fires every second. time is incremented
        // on the timer thread, and the label is set inside post, on the view's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                post(new Runnable() {

                    @Override
                    public void run() {
                        matchingText.setText("正在匹配 "+GameTimeFormatter.format(time));
                    }
                });
            }
        }, 1000, 1000);
    }

    public void stopTimer() {
        try {
            if(timer != null) {
                // Timer.cancel stops future ticks, but a runnable already posted may still update
                // the text once.
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is overridden to the full screen width and height, whatever the parent
        // requested.
        this.setMeasuredDimension(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
    }
}
