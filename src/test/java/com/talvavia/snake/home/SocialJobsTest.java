package com.talvavia.snake.home;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.session.MailManager;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.store.item.RedPacketHelper;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.chat.ui.dialog.BroadcastSendDialog;
import com.talvavia.snake.module.clan.create.ClanCreateView;
import com.talvavia.snake.module.network.api.SocialApi;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.handler.follow.UserInfoHandler;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinConfirmFragment;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinFragment;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;
import com.talvavia.snake.module.friend.FriendView;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault.GiftPlayDefaultView;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.mail.maildetailview.MailDetailView;
import com.talvavia.snake.module.mail.mainmaillist.MailView;
import com.talvavia.snake.module.net.handler.broadcast.PropBroadcastHandler;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.request.balance.RedPacketHandler;
import com.talvavia.snake.module.social.SocialView;
import com.talvavia.snake.module.social.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.social.BroadcastEndpoints;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.MailEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.network.match.MatchConfigManager;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.store.SubConfig;
import com.talvavia.snake.module.chat.voice.VoiceMessage;
import com.talvavia.snake.module.chat.emoji.EmojiResources;
import com.talvavia.snake.module.chat.item.DynamicEmojiItem;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.standin.api.social.SubConfigEndpoint;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.standin.api.upload.Storage;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.location.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Social jobs, each from a home screen opened for the stand-in's guest: the inbox
 * (today's mails, claim a mail's reward, a failed claim tried once by "receive all", an invite mail open until its reward screen closes; Home's mail dot on until then; a mail's coins in the app once claimed), finding and following a second player, the friends
 * screen's fans (a player who followed the player, a friend once followed back), the eat club (with the game server stand-in:
 * an endless game counts for its tasks, then its tasks, skin and box give gold coins), a broadcast
 * (not an empty one nor one with a banned word; three in turn each on Home's bar, listed once), creating a clan, a second player's profile (its
 * charm explained by the config's levels), the
 * social hub's charm rank (for a QQ player, not a guest), opening a red packet (once); with the
 * game server stand-in: a world chat message (not an empty one), a message to a friend from their
 * profile (not before following them) and the friend's reply, then a fan's chat from his profile
 * (his messages only), a gift from a profile (paid when the
 * player has diamonds enough, and still spent after a new login), the broadcast poll's pace; the
 * social hub's nearby players (from the device's fix; when none are near, its empty layout, not the settings prompt); in a clan's chat, messages between the
 * members, a red packet sent there that the other member opens (with none owned, one is ordered
 * first and left unpaid) and one the member sends back that the player opens, a quick phrase
 * picked from the input's phrase panel, a voice message recorded, uploaded, sent and played
 * (not one under a second), an emoji picked from the input's emoji panel, a dice row rebound
 * mid-roll (the new message's face, not the old one's), and the chat panel's
 * notify settings (clan and friends tabs) sent and remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private ApiServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private GameServerStub game;

    @Before
    public void openHome() throws Exception {
        server = HomeTestSupport.server();
        controller = HomeTestSupport.openGuestHome(server);
        home = controller.get();
    }

    @After
    public void leaveBus() {
        HomeTestSupport.leaveBus(home);
        if (game != null) {
            HomeTestSupport.stopGameServer(server, game);
        }
    }

    @Test
    public void mailRewardIsClaimedAndTheMailIsGone() {
        String uid = LoginUserStore.getUid();
        SocialState social = SocialState.of(server.getState());
        social.addMail(uid, "测试邮件", "附件", 30);
        int mails = social.mails(uid).size();
        int coin = server.getState().byUid(uid).coin;
        // The list is fetched again only after the config's expiry; an earlier test of the
        // sandbox may have fetched it moments ago.
        ConfigManager.getInstance().config.apiExpireConfig.inbox_api.get_mail_list = 0;

        MailView.show(home);
        HomeTestSupport.idle();
        MailView mailView = FragmentUtil.findFragment(home, MailView.class);
        assertNotNull(mailView);
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) mailView.findViewById(R.id.mail_recycler_view);
        HomeTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == mails);
        // The mails came today.
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals("今天", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_mail_time)).getText().toString());
        // Its 返回 leaves Home's mail dot on for the unread mail; the mails open again.
        mailView.findViewById(R.id.mail_title_layout).performClick();
        HomeTestSupport.idle();
        android.view.View dot = home.findViewById(R.id.home_top_email_view).findViewById(R.id.top_base_dot);
        assertTrue(dot.isShown());
        MailView.show(home);
        HomeTestSupport.idle();
        mailView = FragmentUtil.findFragment(home, MailView.class);

        // "receive all" claims the attachments one after the other: the next once the player
        // has closed the reward popup of the one before, tapping it when "next" shows.
        mailView.findViewById(R.id.mail_receive_all).performClick();
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            android.app.Dialog popup = ShadowDialog.getLatestDialog();
            android.view.View next = popup == null ? null : popup.findViewById(R.id.general_reward_next_tv);
            if (next != null && popup.isShowing() && next.getVisibility() == android.view.View.VISIBLE) {
                popup.findViewById(R.id.general_reward_background).performClick();
            }
            return social.mails(uid).isEmpty() && MailManager.getInstance().getMails().isEmpty();
        });
        assertTrue(server.getState().byUid(uid).coin > coin);
        // Back at Home, the dot is off once the mail list that the claim reloads has answered.
        mailView.findViewById(R.id.mail_title_layout).performClick();
        HomeTestSupport.waitFor(() -> !dot.isShown());
    }

    @Test
    public void aMailsCoinsShowInTheAppOnceClaimed() throws Exception {
        String uid = LoginUserStore.getUid();
        SocialState.of(server.getState()).addMail(uid, "金币邮件", "附件", 40);
        int coin = server.getState().byUid(uid).coin;
        ConfigManager.getInstance().config.apiExpireConfig.inbox_api.get_mail_list = 0;
        // The game server stand-in tells the app of the coins claimed (push 4).
        game = HomeTestSupport.gameServer(server);
        openMail("金币邮件");
        HomeTestSupport.tap(home.findViewById(R.id.mail_receive_btn));
        HomeTestSupport.waitFor(() -> server.getState().byUid(uid).coin == coin + 40 && LoginUserStore.getCoin() == coin + 40);
        // The coins' push may come before the claim's answer: the app drops the mail from its list on the answer (its reward popup).
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.general_reward_background) != null);
    }

    /** Opens the inbox from Home and taps the mail of this title once its row shows. */
    private void openMail(String mailTitle) {
        HomeTestSupport.tap(home.findViewById(R.id.home_top_email_view));
        android.support.v7.widget.RecyclerView list = FragmentUtil.findFragment(home, MailView.class).findViewById(R.id.mail_recycler_view);
        android.view.View[] row = new android.view.View[1];
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView title = list.getChildAt(i).findViewById(R.id.item_mail_title);
                row[0] = title != null && mailTitle.equals(title.getText().toString()) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        HomeTestSupport.tap(row[0]);
    }

    @Test
    public void anInviteMailStaysOpenUntilItsRewardScreenCloses() {
        String uid = LoginUserStore.getUid();
        SocialState.of(server.getState()).addMail(uid, "邀请奖励邮件", "附件", 30);
        ConfigManager.getInstance().config.apiExpireConfig.inbox_api.get_mail_list = 0;
        // The list marks the mails as invite mails.
        server.register("inbox_api/get_mail_list", (request, state) -> {
            Reply reply = new MailEndpoints.MailList().handle(request, state);
            reply.body.getAsJsonObject("data").getAsJsonArray("user_mail")
                    .forEach(mail -> mail.getAsJsonObject().addProperty("is_invite", 1));
            return reply;
        });
        try {
            openMail("邀请奖励邮件");
        } finally {
            server.register("inbox_api/get_mail_list", new MailEndpoints.MailList());
        }
        HomeTestSupport.tap(home.findViewById(R.id.mail_receive_btn));
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.invite_gift_title) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(FragmentUtil.findFragment(home, MailDetailView.class));

        ShadowDialog.getLatestDialog().onBackPressed();
        HomeTestSupport.idle();
        assertNull(FragmentUtil.findFragment(home, MailDetailView.class));
    }

    @Test
    public void aMailClaimedElsewhereLeavesTheListOnReceiveAll() {
        String uid = LoginUserStore.getUid();
        SocialState social = SocialState.of(server.getState());
        social.mails(uid).clear();
        SocialState.Mail gone = social.addMail(uid, "已领邮件", "附件", 20);
        ConfigManager.getInstance().config.apiExpireConfig.inbox_api.get_mail_list = 0;
        HomeTestSupport.tap(home.findViewById(R.id.home_top_email_view));
        MailView mailView = FragmentUtil.findFragment(home, MailView.class);
        HomeTestSupport.waitFor(() -> MailManager.getInstance().getMails().stream().anyMatch(mail -> mail.id == gone.id));
        // Its coins were claimed meanwhile (another device, or a list answer older than the claim):
        // its claim fails once and it leaves the list, which ends empty.
        social.removeMail(uid, gone);
        HomeTestSupport.tap(mailView.findViewById(R.id.mail_receive_all));
        HomeTestSupport.waitFor(() -> ShadowToast.showedToast("没有未领取奖励的邮件"));
        assertTrue(ShadowToast.showedToast("领取失败"));
        assertEquals(0, ((android.support.v7.widget.RecyclerView) mailView.findViewById(R.id.mail_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aMailWhoseClaimFailsIsTriedOnceOnReceiveAll() {
        String uid = LoginUserStore.getUid();
        SocialState social = SocialState.of(server.getState());
        SocialState.Mail mail = social.addMail(uid, "领取失败邮件", "附件", 20);
        ConfigManager.getInstance().config.apiExpireConfig.inbox_api.get_mail_list = 0;
        HomeTestSupport.tap(home.findViewById(R.id.home_top_email_view));
        MailView mailView = FragmentUtil.findFragment(home, MailView.class);
        HomeTestSupport.waitFor(() -> MailManager.getInstance().getMails().stream().anyMatch(m -> m.id == mail.id));
        // The server is busy: the claim fails without an err_code and the mail stays in the list.
        server.register("inbox_api/get_reward", (request, state) -> Reply.error(500, "服务器繁忙"));
        int claims = java.util.Collections.frequency(server.getRequestLog(), "inbox_api/get_reward")
                + (int) MailManager.getInstance().getMails().stream().filter(m -> m.hasAnnex() && !m.rewarded).count();
        try {
            HomeTestSupport.tap(mailView.findViewById(R.id.mail_receive_all));
            HomeTestSupport.waitFor(() -> ShadowToast.showedToast("没有未领取奖励的邮件"));
        } finally {
            server.register("inbox_api/get_reward", new MailEndpoints.Reward());
        }
        assertTrue(ShadowToast.showedToast("领取失败"));
        // Each mail is claimed once.
        assertEquals(claims, java.util.Collections.frequency(server.getRequestLog(), "inbox_api/get_reward"));
    }

    @Test
    public void aSecondPlayerIsFoundAndFollowedButNotOneself() {
        ApiState.User other = server.getState().guestForDevice("social-test-second-player");

        AtomicReference<UserInfo> found = new AtomicReference<>();
        SocialApi.searchUserById(other.uid, new UserInfoHandler.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                found.set(userInfo);
            }

            @Override
            public void onFailure(String errMsg, JsonObject error) {
                throw new AssertionError(errMsg);
            }
        });
        HomeTestSupport.waitFor(() -> found.get() != null);
        assertEquals(other.nickname, found.get().nickname);

        AtomicReference<String> selfFollow = new AtomicReference<>();
        SocialApi.followUser(LoginUserStore.getUid(), 0, new FollowingUserHandler.FollowingUserCallback() {
            @Override
            public void onSuccess(UserInfo result) {
                selfFollow.set("followed");
            }

            @Override
            public void onFailure(String msg) {
                selfFollow.set(msg);
            }
        });
        HomeTestSupport.waitFor(() -> selfFollow.get() != null);
        assertEquals("不能关注自己", selfFollow.get());

        AtomicReference<UserInfo> followed = new AtomicReference<>();
        SocialApi.followUser(other.uid, 0, into(followed));
        HomeTestSupport.waitFor(() -> followed.get() != null);
        assertTrue(SocialState.of(server.getState()).following(LoginUserStore.getUid()).contains(other.uid));
    }

    @Test
    public void theFriendsIconListsAPlayerWhoFollowedYouAndFollowingBackMakesAFriend() throws Exception {
        HomeTestSupport.loginQQ(home);
        ApiState.User fan = server.getState().accountForOpenId("social-test-fan", 12);
        // The fan follows the player from their own client.
        new java.net.URL(server.getBaseUrl() + "friend_api/add_following?following_uid=" + LoginUserStore.getUid()
                + "&uid=" + fan.uid + "&sid=" + fan.sid).openStream().close();
        ShadowToast.reset();

        home.findViewById(R.id.home_top_friend_view).performClick();
        HomeTestSupport.idle();
        FriendView friends = FragmentUtil.findFragment(home, FriendView.class);
        friends.findViewById(R.id.fans_list_indicator).performClick();
        android.support.v7.widget.RecyclerView fans =
                (android.support.v7.widget.RecyclerView) friends.findViewById(R.id.fans_recycler);
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return fans.getAdapter().getItemCount() == 1 && fans.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals(fan.nickname, ((android.widget.TextView) fans.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_fans_name)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Following the fan back makes a friend at once: the greeting in their chat, and the race squad's invite list.
        fans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fans_focus).performClick();
        HomeTestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        UserInfoView.show(home, 3, fan.uid);
        HomeTestSupport.idle();
        UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
        HomeTestSupport.waitFor(() -> "互相关注".contentEquals(((TextView) profile.findViewById(R.id.friend_status)).getText()));
        profile.findViewById(R.id.chat_with).performClick();
        HomeTestSupport.idle();
        android.view.View send = FragmentUtil.findFragment(home, ChatContainerView.class).findViewById(R.id.friend_chat_send_view);
        HomeTestSupport.waitFor(() -> shows(lastBubble(send), R.id.chat_friend_text, "我们现在是好友啦，可以开始聊天了。"));
        com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadInviteView.show(home);
        HomeTestSupport.idle();
        android.support.v7.widget.RecyclerView invite = (android.support.v7.widget.RecyclerView)
                HomeTestSupport.dialogView(R.id.race_squad_invite_person_rv);
        HomeTestSupport.waitFor(() -> invite.getChildCount() == 1);
        assertEquals(fan.nickname, ((TextView) invite.getChildAt(0).findViewById(R.id.invite_name)).getText().toString());
    }

    @Test
    public void theFriendsSearchTabShowsThePlayersOwnQrCode() {
        HomeTestSupport.loginQQ(home);
        home.findViewById(R.id.home_top_friend_view).performClick();
        HomeTestSupport.idle();
        FriendView friends = FragmentUtil.findFragment(home, FriendView.class);
        android.widget.ImageView qrCode = (android.widget.ImageView) friends.findViewById(R.id.friend_search_user_QRcode);
        // The code is made half a second after the tab shows, the avatar laid over it.
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return qrCode.getDrawable() != null;
        });
        assertTrue(qrCode.isShown());
    }

    @Test
    public void theFollowListsSearchFindsAPlayerWhoseNameHasASharpS() {
        HomeTestSupport.loginQQ(home);
        ApiState.User other = server.getState().accountForOpenId("social-test-sharp-s", 12);
        other.nickname = "Straße";
        AtomicReference<UserInfo> followed = new AtomicReference<>();
        com.talvavia.snake.model.social.concern.ConcernManager.getInstance().concern(other.uid, 0, into(followed));
        HomeTestSupport.waitFor(() -> followed.get() != null);

        home.findViewById(R.id.home_top_friend_view).performClick();
        HomeTestSupport.idle();
        FriendView friends = FragmentUtil.findFragment(home, FriendView.class);
        friends.findViewById(R.id.focus_list_indicator).performClick();
        HomeTestSupport.idle();
        // "E" stands after the ß, which upper-cases to two letters.
        android.widget.EditText search = friends.findViewById(R.id.focus_search_input);
        search.setText("e");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        HomeTestSupport.idle();
        android.support.v7.widget.RecyclerView rows = friends.findViewById(R.id.focus_list_recycler);
        HomeTestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Straße", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_focus_name)).getText().toString());
    }

    @Test
    public void aFriendScanOfAPhoneNumberCodeSaysTheCodeIsNotRecognised() {
        HomeTestSupport.loginQQ(home);
        home.findViewById(R.id.home_top_friend_view).performClick();
        HomeTestSupport.idle();
        FragmentUtil.findFragment(home, FriendView.class).findViewById(R.id.friend_search_add_scan).performClick();
        HomeTestSupport.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        ShadowToast.reset();
        // The scanner hands back a code that holds no player, a phone number.
        shadowOf(home).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra(com.talvavia.scanlib.zxing.activity.CaptureActivity.RESULT_TEXT, "tel:10086"));
        HomeTestSupport.idle();
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eatClubTaskIsClaimedOnlyOnceComplete() {
        String uid = LoginUserStore.getUid();
        AtomicReference<EatClub> club = new AtomicReference<>();
        EatClubManager.getInstance().fetchEatClub(new EatClubManager.Callback() {
            @Override
            public void onSuccess(EatClub result) {
                club.set(result);
            }

            @Override
            public void onError(String reason) {
                throw new AssertionError(reason);
            }
        });
        HomeTestSupport.waitFor(() -> club.get() != null);
        EatClub.TabListBean tab = club.get().getTab_list().get(0);
        EatClub.TabListBean.TaskListBean task = tab.getTask_list().get(0);

        AtomicReference<String> early = new AtomicReference<>();
        EatClubManager.getInstance().receiveTaskReward(task, tab, rewardCallback(early));
        HomeTestSupport.waitFor(() -> early.get() != null);
        assertEquals("任务尚未完成", early.get());

        SocialState.of(server.getState()).addClubProgress(server.getState(), uid, task.getTask_id(), task.getNeed_num());
        AtomicReference<String> claimed = new AtomicReference<>();
        EatClubManager.getInstance().receiveTaskReward(task, tab, rewardCallback(claimed));
        HomeTestSupport.waitFor(() -> claimed.get() != null);
        assertEquals("ok", claimed.get());
    }

    @Test
    public void anEndlessGameCountsForTheEatClubWhoseTasksAndBoxGiveGoldCoins() throws Exception {
        // A new player past the new-player flow: the app holds no club, and Home shows none.
        HomeTestSupport.loginPlayer("social-test-eat-club-" + System.nanoTime());
        com.talvavia.snake.module.login.LoginManager.onLoginFinished(true);
        HomeTestSupport.fetchCatalogue();
        ApiState.User user = server.getState().byUid(LoginUserStore.getUid());
        int gold = LoginUserStore.getGoldCoin();
        int serverGold = user.goldCoin;
        View icon = home.findViewById(R.id.home_fragment_bottom_layout_eat_club_icon);
        HomeTestSupport.waitFor(() -> icon.getVisibility() == View.GONE);
        game = HomeTestSupport.gameServer(server);

        // The settle of an endless game with five kills (its game over's request): both tasks are
        // done, and the game server tells the app (push 49).
        HomeTestSupport.settleEndlessGame(5, 120);
        HomeTestSupport.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.task_item_icon).getVisibility());

        // The club: both tasks claimed, the skin chooser opens by itself, the club's skin is
        // chosen and the box gives its coins.
        icon.performClick();
        HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, EatClubFragment.class) != null);
        ViewGroup tasks = FragmentUtil.findFragment(home, EatClubFragment.class).findViewById(R.id.task_container);
        for (int i = 0; i < 2; i++) {
            tasks.getChildAt(i).findViewById(R.id.task_button).performClick();
            closeRewardPopup();
        }
        HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, EatClubChooseSkinFragment.class) != null);
        EatClubChooseSkinFragment chooser = FragmentUtil.findFragment(home, EatClubChooseSkinFragment.class);
        assertEquals("训练营青蛇", ((TextView) chooser.findViewById(R.id.eat_club_skin_title)).getText().toString());
        chooser.findViewById(R.id.eat_club_choose_skin_choose).performClick();
        HomeTestSupport.idle();
        FragmentUtil.findFragment(home, EatClubChooseSkinConfirmFragment.class)
                .findViewById(R.id.eat_club_choose_skin_confirm).performClick();
        closeRewardPopup();
        assertEquals(serverGold + 300, user.goldCoin);
        assertEquals(gold + 300, LoginUserStore.getGoldCoin());
        assertEquals(String.valueOf(gold + 300), ((TextView) home.findViewById(R.id.home_top_currency_view)
                .findViewById(R.id.gold_coin_count_tv)).getText().toString());
    }

    /** Waits for the reward popup and closes it once it may be closed. */
    private static void closeRewardPopup() {
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            android.app.Dialog popup = ShadowDialog.getLatestDialog();
            View next = popup == null || !popup.isShowing() ? null : popup.findViewById(R.id.general_reward_next_tv);
            if (next != null && next.getVisibility() == View.VISIBLE) {
                popup.findViewById(R.id.general_reward_background).performClick();
                HomeTestSupport.idle();
                return !popup.isShowing();
            }
            return false;
        });
    }

    @Test
    public void aBroadcastIsSentAndListedButNotAnEmptyOne() {
        String uid = LoginUserStore.getUid();
        BroadcastEndpoints.Broadcasts broadcasts = SocialState.of(server.getState()).broadcasts();
        // The prop's goods come with the store's catalogue, which the store screens fetch; a
        // player who has not opened the store yet has them only once it is fetched.
        HomeTestSupport.fetchCatalogue();
        // The login came before the catalogue, whose props its counts land on: the client learns
        // the broadcast props the server gives each player (as a new login would tell it).
        synchronized (broadcasts) {
            LoginUserStore.setItemCount(BroadcastEndpoints.PROP_ID, broadcasts.props(uid));
        }
        AtomicReference<Integer> propsLeft = new AtomicReference<>();
        BroadcastSendDialog dialog = new BroadcastSendDialog(home);
        dialog.setOnBroadcastSendCallback(new PropBroadcastHandler.PropBroadcastCallback() {
            @Override
            public void onPropResult(int time, int broadcastItem, int broadcastId, int propId) {
                propsLeft.set(broadcastItem);
            }

            @Override
            public void onError(int code, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        DialogHelper.showDialog(home, dialog, 1);
        HomeTestSupport.idle();

        dialog.setContent("  ");
        dialog.findViewById(R.id.send_broadcast_bt).performClick();
        HomeTestSupport.idle();
        assertEquals("内容不能为空哦!", ShadowToast.getTextOfLatestToast());

        // The banned words come from the server, as the start loads them.
        SensitiveWordFilter.getInstance().loadWords();
        HomeTestSupport.waitFor(() -> !SensitiveWordFilter.getInstance().isValid("外挂"));
        dialog.setContent("卖外挂");
        dialog.findViewById(R.id.send_broadcast_bt).performClick();
        HomeTestSupport.idle();
        assertEquals("内容包含敏感词汇!", ShadowToast.getTextOfLatestToast());

        dialog.setContent("大家好");
        dialog.findViewById(R.id.send_broadcast_bt).performClick();
        HomeTestSupport.waitFor(() -> propsLeft.get() != null);
        assertEquals(BroadcastEndpoints.FREE_PROPS - 1, (int) propsLeft.get());

        AtomicReference<List<ChatMsg>> listed = new AtomicReference<>();
        BroadcastManager.getInstance().loadMessages(0, listed::set);
        HomeTestSupport.waitFor(() -> listed.get() != null);
        boolean found = false;
        for (ChatMsg msg : listed.get()) {
            found |= "大家好".equals(msg.getContent());
        }
        assertTrue(found);
    }

    @Test
    public void aNewLoginToldTheHornsLeftAndOnceTheyAreSpentOneIsBoughtForItsPrice() throws Exception {
        // a player (the broadcast tab asks a guest to log in)
        HomeTestSupport.loginQQ(home);
        String uid = LoginUserStore.getUid();
        BroadcastEndpoints.Broadcasts broadcasts = SocialState.of(server.getState()).broadcasts();
        HomeTestSupport.fetchCatalogue();
        // one free horn left and one bought, which a new login tells the app; then the diamonds pay for one
        synchronized (broadcasts) {
            broadcasts.propsByUid.put(uid, 1);
        }
        StoreState.of(server.getState()).bag(uid).props.put(BroadcastEndpoints.PROP_ID, 1);
        HomeTestSupport.loginPlayer(server.getState().byUid(uid).openId);
        assertEquals(2, LoginUserStore.getItemCount(BroadcastEndpoints.PROP_ID));
        int price = StoreState.of(server.getState()).price(7, BroadcastEndpoints.PROP_ID, 2);
        ApiState.User user = server.getState().byUid(uid);
        synchronized (server.getState()) {
            user.diamond = price;
        }
        LoginUserStore.setDiamond(price);

        HomeTestSupport.tap(home.findViewById(R.id.home_chat_layout));
        ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
        HomeTestSupport.tap(chat.findViewById(R.id.chat_title_broadcast_tv));
        for (String content : new String[]{"免费的喇叭", "买来的喇叭", "喇叭买来了"}) {
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50); // the send button takes one tap per 500 ms
            HomeTestSupport.tap(chat.findViewById(R.id.chat_title_broadcast_send));
            ((TextView) HomeTestSupport.dialogView(R.id.broadcast_content_et)).setText(content);
            HomeTestSupport.tap(HomeTestSupport.dialogView(R.id.send_broadcast_bt));
            // sent while a horn is left; both spent, the third is offered a horn
            HomeTestSupport.waitFor(() -> HomeTestSupport.dialogView(R.id.send_broadcast_bt) == null
                    || HomeTestSupport.dialogView(R.id.bt_sure) != null);
        }
        assertEquals("买来的喇叭", broadcasts.list.get(broadcasts.list.size() - 1).content);
        assertEquals("喇叭不足，是否消耗" + price + "苹果购买",
                ((TextView) HomeTestSupport.dialogView(R.id.dialog_content)).getText().toString());
        HomeTestSupport.tap(HomeTestSupport.dialogView(R.id.bt_sure));
        HomeTestSupport.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.diamond);

        HomeTestSupport.tap(HomeTestSupport.dialogView(R.id.send_broadcast_bt));
        HomeTestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("喇叭买来了", broadcasts.list.get(broadcasts.list.size() - 1).content);
    }

    @Test
    public void threeBroadcastsSentInTurnEachShowOnHomesBarAndAreListedOnce() throws Exception {
        // A new start: the sandbox keeps BroadcastManager's instance from an earlier test, whose
        // next showing was due on that test's main looper.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(BroadcastManager.getInstance());
        java.lang.reflect.Field instance = BroadcastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HomeTestSupport.loginQQ(home);
        game = HomeTestSupport.gameServer(server);
        BroadcastEndpoints.Broadcasts broadcasts = SocialState.of(server.getState()).broadcasts();
        // sent within the free horns, which the app learns from the stand-in (the prop from the catalogue)
        HomeTestSupport.fetchCatalogue();
        synchronized (broadcasts) {
            LoginUserStore.setItemCount(BroadcastEndpoints.PROP_ID, broadcasts.props(LoginUserStore.getUid()));
        }
        TextView bar = (TextView) home.findViewById(R.id.home_broadcast_content_tv);
        for (String content : new String[] {"第一条", "第二条", "第三条"}) {
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50); // Home's chat button takes one tap per 500 ms
            HomeTestSupport.tap(home.findViewById(R.id.home_chat_layout));
            ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
            HomeTestSupport.tap(chat.findViewById(R.id.chat_title_broadcast_tv));
            HomeTestSupport.tap(chat.findViewById(R.id.chat_title_broadcast_send));
            ((TextView) HomeTestSupport.dialogView(R.id.broadcast_content_et)).setText(content);
            HomeTestSupport.tap(HomeTestSupport.dialogView(R.id.send_broadcast_bt));
            android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.chat_broadcast_list_view);
            // the tab's list, given the pushed one and loaded again, holds it once
            HomeTestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return listed(list, content) > 0;
            });
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(content, 1, listed(list, content));
            // back on Home, the bar comes to show it
            HomeTestSupport.tap(chat.findViewById(R.id.chat_arrow_back));
            HomeTestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return FragmentUtil.findFragment(home, ChatContainerView.class) == null
                        && bar.getText().toString().endsWith(content);
            });
        }
    }

    private static int listed(android.widget.ListView list, String content) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += content.equals(((ChatMsg) list.getAdapter().getItem(i)).getContent()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aClanIsCreatedButNotWithATooLongName() {
        String uid = LoginUserStore.getUid();
        ClanEndpoints.Clans clans = SocialState.of(server.getState()).clans();

        assertFalse(ClanCreateView.isValidName("贪吃蛇第一战队最强"));
        HomeTestSupport.idle();
        assertEquals("战队名称超过规定长度", ShadowToast.getTextOfLatestToast());

        ClanCreateView.show(home);
        HomeTestSupport.idle();
        ClanCreateView view = FragmentUtil.findFragment(home, ClanCreateView.class);
        assertNotNull(view);
        ((android.widget.EditText) view.findViewById(R.id.view_clan_create_name)).setText("蛇王战队");
        view.findViewById(R.id.view_clan_create_confirm_bt).performClick();
        HomeTestSupport.waitFor(() -> {
            synchronized (clans) {
                return clans.clanOf(uid) != null;
            }
        });
        synchronized (clans) {
            assertEquals("蛇王战队", clans.clanOf(uid).name);
        }
        // The app takes the new clan as its own.
        HomeTestSupport.waitFor(() -> {
            synchronized (clans) {
                return clans.clanOf(uid).id.equals(LoginUserStore.getClanId());
            }
        });
    }

    @Test
    public void aSecondPlayersProfileShowsTheirName() {
        ApiState.User other = server.getState().guestForDevice("social-test-profile-player");

        UserInfoView.show(home, 1, other.uid);
        HomeTestSupport.idle();
        UserInfoView view = FragmentUtil.findFragment(home, UserInfoView.class);
        assertNotNull(view);
        // The account tab's card.
        android.widget.TextView name = (android.widget.TextView)
                view.findViewById(R.id.user_detail_view).findViewById(R.id.user_name_tx);
        HomeTestSupport.waitFor(() -> other.nickname.contentEquals(name.getText()));

        // The charm's explanation lists the config's levels, each from its charm.
        view.findViewById(R.id.charm_lay).performClick();
        HomeTestSupport.idle();
        ViewGroup table = (ViewGroup) HomeTestSupport.dialogView(R.id.charm_table);
        assertEquals(4, table.getChildCount());
        assertEquals("5", ((TextView) table.getChildAt(1).findViewById(R.id.charm_num)).getText().toString());
    }

    @Test
    public void theSocialHubRanksCharmForAPlayerButNotForAGuest() {
        SocialView.show(home, 0);
        HomeTestSupport.idle();
        // A guest is asked to log in instead.
        assertNull(FragmentUtil.findFragment(home, SocialView.class));

        ApiState.User star = server.getState().guestForDevice("social-test-charm-star");
        SocialState.of(server.getState()).addCharm(star.uid, 520);
        HomeTestSupport.loginQQ(home);

        SocialView.show(home, 0);
        HomeTestSupport.idle();
        assertNotNull(FragmentUtil.findFragment(home, SocialView.class));
        HomeTestSupport.waitFor(() -> CharmRankManager.getInstance().isLoaded());
        assertEquals(star.uid, CharmRankManager.getInstance().getCharmRank().charmList.get(0).uid);
    }

    @Test
    public void aRedPacketIsOpenedOnlyOnce() {
        ApiState.User sender = server.getState().guestForDevice("social-test-red-packet-sender");
        SocialState.RedPacket packet = SocialState.of(server.getState()).addRedPacket(sender.uid, 2, 10);
        RedPacketMsgInfo info = new RedPacketMsgInfo(packet.id, "恭喜发财", Long.MAX_VALUE, RedPacketMsgInfo.STATUS_CAN_OPEN, 1);
        int diamond = LoginUserStore.getDiamond();

        AtomicReference<RedPacketModel> opened = new AtomicReference<>();
        RedPacketHelper.receiveRedPacket("red-packet-msg", info, 1, new RedPacketHandler.RedPacketCallback() {
            @Override
            public void onError(int status, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onRedPacket(RedPacketModel model) {
                opened.set(model);
            }
        });
        HomeTestSupport.waitFor(() -> opened.get() != null);
        assertEquals(diamond + 5, LoginUserStore.getDiamond());
        assertEquals(RedPacketMsgInfo.STATUS_OPENED, info.status);

        // The same packet once more, from a copy of the message not yet marked opened.
        RedPacketMsgInfo copy = new RedPacketMsgInfo(packet.id, "恭喜发财", Long.MAX_VALUE, RedPacketMsgInfo.STATUS_CAN_OPEN, 1);
        AtomicReference<Integer> again = new AtomicReference<>();
        RedPacketHelper.receiveRedPacket("red-packet-msg", copy, 1, new RedPacketHandler.RedPacketCallback() {
            @Override
            public void onError(int status, String message) {
                again.set(status);
            }

            @Override
            public void onRedPacket(RedPacketModel model) {
                again.set(200);
            }
        });
        HomeTestSupport.waitFor(() -> again.get() != null);
        assertEquals(503, (int) again.get());
        assertEquals(RedPacketMsgInfo.STATUS_OPENED, copy.status);
        assertEquals(diamond + 5, LoginUserStore.getDiamond());
    }

    @Test
    public void aWorldMessageGoesOverTheGameServerButNotAnEmptyOne() throws Exception {
        // A player (not a guest) of the stars the world channel asks for, connected to the game
        // server as the home screen connects once logged in.
        HomeTestSupport.loginQQ(home);
        LoginUserStore.setKeyStar(ConfigManager.getInstance().config.socialConfig.world_speak_min_star);
        GameServerStub game = new GameServerStub();
        game.start();
        try {
            server.getState().msPort = game.getMatchPort();
            MatchConfigManager.getInstance().start();
            // The join is sent over the connection there is when the channel opens (a failed one is
            // retried on the clock): an earlier test's connection may still be the program's one.
            HomeTestSupport.waitFor(() -> game.bound(LoginUserStore.getUid()));

            home.findViewById(R.id.home_chat_layout).performClick();
            HomeTestSupport.idle();
            ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
            chat.findViewById(R.id.chat_title_world_tv).performClick();
            HomeTestSupport.waitFor(() -> ChatMessageCache.getInstance().isInChannel());
            android.view.View send = chat.findViewById(R.id.chat_world_send_view);
            android.widget.EditText text = (android.widget.EditText) send.findViewById(R.id.send_edit_tx);

            text.setText("  ");
            send.findViewById(R.id.send_tx_bt).performClick();
            HomeTestSupport.idle();
            assertEquals("聊天内容为空，不能发送", ShadowToast.getTextOfLatestToast());

            text.setText("世界你好");
            send.findViewById(R.id.send_tx_bt).performClick();
            // The server's answer marks it sent.
            HomeTestSupport.waitFor(() -> "已发送到世界频道".equals(ShadowToast.getTextOfLatestToast()));
            List<ChatMsg> listed = ChatMessageCache.getInstance().getMessages();
            assertEquals("世界你好", listed.get(listed.size() - 1).getContent());
            assertEquals(0, listed.get(listed.size() - 1).getStatus());

            // A second player who joins the channel next finds it in the channel's list.
            try (Socket second = new Socket(GameServerStub.HOST, game.getMatchPort())) {
                second.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(second.getInputStream());
                second.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_bindMatch.newBuilder()
                        .setUid(server.getState().guestForDevice("social-test-world-listener").uid).build()));
                second.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_joinChannel.newBuilder().build()));
                com.google.protobuf.GeneratedMessage reply;
                do {
                    reply = readGame(in);
                } while (!(reply instanceof GamePackets.rs_joinChannel));
                GamePackets.rs_joinChannel joined = (GamePackets.rs_joinChannel) reply;
                assertEquals(LoginUserStore.getUid(), joined.getMessageList(joined.getMessageListCount() - 1).getSender());
                assertEquals("世界你好", joined.getMessageList(joined.getMessageListCount() - 1).getContent());
            }
        } finally {
            server.getState().msPort = 0;
            game.stop();
        }
    }

    @Test
    public void aFriendIsMessagedFromTheirProfileOnceFollowed() throws Exception {
        HomeTestSupport.loginQQ(home);
        // A QQ player (a guest's profile offers no follow nor chat).
        ApiState.User friend = server.getState().accountForOpenId("social-test-chat-friend", 12);
        GameServerStub game = new GameServerStub();
        game.start();
        try (Socket friendConnection = new Socket(GameServerStub.HOST, game.getMatchPort())) {
            server.getState().msPort = game.getMatchPort();
            MatchConfigManager.getInstance().start();
            friendConnection.setSoTimeout(5000);
            friendConnection.getOutputStream().write(ProtoPacker.packTcp(
                    GamePackets.rq_bindMatch.newBuilder().setUid(friend.uid).build()));

            UserInfoView.show(home, 1, friend.uid);
            HomeTestSupport.idle();
            UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
            android.widget.TextView follow = (android.widget.TextView) profile.findViewById(R.id.friend_status);
            HomeTestSupport.waitFor(() -> "+关注".contentEquals(follow.getText()));
            profile.findViewById(R.id.chat_with).performClick();
            assertEquals("关注以后才能私聊哦", ShadowToast.getTextOfLatestToast());

            // The panel's buttons share one listener that takes one tap in half a second.
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            follow.performClick();
            HomeTestSupport.waitFor(() -> "已关注".contentEquals(follow.getText()));
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            profile.findViewById(R.id.chat_with).performClick();
            HomeTestSupport.idle();
            ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
            android.view.View send = chat.findViewById(R.id.friend_chat_send_view);
            ((android.widget.EditText) send.findViewById(R.id.send_edit_tx)).setText("你好朋友");
            send.findViewById(R.id.send_tx_bt).performClick();

            // The friend's client gets it from the game server; their reply shows in the chat.
            GamePackets.chatMessage received = pushed(friendConnection, 1);
            assertEquals("你好朋友", received.getContent());
            assertEquals(LoginUserStore.getUid(), received.getSender());
            assertEquals(1, received.getChatType());
            say(friendConnection, 1, LoginUserStore.getUid(), "你好，我是鲍勃");
            HomeTestSupport.waitFor(() -> shows(lastBubble(send), R.id.chat_friend_text, "你好，我是鲍勃"));

            // Then a fan, followed back on his profile: his chat shows his greeting only, not the friend's.
            ApiState.User fan = server.getState().accountForOpenId("social-test-chat-fan", 12);
            new java.net.URL(server.getBaseUrl() + "friend_api/add_following?following_uid=" + LoginUserStore.getUid()
                    + "&uid=" + fan.uid + "&sid=" + fan.sid).openStream().close();
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            UserInfoView.show(home, 3, fan.uid);
            HomeTestSupport.idle();
            UserInfoView fanProfile = FragmentUtil.findFragment(home, UserInfoView.class);
            TextView fanFollow = (TextView) fanProfile.findViewById(R.id.friend_status);
            HomeTestSupport.waitFor(() -> "+关注".contentEquals(fanFollow.getText()));
            fanFollow.performClick();
            HomeTestSupport.waitFor(() -> "互相关注".contentEquals(fanFollow.getText()));
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            fanProfile.findViewById(R.id.chat_with).performClick();
            HomeTestSupport.idle();
            android.view.View fanSend = FragmentUtil.findFragment(home, ChatContainerView.class).findViewById(R.id.friend_chat_send_view);
            HomeTestSupport.waitFor(() -> shows(lastBubble(fanSend), R.id.chat_friend_text, "我们现在是好友啦，可以开始聊天了。"));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, bubbles(fanSend));
        } finally {
            server.getState().msPort = 0;
            game.stop();
        }
    }

    @Test
    public void aGiftIsSentFromAProfileOnceThePlayerCanPay() throws Exception {
        HomeTestSupport.loginQQ(home);
        int diamond = LoginUserStore.getDiamond();
        ApiState.User friend = server.getState().accountForOpenId("social-test-gift-friend", 12);
        HomeTestSupport.fetchCatalogue();
        GameServerStub game = new GameServerStub();
        game.api = server.getState();
        game.start();
        try {
            server.getState().msPort = game.getMatchPort();
            MatchConfigManager.getInstance().start();
            SendGiftView gifts = openGifts(friend.uid);
            // The rose's cell tells its catalogue charm, which sending it adds.
            int roseCharm = SkinCatalogue.of(server.getState()).good(9, 30001).charm;
            assertEquals("魅力值+" + roseCharm, ((TextView) gifts.findViewById(R.id.gift_charm_tv)).getText().toString());

            // A rose costs 10 diamonds, more than the player's 5: a diamond pack is offered
            // instead, which the player closes unbought.
            LoginUserStore.setDiamond(5);
            gifts.findViewById(R.id.gift_send_layout).performClick();
            HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_space_btn) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.close_bt_imv).performClick();
            HomeTestSupport.idle();
            assertFalse(game.received.contains("rq_sendGift"));
            assertEquals(5, LoginUserStore.getDiamond());

            // With the diamonds the server gave: they stay spent after a new login.
            LoginUserStore.setDiamond(diamond);
            // Home's gift layer, behind the profile: what plays on it
            ViewGroup giftLayer = (ViewGroup) home.findViewById(R.id.home_gift_play_view);
            List<View> shown = new java.util.ArrayList<>();
            List<View> gone = new java.util.ArrayList<>();
            giftLayer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    shown.add(child);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    gone.add(child);
                }
            });
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            gifts.findViewById(R.id.gift_send_layout).performClick();
            HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, SendGiftView.class) == null);
            assertEquals(diamond - 10, LoginUserStore.getDiamond());
            assertEquals(roseCharm, SocialState.of(server.getState()).charm(friend.uid));
            // the rose plays there, then goes
            HomeTestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return gone.size() == 1;
            });
            assertTrue(shown.get(0) instanceof GiftPlayDefaultView);
            assertEquals(0, giftLayer.getChildCount());
            HomeTestSupport.loginPlayer(server.getState().byUid(LoginUserStore.getUid()).openId);
            assertEquals(diamond - 10, LoginUserStore.getDiamond());
        } finally {
            server.getState().msPort = 0;
            game.stop();
        }
    }

    @Test
    public void aGiftTheGameServerCannotTakeFailsOnce() throws Exception {
        HomeTestSupport.loginQQ(home);
        ApiState.User friend = server.getState().accountForOpenId("social-test-gift-offline", 12);
        HomeTestSupport.fetchCatalogue();
        // no game server: the gift cannot be written to it
        SendGiftView gifts = openGifts(friend.uid);
        int toasts = ShadowToast.shownToastCount();
        gifts.findViewById(R.id.gift_send_layout).performClick();
        HomeTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // the request's 6 s timeout goes by without telling the failure again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void theBroadcastPollKeepsItsPaceWhenNothingIsNew() throws Exception {
        HomeTestSupport.loginQQ(home);
        GameServerStub game = HomeTestSupport.gameServer(server);
        try {
            // Back on Home, it polls every 3 s of its clock; an answer with nothing new does not ask again at once.
            controller.pause().resume();
            long start = android.os.SystemClock.uptimeMillis();
            int before = java.util.Collections.frequency(new java.util.ArrayList<>(game.received), "rq_getBroadcastMessage");
            while (android.os.SystemClock.uptimeMillis() - start < 12000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            long span = android.os.SystemClock.uptimeMillis() - start;
            int polls = java.util.Collections.frequency(new java.util.ArrayList<>(game.received), "rq_getBroadcastMessage") - before;
            // Home's animations may run its clock far ahead; the polls keep to it (a few more come from its refreshes).
            assertTrue("polls: " + polls + " in " + span + " ms", polls >= 3 && polls <= span / 2500 + 2);
        } finally {
            HomeTestSupport.stopGameServer(server, game);
        }
    }

    @Test
    public void theSocialHubListsPlayersNearby() {
        HomeTestSupport.loginQQ(home);
        ApiState.User near = server.getState().accountForOpenId("social-test-nearby-player", 12);
        ApiState.User far = server.getState().accountForOpenId("social-test-faraway-player", 12);
        SocialState social = SocialState.of(server.getState());
        social.setLocation(near.uid, 116.404, 39.915);
        social.setLocation(far.uid, 121.473, 31.230);
        // The device is one kilometre away from the first.
        LocationHelper.getInstance().setDeviceFix(new BDLocation(116.4157, 39.915, "北京", "北京"));

        SocialView.show(home, 3);
        HomeTestSupport.idle();
        SocialView hub = FragmentUtil.findFragment(home, SocialView.class);
        android.widget.ListView list = (android.widget.ListView) hub.findViewById(R.id.near_people_view)
                .findViewById(R.id.list_view);
        List<NearPeopleInfo> listed = NearPeopleManager.getInstance().getUsers();
        HomeTestSupport.waitFor(() -> !listed.isEmpty());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, listed.size());
        assertEquals(near.uid, listed.get(0).uid);
        assertEquals(1000, listed.get(0).getDistance(), 10);
        // The player's own fix is sent for others to find.
        HomeTestSupport.waitFor(() -> social.location(LoginUserStore.getUid()) != null);
    }

    @Test
    public void theSocialHubShowsItsEmptyLayoutWhenNoOneIsNearby() {
        HomeTestSupport.loginQQ(home);
        // Location is permitted and fixed, far from every other player.
        LocationHelper.getInstance().setDeviceFix(new BDLocation(87.617, 43.826, "新疆", "乌鲁木齐"));
        LocationUtil.locate();

        SocialView.show(home, 3);
        HomeTestSupport.idle();
        View nearby = FragmentUtil.findFragment(home, SocialView.class).findViewById(R.id.near_people_view);
        HomeTestSupport.waitFor(() -> nearby.findViewById(R.id.layout_content).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, nearby.findViewById(R.id.layout_no_permission).getVisibility());
    }

    @Test
    public void clanMessagesReachTheOtherMember() throws Exception {
        ApiState.User member = server.getState().accountForOpenId("social-test-clan-member", 12);
        inClanChat(member, (send, memberIn) -> {
            ((android.widget.EditText) send.findViewById(R.id.send_edit_tx)).setText("今晚战队赛");
            send.findViewById(R.id.send_tx_bt).performClick();
            GamePackets.chatMessage received = pushed(memberIn, 1);
            assertEquals("今晚战队赛", received.getContent());
            assertEquals(LoginUserStore.getUid(), received.getSender());
            assertEquals(5, received.getChatType());
            // The member's answer shows in the player's clan chat.
            say(memberIn, 5, LoginUserStore.getClanId(), "好的，八点见");
            HomeTestSupport.waitFor(() -> shows(lastBubble(send), R.id.chat_friend_text, "好的，八点见"));
        });
    }

    @Test
    public void aClanInviteAfterTheClanChatIsClosedWithBackShowsOnHomesChatBadge() throws Exception {
        ApiState.User member = server.getState().accountForOpenId("social-test-back-member", 12);
        inClanChat(member, (send, memberIn) -> {
            // The system back closes the chat.
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(FragmentUtil.findFragment(home, ChatContainerView.class));
            // An invite (media type 8) the member then sends counts on Home's chat badge.
            memberIn.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_chatMessage.newBuilder().setChatType(5)
                    .setReceiver(LoginUserStore.getClanId()).setMessageType(8).setContent("来组队").setMessageId("invite").build()));
            TextView badge = (TextView) home.findViewById(R.id.home_chat_tips);
            HomeTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
        });
    }

    @Test
    public void redPacketsSentInClanChatAreOpenedByTheOtherMember() throws Exception {
        ApiState.User member = server.getState().accountForOpenId("social-test-red-packet-member", 12);
        int diamond = member.diamond;
        HomeTestSupport.fetchCatalogue();
        StoreState store = StoreState.of(server.getState());
        inClanChat(member, (send, memberIn) -> {
            String uid = LoginUserStore.getUid();
            LoginUserStore.setItemCount(SkinCatalogue.RED_PACKET_ID, 0);
            send.findViewById(R.id.send_red_packet_iv).performClick();
            HomeTestSupport.idle();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((android.widget.EditText) dialog.findViewById(R.id.red_packet_num_et)).setText("2");
            // Owning none, the tap orders one (its apple goods), and the payment leaves it unpaid.
            dialog.findViewById(R.id.send_red_packet_tv).performClick();
            HomeTestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(SkinCatalogue.RED_PACKET_GOODS, PayState.of(server.getState()).lastOrder().goodsId);
            // The player owns one red packet of 60 apples (the client learns its props from the server).
            synchronized (store) {
                store.bag(uid).props.put(SkinCatalogue.RED_PACKET_ID, 1);
            }
            LoginUserStore.setItemCount(SkinCatalogue.RED_PACKET_ID, 1);
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            dialog.findViewById(R.id.send_red_packet_tv).performClick();
            RedPacketMsgInfo packet = new Gson().fromJson(pushed(memberIn, 15).getContent(), RedPacketMsgInfo.class);
            // The server's answer takes it from the player's props.
            HomeTestSupport.waitFor(() -> LoginUserStore.getItemCount(SkinCatalogue.RED_PACKET_ID) == 0);
            synchronized (store) {
                assertEquals(0, (int) store.bag(uid).props.get(SkinCatalogue.RED_PACKET_ID));
            }

            // The member opens it (as their client does over HTTP): one of two shares.
            new java.net.URL(server.getBaseUrl() + "prop_api/receive_red_pack?type=1&rp_id=" + packet.red_packet_id
                    + "&uid=" + member.uid + "&sid=" + member.sid).openStream().close();
            assertEquals(diamond + 30, member.diamond);

            // The member sends one back: it shows as a packet, which the player opens.
            synchronized (store) {
                store.bag(member.uid).props.put(SkinCatalogue.RED_PACKET_ID, 1);
            }
            memberIn.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_sendRedPacket.newBuilder().setSource(5)
                    .setPropId(SkinCatalogue.RED_PACKET_ID).setRedPacketNum(2).setMessage("谢谢老板").build()));
            HomeTestSupport.waitFor(() -> shows(lastBubble(send), R.id.chat_red_packet_desc_tv, "谢谢老板"));
            android.view.View bubble = lastBubble(send).findViewById(R.id.chat_red_packet_desc_tv);
            while (!(bubble instanceof com.talvavia.snake.module.chat.item.RedPacketsItem)) {
                bubble = (android.view.View) bubble.getParent();
            }
            bubble.performClick();
            HomeTestSupport.idle();
            ApiState.User me = server.getState().byUid(uid);
            int mine = me.diamond;
            HomeTestSupport.dialogView(R.id.red_packet_receive_iv).performClick();
            HomeTestSupport.waitFor(() -> me.diamond == mine + 30);
        });
    }

    @Test
    public void aQuickPhraseIsPickedAndSentInClanChat() throws Exception {
        // The phrases come with the sub config the config names, loaded as the start flow loads it
        // once the config is in (AppStarter.flushCaches).
        SubConfig.getInstance().loadSubConfig();
        HomeTestSupport.waitFor(() -> !SubConfig.getTextConfig().shortcutMsg.isEmpty());
        ApiState.User member = server.getState().accountForOpenId("social-test-phrase-member", 12);
        inClanChat(member, (send, memberIn) -> {
            send.findViewById(R.id.shortcut_icon).performClick();
            HomeTestSupport.idle();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            android.support.v7.widget.RecyclerView phrases = (android.support.v7.widget.RecyclerView)
                    popup.getContentView().findViewById(R.id.chat_shortcut_msg_rv);
            assertEquals(SubConfigEndpoint.SHORTCUT_PHRASES.size(), phrases.getAdapter().getItemCount());
            // The popup's rows are made on its first layout.
            HomeTestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return phrases.findViewHolderForAdapterPosition(1) != null;
            });
            phrases.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertFalse(popup.isShowing());

            GamePackets.chatMessage received = pushed(memberIn, 1);
            assertEquals(SubConfigEndpoint.SHORTCUT_PHRASES.get(1), received.getContent());
            List<ChatMsg> listed = ClanMsgManager.getInstance().getMsgs();
            // Listed as a phrase, not as typed text.
            assertTrue(listed.get(listed.size() - 1).isShortSubType());
        });
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedSentAndPlayedInClanChatButNotATooShortOne() throws Exception {
        ApiState.User member = server.getState().accountForOpenId("social-test-voice-member", 12);
        // The device's microphone: Robolectric's recorder writes nothing; the recording lasts as long
        // as the player finds it (the first, 0.6 s).
        AtomicInteger lasts = new AtomicInteger(600);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lasts.get(), 0));
        List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        inClanChat(member, (send, memberIn) -> {
            List<ChatMsg> listed = ClanMsgManager.getInstance().getMsgs();
            int before = listed.size();
            send.findViewById(R.id.send_voc_icon).performClick();
            android.widget.TextView talk = (android.widget.TextView) send.findViewById(R.id.msg_send_record_bt);
            assertTrue(talk.isShown());

            // Under a second: dropped.
            java.io.File tooShort = holdToTalk(talk);
            talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            HomeTestSupport.waitFor(() -> !tooShort.exists());
            assertEquals(before, listed.size());

            lasts.set(2000);
            java.io.File recording = holdToTalk(talk);
            byte[] sound = {1, 2, 3, 4, 5};
            java.nio.file.Files.write(recording.toPath(), sound);
            talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));

            // The member gets the address of the uploaded recording.
            VoiceMessage voice = VoiceMessage.parse(pushed(memberIn, 2).getContent());
            assertEquals(2, voice.getDuration());
            String prefix = server.getBaseUrl() + "storage/";
            assertTrue(voice.getUrl(), voice.getUrl().startsWith(prefix));
            assertTrue(java.util.Arrays.equals(sound, Storage.of(server.getState()).file(voice.getUrl().substring(prefix.length()))));

            // Listed in the panel, playable once the server has taken it; a tap plays the recording.
            ChatMsg mine = listed.get(listed.size() - 1);
            assertEquals(2, mine.getMediaType());
            HomeTestSupport.waitFor(() -> mine.getStatus() == 0);
            android.view.View bubble = lastBubble(send);
            bubble.findViewById(R.id.chat_self_voice_lay).performClick();
            ShadowMediaPlayer playing = players.get(players.size() - 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
            assertEquals(DataSource.toDataSource(recording.getPath()), playing.getDataSource());
        });
    }

    @Test
    public void anEmojiIsPickedAndSentInClanChat() throws Exception {
        ApiState.User member = server.getState().accountForOpenId("social-test-emoji-member", 12);
        inClanChat(member, (send, memberIn) -> {
            send.findViewById(R.id.send_face_icon).performClick();
            HomeTestSupport.idle();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            android.widget.GridView grid = (android.widget.GridView) popup.getContentView().findViewById(R.id.chat_emoji_gv);
            // The dice come first, then emoji 1 to 32; the third emoji is picked.
            int third = EmojiResources.getDiceIds().size() + 2;
            assertEquals(EmojiResources.getDiceIds().size() + 32, grid.getAdapter().getCount());
            grid.getAdapter().getView(third, null, grid).findViewById(R.id.chat_emoji_item).performClick();
            assertFalse(popup.isShowing());

            GamePackets.chatMessage received = pushed(memberIn, 4);
            assertEquals(3, new Gson().fromJson(received.getContent(), JsonObject.class).get("emoji_id").getAsInt());
            // Listed in the panel as the emoji's image.
            android.view.View bubble = lastBubble(send);
            android.widget.ImageView image = (android.widget.ImageView) bubble.findViewById(R.id.chat_self_emoji);
            assertEquals(R.drawable.emoji_03, shadowOf(image.getDrawable()).getCreatedFromResId());
        });
    }

    @Test
    public void aDiceRowReboundBeforeItsRollEndsShowsTheNewMessagesFace() {
        DynamicEmojiItem row = new DynamicEmojiItem(home, false);
        ((ViewGroup) home.getWindow().getDecorView()).addView(row);
        row.bindMsg(diceMsg("dice-rolling", 3, false));
        // Scrolled away mid-roll, the row now shows a dice already thrown as a five.
        row.bindMsg(diceMsg("dice-thrown", 5, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        android.widget.ImageView face = (android.widget.ImageView) row.findViewById(R.id.dynamic_emoji_iv);
        assertEquals(R.drawable.touzi_05, shadowOf(face.getDrawable()).getCreatedFromResId());
    }

    private static ChatMsg diceMsg(String mid, int face, boolean played) {
        DynamicEmojiInfo.Dice dice = new DynamicEmojiInfo.Dice();
        dice.random = face;
        dice.played = played;
        ChatMsg msg = new ChatMsg();
        msg.setMid(mid);
        msg.setChatType(5);
        msg.setContent(MsgJsonUtil.dynamicEmojiToJson(DynamicEmojiInfo.createDynamicEmojiInfo(1, dice)));
        return msg;
    }

    @Test
    public void theChatPanelsNotifySettingsAreSentAndRemembered() throws Exception {
        ApiState.User member = server.getState().accountForOpenId("social-test-notify-member", 12);
        SocialState social = SocialState.of(server.getState());
        inClanChat(member, (send, memberIn) -> {
            String uid = LoginUserStore.getUid();
            ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
            // The clan tab's settings: clan message notices, off until switched on.
            chat.findViewById(R.id.chat_title_setting).performClick();
            HomeTestSupport.idle();
            android.app.Dialog clanDialog = ShadowDialog.getLatestDialog();
            android.widget.CompoundButton clanNotify = (android.widget.CompoundButton)
                    clanDialog.findViewById(R.id.open_clan_msg_switch);
            assertFalse(clanNotify.isChecked());
            clanNotify.performClick();
            HomeTestSupport.waitFor(() -> Integer.valueOf(1).equals(social.notifySwitch(uid, "clan_notify")));
            assertTrue(SocialPrefs.getInstance().getBoolean("is_notify_clan_msg", false));
            clanDialog.findViewById(R.id.chat_setting_close_bt).performClick();

            // The friends tab's settings: fans' message notices, on until switched off; folding
            // them is the device's own.
            chat.findViewById(R.id.chat_title_friend_tv).performClick();
            HomeTestSupport.idle();
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            chat.findViewById(R.id.chat_title_setting).performClick();
            HomeTestSupport.idle();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            android.widget.CompoundButton fansNotify = (android.widget.CompoundButton) dialog.findViewById(R.id.notify_fan_msg_switch);
            assertTrue(fansNotify.isChecked());
            fansNotify.performClick();
            dialog.findViewById(R.id.fold_fan_msg_switch).performClick();
            HomeTestSupport.waitFor(() -> Integer.valueOf(2).equals(social.notifySwitch(uid, "follower_notify")));
            dialog.findViewById(R.id.chat_setting_close_bt).performClick();
            HomeTestSupport.idle();
            assertFalse(dialog.isShowing());

            // Opened again, it shows the choices made.
            Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
            chat.findViewById(R.id.chat_title_setting).performClick();
            HomeTestSupport.idle();
            dialog = ShadowDialog.getLatestDialog();
            assertFalse(((android.widget.CompoundButton) dialog.findViewById(R.id.notify_fan_msg_switch)).isChecked());
            assertTrue(((android.widget.CompoundButton) dialog.findViewById(R.id.fold_fan_msg_switch)).isChecked());
        });
    }

    /** Presses the hold-to-talk button; the file being recorded, once the recording runs. */
    private static java.io.File holdToTalk(android.widget.TextView talk) {
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        HomeTestSupport.waitFor(() -> "松开发送".contentEquals(talk.getText()));
        String[] names = new java.io.File(FileConfig.audioDir).list((dir, name) -> name.startsWith("record_"));
        java.util.Arrays.sort(names);
        return new java.io.File(FileConfig.audioDir, names[names.length - 1]);
    }

    private interface ClanChatJob {
        void run(android.view.View send, Socket memberIn) throws Exception;
    }

    /**
     * Runs a job in a clan's chat: a second member's clan (open to join) in the API stand-in, the
     * member bound to the game server stand-in (which shares the API stand-in's state); the app's QQ
     * player joins it from its clan page and opens the chat there.
     */
    private void inClanChat(ApiState.User member, ClanChatJob job) throws Exception {
        HomeTestSupport.loginQQ(home);
        ClanEndpoints.Clans clans = SocialState.of(server.getState()).clans();
        ClanEndpoints.Clan clan;
        synchronized (clans) {
            clan = clans.create("聊天战队" + member.uid, "0", "", 1, member.uid);
        }
        GameServerStub game = new GameServerStub();
        game.api = server.getState();
        game.start();
        try (Socket memberConnection = new Socket(GameServerStub.HOST, game.getMatchPort())) {
            server.getState().msPort = game.getMatchPort();
            MatchConfigManager.getInstance().start();
            memberConnection.setSoTimeout(5000);
            memberConnection.getOutputStream().write(ProtoPacker.packTcp(
                    GamePackets.rq_bindMatch.newBuilder().setUid(member.uid).build()));

            ClanInfoView.show(home, clan.id);
            HomeTestSupport.idle();
            clanPage(clan).findViewById(R.id.view_clan_main_right_join).performClick();
            HomeTestSupport.waitFor(() -> clan.id.equals(LoginUserStore.getClanId()));
            // The page opens again as the member's.
            clanPage(clan).findViewById(R.id.view_clan_main_right_chat).performClick();
            HomeTestSupport.idle();
            ChatContainerView chat = FragmentUtil.findFragment(home, ChatContainerView.class);
            // The input bar shows once the clan's members are in.
            HomeTestSupport.waitFor(chat.findViewById(R.id.clan_chat_send_view)::isShown);
            job.run(chat.findViewById(R.id.clan_chat_send_view), memberConnection);
        } finally {
            server.getState().msPort = 0;
            game.stop();
            synchronized (clans) {
                clans.byId.remove(clan.id);
            }
        }
    }

    /** The clan page on top, once it shows the clan. */
    private ClanInfoView clanPage(ClanEndpoints.Clan clan) {
        AtomicReference<ClanInfoView> page = new AtomicReference<>();
        HomeTestSupport.waitFor(() -> {
            page.set(FragmentUtil.findFragment(home, ClanInfoView.class));
            // The page's main tab is made once the clan's info is in.
            android.widget.TextView name = page.get() == null ? null
                    : (android.widget.TextView) page.get().findViewById(R.id.view_clan_main_name);
            return name != null && clan.name.contentEquals(name.getText());
        });
        return page.get();
    }

    /**
     * The first friend or clan message of a media type that a second player gets from the game server: told of
     * new messages (pu_newMessage), their client fetches them.
     */
    private static GamePackets.chatMessage pushed(Socket player, int mediaType) throws Exception {
        DataInputStream in = new DataInputStream(player.getInputStream());
        AtomicReference<GamePackets.chatMessage> received = new AtomicReference<>();
        HomeTestSupport.waitFor(() -> {
            try {
                while (received.get() == null && in.available() > 0) {
                    com.google.protobuf.GeneratedMessage pushed = readGame(in);
                    if (pushed instanceof GamePackets.pu_newMessage) {
                        player.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_getSingleMessage.newBuilder().build()));
                    }
                    for (GamePackets.chatMessage message : pushed instanceof GamePackets.rs_getSingleMessage
                            ? ((GamePackets.rs_getSingleMessage) pushed).getMessageListList() : new java.util.ArrayList<GamePackets.chatMessage>()) {
                        if (received.get() == null && message.getMessageType() == mediaType) received.set(message);
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return received.get() != null;
        });
        return received.get();
    }

    /** A text message a second player sends over the game server: to a friend (chat type 1) or their clan (5). */
    private static void say(Socket player, int chatType, String receiver, String text) throws Exception {
        player.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_chatMessage.newBuilder().setChatType(chatType)
                .setReceiver(receiver).setMessageType(1).setContent(text).setMessageId("reply").build()));
    }

    /** The newest bubble of the chat panel that holds a send view. */
    private static android.view.View lastBubble(android.view.View send) {
        android.widget.ListView list = messageList(send);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static int bubbles(android.view.View send) {
        android.widget.ListView list = messageList(send);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static android.widget.ListView messageList(android.view.View send) {
        android.view.View panel = send;
        while (panel.findViewById(R.id.chat_message_list_view) == null) {
            panel = (android.view.View) panel.getParent();
        }
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                panel.findViewById(R.id.chat_message_list_view)).getRefreshableView();
    }

    private static boolean shows(android.view.View bubble, int id, String text) {
        android.widget.TextView view = (android.widget.TextView) bubble.findViewById(id);
        return view != null && text.contentEquals(view.getText());
    }

    private static com.google.protobuf.GeneratedMessage readGame(DataInputStream in) throws Exception {
        byte[] body = new byte[Integer.reverseBytes(in.readInt())];
        in.readFully(body);
        return ProtoPacker.unpackGame(body);
    }

    private static BaseHandler.ResultCallback<List<RewardInfo>> rewardCallback(AtomicReference<String> result) {
        return new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> rewards, String msg) {
                result.set("ok");
            }

            @Override
            public void onError(String err) {
                result.set(err);
            }
        };
    }

    /** The gift panel, opened from the player's profile (the first gift of a player explains gifts first). */
    private SendGiftView openGifts(String uid) {
        UserInfoView.show(home, 1, uid);
        HomeTestSupport.idle();
        UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
        android.widget.TextView follow = (android.widget.TextView) profile.findViewById(R.id.friend_status);
        HomeTestSupport.waitFor(() -> "+关注".contentEquals(follow.getText()));
        profile.findViewById(R.id.send_gift).performClick();
        HomeTestSupport.idle();
        android.app.Dialog tips = ShadowDialog.getLatestDialog();
        if (tips != null && tips.isShowing() && tips.findViewById(R.id.tips_close_bt) != null) {
            tips.findViewById(R.id.tips_close_bt).performClick();
            HomeTestSupport.idle();
        }
        return FragmentUtil.findFragment(home, SendGiftView.class);
    }

    /** A follow's answer, set into {@code followed}; a refusal fails the test. */
    private static FollowingUserHandler.FollowingUserCallback into(AtomicReference<UserInfo> followed) {
        return new FollowingUserHandler.FollowingUserCallback() {
            @Override
            public void onSuccess(UserInfo result) {
                followed.set(result);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        };
    }
}
