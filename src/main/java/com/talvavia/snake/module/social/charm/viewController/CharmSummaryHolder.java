/*
 * Shows the current user's own entry for the selected rank page. Pages 0 to 2 take today's,
 * yesterday's or the total rank index and value from CharmRankData and bind them through
 * CharmItemHolder, hiding the container when that page's list is empty; page 3 always hides it.
 */
package com.talvavia.snake.module.social.charm.viewController;

import android.view.View;

import com.talvavia.snake.module.social.charm.CharmRankData;
import com.talvavia.snake.module.social.charm.charmAdapter.CharmItemHolder;

/**
 * 如果今日上榜总值排名不存在，则不显示
 */

public class CharmSummaryHolder {
    private View container;
    private CharmItemHolder summaryBinder;

    public CharmSummaryHolder(View container) {
        this.container = container;
        summaryBinder = new CharmItemHolder(container);
    }

    /**
     * The rank is bound even when the container is hidden, so its views already hold current
     * values if it is shown again. Positions outside 0 to 3 change nothing.
     */
    public void bind(CharmRankData data, int position) {
        switch (position) {
            case 0:
                if (data.isTodayEmpty()) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
                summaryBinder.bindMyRank(data.getMyTodayIndex(), data.charmRank.myCharm);
                break;
            case 1:
                if (data.isYesterdayEmpty()) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
                summaryBinder.bindMyRank(data.getMyYesterdayIndex(), data.charmRank.yesterdayCharm);
                break;
            case 2:
                if (data.isCharmEmpty()) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
                summaryBinder.bindMyRank(data.getMyCharmIndex(), data.charmRank.myTotalCharm);
                break;
            case 3:
                container.setVisibility(View.GONE);
                break;
        }
    }
}
