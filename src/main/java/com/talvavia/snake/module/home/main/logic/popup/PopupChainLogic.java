/*
 * Runs the home screen's popup chain: the sign-in dialog first, then the season notice, then the
 * recharge pack, and last the start banners loaded by StartBannerLogic. Each step starts the next
 * one from a callback or dialog listener, or calls the next step directly when it has nothing to
 * show. The static lastSignInCheck and signInChecking are shared by every caller and keep a second
 * sign-in load from starting while one is in progress.
 */
package com.talvavia.snake.module.home.main.logic.popup;

import android.content.Context;
import android.util.Log;

import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.entity.article.reward.RMBRewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.module.clan.ui.SeasonNotifyView;
import com.talvavia.snake.module.home.main.logic.SeasonNotifyLogic;
import com.talvavia.snake.module.reward.chargepack.RMBPackDialog;
import com.talvavia.snake.module.signin.SignInDialogView;
import com.talvavia.snake.module.signin.SignInManager;
import com.talvavia.snake.module.signin.signDialog.SignInSevenDaysDialogView;

/**
 * 弹窗链逻辑
 */
public class PopupChainLogic {
    /**
     * Time the last sign-in load started; it is refreshed again when the load reaches the dialog
     * step.
     */
    public static long lastSignInCheck = 0;
    /**
     * Set true when a load starts and back to false only in onPopupChainDone. For example, with a
     * load started at 5000 ms, a call at 5600 ms sees 600 < 1000 with the flag set and returns. A
     * call at 6200 ms goes ahead.
     */
    public static boolean signInChecking = false;

    /**
     * 展示签到弹窗
     */
    public static void showSignInPopup(final Context context, final Runnable callback) {
        // 一秒内且正在拉取签到信息时忽略重复请求
        if (System.currentTimeMillis() - lastSignInCheck < 1000 && signInChecking) {
            return;
        }

        // With a null callback the cached signed state is ignored, so the info is always loaded
        // and a dialog is shown even when today is already signed.
        final boolean runIfSigned = callback != null;
        if (runIfSigned && SignInManager.getInstance().isTodaySigned()) {
            if (callback != null) {
                callback.run();
            }
        } else {
            signInChecking = true;
            lastSignInCheck = System.currentTimeMillis();
            SignInManager.getInstance().loadInfo(new SignInManager.Listener() {
                @Override
                public void onSuccess(SignInStateInfo info) {
                    if (runIfSigned && info.isSigned()) {
                        if (callback != null) {
                            // 已签到时直接继续后续流程
                            callback.run();
                        }
                        return;
                    }

                    // The time is recorded again when a sign-in dialog is about to be shown.
                    lastSignInCheck = System.currentTimeMillis();

                    // The same callback is handed to whichever dialog view is shown, so the chain
                    // continues from there.
                    if (info.isSevenDaySign()) {
                        // 七日签
                        SignInSevenDaysDialogView.show(context, info, callback);
                    } else {
                        // 一般签到
                        SignInDialogView.show(context, info, callback);
                    }
                }

                // A failed load skips the sign-in dialog and continues the chain straight away.
                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * Entry point of the chain; the sign-in step's callback carries on to onPopupChainDone.
     */
    public static void checkPopupChain(final LayoutFragmentManager fragment) {
        // 签到没有签的时候，显示签到弹窗
        Runnable callback = () -> onPopupChainDone(fragment);
        showSignInPopup(fragment.getContext(), callback);
    }

    /**
     * 弹窗链第二步骤，展示赛季通知
     */
    private static void checkSeasonNotify(final LayoutFragmentManager fragment) {
        final Context context = fragment.getContext();
        // This needs today's notice still unshown and a user id and token already filled in by
        // SeasonNotifyLogic.initAccount.
        if (SeasonNotifyLogic.shouldShowSeasonNotify()) {
            SeasonNotifyView view = new SeasonNotifyView(fragment.getContext());
            view.loadImages(SeasonNotifyLogic.getToken(), SeasonNotifyLogic.getUserId());
            DialogHelper.showDialog(context, view, 1, new OnShowListener() {
                @Override
                public void onShow() {
                    checkRechargePopup(fragment);
                }
            });
            // The notice is marked as shown as soon as the dialog is requested, not when it
            // closes.
            SeasonNotifyLogic.markSeasonNotifyShown();
        }else{
            checkRechargePopup(fragment);
        }
    }

    /**
     * 弹窗链最后一步，展示公告弹窗
     */
    private static void checkNotice(final LayoutFragmentManager fragment) {
        // 获取活动弹窗列表
        Log.e(""+999,"------->getEventList checkShowNotice-----");
        StartBannerLogic.loadStartBanners(fragment);
    }

    private static void checkRechargePopup(final LayoutFragmentManager fragment){
        // 检查是否有充值弹窗
        RMBRewardInfo rmbRewardInfo = FirstChargeRewardManager.getInstance().getRmbRewardInfo();
        boolean rmbRewardTaken = FirstChargeRewardManager.getInstance().isRmbRewardTaken();
        // The recharge dialog is skipped when there is no reward info, when the info needs no
        // popup, or when the reward is already taken.
        if (rmbRewardInfo == null || !rmbRewardInfo.needPopup() || rmbRewardTaken) {
            // 无需弹出充值弹窗时直接展示公告
            checkNotice(fragment);
        } else {
            RMBPackDialog.checkAndShow(fragment.getContext(), 0, new OnShowListener() {
                @Override
                public void onShow() {
                    checkNotice(fragment);
                }
            });
        }
    }

    /**
     * Runs as the sign-in step's callback. The checking flag is cleared only after the season step
     * has started.
     */
    static void onPopupChainDone(final LayoutFragmentManager fragment) {
        // 签到弹窗链结束第一步，检查确认赛季通知，之后检查充值弹窗，之后展示公告
        checkSeasonNotify(fragment);

        signInChecking = false;
    }
}
