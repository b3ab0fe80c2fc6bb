/*
 * Runs the store, inventory and event jobs of the game end to end under Robolectric, each starting
 * from a home screen whose requests go to an in-process ApiServer. openHome resets the guest's
 * balance and bag on the server and in LoginUserStore. Each test then drives the screens by taps
 * and jumps, or calls the request APIs directly. It checks both what the app shows and what the
 * server state recorded. The private helpers work as a set: waitFor and idle advance the main
 * looper, find, shown and top locate views and pages, collectText and clickText look for and tap
 * texts. State the server keeps between tests, such as the race step, event tasks or a catalogue
 * flag, is put back in finally blocks.
 */
package com.talvavia.snake.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.impl.IGoods;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.uncertain_class.config.ConfigRequest;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.cache.user.RankCache;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.activity.ActivityMainView;
import com.talvavia.snake.online.main.ui.dialog.ProvinceChooseDialog;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.module.championsrace.racemain.guess.GuessView;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetConfirmDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetHistoryDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetStoreDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.GuessExplainDialog;
import com.talvavia.snake.module.championsrace.racemain.main.ChampionMainView;
import com.talvavia.snake.module.championsrace.racemain.racecenter.ChampionExplainDialog;
import com.talvavia.snake.module.consume.article.assemble.AssembleView;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.consume.chip.ChipTransactionDialog;
import com.talvavia.snake.module.consume.chip.CrystalGuideDialogView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.chargepack.applepack.CurrencyPackDialog;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagFragment;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.ring.RingDetail;
import com.talvavia.snake.module.consume.article.itemdetail.gift.GiftDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PackDetailView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.module.qualifying.LastSeasonBalanceView;
import com.talvavia.snake.module.qualifying.QualifyingExpalinView;
import com.talvavia.snake.module.home.main.logic.popup.SeasonRewardLogic;
import com.talvavia.snake.module.reward.chargepack.RMBPackDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.FirstChargeType1Dialog;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDisplayViewWithBar;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.RewardApi;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.network.handler.signin.RewardResponseHandler;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.lottery.LotteryGameFragment;
import com.talvavia.snake.module.lottery.LotteryManager;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.rank.rankAll.RankView;
import com.talvavia.snake.module.signin.SignInManager;
import com.talvavia.snake.module.signin.signDialog.SignInLastView;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.store.RaceEndpoints;
import com.talvavia.snake.standin.api.store.RankEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.standin.api.home.StartBannerEndpoint;
import com.talvavia.snake.model.logic.ModelResetHelper;
import com.tencent.ysdk.api.YSDKApi;
import com.talvavia.snake.testing.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The store jobs, each from a home screen opened for the stand-in's guest (config
 * fetched, guest login, then HomeActivity, as HomeTestSupport does): the store and buying with
 * game currency, the backpack, card bag draws, sign-in, the lottery, the rank lists (a chosen province's too), the
 * champions race and the activities; with the mistakes the code checks (too little currency,
 * signing in twice, claiming an unfinished task).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * The server every request of this test class reaches. Its state, read through getState(), is
     * shared with the server's own threads, so writes to it are made under its lock.
     */
    private ApiServer server;
    /**
     * Kept from setup; the lottery test builds a second HomeActivity without replacing this
     * controller.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * The home screen the tests drive, and the root that shown() and FragmentUtil search. The
     * lottery test reassigns it.
     */
    private HomeActivity home;
    /**
     * The server's own record of the logged-in guest. Balance asserts read it directly, next to
     * LoginUserStore's copy in the app.
     */
    private ApiState.User user;

    /**
     * The order matters. The app is pointed at the server before the config fetch and login, and
     * the login comes before HomeActivity is built, so the activity starts with a logged-in guest.
     * Only then is the server's user looked up by the uid the login stored.
     */
    @Before
    public void openHome() {
        server = ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs what setup() posted to the main looper, so the home screen's first tasks have run
        // before any test taps it.
        idle();
        home = controller.get();
        user = server.getState().byUid(LoginUserStore.getUid());
        // The stand-in outlives a test: each test starts with the guest's first balance and an
        // empty backpack.
        synchronized (server.getState()) {
            // Both sides are set to 20 so that LoginUserStore and the server agree. The tests'
            // arithmetic, such as 20 − 10 + 5 = 15 in the lottery, starts from this value.
            user.diamond = 20;
        }
        LoginUserStore.setDiamond(20);
        StoreState.of(server.getState()).resetBag(user.uid);
    }

    /**
     * EventBus.getDefault() is process-wide, so subscribers registered by this test's screens
     * would stay registered into the next test. Each is unregistered only when it is registered,
     * because unregistering an unknown subscriber is not needed here.
     */
    @After
    public void leaveBus() {
        // The home controller has its own unregister method, used in place of a direct EventBus
        // call.
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
        // a card bag left open would play (and grant) the next test's draws too
        CardBagFragment cardBag = top(CardBagFragment.class);
        if (cardBag != null && EventBus.getDefault().isRegistered(cardBag)) {
            EventBus.getDefault().unregister(cardBag);
        }
    }

    /** Buys through PurchaseHelper as the item detail presenters do; the answer, or the error. */
    private AtomicReference<String> buy(int itemId, int itemType, int price) {
        // Stays null until PurchaseHelper reports back. Callers poll it with waitFor; when the
        // purchase is refused before a request is sent, it may never be set.
        AtomicReference<String> result = new AtomicReference<>();
        // The same 2 is passed to PurchaseHelper and to buyItem, and the tests pass it to
        // StoreState.price too, so the price asked and the price charged are looked up the same
        // way.
        PurchaseHelper.purchase(home, price, 2, PayParams.forItem(itemId, itemType), false, new PurchaseTask() {
            @Override
            protected void purchase(SimpleHandler.SimpleCallback callback) {
                // The request itself: item id, the same 2 as above, the item type and a count of
                // 1, with PurchaseHelper's callback receiving the server's answer.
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

    /**
     * Opens the store from the home panel and buys the prop 20003 of type 7 for its server price.
     * The same amount must leave both balances, and the server bag must then hold one of it.
     */
    @Test
    public void storeBuysAPropWithDiamondsAndTheBalanceFalls() {
        home.findViewById(R.id.home_right_panel_store_lay).performClick();
        idle();
        StoreView store = FragmentUtil.findFragment(home, StoreView.class);
        // it opens on the recommended goods (a prop among them)
        List<View> recommended = new ArrayList<>();
        // The store loads its goods asynchronously. Seeing the 改名卡 text confirms that the
        // recommended list has arrived before the balance is read. collectText only adds, so the
        // list fills on the first successful pass.
        waitFor(() -> {
            collectText(store, "改名卡", recommended);
            return !recommended.isEmpty();
        });
        int diamonds = LoginUserStore.getDiamond();
        // The price comes from the server's table rather than a literal. If the catalogue's price
        // changes, the test follows it.
        int price = StoreState.of(server.getState()).price(7, 20003, 2);

        AtomicReference<String> result = buy(20003, 7, price);
        waitFor(() -> result.get() != null);

        assertEquals("bought", result.get());
        // For example, a price of 6 would turn the guest's 20 into 14, in the app and on the
        // server alike.
        assertEquals(diamonds - price, LoginUserStore.getDiamond());
        assertEquals(diamonds - price, user.diamond);
        assertEquals(Integer.valueOf(1), StoreState.of(server.getState()).bag(user.uid).props.get(20003));
    }

    /**
     * Jumping to the props tab opens the 道具 group highlighted. Tapping 推荐 must move the highlight:
     * the props row's footer is hidden and its group background is cleared.
     */
    @Test
    public void aStoreOpenedOnPropsHandsItsHighlightToTheRecommendedGroupTapped() {
        JumpHelper.handleUrl(home, "snake://propTab", 3);
        idle();
        StoreView store = FragmentUtil.findFragment(home, StoreView.class);
        // clickText waits up to five seconds for the 推荐 text, then taps its clickable ancestor, or
        // performs an item click when the row sits in an AdapterView.
        clickText(store.findViewById(R.id.expand_lv), "推荐", 0);
        // the props group, opened by the jump, closes and loses the highlight
        List<View> props = new ArrayList<>();
        waitFor(() -> {
            // Cleared on each pass, unlike the store test, because the list is re-collected until
            // the row shows.
            props.clear();
            collectText(store.findViewById(R.id.expand_lv), "道具", props);
            return !props.isEmpty();
        });
        // Advances the looper clock 100 ms so that any delayed redraw of the group rows has run
        // before their state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The 道具 text sits two levels below the row view that holds the footer and the group root
        // layout.
        View row = (View) props.get(0).getParent().getParent();
        assertEquals(View.GONE, row.findViewById(R.id.listview_item_footer).getVisibility());
        assertTrue(row.findViewById(R.id.group_root_layout).getBackground() == null);
    }

    /**
     * Asks for skin 1001 of type 3 with only 20 diamonds. No buy request may reach the server, and
     * both balances and the bag stay as they were.
     */
    @Test
    public void tooFewDiamondsSendNoPurchaseAndChangeNothing() {
        int diamonds = LoginUserStore.getDiamond();
        int price = StoreState.of(server.getState()).price(3, 1001, 2);
        // A precondition of the test: if the catalogue ever made this skin affordable, the rest
        // would not check a refusal.
        assertTrue(price > diamonds);
        // Only requests logged after this point are checked, because the shared log already holds
        // setup's requests.
        int logStart = server.getRequestLog().size();

        buy(1001, 3, price);
        // The result is not awaited, since a refused purchase may never answer. A single idle lets
        // any request the check might post go out.
        idle();

        assertFalse(server.getRequestLog().subList(logStart, server.getRequestLog().size())
                .contains("skin_api/buy_store_item"));
        assertEquals(diamonds, LoginUserStore.getDiamond());
        assertEquals(diamonds, user.diamond);
        assertFalse(StoreState.of(server.getState()).bag(user.uid).skins.contains(1001));
    }

    /**
     * Opens the backpack, grants ring 3001 on the server (type 17, count 1), then refetches the
     * user's goods and waits for the app's inventory count.
     */
    @Test
    public void backpackOpensFromHomeAndReadsTheOwnedGoods() {
        home.findViewById(R.id.home_backpack_bt).performClick();
        idle();
        assertNotNull(FragmentUtil.findFragment(home, BackpackView.class));

        AtomicBoolean loaded = new AtomicBoolean();
        // The grant happens after the backpack opened, so the count of 1 can only come from the
        // fetch that follows.
        StoreState.of(server.getState()).grant(server.getState(), user, 17, 3001, 1);
        // onError throws AssertionError on the HTTP callback's thread. waitFor would then fail by
        // timeout rather than with this message.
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

    /**
     * Draws card bag 1 directly through RewardApi, with no screen involved: one reward comes back,
     * and the server balance falls by the card bag's price.
     */
    @Test
    public void cardBagDrawCostsItsPriceAndGivesAReward() {
        // Read before the draw, as is the balance below, so the assert compares against values
        // from before the draw.
        int price = StoreState.of(server.getState()).price(15, 1, 2);
        int diamonds = user.diamond;
        AtomicReference<ArrayList<RewardInfo>> rewards = new AtomicReference<>();
        RewardApi.buyItem(1, 2, 1, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> result, String s) {
                rewards.set(result);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        // The callback only stores the list; the asserts run on the test thread once it is set.
        waitFor(() -> rewards.get() != null);
        assertEquals(1, rewards.get().size());
        assertEquals(diamonds - price, user.diamond);
    }

    /**
     * The free draw must play and be marked used, and a ten draw must add ten clovers. Expected
     * clovers: the starting count + 1 from the free draw + 10 from the ten draw = +11.
     */
    @Test
    public void cardBagsFreeDrawPlaysAndIsUsedAndATenDrawsCloversLandInTheGiftBag() throws Exception {
        // The card bag page needs the catalogue loaded before it can show its buttons.
        HomeTestSupport.loadSkinList(); // the catalogue, with its card bag, as the start flow fetches it
        int clovers = GiftManager.getInstance().getGiftCount(30025);
        JumpHelper.handleUrl(home, "snake://drawCard", 3);
        // top() returns the last CardBagFragment in the manager's list, the page the jump just
        // opened.
        CardBagFragment cardBag = top(CardBagFragment.class);
        View button1 = cardBag.findViewById(R.id.card_bag_button1);
        // The button text reads 免费1次 only once the page has loaded the free draw state. Tapping
        // earlier could start a paid draw.
        waitFor(() -> "免费1次".equals(text(button1, R.id.card_bag_button_text)));
        // the free draw plays its animation, then gives its reward and a clover, and reads as used
        button1.performClick();
        waitFor(() -> shown(GeneralRewardView.class) != null);
        assertEquals("成功购买1朵四叶草", ShadowToast.getTextOfLatestToast());
        assertEquals("1次", text(button1, R.id.card_bag_button_text));
        // The server's record for card bag 1 must show its free draw as used. Checking the server,
        // and not just the button text, confirms the draw was not only shown.
        assertEquals(1, StoreState.of(server.getState()).bag(user.uid).cards.get(1)[1]);

        // ten cards for apples: their ten clovers in the gift bag, the app's and the stand-in's
        synchronized (server.getState()) {
            // 100 diamonds on both sides; the assert below expects the ten draw to cost all of
            // them, 100 → 0.
            user.diamond = 100;
        }
        LoginUserStore.setDiamond(100);
        // Sleeps past SingleClickListener's interval plus 50 ms, so the second button's tap is not
        // dropped as a double tap.
        Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50); // the buttons take one tap per 500 ms
        cardBag.findViewById(R.id.card_bag_button2).performClick();
        waitFor(() -> "成功购买10朵四叶草".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.diamond);
        assertEquals(clovers + 11, GiftManager.getInstance().getGiftCount(30025));
        // The server's gift count is 11, which matches the app's increase of 11 because setup
        // emptied the bag.
        assertEquals(Integer.valueOf(11), StoreState.of(server.getState()).bag(user.uid).gifts.get(30025));
    }

    /**
     * Loads the sign-in state, signs in once (day 1, first reward), then again. The second call
     * must fail with code 501 and leave the server's signed days at 1.
     */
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
        // Setup emptied the bag, so the guest starts today unsigned; otherwise the first sign-in
        // below would fail.
        assertFalse(state.get().isSigned());
        // the seven-day popup shows each day's reward as the state lists it
        assertEquals(7, state.get().specialReward.size());

        // Starts at −1 so that waitFor can tell "no answer yet" apart from a valid day count of 0.
        AtomicInteger days = new AtomicInteger(-1);
        AtomicInteger errno = new AtomicInteger();
        AtomicReference<String> rewardName = new AtomicReference<>();
        RewardResponseHandler.RewardListener listener = new RewardResponseHandler.RewardListener() {
            @Override
            public void onRewardList(ArrayList<RewardInfo> list, int signedDays) {
                rewardName.set(list.get(0).name);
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
        // The first reward's name must match the server's name for currency 6.
        assertEquals(StoreState.currencyName(6), rewardName.get());

        // The same listener is reused. Its onError stores the code, so errno only becomes non-zero
        // once the second call fails.
        SignInManager.getInstance().signIn(listener);
        waitFor(() -> errno.get() != 0);
        assertEquals(501, errno.get());
        // Read from the server, so a second sign-in that the app rejected but the server still
        // counted would show up here.
        assertEquals(1, StoreState.of(server.getState()).bag(user.uid).signedDays);
    }

    /**
     * Opens the sign-in popup and waits until the last day's star AnimationDrawable reports
     * isRunning. shown() is retried because the view appears only once the dialog is attached.
     */
    @Test
    public void theLastSignInDaysStarAnimates() {
        JumpHelper.handleUrl(home, "snake://checkInTab", 3);
        // The star starts once the dialog's window has attached the last day's view.
        waitFor(() -> {
            SignInLastView lastDay = shown(SignInLastView.class);
            return lastDay != null && ((android.graphics.drawable.AnimationDrawable)
                    ((android.widget.ImageView) lastDay.findViewById(R.id.star_img)).getDrawable()).isRunning();
        });
    }

    /**
     * Opens the store, taps its crystal area, then the guide's OK button, and waits until no
     * showing window holds the guide view.
     */
    @Test
    public void theStoresCrystalGuideOpensAndItsOkClosesIt() {
        home.findViewById(R.id.home_right_panel_store_lay).performClick();
        idle();
        FragmentUtil.findFragment(home, StoreView.class).findViewById(R.id.crystal_layout).performClick();
        idle();
        // shown() searches only dialogs that are still showing, so the check below returns null
        // once the dialog is dismissed.
        shown(CrystalGuideDialogView.class).findViewById(R.id.crystal_guide_ok_tv).performClick();
        waitFor(() -> shown(CrystalGuideDialogView.class) == null);
    }

    /**
     * Adds a lottery icon to the banner list and restarts Home to show it. It then checks the
     * page's costs (10 single, 90 for ten), the free draw (+50 gold), a paid draw (20 − 10 + 5 =
     * 15 diamonds and one gift 30001), and that a ten draw with 15 diamonds opens
     * CurrencyPackDialog.
     */
    @Test
    public void lotteryFreeDrawIsUsedOnceAndAPaidDrawNeedsTheCurrency() {
        // the lottery runs: a new start of Home fetches its icon, which opens the page
        StartBannerEndpoint banners = new StartBannerEndpoint();
        banners.homepageIcons.add(StartBannerEndpoint.banner(912, "幸运转盘", "snake://lotteryActivity"));
        // The endpoint is registered before the new activity starts, since the icons are fetched
        // at start.
        server.register("activity_api/get_banner_list", banners);
        // Unregisters the first home's subscribers before it is replaced, for the same reason as
        // after each test.
        leaveBus();
        // Clears the app's cached models, so that the new Home fetches its banners and lottery
        // state again.
        ModelResetHelper.resetAll();
        // A fresh HomeActivity; shown(), top() and FragmentUtil calls after this line search this
        // instance.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup icons = (ViewGroup) home.findViewById(R.id.home_right_panel_top_snap_view);
        // Both conditions must hold: the icon is shown, and the lottery manager knows a free draw
        // is left. Otherwise the tap below could reach a page without its free draw.
        waitFor(() -> icons.getChildCount() == 1 && LotteryManager.getInstance().hasFreeNum());
        icons.getChildAt(0).performClick();
        LotteryGameFragment page = FragmentUtil.findFragment(home, LotteryGameFragment.class);
        assertEquals("幸运转盘", text(page, R.id.lottery_game_main_title));
        assertEquals("10", text(page, R.id.lottery_game_cost_single));
        assertEquals("90", text(page, R.id.lottery_game_cost_multi));
        // the wheel's 14 prizes in the order they are drawn; the free draw gives the first, 50 gold beans
        View last = page.findViewById(R.id.lottery_game_box_13);
        assertEquals("星空蓝蛇x1", text(last, R.id.lottery_prize_name));
        // The prize image loads asynchronously; waiting for it keeps a late image load from
        // running during the draws below.
        waitFor(() -> ((ImageView) last.findViewById(R.id.lottery_prize_iv)).getDrawable() != null);
        int gold = LoginUserStore.getGoldCoin();
        page.findViewById(R.id.lottery_game_opreate_free_lay).performClick();
        closeReward();
        // The server's free draw count is 0 once the draw is made.
        assertEquals(0, StoreState.of(server.getState()).bag(user.uid).lotteryFree);
        assertEquals(gold + 50, LoginUserStore.getGoldCoin());
        assertEquals(user.goldCoin, LoginUserStore.getGoldCoin());
        // a paid draw: 10 of the guest's 20 apples, for the second prize, 5 apples, and a rose in the gift bag
        HomeTestSupport.loadSkinList(); // the catalogue, with its gifts, as the start flow fetches it
        int roses = GiftManager.getInstance().getGiftCount(30001);
        // getOrDefault, because setup emptied the bag and the gift may have no entry yet.
        int served = StoreState.of(server.getState()).bag(user.uid).gifts.getOrDefault(30001, 0);
        page.findViewById(R.id.lottery_game_opreate_single).performClick();
        closeReward();
        // 20 − 10 for the draw + 5 from the prize = 15.
        assertEquals(15, user.diamond);
        assertEquals(15, LoginUserStore.getDiamond());
        assertEquals(roses + 1, GiftManager.getInstance().getGiftCount(30001));
        assertEquals(Integer.valueOf(served + 1), StoreState.of(server.getState()).bag(user.uid).gifts.get(30001));
        // ten draws cost 90: the app offers apples, and nothing is drawn
        page.findViewById(R.id.lottery_game_opreate_multi_cost_layout).performClick();
        waitFor(() -> shown(CurrencyPackDialog.class) != null);
        assertEquals(15, user.diamond);
    }

    /** Waits for the reward popup and closes it by a tap, once it takes one. */
    private void closeReward() {
        waitFor(() -> shown(GeneralRewardView.class) != null);
        // The background view is fetched once; a new reward popup after this would not be the one
        // tapped.
        View background = shown(GeneralRewardView.class).findViewById(R.id.general_reward_background);
        // The tap is repeated until the popup is gone, because the popup may ignore taps while its
        // animation runs. performClick returns true only when a click listener ran.
        waitFor(() -> background.performClick() && shown(GeneralRewardView.class) == null);
    }

    /**
     * Creates a squad, checks that the race state reports it during enrollment, and opens the race
     * and guess explanations and the bet store. It then moves the race to step 5 with two rival
     * squads, places a bet and finds it in 猜猜记录.
     */
    @Test
    public void championRaceSquadIsCreatedAndShownInTheRaceState() {
        JumpHelper.handleUrl(home, "snake://raceActivity", 3);
        // the race screen opens once the race state has come
        waitFor(() -> FragmentUtil.findFragment(home, ChampionMainView.class) != null);
        AtomicInteger squadId = new AtomicInteger();
        // The callback's id is the new squad's id. 0 means no answer yet, so this assumes the
        // server never issues id 0.
        ChampionHttpApi.updateSquadLogo("logo_1", "测试战队", new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer id, String s) {
                squadId.set(id);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        waitFor(() -> squadId.get() != 0);

        AtomicReference<ChampionRaceInfo> info = new AtomicReference<>();
        ChampionHttpApi.loadRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
            @Override
            public void onSuccess(ChampionRaceInfo result, String s) {
                info.set(result);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        waitFor(() -> info.get() != null);
        // All three come from a fresh fetch after the squad was made: the race reports a squad of
        // this user, with the same id, at enrollment.
        assertTrue(info.get().hasMySquad());
        assertEquals(squadId.get(), info.get().squad_id);
        assertTrue(info.get().isEnrollStep());

        // the race's explanation, and on the guess tab how guess coins are had and the goods they buy
        ChampionMainView main = FragmentUtil.findFragment(home, ChampionMainView.class);
        main.findViewById(R.id.champion_question_img).performClick();
        idle();
        assertFalse(text(shown(ChampionExplainDialog.class), R.id.champion_center_explain_tv).isEmpty());
        clickText(main, "猜猜", 0);
        GuessView guess = find(main, GuessView.class);
        waitFor(() -> !text(guess, R.id.guess_content_time_tip).isEmpty());
        guess.findViewById(R.id.guess_guess_coin_tv).performClick();
        // The moment of the tap. The shop button below must wait a full interval after it.
        long clicked = System.currentTimeMillis();
        idle();
        assertFalse(text(shown(GuessExplainDialog.class), R.id.squad_bet_explain_tv).isEmpty());
        // the guess tab's buttons take one tap in SingleClickListener's interval
        waitFor(() -> System.currentTimeMillis() > clicked + SingleClickListener.DEFAULT_INTERVAL);
        guess.findViewById(R.id.guess_guess_shop_tv).performClick();
        long shopped = System.currentTimeMillis();
        List<View> goods = new ArrayList<>();
        waitFor(() -> {
            collectText(shown(BetStoreDialog.class), "改名卡", goods);
            return !goods.isEmpty();
        });
        // HomeTestSupport.tap is used here and below in place of performClick.
        HomeTestSupport.tap(shown(BetStoreDialog.class).findViewById(R.id.close_iv));

        // at the group stage (a group of three) a bet, 选TA and 确定, shows in 猜猜记录
        StoreState store = StoreState.of(server.getState());
        // Two more squads for a group of three, each with its own owner name.
        store.newSquad("二队", "logo_2", "rival-2");
        store.newSquad("三队", "logo_3", "rival-3");
        // Step 5 with a time one hour (3600 s) ahead.
        RaceEndpoints.moveRace(server.getState(), 5, System.currentTimeMillis() / 1000L + 3600L);
        // The finally block puts the race back to step 2, a day (86400 s) ahead, even when an
        // assertion fails. The server's race state is shared with the other tests.
        try {
            // Leaving the tab and coming back makes the guess tab reload, so the panel shows the
            // new step.
            clickText(main, "数据", 0);
            clickText(main, "猜猜", 0);
            RecyclerView panel = guess.findViewById(R.id.guess_panel_rv);
            waitFor(() -> panel.getChildCount() > 0);
            View slot = panel.getChildAt(0);
            // The first slot's squad name, searched for later in the bet history.
            String name = text(slot, R.id.guess_panel_item_squad_name_tv_1);
            HomeTestSupport.tap(slot.findViewById(R.id.guess_panel_item_bet_tv_1));
            HomeTestSupport.tap(shown(BetConfirmDialog.class).findViewById(R.id.bet_confirm_ok_tv));
            waitFor(() -> "下注成功".equals(ShadowToast.getTextOfLatestToast()));
            // The record button shares the tab's click interval with the shop tap made earlier.
            waitFor(() -> System.currentTimeMillis() > shopped + SingleClickListener.DEFAULT_INTERVAL);
            HomeTestSupport.tap(guess.findViewById(R.id.guess_guess_record_tv));
            List<View> records = new ArrayList<>();
            waitFor(() -> {
                collectText(shown(BetHistoryDialog.class), name, records);
                return !records.isEmpty();
            });
            // Both texts are read from the first matching view in the history dialog, so these
            // asserts describe the first record.
            assertEquals("小组赛第一轮", text(shown(BetHistoryDialog.class), R.id.bet_history_item_session_tv));
            assertEquals("10", text(shown(BetHistoryDialog.class), R.id.bet_history_inner_item_amount_tv));
        } finally {
            RaceEndpoints.moveRace(server.getState(), 2, System.currentTimeMillis() / 1000L + 86400L);
        }
    }

    /** The race screen's 猜猜 tab, opened from its jump: its panel of squads, once listed. */
    private RecyclerView guessPanel() {
        // The jump opens the race screen; ChampionMainView exists only once the race state has
        // arrived.
        JumpHelper.handleUrl(home, "snake://raceActivity", 3);
        waitFor(() -> FragmentUtil.findFragment(home, ChampionMainView.class) != null);
        ChampionMainView main = FragmentUtil.findFragment(home, ChampionMainView.class);
        clickText(main, "猜猜", 0);
        RecyclerView panel = find(main, GuessView.class).findViewById(R.id.guess_panel_rv);
        // Returns only once the panel has a row, so callers can take getChildAt(0) right away.
        waitFor(() -> panel.getChildCount() > 0);
        return panel;
    }

    /** The first squad's bet, tapped on the panel: the bet dialog's amounts, once listed. */
    private RecyclerView openTheFirstSquadsBet(RecyclerView panel) {
        // The semi-final rows use guess_panel_item_bet_tv, where the group stage rows use the ids
        // ending in _1.
        HomeTestSupport.tap(panel.getChildAt(0).findViewById(R.id.guess_panel_item_bet_tv));
        waitFor(() -> shown(BetDialog.class) != null);
        RecyclerView amounts = shown(BetDialog.class).findViewById(R.id.bet_amount_rv);
        // Exactly three amounts; if the list had more, this wait would time out.
        waitFor(() -> amounts.getChildCount() == 3);
        return amounts;
    }

    /**
     * Landscape at 640×360 dp gives the dialog a real width, so the layout checks below measure
     * something. At step 7 the first squad's bet lists 10, 50 and 100; choosing 50 places a bet of
     * 50 on that squad.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theSemiFinalsBetListsItsAmountsAndPlacesTheOneChosen() {
        // in the semi-finals a squad's 奖励倍率 opens the bet, whose list reads 10, 50 and 100: 50 chosen is the bet placed
        StoreState store = StoreState.of(server.getState());
        store.newSquad("四强战队", "logo_4", "rival-4");
        // The race state is changed before guessPanel() opens the screen, so the first fetch
        // already sees step 7.
        RaceEndpoints.moveRace(server.getState(), 7, System.currentTimeMillis() / 1000L + 3600L);
        try {
            RecyclerView panel = guessPanel();
            String name = text(panel.getChildAt(0), R.id.guess_panel_item_squad_name_tv);
            RecyclerView amounts = openTheFirstSquadsBet(panel);
            for (int i = 0; i < 3; i++) {
                assertEquals(new String[]{"10", "50", "100"}[i], text(amounts.getChildAt(i), R.id.bet_amount_tv));
                // Each amount's right edge must lie within the list's width, so none is cut off.
                assertTrue(amounts.getChildAt(i).getRight() <= amounts.getWidth());
            }
            HomeTestSupport.tap(amounts.getChildAt(1).findViewById(R.id.bet_amount_tv));
            View mark = amounts.getChildAt(1).findViewById(R.id.bet_select_iv);
            // isShown alone would pass for a mark laid out with zero width; the width check
            // requires it to be visible.
            assertTrue(mark.isShown() && mark.getWidth() > 0);
            HomeTestSupport.tap(shown(BetDialog.class).findViewById(R.id.bet_guess_tv));
            waitFor(() -> "下注成功".equals(ShadowToast.getTextOfLatestToast()));
            // The first bet record is [squad id, amount]: the squad is matched by name, and the
            // amount is 50.
            long[] bet = store.bag(user.uid).betRecords.get(0);
            assertEquals(name, store.squad((int) bet[0]).name);
            assertEquals(50, bet[1]);
        } finally {
            RaceEndpoints.moveRace(server.getState(), 2, System.currentTimeMillis() / 1000L + 86400L);
        }
    }

    /**
     * Taps 投注 twice while the server's state lock is held. The app must send one bet: one record,
     * and one 10-coin debit that leaves 90 (two debits would leave 80).
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aBetTappedTwiceBeforeItsAnswerIsPlacedOnce() {
        // the bet's 投注 tapped twice before the first answer comes: one bet, its coins spent once
        StoreState store = StoreState.of(server.getState());
        store.newSquad("八强战队", "logo_8", "rival-8");
        RaceEndpoints.moveRace(server.getState(), 7, System.currentTimeMillis() / 1000L + 3600L);
        try {
            RecyclerView panel = guessPanel();
            RecyclerView amounts = openTheFirstSquadsBet(panel);
            HomeTestSupport.tap(amounts.getChildAt(0).findViewById(R.id.bet_amount_tv));
            View guess = shown(BetDialog.class).findViewById(R.id.bet_guess_tv);
            // the server's answer held back (its state locked) while 投注 is tapped the second time
            synchronized (store) {
                // Both taps are made while the lock is held, so the second tap comes before the
                // first answer can be written.
                HomeTestSupport.tap(guess);
                HomeTestSupport.tap(guess);
            }
            waitFor(() -> "下注成功".equals(ShadowToast.getTextOfLatestToast()));
            long answered = System.currentTimeMillis();
            // Waits a further second after the success toast, so a second bet request, if one was
            // sent, has time to be recorded before counting.
            waitFor(() -> System.currentTimeMillis() > answered + 1000);
            assertEquals(1, store.bag(user.uid).betRecords.size());
            assertEquals(90, store.bag(user.uid).betCoin);
        } finally {
            RaceEndpoints.moveRace(server.getState(), 2, System.currentTimeMillis() / 1000L + 86400L);
        }
    }

    /**
     * Pads the squads to a multiple of three, then adds one more. With six squads, for example,
     * the seventh is left over after two full rows, and the grid must still show it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theGroupStagesGuessGridShowsTheSquadLeftOverFromTheRowsOfThree() {
        // squads not a multiple of three: the one left over still shows in the guess grid
        StoreState store = StoreState.of(server.getState());
        // Checked after each addition, so the loop stops as soon as the count is a multiple of
        // three, and adds nothing when it already is.
        while (store.squads().size() % 3 != 0) {
            store.newSquad("补位战队" + store.squads().size(), "logo_5", "rival-5");
        }
        // The name includes the current count, so it differs from any squad added earlier, also by
        // earlier tests.
        String leftOverName = "余下战队" + store.squads().size();
        store.newSquad(leftOverName, "logo_6", "rival-6");
        RaceEndpoints.moveRace(server.getState(), 5, System.currentTimeMillis() / 1000L + 3600L);
        try {
            RecyclerView panel = guessPanel();
            // Scrolls to the last item, where the leftover squad goes, so its row is laid out
            // before the text search.
            panel.scrollToPosition(panel.getAdapter().getItemCount() - 1);
            List<View> leftOver = new ArrayList<>();
            waitFor(() -> {
                collectText(panel, leftOverName, leftOver);
                return !leftOver.isEmpty();
            });
        } finally {
            RaceEndpoints.moveRace(server.getState(), 2, System.currentTimeMillis() / 1000L + 86400L);
        }
    }

    /**
     * Gives a second player more stars, 30 against the guest's 12. The world list must rank him
     * first and the guest second. Choosing 广东 must then list only him.
     */
    @Test
    public void rankListOpensFromHomeWithTheHighestScoreFirst() {
        // A second user tied to this device key, used as the other ranked player.
        ApiState.User other = server.getState().guestForDevice("store-test-rank-player");
        StoreState store = StoreState.of(server.getState());
        // the stars of the players' team games
        OnlineResultEndpoints.Grades grades = OnlineResultEndpoints.grades(server.getState());
        // Locked on the grades object itself, which is separate from the server state lock used
        // elsewhere.
        synchronized (grades) {
            grades.of(user.uid).star = 12;
            grades.of(other.uid).star = 30;
            // One game each, in case the ranking lists only players who have played.
            grades.of(user.uid).games = grades.of(other.uid).games = 1;
        }

        home.findViewById(R.id.home_rank_head_view).performClick();
        idle();
        RankView rank = FragmentUtil.findFragment(home, RankView.class);
        // the season's end, after today
        long end = RankEndpoints.seasonEnd() * 1000L;
        assertTrue(end > System.currentTimeMillis());
        assertEquals("本赛季于" + DateUtil.formatDateTime(end) + "时结算奖励", text(rank, R.id.rank_tip_tv));

        AtomicReference<RankInfo> info = new AtomicReference<>();
        RankCache.getInstance().requestRankInfo(true, "", new BaseHandler.ResultCallback<RankInfo>() {
            @Override
            public void onSuccess(RankInfo result, String data) {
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
        // Position counts from 0: the guest, second in the list, has index 1.
        assertEquals(1, world.get(1).index);

        // 切换地区 lists the provinces; the other player's, chosen, loads its rank with him alone.
        synchronized (store) {
            store.bag(other.uid).profile.put("province", "广东");
        }
        rank.findViewById(R.id.switch_district_tv).performClick();
        idle();
        ListView provinces = shown(ProvinceChooseDialog.class).findViewById(R.id.list_view);
        // The province dialog's list must hold 35 entries.
        assertEquals(35, provinces.getAdapter().getCount());
        int guangdong = 0;
        while (!"广东".equals(provinces.getAdapter().getItem(guangdong))) guangdong++;
        // The row view is taken from the adapter and its text view is clicked, since the list's
        // own rows may not be laid out in a dialog that has not been drawn.
        provinces.getAdapter().getView(guangdong, null, provinces).findViewById(R.id.text_view).performClick();
        ListView ranked = rank.findViewById(R.id.rank_list_view);
        // The list is replaced after the province's rank loads. One entry, the other player's,
        // shows the filter was applied.
        waitFor(() -> ranked.getAdapter().getCount() == 1);
        assertEquals(other.uid, ((ScoreInfo) ranked.getAdapter().getItem(0)).uid);
    }

    /**
     * Claiming task 12 of event 1 before it is done must return the error 任务未完成. After a share
     * through the WeChat channel for event 1, the same claim returns a list with one reward.
     */
    @Test
    public void activityTaskIsClaimedOnlyWhenDone() {
        JumpHelper.handleUrl(home, "snake://eventTab?eventId=1", 3);
        idle();
        assertNotNull(FragmentUtil.findFragment(home, ActivityMainView.class));

        AtomicReference<Object> early = new AtomicReference<>();
        // rewardsInto stores either the list or the error text in the same reference, so one wait
        // covers both outcomes.
        ActivityApi.claimTaskReward("1", "12", rewardsInto(early));
        waitFor(() -> early.get() != null);
        assertEquals("任务未完成", early.get());

        AtomicBoolean shared = new AtomicBoolean();
        // The share request is what completes the task on the server; no share screen is used.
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
        // A String here would mean the claim was refused again.
        assertTrue(claimed.get() instanceof List);
        assertEquals(1, ((List<?>) claimed.get()).size());
    }

    /**
     * Adds task 13 to event 1 with text 胜率{}达到50% and target 2. The activity screen must show
     * 胜率0/2达到50%, with {} replaced by the progress and the percent sign kept. finally removes the
     * task from the shared event list.
     */
    @Test
    public void anActivityTasksTextWithAPercentSignShowsItsProgress() {
        // a task's text with its progress mark ({}) and a percent sign reads on the activity screen
        StoreState store = StoreState.of(server.getState());
        StoreState.EventTask task = new StoreState.EventTask("1", "13", "胜率{}达到50%", 2, 21, 10);
        synchronized (store) {
            // The event list is shared by the server's threads, so the task is added under the
            // store's lock.
            store.events.get("1").add(task);
        }
        try {
            // the event list fetched again, as the app does once its cache expires
            AtomicBoolean loaded = new AtomicBoolean();
            // The model is fetched before the jump, so the screen reads an event list that
            // includes task 13.
            ActivityEventManager.getInstance().requestModel(new BaseHandler.ResultCallback<ActivityModel>() {
                @Override
                public void onSuccess(ActivityModel model, String s) {
                    loaded.set(true);
                }

                @Override
                public void onError(String err) {
                    throw new AssertionError(err);
                }
            });
            waitFor(loaded::get);
            JumpHelper.handleUrl(home, "snake://eventTab?eventId=1", 3);
            idle();
            ActivityMainView activities = FragmentUtil.findFragment(home, ActivityMainView.class);
            List<View> found = new ArrayList<>();
            waitFor(() -> {
                // The expected text is the one after substitution. A failure to format it, or the
                // raw {}, would leave no match and time out.
                collectText(activities, "胜率0/2达到50%", found);
                return !found.isEmpty();
            });
        } finally {
            synchronized (store) {
                store.events.get("1").remove(task);
            }
        }
    }

    /**
     * Puts the reward list on success and the error text on failure into the same Object
     * reference, so callers decide by instanceof.
     */
    private static BaseHandler.ResultCallback<List<RewardInfo>> rewardsInto(AtomicReference<Object> into) {
        return new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> result, String s) {
                into.set(result);
            }

            @Override
            public void onError(String err) {
                into.set(err);
            }
        };
    }

    /** The view of a type in the latest dialog showing it, else on the home screen, or null. */
    private <T extends View> T shown(Class<T> type) {
        // The home window's match is the default. A match in a showing dialog later in
        // ShadowDialog's list replaces it, so the last showing dialog holding the type wins;
        // dialogs that are not showing are skipped.
        T view = find(home.getWindow().getDecorView(), type);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            T found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), type) : null;
            view = found != null ? found : view;
        }
        return view;
    }

    /**
     * Depth-first search, checking the view itself before its children, in child order. It returns
     * the first match, or null when the subtree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the clickable view around the n-th text (0 first) that reads so, once it shows. */
    public static void clickText(View root, String text, int n) {
        List<View> texts = new ArrayList<>();
        // Waits up to five seconds for at least n + 1 matching texts, then throws naming the text.
        long end = System.currentTimeMillis() + 5000;
        while (texts.size() <= n && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Both sleeps and advances the looper clock by 20 ms on each pass, so posted and
            // delayed UI steps run while the HTTP threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Cleared before each scan; texts found on earlier passes may already have been
            // removed from the tree.
            texts.clear();
            collectText(root, text, texts);
        }
        if (texts.size() <= n) {
            throw new AssertionError(text + " not shown");
        }
        View view = texts.get(n);
        // From the text, climbs to the first ancestor with a click listener and clicks it.
        while (!view.hasOnClickListeners()) {
            // Rows of an AdapterView take item clicks rather than click listeners, so on reaching
            // one the item click is performed with the row's position and id.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Adds each TextView in the subtree whose whole text equals the given one; partial matches are
     * not added. Matches go into the list in depth-first order, so index n in clickText follows
     * that order.
     */
    private static void collectText(View view, String text, List<View> into) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text, into);
            }
        }
    }

    /** The user's goods fetched again, as the app does (skin_api/get_user_store_item). */
    private static void fetchGoods() {
        // Same pattern as the backpack test's fetch. It then waits for the answer and idles, so
        // the callbacks posted to the main looper have run.
        AtomicBoolean loaded = new AtomicBoolean();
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
        idle();
    }

    /**
     * Gives 100 diamonds, opens 星空蓝蛇 from the skin tab and buys it with the second price, 60
     * diamonds: the skin reaches the bag, 100 − 60 = 40 is left on both sides, and the reward view
     * shows.
     */
    @Test
    public void skinDetailOpensFromTheStoreAndBuysTheSkin() {
        // The server's balance is set under its lock, since its request threads read it.
        synchronized (server.getState()) {
            user.diamond = 100;
        }
        LoginUserStore.setDiamond(100);
        JumpHelper.handleUrl(home, "snake://skinTab", 3);
        idle();
        clickText(FragmentUtil.findFragment(home, StoreView.class), "星空蓝蛇", 0);
        SkinDetailView detail = FragmentUtil.findFragment(home, SkinDetailView.class);
        assertNotNull(detail.findViewById(R.id.skin_preview));

        // the second price: 60 apples (the first is in coins)
        detail.findViewById(R.id.price_btn2).performClick();
        // The server bag is checked first. The app's balance is then awaited, because it updates
        // after the answer.
        waitFor(() -> StoreState.of(server.getState()).bag(user.uid).skins.contains(1001));
        assertEquals(40, user.diamond);
        waitFor(() -> LoginUserStore.getDiamond() == 40);
        // the new skin is shown as a valuable reward
        waitFor(() -> shown(ValuableWholeView.class) != null);
    }

    /**
     * Gives skin 21 of type 3 the get method 4, refetches the catalogue, and sorts the skin tab by
     * ascending price. The sorted list must hold the same ids as the unsorted one, each once,
     * including 21.
     */
    @Test
    public void sortingByPriceListsASkinOfAnUnlistedGetMethodOnce() {
        // 经典绿蛇 comes by a get method (4) that the store's sort orders do not name.
        SkinCatalogue.Good green = SkinCatalogue.of(server.getState()).good(3, 21);
        // The catalogue object is shared; finally puts 0 back.
        green.getMethod = 4;
        try {
            // The catalogue's store version is raised before HomeTestSupport fetches the catalogue
            // again.
            SkinCatalogue.of(server.getState()).storeVersion++;
            HomeTestSupport.fetchCatalogue();
            JumpHelper.handleUrl(home, "snake://skinTab", 3);
            idle();
            ArticleDisplayViewWithBar page = shown(ArticleDisplayViewWithBar.class);
            ListItemAdapter<?> skins = (ListItemAdapter<?>) find(page, GridView.class).getAdapter();
            waitFor(() -> !skins.getItems().isEmpty());
            List<Integer> listed = skinIds(skins);

            // sortText is a field of the page; the tap opens a PopupWindow with the sort choices.
            page.sortText.performClick();
            idle();
            // The sort choice is searched in the latest popup window's content, which is not a
            // dialog and so is not reached by shown().
            clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按价格升序", 0);
            List<Integer> sorted = skinIds(skins);
            // Each skin once, 经典绿蛇 among them.
            assertTrue(listed.contains(21));
            // TreeSets compare the id sets without regard to order or repeats.
            assertEquals(new TreeSet<>(listed), new TreeSet<>(sorted));
            // A set the same size as the list means no id appears twice.
            assertEquals(sorted.size(), new HashSet<>(sorted).size());
        } finally {
            green.getMethod = 0;
        }
    }

    /**
     * Assumes every adapter item implements IGoods; any other item would throw ClassCastException.
     */
    private static List<Integer> skinIds(ListItemAdapter<?> adapter) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            ids.add(((IGoods) item).getId());
        }
        return ids;
    }

    /**
     * Grants ten chips 4001 (type 4), fetches them into the app, opens 星河紫蛇's detail and composes
     * it. Skin 1002 reaches the bag, the chips drop from 10 to 0 on both sides, and the reward
     * view shows.
     */
    @Test
    public void composingFromChipsUsesTheChipsAndGivesTheSkin() {
        StoreState store = StoreState.of(server.getState());
        store.grant(server.getState(), user, 4, 4001, 10);
        fetchGoods();
        // Waits for the app's owned count, so the detail screen opens with the chips already
        // counted.
        waitFor(() -> SkinManager.getInstance().getOwnedCount(4001) == 10);
        JumpHelper.handleUrl(home, "snake://skinTab", 3);
        idle();
        clickText(FragmentUtil.findFragment(home, StoreView.class), "星河紫蛇", 0);
        FragmentUtil.findFragment(home, SkinDetailView.class).findViewById(R.id.price_btn1).performClick();
        idle();

        shown(AssembleView.class).findViewById(R.id.chip_assemble_btn).performClick();
        // The server's bag is checked first, then the app's count is awaited, because it updates
        // later.
        waitFor(() -> store.bag(user.uid).skins.contains(1002));
        assertEquals(Integer.valueOf(0), store.bag(user.uid).skinChips.get(4001));
        waitFor(() -> SkinManager.getInstance().getOwnedCount(4001) == 0);
        waitFor(() -> shown(ValuableWholeView.class) != null);
    }

    /**
     * Marks skin 1001 as not owned by swapping in a new belong-info model. Granting a skin reward
     * that carries a 100-coin convert list must still mark the skin owned.
     */
    @Test
    public void aSkinRewardWithAConvertListGivesTheSkinToAUserWhoLacksIt() {
        HomeTestSupport.loadSkinList();
        SkinModel skin = SkinManager.getInstance().getSkinAt(1001);
        UseableBaseBelongInfoModel had = skin.getBelongInfo();
        // The replaced model is kept in had and put back in finally, because SkinManager's models
        // outlive this test.
        skin.setBelongInfo(new UseableBaseBelongInfoModel());
        try {
            // the coins are what the skin turns into only for a user who already has it
            RewardInfo coins = new RewardInfo();
            coins.type = RewardInfo.REWARD_COIN;
            coins.num = 100;
            RewardInfo reward = new RewardInfo();
            reward.type = RewardInfo.REWARD_SKIN;
            reward.skinId = 1001;
            reward.num = 1;
            // The convert list holds the one coin reward the skin turns into for a user who has it
            // already.
            reward.convert = new ArrayList<>(List.of(coins));
            // grantReward is called on the test thread and checked right after, with no waiting.
            RewardDispatcher.getInstance().grantReward(reward);
            assertTrue(skin.getBelongInfo().belongMe());
        } finally {
            skin.setBelongInfo(had);
        }
    }

    /**
     * Grants three chips 4001 on the server, opens the backpack, and sells one chip. Chips go 3 →
     * 2, and the crystals rise by 2 on both sides.
     */
    @Test
    public void sellingChipsFromTheBackpackGivesCrystals() {
        StoreState store = StoreState.of(server.getState());
        // the chips come with the backpack's own goods fetch (applied on a pool thread, crystals too)
        store.grant(server.getState(), user, 4, 4001, 3);
        // the app's count is the stand-in's once the backpack's fetch is applied
        int serverCrystals = user.crystal;
        home.findViewById(R.id.home_backpack_bt).performClick();
        idle();
        BackpackView bag = FragmentUtil.findFragment(home, BackpackView.class);
        // the chips' group opens in place of the skins' one
        clickText(bag, "碎片", 0);
        // The second 皮肤 text (index 1) is tapped, so the tab bar's first one is skipped.
        clickText(bag, "皮肤", 1);
        clickText(bag, "星河紫蛇碎片", 0);

        ChipTransactionDialog sell = shown(ChipTransactionDialog.class);
        sell.findViewById(R.id.chip_transact_sell_layout).performClick();
        idle();
        clickText(shown(DialogWithDoubleButtonAndDesc.class), "确定", 0);
        // Waits for the app's count; the server's is asserted afterwards with the same base.
        waitFor(() -> LoginUserStore.getCrystal() == serverCrystals + 2);
        assertEquals(serverCrystals + 2, user.crystal);
        assertEquals(Integer.valueOf(2), store.bag(user.uid).skinChips.get(4001));
    }

    /**
     * 600 ms is above the 500 ms one-tap interval, so the next tap is not dropped.
     */
    private static void pause() {
        // a button takes one tap in half a second (SingleClickListener)
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first tap, with no payment made, creates an unpaid order and leaves the diamonds
     * unchanged. After YSDKApi.payNextOrder, a second tap creates a new order; once the server
     * marks it paid, the button reads 已购买 and both balances rise by the pack's diamonds.
     */
    @Test
    public void rmbPackIsBoughtOnlyWhenItsOrderIsPaid() {
        StoreState store = StoreState.of(server.getState());
        PayState pay = PayState.of(server.getState());
        int diamonds = user.diamond;
        JumpHelper.handleUrl(home, "snake://RMBCharge", 3);
        waitFor(() -> shown(RMBPackDialog.class) != null);
        TextView buy = shown(RMBPackDialog.class).findViewById(R.id.action_btn_tv);
        // Orders are compared by identity to detect a new one; before may be null if no order
        // exists yet.
        PayState.Order before = pay.lastOrder();

        buy.performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        PayState.Order unpaid = pay.lastOrder();
        // The new order must be for the RMB pack's goods id.
        assertTrue(unpaid != before && unpaid.goodsId == store.rmbPackGoods);
        assertEquals(diamonds, user.diamond);
        assertEquals(diamonds, LoginUserStore.getDiamond());

        // the player pays and the pay server learns of it (this test's own calls)
        YSDKApi.payNextOrder();
        // Lets the one-tap interval pass before tapping the same button again.
        pause();
        buy.performClick();
        // Waits until the app has created its second order, then marks that one paid on the
        // server.
        waitFor(() -> pay.lastOrder() != unpaid);
        pay.markPaid(pay.lastOrder().id);
        waitFor(() -> "已购买".equals(buy.getText().toString()));
        // The server balance is asserted as soon as the button changes. The app's balance is
        // waited for, because it updates separately.
        assertEquals(diamonds + store.rmbPackDiamond, user.diamond);
        waitFor(() -> LoginUserStore.getDiamond() == diamonds + store.rmbPackDiamond);
    }

    /**
     * Logs in through the QQ button (login type 12) and fetches the first charge state, uncharged.
     * It checks the dialog's button and its two images by their top-left pixels. Paying adds 60
     * diamonds and shows 点击领取; claiming adds 30 more and skin 1001, for +90 in all.
     */
    @Test
    public void firstChargeRewardIsClaimedOnlyAfterAPaidCharge() {
        PayState pay = PayState.of(server.getState());
        // a player of his own (QQ), as the first charge asks a guest to log in
        LoginDialog.show(home, "LP09", null);
        idle();
        shown(LoginDialog.class).findViewById(R.id.login_qq_btn).performClick();
        // Waits until the app's stored login type becomes 12. The user is looked up after this, so
        // it is the new player and not the guest.
        waitFor(() -> LoginUserStore.getLoginType() == 12);
        ApiState.User player = server.getState().byUid(LoginUserStore.getUid());
        int diamonds = player.diamond;
        FirstChargeRewardManager.getInstance().fetchRewards();
        // Both conditions must hold before the home button is tapped, so the dialog opens on the
        // uncharged offer.
        waitFor(() -> FirstChargeRewardManager.getInstance().getFirstChargeInfo() != null
                && !FirstChargeRewardManager.getInstance().isCharged());

        home.findViewById(R.id.first_charge_lay).performClick();
        idle();
        TextView action = shown(FirstChargeType1Dialog.class).findViewById(R.id.action_btn_tv);
        assertEquals("充值6元", action.getText().toString());
        // between 关闭 and the button: the card's picture and its animation (a still), each its colour
        ImageView picture = shown(FirstChargeType1Dialog.class).findViewById(R.id.bg_imv);
        ImageView animation = shown(FirstChargeType1Dialog.class).findViewById(R.id.gif_imv);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && animation.getDrawable() instanceof BitmapDrawable);
        // The expected colours are compared as whole ARGB ints at pixel (0, 0).
        assertEquals(0xFFF0C040, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(0xFFE05040, ((BitmapDrawable) animation.getDrawable()).getBitmap().getPixel(0, 0));

        PayState.Order before = pay.lastOrder();
        YSDKApi.payNextOrder();
        action.performClick();
        // payNextOrder is called before the tap, so the next order the app places is paid on the
        // client side. The server then marks it paid.
        waitFor(() -> pay.lastOrder() != before);
        pay.markPaid(pay.lastOrder().id);
        waitFor(() -> "点击领取".equals(action.getText().toString()));
        // 60 diamonds arrive with the charge, before any claim.
        assertEquals(diamonds + 60, player.diamond);

        // Same button, tapped again within the one-tap interval unless paused.
        pause();
        action.performClick();
        waitFor(() -> "已领取".equals(action.getText().toString()));
        assertTrue(StoreState.of(server.getState()).bag(player.uid).skins.contains(1001));
        // 60 from the charge + 30 from the claim.
        assertEquals(diamonds + 60 + 30, player.diamond);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A guest with no stars sees the first grade, 青铜, its first rule line, and the next grade, 白银.
     */
    @Test
    public void gradeRulesShowTheGradesStarRulesAndTheNextGrade() {
        home.findViewById(R.id.home_qualifying_lay).performClick();
        idle();
        QualifyingExpalinView rules = shown(QualifyingExpalinView.class);
        // the guest has no stars yet: the first grade of the config, its rules, then the next one
        assertEquals("青铜", text(rules, R.id.qualilying_name_tx));
        assertEquals("第一名：加1星", text(rules, R.id.qualilying_tx1));
        assertEquals("白银", text(rules, R.id.qualilying_name_tx2));
    }

    /**
     * Puts a waiting season reward ({21, 0, 200}) and a best of 15 stars in the guest's bag, then
     * runs the season check. The balance view must show 白银, the guest's gold must rise by 200, and
     * the waiting list must be emptied.
     */
    @Test
    public void seasonEndShowsTheLastSeasonsGradeAndReward() {
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            // The bag is changed under the store's lock, which its handlers share.
            store.bag(user.uid).seasonRewards.add(new int[]{21, 0, 200});
            store.bag(user.uid).seasonMaxStar = 15;
        }
        int gold = user.goldCoin;
        // the season is still on: the login's season_reward_state (0) tells of the waiting reward
        LoginUserStore.setSeasonRewardClaimed(true);
        // false is passed as is; the popup is awaited until its grade name has loaded.
        SeasonRewardLogic.checkSeasonReward(false);
        waitFor(() -> shown(LastSeasonBalanceView.class) != null
                && !text(shown(LastSeasonBalanceView.class), R.id.last_season_qualify_name).isEmpty());
        assertEquals("白银", text(shown(LastSeasonBalanceView.class), R.id.last_season_qualify_name));
        assertEquals(gold + 200, user.goldCoin);
        assertTrue(store.bag(user.uid).seasonRewards.isEmpty());
    }

    /** The topmost page of a type. */
    private <T extends FragmentLayoutBase> T top(Class<T> type) {
        // The last match in the manager's list is the one kept, so later pages win over earlier
        // ones; null if none matches.
        T found = null;
        for (FragmentLayoutBase page : FragmentUtil.getFragmentManager(home).getFragments()) {
            if (type.isInstance(page)) {
                found = type.cast(page);
            }
        }
        return found;
    }

    /**
     * Opens the kill style, prop and ring details from the store tabs, checking the names and the
     * preview. It then grants two gifts 30001 (type 9) and opens the gift's detail from the
     * backpack.
     */
    @Test
    public void itemDetailsOpenFromTheStoreAndTheBackpack() {
        JumpHelper.handleUrl(home, "snake://ksTab", 3);
        // top() picks the store page the jump just opened, since an earlier StoreView may still be
        // in the list.
        clickText(top(StoreView.class), "闪电击杀", 0);
        // the kill style is previewed over the renderer
        assertEquals(View.VISIBLE, find(top(KsDetailView.class), PreviewView.class).getVisibility());

        JumpHelper.handleUrl(home, "snake://propTab", 3);
        clickText(top(StoreView.class), "改名卡", 0);
        assertEquals("改名卡", text(shown(PropDetailView.class), R.id.ring_name_tv));

        JumpHelper.handleUrl(home, "snake://ringTab", 3);
        clickText(top(StoreView.class), "银戒指", 0);
        assertEquals("银戒指", text(shown(RingDetail.class), R.id.ring_name_tv));

        // Granted on the server and then fetched, so the backpack opened below lists the gift.
        StoreState.of(server.getState()).grant(server.getState(), user, 9, 30001, 2);
        fetchGoods();
        home.findViewById(R.id.home_backpack_bt).performClick();
        idle();
        // The gift group is reached by first tapping the 道具 group, then 礼物.
        clickText(top(BackpackView.class), "道具", 0);
        clickText(top(BackpackView.class), "礼物", 0);
        clickText(top(BackpackView.class), "玫瑰", 0);
        assertEquals("玫瑰", text(shown(GiftDetailView.class), R.id.ring_name_tv));
    }

    /**
     * Opens 幸运抽奖券's detail from the prop tab, and then its small detail from Home's currency bar.
     * Buying the ticket costs its price from the guest's 20, and using it opens the card bag.
     */
    @Test
    public void theTicketOpensItsDetailAndOnceBoughtItsUseTheCardBag() throws Exception {
        // the store's prop tab, its catalogue fetched, sells the lottery ticket
        JumpHelper.handleUrl(home, "snake://propTab", 3);
        clickText(top(StoreView.class), "幸运抽奖券", 0);
        // Home's currency bar: the ticket's detail
        home.findViewById(R.id.home_top_currency_view).findViewById(R.id.ticket).performClick();
        idle();
        assertEquals("幸运抽奖券", text(shown(SmallItemDetailView.class), R.id.item_title));
        // the store's detail: bought for its price, then used, it opens the card bag
        PropDetailView detail = shown(PropDetailView.class);
        detail.findViewById(R.id.price_btn1).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // For example, a price of 5 would leave 20 − 5 = 15 on the server.
        assertEquals(20 - StoreState.of(server.getState()).price(7, 20004, 2), user.diamond);
        // 510 ms, just over the shared 500 ms interval, so the second button's tap is not dropped.
        Thread.sleep(510); // the buttons share a listener that takes one tap per 500 ms
        detail.findViewById(R.id.price_btn2).performClick();
        idle();
        assertNotNull(top(CardBagFragment.class));
    }

    /**
     * Gives 100 diamonds and refreshes the user info. The pack 新手礼包 must list three contents, and
     * buying it must give skin 1001, kill style 2001 and two props 20001 for 30 diamonds (100 →
     * 70). The rewards then pop up: the valuable view first, then the show bar reading 10/20.
     */
    @Test
    public void packShowsItsContentsAndBuyingItGivesThemWithTheirPopUps() {
        synchronized (server.getState()) {
            user.diamond = 100;
        }
        LoginUserStore.setDiamond(100);
        // the app's show follows the emptied backpack: none (the user info fetched again)
        AtomicBoolean fetched = new AtomicBoolean();
        // The login info is fetched again, so the app's view of owned goods follows the bag
        // emptied in setup.
        ProfileRequests.requestLoginInfo(new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo info) {
                fetched.set(true);
            }

            @Override
            public void onFailure(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        waitFor(fetched::get);
        JumpHelper.handleUrl(home, "snake://packTab", 3);
        clickText(top(StoreView.class), "新手礼包", 0);
        PackDetailView pack = top(PackDetailView.class);
        // One child per item the pack contains.
        assertEquals(3, ((ViewGroup) pack.findViewById(R.id.promotion_item_detail_container)).getChildCount());

        pack.findViewById(R.id.price_btn1).performClick();
        // The bag object is read on each check, so the waits below see the server's later writes.
        StoreState.Bag bag = StoreState.of(server.getState()).bag(user.uid);
        waitFor(() -> bag.skins.contains(1001));
        assertTrue(bag.kills.contains(2001));
        assertEquals(Integer.valueOf(2), bag.props.get(20001));
        assertEquals(70, user.diamond);
        // the rewards pop up: the skin as a valuable good, then the kill style's show value
        waitFor(() -> shown(GeneralRewardView.class) != null);
        waitFor(() -> shown(ValuableWholeView.class) != null);
        // Closing the valuable view lets the next popup, the show increase, appear.
        shown(ValuableWholeView.class).close();
        waitFor(() -> shown(ShowIncreaseView.class) != null);
        // the skin's show, 10 of the 20 that level 0 takes
        waitFor(() -> "10/20".contentEquals(find(shown(ShowIncreaseView.class).findViewById(R.id.general_reward_increase_pgb), TextView.class).getText()));
    }

    /**
     * Runs the tasks already due on the main looper without advancing its clock; delayed steps
     * need waitFor or idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the HTTP threads answer and the main looper run their callbacks, its clock going on
     * as time passes (the screens' delayed steps).
     */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The looper clock moves 20 ms per pass, so posted delays elapse in step with the
            // waiting. The sleep gives the HTTP threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
