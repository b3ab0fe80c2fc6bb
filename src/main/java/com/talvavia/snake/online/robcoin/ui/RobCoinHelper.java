/*
 * Static helpers for the coin-rob screens. They map coin amounts to configured shop tiers and
 * titles, format balances with 万 and 亿 units, and bind change amounts and ranks onto views. They
 * also drive the coin-shortage flow, which offers either the daily relief claim or a diamond
 * exchange depending on the remaining claim count in LoginUserStore and a day stamp in UserPrefs.
 * Exchange and claim requests go through RobCoinManager behind a loading dialog that either
 * outcome dismisses, and a RoundTimer posted to the EventBus announces the new state.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.HappyCoinCate;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.robcoin.net.RobCoinNumHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinStatusHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.online.model.RoundTimer;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RobCoinHelper {

    /**
     * Returns the first tier in list order whose coinValule is at least costCoin, and falls back
     * to the first tier when none is large enough. The list must be non-empty because get(0) runs
     * first. With tiers of 100, 500 and 1000 coins, a cost of 300 picks 500 and a cost of 2000
     * picks 100.
     */
    private static HappyCoinCate findHappyCoinCate(int costCoin) {
        List<HappyCoinCate> cates = ConfigManager.getInstance().getRobCoinConfig().happyCoinCateList;

        HappyCoinCate resultCate = cates.get(0);
        for (HappyCoinCate item : cates) {
            if (item.coinValule >= costCoin) {
                resultCate = item;
                break;
            }
        }

        return resultCate;
    }


    /**
     * With ignoreRank the last title is returned. Otherwise the first title is reserved for rank
     * 0, and every other case scans from the second title for the first whose startCoinNum is at
     * most rankNum. With starts 10000, 5000 and 1000, rank 0 with 20000 gets the first title, but
     * rank 2 with 20000 gets the second. A missing or empty list yields a fresh RobCoinTitle, and
     * startCoinNum must parse as a float.
     */
    public static RobCoinTitle findRobCoinTitle(int rank, float rankNum, boolean ignoreRank) {
        RobCoinTitle result = new RobCoinTitle();

        List<RobCoinTitle> titles = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList;
        if (titles == null) return result;
        int size = titles.size();
        if (size == 0) {
            return result;
        }

        if (ignoreRank) {
            result = titles.get(size - 1);
        } else {
            RobCoinTitle first = titles.get(0);
            if (rank == 0 && rankNum >= Float.parseFloat(first.startCoinNum)) {
                return first;
            }

            // when no title matches, the empty default is returned
            for (int i = 1; i < size; i++) {
                RobCoinTitle item = titles.get(i);
                if (rankNum >= Float.parseFloat(item.startCoinNum)) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    public static String getTitleName(int rank, float rankNum) {
        return findRobCoinTitle(rank, rankNum, false).name;
    }

    /**
     * Values below 10000 print as plain digits. Larger values are scaled so that toTwoDecimal can
     * put the point three digits from the right. Under 万 the value is divided by 10, so 123456
     * becomes 12345 and prints as 12.345万. Under 亿 it is divided by 100000, so 123456789 becomes
     * 1234 and prints as 1.234亿. The sign is removed first and added back as a prefix.
     */
    public static String formatCoinNum(long num) {
        String prefix = num < 0 ? "-" : "";
        num = Math.abs(num);

        String result;

        if (num < 10000) {
            result = "" + num;
        } else if (num < 10000 * 10000) {
            result = String.valueOf((int) (num / 10.0));
            result = toTwoDecimal(result) + "万";
        } else {
            result = String.valueOf((int) (num / 100000.0));
            result = toTwoDecimal(result) + "亿";
        }
        return prefix + result;
    }

    /**
     * Treats the last three digits as the fraction, keeps at most the first five digits, and drops
     * trailing zeros as well as a bare point. For example, 1234567 gives 1234.5, 123456 gives
     * 123.45 and 1000 gives 1. Callers always pass at least four digits, so subIndex is never
     * negative.
     */
    private static String toTwoDecimal(String num) {
        String result;
        int length = num.length();
        int endIndex = Math.min(5, length);
        int subIndex = length - 3;

        // Stops at the point, so 12300 ends as 12.3 and not 12.300.
        while (endIndex > subIndex && num.charAt(endIndex - 1) == '0') {
            endIndex--;
        }
        result = num.substring(0, subIndex);
        if (endIndex > subIndex) {
            result += "." + num.substring(subIndex, endIndex);
        }

        return result;
    }





    /**
     * For type 1, gains and zero get an explicit plus and each of gain, loss and zero has its own
     * color; a loss keeps the minus from formatCoinNum. So 15000 shows +1.5万 and 0 shows +0. Any
     * other type shows the plain amount in a single color.
     */
    public static void bindCoinText(int changeType, long changeNum, TextView tv_change) {
        if (changeType == 1) {
            String str = "";
            if (changeNum > 0) {
                tv_change.setTextColor(Color.parseColor("#FF5758"));
                str += "+";
            } else if (changeNum < 0) {
                tv_change.setTextColor(Color.parseColor("#69C66D"));
            } else {
                tv_change.setTextColor(Color.parseColor("#FFFFFF"));
                str += "+";
            }
            str = str + RobCoinHelper.formatCoinNum(changeNum);
            tv_change.setText(str);
        } else {
            tv_change.setTextColor(Color.parseColor("#FDD44E"));
            String str = RobCoinHelper.formatCoinNum(changeNum);
            tv_change.setText(str);
        }
    }


    /**
     * Ranks 0 to 2 replace the text with an indicator image. Ranks 3 to 49 show the 1-based
     * number, so rank 3 shows 4, and ranks of 50 and above show 未上榜. A negative rank also takes
     * the text branch, so -1 shows 0.
     */
    public static void bindRankView(int rank, TextView rankTv, ImageView rankImg) {
        if (rank >= 0 && rank < 3) {
            rankTv.setVisibility(View.GONE);
            rankImg.setVisibility(View.VISIBLE);

            switch (rank) {
                case 0:
                    rankImg.setImageResource(R.drawable.online_robcoin_rank_first_indicator);
                    break;
                case 1:
                    rankImg.setImageResource(R.drawable.online_robcoin_rank_second_indicator);
                    break;
                case 2:
                    rankImg.setImageResource(R.drawable.online_robcoin_rank_third_indicator);
                    break;
            }
        } else {
            rankTv.setVisibility(View.VISIBLE);
            rankImg.setVisibility(View.GONE);

            if (rank < 50) {
                rankTv.setText(String.valueOf(rank + 1));
            } else {
                rankTv.setText("未上榜");
            }
        }
    }




    /**
     * Offers the relief claim when claims remain, or when the count hit zero on an earlier day so
     * that it counts as renewed. Otherwise it shows the diamond exchange prompt for needCoin; a
     * negative count also leads there.
     */
    public static void showLowCoinDialog(final Context context, int needCoin,final int currentCoin) {
        if (LoginUserStore.getRemainHappycoinLowIncome() > 0
                || (LoginUserStore.getRemainHappycoinLowIncome() == 0 && !isSameDayLowCoinPromise())) {
            showClaimLowCoinPrompt(context);
        } else {
            showNotEnoughCoinPrompt(context,needCoin,currentCoin);
        }
    }

    /**
     * Makes the same choice as showLowCoinDialog, but only offers the claim when hadContinueCost
     * is set. The revive prompt receives coin as the balance and reviveCostNum as the cost.
     */
    public static void showCoinShortagePrompt(Context context, boolean hadContinueCost, int coin, int reviveCostNum) {
        if (hadContinueCost && (LoginUserStore.getRemainHappycoinLowIncome() > 0
                || LoginUserStore.getRemainHappycoinLowIncome() == 0 && !isSameDayLowCoinPromise())) {
            RobCoinHelper.showClaimLowCoinPrompt(context);
        } else {
            RobCoinHelper.showReviveNotEnoughPrompt(context, coin, reviveCostNum);
        }
    }

    /**
     * Returns false only when a zero-count stamp exists and falls on a different local day from
     * today. With no stamp it returns true, so a zero count without a stamp never reopens claims.
     * The stamp holds the epoch milliseconds written by claimLowCoinGift.
     */
    private static  boolean isSameDayLowCoinPromise(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String promoiseDayStr = UserPrefs.getInstance().getString("low_promise_count_time");
        // 当前时间
        String nowDay = sdf.format(new Date());
        // 领取次数变成0的时间
        String promoiseDayTimeStr =  TextUtils.isEmpty(promoiseDayStr) ? "": sdf.format(new Date(Long.parseLong(promoiseDayStr)));
        if (!TextUtils.isEmpty(promoiseDayStr) && !nowDay.equals(promoiseDayTimeStr)){
            return false;
        }
        return true;
    }
    public static String getTitleBgUrl(int rank, float rankNum) {
        return findRobCoinTitle(rank, rankNum, false).bgUrl;
    }

    /**
     * Callers only reach this with a count of zero after a day change, so zero or below is shown
     * as a full allowance. The claim number is allNum - leftNum + 1: with 3 claims a day, 3 left
     * reads 1 of 3, 1 left reads 3 of 3, and 0 left resets to 1 of 3.
     */
    private static void showClaimLowCoinPrompt(final Context context) {
        final RobCoinConfig config = ConfigManager.getInstance().getRobCoinConfig();
        int leftNum = LoginUserStore.getRemainHappycoinLowIncome();
        int allNum = Integer.parseInt(config.lowGiftCoin.num);
        if (leftNum <= 0) {
            leftNum = allNum;
        }
        new RobCoinPromptDialog.PromptBuilder(context)
                .title("领取救济金")
                .message(String.format(Locale.getDefault(), "今天第%d次领取，一共可以领取%d次", allNum - leftNum + 1, allNum))
                .iconRes(R.drawable.robcoin_prompt_happy_coin)
                .subText("x" + config.lowGiftCoin.happycoin)
                .confirmButton("立即领取", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        claimLowCoinGift(context);
                        dialog.close();
                    }
                })
                .show();
    }


    private static void showBuySuccessPrompt(final Context context, int coinNum) {
        new RobCoinPromptDialog.PromptBuilder(context)
                .title("购买成功")
                .iconRes(R.drawable.robcoin_prompt_happy_coin)
                .subText("x" + coinNum)
                .negativeButton("确定", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .show();
    }


    /**
     * Shows the tier covering needCoin, with its diamond price on the exchange button. The message
     * quotes the current balance, not the needed amount.
     */
    public static void showNotEnoughCoinPrompt(final Context context, int needCoin, int currentCoin) {
        final HappyCoinCate cate = findHappyCoinCate(needCoin);
        new RobCoinPromptDialog.PromptBuilder(context)
                .title("欢乐币不足啦")
                .message(String.format(Locale.getDefault(), "您的欢乐币不足%s，无法进入本场游戏", formatCoinNum(currentCoin)))
                .iconRes(R.drawable.robcoin_prompt_happy_coin)
                .subText("x" + cate.coinValule)
                .negativeButton("放弃", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .positiveLayout(String.valueOf(cate.costDiamond), "兑换", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        exchangeHappyCoin(context, cate);
                        dialog.close();
                    }
                })
                .show();
    }


    /**
     * Buys the tier's coinId from the shop source. On success the prompt counts coinValule plus
     * freeCoin, so a 500-coin tier with 50 free shows x550, and a RoundTimer built from the
     * returned version and status is then posted.
     */
    private static void exchangeHappyCoin(final Context context, final HappyCoinCate cate) {
        final DialogManager dialogManager = new DialogManager();
        dialogManager.show(context, null, true);
        RobCoinManager.getInstance().fetchDuel(cate.coinId, RobCoinFragment.sourceShop, new RobCoinStatusHandler.StatusCallback() {
            @Override
            public void onStatus(int status, long version) {
                dialogManager.dismiss();
                RoundTimer gamestate = RoundTimer.create(version, status);

                // 提示
                int coinNum = cate.coinValule + cate.freeCoin;
                RobCoinHelper.showBuySuccessPrompt(context, coinNum);

                EventBus.getDefault().post(gamestate);
            }

            @Override
            public void onError(String message) {
                dialogManager.dismiss();
                ToastUtil.show(message);

                // A failed exchange opens diamond payment only when the balance is below the tier
                // price. A successful payment posts a RoundTimer with version -1 and the diamond
                // count as its status.
                if (cate.costDiamond > LoginUserStore.getDiamond()) {
                    PayManager.payDiamond(context, cate.costDiamond, PayParams.forType(22), new ApplePayCallback() {
                        @Override
                        public void onFail(String failCode) {
                            ToastUtil.show(failCode);
                        }

                        @Override
                        public void onSuccess(AppleInfo appleInfo) {
                            EventBus.getDefault().post(RoundTimer.create(-1,LoginUserStore.getDiamond()));
                        }
                    });
                }
            }
        });
    }


    /**
     * On success it posts a RoundTimer with the new version and status -1, then stores the
     * remaining count that the shortage checks read.
     */
    private static void claimLowCoinGift(Context context) {
        final DialogManager dialogManager = new DialogManager();
        dialogManager.show(context, null, true);

        RobCoinManager.getInstance().fetchRobCoinNum(new RobCoinNumHandler.NumCallback() {
            @Override
            public void onNum(int remainCount, int version) {
                dialogManager.dismiss();

                RoundTimer gameState = RoundTimer.create(version, -1);
                EventBus.getDefault().post(gameState);
                LoginUserStore.setRemainHappycoinLowIncome(remainCount);
                // 记录领取为0的时间
                if(remainCount == 0){
                    UserPrefs.getInstance().putString("low_promise_count_time",  String.valueOf(new Date().getTime()));
                }
            }

            @Override
            public void onError(String message) {
                dialogManager.dismiss();
                ToastUtil.show(message);
            }
        });
    }


    /**
     * The tier is looked up with currentCoin - costCoin, which is negative when the balance is
     * short, so any tier with a non-negative coinValule matches and the first one is chosen. For
     * example, a balance of 200 against a cost of 500 searches with -300.
     */
    private static void showReviveNotEnoughPrompt(Context context, int currentCoin, int costCoin) {
        final HappyCoinCate cate = findHappyCoinCate(currentCoin - costCoin);
        new RobCoinPromptDialog.PromptBuilder(context)
                .title("欢乐币不足啦")
                .message(String.format(Locale.getDefault(), "您的欢乐币不足%s，无法复活", formatCoinNum(currentCoin)))
                .iconRes(R.drawable.robcoin_prompt_happy_coin)
                .subText("x" + cate.coinValule)
                .negativeButton("放弃", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .positiveLayout(String.valueOf(cate.costDiamond), "兑换", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        exchangeHappyCoin(context, cate);
                        dialog.close();
                    }
                })
                .show();
    }
}
