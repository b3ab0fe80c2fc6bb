package com.talvavia.snake.online;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Message;

import com.talvavia.lib.agora.AgoraManager;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.module.chat.ui.team.ChatTeamContainerView;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.championsrace.racedetail.RaceDetailView;
import com.talvavia.snake.module.championsrace.racemain.data.ChampionRankView;
import com.talvavia.snake.module.championsrace.racemain.main.ChampionMainView;
import com.talvavia.snake.module.championsrace.squad.RaceSquadView;
import com.talvavia.snake.module.championsrace.widgets.ChampionWebView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadInviteView;
import com.talvavia.snake.online.main.ChampionVoiceManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.ui.ORouletteView;
import com.talvavia.snake.online.main.ui.over.OClanRankView;
import com.talvavia.snake.online.main.ui.over.OClanScoreView;
import com.talvavia.snake.online.main.ui.over.ODataUnusualView;
import com.talvavia.snake.online.main.ui.over.OFreedomOverView;
import com.talvavia.snake.online.main.ui.over.OGameScoreView;
import com.talvavia.snake.online.main.ui.over.OScoreLoadingView;
import com.talvavia.snake.online.main.ui.over.OTeamRankView;
import com.talvavia.snake.online.main.ui.over.race.RaceGroupIntegralView;
import com.talvavia.snake.online.main.ui.over.race.RaceScoreRankView;
import com.talvavia.snake.online.main.ui.makeTeam.leftPanel.GroupView;
import com.talvavia.snake.online.main.ui.makeTeam.show.ShowPkFragment;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.ShowUserAdapter;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.clan.honor.ClanHonorView;
import com.talvavia.snake.module.clan.main.clanMain.ClanMainView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.store.RaceEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;
import com.welib.share.ShareHelper;
import com.welib.share.ShareRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live online modes from Home: Freedom (its lobby's back leaves the game screen), Team (its season named on Home and in the lobby) with a group and an invite (whose rank
 * adds the player's star, and silver opens the world channel), Clan match, the in-game chat and the
 * champions race (its squad joined by an invited two-way friend), for a QQ player whose best
 * endless score unlocks them, against the API stand-in and the game
 * server stand-in, on a landscape screen as the game's activities are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class OnlineJobsTest {

    private ApiServer api;
    private GameServerStub games;
    private HomeActivity home;
    private ActivityController<HomeActivity> homeController;
    private ActivityController<OGameActivity> gameController;

    @Before
    public void openHomeAsPlayer() throws Exception {
        games = new GameServerStub();
        games.turnTime = 100;
        games.timeLimit = 1;
        games.start();
        api = ApiStandIn.pointApp();
        api.getState().msPort = games.getMatchPort();
        api.getState().games = games;
        HomeTestSupport.loadConfigAndLogin();
        HomeTestSupport.loadSkinList();
        // a player whose best endless length (150) reaches the free/team unlock score (100)
        String uid = api.getState().accountForOpenId("online-player", 12).uid;
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(api.getState());
        synchronized (scores) {
            scores.best.computeIfAbsent(1, mode -> new HashMap<>()).put(uid, 150);
        }
        // ... who leads a clan of five
        ClanEndpoints.Clans clans = SocialState.of(api.getState()).clans();
        synchronized (clans) {
            if (clans.clanOf(uid) == null) {
                ClanEndpoints.Clan clan = clans.create("五蛇战队", "0", "", 2, uid);
                for (int i = 1; i <= 4; i++) {
                    clan.members.put(api.getState().accountForOpenId("clan-mate-" + i, 12).uid, 3);
                }
            }
        }
        // ... and follows a friend who follows him back
        String friendUid = api.getState().accountForOpenId("online-friend", 12).uid;
        SocialState.of(api.getState()).follow(uid, friendUid);
        SocialState.of(api.getState()).follow(friendUid, uid);
        HomeTestSupport.loginPlayer("online-player");
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        await(() -> games.bound(LoginUserStore.getUid()));
    }

    @After
    public void tearDown() {
        // leave the game screen the program's way (relay closed, match state reset), then destroy it
        if (gameController != null) {
            gameController.get().returnHome();
            gameController.pause().stop().destroy();
        }
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
        games.stop();
    }

    @Test
    public void freedomFromHomePlaysToTheResults() throws Exception {
        OGameActivity game = open(R.id.home_freedom_ic);
        View start = find(game, GroupView.class).findViewById(R.id.group_match_tv);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        await(() -> games.lastRoom() != null && games.lastRoom().started);
        GameServerStub.Room room = games.lastRoom();
        assertEquals(1, room.gameMode);

        // the thumb straight above the joystick's centre steers north (90 degrees)
        ORouletteView stick = game.gameView.rouletteView;
        int x = stick.getCenterX();
        int y = DensityUtil.getScreenHeight() - stick.getCenterY() - 50;
        View touchArea = game.findViewById(R.id.ol_game_event_container);
        touchArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // a relayed frame carries the steering, and the client has played it
        RoomData steered = new RoomData();
        await(() -> new ArrayList<>(room.frames).stream().anyMatch(frame -> {
            steered.decodeCompactAlt(frame.getFrame().toByteArray());
            return steered.bitValues[0] == 90 && steered.header <= game.gameLogic.lastTurnNum;
        }));
        // props are born in the game config's region (ol_prop_born_region), scaled to its map
        assertEquals(1, GameConfig.bornRegions.size());
        assertEquals(0.4 * GameConfig.mapWidthPx, GameConfig.bornRegions.get(0).x2, 1e-6);
        // the game keeps them when its surface is made again (back at the front)
        OSnakeSurfaceView surface = find(game, OSnakeSurfaceView.class);
        surface.surfaceChanged(null, 0, surface.getWidth(), surface.getHeight());
        assertEquals(1, GameConfig.bornRegions.size());

        // a game lasts its time limit (1 minute); then the score report and the results over HTTP
        Loopers.await(() -> find(game.getWindow().getDecorView(), OFreedomOverView.class) != null, 180000);
        assertNotNull(room.score);
        ListView ranks = find(game, OFreedomOverView.class).findViewById(R.id.over_user_lv);
        await(() -> ranks.getAdapter().getCount() == room.uids.size());
        assertTrue(games.received.containsAll(Arrays.asList(
                "rq_bindMatch", "rq_match", "rq_bindRelay", "rq_syncTime", "rq_action2", "rq_reportScore")));
    }

    @Test
    public void theLobbysBackLeavesTheGameScreen() {
        OGameActivity game = open(R.id.home_freedom_ic);
        game.findViewById(R.id.match_back_iv).performClick();
        idle();
        assertTrue(game.isFinishing());
        await(() -> games.received.contains("rq_exitGroup"));
    }

    @Test
    public void freedomsRankBoardShowsThePlayersOwnRowInRed() {
        OGameActivity game = open(R.id.home_freedom_ic);
        HomeTestSupport.tap(find(game, GroupView.class).findViewById(R.id.group_match_tv));
        await(() -> games.lastRoom() != null && games.lastRoom().started);
        // the board's own line names the player's place; the board's row at that place is his, in red
        TextView place = game.findViewById(R.id.online_grank_self_num);
        ListView board = game.findViewById(R.id.game_rank_listview);
        await(() -> place.length() > 0 && board.getChildCount() >= Integer.parseInt(place.getText().toString()));
        View row = board.getChildAt(Integer.parseInt(place.getText().toString()) - 1);
        assertEquals(Color.parseColor("#ff5758"), ((TextView) row.findViewById(R.id.game_rank_item_name)).getCurrentTextColor());
    }

    @Test
    public void theLobbysNearbyTabWithNoOneNearShowsTheEmptyListNotThePermissionPrompt() {
        OGameActivity game = open(R.id.home_freedom_ic);
        View nearby = game.findViewById(R.id.match_normal_nearby_invite_tab);
        assertEquals(View.VISIBLE, nearby.getVisibility());
        HomeTestSupport.tap(nearby);
        idle();
        // location may be used here, and no one is near: the list's empty text, not 去设置
        assertEquals(View.GONE, game.findViewById(R.id.layout_no_permission).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void teamWithAnInvitedFriendPlaysToTheTeamRanks() throws Exception {
        // a player one star short of silver, the grade the world channel asks for
        OnlineResultEndpoints.Grades grades = OnlineResultEndpoints.grades(api.getState());
        synchronized (grades) {
            grades.of(LoginUserStore.getUid()).star = 9;
        }
        Friend friend = new Friend(api.getState().accountForOpenId("online-friend", 12).uid);
        // Home's team icon and the team lobby name the season (the stand-in's: this month's)
        String season = java.time.LocalDate.now().getMonthValue() + "月赛季";
        TextView homeSeason = home.findViewById(R.id.home_rank_season_tv);
        await(homeSeason::isShown);
        assertEquals(season, homeSeason.getText().toString());
        OGameActivity game = openTeamWith(friend);
        assertEquals(season, ((TextView) game.findViewById(R.id.season_intro_tv)).getText().toString());
        find(game, GroupView.class).findViewById(R.id.group_match_tv).performClick();
        GamePackets.matchInfo match = friend.await(GamePackets.pu_match.class).getMatchInfo();
        friend.bindRelay(match);
        await(() -> games.lastRoom().started && game.gameLogic.lastTurnNum > 5);
        GameServerStub.Room room = games.lastRoom();
        assertEquals(5, room.gameMode);
        assertEquals(Arrays.asList(LoginUserStore.getUid(), friend.uid), room.uids.subList(0, 2));
        // the two are one team against the idle slots
        assertEquals(match.getTeamId(), GameState.matchInfo.teamId);

        // at the time limit: the score report, then the team ranks over HTTP
        Loopers.await(() -> find(game.getWindow().getDecorView(), OTeamRankView.class) != null, 180000);
        assertNotNull(room.score);
        friend.close();
        // the team's rank adds the star of the bronze grade's rule, and silver opens the world channel
        await(() -> LoginUserStore.getKeyStar() == 10);
        home.findViewById(R.id.home_chat_layout).performClick();
        idle();
        ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
        chat.findViewById(R.id.chat_title_world_tv).performClick();
        View send = chat.findViewById(R.id.chat_world_send_view);
        ((TextView) send.findViewById(R.id.send_edit_tx)).setText("白银了");
        send.findViewById(R.id.send_tx_bt).performClick();
        await(() -> "已发送到世界频道".equals(ShadowToast.getTextOfLatestToast()));
        // the ranks' tap moves on to the score page, whose 返回 leaves the game screen
        tapTeamRanks(game);
        await(() -> find(game.getWindow().getDecorView(), OGameScoreView.class) != null);
        find(game, OGameScoreView.class).findViewById(R.id.over_back_tv).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aTeamGamesStartPlaysTheShowPkThenTheGame() throws Exception {
        Friend friend = new Friend(api.getState().accountForOpenId("online-friend", 12).uid);
        OGameActivity game = openTeamWith(friend);
        // frames wait for the clock, so the PK's roll plays step by step
        ShadowChoreographer.setPaused(true);
        tapToMatch(find(game, GroupView.class).findViewById(R.id.group_match_tv));
        // the friend's client binds the relay at the match, as the app does
        friend.bindRelay(friend.await(GamePackets.pu_match.class).getMatchInfo());
        // once matched, the show PK rolls the match's players (rs_matchUserAttr): the two of the team
        ShowPkFragment pk = pkShown(game);
        ShowUserAdapter rows = (ShowUserAdapter) ((RecyclerView) pk.findViewById(R.id.pk_list)).getAdapter();
        List<String> rolled = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) rolled.add(rows.getItem(i).nickname);
        assertTrue(rolled.containsAll(Arrays.asList(LoginUserStore.getNickname(), api.getState().byUid(friend.uid).nickname)));
        // it plays its own time and ends itself (PkEndTask) before the game starts, then the game goes on
        assertTrue("the roll ends in the title", playsItsTime(game, pk));
        ShadowChoreographer.setPaused(false);
        await(() -> game.gameLogic.lastTurnNum > 5);
        assertNull(find(game.getWindow().getDecorView(), ShowPkFragment.class));
        friend.close();
    }

    /** The real and the app's time of the tap on 开始 (see playsItsTime). */
    private final long[] tapped = new long[2];

    private void tapToMatch(View start) {
        tapped[0] = System.currentTimeMillis();
        tapped[1] = SystemClock.uptimeMillis();
        start.performClick();
    }

    /**
     * The server waits the PK's time after the match on the real clock, the app on its looper's: from the tap on
     * 开始 each step runs the looper up to 100 ms while its clock is behind twice the real time since the tap, as a
     * busy machine would let it fall behind till the game's start took the PK away mid-roll, else 20 ms and waits
     * 10 ms, so that the players' fetch for the PK's roll has its time.
     */
    private void keepsPace() throws InterruptedException {
        long behind = 2 * (System.currentTimeMillis() - tapped[0]) - (SystemClock.uptimeMillis() - tapped[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, Math.min(100, behind))));
        if (behind < 20) Thread.sleep(10);
    }

    /** The app's time before the step in which the show PK came up. */
    private long pkBefore;

    /** The show PK, as it comes up after the match. */
    private ShowPkFragment pkShown(OGameActivity game) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        pkBefore = SystemClock.uptimeMillis();
        while (find(game.getWindow().getDecorView(), ShowPkFragment.class) == null && System.currentTimeMillis() < end) {
            pkBefore = SystemClock.uptimeMillis();
            keepsPace();
        }
        return find(game, ShowPkFragment.class);
    }

    /**
     * The show PK, found as it came up, plays its own time (3300 ms, ShowPkFragment) with no game turn under it,
     * and ends itself before the game server has started the game. Whether its roll ended in its title
     * (BestPlayerEvent) is returned: on a busy machine the clan match's roll can still be rolling at the PK's end.
     */
    private boolean playsItsTime(OGameActivity game, ShowPkFragment pk) throws InterruptedException {
        long shown = pkBefore;
        TextView title = pk.findViewById(R.id.show_pk_top_title);
        boolean titled = false;
        while (pk.isAttachedToWindow() && SystemClock.uptimeMillis() - shown < 10000) {
            assertTrue("a game turn under the show PK", game.gameLogic.lastTurnNum <= 0);
            titled |= title.isShown() && "比赛即将开始".contentEquals(title.getText());
            keepsPace();
        }
        assertFalse(pk.isAttachedToWindow());
        assertTrue(SystemClock.uptimeMillis() - shown >= 3300);
        assertFalse(games.lastRoom().started);
        return titled;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aTeamGameWithAClanMateMovesTheClansSeason() throws Exception {
        Friend mate = new Friend(api.getState().accountForOpenId("clan-mate-1", 12).uid);
        OGameActivity game = openTeamWith(mate);
        find(game, GroupView.class).findViewById(R.id.group_match_tv).performClick();
        mate.bindRelay(mate.await(GamePackets.pu_match.class).getMatchInfo());
        Loopers.await(() -> find(game.getWindow().getDecorView(), OTeamRankView.class) != null, 180000);
        mate.close();
        // the ranks' tap: the 活跃点 page, the clan, each of the two members' points and the clan's season after the game
        tapTeamRanks(game);
        String points = String.valueOf(2 * ClanEndpoints.TEAM_CUP);
        OClanScoreView score = toClanScore(game);
        assertRule(score, "团战模式活跃值规则", ClanEndpoints.TEAM_CUP);
        assertEquals("+" + ClanEndpoints.TEAM_CUP, text(score.findViewById(R.id.clan_role2), R.id.cup_num));
        assertEquals(View.GONE, score.findViewById(R.id.clan_role3).getVisibility());
        assertEquals(points, text(score, R.id.clan_cup_num));
        leaveResult(game);
        // Home's clan page: the season's points (the two clan members on one team) and the clan's place
        TextView figure = clanPage().findViewById(R.id.view_clan_main_season_tv);
        await(() -> points.contentEquals(figure.getText()));
        assertEquals("1", text(find(home, ClanMainView.class), R.id.view_clan_main_bottom_rank));
        // the season ends: the page opened anew starts the next season, and 荣誉 shows the past one
        long opened = System.currentTimeMillis();
        ClanEndpoints.Clans clans = SocialState.of(api.getState()).clans();
        clans.seasonEnd = opened / 1000L;
        FragmentUtil.findFragment(home, ClanInfoView.class).finish();
        await(() -> System.currentTimeMillis() > opened + SingleClickListener.DEFAULT_INTERVAL);
        TextView rank = clanPage().findViewById(R.id.view_clan_main_bottom_rank);
        await(() -> "未上榜".contentEquals(rank.getText()));
        FragmentUtil.findFragment(home, ClanInfoView.class).findViewById(R.id.view_clan_info_honor_lay).performClick();
        String past;
        synchronized (clans) {
            com.google.gson.JsonArray honors = clans.clanOf(LoginUserStore.getUid()).seasonHonors;
            past = honors.get(honors.size() - 1).getAsJsonObject().get("season").getAsString();
        }
        ViewGroup cards = (ViewGroup) find(home, ClanHonorView.class).getChildAt(0);
        await(() -> cards.getChildCount() > 0 && past.equals(text(cards.getChildAt(cards.getChildCount() - 1), R.id.season_name_tv)));
        assertEquals(points, text(cards.getChildAt(cards.getChildCount() - 1), R.id.season_cup_num_txt));
        assertEquals("排名: 1", text(cards.getChildAt(cards.getChildCount() - 1), R.id.season_rank_txt));
    }

    /** Home's clan page, opened by its clan button: the main tab. */
    private ClanMainView clanPage() {
        home.findViewById(R.id.home_clan_bt).performClick();
        await(() -> find(home.getWindow().getDecorView(), ClanMainView.class) != null);
        return find(home, ClanMainView.class);
    }

    @Test
    public void teamChatReachesTheFriendAndBack() throws Exception {
        Friend friend = new Friend(api.getState().accountForOpenId("online-friend", 12).uid);
        ShareRequest before = ShareHelper.getLastRequest();
        OGameActivity game = openTeamWith(friend);
        // the invite is shared too (QQ friend): its title, text and the link to the new team
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_friend) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_friend).performClick();
        await(() -> ShareHelper.getLastRequest() != before);
        ShareRequest sent = ShareHelper.getLastRequest();
        assertEquals("一起组队玩贪吃蛇大作战", sent.title);
        assertEquals("队伍已建好，快来和我并肩作战！", sent.content);
        assertEquals(api.getBaseUrl() + "team_invite?uid=" + LoginUserStore.getUid() + "&team_id=" + GameState.teamInfo.teamId, sent.url);
        game.findViewById(R.id.chat_team_group_lay).performClick();
        ChatTeamContainerView chat = find(game, ChatTeamContainerView.class);
        assertEquals(View.VISIBLE, chat.getVisibility());
        ((TextView) chat.findViewById(R.id.send_edit_tx)).setText("go top");
        chat.findViewById(R.id.send_tx_bt).performClick();
        GamePackets.strangerMessage got = friend.await(GamePackets.pu_chatMessage.class).getChatMessage();
        assertEquals(3, got.getChatType());
        assertEquals("go top", got.getContent());

        friend.send(GamePackets.rq_chatMessage.newBuilder().setChatType(3).setMessageType(1)
                .setContent("ok").setMessageId("f1").build());
        ListView list = chat.findViewById(R.id.chat_team_list_view);
        await(() -> list.getAdapter().getCount() == 2);
        friend.close();
    }

    @Test
    @Config(qualifiers = "w800dp-h450dp-land")
    public void clanMatchOfFiveClanMatesStarts() throws Exception {
        ClanEndpoints.Clans clans = SocialState.of(api.getState()).clans();
        List<Friend> mates = new ArrayList<>();
        synchronized (clans) {
            for (String uid : clans.clanOf(LoginUserStore.getUid()).members.keySet()) {
                if (!uid.equals(LoginUserStore.getUid())) mates.add(new Friend(uid));
            }
        }
        clanPage().findViewById(R.id.view_clan_main_race).performClick();
        OGameActivity game = inviteToGroup(started(), mates.toArray(new Friend[0]));
        // The lobby tells the clan games left this week (clan_api/get_race_info).
        TextView left = find(game, GroupView.class).findViewById(R.id.clan_left_tv);
        await(() -> "本周剩余8次".contentEquals(left.getText()));
        View start = find(game, GroupView.class).findViewById(R.id.group_match_tv);
        await(start::isEnabled);
        ShadowChoreographer.setPaused(true);
        tapToMatch(start);
        for (Friend mate : mates) mate.bindRelay(mate.await(GamePackets.pu_match.class).getMatchInfo());
        // the show PK comes after the clan's match screen and plays before the game, not over it
        playsItsTime(game, pkShown(game));
        ShadowChoreographer.setPaused(false);
        await(() -> games.lastRoom().started && game.gameLogic.lastTurnNum > 5);
        assertNull(find(game.getWindow().getDecorView(), ShowPkFragment.class));
        GameServerStub.Room room = games.lastRoom();
        assertEquals(6, room.gameMode);
        assertEquals(5, room.realCount);
        // at its end the API stand-in, cut from the game server, has no result: the failed load's 重试,
        // once it is back, loads it
        api.getState().games = null;
        Loopers.await(() -> find(game.getWindow().getDecorView(), OScoreLoadingView.class) != null
                && find(game, OScoreLoadingView.class).findViewById(R.id.ol_load_fail_lay).getVisibility() == View.VISIBLE, 180000);
        for (Friend mate : mates) mate.close();
        api.getState().games = games;
        HomeTestSupport.tap(find(game, OScoreLoadingView.class).findViewById(R.id.ol_load_fail_retry_bt));
        // the team ranks, then the clan game's ranks: the clan of the five, their kills and lengths
        await(() -> find(game.getWindow().getDecorView(), OTeamRankView.class) != null);
        tapTeamRanks(game);
        await(() -> find(game.getWindow().getDecorView(), OClanRankView.class) != null);
        OClanRankView rankPage = find(game, OClanRankView.class);
        await(() -> rankPage.getWidth() > 0);
        int length = 0;
        for (int i = 0; i < 5; i++) length += room.score.getLengthList(i);
        assertEquals("战队获得第一名", text(rankPage, R.id.clan_rank_title));
        assertEquals("五蛇战队", text(rankPage, R.id.first_name_tv));
        assertEquals(String.valueOf(length), text(rankPage, R.id.first_length_tv));
        assertEquals(View.GONE, rankPage.findViewById(R.id.second_name_tv).getVisibility());
        // its 活跃点 page: the five members' points, the clan's season after the game
        HomeTestSupport.tap(rankPage);
        String points = String.valueOf(5 * ClanEndpoints.CLAN_CUP);
        OClanScoreView score = toClanScore(game);
        assertRule(score, "战队赛活跃值规则", ClanEndpoints.CLAN_CUP);
        assertEquals("+" + ClanEndpoints.CLAN_CUP, text(score.findViewById(R.id.clan_role5), R.id.cup_num));
        assertEquals(points, text(score, R.id.clan_cup_num));
        leaveResult(game);
        // ... which Home's clan page, opened anew, shows
        FragmentUtil.findFragment(home, ClanInfoView.class).finish();
        TextView figure = clanPage().findViewById(R.id.view_clan_main_season_tv);
        await(() -> points.contentEquals(figure.getText()));
    }

    /** The team ranks' tap, once they have shown, moves on to the next result page. */
    private void tapTeamRanks(OGameActivity game) {
        View ranks = find(game, OTeamRankView.class).findViewById(R.id.root_iv);
        await(ranks::hasOnClickListeners);
        HomeTestSupport.tap(ranks);
    }

    /** The result's 活跃点 page, played out by a tap: the clan and the members' points and names. */
    private OClanScoreView toClanScore(OGameActivity game) {
        await(() -> find(game.getWindow().getDecorView(), OClanScoreView.class) != null);
        OClanScoreView score = find(game, OClanScoreView.class);
        await(() -> score.getWidth() > 0);
        // the clan's season before the game (none), the game's points added to it once the tap plays it out
        assertEquals("0", text(score, R.id.clan_cup_num));
        HomeTestSupport.tap(score);
        assertEquals("五蛇战队", text(score, R.id.clan_name));
        assertEquals(View.VISIBLE, score.findViewById(R.id.clan_all_cup_lay).getVisibility());
        View me = score.findViewById(R.id.clan_role1);
        await(() -> LoginUserStore.getNickname().equals(text(me, R.id.role_name)));
        return score;
    }

    /** The 活跃点 page's ? opens the game's rule, with the points each clan mate wins. */
    private void assertRule(OClanScoreView score, String title, int cup) {
        HomeTestSupport.tap(score.findViewById(R.id.iv_clan_question));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_rank_title) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(title, text(dialog, R.id.tv_rank_title));
        assertTrue(text(dialog, R.id.tv_tips), text(dialog, R.id.tv_tips).contains(cup + "点"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The 活跃点 page's tap moves on to the score page, whose 返回 leaves the game screen. */
    private void leaveResult(OGameActivity game) {
        HomeTestSupport.tap(find(game, OClanScoreView.class));
        await(() -> find(game.getWindow().getDecorView(), OGameScoreView.class) != null);
        HomeTestSupport.tap(find(game, OGameScoreView.class).findViewById(R.id.over_back_tv));
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, so the top bar is as wide as on a phone
    public void theClanLobbysRuleOpensOnPhonesAndGivesTheClanGamesMultiple() throws Exception {
        String multiple = "活跃点的" + ClanEndpoints.CLAN_CUP / ClanEndpoints.TEAM_CUP + "倍";
        ClanMainView clanPage = clanPage();
        for (String screen : new String[]{"w640dp-h360dp-land", "w800dp-h450dp-land"}) {
            RuntimeEnvironment.setQualifiers(screen);
            long opened = System.currentTimeMillis(); // the race button takes one click in its interval
            await(() -> System.currentTimeMillis() > opened + SingleClickListener.DEFAULT_INTERVAL);
            HomeTestSupport.tap(clanPage.findViewById(R.id.view_clan_main_race));
            OGameActivity game = started();
            View rule = game.findViewById(R.id.team_game_clan_rule_bt);
            View tip = game.findViewById(R.id.match_title_tip_tv);
            await(() -> tip.getVisibility() == View.VISIBLE && !rule.isLayoutRequested());
            assertEquals(screen, ((ImageView) rule).getDrawable().getIntrinsicWidth(), rule.getWidth());
            HomeTestSupport.tap(rule);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv4) != null);
            String text = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv4);
            assertTrue(screen + ": " + text, text.contains(multiple));
            ShadowDialog.getLatestDialog().dismiss();
            game.returnHome();
            gameController.pause().stop().destroy();
            gameController = null;
        }
    }

    @Test
    public void championRaceRoundIsPlayedWithVoiceAndItsResultShown() throws Exception {
        games.api = api.getState();
        // the player captains a squad of the race (named apart from a former try's), whose group has two more
        ApiState.User mate = api.getState().accountForOpenId("online-friend", 12);
        Friend friend = new Friend(mate.uid);
        StoreState store = StoreState.of(api.getState());
        StoreState.Squad squad;
        synchronized (store) {
            squad = store.newSquad("双蛇战队" + (store.squads().size() + 1), "logo_1", LoginUserStore.getUid());
            store.bag(LoginUserStore.getUid()).squadId = squad.id;
            store.newSquad("二队", "logo_2", "rival-2");
            store.newSquad("三队", "logo_3", "rival-3");
        }
        JumpHelper.handleUrl(home, "snake://raceActivity", 0);
        await(() -> FragmentUtil.findFragment(home, ChampionMainView.class) != null);
        ChampionMainView main = FragmentUtil.findFragment(home, ChampionMainView.class);
        main.findViewById(R.id.champion_enroll_btn).performClick();
        await(() -> FragmentUtil.findFragment(home, RaceSquadView.class) != null);
        View place = FragmentUtil.findFragment(home, RaceSquadView.class).findViewById(R.id.race_squad_player2);
        place.findViewById(R.id.player_empty_iv).performClick();
        // the squad's empty place lists the two-way friend; the invite reaches his client (pu_apiCommand 43)
        RaceSquadInviteView invite = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RaceSquadInviteView.class);
        RecyclerView friends = invite.findViewById(R.id.race_squad_invite_person_rv);
        await(() -> friends.getChildCount() == 1);
        assertEquals(mate.nickname, ((TextView) friends.getChildAt(0).findViewById(R.id.invite_name)).getText().toString());
        await(() -> "在线".contentEquals(((TextView) friends.getChildAt(0).findViewById(R.id.squad_online_state_tv)).getText()));
        friends.getChildAt(0).findViewById(R.id.squad_invite_tv).performClick();
        await(() -> friend.got.stream().anyMatch(m -> m instanceof GamePackets.pu_apiCommand
                && ((GamePackets.pu_apiCommand) m).getCommand() == 43));
        // his client finds the invitation in the race state and accepts it: he is in the squad, there and in the app
        String session = "uid=" + mate.uid + "&sid=" + mate.sid;
        JsonObject race = JsonParser.parseReader(new InputStreamReader(
                new URL(api.getBaseUrl() + "race_api/get_race_state?" + session).openStream(), "UTF-8")).getAsJsonObject();
        JsonObject msg = race.getAsJsonObject("data").getAsJsonArray("msg_list").get(0).getAsJsonObject();
        new URL(api.getBaseUrl() + "race_api/deal_squad_invite?action=1&msg_id=" + msg.get("msg_id") + "&" + session)
                .openStream().close();
        synchronized (store) {
            assertEquals(Arrays.asList(LoginUserStore.getUid(), mate.uid), squad.members);
        }
        TextView name = place.findViewById(R.id.player_name_tv);
        await(() -> mate.nickname.contentEquals(name.getText()));
        invite.findViewById(R.id.close_iv).performClick();
        FragmentUtil.findFragment(home, RaceSquadView.class).findViewById(R.id.squad_quit_iv).performClick();

        // the race moves to its group stage, whose game is later, and the race screen hears of the race's new state
        RaceEndpoints.moveRace(api.getState(), 5, System.currentTimeMillis() / 1000L + 3600L);
        await(() -> ChampionRaceManager.getRaceInfo().step == 5);

        OGameActivity game = enterRaceLobby(main);

        // with the friend in the lobby too, voice joins the squad's channel
        await(() -> GameState.teamInfo.teamId > 0);
        friend.send(GamePackets.rq_joinRace.newBuilder().setId(2).build());
        await(() -> ChampionVoiceManager.getInstance().isInChampionChannel());
        assertEquals(View.VISIBLE, game.findViewById(R.id.match_voice_view).getVisibility());
        // its speaker switch silences the others' voices, its mic switch (on, then off) the player's own
        ViewGroup voice = game.findViewById(R.id.match_voice_view);
        await(() -> voice.getChildAt(1).getWidth() > 0);
        HomeTestSupport.tap(voice.getChildAt(1));
        assertTrue(AgoraManager.getInstance().engine.isRemoteAudioMuted());
        HomeTestSupport.tap(voice.getChildAt(0));
        assertFalse(AgoraManager.getInstance().engine.isLocalAudioMuted());
        HomeTestSupport.tap(voice.getChildAt(0));
        assertTrue(AgoraManager.getInstance().engine.isLocalAudioMuted());

        // the game's time comes: the squad is matched, plays, and at its end the race result shows
        RaceEndpoints.moveRace(api.getState(), 5, System.currentTimeMillis() / 1000L);
        friend.bindRelay(friend.await(GamePackets.pu_match.class).getMatchInfo());
        await(() -> games.lastRoom().started && game.gameLogic.lastTurnNum > 5);
        assertEquals(squad.id, games.lastRoom().squadId);
        Loopers.await(() -> find(game.getWindow().getDecorView(), RaceScoreRankView.class) != null, 180000);
        // the round's game counted for the squad (score_api/get_race_result), its points shown
        TextView points = find(game, RaceScoreRankView.class).findViewById(R.id.race_integral_num_tv);
        await(() -> squad.gameCount == 1 && (squad.score + "分").contentEquals(points.getText()));
        toScorePage(game);
        // 查看积分 lists the group's squads with their points, and the games played of the round's three (比赛结果 after the last)
        View integralButton = find(game, OGameScoreView.class).findViewById(R.id.show_integral_bt);
        await(() -> integralButton.getWidth() > 0);
        HomeTestSupport.tap(integralButton);
        await(() -> find(game.getWindow().getDecorView(), RaceGroupIntegralView.class) != null);
        RaceGroupIntegralView integral = find(game, RaceGroupIntegralView.class);
        RecyclerView squads = integral.findViewById(R.id.race_group_rv);
        await(() -> shows(squads, R.id.champion_item_name_tv, squad.name, R.id.champion_item_score_tv, squad.score + ""));
        assertEquals(store.squads().size(), squads.getAdapter().getItemCount());
        assertEquals("比赛轮次：1/3", text(integral, R.id.race_count_tv));
        assertEquals("小组赛第一轮第1组", text(integral, R.id.race_step_title_tv));
        assertEquals(View.GONE, integral.findViewById(R.id.race_group_sure_bt).getVisibility());
        HomeTestSupport.tap(integral.findViewById(R.id.show_score_bt));
        // the data-unusual page (command 19) replaces the result; its 关闭 leaves the game screen
        games.pushApiCommand(Arrays.asList(LoginUserStore.getUid()), 19, "");
        await(() -> find(game.getWindow().getDecorView(), ODataUnusualView.class) != null);
        find(game, ODataUnusualView.class).findViewById(R.id.ol_data_unusual_bt).performClick();
        assertTrue(game.isFinishing());
        friend.close();

        // back on Home the race page's group row reads the squad's points, and the 数据 tab the game's stats
        homeController.resume();
        RaceDetailView detail = FragmentUtil.findFragment(home, RaceDetailView.class);
        RecyclerView cards = detail.findViewById(R.id.champion_race_recyclerview);
        await(() -> shows(cards, R.id.champion_item_name_tv, squad.name, R.id.champion_item_score_tv, squad.score + ""));
        HomeTestSupport.tap(detail.findViewById(R.id.champion_back_img));
        HomeTestSupport.tap(main.tabHost.getChildAt(3));
        ChampionRankView stats = find(main, ChampionRankView.class);
        RecyclerView rows = stats.findViewById(R.id.champion_data_rv);
        await(() -> shows(rows, R.id.champion_data_item_name_tv, squad.name, R.id.champion_data_item_count_tv, squad.wins + ""));
        HomeTestSupport.tap(stats.findViewById(R.id.champion_data_user_rank_lay));
        String me = api.getState().byUid(LoginUserStore.getUid()).nickname;
        await(() -> shows(rows, R.id.champion_data_item_name_tv, me, R.id.champion_data_item_kill_tv,
                squad.players.get(LoginUserStore.getUid())[1] + ""));
    }

    @Test
    public void theRacesCheerTabShowsTheCheerPage() throws Exception {
        JumpHelper.handleUrl(home, "snake://raceActivity", 0);
        await(() -> FragmentUtil.findFragment(home, ChampionMainView.class) != null);
        ChampionMainView main = FragmentUtil.findFragment(home, ChampionMainView.class);
        HomeTestSupport.tap(main.tabHost.getChildAt(1));
        String url = shadowOf(find(main, ChampionWebView.class)).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("<h2>冠军赛助威</h2>"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theRoundsLastGameShowsTheGroupsFinalResultWhoseOkLeaves() throws Exception {
        games.api = api.getState();
        // the player's squad has played two of the group round's three games
        StoreState store = StoreState.of(api.getState());
        synchronized (store) {
            StoreState.Squad squad = store.newSquad("终局战队" + (store.squads().size() + 1), "logo_1", LoginUserStore.getUid());
            squad.gameCount = 2;
            store.bag(LoginUserStore.getUid()).squadId = squad.id;
        }
        RaceEndpoints.moveRace(api.getState(), 5, System.currentTimeMillis() / 1000L + 3600L);
        try {
            JumpHelper.handleUrl(home, "snake://raceActivity", 0);
            await(() -> FragmentUtil.findFragment(home, ChampionMainView.class) != null);
            OGameActivity game = enterRaceLobby(FragmentUtil.findFragment(home, ChampionMainView.class));
            RaceEndpoints.moveRace(api.getState(), 5, System.currentTimeMillis() / 1000L);
            Loopers.await(() -> find(game.getWindow().getDecorView(), RaceScoreRankView.class) != null, 180000);
            // after the round's last game the score page's 比赛结果 shows the group's final result, whose 确定 leaves
            TextView result = toScorePage(game).findViewById(R.id.grade_back_tv);
            await(() -> "比赛结果".contentEquals(result.getText()) && result.getWidth() > 0);
            HomeTestSupport.tap(result);
            await(() -> find(game.getWindow().getDecorView(), RaceGroupIntegralView.class) != null);
            RaceGroupIntegralView integral = find(game, RaceGroupIntegralView.class);
            await(() -> "小组赛第一轮第1组最终结果".equals(text(integral, R.id.race_step_title_tv)));
            View ok = integral.findViewById(R.id.race_group_sure_bt);
            assertEquals("确定", text(integral, R.id.race_group_sure_bt));
            assertEquals(View.VISIBLE, ok.getVisibility());
            HomeTestSupport.tap(ok);
            assertTrue(game.isFinishing());
        } finally {
            RaceEndpoints.moveRace(api.getState(), 2, System.currentTimeMillis() / 1000L + 86400L);
        }
    }

    /** The race screen's enter buttons open the race lobby. */
    private OGameActivity enterRaceLobby(ChampionMainView main) {
        TextView enter = main.findViewById(R.id.champion_enter_btn);
        await(() -> "进入小组赛第一轮".contentEquals(enter.getText()));
        enter.performClick();
        await(() -> FragmentUtil.findFragment(home, RaceDetailView.class) != null);
        TextView start = FragmentUtil.findFragment(home, RaceDetailView.class).findViewById(R.id.champion_race_enter_btn);
        assertEquals("开始比赛", start.getText().toString());
        start.performClick();
        OGameActivity game = started();
        homeController.pause();
        return game;
    }

    /** 点击屏幕继续 moves on from the race's result to the round's score page. */
    private OGameScoreView toScorePage(OGameActivity game) {
        RaceScoreRankView rank = find(game, RaceScoreRankView.class);
        await(() -> rank.findViewById(R.id.next_action_desc_tv).getVisibility() == View.VISIBLE);
        rank.performClick();
        await(() -> find(game.getWindow().getDecorView(), OGameScoreView.class) != null);
        return find(game, OGameScoreView.class);
    }

    /** Whether a row the list shows reads the name and, in another view, the value. */
    static boolean shows(RecyclerView list, int nameId, String name, int valueId, String value) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), nameId)) && value.equals(text(list.getChildAt(i), valueId))) return true;
        }
        return false;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The team lobby from Home, with a group made by its invite button and joined by the friend. */
    private OGameActivity openTeamWith(Friend friend) throws Exception {
        OGameActivity game = open(R.id.home_team_mode_ic);
        assertEquals("团战模式", ((TextView) game.findViewById(R.id.match_title_tv)).getText().toString());
        return inviteToGroup(game, friend);
    }

    /** A group made by the lobby's invite button, joined by the friends following the invitation. */
    private OGameActivity inviteToGroup(OGameActivity game, Friend... friends) throws Exception {
        game.findViewById(R.id.match_invite_tv).performClick();
        await(() -> GameState.teamInfo.teamId > 0);
        for (Friend friend : friends) {
            friend.send(GamePackets.rq_handleInvite.newBuilder().setGroupId(GameState.teamInfo.teamId)
                    .setInviteUid(LoginUserStore.getUid()).setHandleType(1).build());
            await(() -> GameState.teamInfo.containsMember(friend.uid));
        }
        return game;
    }

    /** The invited friend's own client: the protocol on the match connection and, once matched, the relay. */
    private class Friend {
        final String uid;
        final List<Message> got = new CopyOnWriteArrayList<>();
        final List<Socket> sockets = new ArrayList<>();

        Friend(String uid) throws Exception {
            this.uid = uid;
            connect(GameServerStub.HOST, games.getMatchPort());
            send(GamePackets.rq_bindMatch.newBuilder().setUid(uid).setSid("friend").build());
            OnlineJobsTest.await(() -> games.bound(uid));
        }

        private void connect(String host, int port) throws Exception {
            Socket socket = new Socket(host, port);
            sockets.add(socket);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread reader = new Thread(() -> {
                try {
                    byte[] head = new byte[4];
                    while (true) {
                        in.readFully(head);
                        byte[] packet = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                        in.readFully(packet);
                        got.add(GameServerStub.parse(packet, 0, packet.length));
                    }
                } catch (Exception closed) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(Message m) throws Exception {
            sockets.get(0).getOutputStream().write(GameServerStub.frameTcp(m));
        }

        void bindRelay(GamePackets.matchInfo match) throws Exception {
            connect(match.getHost(), match.getTcpPort());
            sockets.get(1).getOutputStream().write(GameServerStub.frameTcp(GamePackets.rq_bindRelay.newBuilder()
                    .setUid(uid).setRid(match.getRid()).setSeed(match.getSeed()).setRelaySign(match.getRelaySign()).build()));
        }

        @SuppressWarnings("unchecked")
        <T extends Message> T await(Class<T> type) {
            OnlineJobsTest.await(() -> got.stream().anyMatch(type::isInstance));
            return (T) got.stream().filter(type::isInstance).findFirst().get();
        }

        void close() throws Exception {
            for (Socket socket : sockets) socket.close();
        }
    }

    private OGameActivity open(int iconId) {
        home.findViewById(iconId).performClick();
        return started();
    }

    /** The game screen Home started. */
    private OGameActivity started() {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OGameActivity.class.getName(), started.getComponent().getClassName());
        gameController = Robolectric.buildActivity(OGameActivity.class, started).setup();
        idle();
        return gameController.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) {
        try {
            Loopers.await(done, 60000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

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

    static <T extends View> T find(Activity activity, Class<T> type) {
        T view = find(activity.getWindow().getDecorView(), type);
        assertNotNull(type.getSimpleName(), view);
        return view;
    }
}
