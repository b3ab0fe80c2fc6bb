/*
 * Shows the top three players of a rob-coin game in three fixed slots. updateRanking merges two
 * SnakeState arrays into a scratch list. It keeps only states with isNew set and, from the second
 * array, only those not hidden. It then sorts them by currentStreak from high to low, binds up to
 * three into slots and hides the slots left over. bindSlot fills in the name, coin amount, head
 * icon and title. NPC heads come from RobCoinData.entriesByUid, while other players' avatars load
 * asynchronously through UserInfoManager. The scratch list is emptied after each update, so states
 * do not pile up across calls.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ORobcoinRankView extends FrameLayout {

    /**
     * View handles for one podium place, plus the uid last bound to it, so that a late avatar
     * response can be checked against it.
     */
    private class RankSlot {
        ViewGroup container;
        HeadIconView headIcon;
        TextView nameText;
        TextView moneyText;

        ImageView rankBg;
        TextView rankTitle;

        /**
         * Set on every bind, before any avatar request is sent.
         */
        String boundUid;
    }

    private RankSlot firstSlot = new RankSlot();
    private RankSlot secondSlot = new RankSlot();
    private RankSlot thirdSlot = new RankSlot();
    /**
     * slots[i] shows rank i+1.
     */
    private RankSlot[] slots = new RankSlot[]{firstSlot, secondSlot, thirdSlot};

    private ArrayList<SnakeState> rankedPlayers = new ArrayList<>();
    private Comparator<SnakeState> playerComparator = ORobcoinRankView::compareByAssets;

    public ORobcoinRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.online_robcoin_rank, this, true);

        // first slot views
        firstSlot.container = (ViewGroup) findViewById(R.id.online_robcoin_rank_first_lay);
        firstSlot.headIcon = (HeadIconView) findViewById(R.id.online_robcoin_rank_first_headicon);
        firstSlot.nameText = (TextView) findViewById(R.id.online_robcoin_rank_first_name);
        firstSlot.moneyText = (TextView) findViewById(R.id.online_robcoin_rank_first_money);

        firstSlot.rankBg = (ImageView) findViewById(R.id.online_robcoin_rank_first_rank_bg);
        firstSlot.rankTitle = (TextView) findViewById(R.id.online_robcoin_rank_first_rank_title);

        // second slot views
        secondSlot.container = (ViewGroup) findViewById(R.id.online_robcoin_rank_second_lay);
        secondSlot.headIcon = (HeadIconView) findViewById(R.id.online_robcoin_rank_second_headicon);
        secondSlot.nameText = (TextView) findViewById(R.id.online_robcoin_rank_second_name);
        secondSlot.moneyText = (TextView) findViewById(R.id.online_robcoin_rank_second_money);

        secondSlot.rankBg = (ImageView) findViewById(R.id.online_robcoin_rank_second_rank_bg);
        secondSlot.rankTitle = (TextView) findViewById(R.id.online_robcoin_rank_second_rank_title);

        // third slot views
        thirdSlot.container = (ViewGroup) findViewById(R.id.online_robcoin_rank_third_lay);
        thirdSlot.headIcon = (HeadIconView) findViewById(R.id.online_robcoin_rank_third_headicon);
        thirdSlot.nameText = (TextView) findViewById(R.id.online_robcoin_rank_third_name);
        thirdSlot.moneyText = (TextView) findViewById(R.id.online_robcoin_rank_third_money);

        thirdSlot.rankBg = (ImageView) findViewById(R.id.online_robcoin_rank_third_rank_bg);
        thirdSlot.rankTitle = (TextView) findViewById(R.id.online_robcoin_rank_third_rank_title);
    }

    private void bindSlot(final RankSlot slot, SnakeState snakeState) {
        // Made visible on each bind, since updateRanking hides slots that have no player.
        slot.container.setVisibility(View.VISIBLE);

        // The coin amount shown is currentStreak, the same value the ranking sorts on.
        slot.moneyText.setText(RobCoinData.formatCoin(snakeState.currentStreak, true));

        // name
        slot.nameText.setText(snakeState.skinKey);

        // head icon
        final String uid = snakeState.nickname;
        // The uid is read from the state's nickname field. It serves as the NPC lookup key and as
        // the user info key.
        slot.boundUid = uid;
        if(snakeState.isNpc) {
            // For NPCs, the entry's score is used as the head drawable resource id.
            int headId = RobCoinData.entriesByUid.get(uid).score;
            slot.headIcon.showDefaultAvatar();
            slot.headIcon.setHeadResource(headId);

            // NPCs always get the title for rank Integer.MAX_VALUE and zero wealth.
            int rank = Integer.MAX_VALUE;
            long wealth = 0;
            ImageLoader.displayImage(RobCoinHelper.getTitleBgUrl(rank, wealth), slot.rankBg);
            slot.rankTitle.setText(RobCoinHelper.getTitleName(rank, wealth));
        } else {
            UserInfoManager.getInstance().fetchUserInfo(
                    uid,
                    new UserInfoListener() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // The response is applied only if this slot still shows the same uid
                            // and the returned user matches it. A slot that was rebound to another
                            // player while the request was pending keeps its new avatar. The empty
                            // onFail leaves whatever avatar the slot already had.
                            if(uid.equals(slot.boundUid) && uid.equals(userInfo.uid)) {
                                slot.headIcon.showAvatar(userInfo);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    }
            );

            // title name
            int rank = uid.equals(RobCoinManager.getInstance().getTopWealthUid()) ? 0 : Integer.MAX_VALUE;
            // Wealth is happyCoin + currentStreak - cooldown*robCoinCount. For example, 1000 + 500 -
            // 2*100 = 1300.
            long wealth = snakeState.happyCoin + snakeState.currentStreak - snakeState.cooldown * snakeState.robCoinCount;
            // Only the player matching RobCoinManager's top wealth uid gets rank 0, and every
            // other player is passed Integer.MAX_VALUE, so titles differ by that flag and by
            // wealth.
            ImageLoader.displayImage(RobCoinHelper.getTitleBgUrl(rank, wealth), slot.rankBg);
            slot.rankTitle.setText(RobCoinHelper.getTitleName(rank, wealth));
        }

    }

    static int compareByAssets(SnakeState first, SnakeState second) {
        // Subtracting first from second puts higher currentStreak first; for example, 500 against
        // 300 gives -200, so 500 sorts ahead.
        return second.currentStreak - first.currentStreak;
    }

    // 将firstStates和secondStates中的数据合并排序，取排名前3的显示到ui上。
    public void updateRanking(SnakeState[] firstStates, SnakeState[] secondStates) {
        // 将第一个列表的数据添加到待排名集合中
        for (int i = 0; i < firstStates.length; i++) {
            SnakeState state = firstStates[i];
            // The first array keeps every state with isNew set, hidden or not; only the second
            // array drops hidden states.
            if (!state.isNew) {
                continue;
            }

            rankedPlayers.add(state);
        }

        // 将第二个列表中未隐藏的数据添加到待排名集合中
        for (int i = 0; i < secondStates.length; i++) {
            SnakeState state = secondStates[i];
            if (state.isHidden || !state.isNew) {
                continue;
            }
            rankedPlayers.add(state);
        }

        // 对数据进行排名和排序
        Collections.sort(rankedPlayers, playerComparator);

        // 绑定前三名的数据
        for (int i = 0; i < 3; i++) {
            // With fewer than three players the missing places are hidden; for example, two
            // players bind slots 0 and 1 and hide slot 2.
            if (rankedPlayers.size() > i) {
                bindSlot(slots[i], rankedPlayers.get(i));
            } else {
                slots[i].container.setVisibility(View.GONE);
            }
        }

        // 清除数据
        rankedPlayers.clear();
    }


}
