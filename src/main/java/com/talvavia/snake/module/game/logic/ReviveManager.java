/*
 * Handles paid revives and reads per-level revive settings from the offline game config. The
 * static lookups use the limit, endless or excite level list for game modes 2, 1 and 8, indexed by
 * level minus one, and fall back to false or 0 for an unknown mode or a level past the list.
 * reviveByType picks apples or coins. Each path checks the local balance, then requestRevive asks
 * the server, stores the returned balance and reports to the callback. When apples are short,
 * guests get a login dialog and others a purchase flow.
 */
package com.talvavia.snake.module.game.logic;

import android.content.Context;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.chest.RevivePackInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.ReliveRequests;
import com.talvavia.snake.module.game.ui.GameOverView;
import com.talvavia.snake.module.game.ui.GameReviveButton;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.request.balance.RemainHandler;

public class ReviveManager {

    public RevivePackInfo revivePack = null;

    private static class SingletonHolder {
        static final ReviveManager INSTANCE = new ReviveManager();
    }

    public static ReviveManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The server is sent the next revive index, reviveCount + 1. payType 1 stores the remaining
     * amount as diamonds and 2 as the count of item 20012; any other type stores nothing but still
     * reports success.
     */
    private void requestRevive(final int gameMode, final int payType, int costNum, final GameReviveButton.ReviveResultCallback callback) {
        ReliveRequests.requestRelive(gameMode, GameOverView.reviveCount + 1, payType, costNum, new RemainHandler.RemainCallback() {

            @Override
            public void onRemain(int remain) {
                if (payType == 1) {
                    LoginUserStore.setDiamond(remain);
                } else if (payType == 2) {
                    LoginUserStore.setItemCount(20012, remain);
                }
                // Runs after the balance is stored, so the callback sees the updated amount.
                callback.onSuccess(payType);

            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.show(errMsg);
                callback.onFailed();
            }
        });
    }

    /**
     * Levels are 1-based and must be at least 1; with five levels configured, level 3 reads index
     * 2 and level 6 returns false.
     */
    public static boolean isCoinReviveEnabled(int gameMode, int level) {
        OfflineGameConfig config = ConfigManager.getInstance().config.offlineGameConfig;
        if (gameMode == 2) {
            if (config.limitLevelConfig.size() >= level) {
                return config.limitLevelConfig.get(level - 1).revivalCoinRevive > 0;
            }
        } else if (gameMode == 1) {
            if (config.endlessLevelConfig.size() >= level) {
                return config.endlessLevelConfig.get(level - 1).revivalCoinRevive > 0;
            }
        } else if (gameMode == 8) {
            if (config.exciteLevelConfig.size() >= level) {
                return config.exciteLevelConfig.get(level - 1).revivalCoinRevive > 0;
            }
        }
        return false;
    }

    /**
     * Guests get the login dialog and an immediate failure. Otherwise, if diamonds cover the
     * price, the revive is requested; if not, a currency purchase starts, and a successful
     * purchase reports onCancelled rather than onSuccess, with no revive request made.
     */
    private void reviveByApplePurchase(final Context context, final int gameMode, final int applePrice, final GameReviveButton.ReviveResultCallback callback) {
        // 游客
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP11", null);
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        if (LoginUserStore.getDiamond() >= applePrice) {
            requestRevive(gameMode, 1, applePrice, callback);
        } else {
            PayManager.payWithCurrency(context, 2, applePrice, "LP11",
                    PayParams.forType(3).setGameMode(gameMode), new ApplePayCallback() {
                        @Override
                        public void onSuccess(AppleInfo appleInfo) {
                            ToastUtil.showSuccess("复活的时候购买苹果成功");
                            callback.onCancelled();
                        }

                        @Override
                        public void onFail(String error) {
                            ToastUtil.show(error);
                            callback.onFailed();
                        }
                    });
        }
    }

    /**
     * Same lookup as isCoinReviveEnabled but reads adRevive; true only when the level's value is
     * positive.
     */
    public static boolean isAdReviveEnabled(int gameMode, int level) {
        OfflineGameConfig config = ConfigManager.getInstance().config.offlineGameConfig;
        if (gameMode == 2) {
            if (config.limitLevelConfig.size() >= level) {
                return config.limitLevelConfig.get(level - 1).adRevive > 0;
            }
        } else if (gameMode == 1) {
            if (config.endlessLevelConfig.size() >= level) {
                return config.endlessLevelConfig.get(level - 1).adRevive > 0;
            }
        } else if (gameMode == 8) {
            if (config.exciteLevelConfig.size() >= level) {
                return config.exciteLevelConfig.get(level - 1).adRevive > 0;
            }
        }
        return false;
    }

