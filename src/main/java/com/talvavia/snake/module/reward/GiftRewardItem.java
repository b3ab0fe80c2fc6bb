/*
 * Shows a reward tile with a promotion text under it, built from the promotion_reward_item layout.
 * The constructors inflate the layout and look up the RewardItemView and TextView, so setReward
 * can only be called after construction. setReward passes the reward and its convert flag on to
 * the tile and puts the reward's name in the text view.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class GiftRewardItem extends FrameLayout {

    private RewardItemView rewardItem;
    private TextView promotionDesc;

    public GiftRewardItem(Context context) {
        super(context);
        initViews();
    }

    public GiftRewardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.promotion_reward_item, this);

        rewardItem = (RewardItemView) findViewById(R.id.reward_item);
        promotionDesc = (TextView) findViewById(R.id.promotion_desc);
    }

    private void bindInfo(RewardInfo rewardInfo, boolean isConvert) {
        rewardItem.setRewardInfo(rewardInfo, isConvert);
        promotionDesc.setText(rewardInfo.name);
    }

    /**
     * A null reward is ignored, so the tile and text keep whatever they showed before.
     */
    public void setReward(RewardInfo rewardInfo, boolean isConvert) {
        if (rewardInfo != null) {
            bindInfo(rewardInfo, isConvert);
        }
    }
}
