/*
 * Builds and updates the left panel of the team-match lobby, which shows one of three layouts:
 * champion race (gameFlag == 1), clan mode, or the normal team layout. refresh() first hides every
 * mode-specific section and then builds only the one for the current mode. Champion data takes
 * this path: bindChampionEntry asks ChampionRaceManager, the result comes back through
 * bindRaceInfo, the squad may be refreshed, and showRaceInfo and updateMatchButton draw it. The
 * listeners, server callbacks and two posted Runnables all read the shared fields clanRaceInfo,
 * enterRaceInfo and squadInfo. The Runnables redraw buttons at schedule boundaries and are removed
 * on detach. The constructor already runs refresh() with gameFlag 0, so champion mode only appears
 * after setGameFlag and a later refresh() or attach.
 */
package com.talvavia.snake.online.main.ui.makeTeam.leftPanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.log.DebugLogger;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AlarmTextView;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.event.clan.ClanRaceRefreshEvent;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanMatchHistoryCache;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceGroupModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceSquadModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.social.clan.ClanReward;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ClanTaskApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.GroupMemberView;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.GroupMembersView;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Every view reference below is looked up once in init() and never reassigned, so the other
 * methods assume they are non-null.
 */
public class GroupView extends RelativeLayout {

    /**
     * Static, so it is shared by every instance. In clan mode, when it is false the entry button
     * is enabled whatever the race or team state.
     */
    public static boolean teamEnabled = true;
    private TextView rewardEightProgressTv;
    private ImageView rewardEightGetIv;
    private TextView clanLeftTv;
    private TextView groupMatchTv;
    private View membersLayout;
    private GroupMembersView groupMembersView;
    private TextView clanAdTip;
    private ImageView clanAdTipImg;
    private View clanAdTipLayout;
    private LinearLayout matchChampionTitleLayout;
    private RaceSquadHeadView matchChampionHeadView;
    private TextView matchChampionTitleTv;
    private LinearLayout matchChampionOtherTeamView;
    private TextView championRaceTipTv;
    private RaceSquadHeadView matchChampionFirstAvatarView;
    private TextView matchChampionFirstNameView;
    private ImageView matchChampionFirstReadyView;
    private RaceSquadHeadView matchChampionSecondAvatarView;
    private TextView matchChampionSecondNameView;
    private ImageView matchChampionSecondReadyView;
    private AlarmTextView matchChampionTipTv;
    private TextView matchChampionDurationTv;
    private View matchNormalSpace;
    private View matchChampionSpace;
    private LinearLayout skinPromptLayout;
    private FrameLayout skinLayout;
    private ImageView skinFlagIv;
    private TextView skinBubbleTv;

    /**
     * Only the value 1 selects champion mode (see isChampionMode). It defaults to 0, so the
     * constructor builds the non-champion layout.
     */
    private int gameFlag;

    /**
     * Null until the clan race schedule returns data. claimReward and showClanLayout check for
     * null before reading rewards by index.
     */
    ClanRaceInfo clanRaceInfo;

    private View clanGroupHeader;
    private ClanIconView groupHeadView;
    private TextView groupNameTv;
    private TextView groupCupsTv;
    private View clanHistoryTv;
    private View clanHeaderDivider;
    private View clanRewardLayout;
    private View clanFirstReward;
    private View rewardFirstContentLayout;
    private ImageView rewardFirstIv;
    private TextView rewardFirstTv;
    private TextView rewardFirstProgressTv;
    private ImageView rewardFirstGetIv;
    private View clanEightReward;
    private View rewardEightContentLayout;
    private ImageView rewardEightIv;
    private TextView rewardEightTv;

    /**
     * Both start as empty instances, so the captain listener and updateMatchButton have an object
     * to read before the first bindRaceInfo replaces them.
     */
    ChampionEnterRaceInfo enterRaceInfo = new ChampionEnterRaceInfo();
    SquadInfoModel squadInfo = new SquadInfoModel();

