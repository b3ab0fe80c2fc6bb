/*
 * Shows the exchange gift packs of one event. Each row lists up to four required parts with
 * owned/needed counts and the reward, followed by either an exchange button with a used/limit
 * count or a limit-reached note. Tasks whose usedNum has reached limitNum are moved to the end
 * once, at construction. Part and reward data come from the shared ActivityEventManager. Pressing
 * an enabled button calls fetchReward; on success the reward is shown and applied, the task's
 * usedNum and the manager's items are updated and synced, and the optional OnExchangeListener is
 * told.
 */
package com.talvavia.snake.module.activity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.activity.activity.ActivityMiddleware;
import com.talvavia.snake.model.entity.activity.activity.EventDetails;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.activity.popup.TaskRewardDialog;
import com.talvavia.snake.module.activity.popup.TextTipDialog;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 兑换礼包列表
 */
public class ExchangeTaskAdapter extends BaseRecyclerAdapter<TaskDetails> {
    /**
     * Kept for building the tip, reward and result dialogs from click listeners.
     */
    private Context context;
    private EventDetails eventDetails;
    private String activityId;
    /**
     * Passed to every showAnchored call to position the popups.
     */
    private Rect anchorRect;

    /**
     * Shared singleton that resolves part ids to ActivityMiddleware, checks task completion,
     * fetches rewards and keeps the item counts.
     */
    private ActivityEventManager middlewareManager;

    /**
     * Optional; it stays null until setExchangeListener is called, and only a successful exchange
     * triggers it.
     */
    private OnExchangeListener exchangeListener;

    /**
     * Called after a successful exchange, once the local counts have been updated and synced.
     */
    public interface OnExchangeListener {
        void onExchanged();
    }

    public ExchangeTaskAdapter(Context context, EventDetails eventDetails, String activityId, Rect anchorRect) {
        super(context, R.layout.act_task_exchange_item, eventDetails.tasks);

        this.context = context;
        this.eventDetails = eventDetails;
        this.activityId = activityId;
        this.anchorRect = anchorRect;

        middlewareManager = ActivityEventManager.getInstance();

        // Runs only here, so later exchanges raise usedNum without reordering the list.
        moveExchangedTasksToEnd(eventDetails);
    }

    // 把兑换完的任务放到最后
    private void moveExchangedTasksToEnd(EventDetails eventDetails) {
        List<TaskDetails> exchanged = new ArrayList<>();

        // Iterating over a copy lets the loop remove from eventDetails.tasks without a
        // ConcurrentModificationException. Both groups keep their relative order: for A (1/1), B
        // (0/2) and C (2/2), the result is B, A, C.
        List<TaskDetails> tasks = new ArrayList<>(eventDetails.tasks);
        for (TaskDetails taskDetails : tasks) {
            // A usedNum equal to or above limitNum counts as exhausted, which is the same test
            // bindItem uses.
            if (taskDetails.usedNum >= taskDetails.limitNum) {
                exchanged.add(taskDetails);
                eventDetails.tasks.remove(taskDetails);
            }
        }

        eventDetails.tasks.addAll(exchanged);
    }

