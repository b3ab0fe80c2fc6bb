/*
 * Builds and drives the clan home panel. initViews inflates the layout and wires the buttons to
 * one shared click listener, and bindClan fills the header, vice-captain list, grade badge and
 * button visibility from a ClanInfo. When the shown clan is the user's current clan,
 * refreshRaceState and updateIndicator keep the race-open bar and the race reward dot up to date,
 * and refreshRaceState reposts itself through refreshRunnable while the view stays visible. The
 * first bind of the user's own clan also gathers one-time prompt views and queues them through
 * DialogHelper. setClanInfoView must be called before the popups or the chat button are used, and
 * setClanRaceOpenLayout before the race-open bar can appear. EventBus registration and the refresh
 * chain follow window attach and detach.
 */
package com.talvavia.snake.module.clan.main.clanMain;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.prefs.ClanPrefs;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.ClanLevelLayout;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.clan.ClanRedDotEvent;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.clan.main.ClanQuitView;
import com.talvavia.snake.module.clan.main.ClanSeasonRewardPreviewView;
import com.talvavia.snake.module.clan.main.ClanSettingView;
import com.talvavia.snake.module.clan.main.clanMain.adapter.LeaderAdapter;
import com.talvavia.snake.module.clan.main.clanMain.adapter.LeaderInfo;
import com.talvavia.snake.module.clan.other.ClanPositionChangeView;
import com.talvavia.snake.module.clan.other.ClanQRCodeDisplayView;
import com.talvavia.snake.module.clan.rating.ClanSeasonRatingView;
import com.talvavia.snake.module.clan.ui.ClanJoinedHintView;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.clan.handler.ClanSeasonRewardHandler;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.dialog.ClanGradeRuleDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公会界面
 */

public class ClanMainView extends FrameLayout implements ClanInfoView.ClanInfoCallback {
    /**
     * Host view supplied by setClanInfoView; it anchors the popups and provides the fragment
     * manager for chat, so it must be set before those are used.
     */
    private ClanInfoView clanInfoView;
    RecyclerView leaderRecycler;
    LeaderAdapter leaderAdapter;
    /**
     * Clan currently bound by bindClan; most methods read its id without a null check, so they
     * rely on a bind having happened first.
     */
    ClanInfo clanInfo;
    /**
     * Captain entry rebuilt on every bind and opened when the leader icon is tapped.
     */
    LeaderInfo captainInfo;
    /**
     * True when the bound clan's id equals the user's current clan id; it picks between the
     * own-clan and other-clan buttons and popups.
     */
    boolean isSelf;

    /**
     * Race-open bar and its text live in a separate header layout and are null until
     * setClanRaceOpenLayout runs; every use checks for null, so earlier calls do nothing.
     */
    View raceOpenLayout;
    TextView raceOpenText;

    View indicator;

    ImageView raceButton;
    View chatButton;
    View joinButton;
    View settingButton;
    View moreButton;

    ClanIconView iconView;
    TextView idText;
    TextView nameText;

    ClanLevelLayout levelLayout;

    TextView announcementText;

    View seasonContainer;
    TextView seasonText;
    TextView rankText;

    View gradeContainer;
    TextView gradeNameText;
    ImageView gradeImage;

    HeadIconView leaderIcon;

    /**
     * Set once checkJoinHints passes its checks, so later binds (for example after settings are
     * saved) don't queue the prompts again.
     */
    boolean hintShown = false;

