/*
 * Shows a small dialog previewing what a club box tab gives for the skin the club has currently
 * chosen. Everything is built from the constructor: setUpView finds that skin's reward list among
 * the tab's box rewards, inflates one clickable item per reward and shows each item's complete
 * mark only when the tab's box state is 1. Tapping an item opens the detail of the reward stored
 * in its tag, and the button only dismisses.
 */
package com.talvavia.snake.module.eatclub.box;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.v1.DialogSmallSizeFragment;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.reward.base.RewardWithNameView;

import java.util.List;

public class EatClubBoxRewardPreview extends DialogSmallSizeFragment {

    private Button previewButton;
    private LinearLayout rewardContainer;

    public EatClubBoxRewardPreview(@NonNull Context context, EatClub.TabListBean tabBean) {
        super(context);
        setUpView(tabBean);
    }

    /**
     * Returns the reward list of the first box-reward entry whose skin id equals the club's chosen
     * skin, or null when none matches; the caller treats null like an empty list and adds no
     * items.
     */
    private List<RewardInfo> findChosenSkinReward(EatClub.TabListBean tabListBean) {
        for (EatClub.TabListBean.BoxRewardBean boxRewardBean : tabListBean.getBox_reward()) {
            if (boxRewardBean.getSkin_id() == EatClubManager.getInstance().getClub().getChosen_skin()) {
                return boxRewardBean.getReward();
            }
        }

        return null;
    }

    public static void show(Context context, EatClub.TabListBean tabListBean) {
        FragmentUtil.showFragment(context, new EatClubBoxRewardPreview(context, tabListBean));
    }

    /**
     * Each item carries its RewardInfo as its tag, set in setUpView, and the detail is opened from
     * that tag's skin id and type; a view without such a tag is ignored.
     */
    private void onRewardClicked(View view) {
        if (view.getTag() instanceof RewardInfo) {
            RewardInfo rewardInfo = (RewardInfo) view.getTag();
            ArticleDetailLauncher.showDetail(rewardInfo.skinId, rewardInfo.type, getContext());
        }
    }

    private void onPreviewButtonClicked(View view) {
        dismiss();
    }

    /**
     * Runs from the constructor after super(context), so the views looked up here must already
     * exist in the layout returned by getContentLayout.
     */
    private void setUpView(EatClub.TabListBean tabListBean) {
        getTitle().setText("奖励预览");
        rewardContainer = ((LinearLayout) findViewById(R.id.eat_club_box_reward_preview_container));
        previewButton = ((Button) findViewById(R.id.eat_club_box_reward_preview_button));
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviewButtonClicked(view);
            }
        });

        List<RewardInfo> rewards = findChosenSkinReward(tabListBean);
        if (!CollectionUtil.isEmpty(rewards)) {
            for (int i = 0; i < rewards.size(); i++) {
                RewardInfo reward = rewards.get(i);

                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.reward_item_with_complete, rewardContainer, false);
                ((RewardWithNameView) item.findViewById(R.id.reward_item)).setData(reward);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every item but the last gets a 40dp right margin as spacing; with three rewards
                // the margins are 40dp, 40dp and 0, so no gap trails the row.
                if (i != rewards.size() - 1) {
                    params.rightMargin = DensityUtil.dpToPx(40.0F);
                } else {
                    params.rightMargin = 0;
                }

                rewardContainer.addView(item, params);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRewardClicked(view);
                    }
                });
                // The tag is read back when the item is clicked, so it must be the same RewardInfo
                // the item displays.
                item.setTag(reward);

                // Box state 1 marks the rewards as already received
                ImageView complete = (ImageView) item.findViewById(R.id.complete);
                // The same state decides the mark for every item in the tab; any value other than
                // 1 hides it.
                if (tabListBean.getBox_state() == 1) {
                    complete.setVisibility(View.VISIBLE);
                } else {
                    complete.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.eat_club_box_reward_preview;
    }
}
