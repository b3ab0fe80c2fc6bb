/*
 * Builds the match lobby screen from online_match_view, wires its buttons, and sets title, rule
 * buttons and dialogs for the current mode. startMatch stores the flag and
 * GameState.matchInfo.gameMode, passes the flag to the chat, social and left panels, and redraws
 * with refreshView. In champion mode it also joins the race or, on reconnect, reloads its state,
 * and then fetches enter-race info that may trigger another redraw. refreshView hides every
 * optional element first and then shows only those for the first matching mode: free, then clan,
 * then flag 1, then team. leaveMatch clears GameState and finishes the OGameActivity.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.DefaultAlertDialog;
import com.talvavia.snake.helper.dialog.ui.TipsDialogView;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionGetRaceState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionJoinRace;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.chat.ui.team.ChatTeamContainerView;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.game.ui.RuleView;
import com.talvavia.snake.module.qualifying.LightMoveView;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.dialog.ClanLeftZeroDialog;
import com.talvavia.snake.online.main.ui.dialog.ClanRuleDialog;
import com.talvavia.snake.online.main.ui.makeTeam.leftPanel.LeftPanelView;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.SocialPanelView;
import com.talvavia.snake.online.model.event.status.ExitMatchEvent;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import org.greenrobot.eventbus.EventBus;

/**
 * Match lobby view. The game flag is the mode switch; 1 means champion race, and refreshView picks
 * the title and buttons from it together with GameState.matchInfo.
 */
public class MakeTeamView extends LinearLayout {

	
	// 下级协助控制器
	public LeftPanelView leftPanel;
	/**
	 * Both panels are public so MatchFragment can call them directly for chat state, lists and
	 * auto-refresh.
	 */
	public SocialPanelView socialPanel;
	
	private ImageView backIcon;
	private TextView titleText;
	private ImageView ruleButton;
	private ImageView clanRuleButton;
	private ImageView championRuleButton;
	private ImageView championStepImage; // 中圈争霸的轮次图标，其他模式默认不展示
	private TextView titleTipText;
	private LightMoveView rankIntroButton;
	private TextView seasonIntroText;
	private ImageView newGameTipsButton;
	private ChatTeamContainerView chatTeamContainer;
	private TeamNewBackgroundIntroduceView backgroundIntroduce;

	// Fields.
	private int gameFlag = 0;
	/**
	 * Set from the return value of ClanRaceSchedule.getRaceInfo in refreshView and again by
	 * clanRaceCallback; showClanZeroDialog and the callback's error path test it for null.
	 */
	ClanRaceInfo clanRaceInfo;

	public MakeTeamView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Inflating with this view as root attaches the layout's children here, so the
		// findViewById calls below can find them; it must come first.
		LayoutInflater.from(getContext()).inflate(R.layout.online_match_view, this);

		
		leftPanel = (LeftPanelView) findViewById(R.id.main_match_group);
		socialPanel = (SocialPanelView) findViewById(R.id.main_match_friend);

		backIcon = (ImageView) findViewById(R.id.match_back_iv);
		titleText = (TextView) findViewById(R.id.match_title_tv);
		ruleButton = (ImageView) findViewById(R.id.team_game_rule_bt);
		clanRuleButton = (ImageView) findViewById(R.id.team_game_clan_rule_bt);
		championRuleButton = (ImageView) findViewById(R.id.team_game_champion_rule_bt);
		championStepImage = (ImageView) findViewById(R.id.champion_race_step_img);
		titleTipText = (TextView) findViewById(R.id.match_title_tip_tv);
		rankIntroButton = (LightMoveView) findViewById(R.id.team_game_rank_intr_bt);
		seasonIntroText = (TextView) findViewById(R.id.season_intro_tv);
		chatTeamContainer = (ChatTeamContainerView) findViewById(R.id.chat_team_lay);
		backgroundIntroduce = (TeamNewBackgroundIntroduceView) findViewById(R.id.team_new_background_introduce);
		newGameTipsButton = (ImageView) findViewById(R.id.team_new_game_tips_bt);
		
		// One shared listener handles all six buttons and switches on the view id.
		backIcon.setOnClickListener(clickListener);
		ruleButton.setOnClickListener(clickListener);
		clanRuleButton.setOnClickListener(clickListener);
		championRuleButton.setOnClickListener(clickListener);
		rankIntroButton.setOnClickListener(clickListener);
		newGameTipsButton.setOnClickListener(clickListener);

		// The season name is set only once, when the view is built.
		seasonIntroText.setText(ConfigManager.getInstance().getRankConfig().seasonName);