    public ClanMainView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Removing its own callbacks first drops any other queued copies of this runnable, so several
     * calls to refreshRaceState collapse into one refresh chain instead of multiplying.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ClanMainView.this.removeCallbacks(this);
            refreshRaceState();
        }
    };

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // Clicks that arrive before bindClan has set a clan are ignored.
            if (null == clanInfo) return;

            if(view == levelLayout) {
                openClanUrl();
            } else if (view == raceButton) {
                // 进入工会战模式
                OGameActivity.startWithMode(getContext(), 6);
            } else if (view == chatButton) {
                // 进入工会聊天
                ChatContainerView.createInFragmentLayout(clanInfoView.getFragmentManager(),
                        3, 4);
            } else if (view == joinButton) {
                // 申请加入工会
                final DialogManager loading = new DialogManager();
                loading.show(getContext(), null, true);

                ClanCache.getInstance().quitClan(clanInfo, new ClanCache.ClanResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // The loading dialog is dismissed on both the result and the error path,
                        // so it never stays open.
                        loading.dismiss();
                        if (isSuccess) {
                            EventBus.getDefault().post(new IntHolder(1));
                        }else{
                            ToastUtil.show("申请已成功发送");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                        ToastUtil.show(msg);
                    }
                });
            } else if (view == settingButton) {
                // 工会设置
                ClanSettingView.show(getContext(), clanInfo,new ClanSettingView.SettingChangeCallback(){
                    // A full save rebinds the whole view from the returned info, while a name
                    // change only updates the name text.
                    @Override
                    public void onInfoSaved(ClanInfo info) {
                        bindClan(info);
                    }

                    @Override
                    public void onNameChanged(String newName, ClanInfo clanInfo) {
                        nameText.setText(newName);
                    }
                });
            } else if (view == moreButton) {
                // 弹出二级菜单
                if (isSelf) {
                    showSelfSettingPopup();
                } else {
                    showOtherSettingPopup();
                }
            } else if(view == seasonContainer){
                // 公会赛季规则
                ClanGradeRuleDialog.showDialog(getContext(), false);
            } else if(view == gradeContainer){
                // 公会赛季奖励预览
                ClanSeasonRewardPreviewView.show(getContext(), clanInfo);
            }
        }
    };

    /**
     * Only acts for the visible current clan. During a race it hides the open bar and shows the
     * open-race button; otherwise it shows when the next race starts. If no next race is known,
     * the bar and button are left as they were. Either way it schedules the next check, which
     * keeps the loop going; once the view is hidden or shows another clan, it hides the bar and
     * stops rescheduling.
     */
    public void refreshRaceState(){
        if (getVisibility() == ClanMainView.VISIBLE
                && ClanCache.getCurrentClanId().equals(clanInfo.id)) {
            // 是当前选择的工会
            if (ClanRaceSchedule.isRaceInProgress()) {
                setRaceOpenVisible(false);
                if(raceButton != null){
                    raceButton.setImageResource(R.drawable.btn_warfare_team_open);
                }
            } else {
                ClanRaceSchedule schedule = ClanRaceSchedule.getInstance();
                ClanConfig.Race nextRace = schedule.getNextRace();
                if(nextRace != null){
                    String timeWithoutSecond = nextRace.getTimeWithoutSecond(true);
                    // The time string comes from the next race with seconds dropped, since the
                    // view refreshes only about once a minute.
                    String text = "将在" + timeWithoutSecond + "开启" ;
                    setRaceOpenVisible(true);
                    if(raceOpenText != null){
                        raceOpenText.setText(text);
                    }
                    if(raceButton != null){
                        raceButton.setImageResource(R.drawable.sel_ic_clan_main_race);
                    }
                }
            }

            scheduleRefresh();
        }else{
            setRaceOpenVisible(false);
        }
    }

    // 显示工会队长的信息
    final void showCaptainInfo(View view){
        // Opens the profile of the uid stored in captainInfo by the last bind.
        UserInfoView.show(getContext(), 5, captainInfo.uid);
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_clan_main, this, true);

        leaderRecycler = (RecyclerView) findViewById(R.id.view_clan_main_leader_recycler);

        raceButton = (ImageView) findViewById(R.id.view_clan_main_race);
        indicator = findViewById(R.id.clan_main_indicator);
        chatButton = findViewById(R.id.view_clan_main_right_chat);
        joinButton = findViewById(R.id.view_clan_main_right_join);
        settingButton = findViewById(R.id.view_clan_main_right_setting);
        moreButton = findViewById(R.id.view_clan_main_right_more);

        iconView = (ClanIconView) findViewById(R.id.view_clan_main_icon);
        nameText = (TextView) findViewById(R.id.view_clan_main_name);

        levelLayout = (ClanLevelLayout) findViewById(R.id.view_clan_main_level);

        idText = (TextView) findViewById(R.id.view_clan_main_id);

        announcementText = (TextView) findViewById(R.id.view_clan_main_announcement);

        rankText = (TextView) findViewById(R.id.view_clan_main_bottom_rank);

        gradeContainer = findViewById(R.id.view_clan_main_grade_container);
        gradeImage = (ImageView) findViewById(R.id.view_clan_grade_img);
        gradeNameText = (TextView) findViewById(R.id.view_clan_grade_name_tv);

        seasonContainer = findViewById(R.id.view_clan_main_season_container);
        seasonText = (TextView) findViewById(R.id.view_clan_main_season_tv);

        leaderIcon = (HeadIconView) findViewById(R.id.clan_main_leader_icon);

        raceButton.setOnClickListener(clickListener);
        gradeContainer.setOnClickListener(clickListener);
        seasonContainer.setOnClickListener(clickListener);
        levelLayout.setOnClickListener(clickListener);
        chatButton.setOnClickListener(clickListener);
        joinButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        leaderAdapter = new LeaderAdapter();
        // Vice-captains are laid out in one horizontal row.
        leaderRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        leaderRecycler.setAdapter(leaderAdapter);
        leaderRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Every item, the first one included, gets a 10dp left gap and no other offset.
            final int leftOffset = DensityUtil.dp(10);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(leftOffset, 0, 0, 0);
            }
        });
    }

    // 在下一个整分钟刷新，最多等待30秒
    private void scheduleRefresh() {
        // Delay runs to the next whole minute of wall-clock time, capped at 30 seconds. Example:
        // 15000 ms past the minute gives 60000 - 15000 = 45000, capped to 30000; 50000 ms past
        // gives 10000, so the refresh lands right on the minute.
        long now = System.currentTimeMillis();
        long delay = 6 * 10 * 1000 - now % (6 * 10 * 1000);

        // 最长30秒
        if (delay > 30 * 1000) {
            delay = 30 * 1000;
        }

        // The runnable calls refreshRaceState, which schedules again, so this keeps repeating
        // until the state check fails or the view detaches.
        postDelayed(refreshRunnable, delay);
    }

    private LeaderInfo buildCaptainInfo(){
        LeaderInfo captainInfo = new LeaderInfo();
        captainInfo.uid = clanInfo.captainUid;
        captainInfo.avatarUrl = clanInfo.getAdminAvatar(clanInfo.captainUid);
        captainInfo.frameId = clanInfo.getAdminBox(clanInfo.captainUid);
        // Position 1 marks the captain; vice-captains get 2.
        captainInfo.position = 1;
        return captainInfo;
    }

    private ArrayList<LeaderInfo> buildViceCaptainInfos(){
        ArrayList<LeaderInfo> result = new ArrayList<>();
        // A null vice-captain array gives an empty list, which clears the adapter.
        if(clanInfo.viceCaptainUidArray != null){
            for(String uid:clanInfo.viceCaptainUidArray){
                LeaderInfo leaderInfo = new LeaderInfo();
                leaderInfo.uid = uid;
                leaderInfo.avatarUrl = clanInfo.getAdminAvatar(uid);
                leaderInfo.frameId = clanInfo.getAdminBox(uid);
                leaderInfo.position = 2;
                result.add(leaderInfo);
            }
        }
        return result;
    }

    // 所有的弹窗
    private void checkJoinHints(){
        // Only the user's own current clan gets prompts; another clan, or no clan bound, returns
        // without setting hintShown.
        if(clanInfo == null){
            return;
        }

        if (!ClanCache.getCurrentClanId().equals(clanInfo.id)) {
            return;
        }

        hintShown = true;

        // The list is shared with the asynchronous reward callback below, and every branch ends in
        // showPrompts, so the collected views are always queued exactly once.
        final ArrayList<View> views = new ArrayList<>();

        Log.i("ClanMainView","need join hint " + ClanPrefs.isFirstNeedJoinHint());

        if(ClanPrefs.isFirstNeedJoinHint()){
            ClanJoinedHintView joinedHintView = new ClanJoinedHintView(getContext());
            joinedHintView.setClanInfo(clanInfo);
            // 加入工会提示
            views.add(joinedHintView);
            // 设置第一次提示为false 避免多次弹出
            ClanPrefs.setFirstNeedJoinHint(false);
            // 更新红点
            EventBus.getDefault().post(new ClanRedDotEvent());
        }

        Log.i("ClanMainView","clan reward state " + LoginUserStore.isClanRewardClaimed());

        // 当前为领取状态
        if(LoginUserStore.isClanRewardClaimed()){
            // The season reward is fetched only while the claimed flag is set. A null reward or
            // failure still shows the other prompts; only a success with data adds the rating view
            // and clears the flag.
            ClanApi.loadClanDetailWithRole(ClanCache.getCurrentClanId(), new ClanSeasonRewardHandler.Listener() {
                @Override
                public void onSuccess(ClanSeasonReward seasonReward) {
                    if(seasonReward == null || clanInfo == null){
                        showPrompts(views);
                        return;
                    }

                    applySeasonReward(seasonReward);

                    // 显示赛季奖励查看
                    ClanSeasonRatingView ratingView = new ClanSeasonRatingView(getContext());
                    ratingView.bindData(clanInfo, seasonReward);
                    views.add(ratingView);
                    // 设置为未领取状态
                    LoginUserStore.setClanRewardClaimed(false);
                    EventBus.getDefault().post(new ClanRedDotEvent());
                    // 显示弹窗
                    showPrompts(views);
                }

                @Override
                public void onFailure(String msg, JsonObject rawJsonResult) {
                    showPrompts(views);
                }
            });
        }else{
            showPrompts(views);
        }
    }

    /**
     * Grants the listed rewards when at least one entry has a nonzero count, negative counts
     * included, and the reward's role is not 4. A null or empty list grants nothing.
     */
    private void applySeasonReward(ClanSeasonReward reward){
        if(reward == null){
            return;
        }

        boolean hasReward = false;

        List<RewardInfo> rewardInfoList = reward.rewardInfoList;

        if (!CollectionUtil.isEmpty(rewardInfoList)) {
            for (RewardInfo rewardInfo : rewardInfoList) {
                if (rewardInfo.num != 0) {
                    hasReward = true;
                }
            }
        }

        if (hasReward && reward.role != 4) {
            // 赛季奖励
            RewardDispatcher.applyRewardList(rewardInfoList);
        }
    }

    private void openClanUrl(){
        String url = ClanConfigAccessor.getLevelExplainUrl();

        // A missing URL, or one without the {clan_id} placeholder, opens nothing.
        if(TextUtils.isEmpty(url) || url.indexOf("{clan_id}") < 0){
            return;
        }

        // String.replace swaps every occurrence of the placeholder, so a template with
        // id={clan_id} and clan 123 becomes id=123.
        String realUrl = url.replace("{clan_id}",String.valueOf(clanInfo.id));
        WebViewActivity.start(ContextUtil.getActivity(getContext()), realUrl);
    }

    @NonNull
    private PopupWindow createPopup(View view) {
        // Position is worked out relative to clanInfoView because the popup is shown in that
        // view's window coordinates: 26dp left of the more button and just below its bottom edge.
        int[] location = new int[2];
        moreButton.getLocationInWindow(location);
        int[] clanInfoViewLocation = new int[2];
        clanInfoView.getLocationInWindow(clanInfoViewLocation);
        final int left = location[0] - clanInfoViewLocation[0] - DensityUtil.dp(26);
        int top = location[1] - clanInfoViewLocation[1] + moreButton.getHeight();

        final int w = DensityUtil.dp(98);

        // Popup is 98dp wide and as tall as its content; it is shown right away and returned so
        // item clicks can dismiss it.
        final PopupWindow popup = new FixedPopupWindow(view,
                w,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        popup.showAtLocation(clanInfoView,
                Gravity.NO_GRAVITY,
                left, top);
        return popup;
    }

    /**
     * Passed to hasRaceReward; when race data arrives it runs updateIndicator again so the dot
     * reflects the new data. Errors leave the dot as it is.
     */
    BaseHandler.ResultCallback<ClanRaceInfo> raceCallback = new BaseHandler.ResultCallback<ClanRaceInfo>(){
        @Override
        public void onSuccess(ClanRaceInfo s, String msg) {
            updateIndicator();
        }

        @Override
        public void onError(String msg) {
        }
    };

    /**
     * 绑定公会数据
     * @param clanInfo  当前所要展示的公会
     */
    public void bindClan(ClanInfo clanInfo) {
        // Every field and widget is refilled from the new info, so calling this again simply
        // redraws the view.
        this.clanInfo = clanInfo;

        captainInfo = buildCaptainInfo();

        isSelf = ClanCache.getCurrentClanId().equals(clanInfo.id);

        leaderAdapter.setItems(buildViceCaptainInfos());

        idText.setText("ID: " + clanInfo.id);
        announcementText.setText(clanInfo.announcement);

        levelLayout.setClan(clanInfo);

        seasonText.setText(TextUtil.formatCount(clanInfo.seasonCup));
        // A rank of zero or below shows the not-ranked text instead of a number.
        rankText.setText(clanInfo.rank <= 0 ? "未上榜" : String.valueOf(clanInfo.rank));

        // Falls back to the first configured grade when no grade matches the cup count and rank,
        // so the badge is never left empty.
        ClanConfig.Grade grade = ClanConfigAccessor.getFirstGrade();
        ClanConfig.Grade needGrade = ClanConfigAccessor.getGradeForCupAndRank(clanInfo.seasonCup, clanInfo.rank);

        if(needGrade != null){
            grade = needGrade;
        }

        ImageLoader.displayImage(grade.badge_imgurl, gradeImage);
        gradeNameText.setText(grade.grade);

        iconView.setAvatar(clanInfo);
        nameText.setText(clanInfo.name);

        leaderIcon.showAvatar(captainInfo);
        // The listener is replaced on each bind and reads captainInfo when tapped, so it always
        // opens the latest captain.
        leaderIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptainInfo(v);
            }
        });

        // 是当前工会
        if (isSelf) {
            raceButton.setVisibility(VISIBLE);
            chatButton.setVisibility(VISIBLE);
            joinButton.setVisibility(GONE);
        } else {
            raceButton.setVisibility(INVISIBLE);
            chatButton.setVisibility(GONE);
            joinButton.setVisibility(VISIBLE);
        }

        // 是自己的工会，且为会长或副会长
        if (isSelf && (clanInfo.selfIsCaptain() || clanInfo.selfIsViceCaptain())){
            settingButton.setVisibility(VISIBLE);
        } else {
            settingButton.setVisibility(GONE);
        }

        // 在公会中，隐藏加入按钮
        joinButton.setVisibility(TextUtils.isEmpty(ClanCache.getCurrentClanId()) ? VISIBLE : GONE);

        // 避免多次提示
        if(isSelf && !hintShown){
            // 显示所有提示
            checkJoinHints();
        }
    }

    public void setClanInfoView(ClanInfoView clanInfoView) {
        this.clanInfoView = clanInfoView;
    }

    void showPrompts(ArrayList<View> list){
        // 公会职位变化提示
        Log.i("ClanMainView", "clan need member role" + "   old=" + ClanPrefs.getLastShowClanPosition() + "   new=" + clanInfo.role);
        // The change view reads the last shown position before it is overwritten with the current
        // role; reversing these two steps would show the new role as both old and new.
        if (ClanPrefs.checkClanPosition(clanInfo.role)) {
            final ClanPositionChangeView changeView = new ClanPositionChangeView(getContext());
            changeView.updateRoleText(clanInfo.name, ClanPrefs.getLastShowClanPosition(), clanInfo.role);
            ClanPrefs.setLastShowClanPosition(clanInfo.role);
            list.add(changeView);
            EventBus.getDefault().post(new ClanRedDotEvent());
        }

        // 第一次进入时重置赛季奖励预览标记
        Log.i("ClanMainView","clan need season reward preview " + " " + ClanPrefs.isFirstNeedSeasonRewardPreview());

        // The preview view is built, added to list and the flag cleared, so it is enqueued with
        // the other prompts.
        if(ClanPrefs.isFirstNeedSeasonRewardPreview()){
            ClanSeasonRewardPreviewView rewardPreviewView = new ClanSeasonRewardPreviewView(getContext());
            rewardPreviewView.setClanInfo(clanInfo);
            list.add(rewardPreviewView);
            ClanPrefs.setFirstNeedSeasonRewardPreview(false);
            EventBus.getDefault().post(new ClanRedDotEvent());
        }

        // An empty list queues no dialogs.
        if(!list.isEmpty()){
            DialogHelper.enqueueDialogs(getContext(),list);
        }
    }

    /**
     * 设置工会战开启条显示
     * @param vis 是否显示
     */
    public void setRaceOpenVisible(boolean vis){
        if(raceOpenLayout != null){
            raceOpenLayout.setVisibility(vis ? VISIBLE : GONE);
        }
    }

    /**
     * 隐藏窗口
     */
    public void hide() {
        // The race-open bar sits outside this view, so it must be hidden separately; once hidden,
        // the next refresh check also stops rescheduling.
        setVisibility(GONE);
        setRaceOpenVisible(false);
    }

    public void refreshClan() {
        // Refetches the bound clan by id and rebinds on success; a failure keeps the current data.
        ClanCache.getInstance().getClanInfo(clanInfo.id, new ClanCache.ClanInfoCallback() {
            @Override
            public void onSuccess(ClanInfo clanInfo) {
                bindClan(clanInfo);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * 刷新工会战状态
     */
    public void refresh() {
        refreshRaceState();

        updateIndicator();
    }

    /**
     * 工会战奖励红点
     */
    void updateIndicator(){
        // The dot shows only for the visible current clan when a race reward is reported; in every
        // other case it is hidden.
        if (getVisibility() == VISIBLE && ClanCache.getCurrentClanId().equals(clanInfo.id)) {
            // 当前为自己的工会，刷新红点
            if(ClanRaceSchedule.getInstance().hasRaceReward(raceCallback)){
                indicator.setVisibility(VISIBLE);
            }else{
                indicator.setVisibility(INVISIBLE);
            }
        }else{
            indicator.setVisibility(INVISIBLE);
        }
    }

    void showSelfSettingPopup() {
        // Inflated against clanInfoView with attach set to false, so layout params resolve without
        // adding the view there; the popup owns it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_clan_main_setting_self, clanInfoView, false);
        final PopupWindow popup = createPopup(view);

        view.findViewById(R.id.pop_clan_main_more_self_pop_qrcode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClanQRCodeDisplayView.show(getContext(), clanInfo);
                // Each menu action closes the popup after opening its screen.
                popup.dismiss();
            }
        });

        view.findViewById(R.id.pop_clan_main_more_self_pop_quit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClanQuitView.show(getContext(), clanInfo);
                popup.dismiss();
            }
        });
    }

    void showOtherSettingPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_clan_main_setting_other, clanInfoView, false);
        final PopupWindow popup = createPopup(view);

        view.findViewById(R.id.pop_clan_main_more_other_pop_qrcode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClanQRCodeDisplayView.show(getContext(), clanInfo);
                popup.dismiss();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checks race state right away on attach, which also starts the refresh chain when
        // conditions hold.
        refreshRaceState();
        // Registration here is matched by unregister on detach, so events reach only attached
        // views.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void onClanRedDotEvent(ClanRedDotEvent event){
        updateIndicator();
        refreshRaceState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending refresh so the chain does not outlive the window.
        removeCallbacks(refreshRunnable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the race-open bar in a header owned elsewhere; until this runs, setRaceOpenVisible
     * and the open text do nothing.
     */
    public void setClanRaceOpenLayout(View headLayout) {
        raceOpenLayout = headLayout.findViewById(R.id.clan_main_race_open_layout);
        raceOpenText = (TextView) headLayout.findViewById(R.id.clan_main_race_open_tv);
    }
}
