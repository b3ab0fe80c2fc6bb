/*
 * Hosts the match lobby: a MakeTeamView fills this fragment, and lifecycle calls and bus events
 * are passed on to it. onShow registers the fragment with the default EventBus and shows the
 * lobby. onDetach hides the lobby, unregisters, and posts a CloseChooseSkinEvent, so the
 * subscriber methods only receive events while the screen is attached. Status, online and invite
 * pushes arrive on the main thread and refresh the lobby's panels. Deeplinks are queued through
 * MainThreadExecutor, posted as DeepLinkParams, and re-posted as a NumericPair when nothing marked
 * them handled.
 */
package com.talvavia.snake.online.main.ui.fragmentbase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.talvavia.snake.helper.jump.deeplink.DeepLinkParams;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.TipToast;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.event.NumericPair;
import com.talvavia.snake.model.event.skin.CloseChooseSkinEvent;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.makeTeam.MakeTeamView;
import com.talvavia.snake.online.model.NamedEntry;
import com.talvavia.snake.online.model.event.status.MatchGroupDissolveEvent;
import com.talvavia.snake.online.model.event.status.RefreshMatchChatEvent;
import com.talvavia.snake.online.model.status.StatusInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * [匹配窗口]
 */
public class MatchFragment extends FragmentLayoutBase {
	
	/**
	 * Created in the constructor and added with MATCH_PARENT in both directions; every lifecycle
	 * method and subscriber here delegates to it.
	 */
	MakeTeamView makeTeamView;
	
	public MatchFragment(@NonNull Context context) {
		super(context);
		makeTeamView = new MakeTeamView(context);
		addView(makeTeamView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public static void jumpDeeplink(String url, String title) {
	    // Does not dispatch inline: a DeeplinkRunnable is posted through MainThreadExecutor, and
	    // it calls dispatchDeeplink later.
	    MainThreadExecutor.post(DeeplinkRunnable.create(url, title));
    }
    
    static void dispatchDeeplink(String url, String title) {
	    // handled is read right after post returns, so it only reflects subscribers that set it
	    // before then; if it is still false, the same url and title are posted again as a
	    // NumericPair.
	    DeepLinkParams params = new DeepLinkParams(url, title);
	    EventBus.getDefault().post(params);
	    if (!params.handled) {
	        EventBus.getDefault().post(new NumericPair(url, title));
        }
    }
    
	
	// 进入匹配
	public void enterMatch(int group_timed, int gameFlag, boolean isReconnect) {
		// The champion race enter time is reset before every start; group_timed is passed to
		// startMatch as the game mode.
		ChampionRaceManager.getInstance().resetEnterTime();
		makeTeamView.startMatch(group_timed, gameFlag, isReconnect);
	}
	
	// 进入匹配
	@Override
	public void onShow(FragmentContainer fragmentContainer) {
		// EventBus throws when an already registered subscriber registers again, and onShow can
		// run more than once, so registration is checked first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The lobby is refreshed before it is made visible: social refresh and rank animation,
		// chat state, social lists, and then showView, which also starts the social auto-refresh.
		makeTeamView.resumeLayout();
		makeTeamView.leftPanel.updateChatState();
		makeTeamView.socialPanel.reloadAll();
		makeTeamView.showView();
	}

	// 离开匹配
	@Override
	public void onDetach(FragmentContainer fragmentContainer) {
		// hideView also stops the social panel's auto-refresh, so it does not keep running while
		// detached.
		makeTeamView.hideView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Leaving the match screen closes its choose-skin dialog, if open.
		EventBus.getDefault().post(new CloseChooseSkinEvent());
	}
	
	@Override
	public boolean onBackPressed() {
		// The cast assumes the host activity is an OGameActivity; returning true consumes the back
		// press and leaves the decision to confirmLeave.
		OGameActivity matchActivity = (OGameActivity) ContextUtil.getActivity(getContext());
		matchActivity.confirmLeave();
		return true;
	}

	/**
	 * [Show/Hide]
	 */
	@Override
	public void onResume() {
		super.onResume();
		makeTeamView.pauseAnimation();
	}

	@Override
	public void onPause() {
		super.onPause();
		makeTeamView.resumeLayout();
	}
	

	/**
	 * [各种Push弹窗]
	 */

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInviteHandlePs(final NamedEntry entry) {
		// entry.name carries the friend uid and entry.type the handling type; only type 3 with a
		// non-empty uid fetches that user and shows a toast with the nickname and entry.detail.
		String friend_uid = entry.name;
		int handle_type = entry.type;
		if (handle_type == 3) {
			if (TextUtils.isEmpty(friend_uid)) return;
			UserInfoManager.getInstance().fetchUserInfo(friend_uid, new UserInfoListener() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					String nickname = userInfo.nickname;
					if (!TextUtils.isEmpty(nickname)) {
						TipToast.create(getContext()).setText(nickname + "婉拒了您的邀请并表示："
								, entry.detail).show();
					}
				}

				// A failed fetch shows nothing, and so does a success with an empty nickname.
				@Override
				public void onFail(String msg) {
				}
			});
		}
		// Logged for every entry type; for type 3 this runs before the asynchronous fetch returns.
		Log.i("999","------->OGameActivity InviteHandlePushInfo friend_uid=" + friend_uid + " handle_type=" + handle_type +" msg"+entry.detail);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOnlineDataEvent(UserOnlineModel event) {
		// An online-status push reloads the social panel's current list.
		makeTeamView.socialPanel.loadCurrentList();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshMatchChatEvent(RefreshMatchChatEvent event) {
		makeTeamView.refreshChat();
	}


	/**
	 * [刷新匹配信息]
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshMatchEvent(StatusInfo info) {
		// Restarts the match only when the status is enabled and its count differs from the
		// current game flag; the stored game mode is reused.
		if (info.isEnabled()
				&& makeTeamView.getGameFlag() != info.getCount())
		{
			// Example: the lobby is on flag 0 and an enabled status with count 1 arrives, so this
			// becomes startMatch(gameMode, 1, false), which joins the champion race because it is
			// not a reconnect.
			makeTeamView.startMatch(GameState.matchInfo.gameMode, info.getCount(), false);
		}
		// Chat state, panel footer and clan rank refresh for every StatusInfo, whether or not the
		// match was restarted.
		makeTeamView.leftPanel.updateChatState();
		makeTeamView.socialPanel.refreshPanelFooter();
		makeTeamView.socialPanel.refreshClanRank();
	}

	/**
	 * [拼团解散]
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshMatchGroupDissolveEvent(MatchGroupDissolveEvent event) {
		// This fragment also subscribes to StatusInfo, so the default instance posted here can
		// reach onRefreshMatchEvent as well as other subscribers.
		EventBus.getDefault().post(new StatusInfo());	// 拼团失败
		makeTeamView.resetChat();
		// Only ends the match when the lobby is in champion mode (flag 1).
		makeTeamView.leaveIfChampion();
	}

}
