package com.talvavia.snake.module.home.main.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.activity.home.BaseActiveInfo;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.event.BindEvent;
import com.talvavia.snake.model.event.IntValueB;
import com.talvavia.snake.model.event.cardbag.CardBagRefreshEvent;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.event.dot.LotteryDotRefreshEvent;
import com.talvavia.snake.model.event.dot.PieceDotRefreshEvent;
import com.talvavia.snake.model.event.race.RaceMsgEvent;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.activity.reward.ReCallManager;
import com.talvavia.snake.model.activity.reward.SpringShareManager;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.lottery.LotteryManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 顶部page活动圆形入口View
 */
public class TopPageBaseView extends BaseActiveView {
    private StartBanner banner;

    public TopPageBaseView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        if (jumpType == 3) {
            isReady = HomePieceManager.getInstance().hasNotification(getContext());
        } else if (jumpType == 4) {
            isReady = LotteryManager.getInstance().hasFreeNum();
        } else if (jumpType == 5) {
            isReady = false;
        } else if (jumpType == 6) {
            // 游戏外分享活动：今天没分享
            isReady = !SpringShareManager.getInstance().isShareDoneToday();
        } else if (jumpType == 7) {
            ChampionRaceInfo info = ChampionRaceManager.getRaceInfo();
            // 两个条件都满足
            isReady = info.isEnrollStep() && info.hasUnreadMsg();
        } else if (jumpType == 2) {
            isReady = ReCallManager.getInstance().getReCallInfo().needRedDot();
        } else if (jumpType == 8) {
            // 每日限时特惠
            isReady = PackManager.getInstance().checkAndMarkHomeDot(banner.btnLink);
        } else if (jumpType == 9) {
            // 卡牌
            isReady = CardBagRedDotHelper.getInstance().needRedDot();
        }
        return isReady;
    }

    @Override
    public void handleClick(BaseActiveInfo info) {
        if (jumpType == 4) {
        } else if (jumpType == 5) {
        } else if (jumpType == 6) {
            SpringShareManager.getInstance().markShareDone();
        } else if (jumpType == 1) {
            String chargeName = JumpHelper.getChargeHost(info.btLink);
            if (!TextUtils.isEmpty(chargeName)) {
                Analytics.trackEventWithParam(getContext(), "pack_icon_2_ui", "pack_type", chargeName);
            }
        } else if (jumpType == 2) {
            // 点击了召回活动入口，无论有无未领取奖励，都不再展示
            ReCallManager.getInstance().getReCallInfo().resetRedDot();
        }
        refreshDot();
        if (jumpType == 2) {
            JumpHelper.handleUrl(getContext(),ReCallManager.getInstance().getReCallInfo().url, 3);
        } else {
            JumpHelper.handleUrl(getContext(),info.btLink,3);
        }
    }

    public void bindBanner(StartBanner banner) {
        if (banner == null) {
            this.banner = null;
            hide();
        } else {
            this.banner = banner;
            setJumpTypeByLink(banner.btnLink);
            BaseActiveInfo info = new BaseActiveInfo(banner.imgurl, banner.btnLink);
            if (jumpType == 3) {
                // 好友碎片合成
                info.isActive = true;
            } else if (jumpType == 4) {
                // 抽奖活动
                info.isActive = true;
            } else if (jumpType == 5) {
                // 还未绑定
                info.isActive = !LoginUserStore.isGuestLogin() && !LoginUserStore.isPhoneBound();
            } else if (jumpType == 6) {
                info.isActive = true;
            } else if (jumpType == 7) {
                info.isActive = true;
            } else if (jumpType == 2) {
                info.isActive = true;
            } else if (jumpType == 8) {
                // 每日限时特惠
                int packId = PackManager.getInstance().parsePackId(banner.btnLink);
                if (packId != -1 && (PackManager.getInstance().getPackById(packId) == null
                        || PackManager.getInstance().getPackById(packId).hasReachMaxCanBuyTimes())) {
                    info.isActive = false;
                }
            } else if (jumpType == 1) {
                // 人民币充值
                if (!FirstChargeRewardManager.getInstance().isRmbRewardAvailable()) {
                    info.isActive = false;
                }
            } else if (jumpType == 9) {
                // 卡牌
                info.isActive = true;
            }
            this.bind(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPieceDotRefresh(PieceDotRefreshEvent unused) {
        if (jumpType == 3) {
            refreshDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryDotRefresh(LotteryDotRefreshEvent unused) {
        if (jumpType == 4) {
            refreshDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceInviteMsgChanged(RaceMsgEvent raceInviteEvent) {
        if (jumpType == 7) {
            refreshDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceChangeEvent(ChampionRaceChangeEvent unused) {
        if (jumpType == 7) {
            refreshDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhone(BindEvent event) {
        if (jumpType == 5) {
            // 绑定成功
            bindBanner(banner);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPack(IntValueB event) {
        if (jumpType == 8) {
            bindBanner(banner);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardBag(CardBagRefreshEvent unused) {
        if (jumpType == 9) {
            bindBanner(banner);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
