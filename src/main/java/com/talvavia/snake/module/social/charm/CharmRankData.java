/*
 * Holds the charm rank and fame list that the rank screen shows, and answers the view's questions
 * about them: whether each list is empty, who the first star is, and where the logged-in user sits
 * in each list. Updates merge the new server models into the two instances created here instead of
 * replacing them, so anyone holding these fields keeps the same objects.
 */
package com.talvavia.snake.module.social.charm;

import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.module.login.LoginUserStore;

public class CharmRankData {
    public CharmRankServerModel charmRank = new CharmRankServerModel();
    public FameListServerModel fameList = new FameListServerModel();

    public CharmRankItem getTopStar() {
        // Asks the fame list for its first entry; the null check only matters if a caller sets the
        // public field to null.
        return fameList == null ? null : fameList.getStar(0);
    }

    public void updateCharmRank(CharmRankServerModel charmRank) {
        this.charmRank.updateData(charmRank);
    }

    public void updateFameList(FameListServerModel fameList) {
        this.fameList.updateData(fameList);
    }

    public boolean isTodayEmpty() {
        // A missing model, a missing list and a list of size zero all count as empty.
        return charmRank == null || charmRank.todayList == null || charmRank.todayList.size() < 1;
    }

    public boolean isYesterdayEmpty() {
        return charmRank == null || charmRank.yesterdayList == null || charmRank.yesterdayList.size() < 1;
    }

    public boolean isCharmEmpty() {
        return charmRank == null || charmRank.charmList == null || charmRank.charmList.size() < 1;
    }

    /**
     * Scans todayList in order and returns the zero-based index of the first entry whose uid
     * matches the logged-in uid under TextUtil.equalsOrBothEmpty, so a match in the third entry
     * returns 2. It returns -1 when the list is missing, empty or has no match. The yesterday and
     * charm versions below do the same over their own lists.
     */
    public int getMyTodayIndex() {
        if (charmRank == null || charmRank.todayList == null || charmRank.todayList.size() < 1) {
            return -1;
        }

        for (int i = 0; i < charmRank.todayList.size(); i++) {
            if (TextUtil.equalsOrBothEmpty(charmRank.todayList.get(i).uid, LoginUserStore.getUid())) {
                return i;
            }
        }
        return -1;
    }

    public int getMyYesterdayIndex() {
        if (charmRank == null || charmRank.yesterdayList == null || charmRank.yesterdayList.size() < 1) {
            return -1;
        }

        for (int i = 0; i < charmRank.yesterdayList.size(); i++) {
            if (TextUtil.equalsOrBothEmpty(charmRank.yesterdayList.get(i).uid, LoginUserStore.getUid())) {
                return i;
            }
        }
        return -1;
    }

    public int getMyCharmIndex() {
        if (charmRank == null || charmRank.charmList == null || charmRank.charmList.size() < 1) {
            return -1;
        }

        for (int i = 0; i < charmRank.charmList.size(); i++) {
            if (TextUtil.equalsOrBothEmpty(charmRank.charmList.get(i).uid, LoginUserStore.getUid())) {
                return i;
            }
        }
        return -1;
    }
}
