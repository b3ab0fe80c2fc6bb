/*
 * Shows one lottery prize tile by inflating lottery_prize_view into this FrameLayout and caching
 * its child views. bind fills the icon and name, picks the tile background from the selected flag,
 * and shows the state overlay and badge only when they have an image URL. The state URL comes from
 * the filterRewardModels of LotteryManager's current state, so a tile reflects whatever state was
 * last loaded.
 */
package com.talvavia.snake.module.lottery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.activity.lotterygame.FilterRewardModel;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class LotteryPrizeView extends FrameLayout {
    private ImageView badgeIcon;
    private ImageView iconView;
    public ImageView rootBgView;
    private TextView nameText;
    private ImageView stateIcon;
    private RelativeLayout stateLayout;

    public LotteryPrizeView(Context context) {
        super(context);
        initViews();
    }

    public LotteryPrizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout's children, so the lookups below find them;
     * both constructors call it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.lottery_prize_view, this);
        this.rootBgView = (ImageView) findViewById(R.id.lottery_prize_root_bg);
        this.iconView = (ImageView) findViewById(R.id.lottery_prize_iv);
        this.nameText = (TextView) findViewById(R.id.lottery_prize_name);
        this.stateLayout = (RelativeLayout) findViewById(R.id.lottery_prize_state_layout);
        this.stateIcon = (ImageView) findViewById(R.id.lottery_prize_state_iv);
        this.badgeIcon = (ImageView) findViewById(R.id.lottery_prize_badge_iv);
    }

    /**
     * A null or empty URL hides the layout as GONE (8); otherwise it is made VISIBLE (0) and its
     * image is loaded.
     */
    private void updateState(RewardInfo rewardInfo) {
        String stateUrl = findState(rewardInfo);
        if (TextUtils.isEmpty(stateUrl)) {
            this.stateLayout.setVisibility(8);
            return;
        }
        this.stateLayout.setVisibility(0);
        ImageLoader.displayImage(stateUrl, this.stateIcon);
    }

    private void updateBadge(RewardInfo rewardInfo) {
        if (TextUtils.isEmpty(rewardInfo.badge)) {
            this.badgeIcon.setVisibility(8);
            return;
        }
        this.badgeIcon.setVisibility(0);
        ImageLoader.displayImage(rewardInfo.badge, this.badgeIcon);
    }

    /**
     * Matches on skinId and type only, not num, and returns the first match's state or null.
     * filterRewardModels must be non-null to iterate.
     */
    private String findState(RewardInfo rewardInfo) {
        for (FilterRewardModel item : LotteryManager.getInstance().state.filterRewardModels) {
            if (item.skinId == rewardInfo.skinId && item.type == rewardInfo.type) {
                return item.state;
            }
        }
        return null;
    }

    public void bind(RewardInfo prize, boolean selected) {
        ImageLoader.displayImage(prize.imgUrl, this.iconView);
        this.nameText.setText(prize.name);
        // Sets this view's own background; rootBgView is styled separately through
        // setSelectedBgStyle.
        setBackgroundResource(selected ? R.drawable.shape_ffe88a7_corners4 : R.drawable.shape_fdd88d_corners4);
        updateState(prize);
        updateBadge(prize);
    }

    /**
     * Takes a drawable resource id for the inner background view.
     */
    public void setSelectedBgStyle(int selectedBgStyle) {
        this.rootBgView.setBackgroundResource(selectedBgStyle);
    }
}
