/*
 * Keeps ranking data as five RankTab objects of three slot lists each, alongside the raw RankInfo,
 * clan model and friend list. setRankInfo fills tabs 0 to 3 from RankInfo.getData(tab, slot), and
 * setClanRank fills tab 4. Readers pass a RankKey: toTabIndex turns its category into a tab and
 * toSlotIndex turns its subIndex into a slot. Boards must come from create(), which allocates the
 * lists.
 */
package com.talvavia.snake.module.rank.rankAll.data;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.social.rank.RankClanModel;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.module.rank.rankAll.RankDataLoader;

import java.util.ArrayList;
import java.util.List;

public class RankBoard extends RankSlotList<RankBoard.RankTab> {
    public RankInfo rankInfo;
    public RankClanModel clanRank;
    public List<RankFriendInfo> friends;

    /**
     * subIndex 1 gives slot 1, 2 gives slot 2 and any other value gives slot 0; both branches map
     * the same way, so rankCategoryTeam does not change the result.
     */
    public int toSlotIndex(int rankCategoryTeam, int subIndex) {
        int slot = 0;
        if (rankCategoryTeam == 2) {
            switch (subIndex) {
                case 1:
                    slot = 1;
                    break;
                case 2:
                    slot = 2;
                    break;
                default:
            }
        } else {
            switch (subIndex) {
                case 1:
                    slot = 1;
                    break;
                case 2:
                    slot = 2;
                    break;
                default:
            }
        }

        return slot;
    }

    // Maps the key's first index to the position of its tab in the list
    public int toTabIndex(RankKey key) {
        int slot = 0;
        // Categories 2 to 5 map to tabs 1 to 4 and unknown ones to tab 0; category 1 maps to 5,
        // one past the last tab, so getSlot returns null for it.
        switch (key.category) {
            case 1:
                slot = 5;
                break;
            case 2:
                slot = 1;
                break;
            case 3:
                slot = 2;
                break;
            case 4:
                slot = 3;
                break;
            case 5:
                slot = 4;
                break;
            default:
                slot = 0;
        }

        return slot;
    }


    public static RankBoard create() {
        RankBoard board = new RankBoard();
        board.friends = new ArrayList();
        board.items = new ArrayList<>();
        board.items.add(RankTab.create());
        board.items.add(RankTab.create());
        board.items.add(RankTab.create());
        board.items.add(RankTab.create());
        board.items.add(RankTab.create());

        return board;
    }

    /**
     * Replaces one slot's contents in place; clearing first means a null list leaves the slot
     * empty rather than holding old rows. rankType must be 0 to 4 and slot 0 to 2, because getSlot
     * returns null beyond those and the result is used directly.
     */
    public void setList(int rankType, int slot, List list) {
        RankTab RankTab = getSlot(rankType);
        RankTab.getSlot(slot).clear();
        if (list != null) {
            RankTab.getSlot(slot).addAll(list);
        }
    }

    public void setClanRank(RankClanModel rankClan) {
        // A null model is ignored, keeping the previous clan data and lists.
        if (rankClan == null) {
            return;
        }

        this.clanRank = rankClan;
        setList(4, 0, rankClan.worldList);
        setList(4, 1, rankClan.totalList);
        setList(4, 2, rankClan.weekList);
    }

    public void setRankInfo(RankInfo rankInfo) {
        if (rankInfo == null) {
            return;
        }

        this.rankInfo = rankInfo;
        // Each getData(tab, slot) result goes to the same tab and slot, covering tabs 0 to 3 for
        // slots 0, 1 and 2.
        setList(0, 0, rankInfo.getData(0, 0));
        setList(2, 0, rankInfo.getData(2, 0));
        setList(3, 0, rankInfo.getData(3, 0));
        setList(1, 0, rankInfo.getData(1, 0));

        setList(0, 1, rankInfo.getData(0, 1));
        setList(2, 1, rankInfo.getData(2, 1));
        setList(3, 1, rankInfo.getData(3, 1));
        setList(1, 1, rankInfo.getData(1, 1));

        setList(0, 2, rankInfo.getData(0, 2));
        setList(2, 2, rankInfo.getData(2, 2));
        setList(3, 2, rankInfo.getData(3, 2));
        setList(1, 2, rankInfo.getData(1, 2));

    }

    public void setTabTitle(String title, int type) {
        RankTab type2ListDatas = getSlot(type);
        // Index 5 has no tab, so getSlot returned null and the title is skipped; for other tabs
        // the new title also clears items2.
        if (type != 5) {
            type2ListDatas.setCustomTitle(title);
            type2ListDatas.items2.clear();
        }
    }

    public void setFriends(List<RankFriendInfo> friends) {
        // Copies into the list create() made, so holders of this.friends see the new contents;
        // null just empties it.
        this.friends.clear();
        if (friends != null) {
            this.friends.addAll(friends);
        }
    }


    public RankTab getTab(RankKey key) {
        return getSlot(toTabIndex(key));
    }

    public List getTabList(RankKey key) {
        int tabIndex = toTabIndex(key);
        if (getSlot(tabIndex) == null) {
            return null;
        }

        return getSlot(tabIndex).items2;
    }


    /**
     * Returns null when the tab index has no tab, for example key.category 1. The slot index comes
     * from key.subIndex, so subIndex 0 or anything other than 1 or 2 reads slot 0.
     */
    public List getItems(RankKey key) {

        int tabIndex = toTabIndex(key);

        if (getSlot(tabIndex) == null) {
            return null;
        }

        int slot = toSlotIndex(key.category, key.subIndex);
        return getSlot(tabIndex).getSlot(slot);
    }

    public String getTabTitle(RankKey key) {
        // Category 1 has no tab, so an empty title is returned instead of reading a null tab.
        if (key.category == 1) {
            return "";
        }

        return getTab(key).getDisplayTitle();
    }


    /**
     * One tab: three slot lists in items, a separate items2 list cleared by setTabTitle, and a
     * default title with an optional custom one.
     */
    public static class RankTab extends RankSlotList<List> {
        public String title;
        public List items2;
        private String customTitle;

        public static <Data> RankTab create() {
            RankTab rankTab = new RankTab();
            rankTab.title = RankDataLoader.getCurrentProvince();
            rankTab.items2 = new ArrayList();
            rankTab.items = new ArrayList<>();
            rankTab.items.add(new ArrayList());
            rankTab.items.add(new ArrayList());
            rankTab.items.add(new ArrayList());

            return rankTab;
        }

        public String getDisplayTitle() {
            // An empty custom title falls back to title and stores it, so later reads keep
            // returning it until setCustomTitle changes it.
            if (TextUtils.isEmpty(customTitle)) {
                customTitle = title;
            }

            return customTitle;
        }

        public void setCustomTitle(String customTitle) {
            this.customTitle = customTitle;
        }
    }
}