    @Override
    protected void bindItem(ViewHolder holder, TaskDetails item, int position) {
        // Every toggled view is set to GONE before the branch at the end, because a recycled
        // holder may still show the button or texts of an earlier task.
        FrameLayout frameFinalReward = (FrameLayout) holder.getView(R.id.frame_final_reward);
        ImageView ivFinalReward = (ImageView) holder.getView(R.id.iv_final_reward);
        TextView tvRewardlNum = (TextView) holder.getView(R.id.tv_reward_num);

        TextView tvExchangeNum = (TextView) holder.getView(R.id.tv_exchange_num);
        TextView tvExchangeLimit = (TextView) holder.getView(R.id.tv_exchange_limit);
        Button btnOperation = (Button) holder.getView(R.id.btn_operation);
        View btnOperationMask = holder.getView(R.id.btn_operation_mask);

        // 1. 绑定任务零件
        bindMiddleItems(holder, item);
        // 2. 绑定任务奖励
        bindRewardView(item, frameFinalReward, ivFinalReward, tvRewardlNum);
        // 3. 绑定兑换按钮
        btnOperation.setVisibility(View.GONE);
        btnOperationMask.setVisibility(View.GONE);
        // 4. 绑定兑换次数文本
        tvExchangeNum.setVisibility(View.GONE);
        tvExchangeLimit.setVisibility(View.GONE);

        // Exhausted tasks show only the limit note. Other tasks show the button and the count, and
        // the button's enabled state depends on the event time and the owned parts.
        if (item.usedNum >= item.limitNum) {
            // 显示已达限制
            tvExchangeLimit.setVisibility(View.VISIBLE);
        } else {
            btnOperation.setVisibility(View.VISIBLE);
            tvExchangeNum.setVisibility(View.VISIBLE);
            bindExchangeButton(item, btnOperation, btnOperationMask);
            bindExchangeCount(item, tvExchangeNum);
        }
    }

    // 绑定任务零件
    private void bindMiddleItems(ViewHolder holder, TaskDetails item) {
        // The four part slots are fixed views. All of them start hidden and only slots filled by
        // the loop become visible, so a recycled row never shows parts of an earlier task.
        LinearLayout linlayPart1 = (LinearLayout) holder.getView(R.id.linlay_part_1);
        LinearLayout linlayPart2 = (LinearLayout) holder.getView(R.id.linlay_part_2);
        LinearLayout linlayPart3 = (LinearLayout) holder.getView(R.id.linlay_part_3);
        LinearLayout linlayPart4 = (LinearLayout) holder.getView(R.id.linlay_part_4);
        ImageView ivPart1 = (ImageView) holder.getView(R.id.iv_part_1);
        ImageView ivPart2 = (ImageView) holder.getView(R.id.iv_part_2);
        ImageView ivPart3 = (ImageView) holder.getView(R.id.iv_part_3);
        ImageView ivPart4 = (ImageView) holder.getView(R.id.iv_part_4);
        TextView tvPart1 = (TextView) holder.getView(R.id.tv_part_1);
        TextView tvPart2 = (TextView) holder.getView(R.id.tv_part_2);
        TextView tvPart3 = (TextView) holder.getView(R.id.tv_part_3);
        TextView tvPart4 = (TextView) holder.getView(R.id.tv_part_4);

        linlayPart1.setVisibility(View.GONE);
        linlayPart2.setVisibility(View.GONE);
        linlayPart3.setVisibility(View.GONE);
        linlayPart4.setVisibility(View.GONE);

        final List<TaskDetails.MiddleItem> middleItems = item.middleItemList;

        for (int t = 0; t < middleItems.size(); ++t) {
            final TaskDetails.MiddleItem temp = middleItems.get(t);

            // An empty id or "0" marks an unused part. It is skipped but still uses up its index,
            // so with ids ["0", "7"] the first slot stays hidden and the second shows part "7".
            if (TextUtils.isEmpty(temp.middleItemId) || "0".equals(temp.middleItemId)) {
                continue;
            }

            // Slots follow list positions, so no entry past index 3 is shown; the method returns
            // at the first such entry that has a real id.
            if (t > 3) {
                return;
            }

            final ActivityMiddleware middleware = middlewareManager.findMiddleware(temp.middleItemId);

            if (t == 0) {
                linlayPart1.setVisibility(View.VISIBLE);
                linlayPart1.setOnClickListener(new ShowIntroPopupListener(middleware.intro));
                ImageLoader.displayImageWithPlaceholders(middleware.imageUrl, ivPart1, R.drawable.act_task_middle_part_holder, R.drawable.act_task_middle_part_holder);

                // The owned count and the need are rendered as HTML. The count is grey when
                // middleware.count reaches numNeed and orange otherwise, so 2 of 5 gives an orange
                // 2 followed by a grey /5.
                tvPart1.setText(Html.fromHtml(String.format(middleware.count >= temp.numNeed ? "<font color='#666666'>%d</font><font color='#666666'>/%d</font>" : "<font color='#ff7900'>%d</font><font color='#666666'>/%d</font>", middleware.count, temp.numNeed)));
            }

            if (t == 1) {
                linlayPart2.setVisibility(View.VISIBLE);
                linlayPart2.setOnClickListener(new ShowIntroPopupListener(middleware.intro));
                ImageLoader.displayImageWithPlaceholders(middleware.imageUrl, ivPart2, R.drawable.act_task_middle_part_holder, R.drawable.act_task_middle_part_holder);

                tvPart2.setText(Html.fromHtml(String.format(middleware.count >= temp.numNeed ? "<font color='#666666'>%d</font><font color='#666666'>/%d</font>" : "<font color='#ff7900'>%d</font><font color='#666666'>/%d</font>", middleware.count, temp.numNeed)));
            }

            if (t == 2) {
                linlayPart3.setVisibility(View.VISIBLE);
                linlayPart3.setOnClickListener(new ShowIntroPopupListener(middleware.intro));
                ImageLoader.displayImageWithPlaceholders(middleware.imageUrl, ivPart3, R.drawable.act_task_middle_part_holder, R.drawable.act_task_middle_part_holder);

                tvPart3.setText(Html.fromHtml(String.format(middleware.count >= temp.numNeed ? "<font color='#666666'>%d</font><font color='#666666'>/%d</font>" : "<font color='#ff7900'>%d</font><font color='#666666'>/%d</font>", middleware.count, temp.numNeed)));
            }

            if (t == 3) {
                linlayPart4.setVisibility(View.VISIBLE);
                linlayPart4.setOnClickListener(new ShowIntroPopupListener(middleware.intro));
                ImageLoader.displayImageWithPlaceholders(middleware.imageUrl, ivPart4, R.drawable.act_task_middle_part_holder, R.drawable.act_task_middle_part_holder);

                tvPart4.setText(Html.fromHtml(String.format(middleware.count >= temp.numNeed ? "<font color='#666666'>%d</font><font color='#666666'>/%d</font>" : "<font color='#ff7900'>%d</font><font color='#666666'>/%d</font>", middleware.count, temp.numNeed)));
            }
        }

    }

