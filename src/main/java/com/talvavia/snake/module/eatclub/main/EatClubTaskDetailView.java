/*
 * Shows one eat-club task: icon, description, serial progress, first reward, and an action button
 * whose text and style follow the task state. The constructor inflates the layout and then binds
 * the task. One click listener opens reward details, or by state either claims the reward or
 * follows the task link. A successful claim sets state 3, shows and grants the rewards, rebinds,
 * and posts EatClubRefreshEvent. After the reward dialog's callback it may open the skin chooser
 * if the tab's box is complete and no skin is chosen.
 */
package com.talvavia.snake.module.eatclub.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinFragment;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 任务详情
 */
public class EatClubTaskDetailView extends FrameLayout {

    private ImageView titleIcon;
    private RewardWithNumView rewardView;
    private TextView descText;
    private TextView statusText;
    private TextView actionButton;
    private ImageView completeIcon;

    /**
     * Task currently bound; the click listener reads its state, so bindTask must run before any
     * click is handled.
     */
    private EatClub.TabListBean.TaskListBean task;
    /**
     * Tab owning the task; sent with the claim request and checked for box completion. A null tab
     * skips the skin chooser.
     */
    private EatClub.TabListBean tabBean;

    public EatClubTaskDetailView(@NonNull Context context, EatClub.TabListBean.TaskListBean taskBean, EatClub.TabListBean tabBean) {
        super(context);
        this.tabBean = tabBean;
        // Views must be looked up before bindTask writes to them.
        initViews();
        bindTask(taskBean);
    }

    private void initViews() {
        inflate(getContext(), R.layout.eat_club_task, this);
        titleIcon = (ImageView) findViewById(R.id.eat_club_title_icon);
        rewardView = (RewardWithNumView) findViewById(R.id.task_reward);
        descText = (TextView) findViewById(R.id.task_desc);
        statusText = (TextView) findViewById(R.id.task_status);
        actionButton = (TextView) findViewById(R.id.task_button);
        completeIcon = (ImageView) findViewById(R.id.task_complete);
    }

    /**
     * The task argument, not the field, is updated and rebound, so callers pass the task already
     * bound to this view.
     */
    public void claimTask(EatClub.TabListBean.TaskListBean task) {
        EatClubManager.getInstance().receiveTaskReward(task, tabBean, new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> rewards, String msg) {
                // Local state becomes 3 (claimed) so the rebind below hides the button and shows
                // the complete icon.
                task.setState(3);
                // The skin-chooser check is deferred to the reward dialog's callback.
                GeneralRewardView.showRewardWithCallback(getContext(), rewards, () -> chooseSkinIfNeeded());
                RewardDispatcher.getInstance().grantRewards(rewards);
                bindTask(task);
                EventBus.getDefault().post(new EatClubRefreshEvent());
            }

            @Override
            public void onError(String reason) {
                ToastUtil.show(reason);
            }

            void chooseSkinIfNeeded() {
                EatClubTaskDetailView.this.showSkinChooserIfNeeded();
            }
        });
    }

    final void showSkinChooserIfNeeded() {
        // 如果完成了最后一个任务，并且没选过，弹出框
        if (tabBean != null && tabBean.getBoxStateConsiderComplete() == 2) {
            if (EatClubManager.getInstance().getEatClub().getChosen_skin() == 0) {
                EatClubChooseSkinFragment.show(getContext(), tabBean);
            }
        }
    }

    public void bindTask(EatClub.TabListBean.TaskListBean task) {
        // Stored so the shared click listener acts on the latest bound task.
        this.task = task;

        // 图标
        ImageLoader.displayImage(task.getMark_url(), titleIcon);
        // 描述
        descText.setText(task.getDesc());

        // 进度与状态
        if (task.serial()) {
            // 串联任务，显示进度
            statusText.setText(String.format("进度%s/%s", task.getProgress(), task.getNeed_num()));
        } else {
            // 并列任务，隐藏
            statusText.setVisibility(View.GONE);
        }

        // 获取奖励
        RewardInfo rewardInfo = task.getFirstReward();
        // With no reward, the reward view keeps its earlier data and tag; a view never tagged
        // ignores clicks since the instanceof check fails.
        if (rewardInfo != null) {
            rewardView.setData(rewardInfo);
            rewardView.setNum(rewardInfo.num);
            rewardView.setOnClickListener(clickListener);
            // The tag carries the reward to the click listener, which opens its detail page by
            // skinId and type.
            rewardView.setTag(rewardInfo);
        }


        // 按钮
        if (task.isLocked()) {
            // 任务未开启
            actionButton.setText("未解锁");
            // Disabled, so clicks never reach the listener's claim or jump branches.
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
            // State 1 is open, 2 claimable, 3 claimed; any other value leaves the button's text
            // and style as they were.
            switch (task.getState()) {
                case 1: // 还未完成
                    // The text depends on whether a link exists, but a state-1 click calls
                    // JumpHelper either way.
                    if (TextUtils.isEmpty(task.getLink())) {
                        actionButton.setText("未完成");
                    } else {
                        actionButton.setText("去完成");
                    }
                    actionButton.setBackgroundResource(R.drawable.button_blue_smaller_selector);
                    completeIcon.setVisibility(View.GONE);
                    break;
                case 2: // 已经完成，但是未领取
                    actionButton.setText("领取");
                    actionButton.setBackgroundResource(R.drawable.button_yellow_smaller_selector);
                    completeIcon.setVisibility(View.GONE);
                    break;
                case 3: // 已经领取
                    // The button is removed and the completion icon takes its place.
                    actionButton.setVisibility(View.GONE);
                    completeIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Listeners are set on every bind, including on the reward view when no reward was found.
        rewardView.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // One listener serves both views, dispatching on view id.
            switch (v.getId()) {
                case R.id.task_reward:
                    if (v.getTag() instanceof RewardInfo) {
                        RewardInfo rewardInfo = (RewardInfo) v.getTag();
                        ArticleDetailLauncher.showDetail(rewardInfo.skinId, rewardInfo.type, getContext());
                    }
                    break;
                case R.id.task_button:
                    // States other than 1 and 2, including claimed, do nothing on click.
                    if (task.getState() == 2) { // 领取奖励
                        claimTask(task);
                    } else if (task.getState() == 1) { // 激活跳转
                        JumpHelper.handleUrl(getContext(), task.getLink(), 7);
                    }
                    break;
            }
        }
    };


}
