/*
 * Vertical layout that holds a reward icon-with-count view and a name label, both filled from one
 * RewardInfo in setData. It keeps that RewardInfo so callers can read back which reward the view
 * shows.
 */
package com.talvavia.snake.module.reward.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.percentlayout.PercentLinearLayout;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class RewardWithNameView extends PercentLinearLayout {
    private RewardWithNumView iconView;
    private TextView nameView;

    private RewardInfo rewardInfo;

    public RewardWithNameView(Context context) {
        // Delegates so both constructors inflate and configure the view the same way.
        this(context, null);
    }

    public RewardWithNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setOrientation(VERTICAL);

        //超出边界的内容不被裁切
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void initViews() {
        inflate(getContext(), R.layout.reward_item_base_with_name_view, this);
        iconView = (RewardWithNumView) findViewById(R.id.reward_item_icon_view);
        nameView = (TextView) findViewById(R.id.reward_item_name_view);
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    /**
     * A null value replaces the stored reward but leaves the icon and name unchanged.
     */
    public void setData(RewardInfo data) {
        this.rewardInfo = data;
        if (data != null) {
            iconView.setData(data);
            nameView.setText(data.name);
        }
    }
}
