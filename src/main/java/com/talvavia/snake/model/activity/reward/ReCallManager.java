/*
 * Tracks the recall (returning-user) activity: the last ReCallInfo from the server and a share
 * code set by callers. fetchRecallInfo needs the recall banner and a stored share code. If the
 * code is missing, it reloads the share info first and then calls itself again. bindShareCode
 * redeems a code, applies the rewards and records the code in the info. isRecallAvailable and
 * markTipsShown read and change the cached info.
 */
package com.talvavia.snake.model.activity.reward;

import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.social.ShareInfoManager;
import com.talvavia.snake.model.entity.activity.home.ReCallInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserShareInfo;
import com.talvavia.snake.model.event.FirstChargeUpdatedEvent;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;
import com.talvavia.snake.module.network.api.UserShareHandler;
import com.talvavia.snake.module.network.api.ActivityApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ReCallManager {

    private ReCallInfo reCallInfo;
    private String shareCode;

    /**
     * Starts with an empty ReCallInfo, so the checks below work before any fetch.
     */
    public ReCallManager() {
        this.reCallInfo = new ReCallInfo();
        this.shareCode = "";
    }

    public static ReCallManager getInstance() {
        return ReCallManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ReCallManager instance = new ReCallManager();
    }

    public void fetchRecallInfo(final ResultCallback<ReCallInfo> callback) {
        // 入口未开启
        if (!StartBannerManager.getInstance().hasRecallBanner()) {
            if (callback != null) {
                callback.onError("");
            }
        } else {
            // 本地没有分享码时先刷新分享信息
            String shareCode = UserPrefs.getInstance().getString("share_code");
            if (TextUtils.isEmpty(shareCode)) {
                // The share cache is expired so loadShareInfo asks the server instead of answering
                // from its cache.
                ShareInfoManager.getInstance().expireCache();
                ShareInfoManager.getInstance().loadShareInfo(new UserShareHandler.UserShareCallback() {
                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    public void onShared(String s, UserShareInfo shareInfo) {
                        String code = UserPrefs.getInstance().getString("share_code");
                        // 刷新后再次检查分享码
                        if (TextUtils.isEmpty(code)) {
                            if (callback != null) {
                                callback.onError("");
                            }
                        } else {
                            fetchRecallInfo(callback);
                        }
                    }
                });
            } else {
                ActivityApi.fetchRecallInfo(new ResultCallback<ReCallInfo>() {
                    @Override
                    public void onSuccess(ReCallInfo result, String msg) {
                        // The cached info is replaced only on success; an error keeps the previous
                        // one.
                        reCallInfo = result;
                        if (callback != null) {
                            callback.onSuccess(result, "");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });
            }
        }
    }

    // 保存分享码
    public void setShareCode(String shareCode) {
        // Only stored here; fetchRecallInfo and bindShareCode do not read this field.
        this.shareCode = shareCode;
    }

    public void bindShareCode(final String code, final ResultCallback<ArrayList<RewardInfo>> callback)
    {
        ActivityApi.redeemShareCode(code, new ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> result, String msg) {
                // The code is recorded in the cached info before the rewards are applied and
                // before the callback runs.
                reCallInfo.resetShareCode(code);
                RewardDispatcher.applyRewardList(result);
                if (callback != null) {
                    callback.onSuccess(result, "");
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * 回归活动是否可用
     */
    public boolean isRecallAvailable()
    {
        // The activity and the user must both qualify. Type 2 then depends on whether the reward
        // is ready; any other type depends on whether the recall was already shown.
        if (reCallInfo.isActive() && reCallInfo.isActiveUser())
        {
            if (reCallInfo.type == 2) {
                return !reCallInfo.isReadyReward();
            } else {
                return !reCallInfo.isRecallShown();
            }
        }
        return false;
    }

    public void reset()
    {
        reCallInfo = null;
        // Replaces the cached info with an empty one, so isRecallAvailable returns whatever the
        // empty info reports until the next fetch.
        reCallInfo = new ReCallInfo();
    }

    public void markTipsShown()
    {
        reCallInfo.setTipsShow();
        // Listeners of FirstChargeUpdatedEvent are told after the tips flag is set.
        EventBus.getDefault().post(new FirstChargeUpdatedEvent());
    }

    public ReCallInfo getReCallInfo()
    {
        return reCallInfo;
    }

    public String getShareCode() {
        return this.shareCode;
    }
}
