package com.talvavia.snake.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvavia.snake.R;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.uncertain_class.config.ConfigRequest;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.cache.user.RankCache;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryGameResultModel;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.activity.ActivityMainView;
import com.talvavia.snake.module.championsrace.racemain.main.ChampionMainView;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.d.api.ActivityApi;
import com.talvavia.snake.module.d.api.ChampionApi2;
import com.talvavia.snake.module.d.api.LoginApi;
import com.talvavia.snake.module.d.api.RewardApi;
import com.talvavia.snake.module.d.api.ShareRequests;
import com.talvavia.snake.module.d.b.signin.RewardResponseHandler;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.lottery.LotteryGameFragment;
import com.talvavia.snake.module.lottery.LotteryManager;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.rank.rankAll.RankView;
import com.talvavia.snake.module.signin.SignInManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.testing.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The store jobs (issue 9), each from a home screen opened for the stand-in's guest (config
 * fetched, guest login, then HomeActivity, as HomeTestSupport does): the store and buying with
 * game currency, the backpack, card bag draws, sign-in, the lottery, the rank lists, the
 * champions race and the activities; with the mistakes the code checks (too little currency,
 * signing in twice, claiming an unfinished task).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    private ApiServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ApiState.User user;

    @Before
    public void openHome() {
        server = ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        home = controller.get();
        user = server.getState().byUid(LoginUserStore.getUid());
        // The stand-in outlives a test: each test starts with the guest's first balance and an
        // empty backpack.
        synchronized (server.getState()) {
            user.diamond = 20;
        }
        LoginUserStore.setDiamond(20);
        StoreState.of(server.getState()).resetBag(user.uid);
    }

    @After
    public void leaveBus() {
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    /** Buys through PurchaseHelper as the item detail presenters do; the answer, or the error. */
    private AtomicReference<String> buy(int itemId, int itemType, int price) {
        AtomicReference<String> result = new AtomicReference<>();
        PurchaseHelper.purchase(home, price, 2, PayParams.forItem(itemId, itemType), false, new PurchaseTask() {
            @Override
            protected void purchase(SimpleHandler.SimpleCallback callback) {
                ServerApi.buyItem(itemId, 2, itemType, 1, callback);
            }

            @Override
            public void onSuccess() {
                result.set("bought");
            }

            @Override
            public void onError(String errorMsg) {
                result.set(errorMsg);
            }
        });
        return result;
    }

    @Test
    public void storeBuysAPropWithDiamondsAndTheBalanceFalls() {
        home.findViewById(R.id.home_right_panel_store_lay).performClick();
        idle();
        assertNotNull(FragmentUtil.findFragment(home, StoreView.class));
        int diamonds = LoginUserStore.getDiamond();
        int price = StoreState.of(server.getState()).price(7, 20003, 2);

        AtomicReference<String> result = buy(20003, 7, price);
        waitFor(() -> result.get() != null);

        assertEquals("bought", result.get());
        assertEquals(diamonds - price, LoginUserStore.getDiamond());
        assertEquals(diamonds - price, user.diamond);
        assertEquals(Integer.valueOf(1), StoreState.of(server.getState()).bag(user.uid).props.get(20003));
    }

    @Test
    public void tooFewDiamondsSendNoPurchaseAndChangeNothing() {
        int diamonds = LoginUserStore.getDiamond();
        int price = StoreState.of(server.getState()).price(3, 1001, 2);
        assertTrue(price > diamonds);
        int logStart = server.getRequestLog().size();

        buy(1001, 3, price);
        idle();

        assertFalse(server.getRequestLog().subList(logStart, server.getRequestLog().size())
                .contains("skin_api/buy_store_item"));
        assertEquals(diamonds, LoginUserStore.getDiamond());
        assertEquals(diamonds, user.diamond);
        assertFalse(StoreState.of(server.getState()).bag(user.uid).skins.contains(1001));
    }

    @Test
    public void backpackOpensFromHomeAndReadsTheOwnedGoods() {
        home.findViewById(R.id.home_backpack_bt).performClick();
        idle();
        assertNotNull(FragmentUtil.findFragment(home, BackpackView.class));

        AtomicBoolean loaded = new AtomicBoolean();
        StoreState.of(server.getState()).grant(server.getState(), user, 17, 3001, 1);
        ServerApi.fetchUserStoreItems(new com.talvavia.snake.module.network.api.SkinDataHandler.SkinCallback() {
            @Override
            public void onSuccess(String response) {
                loaded.set(true);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(loaded::get);
        // the answer is applied on a background thread: the ring owned on the server is counted
        waitFor(() -> LoginUserStore.getInventoryCount(3001) == 1);
    }

    @Test
    public void cardBagDrawCostsItsPriceAndGivesAReward() {
        int price = StoreState.of(server.getState()).price(15, 1, 2);
        int diamonds = user.diamond;
        AtomicReference<ArrayList<RewardInfo>> rewards = new AtomicReference<>();
        RewardApi.buyItem(1, 2, 1, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess4(ArrayList<RewardInfo> result, String s) {
                rewards.set(result);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        waitFor(() -> rewards.get() != null);
        assertEquals(1, rewards.get().size());
        assertEquals(diamonds - price, user.diamond);
    }

    @Test
    public void signingInTwiceAnswers501AndCountsOneDay() {
        JumpHelper.handleUrl(home, "snake://checkInTab", 3);
        AtomicReference<SignInStateInfo> state = new AtomicReference<>();
        SignInManager.getInstance().loadInfo(new SignInManager.Listener() {
            @Override
            public void onSuccess(SignInStateInfo info) {
                state.set(info);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> state.get() != null);
        assertFalse(state.get().isSigned());

        AtomicInteger days = new AtomicInteger(-1);
        AtomicInteger errno = new AtomicInteger();
        RewardResponseHandler.RewardListener listener = new RewardResponseHandler.RewardListener() {
            @Override
            public void onRewardList(ArrayList<RewardInfo> list, int signedDays) {
                days.set(signedDays);
            }

            @Override
            public void onError(String errorMsg, int code) {
                errno.set(code);
            }
        };
        SignInManager.getInstance().signIn(listener);
        waitFor(() -> days.get() >= 0);
        assertEquals(1, days.get());

        SignInManager.getInstance().signIn(listener);
        waitFor(() -> errno.get() != 0);
        assertEquals(501, errno.get());
        assertEquals(1, StoreState.of(server.getState()).bag(user.uid).signedDays);
    }

    @Test
    public void lotteryFreeDrawIsUsedOnceAndAPaidDrawNeedsTheCurrency() {
        LotteryGameFragment.show(home);
        idle();
        StoreState store = StoreState.of(server.getState());

        AtomicReference<Object> free = new AtomicReference<>();
        LotteryManager.getInstance().requestLottery(1, 1, store.lotteryCurrency, callback(free));
        waitFor(() -> free.get() != null);
        assertTrue(free.get() instanceof LotteryGameResultModel);
        assertEquals(1, ((LotteryGameResultModel) free.get()).reslutRewards.size());
        assertEquals(0, store.bag(user.uid).lotteryFree);

        // ten paid draws cost more diamonds than the guest has
        AtomicReference<Object> paid = new AtomicReference<>();
        int diamonds = user.diamond;
        LotteryManager.getInstance().requestLottery(0, 10, store.lotteryCurrency, callback(paid));
        waitFor(() -> paid.get() != null);
        assertEquals("苹果不足", paid.get());
        assertEquals(diamonds, user.diamond);
    }

    private static BaseHandler.ResultCallback<LotteryGameResultModel> callback(AtomicReference<Object> into) {
        return new BaseHandler.ResultCallback<LotteryGameResultModel>() {
            @Override
            public void onSuccess4(LotteryGameResultModel result, String s) {
                into.set(result);
            }

            @Override
            public void onError(String err) {
                into.set(err);
            }
        };
    }

    @Test
    public void championRaceSquadIsCreatedAndShownInTheRaceState() {
        JumpHelper.handleUrl(home, "snake://raceActivity", 3);
        // the race screen opens once the race state has come
        waitFor(() -> FragmentUtil.findFragment(home, ChampionMainView.class) != null);
        AtomicInteger squadId = new AtomicInteger();
        ChampionApi2.updateSquadLogo("logo_1", "测试战队", new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess4(Integer id, String s) {
                squadId.set(id);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        waitFor(() -> squadId.get() != 0);

        AtomicReference<ChampionRaceInfo> info = new AtomicReference<>();
        ChampionApi2.loadRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
            @Override
            public void onSuccess4(ChampionRaceInfo result, String s) {
                info.set(result);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        waitFor(() -> info.get() != null);
        assertTrue(info.get().hasMySquad());
        assertEquals(squadId.get(), info.get().squad_id);
        assertTrue(info.get().isEnrollStep());
    }

    @Test
    public void rankListOpensFromHomeWithTheHighestScoreFirst() {
        ApiState.User other = server.getState().guestForDevice("store-test-rank-player");
        StoreState store = StoreState.of(server.getState());
        store.scores.clear();
        store.scores.put(user.uid, 120);
        store.scores.put(other.uid, 300);

        home.findViewById(R.id.home_rank_head_view).performClick();
        idle();
        assertNotNull(FragmentUtil.findFragment(home, RankView.class));

        AtomicReference<RankInfo> info = new AtomicReference<>();
        RankCache.getInstance().requestRankInfo(true, "", new BaseHandler.ResultCallback<RankInfo>() {
            @Override
            public void onSuccess4(RankInfo result, String data) {
                info.set(result);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        waitFor(() -> info.get() != null);
        List<ScoreInfo> world = info.get().worldModel.qualifyingList;
        assertEquals(2, world.size());
        assertEquals(other.uid, world.get(0).uid);
        assertEquals(user.uid, world.get(1).uid);
        assertEquals(2, world.get(1).index);
    }

    @Test
    public void activityTaskIsClaimedOnlyWhenDone() {
        JumpHelper.handleUrl(home, "snake://eventTab?eventId=1", 3);
        idle();
        assertNotNull(FragmentUtil.findFragment(home, ActivityMainView.class));

        AtomicReference<Object> early = new AtomicReference<>();
        ActivityApi.claimTaskReward("1", "12", rewardsInto(early));
        waitFor(() -> early.get() != null);
        assertEquals("任务未完成", early.get());

        AtomicBoolean shared = new AtomicBoolean();
        ShareRequests.shareByChannel(ShareRequests.ShareChannel.WECHAT, "1", new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                shared.set(true);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(shared::get);

        AtomicReference<Object> claimed = new AtomicReference<>();
        ActivityApi.claimTaskReward("1", "12", rewardsInto(claimed));
        waitFor(() -> claimed.get() != null);
        assertTrue(claimed.get() instanceof List);
        assertEquals(1, ((List<?>) claimed.get()).size());
    }

    private static BaseHandler.ResultCallback<List<RewardInfo>> rewardsInto(AtomicReference<Object> into) {
        return new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess4(List<RewardInfo> result, String s) {
                into.set(result);
            }

            @Override
            public void onError(String err) {
                into.set(err);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the HTTP threads answer and their callbacks run on the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
