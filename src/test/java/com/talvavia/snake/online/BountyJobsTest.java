package com.talvavia.snake.online;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.championsrace.racemain.video.ChampionVideoView;
import com.talvavia.snake.module.championsrace.spectator.SpectatorFragment;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.ui.OContainerView;
import com.talvavia.snake.online.main.ui.ORouletteView;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinBetSiteView;
import com.talvavia.snake.online.robcoin.ui.RobCoinBuyHappyCoinDialog;
import com.talvavia.snake.online.robcoin.ui.RobCoinMainView;
import com.talvavia.snake.online.robcoin.ui.RobCoinPerfermanceView;
import com.talvavia.snake.online.robcoin.ui.RobCoinRoundRankView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinLostStageView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinWinStageView;
import com.talvavia.snake.online.robcoin.ui.guide.RobCoinGuideView;
import com.talvavia.snake.online.spectators.TGameActivity;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.standin.api.watch.LiveRaceEndpoints;
import com.talvavia.snake.standin.api.watch.VideoEndpoints;
import com.talvavia.snake.store.StoreJobsTest;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bounty (rob-coin, mode 7) jobs and the watching jobs, from a home screen opened for a
 * QQ player (the online modes are closed to guests) against the API stand-in and the game server
 * stand-in, on a landscape screen (the game activities are landscape).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class BountyJobsTest {

    private ApiServer api;
    /**
     * The game server stub; its rooms record the mode, the uids, the movements and the packets it
     * received.
     */
    private GameServerStub games;
    /**
     * Builds the home screen, after the QQ login, in the setup.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private ApiState.User user;

    @Before
    public void openHomeAsPlayer() throws Exception {
        // A turn time of 40 ms for the stub, which is also the pause between the actions of the
        // streaming thread in streamMatch.
        games = new GameServerStub();
        games.turnTime = 40;
        games.start();
        api = ApiStandIn.pointApp();
        int msPort = api.getState().msPort;
        leave.add(() -> api.getState().msPort = msPort);
        api.getState().msPort = games.getMatchPort();
        HomeTestSupport.loadConfigAndLogin();
        // The QQ login runs on a bare Activity, since the home screen is built only after the
        // player and the best score are set.
        HomeTestSupport.loginQQ(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // the skin list the start flow fetches
        HomeTestSupport.loadSkinList();
        // Looked up after the login, by the uid the login stored.
        user = api.getState().byUid(LoginUserStore.getUid());
        // the bounty mode opens once the best endless score reaches happy_mode.score_limit
        OnlineBetaManager.getInstance().updateMaxScore(300);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // Runs the work the home screen posted while it was being set up.
        idle();
    }

    /**
     * Sockets that streamMatch opens; they are closed after the screens have exited.
     */
    private final java.util.List<java.io.Closeable> closeAfter = new java.util.ArrayList<>();
    /** The game screens a test opened, left the way their own exits leave them. */
    private final java.util.List<Runnable> leave = new java.util.ArrayList<>();

    /**
     * Builds and sets up the activity and records an exit that calls its own leave method before
     * pause, stop and destroy. It then idles the main looper so the screen's posted work runs.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent, java.util.function.Consumer<T> exit) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        leave.add(() -> {
            exit.accept(controller.get());
            controller.pause().stop().destroy();
        });
        idle();
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Screens exit and state is restored first; closing the sockets afterwards also ends the
        // steering thread, whose loop stops when its socket is closed or a send fails.
        for (Runnable r : leave) r.run();
        for (java.io.Closeable c : closeAfter) c.close();
        // The home screen registers on the shared default EventBus, and later tests in the sandbox
        // would otherwise get its events.
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
        // The stub is stopped last, after every client that used it.
        games.stop();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 60 s, then fails with a message if the condition still does not hold.
     */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        Loopers.await(done, 60000);
        assertTrue("timed out", done.getAsBoolean());
    }

    private OGameActivity openBounty() {
        home.findViewById(R.id.home_robcoin_unlock).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later check sees only the
        // next start.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OGameActivity.class.getName(), started.getComponent().getClassName());
        // The exit is returnHome, the way the screen's own back path leaves.
        return open(OGameActivity.class, started, OGameActivity::returnHome);
    }

    @Test
    public void aBountyMatchIsSteeredAndThePlayerRevivedForCoins() throws Exception {
        synchronized (api.getState()) {
            user.happycoin = 5000;
        }
        // Gives the stub the API state, so it can report the round there.
        games.api = api.getState();
        OGameActivity game = openBounty();
        // the lobby shows the stand-in's balance (top_list_v2/get_happy_top_list)
        View lobby = find(game, RobCoinMainView.class);
        // The lobby has loaded the player's balance of 5000.
        await(() -> RobCoinManager.getInstance().getTotalHappyCoin() == 5000);
        lobby.findViewById(R.id.frame_new_site).performClick();
        idle();
        find(game, RobCoinBetSiteView.class).findViewById(R.id.btn_go_match).performClick();
        // Waits until the stub has a room and that room has started.
        await(() -> games.lastRoom() != null && games.lastRoom().started);
        GameServerStub.Room room = games.lastRoom();
        // Mode 7 is the bounty mode, and the player is the room's first uid.
        assertEquals(7, room.gameMode);
        assertEquals(user.uid, room.uids.get(0));
        // pu_match carries the stake of the new site
        assertEquals(4, GameState.matchInfo.players.size());
        assertEquals(50, GameState.matchInfo.players.get(0).robCoinLen);

        // Waits for the bounty mode controller and for more than 10 turns.
        await(() -> game.gameLogic.modeController instanceof RobCoinGameManager
                && game.gameLogic.modeController.eatenUpTo > 10);
        RobCoinGameManager bounty = (RobCoinGameManager) game.gameLogic.modeController;
        // getMyIndex is one past the controller's snake index, hence the minus one.
        SnakeState me = bounty.getSnakeAt(GameState.matchInfo.getMyIndex() - 1);
        assertEquals(user.uid, me.nickname);
        // the player carries the stake's coins, which a revival costs
        assertEquals(50, me.robCoinCount);
        // steer with the joystick: a touch straight above the roulette's centre heads at 90 degrees
        ORouletteView roulette = game.gameView.rouletteView;
        // Converts the roulette's centre into the touch's screen Y and moves 50 px up, so the
        // touch lies straight above the centre.
        float y = DensityUtil.getScreenHeight() - roulette.getCenterY() - 50;
        find(game, OContainerView.class).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, roulette.getCenterX(), y, 0));
        // The stub records each movement with the angle shifted left by one bit, so a 90-degree
        // heading arrives as 180. streamMatch sends it the same way.
        await(() -> room.movements.get(1).contains(90 << 1));
        // the relayed frames turn the player's snake north
        double startY = me.headY;
        // The turn count at the start, so the check below needs 50 more turns.
        int turn = bounty.eatenUpTo;
        // North is an increasing headY: after 50 more turns the head must be at least 1 unit north
        // of where it was.
        await(() -> bounty.eatenUpTo > turn + 50 && me.headY > startY + 1);
        // In these tests isNew is true while the snake is alive; the death loop below ends when it
        // turns false.
        assertTrue(me.isNew);
        View relive = game.gameView.gameInfoView.robcoinReliveView;
        // The revival overlay is hidden while the player is alive.
        assertEquals(View.INVISIBLE, relive.getVisibility());

        // boosting into another snake's body kills the player: the overlay offers a revival for coins
        OContainerView controls = find(game, OContainerView.class);
        // The boost button's screen position is pressed with ACTION_DOWN and held through the
        // aiming loop, until the ACTION_UP below.
        int[] boost = new int[2];
        game.gameView.findViewById(R.id.game_speedup_bt).getLocationOnScreen(boost);
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, boost[0], boost[1], 0));
        // bounded by the turns simulated (under load the client runs behind the relay), re-aimed every two turns
        int lastTurn = bounty.eatenUpTo + 5000;
        for (long end = System.currentTimeMillis() + 300000;
                me.isNew && bounty.eatenUpTo < lastTurn && System.currentTimeMillis() < end; ) {
            // aim is a unit vector in game coordinates with Y pointing north. The move puts the
            // finger 50 px from the centre, whose screen Y is y + 50, and subtracts the Y part
            // because screen Y grows downward. For example, aim (0, 1) gives (centreX, y), the
            // point straight above the centre.
            double[] aim = aimAtABody(bounty, me);
            if (aim != null) {
                controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                        (float) (roulette.getCenterX() + 50 * aim[0]), (float) (y + 50 - 50 * aim[1]), 0));
            }
            // Waits at most 1 s for two more turns or a death before aiming again.
            int seen = bounty.eatenUpTo;
            Loopers.await(() -> !me.isNew || bounty.eatenUpTo > seen + 1, 1000);
        }
        // the boost is let go before the check: its finger flag is static and would steer a rerun's frames
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, boost[0], boost[1], 0));
        // The loop must have ended in a death, not by its turn or time bound.
        assertFalse(me.isNew);
        await(() -> relive.getVisibility() == View.VISIBLE);
        // Asks for a revival paid for with coins.
        relive.findViewById(R.id.ol_game_robcoin_relive_lay).performClick();
        // rq_revival; the relay announces the revival in a frame and the snake is back
        await(() -> me.isNew);
        // Checks the revived snake's state: cooldown 1 and streak 50.
        assertEquals(1, me.cooldown);
        assertEquals(50, me.currentStreak);
        assertTrue(games.received.contains("rq_revival"));
        // the revival cost the stake: at the round's end the 表现 page shows the lost stage (its coin blown away)
        ViewGroup container = performancePage(game);
        // Having spent the stake on the revival, the player loses the round, and the page shows
        // the lost stage.
        assertTrue(container.getChildAt(0) instanceof RobCoinLostStageView);
        // The page counts the one revival.
        assertEquals("累计复活次数：1", ((TextView) container.findViewById(R.id.tv_take_life)).getText().toString());
    }

    /** With no skin on display in the catalogue, the match still gets its nine AI rivals, each with a skin. */
    @Test
    public void aBountyMatchGetsItsRivalsWhenNoSkinIsOnDisplay() throws Exception {
        // Hides every skin in the catalogue by setting its getMethod to -1, and restores each old
        // value afterwards.
        SkinCatalogue catalogue = SkinCatalogue.of(api.getState());
        for (SkinCatalogue.Good skin : catalogue.goods(3)) {
            int shown = skin.getMethod;
            skin.getMethod = -1;
            leave.add(() -> skin.getMethod = shown);
        }
        // Bumping the store version makes the client load the changed list. The restore bumps it
        // once more rather than back, so the version still differs from the one the hidden list
        // was fetched under.
        catalogue.storeVersion++;
        leave.add(() -> catalogue.storeVersion++);
        HomeTestSupport.loadSkinList();
        synchronized (api.getState()) {
            user.happycoin = 5000;
        }
        games.api = api.getState();
        OGameActivity game = openBounty();
        await(() -> RobCoinManager.getInstance().getTotalHappyCoin() == 5000);
        find(game, RobCoinMainView.class).findViewById(R.id.frame_new_site).performClick();
        idle();
        find(game, RobCoinBetSiteView.class).findViewById(R.id.btn_go_match).performClick();
        await(() -> games.lastRoom() != null && games.lastRoom().started);
        // The match fills up with exactly 9 AI rivals after the real players.
        await(() -> RobCoinData.entries.size() == GameState.matchInfo.players.size() + 9);
        // Every entry after the real players must be an AI with a skin id from catalogue 3, even
        // though no skin is on display.
        for (int i = GameState.matchInfo.players.size(); i < RobCoinData.entries.size(); i++) {
            assertTrue(RobCoinData.entries.get(i).isAi);
            assertNotNull(catalogue.good(3, RobCoinData.entries.get(i).skinId));
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h450dp-land")
    public void aBountyRoundsPerformanceShowsTheReportedSurvivalAndRevives() throws Exception {
        synchronized (api.getState()) {
            user.happycoin = 5000;
        }
        // a one-minute round, which the game server reports to the API stand-in
        games.timeLimit = 1;
        games.api = api.getState();
        OGameActivity game = openBounty();
        await(() -> RobCoinManager.getInstance().getTotalHappyCoin() == 5000);
        find(game, RobCoinMainView.class).findViewById(R.id.frame_new_site).performClick();
        idle();
        find(game, RobCoinBetSiteView.class).findViewById(R.id.btn_go_match).performClick();
        // the round lasts its time limit (1 minute); then the score report, and the performance page over HTTP
        ViewGroup container = performancePage(game);
        // No revival here, so the stake is kept and the win stage shows.
        assertTrue(container.getChildAt(0) instanceof RobCoinWinStageView);
        GameServerStub.Room room = games.lastRoom();
        // Reads the stub's score for the player, at the player's position among the room's uids.
        GamePackets.robCoinScore mine = room.score.getCoinScore(room.uids.indexOf(user.uid));
        // Rounds milliseconds up to whole seconds. For example, 61500 ms becomes 62 s, which the
        // expected text splits into 1 minute and 2 seconds.
        int seconds = (int) Math.ceil(mine.getSurvivalTime() / 1000.0);
        assertTrue(seconds > 0);
        // The rows sit on the page that holds the stage's container.
        View page = (View) container.getParent();
        assertEquals("最长存活时间：" + seconds / 60 + "分" + seconds % 60 + "秒",
                ((TextView) page.findViewById(R.id.tv_longest_time)).getText().toString());
        assertEquals("累计复活次数：" + mine.getReviveCount(), ((TextView) page.findViewById(R.id.tv_take_life)).getText().toString());
    }

    @Test
    public void happyCoinsAreBoughtWithDiamonds() throws Exception {
        synchronized (api.getState()) {
            user.happycoin = 0;
            user.diamond = 50;
        }
        // a player who has played a bounty round (the game server reported it) logs in again, as a returning player's
        // start does (the user info by his session): the lobby shows no guide
        HappyCoinEndpoints.reportRound(api.getState(), 7001, java.util.Map.of(user.uid, new int[] {0, 0, 0, 0, 0}));
        // Fetches the login info again with no callback, then waits until the stored flag reflects
        // the reported round.
        ProfileRequests.requestLoginInfo((LoginCallback2) null);
        await(() -> !LoginUserStore.isHappyStatDone());
        OGameActivity game = openBounty();
        // A player with a reported round is shown no guide.
        assertNull(find(game.getWindow().getDecorView(), RobCoinGuideView.class));
        await(() -> RobCoinManager.getInstance().getTotalHappyCoin() == 0);
        find(game, RobCoinMainView.class).findViewById(R.id.happy_coin_layout).performClick();
        idle();
        RobCoinBuyHappyCoinDialog store = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RobCoinBuyHappyCoinDialog.class);
        GridView packs = (GridView) store.findViewById(R.id.gv_happy_coin);
        // the third pack costs 100 diamonds: refused, nothing changes; a diamond pack is offered
        // instead (its answer may come after the next purchase's), which the player closes unbought
        packs.performItemClick(null, 2, 2);
        await(() -> "钻石不足".equals(ShadowToast.getTextOfLatestToast()));
        // The offered diamond pack is recognised by its action button, and its close button
        // dismisses it.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_space_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_bt_imv).performClick();
        idle();
        assertEquals(50, user.diamond);
        // the first pack: 1000 happy coins and 100 free for 10 diamonds
        packs.performItemClick(null, 0, 0);
        await(() -> LoginUserStore.getHappyCoin() == 1100);
        assertEquals(40, LoginUserStore.getDiamond());
        assertEquals(40, user.diamond);
        assertEquals(1100, user.happycoin);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_title);
        assertEquals("购买成功", title.getText().toString());
    }

    @Test
    public void theBountyStoreSellsForHappyCoinsAndRefusesTooFew() throws Exception {
        // The player's bag is emptied so the purchase checks start from nothing.
        StoreState store = StoreState.of(api.getState());
        store.resetBag(user.uid);
        synchronized (api.getState()) {
            user.happycoin = 0;
        }
        // a won bounty round (the game server's report) brings the happy coins
        HappyCoinEndpoints.reportRound(api.getState(), 7002, java.util.Map.of(user.uid, new int[] {8000, 8000, 1, 60000, 0}));
        // The reported win brings 8000 happy coins, which the client must show before the store
        // opens.
        OGameActivity game = openBounty();
        await(() -> LoginUserStore.getHappyCoin() == 8000);
        find(game, RobCoinMainView.class).findViewById(R.id.robcoin_store).performClick();
        idle();
        // the skin tab: the skin bought for its happy coin price
        RobCoinStoreView shop = find(game, RobCoinStoreView.class);
        // Opens the skin by its display name on the store's first tab.
        StoreJobsTest.clickText(shop, "星空蓝蛇", 0);
        find(game, SkinDetailView.class).findViewById(R.id.price_btn1).performClick();
        int left = 8000 - store.price(3, 1001, 3);
        await(() -> store.bag(user.uid).skins.contains(1001) && LoginUserStore.getHappyCoin() == left);
        assertEquals(left, user.happycoin);
        // the kill style tab: too few happy coins left, refused
        StoreJobsTest.clickText(shop, "击杀效果", 0);
        // Opens the kill style by its display name on that tab.
        StoreJobsTest.clickText(shop, "闪电击杀", 0);
        // Makes sure the kill style really costs more than the balance left, so the refusal below
        // is the one under test.
        assertTrue(store.price(5, 2001, 3) > left);
        find(game, KsDetailView.class).findViewById(R.id.price_btn1).performClick();
        await(() -> "欢乐币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store.bag(user.uid).kills.contains(2001));
        assertEquals(left, user.happycoin);
        // the prop tab sells the horn
        StoreJobsTest.clickText(shop, "道具", 0);
        // Goes to the function prop group inside the prop tab.
        StoreJobsTest.clickText(shop, "功能道具", 0);
        StoreJobsTest.clickText(shop, "广播喇叭", 0);
        // The prop's details open in a dialog rather than on the store view.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PropDetailView.class));
    }

    @Test
    public void aFirstSiteWithoutACeilingLetsARichPlayerIn() throws Exception {
        synchronized (api.getState()) {
            user.happycoin = 50000;
        }
        // the new site configured with no ceiling (upper_limit -1, as the stand-in's high site is)
        RobCoinSiteCate first = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList.get(0);
        int ceiling = first.upperLimit;
        leave.add(() -> first.upperLimit = ceiling);
        first.upperLimit = -1;
        OGameActivity game = openBounty();
        await(() -> RobCoinManager.getInstance().getTotalHappyCoin() == 50000);
        HomeTestSupport.tap(find(game, RobCoinMainView.class).findViewById(R.id.frame_new_site));
        idle();
        // A balance of 50000 still reaches the bet view when the site has no ceiling.
        assertNotNull(find(game.getWindow().getDecorView(), RobCoinBetSiteView.class));
    }

    /** A recorded final of three players in the game server's framing; the first one steers north. */
    private static byte[] recording(int turns) {
        // Builds the match info: room 9001, seed 4242, 3 players, mode 5, and the stub's config
        // version.
        GamePackets.matchInfo.Builder match = GamePackets.matchInfo.newBuilder().setRid(9001).setSeed(4242)
                .setMaxPlayerCount(3).setTimeLimit(1).setGameMode(5).setMatchType(5)
                .setGameConfigVersion(GameServerStub.GAME_CONFIG_VERSION);
        // Racers 1 to 3, each with its own skin and team number.
        for (int i = 1; i <= 3; i++) {
            match.addUserAttributeList(GamePackets.userAttribute.newBuilder().setUid("racer" + i).setSkinId(i)
                    .addSkinIdList(i).setTeamId(i)).addTeamIdList(i).addTeamSkinIdList(i);
        }
        GamePackets.pu_action2.Builder frames = GamePackets.pu_action2.newBuilder();
        // One frame per turn, with the fixed movements and values encoded by the stub. With 0
        // turns the frame list is empty.
        for (int turn = 1; turn <= turns; turn++) {
            frames.addFrameCommandList(GamePackets.frameCommand2.newBuilder().setCommand("").setFrame(ByteString.copyFrom(
                    GameServerStub.encodeFrame(turn, new int[] {90, 511, 511}, new int[] {0, 0, 0}))));
        }
        // The file is the framed match packet followed by the framed frames packet, back to back.
        byte[] a = GameServerStub.frameTcp(GamePackets.pu_match.newBuilder().setMatchInfo(match).build());
        byte[] b = GameServerStub.frameTcp(frames.build());
        byte[] file = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, file, a.length, b.length);
        return file;
    }

    /** Opens the recording from the champions race's video tab. */
    private WGameActivity openReplay(byte[] recording) throws Exception {
        VideoEndpoints.add(api.getState(), "final-9001.rep", 8, 1, recording);
        // Adds the video tab to the home screen and shows it, which starts its list fetch.
        ChampionVideoView videos = new ChampionVideoView(home);
        home.addContentView(videos, new ViewGroup.LayoutParams(-1, -1));
        videos.onShow();
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.champion_video_rv);
        // Waits until the list has an adapter and at least one row.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.champion_video_item_root_lay).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WGameActivity.class.getName(), started.getComponent().getClassName());
        // Opens the replay screen, which exits through exitGame.
        return open(WGameActivity.class, started, WGameActivity::exitGame);
    }

    @Test
    public void aRecordedMatchIsReplayedFromTheVideoList() throws Exception {
        WGameActivity replay = openReplay(recording(400));

        // downloaded, then played without a live server: the first racer heads north
        await(() -> replay.gameController.stage != null && replay.gameController.lastFrame > 20);
        SnakeState first = replay.gameController.stage.getSnakeAt(0);
        assertEquals("racer1", first.nickname);
        double startY = first.headY;
        // The replay goes on to frame 120 with the first racer moving north, driven by the
        // recording alone.
        await(() -> replay.gameController.lastFrame > 120 && first.headY > startY + 1);
    }

    @Test
    public void aRecordingWithoutTurnsKeepsItsPlayerRunning() throws Exception {
        WGameActivity replay = openReplay(recording(0));
        // Waits until the game surface reports that it is running.
        await(() -> replay.gameView.surfaceView.gameRunning);
        // the game's first tick has been queued on the player's thread; after it, that thread still takes work
        AtomicBoolean ran = new AtomicBoolean();
        // A task posted to the player's thread runs only if the thread was not stuck on the empty
        // recording.
        replay.playerController.player.post(() -> ran.set(true));
        await(ran::get);
    }

    @Test
    public void theVideoListShowsItsEmptyNoteWhenTheServerSendsANullList() throws Exception {
        // the server answers with a null video list
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        // The handler returns a list that is JSON null. The handler is replaced afterwards and the
        // cache reset, so other tests get the normal list.
        data.add("video_list", com.google.gson.JsonNull.INSTANCE);
        api.register("race_api/get_video_list", (request, state) -> com.talvavia.snake.standin.api.Reply.ok(data));
        com.talvavia.snake.module.championsrace.racemain.video.ChampionVideoCache cache =
                com.talvavia.snake.module.championsrace.racemain.video.ChampionVideoCache.getInstance();
        leave.add(() -> {
            api.register("race_api/get_video_list", new VideoEndpoints.VideoList());
            cache.lastFetchTime = 0;
        });
        // Resetting the last fetch time makes the cache fetch from the server rather than reuse an
        // earlier answer.
        cache.lastFetchTime = 0;
        ChampionVideoView videos = new ChampionVideoView(home);
        home.addContentView(videos, new ViewGroup.LayoutParams(-1, -1));
        videos.onShow();
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.champion_video_rv);
        // A null list hides the list and shows the empty note.
        await(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.video_empty_lay).getVisibility());
    }

    /** A player on another device plays a team match on the game server, steering north. */
    private GameServerStub.Room streamMatch() throws Exception {
        // A second client connects straight to the stub's match port.
        Socket ms = new Socket(GameServerStub.HOST, games.getMatchPort());
        closeAfter.add(ms);
        DataInputStream in = new DataInputStream(ms.getInputStream());
        // Binds the streamer to the match server, then asks for a mode 5 match.
        ms.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_bindMatch.newBuilder().setUid("streamer").setSid("s").build()));
        ms.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_match.newBuilder().setGameMode(5).build()));
        GeneratedMessage msg;
        do {
            // Each packet is prefixed by its length in little-endian order; readInt reads
            // big-endian, so reverseBytes swaps it. For example, the bytes 10 00 00 00 read as
            // 0x10000000 and reverse to 16.
            byte[] body = new byte[Integer.reverseBytes(in.readInt())];
            in.readFully(body);
            msg = ProtoPacker.unpackGame(body);
        } while (!(msg instanceof GamePackets.pu_match));
        GamePackets.matchInfo match = ((GamePackets.pu_match) msg).getMatchInfo();
        // The relay's host and ports come from the match info, and the bind carries its room, seed
        // and sign.
        Socket relay = new Socket(match.getHost(), match.getTcpPort());
        closeAfter.add(relay);
        relay.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_bindRelay.newBuilder().setUid("streamer")
                .setRid(match.getRid()).setSeed(match.getSeed()).setRelaySign(match.getRelaySign()).build()));
        in = new DataInputStream(relay.getInputStream());
        // The relay answers with one length-prefixed rs_bindRelay, which holds the player uid and
        // sid the actions need.
        byte[] body = new byte[Integer.reverseBytes(in.readInt())];
        in.readFully(body);
        GamePackets.rs_bindRelay bind = (GamePackets.rs_bindRelay) ProtoPacker.unpackGame(body);
        DatagramSocket udp = new DatagramSocket();
        closeAfter.add(udp);
        Thread steer = new Thread(() -> {
            // Sends numbered actions heading north, one every turnTime ms, until the socket is
            // closed in the teardown.
            for (int no = 1; !udp.isClosed(); no++) {
                byte[] action = ProtoPacker.packUdp(GamePackets.rq_action2.newBuilder().setActionNo(no)
                        .setPlayerUid(bind.getPlayerUid()).setPlayerSid(bind.getPlayerSid()).setMovement(90 << 1).build());
                try {
                    udp.send(new DatagramPacket(action, action.length, new InetSocketAddress(match.getHost(), match.getUdpPort())));
                    Thread.sleep(games.turnTime);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive after the tests.
        steer.setDaemon(true);
        steer.start();
        // The stub's room for the match, looked up by its room id.
        return games.room(match.getRid());
    }

    @Test
    public void aLiveRaceIsWatchedFromTheWatchList() throws Exception {
        GameServerStub.Room room = streamMatch();
        await(() -> room.started);
        // Sets the race step to 5 and adds live race 31; both are undone after the test.
        int step = StoreState.of(api.getState()).raceStep;
        leave.add(() -> StoreState.of(api.getState()).raceStep = step);
        StoreState.of(api.getState()).raceStep = 5;
        LiveRaceEndpoints.add(api.getState(), 31, 1);
        leave.add(() -> LiveRaceEndpoints.end(api.getState(), 31));
        // The race time is reset, and the race info is loaded and awaited before the watch list
        // opens.
        ChampionRaceManager.getInstance().resetRaceTime();
        AtomicBoolean raceLoaded = new AtomicBoolean();
        ChampionRaceManager.getInstance().requestRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
            @Override
            public void onSuccess(ChampionRaceInfo info, String msg) {
                raceLoaded.set(true);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(raceLoaded::get);
        // the champions race's watch list
        SpectatorFragment.show(home);
        // Runs the work the fragment posted when it was shown.
        idle();
        RecyclerView list = (RecyclerView) find(home, SpectatorFragment.class).findViewById(R.id.spectator_content_rv);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.champion_watch_item_watch_tv).performClick();
        // The watch button starts the spectator screen, which exits through exitRace.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TGameActivity.class.getName(), started.getComponent().getClassName());
        TGameActivity watch = open(TGameActivity.class, started, TGameActivity::exitRace);

        // the watcher pulls the room's frames from the game server and runs the match with them
        await(() -> watch.presenter.gameState != null && watch.presenter.gameState.eatenUpTo > 120);
        SnakeState streamer = watch.presenter.gameState.getSnakeAt(0);
        assertEquals("streamer", streamer.nickname);
        // The watcher asked the stub for the room's frames.
        assertTrue(games.received.contains("rq_getWatchFrame"));
    }

    /**
     * The 表现 page at a round's end, once its stage has played: the four rows beside the stage and 继续 and 分享
     * on the screen; 继续 goes on to the round's ranks. Gives the row of stage and rows.
     */
    private static ViewGroup performancePage(OGameActivity game) throws Exception {
        // Waits up to 300 s, since the round runs for its time limit first.
        Loopers.await(() -> find(game.getWindow().getDecorView(), RobCoinPerfermanceView.class) != null, 300000);
        View page = find(game, RobCoinPerfermanceView.class);
        // The operation bar reaching full alpha marks the end of the stage's animation.
        await(() -> page.findViewById(R.id.linlay_operation_bar).getAlpha() == 1f);
        ViewGroup container = page.findViewById(R.id.linlay_container);
        int[] stage = new int[2];
        // The stage's left edge in the window; the rows must lie to its right.
        container.getChildAt(0).getLocationInWindow(stage);
        for (int id : new int[] {R.id.tv_take_life, R.id.tv_total_kill, R.id.tv_hold_coin, R.id.tv_longest_time, R.id.btn_continue, R.id.btn_share}) {
            View v = page.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Each view must be shown, have a width, and lie inside the page.
            assertTrue(v.isShown() && v.getWidth() > 0 && at[0] + v.getWidth() <= page.getWidth() && at[1] + v.getHeight() <= page.getHeight());
            // Buttons are exempt from the check, because they sit on the screen rather than beside
            // the stage.
            assertTrue(v instanceof android.widget.Button || at[0] >= stage[0] + container.getChildAt(0).getWidth());
        }
        // Continue must open the round's ranks.
        HomeTestSupport.tap(page.findViewById(R.id.btn_continue));
        assertNotNull(find(game.getWindow().getDecorView(), RobCoinRoundRankView.class));
        return container;
    }

    /**
     * The unit direction from the player's head to the nearest point of another snake's body (its middle
     * three fifths), from this turn's trails: the nearest point lies across the body's path, so the player
     * closes on that path at its own speed, however fast the body slides along it.
     */
    @SuppressWarnings("unchecked")
    private static double[] aimAtABody(RobCoinGameManager bounty, SnakeState me) throws Exception {
        // The trails are in a private field of the controller's event callback, read by
        // reflection.
        java.lang.reflect.Field groups = BoundaryChecker.class.getDeclaredField("trailGroups");
        groups.setAccessible(true);
        TrailNode head = null;
        java.util.List<TrailNode> bodies = new java.util.ArrayList<>();
        for (java.util.ArrayList<TrailNode> trail : (java.util.ArrayList<java.util.ArrayList<TrailNode>>) groups.get(bounty.eventCallback)) {
            if (trail.isEmpty()) continue;
            // A trail's first node is its snake's head. Other trails add their nodes from size / 5
            // up to size * 4 / 5, and always at least one. For example, 10 nodes give nodes 2 to
            // 7, and 2 nodes give only node 0.
            if (trail.get(0).snake == me) head = trail.get(0);
            else bodies.addAll(trail.subList(trail.size() / 5, Math.max(trail.size() / 5 + 1, trail.size() * 4 / 5)));
        }
        // Returns null when there is no head or no other body, and the caller then leaves the aim
        // unchanged.
        if (head == null || bodies.isEmpty()) return null;
        // An effectively final copy of the head for the comparator lambda.
        TrailNode from = head;
        TrailNode body = java.util.Collections.min(bodies, java.util.Comparator.comparingDouble(
                n -> Math.hypot(n.posX - from.posX, n.posY - from.posY)));
        // Normalises the vector from the head to the nearest node to unit length.
        double dx = body.posX - head.posX, dy = body.posY - head.posY, d = Math.hypot(dx, dy);
        return new double[] {dx / d, dy / d};
    }

    /**
     * Searches the activity's decor view and fails with the type's name if nothing matches.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(android.app.Activity activity, Class<T> type) {
        T view = find(activity.getWindow().getDecorView(), type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }

    /**
     * Depth-first in child order, checking the root first; returns the first match, or null if
     * there is none.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
