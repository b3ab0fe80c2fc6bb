/*
 * Shows the clan race rules as six HTML lines with colored headings, built from clan config
 * values. The participation count comes from ClanRaceSchedule. getRaceInfo returns whatever it
 * already holds and also takes raceCallback, whose success path redraws only the count rule.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 战队赛规则
 */
public class ClanRuleDialog extends DialogContainerView {


    public ClanRuleDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_clan_rule, this);
        setCloseButtonEnable(R.id.dialog_close_bt);

        // Java field initializers run before the rest of the constructor, so raceCallback is
        // already set when initViews passes it here.
        ClanRaceInfo data = ClanRaceSchedule.getInstance().getRaceInfo(raceCallback);

        TextView tv = (TextView) findViewById(R.id.tv1);
        // The race period text comes from the clan config and is placed inside the HTML.
        tv.setText(TextUtil.fromHtml("<font color='#e51c23'>1.开放时间：</font>每" + ClanCache.getClanConfig().getRaceDuration() + "开放战队赛；"));

        tv = (TextView) findViewById(R.id.tv2);
        tv.setText(TextUtil.fromHtml("<font color='#e51c23'>2.参赛方式：</font>战队赛开放期间，战队成员需组成5人队伍开始比赛，同一战队可组建多支队伍；"));

        updateRaceCount(data);

        tv = (TextView) findViewById(R.id.tv4);
        tv.setText(TextUtil.fromHtml("<font color='#e51c23'>4.奖励：</font>参与战队赛可赢取活跃点，每场比赛获得的活跃点是团战模式获得活跃点的" + ClanConfigAccessor.getClanMultiple() + "倍，胜负不影响个人段位；"));

        tv = (TextView) findViewById(R.id.tv5);
        tv.setText(TextUtil.fromHtml("<font color='#e51c23'>5.匹配标准：</font>所有队伍<font color='#e51c23'>无差别匹配</font>，公平竞技；来自同战队的队伍无法互相匹配；"));
        tv = (TextView) findViewById(R.id.tv6);
        tv.setText(TextUtil.fromHtml("<font color='#e51c23'>6.中途退出：</font>进入游戏后，若有玩家中途退出，将会受到1分钟的禁赛处罚，且不会有其他人补位，意外退出的玩家在游戏结束前都可重连至游戏。"));
    }

    void updateRaceCount(ClanRaceInfo data) {
        TextView tv = (TextView) findViewById(R.id.tv3);
        // Shows 8 when no race info is available yet.
        int maxCount = 8;
        if (data != null)
            maxCount = data.raceCountLimit;
        tv.setText(TextUtil.fromHtml("<font color='#e51c23'>3.参赛次数：</font>每人每周有" + maxCount + "次参赛机会，用完后无法自己组建队伍，只能接受其他队员的邀请，且完成比赛后自己不会获得活跃点；"));
    }


    /**
     * On success it redraws only the count rule; exceptions from that redraw are swallowed, and
     * errors leave the default or earlier text in place.
     */
    BaseHandler.ResultCallback<ClanRaceInfo> raceCallback = new BaseHandler.ResultCallback<ClanRaceInfo>() {
        @Override
        public void onSuccess(ClanRaceInfo info, String msg) {
            try {
                ClanRuleDialog.this.updateRaceCount(info);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onError(String msg) {
        }
    };

}
