/*
 * Shows in-game invite dialogs for other players, keyed by user uid so that at most one dialog per
 * uid is tracked. An invite must first pass the eligibility checks. It then fetches the user's
 * info asynchronously, and only a non-null result builds an InviteDialogView and its dialog. The
 * two maps are kept in step: entries are added together, removed together when a view closes or is
 * replaced, and both are cleared by dismissAll.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ActionCooldown;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.main.GameState;

import java.util.HashMap;
import java.util.Map;

/**
 * InviteDialogManager 邀请弹窗管理器
 *
 */


public class InviteDialogManager {

	private Context context;

	/**
	 * Shares keys with dialogs; each entry holds the view bound to the dialog of the same uid.
	 */
	private HashMap<String, Dialog> dialogs = new HashMap<>();
	private HashMap<String, InviteDialogView>inviteViews = new HashMap<>();

	public InviteDialogManager(Context c){
		context = c;
	}

	/**
	 * 判断是否满足游戏内邀请的条件（登录模式不是游客等）
	 * @param counterInfo
	 * @return
	 */
	private boolean canInvite(CounterInfo counterInfo) {
		// Reads counterInfo.label, so counterInfo must be non-null. Endless mode must be unlocked,
		// the login must not be a guest, and the label must be neither mutual in ConcernManager
		// nor recent in ActionCooldown.
		return OnlineBetaManager.getInstance().isEndlessUnlocked()
                && !LoginUserStore.isGuestLogin()
				&& !ConcernManager.getInstance().isMutual(counterInfo.label)
				&& !ActionCooldown.getInstance().isRecent(counterInfo.label);
	}

	/**
	 * An exception from one dismiss is printed and skipped so the remaining dialogs still close;
	 * both maps are cleared afterwards either way.
	 */
	public void dismissAll() {
		for(Map.Entry<String, Dialog>entry : dialogs.entrySet()) {
			try {
				Dialog dialog = entry.getValue();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		dialogs.clear();
		inviteViews.clear();
	}

    /**
     * 邀请玩家
     * @param counterInfo
     */
	public void inviteUser(final CounterInfo counterInfo) {
		// Besides eligibility, this also refuses round matches, restarts and empty labels. A
		// failed fetch is ignored.
		if (!canInvite(counterInfo)) return;
		if(GameState.matchInfo.hasRound()||GameState.isRestarting()) {
			return;
		}
		if(TextUtils.isEmpty(counterInfo.label)) {
			return;
		}
		UserInfoManager.getInstance().fetchUserInfo(counterInfo.label, new UserInfoListener() {
			@Override
			public void onSuccess(UserInfo info) {
				if (info != null) {
					showInviteDialog(info, counterInfo, null);
				}
			}

			@Override
			public void onFail(String error) {

			}
		});
	}

    /**
     * 邀请玩家后执行什么
     * @param counterInfo
     * @param callback
     */
	public void inviteUserThen(CounterInfo counterInfo, Runnable callback) {
		// Unlike inviteUser, this does not check for rounds or restarts, and it passes the
		// callback on to the view.
		if (!canInvite(counterInfo)) return;
		if (TextUtils.isEmpty(counterInfo.label)) return;
		UserInfoManager.getInstance().fetchUserInfo(counterInfo.label, new UserInfoListener() {
			@Override
			public void onSuccess(UserInfo info) {
				if (info != null) {
					showInviteDialog(info, counterInfo, callback);
				}
			}

			@Override
			public void onFail(String error) {

			}
		});
	}

	/**
	 * Any dialog already tracked for this uid is dismissed if showing, and both its map entries
	 * are removed before a fresh view and dialog are built and stored under the same uid.
	 */
	private void showInviteDialog(UserInfo userInfo, CounterInfo counterInfo, Runnable callback) {
		String uid = userInfo.uid;

		if (dialogs.containsKey(uid)) {
			Dialog dialog = dialogs.get(uid);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.remove(uid);
		inviteViews.remove(uid);

		final InviteDialogView inviteDialogView = new InviteDialogView(context);
		inviteDialogView.bind(this, userInfo, counterInfo, callback);
		final Dialog inviteDialog = DialogBuilder.create()
				.setContentView(inviteDialogView)
				.setCancelableOnTouchOutside(false)
				.build();
		dialogs.put(uid, inviteDialog);
		inviteViews.put(uid, inviteDialogView);

		// Closing the view dismisses its own dialog and removes both entries for the uid.
		inviteDialogView.registerOnCloseListener(new OnCloseListener() {
			@Override
			public void onClose() {
				inviteDialog.dismiss();
				dialogs.remove(uid);
				inviteViews.remove(uid);
			}
		});
	}

}
