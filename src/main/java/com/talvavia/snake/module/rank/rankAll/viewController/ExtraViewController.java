/*
 * Binds the rank screen's back button, district switch and tip line, and picks which description
 * text the tip shows. At construction it writes four notes into the static fields of
 * RankDescriptions from the current config. updateRankTip then chooses one RankDescriptions field
 * from the RankKey's category and subIndex. Those fields are shared static state: only four of
 * them are written here, and each new instance overwrites those four.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.rank.rankAll.RankDescriptions;
import com.talvavia.snake.module.rank.rankAll.RankView;
import com.talvavia.snake.module.rank.rankAll.data.RankKey;

public class ExtraViewController extends BaseViewHolder {
    RankView rankView;

    /**
     * Both registered views share this listener and are told apart by view id; a click from any
     * other id does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.switch_district_tv:
                    rankView.showProvinceChooser();
                    break;
                case R.id.fragment_back_btn:
                    rankView.finish();
                    break;
            }
        }
    };

    private TextView rankTipView;
    private View backButton;
    private TextView switchDistrictView;

    public ExtraViewController(RankView rankView){
        super(rankView);
        this.rankView = rankView;

        switchDistrictView = (TextView) findView(R.id.switch_district_tv);
        rankTipView = (TextView) findView(R.id.rank_tip_tv);
        backButton = findView(R.id.fragment_back_btn);

        switchDistrictView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // Runs after the views are found. Because it writes static fields, whichever instance was
        // built last decides the season and weekly note texts.
        initTipTexts();
    }

    private void initTipTexts(){
        //排行榜介绍
        long milliSeconds = ConfigManager.getInstance().config.rankConfig.end_time * 1000L;
        RankDescriptions.seasonRewardNote = "本赛季于" + DateUtil.formatDateTime(milliSeconds) + "时结算奖励";
        RankDescriptions.seasonRankNote = "赛季榜根据本赛季活跃点的多少排名，本赛季于" +
                DateUtil.formatDateTime(milliSeconds) + "时结算奖励";
        RankDescriptions.weeklyRewardNote = ConfigManager.getInstance().config.topListConfig.userTip;
        RankDescriptions.clanWarRankNote = ConfigManager.getInstance().config.topListConfig.clanTip;
    }

    /** 刷新描述文本.*/
    public void updateRankTip(RankKey rankKey){
        int category = rankKey.category;
        int subIndex = rankKey.subIndex;
        // Unmatched pairs leave the previous text in place. For example, category 2 with subIndex
        // 3, or category 6 with any subIndex, sets nothing. In category 5, every subIndex other
        // than 0 and 1 falls through to the clan war note.
        if(category == 5){
            if(subIndex == 0){
                rankTipView.setText(RankDescriptions.seasonRankNote);
            }else if(subIndex == 1){
                rankTipView.setText(RankDescriptions.clanRankNote);
            }else {
                rankTipView.setText(RankDescriptions.clanWarRankNote);
            }
        }else if(category == 2){
            if(subIndex == 0){
                rankTipView.setText(RankDescriptions.seasonGrowthRankNote);
            }else if(subIndex == 1){
                rankTipView.setText(RankDescriptions.dailyGrowthRankNote);
            }else if(subIndex == 2){
                rankTipView.setText(RankDescriptions.totalShowRankNote);
            }
        }else if(category == 1){
            if(subIndex == 0){
                rankTipView.setText(RankDescriptions.seasonRewardNote);
            }else if(subIndex == 2 || subIndex == 3) {
                rankTipView.setText(RankDescriptions.weeklyRewardNote);
            }else if(subIndex == 1){
                rankTipView.setText(RankDescriptions.totalShowRankNote);
            }
        }else if(category == 0) {
            if(subIndex == 2){
                rankTipView.setText(RankDescriptions.allTimeBestRankNote);
            }else {
                rankTipView.setText(RankDescriptions.seasonRewardNote);
            }
        }else if(category == 3 || category == 4){
            if(subIndex == 2){
                rankTipView.setText(RankDescriptions.historyRankNote);
            }else{
                rankTipView.setText(RankDescriptions.weeklyRewardNote);
            }
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setSwitchDistrictVisibility(int visibility){
        switchDistrictView.setVisibility(visibility);
    }
}
