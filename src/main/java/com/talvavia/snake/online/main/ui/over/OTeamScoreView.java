/*
 * Binds three team score entries into list items and turns button clicks into leaving the team
 * room, followed by starting the next race, posting an event, or sharing the scores. It registers
 * with EventBus on attach and unregisters on detach, so friend refreshes and like messages reach
 * it only while it is attached. A like event always adds a danmu line; when the event comes from
 * the logged-in user, liking is switched off and one hint layout is hidden. Every click and every
 * detach also stops player state id 2 on the hosting OGameActivity.
 */
package com.talvavia.snake.online.main.ui.over;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.over.result.TeamScoreUtil;
import com.talvavia.snake.online.main.ui.team.OTeamListItem;
import com.talvavia.snake.online.model.EmptyMarkerN;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏结束组队信息
 */
public class OTeamScoreView extends FragmentLayoutBase implements View.OnClickListener {

    // 面板宽高，单位px
    public static int panelWidth = DensityUtil.dpToPx(341.0F);
    /**
     * Both panel sizes are converted from dp once, when the class is initialised.
     */
    public static int panelHeight = DensityUtil.dpToPx(213.0F);

    private Context context;

    private TextView closeButton;
    private TextView mainButton;
    private TextView shareButton; // 分享按钮
    /**
     * refreshItems reads indexes 0 to 2, so this array must hold at least three non-null items.
     */
    private OTeamListItem teamItems[];//三个战队的列表

    // 战队信息
    private ArrayList<TeamScoreInfo> teamScores;
    /**
     * Passed unchanged to TeamScoreUtil.shareTeamScore together with teamScores.
     */
    private int scoreType;
    /**
     * Never null: setClanIdList clears and refills this list instead of replacing it.
     */
    private List<OlCupClanInfo> clanList = new ArrayList<>();

    // 弹幕部分
    private OGameDanmuView danmuView;// 弹幕控制器
    /**
     * Set to false once the current user's own like event arrives; nothing shown here sets it back
     * to true.
     */
    private boolean dianzanEnabled; // 是否可以点赞
    private LinearLayout dianzanLayout; // 可点赞的指示图标
    private LinearLayout tipsLayout; // 已点赞的文案提示

    protected OTeamScoreView() {
        super(null);
    }

    /**
     * Returns quietly if either the array or the list is still unset; otherwise it binds entries
     * 0, 1 and 2, so teamScores needs at least three elements or get(2) throws
     * IndexOutOfBoundsException.
     */
    private void refreshItems() {
        if (teamItems == null || teamScores == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            teamItems[i].bindTeamScore(teamScores.get(i));
        }
    }

    private void hideTipsLayout() {
        // Hides at most one layout per call: a visible like icon is hidden on its own, and the
        // tips text is hidden only when the icon is not visible.
        if (dianzanLayout.getVisibility() == View.VISIBLE) {
            dianzanLayout.setVisibility(View.GONE);
        } else if (tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void leaveTeamRoom() {
        // Sends the leave request with no write callback, so its outcome is not observed here,
        // then posts GiftValueHolder(6) and finishes this layout.
        GameConnect.getInstance().sendLeaveGame((WriteCallback) null);
        EventBus.getDefault().post(new GiftValueHolder(6));
        finish();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow; the @Subscribe handlers below receive
        // events only between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Main button: leave first, then either start race 6 in team mode or post an EmptyMarkerN;
        // getContext() must be an OGameActivity for these casts.
        if (v == mainButton) {
            // 离开组队房间
            leaveTeamRoom();
            if (GameState.matchInfo.isTeamMode()) {
                ((OGameActivity) getContext()).startRace(6);
            } else {
                EventBus.getDefault().post(new EmptyMarkerN());
            }
        } else if (v == shareButton) {
            // 分享
            TeamScoreUtil.shareTeamScore(context, teamScores, scoreType);
        } else if (v == closeButton) {
            // 离开组队房间
            leaveTeamRoom();
            ((OGameActivity) getContext()).startRace(5);
        }
        // 更新activity状态
        Activity activity = ContextUtil.getActivity(getContext());
        // Runs after every click that reaches this listener, whichever branch ran, so player state
        // 2 is stopped each time.
        if (activity != null && activity instanceof OGameActivity) {
            ((OGameActivity) activity).playerState.stopIfId(2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // 更新activity状态
        Activity activity = ContextUtil.getActivity(getContext());
        // Detaching also stops state 2, which covers removal of the panel without any button
        // click.
        if (activity != null && activity instanceof OGameActivity) {
            ((OGameActivity) activity).playerState.stopIfId(2);
        }
    }

    /**
     * Delivered on the main thread, so refreshItems can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefresh(FriendRefreshEvent event) {
        refreshItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDianzan(StringPair pair) {
        // Every like event adds a danmu entry whoever sent it; pair.first is also the name
        // compared against the logged-in nickname.
        danmuView.showDanmu(pair.first, pair.second);
        // Only the current user's own like turns liking off and hides one hint layout.
        if (LoginUserStore.getNickname().equals(pair.first)) {
            dianzanEnabled = false;
            hideTipsLayout();
        }
    }

    public void setClanIdList(List<OlCupClanInfo> list) {
        // A null argument just empties the list; otherwise the elements are copied, so later
        // changes to the caller's list do not affect clanList.
        clanList.clear();
        if (list != null) {
            clanList.addAll(list);
        }
    }
}
