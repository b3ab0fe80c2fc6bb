/*
 * Holds the happy-coin robbing mode's session state: the chosen site tier, skin, challenge amount
 * and fee, plus the last rank info fetched from the server. initFromPrefs restores the choice from
 * SnakePrefs and the site config from ConfigManager and starts a rank request. fetchRankInfo
 * replaces rankInfo on success and posts a RoundTimer event built from the coin total.
 * updateTotalCoin and getTotalHappyCoin keep and read that total, falling back to LoginUserStore
 * while no rank info exists. The challenge-count and duel requests pass server results straight to
 * the caller.
 */
package com.talvavia.snake.model.misc;

import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankDeatils;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.HappyCoinRequests;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinNumHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinStatusHandler;
import com.talvavia.snake.online.model.RoundTimer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 欢乐豆抢夺数据
 */
public class RobCoinManager {

    public int siteMode;               //场地模式，1新手场 2中级场 3高级场
    public int snakeId;                //选中的皮肤id
    public RobCoinSiteCate siteCate;  //场地配置
    public int maxCoin;                //选择挑战金额
    public int fee;                   //手续费
    public boolean enabled;

    /**
     * Null until a rank request succeeds or updateTotalCoin creates one; isRankEmpty reports
     * exactly this.
     */
    private RobCoinRankInfo rankInfo;

    private RobCoinManager() {
    }

    /**
     * Returns the entry whose uid matches the logged-in user; for a null or empty list or no match
     * it returns a fresh empty RobCoinRankDeatils, so callers check isEmpty rather than null.
     */
    private RobCoinRankDeatils findSelfDetail(List<RobCoinRankDeatils> details){
        RobCoinRankDeatils noDetail = new RobCoinRankDeatils();
        String uid = LoginUserStore.getUid();
        if( details == null || details.isEmpty()){
            return noDetail;
        }

        for (RobCoinRankDeatils item : details) {
            if(uid.equals(item.uid)){
                return item;
            }
        }
        return noDetail;
    }

    /**
     * Maps site mode 1, 2 or 3 to the prefs key holding the chosen length index for that tier; any
     * other mode gives the empty string.
     */
    public static String getLengthKey(int siteMode){
        String keyStr = "";
        switch (siteMode) {
            case 1:
                keyStr = "robcoin_new_length";
                break;
            case 2:
                keyStr = "robcoin_middle_length";
                break;
            case 3:
                keyStr = "robcoin_high_length";
                break;
        }
        return keyStr;
    }

    public static RobCoinManager getInstance() {
        return InstanceHolder.instance;
    }

    public void initFromPrefs() {
        // Starts the rank request with no caller callback; rankInfo is set only when its onSuccess
        // runs.
        fetchRankInfo(null);
        SnakePrefs prefs = SnakePrefs.getInstance();
        snakeId = prefs.getInt("robcoin_snake_id", -1);
        siteMode = prefs.getInt("robcoin_site_mode", -1);
        RobCoinConfig config = ConfigManager.getInstance().getRobCoinConfig();

        // -1 means no saved site mode. Mode N uses list index N-1, e.g. mode 2 reads
        // robCoinSiteCateList.get(1).
        if (siteMode != -1) {
            siteCate = config.robCoinSiteCateList.get(siteMode - 1);
            int lengthCount = prefs.getInt(getLengthKey(siteMode), 0);
            // If the length key was never stored the index is 0, giving the first length tier of
            // 50 coins.
            maxCoin = (lengthCount + 1) * 50;
            // Fee comes from the same length index as maxCoin, e.g. stored index 2 gives maxCoin
            // (2+1)*50 = 150 and the fee of lengthConfig.get(2).
            fee = siteCate.lengthConfig.get(lengthCount).fee;
        } else {
            // Default is tier 1 with its first length tier, the same result as a stored index of 0
            // (50 coins).
            siteMode = 1;
            siteCate = config.robCoinSiteCateList.get(siteMode - 1);
            maxCoin = 50;
            fee = siteCate.lengthConfig.get(0).fee;
        }
    }
    /**
     * With rank info present, sets the total and, if the user appears in today's income rank, that
     * entry's happycoin as well. Without it, creates a bare RobCoinRankInfo that holds only the
     * total, which also makes isRankEmpty false.
     */
    public void updateTotalCoin(long coin) {
        if(rankInfo != null){
            rankInfo.totalHappyCoin = coin;
            RobCoinRankDeatils self = findSelfDetail(rankInfo.totayIncomeRank);
            if(!self.isEmpty()){
                self.happycoin = coin;
            }
        }else{
            rankInfo = new RobCoinRankInfo();
            rankInfo.totalHappyCoin = coin;
        }
    }

    /**
     * 获取所有信息
     */
    public void fetchRankInfo(final BaseHandler.ResultCallback<RobCoinRankInfo> callback) {
        // On success rankInfo is replaced before the caller's callback, then a RoundTimer built
        // from the total coins and -1 is posted on the default EventBus. On error a toast shows
        // the message and rankInfo stays as it was.
        HappyCoinRequests.requestHappyCoinInfo(new BaseHandler.ResultCallback<RobCoinRankInfo>() {
            @Override
            public void onSuccess(RobCoinRankInfo robCoinRankInfo, String msg) {
                rankInfo = robCoinRankInfo;
                if (callback != null) {
                    callback.onSuccess(robCoinRankInfo, msg);
                }
                EventBus.getDefault().post(RoundTimer.create(robCoinRankInfo.totalHappyCoin,-1));
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 获取可挑战场数
     */
    public void fetchRobCoinNum(final RobCoinNumHandler.NumCallback callback) {
        // Wraps the caller's callback and passes cost and count through unchanged; unlike
        // fetchRankInfo, the callback is called without a null check.
        HappyCoinRequests.requestHappycoinLowIncome(new RobCoinNumHandler.NumCallback() {
            @Override
            public void onNum(int cost, int num) {
                callback.onNum(cost, num);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 挑战
     */
    public void fetchDuel(String uid, String sn, final RobCoinStatusHandler.StatusCallback callback) {
        // Passes the duel result, coin and server time, straight to the caller's callback, which
        // is called without a null check.
        HappyCoinRequests.buyHappyCoin(uid, sn, new RobCoinStatusHandler.StatusCallback() {
            @Override
            public void onStatus(int coin, long nowtime) {
                callback.onStatus(coin, nowtime);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void setTodayWin(int todayWin) {
        rankInfo.todayWin = todayWin;
    }

    public boolean isRankEmpty() {
        return rankInfo == null;
    }


    /**
     * While no rank info exists, falls back to the coin count stored for the logged-in user.
     */
    public long getTotalHappyCoin() {
        if(rankInfo == null){
            return LoginUserStore.getHappyCoin();
        }
        return rankInfo.totalHappyCoin;
    }

    /**
     * Returns the uid at the top of the wealth list only if its score reaches the first configured
     * title's startCoinNum, parsed as a long. Example: startCoinNum "100000" and a top score of
     * 99999 give "".
     */
    public String getTopWealthUid() {
        if (rankInfo != null && rankInfo.wealthList != null && !rankInfo.wealthList.isEmpty()) {
            RobCoinRankDeatils details = rankInfo.wealthList.get(0);
            RobCoinTitle title = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList.get(0);
            if(details.score >= Long.parseLong(title.startCoinNum)){
                return details.uid;
            }
        }
        return "";
    }

    /**
     * Created once, the first time getInstance touches the holder, with class initialization
     * guarding it across threads.
     */
    private static class InstanceHolder {
        final static RobCoinManager instance = new RobCoinManager();
    }

}
