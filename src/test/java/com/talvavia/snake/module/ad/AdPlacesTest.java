package com.talvavia.snake.module.ad;

import static com.talvavia.snake.game.OfflineGames.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.ad.InterstitialAdManager;
import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.widget.GDTEmptyActivity;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.ui.ALifeHelmetAdRewardView;
import com.talvavia.snake.agame.ui.ALifeHelmetAdView;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.model.article.store.CardBagStore;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagFragment;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.ui.gameover.OffSingleGameBalanceView;
import com.talvavia.snake.module.home.page.piece.ui.PuzzlePieceView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SkinDataHandler;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.home.PieceEndpoints;
import com.talvavia.snake.standin.api.home.StartBannerEndpoint;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The reward videos and interstitials of the ad places, each from the screen that offers it, with
 * the ad groups wired as the start flow wires them (AdManager2.init: the ad config from the API
 * stand-in, then the GDT and Toutiao stand-ins) and the reward verified and granted by the API
 * stand-in (ad_show_api/verify_reward_ad).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacesTest {

    private HomeActivity home;

    /**
     * The ad groups are singletons of the process, their ads bound to the screen that first loaded
     * them: each test wires its own (AdManager2.init) for its screens, and leaves none behind.
     */
    @Before
    public void freshAdGroups() {
        VideoAdManager.getInstance().clearAll();
        InterstitialAdManager.getInstance().clearAll();
    }

    @After
    public void leave() {
        freshAdGroups();
        ShadowChoreographer.setPaused(false);
        AGameOperateSkillView.ultimateUsed = false;
        synchronized (ApiStandIn.get().getState()) {
            ApiStandIn.get().getState().adTimes = 7;
        }
        ApiStandIn.get().register("activity_api/get_banner_list", new StartBannerEndpoint());
        // Home is left open (its onDestroy ends the process): its subscribers leave the shared bus.
        if (home != null && EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (home != null && EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    /** Logged in behind the signature check, the ad groups wired; the stand-in's user. */
    private static ApiState.User loginWithAds() throws Exception {
        ApiServer api = ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        HomeTestSupport.loadSkinList();
        AdManager2.getInstance().init();
        return api.getState().byUid(LoginUserStore.getUid());
    }

    /** The Life lobby (ALifeMainView), its video prepared by the place's own call (slot 14). */
    private static AGameActivity lifeLobby() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AGameActivity.class);
        intent.putExtra(AGameActivity.EXTRA_MODE, 8);
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class, intent).setup().get();
        Loopers.await(() -> AdHelper.prepareInterstitial(activity, 14), 15000);
        assertTrue("video ready", VideoAdManager.getInstance().isVideoReady(activity));
        return activity;
    }

    @Test
    public void helmetVideoInTheLifeLobbyGivesTheHelmetAndUsesOneOfTheDay() throws Exception {
        ApiState.User user = loginWithAds();
        synchronized (ApiStandIn.get().getState()) {
            user.remainAdHat = 1;
        }
        HomeTestSupport.loadConfigAndLogin();
        int helmets = LoginUserStore.getRemainAdHat();
        assertEquals(1, helmets);
        AGameActivity activity = lifeLobby();

        // the first start of the day offers the helmet (excite_mode_config.ad_hat_popup)
        activity.findViewById(R.id.agame_life_main_start_game_bt).performClick();
        Loopers.await(() -> dialogView(ALifeHelmetAdView.class) != null, 10000);
        ALifeHelmetAdView offer = dialogView(ALifeHelmetAdView.class);
        assertNotNull("helmet offered", offer);
        offer.findViewById(R.id.agame_helmet_show_ad_lay).performClick();

        watchVideo(activity);
        Loopers.await(() -> dialogView(ALifeHelmetAdRewardView.class) != null, 10000);
        assertNotNull("helmet given", dialogView(ALifeHelmetAdRewardView.class));
        assertTrue("the game starts with the helmet", AGameOperateSkillView.ultimateUsed);
        Loopers.await(() -> LoginUserStore.getRemainAdHat() == helmets - 1, 10000);
        assertEquals(helmets - 1, LoginUserStore.getRemainAdHat());
        synchronized (ApiStandIn.get().getState()) {
            assertEquals(helmets - 1, user.remainAdHat);
        }
    }

    @Test
    public void noHelmetLeftTodayStartsTheGameWithoutAVideo() throws Exception {
        ApiState.User user = loginWithAds();
        synchronized (ApiStandIn.get().getState()) {
            user.remainAdHat = 0;
        }
        HomeTestSupport.loadConfigAndLogin();
        assertEquals(0, LoginUserStore.getRemainAdHat());
        AGameActivity activity = lifeLobby();

        activity.findViewById(R.id.agame_life_main_start_game_bt).performClick();
        Loopers.await(() -> activity.gameView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, activity.gameView.getVisibility());
        assertNull(dialogView(ALifeHelmetAdView.class));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void puzzlePieceVideoGivesAPieceAndTheDaysChanceIsThenUsed() throws Exception {
        // the piece activity runs: its link among Home's icons (activity_api/get_banner_list)
        ApiServer api = ApiStandIn.pointApp();
        StartBannerEndpoint banners = new StartBannerEndpoint();
        banners.homepageIcons.add(StartBannerEndpoint.banner(801, "拼图", "snake://pieceActivity"));
        api.register("activity_api/get_banner_list", banners);
        ApiState.User user = loginWithAds();
        // banners an earlier Home of this process fetched are dropped, as on an account change
        StartBannerManager.reset();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartBannerManager.getInstance().loadBanners(home, null);
        Loopers.await(() -> StartBannerManager.getInstance().hasPieceBanner(), 10000);
        assertTrue(StartBannerManager.getInstance().hasPieceBanner());
        // Home's video (slot 13, as the piece's dot check prepares it)
        Loopers.await(() -> AdHelper.prepareInterstitial(home, 13), 15000);

        // no frames from here: the piece screen sizes its table on every layout
        // (PuzzlePieceChipsView.onGlobalLayout), which under Robolectric's frame clock never rests
        ShadowChoreographer.setPaused(true);
        JumpHelper.handleUrl(home, "snake://pieceActivity", 3);
        Loopers.await(() -> FragmentUtil.findFragment(home, PuzzlePieceView.class) != null
                && FragmentUtil.findFragment(home, PuzzlePieceView.class).findViewById(R.id.video_indicator).getVisibility() == View.VISIBLE, 10000);
        PuzzlePieceView piece = FragmentUtil.findFragment(home, PuzzlePieceView.class);
        assertNotNull("piece screen", piece);
        piece.findViewById(R.id.piece_video_lay).performClick();

        watchVideo(home);
        PieceEndpoints.Pieces pieces = PieceEndpoints.of(api.getState(), user.uid);
        Loopers.await(() -> HomePieceManager.getInstance().getPieceCount(PieceEndpoints.PIECES[0]) == 1, 10000);
        assertEquals(1, HomePieceManager.getInstance().getPieceCount(PieceEndpoints.PIECES[0]));
        synchronized (pieces) {
            assertEquals(Integer.valueOf(1), pieces.owned.get(PieceEndpoints.PIECES[0]));
        }

        // the day's video chance is used: the next tap plays no video
        assertFalse(HomePieceManager.getInstance().hasRemainAd());
        piece.findViewById(R.id.piece_video_lay).performClick();
        Loopers.await(() -> "今日已使用视频机会".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("今日已使用视频机会", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void cardBagVideoDrawsTheDaysFreeCard() throws Exception {
        ApiServer api = ApiStandIn.pointApp();
        ApiState.User user = loginWithAds();
        StoreState store = StoreState.of(api.getState());
        store.resetBag(user.uid);
        // the user's goods with the card bag's counters (user_card), as the start flow fetches them
        AtomicBoolean loaded = new AtomicBoolean();
        ServerApi.fetchUserStoreItems(new SkinDataHandler.SkinCallback() {
            @Override
            public void onSuccess(String response) {
                loaded.set(true);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        Loopers.await(() -> loaded.get() && CardBagStore.reorderByIds().getArticle(1) != null
                && CardBagStore.reorderByIds().getArticle(1).getBelongInfo().getAdOrFreeTimes() == 1, 10000);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Loopers.await(() -> AdHelper.prepareInterstitial(home, 17), 15000);

        JumpHelper.handleUrl(home, "snake://drawCard", 3);
        Loopers.await(() -> FragmentUtil.findFragment(home, CardBagFragment.class) != null
                && FragmentUtil.findFragment(home, CardBagFragment.class).findViewById(R.id.ad_icon).getVisibility() == View.VISIBLE, 10000);
        CardBagFragment cardBag = FragmentUtil.findFragment(home, CardBagFragment.class);
        assertNotNull("card bag screen", cardBag);
        View adIcon = cardBag.findViewById(R.id.ad_icon);
        assertEquals(View.VISIBLE, adIcon.getVisibility());
        int lastLog = api.getRequestLog().size();
        adIcon.performClick();

        watchVideo(home);
        // verified (show_type 18), then the free draw (chest_api/draw_card, currency 0) gives a card
        Loopers.await(() -> api.getRequestLog().subList(lastLog, api.getRequestLog().size()).contains("chest_api/draw_card"), 10000);
        Loopers.await(() -> freeDrawsUsed(store, user) == 1, 10000);
        assertEquals(1, freeDrawsUsed(store, user));
        assertTrue(api.getRequestLog().subList(lastLog, api.getRequestLog().size()).contains("ad_show_api/verify_reward_ad"));
        assertEquals(0, CardBagStore.reorderByIds().getArticle(1).getBelongInfo().getAdOrFreeTimes());
    }

    private static int freeDrawsUsed(StoreState store, ApiState.User user) {
        synchronized (store) {
            int[] counters = store.bag(user.uid).cards.get(1);
            return counters == null ? 0 : counters[1];
        }
    }

    @Test
    public void interstitialShowsAtTheGameOverPastTheGamesTheConfigSkips() throws Exception {
        synchronized (ApiStandIn.get().getState()) {
            ApiStandIn.get().getState().adTimes = 0;
        }
        loginWithAds();
        Loopers.await(() -> AdManager2.getInstance().getTimes() == 0, 10000);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // the first game over past the skipped games finds no interstitial loaded yet: it loads one
        playEndlessToGameOver();
        Loopers.await(() -> unshown() == 1, 15000);
        assertEquals(1, unshown());
        // the next game over shows it, and the skip count starts again
        playEndlessToGameOver();
        Loopers.await(() -> unshown() == 0, 15000);
        assertEquals(0, unshown());
    }

    private static int unshown() {
        return SnakePrefs.getInstance().getInt("ad_unshow_count", -1);
    }

    /**
     * Home's endless icon, the joystick left into the wall, the game over (its revive declined); its balance is closed
     * and the interstitial tried (the skip count changes).
     */
    private void playEndlessToGameOver() throws Exception {
        // the revive offer's "continue" blinks without end: animation frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.home_endless_ic).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, started).setup();
        GameActivity game = screen.get();
        GameInfoView info = (GameInfoView) game.findViewById(R.id.main_snake_game_info_view);
        RouletteView roulette = (RouletteView) game.findViewById(R.id.main_roulette_view);
        Loopers.await(() -> info.getLength() > 0, 10000);
        float x = roulette.getCenterX() - 30;
        float y = DensityUtil.getScreenHeight() - roulette.getCenterY();
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + 1, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        Loopers.await(info::isResultShown, 30000);
        assertTrue("game over", info.isResultShown());
        // the revive offered on the death is declined
        Loopers.await(() -> dialogView(GameRevivalView.class) != null, 10000);
        dialogView(GameRevivalView.class).findViewById(R.id.game_revive_continue_lay).performClick();
        Loopers.await(() -> dialogView(OffSingleGameBalanceView.class) != null, 10000);
        OffSingleGameBalanceView balance = dialogView(OffSingleGameBalanceView.class);
        assertNotNull("balance", balance);
        balance.findViewById(R.id.root_lay).performClick();
        int before = unshown();
        Loopers.await(() -> unshown() != before, 15000);
        // Home comes back over the game screen (kept: its onDestroy lets go of the loaded
        // interstitials, AdHelper.resumeAd)
        screen.pause().stop();
    }

    /** The video plays over the ad library's empty screen; its close button shows after the countdown. */
    private static void watchVideo(Activity from) throws Exception {
        final Intent[] over = new Intent[1];
        Loopers.await(() -> (over[0] = shadowOf(from).peekNextStartedActivity()) != null, 10000);
        assertNotNull("video shown", over[0]);
        assertEquals(GDTEmptyActivity.class.getName(), over[0].getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(GDTEmptyActivity.class, over[0]).setup();
        Loopers.await(() -> closeButton() != null && closeButton().getVisibility() == View.VISIBLE, 15000);
        assertNotNull("close button", closeButton());
        closeButton().performClick();
    }

    /** The video's close button, in whichever shown dialog holds it. */
    private static View closeButton() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View close = dialog.isShowing() ? dialog.findViewById(com.talvavia.libbase.R.id.ad_close_bt) : null;
            if (close != null) {
                return close;
            }
        }
        return null;
    }
}