    /**
     * Blocks the UI while a reward claim is in flight. Both claim callbacks dismiss it.
     */
    DialogManager loadingView = new DialogManager();
    /**
     * Installed on groupMatchTv only by bindChampionEntry. The time checks match the colour rules
     * in updateMatchButton, so a green button is one that actually sends a match request. Each
     * bound has a one-second margin: with start 10,000 ms and now 9,500 ms, 10,500 is not below
     * 10,000, so the match counts as already started. Likewise, the last second before the end
     * counts as ended.
     */
    SingleClickListener captainClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            int round = getRound();
            boolean isCaptain = squadInfo.isCaptain(LoginUserStore.getUid()) && (round == 3 || round == 4);
            if (isCaptain) {
                long now = ServerTimeSync.currentServerTimeMillis();
                if (now + 1000 < enterRaceInfo.getStartTime()) {
                    ToastUtil.show("还未到比赛时间");
                } else if (now + 1000 < enterRaceInfo.getEndTime()) {
                    if (round == 3) {
                        requestMatch();
                    } else if (!enterRaceInfo.hasFinishAllGame()) {
                        requestMatch();
                    } else {
                        ToastUtil.show("已完成本轮全部比赛");
                    }
                } else {
                    ToastUtil.show("比赛已结束");
                }
            }
            // Runs for every click, non-captains included, so the button's colour and visibility
            // are resynced right after the click.
            updateMatchButton();
        }
    };
    /**
     * Shared by the six views wired in init(). refreshEntryButton puts it back on groupMatchTv
     * after bindChampionEntry has swapped in the captain listener.
     */
    SingleClickListener entryClickListener = new GroupEntryClickListener(this);

    /**
     * Posted by updateMatchButton with a delay equal to the wait until the start or next-start
     * time, so the button recolours itself when that moment arrives.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateMatchButton();
        }
    };

    /**
     * A negative remaining time yields empty text, so the tip goes blank once the target time has
     * passed instead of showing a negative duration. The span covers the whole string, from 0 to
     * length.
     */
    private AlarmTextView.TimeFormatter countdownFormatter = new AlarmTextView.TimeFormatter() {
        @Override
        public CharSequence format(long mill) {
            if (mill < 0)
                return "";
            String str = String.format("距离比赛开始剩余：%s", DateUtil.formatDuration(mill));
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.red)), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    };

    /**
     * On success it stores the fresh info, tells other listeners through EventBus, and rebuilds
     * the layout with refresh().
     */
    BaseHandler.ResultCallback<ClanRaceInfo> clanRaceCallback = new BaseHandler.ResultCallback<ClanRaceInfo>() {
        @Override
        public void onSuccess(ClanRaceInfo clanRaceModel, String msg) {
            clanRaceInfo = clanRaceModel;
            EventBus.getDefault().post(new ClanRaceRefreshEvent());
            refresh();
        }

        @Override
        public void onError(String errorMsg) {
            // An error only shows a toast when nothing has been cached and the lobby is in clan
            // mode. Otherwise the older data stays on screen silently.
            if (clanRaceInfo == null && GameState.matchInfo.isClanMode()) {
                ToastUtil.show("获取战队奖励失败，请退出重试");
            }
        }
    };

    /**
     * Both constructors go through init(), which inflates the layout and runs the first refresh().
     */
    public GroupView(Context context) {
        super(context);
        init();
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Long version used to cap a squad's played count at the round total before it is displayed.
     */
    private long min(long a, long b) {
        return a <= b ? a : b;
    }

    /**
     * Claims one clan reward by index; showClanLayout only binds indices 0 and 1. The request goes
     * through ClanTaskApi with the reward's task_id. On success the reward is applied and shown
     * locally, and the race info is fetched again. On error only the fetch runs, which resyncs
     * states from the server.
     */
    private void claimReward(int index) {
        if (clanRaceInfo == null) {
            return;
        }
        ClanReward clanReward = clanRaceInfo.get(index);
        // state 1: not reached yet, 2: claimable, 3: already claimed
        if (clanReward == null || clanReward.state == 1 || clanReward.state == 3) {
            return;
        }

        loadingView.show(getContext(), null, false);
        BaseHandler.ResultCallback<JsonObject> handler = new BaseHandler.ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject, String msg) {
                loadingView.dismiss();

                SoundEffectManager.getVoiceInstance().playSoundOnce(49);

                List<RewardInfo> rewardInfoLis = new ArrayList<>();
                RewardInfo rewardInfo = RewardInfo.create(clanReward.type, -1, clanReward.value);
                rewardInfoLis.add(rewardInfo);

                RewardDispatcher.applyRewardList(rewardInfoLis);
                // Looks up the currency so the reward popup gets an image and a name. When no
                // currency matches, the popup gets the info without them.
                Currency currency = CurrencyHelper.getInstance().getCurrency(RewardInfo.convert2CurrencyType(rewardInfo.type, rewardInfo.skinId));
                if (currency != null) {
                    rewardInfo.imgUrl = currency.getThumbnailOrImgUrl();
                    rewardInfo.name = currency.getName();
                }
                GeneralRewardView.showReward(getContext(), rewardInfoLis);

                // Reads the reward again from the field, because clanRaceCallback may have
                // replaced clanRaceInfo while the request was in flight. It only moves state 2 to
                // 3, so a state the server has already changed is left alone.
                if (clanRaceInfo != null) {
                    ClanReward reward = clanRaceInfo.get(index);
                    if (reward != null && reward.state == 2) {
                        reward.state = 3;
                    }
                }

                EventBus.getDefault().post(new ClanRaceRefreshEvent());

                refresh();

                // Runs after the local state change and refresh, so the screen updates at once and
                // the later server answer brings it back in line through clanRaceCallback.
                ClanRaceSchedule.getInstance().fetchRaceInfo(clanRaceCallback);
            }

            @Override
            public void onError(String errorMsg) {
                loadingView.dismiss();
                ClanRaceSchedule.getInstance().fetchRaceInfo(clanRaceCallback);
            }
        };
        ClanTaskApi.loadClanTask(clanReward.task_id, handler);
    }

    /**
     * Binds one reward card. A null reward hides the whole card. Only state 2 leaves the card
     * enabled, so only a claimable reward reacts to clicks, and claimReward checks the state
     * again. A state other than 1, 2 or 3 matches no case and keeps the previous background,
     * enabled flag and layout rules.
     */
    private void bindRewardView(View rewardLayout, View rewardContentLayout, ImageView rewardIv, TextView rewardNameTv, TextView rewardProgressTv, ImageView getIv, ClanReward reward) {
        if (reward == null) {
            rewardLayout.setVisibility(View.GONE);
            return;
        }
        rewardLayout.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = (LayoutParams) rewardContentLayout.getLayoutParams();

        switch (reward.state) {
            case 1:
                rewardLayout.setEnabled(false);
                rewardLayout.setBackgroundResource(R.drawable.shape_f3f3f7_corners13);
                getIv.setVisibility(View.GONE);
                // RelativeLayout treats a non-zero subject as turning a parent rule on and 0 as
                // clearing it. States 1 and 2 centre the content; state 3 pins it left while the
                // claimed mark is shown.
                layoutParams.addRule(CENTER_IN_PARENT, 1);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                break;
            case 2:
                rewardLayout.setEnabled(true);
                rewardLayout.setBackgroundResource(R.drawable.shape_gradient_red);
                getIv.setVisibility(GONE);
                layoutParams.addRule(CENTER_IN_PARENT, 1);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                break;
            case 3:
                rewardLayout.setEnabled(false);
                rewardLayout.setBackgroundResource(R.drawable.shape_f3f3f7_corners13);
                getIv.setVisibility(VISIBLE);
                layoutParams.addRule(CENTER_IN_PARENT, 0);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 1);
                break;
        }
        rewardContentLayout.setLayoutParams(layoutParams);

        // The description and progress are joined with no separator, and the amount is shown as
        // "×" followed by the value.
        rewardProgressTv.setText(reward.desc + reward.progress);
        rewardNameTv.setText("×" + reward.value);

        rewardIv.setVisibility(VISIBLE);
        String url = CurrencyHelper.getInstance().getCurrencyImageUrl(RewardInfo.convert2CurrencyType(reward.type, -1));
        ImageLoader.displayImage(url, rewardIv);
    }

    /**
     * Stores the race info, then uses the cached squad. If that squad reports invalid data, it is
     * refreshed first. showRaceInfo runs either way; after a failed refresh it draws with the
     * invalid cached model.
     */
    private void bindRaceInfo(ChampionEnterRaceInfo info) {
        enterRaceInfo = info;
        squadInfo = SquadManager.getSquadInfo();
        if (squadInfo.isInvalidData()) {
            SquadManager.getInstance().refreshSquadInfo(new BaseHandler.ResultCallback<SquadInfoModel>() {
                @Override
                public void onSuccess(SquadInfoModel basecResult, String msg) {
                    squadInfo = basecResult;
                    showRaceInfo();
                }

                @Override
                public void onError(String errorMsg) {
                    showRaceInfo();
                }
            });
        } else {
            showRaceInfo();
        }

    }

    /**
     * Fills one opposing squad slot. A null squad clears the avatar and leaves an empty name, and
     * a null ready entry counts as 0 ready. The ready image is always hidden.
     */
    private void bindSquadView(@Nullable final ChampionPuState.ChampionReady ready, @Nullable final RaceSquadModel squad, TextView textView, ImageView imageView, RaceSquadHeadView iconView) {
        String name = "";
        if (squad != null) {
            name = squad.squad_name;
            iconView.setLogoWithClick(squad.logo_id, squad.squad_id);
        } else {
            iconView.setImageBitmap(null);
        }
        int readyNum = ready != null ? ready.ready_num : 0;
        imageView.setVisibility(GONE);

        final String displayName = name + String.format(" (%d/5)", readyNum);
        SpannableString spannableString = new SpannableString(displayName);
        // The span starts after the name and " (" and ends before "/5)", so only the ready number
        // is red. Example: "Ace (3/5)" has length 9, giving span 5..6 over "3". For "12" the end
        // index still reaches the last digit.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.red)), name.length() + 2, spannableString.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        // A new listener replaces the old one on each bind. The click does nothing when the slot
        // has no squad.
        textView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (squad != null) {
                    SquadDetailDialog.show(getContext(), squad.squad_id);
                }
            }
        });
    }

    /**
     * Shows the header only in clan mode and only for the user's own clan; equalsOrBothEmpty also
     * accepts the case where both ids are empty. A null clanInfo leaves the header as it was.
     */
    private void bindClanInfo(ClanInfo clanInfo) {
        if (GameState.matchInfo.isClanMode() && clanInfo != null && TextUtil.equalsOrBothEmpty(LoginUserStore.getClanId(), clanInfo.id)) {
            groupHeadView.setAvatar(clanInfo);
            groupNameTv.setText(clanInfo.name);
            groupCupsTv.setText(TextUtil.formatCount((long) clanInfo.seasonCup));
        }
    }

    /**
     * Static bridges with package access, so other classes in this package can reach these private
     * methods through an instance.
     */
    static void claimReward(GroupView view, int index) {
        view.claimReward(index);
    }

    static void bindRaceInfo(GroupView view, ChampionEnterRaceInfo info) {
        view.bindRaceInfo(info);
    }

    /**
     * Scans the team-ready list and returns the first entry whose group_id equals the argument. It
     * returns null when the list is null or nothing matches. Callers pass -1 for a missing squad.
     */
    private ChampionPuState.ChampionReady getReadyByGroup(int groupId) {
        List<ChampionPuState.ChampionReady> readyList = GameState.matchInfo.teamReadyList;
        if (readyList != null) {
            for (ChampionPuState.ChampionReady ready : readyList) {
                if (ready.group_id == groupId) {
                    return ready;
                }
            }
        }
        return null;
    }

    /**
     * Inflates the layout, caches every child view, and wires the shared click listeners before
     * refresh(), because refresh() and the methods it calls touch these fields.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_group_layout, this);
        matchChampionTitleLayout = (LinearLayout) findViewById(R.id.match_champion_title_layout);
        matchChampionHeadView = (RaceSquadHeadView) findViewById(R.id.match_champion_head_view);
        matchChampionTitleTv = (TextView) findViewById(R.id.match_champion_title_tv);
        matchChampionOtherTeamView = (LinearLayout) findViewById(R.id.match_champion_other_team_view);
        matchChampionFirstAvatarView = (RaceSquadHeadView) findViewById(R.id.match_champion_first_avatar_view);
        matchChampionFirstNameView = (TextView) findViewById(R.id.match_champion_first_name_view);
        matchChampionFirstReadyView = (ImageView) findViewById(R.id.match_champion_first_ready_view);
        matchChampionSecondAvatarView = (RaceSquadHeadView) findViewById(R.id.match_champion_second_avatar_view);
        matchChampionSecondNameView = (TextView) findViewById(R.id.match_champion_second_name_view);
        matchChampionSecondReadyView = (ImageView) findViewById(R.id.match_champion_second_ready_view);
        matchChampionTipTv = (AlarmTextView) findViewById(R.id.match_champion_tip_tv);
        matchChampionDurationTv = (TextView) findViewById(R.id.match_champion_duration_tv);
        matchNormalSpace = findViewById(R.id.match_normal_space);
        matchChampionSpace = findViewById(R.id.match_champion_space);

        clanAdTip = (TextView) findViewById(R.id.clan_ad_tip);
        clanAdTipImg = (ImageView) findViewById(R.id.clan_ad_tip_img);
        clanAdTipLayout = findViewById(R.id.clan_ad_tip_layout);

        clanGroupHeader = findViewById(R.id.clan_group_header);
        groupHeadView = (ClanIconView) findViewById(R.id.group_head);
        groupNameTv = (TextView) findViewById(R.id.group_name_tv);
        groupCupsTv = (TextView) findViewById(R.id.group_cups_tv);
        clanHistoryTv = findViewById(R.id.clan_history_tv);
        clanHeaderDivider = findViewById(R.id.clan_header_divider);
        clanRewardLayout = findViewById(R.id.clan_reward_layout);

        clanFirstReward = findViewById(R.id.clan_first_reward);
        rewardFirstContentLayout = findViewById(R.id.reward_first_content_layout);
        rewardFirstIv = (ImageView) findViewById(R.id.reward_first_iv);
        rewardFirstTv = (TextView) findViewById(R.id.reward_first_tv);
        rewardFirstProgressTv = (TextView) findViewById(R.id.reward_first_progress_tv);
        rewardFirstGetIv = (ImageView) findViewById(R.id.reward_first_get_iv);

        clanEightReward = findViewById(R.id.clan_eight_reward);
        rewardEightContentLayout = findViewById(R.id.reward_eight_content_layout);
        rewardEightIv = (ImageView) findViewById(R.id.reward_eight_iv);
        rewardEightTv = (TextView) findViewById(R.id.reward_eight_tv);
        rewardEightProgressTv = (TextView) findViewById(R.id.reward_eight_progress_tv);
        rewardEightGetIv = (ImageView) findViewById(R.id.reward_eight_get_iv);

        clanLeftTv = (TextView) findViewById(R.id.clan_left_tv);
        groupMatchTv = (TextView) findViewById(R.id.group_match_tv);
        membersLayout = findViewById(R.id.members_layout);
        groupMembersView = (GroupMembersView) findViewById(R.id.group_members_view);
        skinPromptLayout = (LinearLayout) findViewById(R.id.group_skin_team_skin_prompt_layout);
        skinLayout = (FrameLayout) findViewById(R.id.group_skin_layout);
        skinFlagIv = (ImageView) findViewById(R.id.group_skin_flag_iv);
        skinBubbleTv = (TextView) findViewById(R.id.group_skin_bubble_tv);
        championRaceTipTv = (TextView) findViewById(R.id.champion_race_tip_tv);

        groupMatchTv.setOnClickListener(entryClickListener);
        clanHistoryTv.setOnClickListener(entryClickListener);
        clanFirstReward.setOnClickListener(entryClickListener);
        clanEightReward.setOnClickListener(entryClickListener);
        skinLayout.setOnClickListener(entryClickListener);
        skinBubbleTv.setOnClickListener(entryClickListener);
        matchChampionTipTv.setStardardForServer(true);

        groupMembersView.setMemberClickListener(new GroupMemberView.OnMemberClickListener() {
            @Override
            public void onMemberClick(View view, String userId) {
                // A member click sends a kick request for that user in the current team. A failed
                // write shows a toast; a successful write records the uid in teamInfo.selectedUid.
                GameConnect.getInstance().sendKickUser(GameState.teamInfo.teamId, userId, new WriteCallback() {
                    @Override
                    public void onWriteFailed() {
                        ToastUtil.show("请求失败");
                    }

                    @Override
                    public void onWriteSuccess() {
                        GameState.teamInfo.selectedUid = userId;
                    }
                });
            }
        });

        // Runs with the default gameFlag of 0, so this first pass always builds the clan or normal
        // layout.
        refresh();

        ClanMatchHistoryCache.getInstance().getHistory(false, null);
    }

    /**
     * Outside team battle the prompt is hidden. Until the CHOOSE_SKIN_TIP preference is true, an
     * intro bubble is always shown; this class only reads that flag and never sets it. After that,
     * the bubble appears only when the slots are unchanged, and at most once per 24 hours.
     */
    final void updateSkinTip() {

        if (!GameState.matchInfo.isTeamBattle()) {
            skinPromptLayout.setVisibility(GONE);
            return;
        }

        if (!SnakePrefs.getInstance().getBoolean("CHOOSE_SKIN_TIP", false)) {
            skinPromptLayout.setVisibility(VISIBLE);
            skinFlagIv.setImageResource(R.drawable.team_match_skin_using_ic);
            skinBubbleTv.setVisibility(VISIBLE);
            skinBubbleTv.setText("点击分别选择团战三支队伍的出场皮肤");
            skinBubbleTv.setBackgroundResource(R.drawable.choose_skin_tip_bg);
            skinBubbleTv.setTextColor(ResourceUtil.getColorRes(R.color.sk_white));
            return;
        }

        skinPromptLayout.setVisibility(VISIBLE);
        skinBubbleTv.setBackgroundResource(R.drawable.team_match_skin_choose_bubble_bg);
        skinBubbleTv.setTextColor(ResourceUtil.getColorRes(R.color.text_color));

        // The slots are loaded before hasChangedSlots is asked, so the check uses current data.
        SkinManager.loadSlots();
        if (!SkinManager.hasChangedSlots()) {
            skinFlagIv.setImageResource(R.drawable.team_match_skin_unuse_ic);
            UserPrefs userPrefs = UserPrefs.getInstance();
            // -1 means the bubble has never been shown, so it is shown at once and the time is
            // saved. This uses the device clock, not server time.
            long lastMill = userPrefs.getLong("SKIN_LAST_PROMPT_BUBBLE", -1);
            long nowTime = new Date().getTime();
            if (lastMill == -1) {
                skinBubbleTv.setVisibility(VISIBLE);
                userPrefs.putLong("SKIN_LAST_PROMPT_BUBBLE", nowTime);
            } else {
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. Example: last shown
                // at T; at T+23h it stays hidden, and at T+25h it shows and T is moved forward.
                if (nowTime - lastMill >= 24 * 60 * 60 * 1000) {
                    skinBubbleTv.setVisibility(VISIBLE);
                    userPrefs.putLong("SKIN_LAST_PROMPT_BUBBLE", nowTime);
                } else {
                    skinBubbleTv.setVisibility(GONE);
                }
            }
        } else {
            skinFlagIv.setImageResource(R.drawable.team_match_skin_using_ic);
            skinBubbleTv.setVisibility(View.GONE);
        }
        skinBubbleTv.setText("选择团战皮肤");
    }

    /**
     * Takes the cached race info or starts a refresh that reports back through clanRaceCallback.
     * The section is drawn now with whatever is present, and a null result hides both reward cards
     * and the remaining-chance text.
     */
    private void showClanLayout() {
        clanRaceInfo = ClanRaceSchedule.getInstance().getRaceInfoOrRefresh(false, clanRaceCallback);

        clanGroupHeader.setVisibility(VISIBLE);
        clanHeaderDivider.setVisibility(VISIBLE);
        clanRewardLayout.setVisibility(VISIBLE);
        clanLeftTv.setVisibility(VISIBLE);
        matchNormalSpace.setVisibility(VISIBLE);
        clanAdTipLayout.setVisibility(GONE);
        // Clan and champion layouts use 3 dp top padding; the normal layout uses 17 dp.
        membersLayout.setPadding(0, DensityUtil.dpToPx(3.0F), 0, 0);
        groupMembersView.updatePadding();
        groupMembersView.refreshMembers();

        loadClanInfo();

        bindRewardView(clanFirstReward, rewardFirstContentLayout, rewardFirstIv, rewardFirstTv, rewardFirstProgressTv, rewardFirstGetIv
                , clanRaceInfo != null ? clanRaceInfo.get(0) : null);
        bindRewardView(clanEightReward, rewardEightContentLayout, rewardEightIv, rewardEightTv, rewardEightProgressTv, rewardEightGetIv
                , clanRaceInfo != null ? clanRaceInfo.get(1) : null);

        if (clanRaceInfo == null) {
            clanLeftTv.setVisibility(GONE);
        } else {
            clanLeftTv.setVisibility(VISIBLE);
            clanLeftTv.setText("本周剩余" + clanRaceInfo.remain_chance + "次");
        }
    }

    /**
     * The button starts hidden and gets the captain listener. It only becomes visible once the
     * race info arrives and updateMatchButton decides the user is a captain in round 3 or 4.
     */
    private void bindChampionEntry() {
        groupMatchTv.setVisibility(GONE);
        groupMatchTv.setOnClickListener(captainClickListener);
        ChampionRaceManager.getInstance().withEnterRaceInfo(ChampionEnterCallback.of(this));
    }

    /**
     * Prefers the live match round and falls back to the race info's step only when the round is
     * not positive. Example: championRound 0 and step 4 give 4; championRound 2 gives 2 whatever
     * the step.
     */
    private int getRound() {
        int round = GameState.matchInfo.championRound;
        if (round <= 0 && enterRaceInfo != null && enterRaceInfo.step > 0) {
            round = enterRaceInfo.step;
        }
        return round;
    }

    /**
     * Draws the champion layout from enterRaceInfo and squadInfo. With invalid race info it only
     * disables the button and leaves the title hidden, as refresh() set it.
     */
    private void showRaceInfo() {
        //刷新战队成员UI
        membersLayout.setPadding(0, DensityUtil.dpToPx(3.0F), 0, 0);
        groupMembersView.updatePadding();
        groupMembersView.updateSquad(getRound(), squadInfo);
        groupMatchTv.setBackgroundResource(R.drawable.sel_69c66d_corners4);


        //刷新左侧正上方标题区域
        if (!enterRaceInfo.isValidData()) {
            groupMatchTv.setEnabled(false);
        } else {
            matchChampionTitleLayout.setVisibility(VISIBLE);
            matchChampionTitleTv.setText(enterRaceInfo.mySquad.squad_name);
            String squadLogo = enterRaceInfo.mySquad.logo_id;
            matchChampionHeadView.setLogo(squadLogo);

            int round = getRound();
            updateMatchButton();
            // Stops any running countdown, so one started for rounds 5 to 9 does not keep ticking
            // after the round changes.
            matchChampionTipTv.stop();
            if (round == 3 || round == 4) {
                championRaceTipTv.setVisibility(VISIBLE);
                skinPromptLayout.setVisibility(VISIBLE);
            }
            switch (round) {
                case 1:
                case 2:
                case 3: {
                    matchChampionDurationTv.setVisibility(VISIBLE);
                    matchChampionDurationTv.setText(String.format("比赛时间：%s - %s", DateUtil.formatMonthDayTime(enterRaceInfo.getStartTime()), DateUtil.formatMonthDayTime(enterRaceInfo.getEndTime())));
                    matchChampionTipTv.stop();
                    matchChampionTipTv.setVisibility(VISIBLE);
                    if (squadInfo.isSameClan()) {
                        //同一公会提示：
                        matchChampionTipTv.setText("同一战队组队，自动晋级");
                    } else {
                        //其他联赛提示：
                        String prefix = String.format("晋级条件，取得%d场第一名：", enterRaceInfo.getTotalCount());
                        // The played count is capped at the total. Example: total 3 and game_count
                        // 5 give "3/3", and the span from prefix.length() to prefix.length() + 1
                        // colours the first "3".
                        String suffix = String.format("%d/%d", min(enterRaceInfo.mySquad.game_count, enterRaceInfo.getTotalCount()), enterRaceInfo.getTotalCount());
                        SpannableString spannableString = new SpannableString(prefix + suffix);
                        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.red)), prefix.length(), prefix.length() + suffix.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        matchChampionTipTv.setText(spannableString);
                    }
                    break;
                }
                case 4: {
                    matchChampionDurationTv.setVisibility(VISIBLE);
                    matchChampionDurationTv.setText(String.format("比赛时间：%s - %s", DateUtil.formatMonthDayTime(enterRaceInfo.getStartTime()), DateUtil.formatMonthDayTime(enterRaceInfo.getEndTime())));
                    matchChampionTipTv.stop();
                    matchChampionTipTv.setVisibility(VISIBLE);
                    String content = String.format("比赛场次：%d/%d", min(enterRaceInfo.mySquad.game_count, enterRaceInfo.getTotalCount()), enterRaceInfo.getTotalCount());
                    SpannableString spannableString = new SpannableString(content);
                    // Index 5 is the first character after the five-character label, so the red
                    // span covers just the played count before "/".
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.red)), 5, content.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matchChampionTipTv.setText(spannableString);
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    matchChampionTipTv.setTimeFormatter(countdownFormatter);
                    // nextMatchTime is multiplied by 1000, so it is in seconds while the countdown
                    // target is in milliseconds.
                    matchChampionTipTv.setTargetTime(GameState.matchInfo.nextMatchTime * 1000L);
                    matchChampionTipTv.start();
                    matchChampionTipTv.setVisibility(VISIBLE);
                    matchNormalSpace.setVisibility(VISIBLE);
                    showRaceTeamReady();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Copies this squad's group, removes its own squad by id (first match only), and expects
     * exactly two squads to remain. Any other count is logged and cleared, so both slots show
     * empty. Sorting by squad_id keeps the slot order stable. Example: ids [7, 3, 5] with own id 5
     * give [7, 3], sorted to [3, 7].
     */
    private void showRaceTeamReady() {
        List<RaceSquadModel> squads = new ArrayList<>();
        RaceGroupModel group = enterRaceInfo.getMyGroup();
        if (group != null && group.squad_list != null) {
            squads.addAll(group.squad_list);
            for (int i = 0; i < squads.size(); i++) {
                if (squads.get(i).squad_id == enterRaceInfo.getMySquadId()) {
                    squads.remove(i);
                    break;
                }
            }
        }

        if (squads.size() != 2) {
            Log.e("snakedev", "showRaceTeamReadyUI 数据异常 size = " + squads.size());
            squads.clear();
        }

        Collections.sort(squads, new Comparator<RaceSquadModel>() {
            @Override
            public int compare(RaceSquadModel lhs, RaceSquadModel rhs) {
                return TextUtil.compareInts(lhs.squad_id, rhs.squad_id);
            }
        });

        matchChampionOtherTeamView.setVisibility(VISIBLE);

        RaceSquadModel entry0 = squads.size() > 0 ? squads.get(0) : null;
        RaceSquadModel entry1 = squads.size() > 1 ? squads.get(1) : null;

        bindSquadView(getReadyByGroup(entry0 != null ? entry0.squad_id : -1), entry0, matchChampionFirstNameView, matchChampionFirstReadyView, matchChampionFirstAvatarView);
        bindSquadView(getReadyByGroup(entry1 != null ? entry1.squad_id : -1), entry1, matchChampionSecondNameView, matchChampionSecondReadyView, matchChampionSecondAvatarView);
    }

    /**
     * Shows the button only to a captain in round 3 or 4 and colours it green or grey by the
     * schedule. It removes any pending refreshRunnable first, so at most one redraw is queued.
     */
    private void updateMatchButton() {
        int round = getRound();
        boolean isCaptain = squadInfo.isCaptain(LoginUserStore.getUid());
        boolean hasUrl = (round == 3 || round == 4);
        boolean isCaptainAndHasUrl = isCaptain && hasUrl;
        removeCallbacks(refreshRunnable);

        if (isCaptainAndHasUrl) {
            long waitTimerInterval = -1;
            long now = ServerTimeSync.currentServerTimeMillis();
            // Before the start: grey, with a redraw queued at the start time. Example: now 0 and
            // start 5,000 give a 5,000 ms wait; at that point 6,000 is not below 5,000, so the
            // in-window branch turns the button green.
            if (now + 1000 < enterRaceInfo.getStartTime()) {
                waitTimerInterval = enterRaceInfo.getStartTime() - now;
                groupMatchTv.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
            } else if (now + 1000 < enterRaceInfo.getEndTime()) {
                if (round == 3) {
                    groupMatchTv.setBackgroundResource(R.drawable.sel_69c66d_corners4);
                } else if (!enterRaceInfo.hasFinishAllGame()) {
                    groupMatchTv.setBackgroundResource(R.drawable.sel_69c66d_corners4);
                } else {
                    groupMatchTv.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
                }
            } else {
                if (now + 1000 < enterRaceInfo.getNextStartTime()) {
                    waitTimerInterval = enterRaceInfo.getNextStartTime() - now;
                    groupMatchTv.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
                } else {
                    groupMatchTv.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
                }
            }
            // Waits under one second are not scheduled. The one-second margin in the comparisons
            // already treats those moments as reached.
            if (waitTimerInterval >= 1000) {
                postDelayed(refreshRunnable, waitTimerInterval);
            }

            groupMatchTv.setVisibility(VISIBLE);
        } else {
            groupMatchTv.setVisibility(GONE);
        }

    }

    /**
     * Only works in clan mode. A failure is ignored, so the header keeps its previous content.
     */
    private void loadClanInfo() {
        if (GameState.matchInfo.isClanMode()) {
            ClanCache.getInstance().getCurrentClan(new ClanCache.ClanInfoCallback() {
                @Override
                public void onSuccess(ClanInfo info) {
                    bindClanInfo(info);
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }

    /**
     * Only runs outside champion mode. It puts back the entry listener and the green background
     * that bindChampionEntry may have replaced, and cancels any pending redraw before possibly
     * queuing a new one.
     */
    private void refreshEntryButton() {
        if (!isChampionMode()) {
            groupMatchTv.setOnClickListener(entryClickListener);
            groupMatchTv.setBackgroundResource(R.drawable.sel_69c66d_corners4);
            removeCallbacks(buttonRefreshRunnable);
            if (isInClanGroup()) {
                groupMatchTv.setVisibility(VISIBLE);
                if (GameState.matchInfo.isClanMode()) {
                    //战队
                    boolean isClan = isClanRaceOpen();
                    // With teamEnabled true, the button is enabled only while a clan race is in
                    // progress and the team is full.
                    groupMatchTv.setEnabled(!teamEnabled || (isClan && isTeamMatchOpen()));

                    // The redraw is queued for the race end while a race is in progress, otherwise
                    // for the next race start, so the enabled state flips at that boundary. A
                    // non-positive wait retries after one second instead of posting a zero delay.
                    long time = isClan ? ClanRaceSchedule.getMillisUntilRaceEnd() : ClanRaceSchedule.getMillisUntilNextRace();
                    if (time <= 0) {
                        Log.e("snakedev", "概率很小的临界情况 time = " + System.currentTimeMillis() + " isclan = " + isClan);
                        postDelayed(buttonRefreshRunnable, 1000);
                    } else {
                        postDelayed(buttonRefreshRunnable, time);
                    }
                } else {
                    groupMatchTv.setEnabled(true);
                }
            } else {
                groupMatchTv.setEnabled(true);
                // INVISIBLE rather than GONE, so the button keeps its space for a user who is not
                // in the team.
                groupMatchTv.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 队长点击开赛
     */
    final void requestMatch() {
        // Each match request gets a new request id. Only a failed write has a visible effect: a
        // log entry and a toast.
        final int requestId = GameConfig.getGameRequestId();
        GameConnect.getInstance().sendMatch(
                GameState.teamInfo.teamId, GameState.matchInfo.gameMode, requestId,
                new WriteCallback() {
                    @Override
                    public void onWriteFailed() {
                        DebugLogger.getInstance().log("ms_rq_match", " onWriteFailed ");
                        ToastUtil.show("匹配失败，请重试");
                    }

                    @Override
                    public void onWriteSuccess() {
                    }
                }
        );
    }


    /**
     * 是否处于战队分组中
     */
    private boolean isInClanGroup() {
        // The current user counts as being in the group when the team info lists their uid as a
        // member.
        return GameState.teamInfo.containsMember(LoginUserStore.getUid());
    }

    /**
     * 是否开启团战
     */
    private boolean isTeamMatchOpen() {
        // The team-match condition is a full team.
        return GameState.teamInfo.isFullTeam();
    }

    /**
     * 是否开启战队赛
     */
    private boolean isClanRaceOpen() {
        return ClanRaceSchedule.isRaceInProgress();
    }

    /**
     * Each run calls refreshEntryButton, which may post this Runnable again. This gives a chain
     * that ends when the view detaches or champion mode makes refreshEntryButton return early.
     */
    private Runnable buttonRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshEntryButton();
        }
    };

    /**
     * 是否处于冠军赛模式
     */
    final boolean isChampionMode() {
        // Any gameFlag value other than 1 counts as non-champion.
        return gameFlag == 1;
    }

    /**
     * 刷新布局方式
     */
    public void refresh() {
        // Hides every mode-specific section first, so switching modes does not leave sections from
        // the previous layout visible. Each branch below then shows only its own.
        matchChampionTitleLayout.setVisibility(GONE);
        matchChampionOtherTeamView.setVisibility(GONE);
        matchChampionTipTv.setVisibility(GONE);
        matchChampionDurationTv.setVisibility(GONE);
        matchNormalSpace.setVisibility(GONE);
        matchChampionSpace.setVisibility(GONE);
        clanGroupHeader.setVisibility(GONE);
        clanHeaderDivider.setVisibility(GONE);
        clanRewardLayout.setVisibility(GONE);
        clanLeftTv.setVisibility(GONE);
        clanAdTipLayout.setVisibility(GONE);

        if (isChampionMode()) {
            bindChampionEntry();
        } else {
            if (GameState.matchInfo.isClanMode()) {
                showClanLayout();
            } else {
                matchNormalSpace.setVisibility(VISIBLE);

                // The clan bonus tip appears only in a team battle, when the user belongs to a
                // clan and the skin intro flag is already set.
                boolean isDisableTeamSkin = GameState.matchInfo.isTeamBattle()
                        && !TextUtils.isEmpty(LoginUserStore.getClanId());
                boolean isHasChooseSkin = SnakePrefs.getInstance().getBoolean("CHOOSE_SKIN_TIP", false);
                if (isDisableTeamSkin && isHasChooseSkin) {
                    clanAdTipLayout.setVisibility(VISIBLE);
                    updateClanTip();
                }

                membersLayout.setPadding(0, DensityUtil.dpToPx(17.0F), 0, 0);
                groupMembersView.updatePadding();
                groupMembersView.refreshMembers();
            }
            // Runs for both non-champion layouts. The champion branch skips it, because that
            // branch handles the button through updateMatchButton.
            refreshEntryButton();
        }
    }

    public void refreshMembers() {
        // Passes the champion flag along, so member ranks are refreshed the way the current mode
        // needs.
        groupMembersView.refreshMemberRanks(isChampionMode());
    }

    public void updateClanTip() {
        ArrayList<String> teamMembers = GameState.teamInfo.getMemberNames();
        // Starts at 1, for the current user, and adds each other listed entry that
        // ClanMemberManager reports as a member. Example: three entries with one other clan member
        // give 2.
        int checkSameClanMemberCount = 1;

        if (teamMembers != null && teamMembers.size() > 0) {
            for (String uid : teamMembers) {
                if (!TextUtil.equalsOrBothEmpty(uid, LoginUserStore.getUid()) && ClanMemberManager.getInstance().isMember(uid)) {
                    checkSameClanMemberCount++;
                }
            }
        }

        String activedPointDesc = ClanConfigAccessor.getActivePointDesc(checkSameClanMemberCount);
        // When no bonus text exists for that count, a grey generic prompt is shown instead of a
        // red bonus line.
        if (TextUtils.isEmpty(activedPointDesc)) {
            clanAdTip.setText("与战队成员组队，可获活跃点加成");
            clanAdTip.setTextColor(getResources().getColor(R.color.invite_expire));
            clanAdTipImg.setImageResource(R.drawable.clan_cup_icon_small_gray);
        } else {
            clanAdTip.setText(String.format("%d名战队成员组队，活跃点%s", checkSameClanMemberCount, activedPointDesc));
            clanAdTip.setTextColor(getResources().getColor(R.color.red));
            clanAdTipImg.setImageResource(R.drawable.clan_cup_icon_small);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin tip and entry button are redrawn on every attach, because detach cancelled the
        // entry-button timer. In champion mode refreshEntryButton returns at once, so the champion
        // data is requested again here.
        updateSkinTip();
        refreshEntryButton();
        if (isChampionMode()) {
            bindChampionEntry();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The entry-button and match-button timers are removed on detach, so they cannot run for a
        // view no longer on screen.
        removeCallbacks(buttonRefreshRunnable);
        removeCallbacks(refreshRunnable);
    }

    /**
     * Only stores the flag. The layout changes at the next refresh() or attach.
     */
    public void setGameFlag(int gameFlag) {
        this.gameFlag = gameFlag;
    }
}
