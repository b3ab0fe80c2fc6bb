/*
 * Shows the champion-race squad page as a fragment layout. The static show and
 * showApplySuccessTips entry points first re-fetch squad data through SquadManager, opening a
 * loading dialog only if the reply takes longer than two seconds, and then reuse one cached view
 * held in a static field. The view draws either the editable squad (logo, name, members, quit or
 * disband button, confirm-apply button) or, once signup is over, the race schedule. Button taps
 * open confirm dialogs that call SquadPresenter, which answers through the refresh and onFinish
 * callbacks; while the page is shown, EventBus squad events trigger the same refresh.
 */
package com.talvavia.snake.module.championsrace.squad;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.ui.RaceDoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.GradientTextView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.registry.CloseableRegistry;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.model.event.squad.DefaultIntHolder;
import com.talvavia.snake.model.event.squad.SquadChangedEvent;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadApplyView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadIntroduceView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadInviteView;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceSquadView extends FragmentLayoutBase implements SquadContract.Callback2 {

    /**
     * Cached page shared by show and showApplySuccessTips; onDetach sets it back to null so the
     * next call builds a new view.
     */
    static RaceSquadView instance;
    /**
     * Set when a squad fetch replies, on success or error; showLoadingDialog reads it so a late
     * delayed task does not open the dialog after the reply.
     */
    static boolean hasFetchedSquad = false;

    private GradientTextView squadNameTv;
    private Button quitButton;
    private TextView applyTipsTv;
    private TextView raceButton;
    private ImageView quitIv;

    private SquadPresenter presenter;
    private RaceSquadHeadView headView;
    private RaceSquadPlayersView playersView;
    private ImageView questionIv;
    private TextView startTimeTv;
    private LinearLayout titleLayout;
    private TextView sameClanTv;
    private AutoGifImageView applySuccessTips;

    /**
     * One listener serves the question icon, the quit button and the race button; each branch
     * compares the tapped view by identity.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (questionIv == v) {
                showIntroduce();
            } else if (quitButton == v) {
                // Captaincy is read at tap time, so the same button disbands for the captain and
                // leaves for a member.
                if (SquadManager.isSelfCaptain()) {
                    confirmDisband();
                } else {
                    confirmQuit();
                }
            } else if (raceButton == v) {
                confirmApply();
            }
        }
    };

    public RaceSquadView(@NonNull Context context) {
        super(context);
        // Views must exist before any refresh call, so they are bound here in the constructor.
        initView();
    }

    // region [显示比赛队伍详情]

    /**
     * 拉取队伍信息后显示队伍详情，失败则提示错误
     */
    public static void show(Context context) {
        // The page opens only on the success path; a failed fetch shows a toast and nothing else.
        showWithLoading(context, () -> showSquadPage(context));
    }

    private static void showWithLoading(Context context, Runnable onSuccess) {
        // A new dialog manager per call; both callbacks dismiss it whether or not it was ever
        // shown.
        final DialogManager loadingDialog = new DialogManager();
        // One-element array so the delayed lambda and the anonymous callback can share a mutable
        // flag.
        final boolean[] fetched = {false};
        // hasFetchedSquad is static, so it is reset before each fetch; the per-call flag keeps an
        // earlier delayed task from showing its own dialog after its fetch has replied.
        hasFetchedSquad = false;
        // Example: a reply at 800 ms sets the flag first, so no dialog appears; a reply at 3 s
        // leaves the dialog visible from 2 s until it is dismissed at 3 s.
        MainThreadExecutor.postDelayed(() -> {
            if (!fetched[0]) {
                showLoadingDialog(loadingDialog, context);
            }
        }, 2000L);
        SquadManager.getInstance().refreshSquadInfo(new BaseHandler.ResultCallback<SquadInfoModel>() {
            @Override
            public void onSuccess(SquadInfoModel squadInfoModel, String msg) {
                // Flags are set before dismissing and before running onSuccess, so a delayed task
                // still pending will see the reply.
                fetched[0] = true;
                hasFetchedSquad = true;
                loadingDialog.dismiss();
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onError(String msg) {
                fetched[0] = true;
                hasFetchedSquad = true;
                loadingDialog.dismiss();
                // The error text from the fetch is shown as a toast, and the page is not opened.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 显示加载框
     * 超过2s则显示，如果已响应则取消显示
     */
    private static void showLoadingDialog(DialogManager loadingDialog, final Context context) {
        // Second guard on the shared static flag: a reply to any fetch since the last reset also
        // suppresses the dialog.
        if (hasFetchedSquad) {
            return;
        }
        loadingDialog.show(context, null, true);
    }

    private static void showSquadPage(final Context context) {
        // Refresh before showing, so the page is drawn from the squad data that was just fetched.
        RaceSquadView instance = getInstance(context);
        instance.refresh();
        FragmentUtil.showFragment(context, instance);
    }

    private static RaceSquadView getInstance(Context context) {
        // Created lazily; the Context of the first call stays with the cached view until onDetach
        // clears it.
        if (instance == null) {
            instance = new RaceSquadView(context);
        }
        return instance;
    }

    public static void showApplySuccessTips(final Context context) {
        final ChampionRaceInfo info = ChampionRaceManager.getRaceInfo();
        // The success tips apply only after signup has closed.
        if (!info.isApplyOver()) {
            return;
        }
        // The stored value is the signup start time of the race whose tips were last shown; the
        // default 0 means never shown.
        long lastShowSuccessTime = UserPrefs.getInstance().getLong("race_apply_success_shown", 0);
        // 未曾显示过，或上次显示的是更早一届的报名，则显示
        boolean needShow = (lastShowSuccessTime == 0 || lastShowSuccessTime < info.getSignupStartTime());
        // Example: stored 1000 with current signup start 1000 gives false and nothing is shown; a
        // new race starting at 2000 gives true.
        if (!needShow) {
            return;
        }
        // 队长自己不显示
        if (SquadManager.isSelfCaptain()) {
            return;
        }
        // The captain check is repeated after the fetch, because the refreshed data may change who
        // is captain.
        showWithLoading(context, () -> showApplySuccessView(info, context));
    }

    private static void showApplySuccessView(ChampionRaceInfo info, Context context) {
        // A captain returns here before the time is stored, so nothing is recorded or shown for
        // them.
        if (SquadManager.isSelfCaptain()) return;

        // Recorded only when the tips are really shown; a failed fetch leaves the old value, so
        // the check runs again next time.
        UserPrefs.getInstance().commitLong("race_apply_success_shown", info.getSignupStartTime());
        RaceSquadView view = getInstance(context);
        view.showApplied();
        FragmentUtil.showFragment(context, view);
    }

    private void initView() {
        // The presenter is built first and holds this view as its callback for refresh and
        // onFinish.
        presenter = new SquadPresenter(this);
        // Inflating attaches the layout to this view, so every findViewById below must come after
        // it.
        inflate(getContext(), R.layout.race_squad_view, this);

        applySuccessTips = findViewById(R.id.squad_apply_success_tips);
        headView = findViewById(R.id.squad_head_view);
        squadNameTv = findViewById(R.id.squad_name_tv);
        quitButton = findViewById(R.id.race_squad_quit_bt);
        questionIv = findViewById(R.id.race_squad_question_iv);
        playersView = findViewById(R.id.race_squad_players_view);
        sameClanTv = findViewById(R.id.race_squad_same_clan_tips);
        startTimeTv = findViewById(R.id.race_start_time_tv);
        applyTipsTv = findViewById(R.id.race_apply_tips_tv);
        raceButton = findViewById(R.id.race_bt);
        quitIv = findViewById(R.id.squad_quit_iv);
        titleLayout = findViewById(R.id.race_squad_title_lay);

        // Three colour stops for the gradient drawn on the squad name.
        squadNameTv.setGradientColor(new int[]{Color.parseColor("#FFF8D5"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFBAA")});
        ViewHelper.applyStyle(raceButton);

        // The players view reports invite and kick taps through this listener to the dialogs
        // below.
        playersView.setListener(getRaceActionListener());

        questionIv.setOnClickListener(clickListener);
        quitButton.setOnClickListener(clickListener);
        raceButton.setOnClickListener(clickListener);
        // The close icon finishes the page without confirmation.
        quitIv.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * 填充报名成功的队伍信息
     */
    private void showApplied() {
        // showRaceSchedule runs after fillSquadInfo and overrides its race button text and
        // visibility and its member binding.
        fillSquadInfo();
        quitButton.setVisibility(GONE);
        showRaceSchedule();
    }

    private void fillSquadInfo() {
        // Reads the squad cached by SquadManager, which the preceding fetch has just updated.
        SquadInfoModel squadInfo = SquadManager.getSquadInfo();
        headView.setLogo(squadInfo.logoId);
        squadNameTv.setText(squadInfo.name);
        raceButton.setText("确认报名");
        // Only the captain can confirm the signup, so the button is hidden for members.
        raceButton.setVisibility(SquadManager.isSelfCaptain() ? VISIBLE : GONE);
        playersView.bind(squadInfo.squadMembers, true);
    }

    private void updateQuitButton() {
        // Example: a captain alone gets a visible "解散队伍"; a captain with 3 members gets no button;
        // a member always gets "退出队伍".
        boolean isCaptain = SquadManager.isSelfCaptain();
        quitButton.setText(isCaptain ? "解散队伍" : "退出队伍");
        quitButton.setVisibility(VISIBLE);
        if (isCaptain && SquadManager.getSquadInfo().squadMembers.size() > 1) {
            quitButton.setVisibility(GONE);
        }
    }

    /**
     * Re-fetches squad data; success redraws through refresh.
     */
    final void refreshSquad() {
        presenter.refresh(true);
    }

    @Override
    public void onShow(FragmentContainer container) {
        super.onShow(container);
        // Guarded because EventBus throws when a subscriber registers twice, and onShow can run
        // again for the same view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach(FragmentContainer container) {
        super.onDetach(container);
        // Unregisters and drops the static cache, so the next show builds and registers a fresh
        // view.
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    @NonNull
    private RaceSquadPlayersView.PlayerActionListener getRaceActionListener() {
        // Built once in initView; invite opens the invite dialog, kick asks for confirmation
        // first.
        return new RaceSquadPlayersView.PlayerActionListener() {
            @Override
            public void onInvite() {
                showInvite();
            }

            @Override
            public void onKick(final SquadMember member) {
                confirmKick(member);
            }
        };
    }

    public void showRaceSchedule() {
        SquadInfoModel squadInfo = SquadManager.getSquadInfo();
        // The signup tips give way to the same-clan note and the start time.
        applyTipsTv.setVisibility(GONE);

        boolean sameClan = squadInfo.isSameClan();
        sameClanTv.setVisibility(sameClan ? VISIBLE : GONE);
        playersView.bind(squadInfo.squadMembers, false);
        startTimeTv.setVisibility(VISIBLE);
        // The start time is multiplied by 1000 before formatting, so it is treated as seconds and
        // passed on as milliseconds.
        String time = DateUtil.formatMonthDayTime(SquadManager.getGameStartTime() * 1000L);
        startTimeTv.setText("第一场比赛将于" + time + "开始");
        raceButton.setText("返回赛事中心");
        // The lambda set next replaces the shared clickListener on this button, so from now on a
        // tap closes the page instead of opening confirmApply.
        raceButton.setVisibility(VISIBLE);
        // 报名后返回赛事中心
        raceButton.setOnClickListener(v -> onRaceBtnClicked(v));

        // 调整标题和队员列表的位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        // The casts require both views to sit in a FrameLayout; the dp margins are converted to
        // pixels for the current screen.
        params.topMargin = DensityUtil.dpToPx(67.0F);
        titleLayout.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) playersView.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(45.0F);
        playersView.setLayoutParams(params);

        applySuccessTips.setVisibility(VISIBLE);
    }

    private void onRaceBtnClicked(View view) {
        // Both the race button in schedule mode and the close icon end the page the same way.
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }


    // region [显示和通知队伍变化]
    public void showIntroduce() {
        RaceSquadIntroduceView.show(getContext());
    }

    public void showInvite() {
        RaceSquadInviteView.show(getContext());
    }

    public void confirmKick(final SquadMember member) {
        // Cancel does nothing; confirming sends the member's uid to the presenter, whose success
        // re-fetches the squad.
        RaceDoubleButtonDialog.createBuilder(getContext())
                .setContent("确定将\"" + member.nickname + "\"请离比赛队伍吗？")
                .setCancelText("取消")
                .setSureText("确定")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void onClickSure() {
                        presenter.kickMember(member.uid);
                    }
                })
                .show();
    }

    public void confirmApply() {
        // Example: with 4 members the toast is shown and no dialog opens; with 5 the apply dialog
        // opens.
        if (!presenter.isFull()) {
            ToastUtil.show("队伍满5人，才可以确认报名哦～");
            return;
        }
        // After the apply dialog completes, the squad is re-fetched so the page redraws.
        RaceSquadApplyView.show(getContext(), () -> refreshSquad());
    }

    public void confirmDisband() {
        // Confirming disbands through the presenter, whose success closes the page.
        RaceDoubleButtonDialog.createBuilder(getContext())
                .setContent("确定解散队伍吗？")
                .setCancelText("取消")
                .setSureText("确定")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void onClickSure() {
                        presenter.disband();
                    }
                })
                .show();
    }

    public void confirmQuit() {
        // Unlike the kick and disband dialogs, this one sets keepAlive on its builder.
        RaceDoubleButtonDialog.createBuilder(getContext())
                .setKeepAlive(true)
                .setContent("确定退出当前队伍吗？")
                .setCancelText("取消")
                .setSureText("确定")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void onClickSure() {
                        presenter.leaveSquad();
                    }
                })
                .show();
    }

    @Override
    public void onFinish() {
        // Besides finishing this page, closes whatever is registered under the
        // "CreateSquadProcess" tag.
        finish();
        CloseableRegistry.closeByTag("CreateSquadProcess");
    }

    /**
     * 收到队伍更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceSquadChanged(SquadChangedEvent event) {
        // Any squad change re-fetches the squad and redraws on success; a failed fetch leaves the
        // page as it is.
        presenter.refresh(true);
    }


    /**
     * 收到队伍状态事件，状态为2时关闭界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceSquadChanged(DefaultIntHolder intHolder) {
        if (intHolder.value == 2) {
            onFinish();
        }
    }

    /**
     * 根据报名是否结束刷新界面
     */
    @Override
    public void refresh() {
        // Example: after signup closes, the schedule view is shown; before that, the editable
        // squad and the quit button are drawn.
        if (ChampionRaceManager.getRaceInfo().isApplyOver()) {
            showApplied();
        } else {
            fillSquadInfo();
            updateQuitButton();
        }
    }
}
