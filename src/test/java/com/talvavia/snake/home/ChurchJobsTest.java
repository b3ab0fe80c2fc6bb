package com.talvavia.snake.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SkinDataHandler;
import com.talvavia.snake.module.network.match.MatchConfigManager;
import com.talvavia.snake.module.social.SocialView;
import com.talvavia.snake.module.social.church.conduct.WeddingConductFragment;
import com.talvavia.snake.module.social.church.conduct.WeddingInviteCardFragment;
import com.talvavia.snake.module.social.church.message.ChurchMessageFragment;
import com.talvavia.snake.module.social.church.propose.ProposeMarriageFragment;
import com.talvavia.snake.module.social.wedding.flowview.WeddingFlowView;
import com.talvavia.snake.module.social.wedding.gameview.RedPackGameView;
import com.talvavia.snake.module.social.wedding.site.WeddingSitView;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.standin.api.social.MarryEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.store.StoreJobsTest;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social hub's church, for a QQ player at home and a second player who follows them
 * back (whose own client is played over HTTP and TCP): a proposal with a ring used from the backpack (which then
 * drops it, the church reloading its lists), accepted, makes the
 * pair married (offered only a friend the player's care has brought to the config's marry_point,
 * which the church's texts name), and the partner's divorce undoes it (the player learns both by the game server's push); the hub's couple list shows a married pair; one refused leaves both single; a
 * proposal accepted in the hub, then a forced divorce paid for, or the partner's divorce request
 * agreed to in the messages, undoes it; with the game server stand-in, a wedding booked from the
 * church, its invitation's style and music chosen, shows its invitation and the hall (playing that music), and the ceremony begins once the couple are ready, runs through both speeches (the bride's ended by her 结束发言), the rings and the red packets, and closes the hall. A forced divorce the player has too few diamonds
 * for offers the diamond pack: its order stays unpaid and grants nothing, unless the test has it
 * paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChurchJobsTest {

    private static final int RING = 3001;

    private ApiServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private MarryEndpoints.Church church;
    private GameServerStub game;

    @Before
    public void openHome() throws Exception {
        server = HomeTestSupport.server();
        controller = HomeTestSupport.openGuestHome(server);
        home = controller.get();
        church = MarryEndpoints.Church.of(server.getState());
    }

    @After
    public void leaveBus() {
        // The wedding screens are kept in statics until they close.
        WeddingFlowView.close();
        RedPackGameView.destroy();
        WeddingSitView hall = FragmentUtil.findFragment(home, WeddingSitView.class);
        if (hall != null) {
            hall.finish();
        }
        HomeTestSupport.idle();
        HomeTestSupport.leaveBus(home);
        if (game != null) {
            HomeTestSupport.stopGameServer(server, game);
        }
    }

    @Test
    public void aProposalAcceptedMakesThePairMarriedAndTheirDivorceUndoesIt() throws Exception {
        ApiState.User partner = friendOfAQqPlayer("church-test-partner");
        String uid = LoginUserStore.getUid();
        // Only the friend the player's care has brought to the config's marry_point is offered.
        ApiState.User uncared = server.getState().accountForOpenId("church-test-uncared-friend", 12);
        SocialState social = SocialState.of(server.getState());
        synchronized (social) {
            social.following(uid).add(uncared.uid);
            social.following(uncared.uid).add(uid);
        }
        careFor(partner);
        giveRing(uid);
        // The player's client hears of the partner's answers by the game server's push 36.
        game = HomeTestSupport.gameServer(server);

        // The ring's 使用 in the backpack (Home's 背包, 道具, 戒指) opens the church.
        home.findViewById(R.id.home_backpack_bt).performClick();
        HomeTestSupport.idle();
        BackpackView bag = FragmentUtil.findFragment(home, BackpackView.class);
        for (String text : new String[] {"道具", "戒指", "银戒指"}) StoreJobsTest.clickText(bag, text, 0);
        dialogView(R.id.price_btn2).performClick();
        HomeTestSupport.idle();
        SocialView hub = FragmentUtil.findFragment(home, SocialView.class);
        hub.findViewById(R.id.church_propose_tv).performClick();
        HomeTestSupport.idle();
        ProposeMarriageFragment propose = FragmentUtil.findFragment(home, ProposeMarriageFragment.class);
        assertEquals("对TA的守护值达到" + MarryEndpoints.MARRY_POINT + "，就可以求婚哦",
                ((TextView) propose.findViewById(R.id.propose_tips_tv)).getText().toString());
        propose.findViewById(R.id.covert_go_propose_btn).performClick();
        HomeTestSupport.idle();
        assertEquals("互相关注且守护值达到" + MarryEndpoints.MARRY_POINT + "的好友",
                ((TextView) propose.findViewById(R.id.choose_desc_tv)).getText().toString());
        RecyclerView candidates = (RecyclerView) propose.findViewById(R.id.choose_user_rv);
        HomeTestSupport.waitFor(() -> candidates.getAdapter() != null && candidates.getChildCount() == 1);
        candidates.getChildAt(0).performClick();
        propose.findViewById(R.id.choose_ok_btn).performClick();
        HomeTestSupport.idle();
        propose.findViewById(R.id.ring_ok_btn).performClick();
        HomeTestSupport.idle();
        // A finger on the vow box's title stays in the box: the proposal stays open.
        HomeTestSupport.tap(propose.findViewById(R.id.multi_edit_title_tv));
        assertTrue(propose.findViewById(R.id.multi_edit_title_tv).isShown());
        ((EditText) propose.findViewById(R.id.multi_edit_content_et)).setText("嫁给我吧");
        int lastLog = server.getRequestLog().size();
        propose.findViewById(R.id.oath_next_btn).performClick();
        HomeTestSupport.waitFor(() -> !church.messages(partner.uid).isEmpty());
        MarryEndpoints.Message proposal = church.messages(partner.uid).get(0);
        assertEquals(2, proposal.type);
        assertEquals("嫁给我吧", proposal.content);
        assertEquals(0, (int) StoreState.of(server.getState()).bag(uid).rings.get(RING));
        // The church reloads its lists, and the backpack its rings: the ring is gone.
        HomeTestSupport.waitFor(() -> server.getRequestLog().subList(lastLog, server.getRequestLog().size())
                .contains("marry_api/get_church_info"));
        java.util.ArrayList<View> rings = new java.util.ArrayList<>();
        bag.findViewsWithText(rings, "银戒指", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(rings.isEmpty());

        // The partner says yes: the hub offers a divorce now.
        answer(partner, proposal.id, 1);
        assertEquals(partner.uid, church.marriageOf(uid).cp);
        HomeTestSupport.waitFor(() -> hub.findViewById(R.id.social_divorce).getVisibility() == View.VISIBLE);

        // The partner divorces at once, for the price: the hub's divorce goes.
        synchronized (server.getState()) {
            partner.diamond = MarryEndpoints.DIVORCE_PRICE;
        }
        new URL(server.getBaseUrl() + "marry_api/divorce?force_divorce=1&uid=" + partner.uid + "&sid=" + partner.sid)
                .openStream().close();
        assertNull(church.marriageOf(uid));
        HomeTestSupport.waitFor(() -> hub.findViewById(R.id.social_divorce).getVisibility() == View.GONE);
    }

    @Test
    public void theHubsCoupleListShowsAMarriedCouple() throws Exception {
        HomeTestSupport.loginQQ(home);
        // Two other players marry from their own clients.
        ApiState.User groom = server.getState().accountForOpenId("church-test-listed-groom", 12);
        ApiState.User bride = server.getState().accountForOpenId("church-test-listed-bride", 12);
        SocialState social = SocialState.of(server.getState());
        synchronized (social) {
            social.following(groom.uid).add(bride.uid);
            social.following(bride.uid).add(groom.uid);
        }
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            store.bag(groom.uid).rings.put(RING, 1);
        }
        new URL(server.getBaseUrl() + "marry_api/propose?target_uid=" + bride.uid + "&ring_id=" + RING
                + "&content=x&uid=" + groom.uid + "&sid=" + groom.sid).openStream().close();
        answer(bride, church.messages(bride.uid).get(0).id, 1);
        // The list is fetched again only after the config's expiry; an earlier test may have fetched it.
        ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_skin_value_list = 0;

        SocialView.show(home, 2);
        HomeTestSupport.idle();
        RecyclerView couples = (RecyclerView) FragmentUtil.findFragment(home, SocialView.class).findViewById(R.id.lover_listview);
        HomeTestSupport.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return couples.getAdapter() != null && couples.findViewHolderForAdapterPosition(0) != null;
        });
        View row = couples.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(groom.nickname, ((android.widget.TextView) row.findViewById(R.id.lover_rank_name_top)).getText().toString());
        assertEquals(bride.nickname, ((android.widget.TextView) row.findViewById(R.id.lover_rank_name_bottom)).getText().toString());
    }

    @Test
    public void aProposalRefusedLeavesBothSingle() throws Exception {
        ApiState.User suitor = friendOfAQqPlayer("church-test-refused-suitor");
        String uid = LoginUserStore.getUid();
        SocialView hub = proposalShownInTheHub(suitor);

        dialogView(R.id.message_propose_refuse_btn).performClick();
        HomeTestSupport.waitFor(() -> !church.messages(suitor.uid).isEmpty());
        assertEquals(4, church.messages(suitor.uid).get(0).type);
        assertNull(church.marriageOf(uid));
        assertNull(church.marriageOf(suitor.uid));
        assertEquals(View.GONE, hub.findViewById(R.id.social_divorce).getVisibility());
    }

    @Test
    public void aForcedDivorcePaysThePriceAndUndoesTheMarriage() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-divorce-partner");
        String uid = LoginUserStore.getUid();
        ApiState.User player = server.getState().byUid(uid);
        synchronized (server.getState()) {
            player.diamond = MarryEndpoints.DIVORCE_PRICE + 200;
        }
        LoginUserStore.setDiamond(player.diamond);

        forceDivorce(hub);
        HomeTestSupport.waitFor(() -> church.marriageOf(uid) == null);
        assertEquals(200, player.diamond);
        HomeTestSupport.waitFor(() -> hub.findViewById(R.id.social_divorce).getVisibility() == View.GONE);
        assertEquals(200, LoginUserStore.getDiamond());
    }

    @Test
    public void aDivorceRequestAgreedToInTheMessagesUndoesTheMarriage() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-leaving-partner");
        String uid = LoginUserStore.getUid();
        ApiState.User partner = server.getState().byUid(church.marriageOf(uid).proposer);
        // The game server tells the player (push 36) that a message came.
        game = HomeTestSupport.gameServer(server);
        new URL(server.getBaseUrl() + "marry_api/divorce?force_divorce=0&uid=" + partner.uid + "&sid=" + partner.sid)
                .openStream().close();
        HomeTestSupport.waitFor(() -> onlyMessage(6, partner));

        hub.findViewById(R.id.social_message).performClick();
        HomeTestSupport.idle();
        ChurchMessageFragment messages = FragmentUtil.findFragment(home, ChurchMessageFragment.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.message_list_rv);
        HomeTestSupport.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.message_look_btn).performClick();
        HomeTestSupport.idle();
        dialogView(R.id.message_divorce_agree_tv).performClick();
        HomeTestSupport.waitFor(() -> church.marriageOf(uid) == null);
        List<MarryEndpoints.Message> told = church.messages(partner.uid);
        assertEquals(8, told.get(told.size() - 1).type);
        HomeTestSupport.waitFor(() -> hub.findViewById(R.id.social_divorce).getVisibility() == View.GONE);
    }

    @Test
    public void theHubsDivorceStaysOnTheChurchTab() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-tabs-partner");
        // The married player turns to the charm list by finger: no divorce there.
        HomeTestSupport.tap(((TabHostView) hub.findViewById(R.id.social_tab_host)).getTabView(0));
        assertEquals(View.GONE, hub.findViewById(R.id.social_divorce).getVisibility());
    }

    @Test
    public void aPackOfferedWhenShortOfDiamondsStaysUnpaidAndGrantsNothing() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-short-partner");
        String uid = LoginUserStore.getUid();
        int diamonds = LoginUserStore.getDiamond();
        PayState pay = PayState.of(server.getState());

        payForTheOfferedPack(hub);
        HomeTestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uid, pay.lastOrder().uid);
        assertEquals(5002, pay.lastOrder().goodsId);
        assertFalse(pay.hasPaid(uid, 5002));
        assertEquals(diamonds, server.getState().byUid(uid).diamond);
        assertEquals(diamonds, LoginUserStore.getDiamond());
        assertNotNull(church.marriageOf(uid));
    }

    @Test
    public void aPackTheTestMarksPaidGrantsItsDiamonds() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-paying-partner");
        String uid = LoginUserStore.getUid();
        int diamonds = LoginUserStore.getDiamond();
        PayState pay = PayState.of(server.getState());
        PayState.Order before = pay.lastOrder();

        YSDKApi.payNextOrder();
        payForTheOfferedPack(hub);
        HomeTestSupport.waitFor(() -> pay.lastOrder() != before && uid.equals(pay.lastOrder().uid));
        pay.markPaid(pay.lastOrder().id);
        int pack = pay.packDiamond(5002);
        // The app asks the pay server again until the order is paid (Handler delays: the clock runs).
        Loopers.await(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        Loopers.await(() -> LoginUserStore.getDiamond() == diamonds + pack, 10000);
        assertEquals(diamonds + pack, server.getState().byUid(uid).diamond);
        assertEquals(diamonds + pack, LoginUserStore.getDiamond());
    }

    /** A forced divorce the player has too few diamonds for: the pack offered is paid for. */
    private void payForTheOfferedPack(SocialView hub) throws Exception {
        forceDivorce(hub);
        HomeTestSupport.waitFor(() -> dialogView(R.id.action_btn_space_btn) != null);
        dialogView(R.id.action_btn_space_btn).performClick();
    }

    @Test
    public void aWeddingIsBookedAndItsInvitationShown() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-wedding-partner");
        String uid = LoginUserStore.getUid();
        // The invitation shows the couple's ring from the catalogue.
        giveRing(uid);
        GameServerStub game = new GameServerStub();
        game.api = server.getState();
        game.start();
        try {
            server.getState().msPort = game.getMatchPort();
            MatchConfigManager.getInstance().start();

            hub.findViewById(R.id.wedding_tv).performClick();
            HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, WeddingConductFragment.class) != null);
            WeddingConductFragment conduct = FragmentUtil.findFragment(home, WeddingConductFragment.class);
            HomeTestSupport.idle();
            // The first day, then its first time.
            ((RecyclerView) conduct.findViewById(R.id.date_choose_rv)).getChildAt(0).performClick();
            HomeTestSupport.idle();
            ((RecyclerView) conduct.findViewById(R.id.time_choose_rv)).getChildAt(0).performClick();
            conduct.findViewById(R.id.time_choose_btn).performClick();
            HomeTestSupport.waitFor(() -> church.marriageOf(uid).wedding != null);
            MarryEndpoints.Wedding wedding = church.marriageOf(uid).wedding;
            HomeTestSupport.waitFor(() -> conduct.findViewById(R.id.card_operate_btn) != null);
            // The card's style (a tap on one picks it) and music (picked, then 确定): the second of each.
            conduct.findViewById(R.id.card_template_layout).performClick();
            HomeTestSupport.idle();
            ((RecyclerView) dialogView(R.id.mode_choose_rv)).getChildAt(1).performClick();
            conduct.findViewById(R.id.card_music_layout).performClick();
            HomeTestSupport.idle();
            ((RecyclerView) dialogView(R.id.music_choose_rv)).getChildAt(1).performClick();
            dialogView(R.id.music_choose_ok_btn).performClick();
            HomeTestSupport.idle();
            assertEquals("粉色花语", ((TextView) conduct.findViewById(R.id.card_template_tv)).getText().toString());
            assertEquals("浪漫小调", ((TextView) conduct.findViewById(R.id.card_music_tv)).getText().toString());
            conduct.findViewById(R.id.card_operate_btn).performClick();
            HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, WeddingInviteCardFragment.class) != null);
            assertEquals(home.getString(R.string.default_invite_text), wedding.content);
            assertEquals(2, wedding.templateId);
            assertEquals(2, wedding.musicId);
            assertTrue(game.received.contains("rq_grabWeddingRoom"));

            enterTheHall();
            assertTrue(game.weddingGuests.get(wedding.id).contains(uid));
            // The hall plays the invitation's music.
            assertTrue(WeddingRoomManager.getBgmPath().endsWith("/music_2.wav"));
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            server.getState().msPort = 0;
            game.stop();
        }
    }

    @Test
    public void theCeremonyBeginsOnceTheCoupleAreReadyAndRunsThroughTheSpeechesRingsAndRedPacketsToItsEnd() throws Exception {
        SocialView hub = marriedByAcceptingAProposal("church-test-ceremony-partner");
        String uid = LoginUserStore.getUid();
        MarryEndpoints.Marriage marriage = church.marriageOf(uid);
        giveRing(uid);
        // Booked earlier (rq_grabWeddingRoom) for now.
        int weddingId = church.reserve(marriage.id, System.currentTimeMillis() / 1000L);
        GameServerStub game = new GameServerStub();
        game.api = server.getState();
        game.start();
        try (Socket partnerConnection = new Socket(GameServerStub.HOST, game.getMatchPort())) {
            server.getState().msPort = game.getMatchPort();
            MatchConfigManager.getInstance().start();
            // The app's connection is bound before it joins the hall, or it joins as no one and misses the pushes.
            HomeTestSupport.waitFor(() -> game.bound(uid));
            OutputStream partner = partnerConnection.getOutputStream();
            partner.write(ProtoPacker.packTcp(GamePackets.rq_bindMatch.newBuilder().setUid(marriage.proposer).build()));

            // The church's "hold a wedding" shows the invitation of the booked wedding.
            hub.findViewById(R.id.wedding_tv).performClick();
            HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, WeddingInviteCardFragment.class) != null);
            WeddingSitView hall = enterTheHall();
            // The partner's client: into the hall, ready.
            partner.write(ProtoPacker.packTcp(GamePackets.rq_joinWedding.newBuilder().setPid(1).setWeddingId(weddingId).build()));
            partner.write(ProtoPacker.packTcp(GamePackets.rq_weddingReady.newBuilder().setPid(2).setWeddingId(weddingId).build()));
            HomeTestSupport.waitFor(() -> game.weddingReady.containsKey(weddingId));
            assertNull(FragmentUtil.findFragment(home, WeddingFlowView.class));

            hall.findViewById(R.id.wedding_site_ready_tv).performClick();
            HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, WeddingFlowView.class) != null);
            assertEquals(1, WeddingStatusStore.getInstance().getState().status);
            WeddingFlowView flow = FragmentUtil.findFragment(home, WeddingFlowView.class);
            TextView caption = flow.findViewById(R.id.wedding_flow_speaker_tv);
            assertEquals("新人表白", caption.getText().toString());
            // The caption at the top centre, the ring box in the middle, both on the screen.
            View box = flow.findViewById(R.id.wedding_flow_ring_box_view);
            assertEquals(flow.getWidth() / 2, caption.getLeft() + caption.getWidth() / 2, 2);
            assertTrue(caption.getTop() > 0 && caption.getBottom() < flow.getHeight() / 4);
            assertEquals(flow.getWidth() / 2, box.getLeft() + box.getWidth() / 2, 2);
            assertEquals(flow.getHeight() / 2, box.getTop() + box.getHeight() / 2, 2);

            // The groom's speech, ended by his client; the bride's, by her 结束发言.
            waitLive(() -> WeddingStatusStore.getInstance().getState().status == 3);
            assertEquals("新郎发言", caption.getText().toString());
            partner.write(ProtoPacker.packTcp(GamePackets.rq_weddingSpeakEnd.newBuilder().setPid(3).setWeddingId(weddingId).build()));
            waitLive(() -> WeddingStatusStore.getInstance().getState().status == 5);
            assertEquals("新娘发言", caption.getText().toString());
            flow.brideView.findViewById(R.id.wedding_flow_speak_stop_tv).performClick();
            waitLive(() -> WeddingStatusStore.getInstance().getState().status == 7);
            assertEquals("佩戴戒指", caption.getText().toString());

            // The red packets' round, its ranking, then the end: the hall closes.
            waitLive(RedPackGameView::isShowing);
            assertNull(FragmentUtil.findFragment(home, WeddingFlowView.class));
            RedPackGameView round = FragmentUtil.findFragment(home, RedPackGameView.class);
            // A finger sweeps the falling packs until it catches one; the packs fall as the view is drawn, which
            // Robolectric leaves to the test, as a screen's frames would.
            View packs = ((ViewGroup) round.findViewById(R.id.red_pack_game_canvas_lay)).getChildAt(0);
            TextView caught = round.findViewById(R.id.red_pack_game_count_tv);
            Canvas screen = new Canvas(Bitmap.createBitmap(packs.getWidth(), packs.getHeight(), Bitmap.Config.ARGB_8888));
            waitLive(() -> {
                packs.draw(screen);
                for (int i = 0; i < 200 && "0".equals(caught.getText().toString()); i++) {
                    packs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                            i % 20 * packs.getWidth() / 20f, i / 20 * packs.getHeight() / 10f, 0));
                }
                return "1".equals(caught.getText().toString());
            });
            int diamonds = server.getState().byUid(uid).diamond;
            RecyclerView ranking = round.findViewById(R.id.red_pack_game_result_rv);
            waitLive(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 1);
            waitLive(() -> FragmentUtil.findFragment(home, WeddingSitView.class) == null);
            assertEquals(1000, WeddingStatusStore.getInstance().getState().status);
            // The only catch takes all the round's 100 diamonds.
            assertEquals(diamonds + 100, server.getState().byUid(uid).diamond);
        } finally {
            server.getState().msPort = 0;
            game.stop();
        }
    }

    /** Waits as the app's clock keeps up with the real one, which times the stand-in's ceremony. */
    private static void waitLive(BooleanSupplier done) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (long last = start, now; !done.getAsBoolean(); last = now) {
            assertTrue("timed out", last - start < 30000);
            Thread.sleep(20);
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        }
    }

    /** The invitation card's "enter" (its page calls the app's bridge): the wedding hall opens. */
    private WeddingSitView enterTheHall() throws Exception {
        WeddingInviteCardFragment card = FragmentUtil.findFragment(home, WeddingInviteCardFragment.class);
        Object bridge = shadowOf((WebView) card.findViewById(R.id.invite_card_wv)).getJavascriptInterface("Tcsdzz");
        java.lang.reflect.Method enterRoom = bridge.getClass().getMethod("enterRoom");
        enterRoom.setAccessible(true);
        enterRoom.invoke(bridge);
        HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, WeddingSitView.class) != null);
        return FragmentUtil.findFragment(home, WeddingSitView.class);
    }

    /** Taps the hub's divorce, then the forced divorce, and confirms its price. */
    private void forceDivorce(SocialView hub) throws Exception {
        hub.findViewById(R.id.social_divorce).performClick();
        HomeTestSupport.waitFor(() -> dialogView(R.id.wedding_divorce_force_tv) != null);
        dialogView(R.id.wedding_divorce_force_tv).performClick();
        HomeTestSupport.waitFor(() -> dialogView(R.id.bt_sure) != null);
        dialogView(R.id.bt_sure).performClick();
    }

    /** Whether the app holds one marriage message, of this type from this player. */
    private static boolean onlyMessage(int type, ApiState.User from) {
        List<MarryMessageInfo> messages = MarryManager.getInstance().getMessages();
        return messages.size() == 1 && messages.get(0).type == type && from.uid.equals(messages.get(0).cpUser.uid);
    }

    /** A view of the newest dialog that holds it, once it shows (the login's sign-in popup may come over it). */
    private static View dialogView(int id) {
        return HomeTestSupport.dialogView(id);
    }

    /** A second player proposes to the QQ player at home, who accepts it in the hub: married. */
    private SocialView marriedByAcceptingAProposal(String openId) throws Exception {
        ApiState.User suitor = friendOfAQqPlayer(openId);
        SocialView hub = proposalShownInTheHub(suitor);
        dialogView(R.id.message_propose_agree_btn).performClick();
        HomeTestSupport.waitFor(() -> hub.findViewById(R.id.social_divorce).getVisibility() == View.VISIBLE);
        assertEquals(suitor.uid, church.marriageOf(LoginUserStore.getUid()).proposer);
        return hub;
    }

    /**
     * A second player proposes (from their own client) and the QQ player opens the church tab's
     * messages: the one proposal is shown to answer.
     */
    private SocialView proposalShownInTheHub(ApiState.User suitor) throws Exception {
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            store.bag(suitor.uid).rings.put(RING, 1);
        }
        new URL(server.getBaseUrl() + "marry_api/propose?target_uid=" + LoginUserStore.getUid() + "&ring_id=" + RING
                + "&content=" + URLEncoder.encode("我们结婚吧", "UTF-8")
                + "&uid=" + suitor.uid + "&sid=" + suitor.sid).openStream().close();
        SocialView.show(home, 1);
        HomeTestSupport.idle();
        SocialView hub = FragmentUtil.findFragment(home, SocialView.class);
        HomeTestSupport.waitFor(() -> onlyMessage(2, suitor));
        hub.findViewById(R.id.social_message).performClick();
        HomeTestSupport.idle();
        assertEquals("我们结婚吧", ((android.widget.TextView) dialogView(R.id.message_propose_content_tv)).getText().toString());
        return hub;
    }

    /** A QQ player at home and a second player following each other. */
    private ApiState.User friendOfAQqPlayer(String openId) {
        HomeTestSupport.loginQQ(home);
        ApiState.User friend = server.getState().accountForOpenId(openId, 12);
        SocialState social = SocialState.of(server.getState());
        synchronized (social) {
            social.following(LoginUserStore.getUid()).add(friend.uid);
            social.following(friend.uid).add(LoginUserStore.getUid());
        }
        return friend;
    }

    /** The player cares for a friend from their profile by finger (the first care explains care first). */
    private void careFor(ApiState.User friend) {
        UserInfoView.show(home, 1, friend.uid);
        HomeTestSupport.idle();
        UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
        TextView name = (TextView) profile.findViewById(R.id.user_detail_view).findViewById(R.id.user_name_tx);
        HomeTestSupport.waitFor(() -> friend.nickname.contentEquals(name.getText()));
        // By finger on the care guide's heart, over the care button.
        HomeTestSupport.tap(profile.findViewById(R.id.care_guide));
        HomeTestSupport.idle();
        if (dialogView(R.id.tips_close_bt) != null) {
            dialogView(R.id.tips_close_bt).performClick();
        }
        HomeTestSupport.waitFor(() -> "守护成功".equals(ShadowToast.getTextOfLatestToast()));
        profile.finish();
        HomeTestSupport.idle();
    }

    /** The player owns a ring, which the client learns with the catalogue and the player's goods. */
    private void giveRing(String uid) {
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            store.bag(uid).rings.put(RING, 1);
        }
        HomeTestSupport.fetchCatalogue();
        AtomicBoolean goods = new AtomicBoolean();
        ServerApi.fetchUserStoreItems(new SkinDataHandler.SkinCallback() {
            @Override
            public void onSuccess(String response) {
                goods.set(true);
            }

            @Override
            public void onError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        HomeTestSupport.waitFor(() -> goods.get() && !LoginUserStore.getOwnedRings().isEmpty());
    }

    /** A player answers a message (1 yes, 2 no) from their own client. */
    private void answer(ApiState.User player, long msgId, int yesOrNo) throws Exception {
        new URL(server.getBaseUrl() + "marry_api/deal_request?msg_id=" + msgId + "&yes_or_no=" + yesOrNo
                + "&uid=" + player.uid + "&sid=" + player.sid).openStream().close();
    }
}