		// 开启聊天
		leftPanel.setOnGoToChatTeamCallback(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The container is made visible before show(), and refreshView hides it again on
				// every redraw.
				chatTeamContainer.setVisibility(View.VISIBLE);
				chatTeamContainer.show();
			}
		});

		leftPanel.setOnShortcutSelectCallback(shortcutCallback);

		// As a clickable view, the lobby takes touches on its empty areas so they do not reach
		// views below it.
		setClickable(true);
		adjustSocialMargin();
		backgroundIntroduce.registerOnCloseListener(DialogCallbackForwarder.create(this));
	}

	/**
	 * Passing true also sends a leave request to the server before local state is cleared.
	 */
	public void leaveIfChampion() {
		if (gameFlag == 1) {
			leaveMatch(true);
		}
	}

	public void startMatch(int gameMode, int gameFlag, boolean isReconnect) {
		// The flag and game mode are stored before refreshView so it renders the new mode.
		this.gameFlag = gameFlag;
		GameState.matchInfo.gameMode = gameMode;
		chatTeamContainer.setGameFlag(gameFlag);
		socialPanel.setGameFlag(gameFlag);
		leftPanel.setGameFlag(gameFlag);
		refreshView();

		if (gameFlag == 1) {
			if (!isReconnect) {
				// On a fresh entry, a successful join uploads attributes; a failed join leaves
				// without a server request and shows the error text or a default message.
				ChampionApi.joinChampionRace(new PidCallbackManager.Callback<ChampionJoinRace>() {
					@Override
					public void onSuccess(ChampionJoinRace result) {
						handleJoinRace(result);
					}

					@Override
					public void onFail(TCPError error) {
						leaveMatch(false);
						if (error != null && !TextUtils.isEmpty(error.desc)) {
							ToastUtil.show(error.desc);
						} else {
							ToastUtil.show("进入比赛失败");
						}
					}

					void handleJoinRace(ChampionJoinRace result) {
						GameConnect.getInstance().sendUploadAttribute();
					}
				});
			} else {
				// On reconnect, the race state is re-read instead of joined; its puState updates
				// matchInfo and is posted to the bus.
				ChampionRaceManager.getInstance().requestRaceState(new PidCallbackManager.Callback<ChampionGetRaceState>() {
					@Override
					public void onSuccess(ChampionGetRaceState result) {
						handleRaceState(result);
					}

					@Override
					public void onFail(TCPError error) {
						if (error != null && !TextUtils.isEmpty(error.desc)) {
							ToastUtil.show(error.desc);
						} else {
							ToastUtil.show("获取比赛信息失败，请退出重进");
						}
					}

					void handleRaceState(ChampionGetRaceState result) {
						GameState.matchInfo.updateFromPush(result.puState);
						EventBus.getDefault().post(result.puState);
					}
				});

				// Runs immediately and does not wait for the race-state reply.
				GameConnect.getInstance().sendUploadAttribute();
			}
			// Runs in both the join and the reconnect branch; success and error both lead to the
			// same check.
			ChampionRaceManager.getInstance().requestEnterRaceInfo(new BaseHandler.ResultCallback<ChampionEnterRaceInfo>() {
				@Override
				public void onSuccess(ChampionEnterRaceInfo data, String msg) {
					checkAndRefresh();
				}

				@Override
				public void onError(String error_desc) {
					checkAndRefresh();
				}

				private void checkAndRefresh() {
					// Validity is read from the static cache and not from the callback argument,
					// so an error can still redraw if earlier cached data is valid.
					if (ChampionRaceManager.getEnterRaceInfo().isValidData()) {
						refreshView();
					} else {
						ToastUtil.show("获取比赛信息失败，请退出重进");
					}
				}
			});
			// Entering champion mode reloads the squad the lobby shows; the callback is null, so
			// the outcome is ignored.
			SquadManager.getInstance().refreshSquadInfo(null);
		}
	}
	
	public void resumeLayout() {
		// Refreshes nearby players when needed and restarts the rank-intro move animation, which
		// pauseAnimation stops.
		socialPanel.refreshNearbyIfNeeded();
		rankIntroButton.startMoveAnimation();
	}
	
	public void pauseAnimation() {
		rankIntroButton.stopMoveAnimation();
	}
	
	public void showView() {
		// showView and hideView pair visibility with starting and stopping the social
		// auto-refresh.
		setVisibility(VISIBLE);
		socialPanel.startAutoRefresh();
	}
	
	public void hideView() {
		setVisibility(GONE);
		socialPanel.stopAutoRefresh();
	}
	
	
	public void refreshChat() {
		chatTeamContainer.refreshAdapter();
	}
	
	public void resetChat() {
		// The chat container is hidden and the left panel shows its chat hint again.
		chatTeamContainer.setVisibility(View.GONE);
		chatTeamContainer.hide();
		leftPanel.showChatHint();
	}
	

	
	private void refreshView() {
		// Every optional element is hidden first, so switching modes never leaves another mode's
		// buttons visible.
		chatTeamContainer.setVisibility(View.GONE);
		leftPanel.refresh();
		socialPanel.refreshPanelFooter();
		rankIntroButton.setVisibility(View.GONE);
		ruleButton.setVisibility(View.GONE);
		clanRuleButton.setVisibility(View.GONE);
		championRuleButton.setVisibility(View.GONE);
		titleTipText.setVisibility(View.GONE);
		championStepImage.setVisibility(View.GONE);
		newGameTipsButton.setVisibility(GONE);

		// Order matters: free and clan mode win over the flag, so flag 1 with a free-mode
		// matchInfo gets the free-mode title and no champion button.
		if (GameState.matchInfo.isFreeMode()) {
			// 自由模式
			titleText.setText("自由模式");
			titleTipText.setVisibility(View.GONE);
		} else if (GameState.matchInfo.isClanMode()) {
			// 战队赛模式
			clanRaceInfo = ClanRaceSchedule.getInstance().getRaceInfo(clanRaceCallback);

			String time = ClanCache.getClanConfig().getRaceDuration();
			// The schedule tip is shown only when the configured duration is non-empty.
			if (!TextUtils.isEmpty(time)) {
				titleTipText.setText("每" + time + "开启，5人匹配即可开赛");
				titleTipText.setVisibility(View.VISIBLE);
			}

			// Called after clanRaceInfo is set, because the dialog depends on its remaining
			// chances.
			showClanZeroDialog();
			titleText.setText("战队赛");
			clanRuleButton.setVisibility(View.VISIBLE);
		} else if (gameFlag == 1) {
			titleText.setText(ChampionRaceManager.getRaceName());
			championRuleButton.setVisibility(View.VISIBLE);
			// The champion step icon is filled in through a forwarder from the enter-race info.
			ChampionRaceManager.getInstance().withEnterRaceInfo(ChampionRaceForwarder.create(this));
		} else if (GameState.matchInfo.isTeamMode()) {
			// 组队模式
			titleText.setText("团战模式");
			ruleButton.setImageResource(R.drawable.sel_ic_team_rule);
			ruleButton.setVisibility(View.VISIBLE);
			rankIntroButton.setVisibility(View.VISIBLE);
			showOvertimeRule();
		} else {
			// 自由模式
			titleText.setText("自由模式");
		}
	}
	
	private void showClanZeroDialog() {
		// Shows at most once per week per uid, because the key adds the uid. The stored
		// milliseconds divided by 1000 are compared with the week-start seconds. The default -1
		// gives 0 under long division, so the first check shows the dialog. The time is saved
		// before the dialog opens.
		if (GameState.matchInfo.isClanMode() && clanRaceInfo != null && clanRaceInfo.remain_chance == 0) {
			long last_show_weekly_time = SnakePrefs.getInstance().getLong("last_show_clan_remain_zero" + LoginUserStore.getUid(), -1L);
			if (last_show_weekly_time / 1000 < DateUtil.getWeekStartSeconds()) {
				SnakePrefs.getInstance().setLong("last_show_clan_remain_zero" + LoginUserStore.getUid(), System.currentTimeMillis());
				DialogHelper.showDialog(getContext(), new ClanLeftZeroDialog(getContext()), 1);
			}
		}
	}
	
	private void showOvertimeRule() {
		// Each one-time rule popup has its own preference flag, set right after posting, before
		// the queued runnable runs.
		if (OnlineBetaManager.getInstance().isOvertimeMode()) {
			if (!UserPrefs.getInstance().getBoolean("is_overtime_rule", false)) {
				post(UpdateBackgroundRunnable.create(this));
				UserPrefs.getInstance().putBoolean("is_overtime_rule", true);
			}
		} else if (!UserPrefs.getInstance().getBoolean("shown_team_rule", false)) {
			Log.i("111", "showQualifyRuleInFirst: ");
			post(MakeTeamRefreshRunnable.create(this));
			UserPrefs.getInstance().putBoolean("shown_team_rule", true);
		}
	}

	private void notifyExit() {
		// The back icon only posts ExitMatchEvent; bus subscribers decide what leaving means.
		EventBus.getDefault().post(new ExitMatchEvent());
	}

	private void adjustSocialMargin() {
		NotchProvider notchProvider = NotchManager.findNotchProvider();
		// With no notch provider the layout margins stay as inflated.
		if (notchProvider == null)
			return;

		int notchHeight = notchProvider.getNotchHeight();

		// The cast assumes socialPanel sits in a RelativeLayout; its right margin becomes the
		// notch height.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) socialPanel.getLayoutParams();
		lp.rightMargin = notchHeight;
		socialPanel.setLayoutParams(lp);
	}

	/**
	 * Field initializers run after super(context) and before initViews, so this listener and
	 * shortcutCallback are already set when initViews attaches them.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// All three rule buttons call showRuleDialog, which chooses by the current mode
				// and not by which button was pressed.
				case R.id.team_game_champion_rule_bt: {
					showRuleDialog();
					break;
				}

				case R.id.match_back_iv: {
					notifyExit();
					break;
				}

				case R.id.team_game_clan_rule_bt: {
					showRuleDialog();
					break;
				}

				case R.id.team_game_rule_bt: {
					showRuleDialog();
					break;
				}

				case R.id.team_game_rank_intr_bt: {
					// Opens the configured season introduction URL in WebViewActivity.
					String url = ConfigManager.getInstance().getRankConfig().seasonIntroduceUrl;
					WebViewActivity.start(ContextUtil.getActivity(getContext()), url);
					break;
				}

				case R.id.team_new_game_tips_bt: {
					String qualifyTips = ConfigManager.getInstance().config.textConfig.qualifying_beta_rule;
					// The dialog's fixed 450 by 260 dp size is converted to pixels for the current
					// density.
					int width = DensityUtil.dpToPx(450.0F);
					int height = DensityUtil.dpToPx(260.0F);
					TipsDialogView.show(getContext(), "内测说明", qualifyTips, false, width, height);
					break;
				}
			}
		}
	};

	private void showRuleDialog() {
		if (gameFlag == 1) {
			ChampionRaceManager.getInstance().withEnterRaceInfo(new ChampionRaceManager.EnterRaceCallback() {
				@Override
				public void onEnterRaceInfo(ChampionEnterRaceInfo info) {
					// When the enter-race info is invalid, nothing is shown.
					if (info.isValidData()) {
						new DefaultAlertDialog.DefaultAlertDialogBuilder(getContext())
								.setTitle(info.getQuestionTitle())
								.setContent(info.desc)
								.useDefaultSize()
								.show();
					}
				}
			});
		} else if (GameState.matchInfo.isClanMode()){
			// 显示战队赛规则
			ClanRuleDialog ruleDialog = new ClanRuleDialog(getContext());
			DialogHelper.showDialog(getContext(), ruleDialog, 1);
		} else {
			// 显示游戏玩法弹窗
			RuleView.show(getContext());
		}
	}

	ShortcutMsgView.ShortcutSelectListener shortcutCallback = ShortcutMsgForwarder.create(this);
	
	/**
	 * A success stores the info and redraws; an error shows a toast only when no info is cached
	 * and the lobby is still in clan mode.
	 */
	BaseHandler.ResultCallback<ClanRaceInfo> clanRaceCallback = new BaseHandler.ResultCallback<ClanRaceInfo>() {
		@Override
		public void onSuccess(ClanRaceInfo raceInfo, String msg) {
			clanRaceInfo = raceInfo;
			refreshView();
		}

		@Override
		public void onError(String error_desc) {
			if (clanRaceInfo == null && GameState.matchInfo.isClanMode()) {
				ToastUtil.show("获取战队奖励失败，请退出重试");
			}
		}
	};

	public int getGameFlag() {
		// MatchFragment compares this with StatusInfo counts to decide whether to restart the
		// match.
		return gameFlag;
	}
	
	private void showVerifyDialog(final String worldId) {
		ChatWorldVerifyDialog.show(getContext(), BindPlayerRunnable.create(this, worldId));
	}
	
	void updateChampionStep(ChampionEnterRaceInfo info) {
		// The icon comes from the race step; refreshView hides it on each redraw until this runs
		// again.
		championStepImage.setImageResource(ChampionRaceInfo.getIconRaceStep(info.step));
		championStepImage.setVisibility(View.VISIBLE);
	}

	private void leaveMatch(boolean sendRequest) {
		if (sendRequest) {
			// The leave request has a null callback, so its outcome is not observed.
			ChampionApi.leaveChampionRace(null);
		}
		// GameState is cleared whether or not a request was sent; the activity is finished only
		// when the context resolves to one.
		GameState.clearChampionInfo();
		GameState.resetState();

		OGameActivity activity = (OGameActivity) ContextUtil.getActivity(getContext());
		if (activity != null) {
			activity.finishGame();
		}
	}

	final void showTeamRule() {
		RuleView.show(getContext());
	}

	final void showTeamRuleAlt() {
		RuleView.show(getContext());
	}

	final void hideBackgroundIntroduce() {
		// refreshView never changes this view, so once hidden it stays hidden.
		backgroundIntroduce.setVisibility(GONE);
	}

	final void sendTeamChat(String msg) {
		chatTeamContainer.sendChatMessage(msg);
	}
}