    /**
     * An unconfigured level costs 0, so any count passes; a count of 2 against a cost of 3 returns
     * false.
     */
    public static boolean hasEnoughRevivalCoins(int gameMode, int level) {
        int count = LoginUserStore.getCount20012();
        int costCoinNum = getRevivalCoinCost(gameMode, level);
        return count >= costCoinNum;
    }

    /**
     * Returns the raw cost; 0 can also mean the mode or level is not configured, which
     * isLevelConfigured tells apart.
     */
    public static int getRevivalCoinCost(int gameMode, int level) {
        OfflineGameConfig config = ConfigManager.getInstance().config.offlineGameConfig;
        if (gameMode == 2) {
            if (config.limitLevelConfig.size() >= level) {
                return config.limitLevelConfig.get(level - 1).revivalCoinRevive;
            }
        } else if (gameMode == 1) {
            if (config.endlessLevelConfig.size() >= level) {
                return config.endlessLevelConfig.get(level - 1).revivalCoinRevive;
            }
        } else if (gameMode == 8) {
            if (config.exciteLevelConfig.size() >= level) {
                return config.exciteLevelConfig.get(level - 1).revivalCoinRevive;
            }
        }
        return 0;
    }

    /**
     * Apple price for a revive at this level, with the same fallback to 0.
     */
    public static int getAppleCost(int gameMode, int level) {
        OfflineGameConfig config = ConfigManager.getInstance().config.offlineGameConfig;
        if (gameMode == 2) {
            if (config.limitLevelConfig.size() >= level) {
                return config.limitLevelConfig.get(level - 1).appleRevive;
            }
        } else if (gameMode == 1) {
            if (config.endlessLevelConfig.size() >= level) {
                return config.endlessLevelConfig.get(level - 1).appleRevive;
            }
        } else if (gameMode == 8) {
            if (config.exciteLevelConfig.size() >= level) {
                return config.exciteLevelConfig.get(level - 1).appleRevive;
            }
        }
        return 0;
    }

    /**
     * Only a size check: true when the list has at least level entries, and false for unknown
     * modes.
     */
    public static boolean isLevelConfigured(int gameMode, int level) {
        OfflineGameConfig config = ConfigManager.getInstance().config.offlineGameConfig;
        if (gameMode == 2) {
            return config.limitLevelConfig.size() >= level;
        } else if (gameMode == 1) {
            return config.endlessLevelConfig.size() >= level;
        } else if (gameMode == 8) {
            return config.exciteLevelConfig.size() >= level;
        } else {
            return false;
        }
    }

    /**
     * 使用复活卡复活
     */
    public boolean reviveWithCoins(final int gameType, int levelNum, GameReviveButton.ReviveResultCallback callback) {
        // The returned flag is false once the server request is sent and true when coins are
        // short; with a cost of 2, a count of 5 sends the request and returns false, and a count
        // of 1 shows the shortage toast and returns true.
        boolean canRevive;
        int costCoinNum = getRevivalCoinCost(gameType, levelNum);
        int count = LoginUserStore.getCount20012();
        if (count >= costCoinNum) {
            requestRevive(gameType, 2, costCoinNum, callback);
            canRevive = false;
        } else {
            ToastUtil.show("复活卡不足");
            canRevive = true;
        }
        return canRevive;
    }

    /**
     * payType 1 uses apples and 2 uses coins; any other value does nothing and returns true, the
     * same value the helpers return when they send no request.
     */
    public boolean reviveByType(Context context, int gameType, int levelNum, int payType, GameReviveButton.ReviveResultCallback callback) {
        boolean result = true;
        if (payType == 1) {
            result = reviveWithApples(context, gameType, levelNum, callback);
        } else if (payType == 2) {
            result = reviveWithCoins(gameType, levelNum, callback);
        }
        return result;
    }

    /**
     * When diamonds are short, the toast is followed by reviveByApplePurchase, which checks the
     * balance again itself; the method still returns true even though a purchase or a login may
     * follow.
     */
    public boolean reviveWithApples(final Context context, int gameType, int levelNum, GameReviveButton.ReviveResultCallback callback) {
        int costAppleNum = getAppleCost(gameType, levelNum);
        boolean canRevive;
        if (LoginUserStore.getDiamond() >= costAppleNum) {
            requestRevive(gameType, 1, costAppleNum, callback);
            canRevive = false;
        } else {
            ToastUtil.show("苹果不足");
            reviveByApplePurchase(context, gameType, costAppleNum, callback);
            canRevive = true;
        }
        return canRevive;
    }
}
