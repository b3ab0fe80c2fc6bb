/*
 * Binds one activity-task row: up to three reward slots, a description with progress filled in,
 * and an action button whose label and click behavior follow the task's state and the event's time
 * window. bind is the entry point. It stores the activity id, the anchor rect and the event
 * details in fields that the time check and later click handlers read, so it must run before any
 * of those handlers fire. The button is tagged with the task it shows, so a claim that completes
 * after the row was rebound leaves the new task's button alone. A successful claim shows and
 * applies the rewards, marks the task done and syncs the event manager.
 */
package com.talvavia.snake.module.activity.adapter;

import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.activity.activity.ActivityMiddleware;
import com.talvavia.snake.model.entity.activity.activity.EventDetails;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.activity.popup.TextTipDialog;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityTaskViewHolder {

    /**
     * Set by the constructor; bind reads its views from its own holder parameter instead.
     */
    private ViewHolder holder;

    public ActivityTaskViewHolder(ViewHolder holder) {
        this.holder=holder;
    }


    /**
     * Both are written by bind: the claim request sends activityId, and reward tooltips anchor
     * against itemRect.
     */
    private String activityId;
    private Rect itemRect;


    /**
     * Supplies startTime and endTime, read as seconds by isInActivityTime.
     */
    private   EventDetails eventDetails;

    /**
     * Re-fetched on every bind; click handlers read this field when they run, so they act on the
     * most recently bound view.
     */
    private  TextView operationButton;

    /**
     * Shows the slot and loads the icon, using the same placeholder while loading and on failure.
     * Only a type 11 item is clickable and opens a tooltip with the middleware's intro, anchored
     * to the tapped view and the row rect. Disabling the other slots keeps a listener left by an
     * earlier binding from firing.
     */
    private  void bindReward(FrameLayout container, ImageView ivIcon, TextView numTv, final TaskDetails.RewardItem rewardItem, final ActivityMiddleware middleware) {
        container.setVisibility(View.VISIBLE);

        ImageLoader.displayImageWithPlaceholders(rewardItem.imgUrl, ivIcon, R.drawable.act_task_reward_holder, R.drawable.act_task_reward_holder);

        if (rewardItem.type == 11) {
            container.setEnabled(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextTipDialog tipDialog = new TextTipDialog(v.getContext(), middleware.intro);
                    tipDialog.showAnchored(v, itemRect);
                }
            });
        } else {
            container.setEnabled(false);
        }

        numTv.setText(String.valueOf(rewardItem.num));
    }


    /**
     * The time check comes first and overrides the state: outside the event window every task
     * shows a yellow, disabled "not yet time" button. A state other than 1, 2 or 3 leaves the
     * text, background and listener from the last binding; only visibility and the tag change.
     */
    private void bindTask(final TaskDetails task) {
        operationButton.setVisibility(View.VISIBLE);
        // The tag records which task the button currently shows, and the claim callback compares
        // against it.
        operationButton.setTag(task);
        if (!isInActivityTime()) {
            setButton(true, "时间未到", false);
        } else if (task.state == 1) { // 未完成
            bindGoButton(task);
        } else if (task.state == 2) { // 领取
            bindClaimButton(task);
        } else if (task.state == 3) { // 已完成
            setButton(true, "已完成", false);
        }
    }


    /**
     * Yellow or blue selector background, then label and clickability; every button state in this
     * class goes through here.
     */
    private void setButton(boolean isYellow, String text, boolean isEnabled) {
        if (isYellow) {
            operationButton.setBackgroundResource(R.drawable.button_yellow_small_selector);
        } else {
            operationButton.setBackgroundResource(R.drawable.button_blue_small_selector);
        }

        operationButton.setText(text);
        operationButton.setEnabled(isEnabled);
    }


    /**
     * Both ends are inclusive, and the times are seconds scaled to milliseconds. For example,
     * startTime 1000 gives 1,000,000 ms, and a now of exactly that returns true. Multiplying by
     * the long 1000L keeps the product from wrapping at int range.
     */
    private boolean isInActivityTime() {
        long now = new Date().getTime();
        if (now >= eventDetails.startTime * 1000L && now <= eventDetails.endTime * 1000L) {
            return true;
        }
        return false;
    }

    /**
     * Every tap sends a fetchReward request, and the button stays enabled until one succeeds. On
     * error nothing changes, so the task stays claimable.
     */
    private void bindClaimButton(final TaskDetails task) {
        setButton(true, "领取", true);

        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEventManager.getInstance().fetchReward(activityId, task.taskId, new BaseHandler.ResultCallback<List<RewardInfo>>() {
                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onSuccess(List<RewardInfo> rewardInfoList, String msg) {
                        // Order on success: show the reward popup, apply the rewards locally, then
                        // set state 3 on the shared task object, so a later rebind of the same
                        // task shows it as completed.
                        ArrayList<RewardInfo> rewardInfos=(ArrayList)rewardInfoList;
                        GeneralRewardView.showReward(operationButton.getContext(), rewardInfos);
                        RewardDispatcher.applyRewardList(rewardInfos);
                        task.state = 3;
                        // Only updates the button if it still shows this task; a recycled row
                        // bound to another task keeps its own label.
                        if (operationButton.getTag() == task) {
                            setButton(true, "已完成", false);
                        }

                        ActivityEventManager.getInstance().addRewards(rewardInfos);
                        ActivityEventManager.getInstance().syncAll();
                    }
                });
            }
        });
    }


    /**
     * An empty link hides the button entirely. A link containing the share-image scheme gets the
     * "share" label instead of "go complete". Either way the button is blue and enabled, and a
     * click passes the link to JumpHelper with 2.
     */
    private void bindGoButton(final TaskDetails task) {
        String goTitle = "去完成";
        if (TextUtils.isEmpty(task.btnLink)) {
            operationButton.setVisibility(View.GONE);
        } else {
            if (task.btnLink.contains("snake://shareImage?imgurl")) {
                goTitle = "分享";
            }

            setButton(false, goTitle, true);
            operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.handleUrl(v.getContext(), task.btnLink, 2);
                }
            });
        }

    }

    /**
     * Fields are stored first because bindReward and bindTask, and the handlers they attach, read
     * them.
     */
    public void bind(ViewHolder holder, EventDetails data, TaskDetails task, String activityId, Rect itemRect) {

        this.activityId = activityId;
        this.itemRect = itemRect;
        this.eventDetails = data;

        FrameLayout frameLayout1 = holder.getView(R.id.frame_reward_1);
        ImageView ivIcon1 = holder.getView(R.id.iv_reward_1);
        TextView numTv1 = holder.getView(R.id.tv_reward_1);

        FrameLayout frameLayout2 = holder.getView(R.id.frame_reward_2);
        ImageView ivIcon2 = holder.getView(R.id.iv_reward_2);
        TextView numTv2 = holder.getView(R.id.tv_reward_2);

        FrameLayout frameLayout3 = holder.getView(R.id.frame_reward_3);
        ImageView ivIcon3 = holder.getView(R.id.iv_reward_3);
        TextView numTv3 = holder.getView(R.id.tv_reward_3);

        TextView introTv = holder.getView(R.id.tv_intro);
        operationButton = holder.getView(R.id.tv_operation);

        // Hiding all three slots first keeps slots from an earlier, longer reward list from
        // showing.
        frameLayout1.setVisibility(View.GONE);
        frameLayout2.setVisibility(View.GONE);
        frameLayout3.setVisibility(View.GONE);

        List<TaskDetails.RewardItem> rewardItemList = task.rewardItemList;
        // At most three items are bound: with five rewards only slots 1 to 3 fill, and with one
        // reward only slot 1 shows.
        for (int i = 0; i < rewardItemList.size() && i <= 2; i++) {
            TaskDetails.RewardItem rewardItem = rewardItemList.get(i);
            // Looked up by the item's skinId as a string for every item, though bindReward uses it
            // only for type 11.
            ActivityMiddleware middleware = ActivityEventManager.getInstance().findMiddleware(String.valueOf(rewardItem.skinId));

            if (i == 0) {
                bindReward(frameLayout1, ivIcon1, numTv1, rewardItem, middleware);
            }

            if (i == 1) {
                bindReward(frameLayout2, ivIcon2, numTv2, rewardItem, middleware);
            }

            if (i == 2) {
                bindReward(frameLayout3, ivIcon3, numTv3, rewardItem, middleware);
            }
        }

        // 描述
        String originText = task.desc;
        String replaceText = "{}";
        // The "{}" placeholder becomes orange "progress/need" HTML, e.g. "击杀{}条" with 3 and 10
        // renders "击杀3/10条". Only a string with "{}" goes through String.format, and any '%'
        // elsewhere in it is escaped first.
        if (task.desc.contains(String.valueOf(replaceText))) {
            String template = originText.replace("%", "%%").replace(String.valueOf(replaceText), "<font color='#ff7900'>%s/%s</font>");
            originText = String.format(template, task.progressNum, task.needNum);
        }
        // Parsed as HTML either way, so the inserted font tag renders orange; a desc without "{}"
        // is still passed through fromHtml.
        introTv.setText(Html.fromHtml(originText));

        // Runs last, after eventDetails is set, because its time check reads it.
        bindTask(task);
    }


}