    /**
     * Holds one part's intro text and shows it in a tip dialog anchored to the tapped view.
     */
    private class ShowIntroPopupListener implements View.OnClickListener {
        private String intro;

        ShowIntroPopupListener(String intro) {
            this.intro = intro;
        }

        @Override
        public void onClick(View v) {
            new TextTipDialog(context, intro).showAnchored(v, anchorRect);
        }
    }

    // 绑定最终奖励
    private void bindRewardView(final TaskDetails item, FrameLayout frameFinalReward, ImageView ivFinalReward, TextView tvRewardNum) {
        String imageUrl;
        // The count text is hidden first and shown again only when there is exactly one reward.
        tvRewardNum.setVisibility(View.GONE);

        // An empty reward list also takes the else branch, which uses the task's combined
        // rewardUrl.
        if (item.rewardItemList.size() == 1) {
            // 奖励单个物品展示奖励个数
            final TaskDetails.RewardItem rewardItem = item.rewardItemList.get(0);
            imageUrl = rewardItem.imgUrl;

            // 如果第一个奖励为皮肤则展示皮肤信息
            if (rewardItem.type == 11) {
                // The listener is cleared when type is not 11, so a recycled holder keeps none
                // from an earlier item.
                frameFinalReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The skin's intro is looked up by the reward's skinId through the same
                        // manager used for parts, at tap time rather than bind time.
                        ActivityMiddleware middleware = middlewareManager.findMiddleware(String.valueOf(rewardItem.skinId));

                        new TextTipDialog(context, middleware.intro).showAnchored(v, anchorRect);
                    }
                });
            } else {
                frameFinalReward.setOnClickListener(null);
            }
            tvRewardNum.setVisibility(View.VISIBLE);
            tvRewardNum.setText(String.valueOf(rewardItem.num));
            Log.e("ExchangeTask--imgUrl", imageUrl);
        } else {
            // 多个奖励弹出奖励详情
            imageUrl = item.rewardUrl;

            // This branch always sets a listener, which replaces any skin listener left on a
            // recycled holder.
            frameFinalReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TaskRewardDialog(context, item).showAnchored(v, anchorRect);
                }
            });
            Log.e("ExchangeTask--rewardUrl", imageUrl);
        }
        ImageLoader.displayImageWithPlaceholders(imageUrl, ivFinalReward, R.drawable.act_task_reward_holder, R.drawable.act_task_reward_holder);
    }

    // 兑换次数
    private void bindExchangeCount(TaskDetails task, TextView tvExchangeNum) {
        // Formats usedNum over limitNum, so 1 of 3 gives 可兑换次数1/3.
        String count = String.format("可兑换次数%s/%S", task.usedNum, task.limitNum);
        tvExchangeNum.setText(count);
    }

    // 兑换按钮
    private void bindExchangeButton(TaskDetails task, Button btnOperation, View btnOperationMask) {
        // Outside the event window the button reads 时间未到 and is disabled whatever parts are owned;
        // inside the window, isTaskComplete decides.
        if (!isExchangeTime()) {
            btnOperation.setText("时间未到");
            btnOperation.setEnabled(false);
            btnOperationMask.setVisibility(View.VISIBLE);
        } else {
            btnOperation.setText("兑换");

            if (middlewareManager.isTaskComplete(task)) {
                btnOperation.setEnabled(true);
                btnOperationMask.setVisibility(View.GONE);
                // A listener is attached only here. The disabled branches leave any earlier
                // listener in place, but a disabled button delivers no clicks.
                btnOperation.setOnClickListener(new ExchangeClickListener(task));
            } else {
                btnOperation.setEnabled(false);
                btnOperationMask.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isExchangeTime() {
        // startTime and endTime are scaled by 1000 to compare with the millisecond clock, and both
        // ends are inclusive, so a start of 1000 opens at exactly 1,000,000 ms.
        long current = new Date().getTime();
        long startTime = eventDetails.startTime * 1000L;
        long endTime = eventDetails.endTime * 1000L;

        return current >= startTime && current <= endTime;
    }

    private class ExchangeClickListener implements View.OnClickListener {
        private TaskDetails task;

        public ExchangeClickListener(TaskDetails task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // Local state changes only inside onSuccess, so a failed call leaves the task and the
            // manager as they were.
            middlewareManager.fetchReward(activityId, task.taskId, new BaseHandler.ResultCallback<List<RewardInfo>>() {
                @Override
                public void onSuccess(List<RewardInfo> rewardInfos, String msg) {
                    // The result list is cast to ArrayList before it is shown and applied, so it
                    // must arrive as an ArrayList.
                    ArrayList<RewardInfo> rewardList = (ArrayList<RewardInfo>) rewardInfos;
                    GeneralRewardView.showReward(context, rewardList);
                    RewardDispatcher.applyRewardList(rewardList);

                    // usedNum is raised locally so that the next bind shows the new count or the
                    // limit note. The manager then removes the spent parts, adds the rewards and
                    // syncs before the listener is called.
                    task.usedNum += 1;
                    middlewareManager.consumeItems(task.middleItemList);
                    middlewareManager.addRewards(rewardInfos);
                    middlewareManager.syncAll();

                    if (exchangeListener != null) {
                        exchangeListener.onExchanged();
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * The field is read only when onSuccess runs, so a listener set after the click but before the
     * result still gets notified.
     */
    public void setExchangeListener(OnExchangeListener listener) {
        this.exchangeListener = listener;
    }
}
