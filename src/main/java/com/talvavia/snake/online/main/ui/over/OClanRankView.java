/*
 * Shows the standings of up to three clans after a match, under a title with the player's clan
 * rank. bindResult is the only entry point. It starts looped playback on the hosting activity's
 * player state, fills the three rows through bindRankRow from the result's clan list, and then
 * installs the tap listener. The row views are looked up once in the constructor, so bindResult
 * can be called again with a new result, and each row is reshown or hidden to match it.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.online.main.OGameActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Result panel listing the top three clans of a finished match; a tap anywhere posts
 * ShowNextEvent so the owner can dismiss it.
 */
public class OClanRankView extends LinearLayout {

    /**
     * The five views of each row are filled together by bindRankRow; the first, second and third
     * rows have the same shape and differ only in their layout IDs.
     */
    private ClanIconView firstAvatarIcon;
    private ImageView firstRankIcon;
    private TextView firstNameText;
    private TextView firstKillText;
    private TextView firstLengthText;

    private ClanIconView secondAvatarIcon;
    private ImageView secondRankIcon;
    private TextView secondNameText;
    private TextView secondKillText;
    private TextView secondLengthText;

    private ClanIconView thirdAvatarIcon;
    private ImageView thirdRankIcon;
    private TextView thirdNameText;
    private TextView thirdKillText;
    private TextView thirdLengthText;
    TextView title;

    public OClanRankView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Must run before bindResult, because every row field stays null until the layout is inflated
     * into this view and looked up here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.game_over_clan_rank_view, this);
        title = findViewById(R.id.clan_rank_title);
        firstAvatarIcon = findViewById(R.id.first_avatar_img);
        firstRankIcon = findViewById(R.id.first_rank_img);
        firstNameText = findViewById(R.id.first_name_tv);
        firstKillText = findViewById(R.id.first_kill_tv);
        firstLengthText = findViewById(R.id.first_length_tv);

        secondAvatarIcon = findViewById(R.id.second_avatar_img);
        secondRankIcon = findViewById(R.id.second_rank_img);
        secondNameText = findViewById(R.id.second_name_tv);
        secondKillText = findViewById(R.id.second_kill_tv);
        secondLengthText = findViewById(R.id.second_length_tv);

        thirdAvatarIcon = findViewById(R.id.third_avatar_img);
        thirdRankIcon = findViewById(R.id.third_rank_img);
        thirdNameText = findViewById(R.id.third_name_tv);
        thirdKillText = findViewById(R.id.third_kill_tv);
        thirdLengthText = findViewById(R.id.third_length_tv);


    }

    /**
     * A null clan hides all five views of the row, so a match with fewer than three clans shows
     * only the filled rows. A non-null clan makes them visible again, which undoes an earlier hide
     * when the view is rebound.
     */
    private void bindRankRow(OlCupClanInfo cupClanInfo, ImageView rankIcon, ClanIconView avatarIcon, TextView nameText, TextView killText, TextView lengthText) {
        if (cupClanInfo == null) {
            rankIcon.setVisibility(GONE);
            avatarIcon.setVisibility(GONE);
            nameText.setVisibility(GONE);
            killText.setVisibility(GONE);
            lengthText.setVisibility(GONE);
        } else {
            rankIcon.setVisibility(VISIBLE);
            avatarIcon.setVisibility(VISIBLE);
            nameText.setVisibility(VISIBLE);
            killText.setVisibility(VISIBLE);
            lengthText.setVisibility(VISIBLE);

            avatarIcon.showClanIcon(cupClanInfo.logo_id, cupClanInfo.rewardId);
            nameText.setText(cupClanInfo.name);
            killText.setText(cupClanInfo.total_kill);
            lengthText.setText(cupClanInfo.total_length);
        }
    }

    /**
     * Positions are zero-based: 0 fills the first row and 2 fills the third.
     */
    public OlCupClanInfo getRankClan(OlGameResultInfo gameResultInfo, int pos) {
        return gameResultInfo.getClanInfo(pos);
    }

    /**
     * Requires the view's context to resolve to an OGameActivity, because the result of
     * ContextUtil.getActivity is cast to it before playerState is used.
     */
    public void bindResult(OlGameResultInfo gameResultInfo){
        ((OGameActivity) ContextUtil.getActivity(getContext())).playerState.playLooped(2, true);
        // The title embeds the number returned by getClanRank.
        title.setText("战队获得第" + gameResultInfo.getClanRank() + "名");
        bindRankRow(getRankClan(gameResultInfo, 0), firstRankIcon, firstAvatarIcon, firstNameText, firstKillText, firstLengthText);
        bindRankRow(getRankClan(gameResultInfo, 1), secondRankIcon, secondAvatarIcon, secondNameText, secondKillText, secondLengthText);
        bindRankRow(getRankClan(gameResultInfo, 2), thirdRankIcon, thirdAvatarIcon, thirdNameText, thirdKillText, thirdLengthText);
        // The listener is set on each bind, and setting it again replaces the previous one.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                EventBus.getDefault().post(new ShowNextEvent());
            }
        });
    }
}
