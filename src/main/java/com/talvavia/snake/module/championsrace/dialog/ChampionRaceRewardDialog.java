/*
 * Shows the player's final champion-race reward in a FragmentLayoutBase panel, using the model
 * taken from ChampionRaceManager's race info when the object is built. The constructor inflates
 * the views and fills them. With a null or empty reward list it stops before setting the title,
 * adapter or button text. State 0 means claimable: the bottom button claims the reward from the
 * server. Any other model state maps to 1, where the button only closes the panel. After a
 * successful claim the reward popup appears and race info is refreshed. Dismissing the popup
 * switches the button to "return" and, for a real-goods reward, opens the explain dialog once.
 */
package com.talvavia.snake.module.championsrace.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionFinalRewardModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.championsrace.dialog.reward.FriendListAdapter;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

public class ChampionRaceRewardDialog extends FragmentLayoutBase {

    private RecyclerView rankList;
    private TextView rankTitleTv;
    private TextView addressTv;
    private TextView explainTv;
    private FriendListAdapter rankAdapter;

    /**
     * Holds only 0 (claimable) or 1 (close), with 1 as the default until initData reads the model.
     */
    int state = 1;
    boolean hasRealReward = false;

    /**
     * Field initializers run before the constructor body, so the model is set by the time initData
     * reads it.
     */
    ChampionFinalRewardModel model = ChampionRaceManager.getRaceInfo().getChampionFinalRewardModel();

    public static void show(Context context) {
        ChampionRaceRewardDialog dialog = new ChampionRaceRewardDialog(context);
        FragmentUtil.showFragment(context, dialog);
    }

    /**
     * One listener serves both views and dispatches by identity; taps on addressTv act on the
     * current state.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == explainTv) {
                ChampionRaceRewardExplainDialog.show(getContext());
            } else if (v == addressTv) {
                if (state == 1) {
                    finish();
                } else if (state == 0) { //领奖
                    getFinalReward();
                }
            }
        }
    };

    public ChampionRaceRewardDialog(Context context) {
        super(context);
        initViews();
        initData();
    }

    private void initViews() {
        inflate(getContext(), R.layout.champion_race_reward_dialog, this);

        rankList = (RecyclerView) findViewById(R.id.champion_race_reward_rv);
        rankTitleTv = (TextView) findViewById(R.id.champion_race_reward_title_rank_before_tv);
        addressTv = (TextView) findViewById(R.id.champion_race_reward_address_tv);
        explainTv = (TextView) findViewById(R.id.champion_race_reward_explain_tv);

        addressTv.setOnClickListener(clickListener);
        explainTv.setOnClickListener(clickListener);
    }


    private void initData() {
        if (model.rewardInfos == null || model.rewardInfos.size() <= 0) {
            return;
        }

        setRankTitle(model.rank);
        rankAdapter = new FriendListAdapter(getContext(), model.rewardInfos);
        rankList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rankList.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dpToPx(20f), DensityUtil.dpToPx(6f), 0));
        rankList.setAdapter(rankAdapter);

        // Collapses every non-zero model state into 1.
        state = model.state != 0 ? 1 : 0;
        hasRealReward = hasRealRewardInfo();

        updateButtonText();
        updateExplainVisibility();
    }

    /**
     * True as soon as any item has the real-reward type; an empty list returns false.
     */
    private boolean hasRealRewardInfo() {
        for (RewardInfo info : model.rewardInfos) {
            if (info.type == RewardInfo.REWARD_TYPE_REAL_REWARD) {
                return true;
            }
        }
        return false;
    }

    /**
     * The callback's model parameter shadows the field, so the outer field is named explicitly:
     * the rewards shown and applied are the ones loaded at construction.
     */
    private void getFinalReward() {
        ChampionHttpApi.loadFinalReward(new BaseHandler.ResultCallback<ChampionFinalRewardModel>() {
            @Override
            public void onSuccess(ChampionFinalRewardModel model, String msg) {
                GeneralRewardView.showRewardWithCallback(getContext(), ChampionRaceRewardDialog.this.model.rewardInfos, ()->onRewardDismissed());
                RewardDispatcher.applyRewardList(ChampionRaceRewardDialog.this.model.rewardInfos);

                // Marks the reward as taken, resets race timing, requests fresh race info and
                // posts an update, in that order.
                ChampionRaceManager.getRaceInfo().hasGotReward();
                ChampionRaceManager.getInstance().resetRaceTime();
                ChampionRaceManager.getInstance().requestRaceInfo(null);

                ChampionRaceManager.postRaceInfoUpdated();
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }

            // Runs when the reward popup is dismissed. The explain dialog's show sets the checked
            // preference key, so it opens here at most once per stored preference.
            final void onRewardDismissed() {
                state = 1;
                updateButtonText();

                if (hasRealReward && !UserPrefs.getInstance().getBoolean("KEY_CHAMPION_RACE_HAS_SHOW_REAL_REWARD_DIALOG", false)) {
                    ChampionRaceRewardExplainDialog.show(getContext());
                }
            }

        });
    }


    private void updateExplainVisibility() {
        explainTv.setVisibility(hasRealReward ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears both text and background first so a reused title holds no leftovers. Ranks 1 to 3 get
     * image backgrounds; any other rank shows text, for example 5 becomes "第5名".
     */
    public void setRankTitle(int rank) {
        rankTitleTv.setText("");
        rankTitleTv.setBackgroundDrawable(null);
        if (rank == 1) {
            rankTitleTv.setBackgroundResource(R.drawable.champion_race_first_title_bg);
        } else if (rank == 2) {
            rankTitleTv.setBackgroundResource(R.drawable.champion_race_second_title_bg);
        } else if (rank == 3) {
            rankTitleTv.setBackgroundResource(R.drawable.champion_race_third_title_bg);
        } else {
            rankTitleTv.setText("第" + rank + "名");
        }
    }

    /**
     * State 0 reads "confirm claim"; the other state reads "return".
     */
    public void updateButtonText() {
        if (state == 0) {
            addressTv.setText("确认领取");
        } else {
            addressTv.setText("返回");
        }
    }
}
