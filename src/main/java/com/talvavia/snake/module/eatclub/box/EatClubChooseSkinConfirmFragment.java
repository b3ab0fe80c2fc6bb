/*
 * Asks the player to confirm one skin as a club box tab's reward and lists that skin's rewards.
 * Confirming asks the server for the tab's rewards; on success they are shown and granted, the
 * shared tab is given box state 1, the club's chosen skin becomes this skin, a refresh event is
 * posted and the dialog closes. The reward preview and the skin list read those two local changes,
 * so they are made before the event goes out. Cancel only dismisses, and tapping a listed reward
 * opens its detail.
 */
package com.talvavia.snake.module.eatclub.box;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.v1.DialogLargeSizeFragment;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;
import com.talvavia.snake.module.network.api.EatClubApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.base.RewardWithNameView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EatClubChooseSkinConfirmFragment extends DialogLargeSizeFragment {
    /**
     * Holds the caller's own tab object, so the box state written on success is seen by the skin
     * list that opened this dialog.
     */
    private EatClub.TabListBean tabBean;
    private int skinId;
    private LinearLayout rewardContainer;

    /**
     * Field initializers, including clickListener, run after super(context) returns and before
     * this body, so init can attach the listener; tabBean and skinId are set before init because
     * getSkinRewards reads them.
     */
    public EatClubChooseSkinConfirmFragment(@NonNull Context context, EatClub.TabListBean tabListBean, int skinId) {
        super(context);
        setContentSize(ResourceUtil.getPixelDimension(getContext(), R.dimen.qb_px_480),
                ResourceUtil.getPixelDimension(getContext(), R.dimen.qb_px_280));
        tabBean = tabListBean;
        this.skinId = skinId;
        init();
    }

    /**
     * Returns the shown fragment so the caller can attach a finish listener to it.
     */
    public static EatClubChooseSkinConfirmFragment show(Context context, EatClub.TabListBean tabListBean, int skinId) {
        EatClubChooseSkinConfirmFragment fragment = new EatClubChooseSkinConfirmFragment(context, tabListBean, skinId);
        FragmentUtil.showFragment(context, fragment);
        return fragment;
    }

    private void init() {
        getTitle().setText("皮肤确认");
        findViewById(R.id.eat_club_choose_skin_cancel).setOnClickListener(clickListener);
        findViewById(R.id.eat_club_choose_skin_confirm).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.desc)).setText("确认后将不可更改皮肤\n" +
                "明天再来完成任务，即可集齐完整皮肤所需的碎片");

        rewardContainer = (LinearLayout) findViewById(R.id.reward_container);

        List<RewardInfo> rewards = getSkinRewards();
        if (!CollectionUtil.isEmpty(rewards)) {
            for (int i = 0; i < rewards.size(); i++) {
                RewardInfo reward = rewards.get(i);

                View item = LayoutInflater.from(getContext()).inflate(R.layout.reward_item_for_task_reward_layout, rewardContainer, false);
                RewardWithNameView rewardView = (RewardWithNameView) item.findViewById(R.id.reward_item_view);
                rewardView.setData(reward);

                rewardContainer.addView(item);
                // The listener and the tag sit on the same reward view, not on the row, so the
                // default branch of clickListener finds the RewardInfo on the clicked view.
                rewardView.setOnClickListener(clickListener);
                rewardView.setTag(reward);
            }
        }
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // Cancel and confirm are matched by view id; any other view reaching here is handled
            // by its tag, which only the reward views carry.
            switch (view.getId()) {
                case R.id.eat_club_choose_skin_cancel:
                    dismiss();
                    break;
                case R.id.eat_club_choose_skin_confirm:
                    // Nothing local changes until the server answers; on error only the message is
                    // shown and the dialog stays open, so the player can confirm again or cancel.
                    EatClubApi.fetchSkinTabRewards(skinId, tabBean.getTab_id(), new BaseHandler.ResultCallback<List<RewardInfo>>() {

                        @Override
                        public void onError(String error) {
                            ToastUtil.show(error);
                        }

                        @Override
                        public void onSuccess(List<RewardInfo> model, String msg) {
                            GeneralRewardView.showReward(getContext(), model);
                            RewardDispatcher.getInstance().grantRewards(model);
                            // Box state 1 is what the preview reads to mark items complete and
                            // what the skin list checks to close itself; the chosen skin is what
                            // the preview uses to pick its reward list.
                            tabBean.setBox_state(1);
                            EatClubManager.getInstance().getClub().setChosen_skin(skinId);
                            EventBus.getDefault().post(new EatClubRefreshEvent());
                            dismiss();
                        }
                    });
                    break;
                default:
                    if (view.getTag() instanceof RewardInfo) {
                        RewardInfo rewardInfo = (RewardInfo) view.getTag();
                        ArticleDetailLauncher.showDetail(rewardInfo.skinId, rewardInfo.type, getContext());
                    }
                    break;
            }
        }
    };

    /**
     * Returns the reward list of the first box-reward entry whose skin id equals the skin being
     * confirmed, or null when none matches, in which case init adds no reward items.
     */
    private List<RewardInfo> getSkinRewards() {
        for (EatClub.TabListBean.BoxRewardBean boxRewardBean : tabBean.getBox_reward()) {
            if(boxRewardBean.getSkin_id() == skinId) {
                return boxRewardBean.getReward();
            }
        }

        return null;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.eat_club_choose_skin_confirm_dialog;
    }
}
