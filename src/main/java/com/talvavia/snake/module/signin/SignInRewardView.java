/*
 * Shows the reward for one sign-in day as a dialog: a title with the day, an optional line with
 * the days still needed, a horizontal row of reward items and a claim button. bindReward gets the
 * reward from SignInManager.getSpecialReward, so it reflects that manager's cached state, and the
 * claim button runs the given callback before closing.
 */
package com.talvavia.snake.module.signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.module.reward.RewardItemView;

/**
 * 签到领取奖励的弹框
 */
public class SignInRewardView extends DialogContainerView {

    public SignInRewardView(Context context) {
        super(context);
        // The context is stored before initView, which inflates with it.
        this.context = context;
        initView();
    }

    private Context context;
    private TextView titleTx;
    private TextView dayCountTx;//领取此奖励所需天数
    private TextView rewardGainTx;
    private ImageView closeIcon;
    private LinearLayout dayContent;
    private HorizontalScrollView scrollView;

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.sign_in_reward_view, this);
        titleTx = (TextView) findViewById(R.id.sign_in_title_tx);
        dayCountTx = (TextView) findViewById(R.id.sign_in_day_count_tx);
        rewardGainTx = (TextView) findViewById(R.id.sign_in_reward_gain);
        closeIcon = (ImageView) findViewById(R.id.sign_in_reward_close);
        dayContent = (LinearLayout) findViewById(R.id.sign_in_day_content);
        scrollView = (HorizontalScrollView) findViewById(R.id.sign_in_scroll);

        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * Each reward entry becomes a 70dp square item with a 20dp right margin; the last item is then
     * removed and re-added with zero margins so the row has no trailing gap. With three entries
     * the first two keep the margin and the third has none.
     */
    public void bindReward(int day, int lastDay, final RewardCallback callback) {
        SignInStateInfo.SpecialReward reward = SignInManager.getInstance().getSpecialReward(day);

        LinearLayout.LayoutParams amountParam = new LinearLayout.LayoutParams(DensityUtil.dp(70), DensityUtil.dp(70));
        amountParam.setMargins(0, 0, DensityUtil.dp(20), 0);

        if (reward.contentList != null && reward.contentList.size() != 0) {
            for (RewardInfo item : reward.contentList) {
                RewardItemView rewardItemView = new RewardItemView(context);
                rewardItemView.setRewardInfo(item);
                dayContent.addView(rewardItemView, amountParam);
            }
        }

        int count = dayContent.getChildCount();
        if (count > 0) {
            LinearLayout.LayoutParams paramLast = new LinearLayout.LayoutParams(DensityUtil.dp(70), DensityUtil.dp(70));
            View lastItem = dayContent.getChildAt(count - 1);
            paramLast.setMargins(0, 0, 0, 0);
            dayContent.removeView(lastItem);
            dayContent.addView(lastItem, paramLast);
        }

        // 再签到__天可获得
        if (lastDay > 0) {
            dayCountTx.setVisibility(VISIBLE);
            dayCountTx.setText("再签到" + lastDay + "天可获得");
        } else {
            dayCountTx.setVisibility(INVISIBLE);
        }

        // A day of 0 or less shows a generic title instead of the day count.
        if (day > 0) {
            titleTx.setText("累计签到" + day + "天");
        } else {
            titleTx.setText("签到奖励");
        }

        rewardGainTx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback may be null, as in the day-cell previews; the dialog closes either
                // way.
                if (callback != null) {
                    callback.onDone();
                }
                close();
            }
        });
    }


    public interface RewardCallback {
        void onDone();

    }
}
