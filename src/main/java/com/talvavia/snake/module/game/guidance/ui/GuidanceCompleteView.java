/*
 * Builds the dialog content shown when the guidance is complete: the first cached reward and a
 * button that logs a "guidecomplete" event and then runs the supplied callback. show wraps a new
 * instance in a dialog of mode 1 that neither outside touches nor the back key can dismiss.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.reward.GiftRewardItem;

import java.util.List;

public class GuidanceCompleteView extends DialogContainerView {

    /**
     * May be null; the button then only logs the event.
     */
    private Runnable onCompleteAction;
    private TextView rewardButton;
    private GiftRewardItem rewardItem;

    public GuidanceCompleteView(Context context, Runnable onComplete) {
        super(context);
        onCompleteAction = onComplete;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.guidance_complete_view, this);
        rewardButton = (TextView) findViewById(R.id.guidance_reward_bt);
        rewardItem = (GiftRewardItem) findViewById(R.id.guidance_reward_rv);
        // The reward is bound once, at construction; later changes to the cache are not shown.
        bindReward();
        rewardButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                Analytics.trackEvent(getContext(), "guidecomplete");
                if(onCompleteAction != null){
                    onCompleteAction.run();
                }
            }
        });
    }

    private void bindReward() {
        List<RewardInfo> receivedRewards = RewardCache.getInstance().rewards;
        // With a null or empty reward list the reward item keeps its inflated state.
        if(receivedRewards != null && receivedRewards.size() > 0) {
            // Only the first reward is shown; any further entries are ignored.
            rewardItem.setReward(receivedRewards.get(0), false);
        }
    }

    public static void show(Context context, Runnable onComplete) {
        DialogBuilder.create()
                .setContentView(new GuidanceCompleteView(context, onComplete))
                .setMode(1)
                .setCancelableOnTouchOutside(false)
                .setBackKeyEnabled(false)
                .build();
    }
}
