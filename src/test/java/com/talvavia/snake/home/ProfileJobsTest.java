/*
 * Drives the profile screens of the app's Home through Robolectric against an in-process API
 * server whose state the tests both seed and read back: accounts in ApiState, goods and profile
 * fields in StoreState, photos, cares, blacklists and reports in ProfileJobEndpoints.Profiles,
 * charm in SocialState and best scores in ScoreEndpoint.Scores. Each test starts from the guest
 * Home opened before it, mostly logs in a player of its own, opens a profile from the avatar card
 * or with UserInfoView.show, acts by clicks, window taps or the full-screen editor, then polls
 * with HomeTestSupport.waitFor until client and server agree. Server objects are mostly read and
 * written inside synchronized blocks on them, as the server's HTTP threads change them too. After
 * each test Home's subscribers leave the shared EventBus, since the activity is never destroyed.
 */
package com.talvavia.snake.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.edit.ChangeNickNameView;
import com.talvavia.snake.module.user.edit.GenderModifyView;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.social.ProfileJobEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.stub.game.GameServerStub;
import com.talvavia.snake.standin.api.store.StoreState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile jobs, each from a home screen opened for the stand-in's guest, then mostly as
 * a QQ player of the test's own: the own profile opened from the home screen's avatar card and
 * edited (signature, not an empty one; gender, age, area, nickname), its head frame and avatar
 * changed, a photo added from the gallery and one deleted; a nickname not empty and cut when too long; a gender change short
 * of its price offering diamonds instead; another player's profile (blocked, cared for once a day,
 * a photo reported); the game and skins tabs of a guest's profile; the game tab's rows and sections reached by
 * finger on phone screens; a Home start telling how many
 * players cared for the player; gifts from another player raising the player's charm to a level
 * of the config, which the own profile announces, and the player's roses raising the giver's charm on
 * his profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The one server of the sandbox, so accounts made by an earlier test can still be there; the
     * tests that need an empty album or no earlier photos build their open id with
     * System.nanoTime() to get a fresh account.
     */
    private ApiServer server;
    /**
     * Replaced when a test reopens Home, as the phone-screen test does once for each screen.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Points the app at the server, loads the config, logs in the server's guest, opens Home and
     * waits for the start-up sign-in popup, so dialogs that show later are the test's own.
     */
    @Before
    public void openHome() {
        server = HomeTestSupport.server();
        controller = HomeTestSupport.openGuestHome(server);
        home = controller.get();
    }

    /**
     * Home is not destroyed, since its onDestroy ends the process; only its subscribers leave the
     * bus, so the next test's Home is the only one receiving events.
     */
    @After
    public void leaveBus() {
        HomeTestSupport.leaveBus(home);
    }

    @Test
    public void theOwnProfileIsEditedFromTheHomeCard() throws Exception {
        // The non-guest login replaces the guest session from the @Before step; the record
        // returned is the server's own object, so its fields show what the server stored.
        ApiState.User me = loginPlayer("profile-test-editor");
        // One rename card, as the server and the client know it (the card is a good of the
        // store's catalogue, which the store screens fetch).
        HomeTestSupport.fetchCatalogue();
        // The rename card (20001) goes into the server's bag under the store's lock; the client's
        // count is set apart just below, because the client read its goods at login, before the
        // card existed.
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            store.bag(me.uid).props.put(20001, 1);
        }
        LoginUserStore.setItemCount(20001, 1);
        UserInfoView profile = openOwnProfile();

        // The signature, in the full-screen editor the field opens.
        TextView signature = editSignature(profile, "一条爱吃的蛇");
        // The editor's result and the save both arrive through the main looper and HTTP, so the
        // field is polled rather than read at once.
        HomeTestSupport.waitFor(() -> "一条爱吃的蛇".contentEquals(signature.getText()));
        // The lock is the Profiles object the server's threads write signatures into.
        synchronized (ProfileJobEndpoints.of(server.getState())) {
            assertEquals("一条爱吃的蛇", ProfileJobEndpoints.of(server.getState()).signatures.get(me.uid));
        }

        profile.findViewById(R.id.edit_self_info).performClick();
        HomeTestSupport.idle();
        // The edit dialog is the newest shown one; the test keeps this reference for every edit
        // below and closes it at the end.
        Dialog edit = ShadowDialog.getLatestDialog();

        // Gender: a change costs the config's price, taken by the server.
        int diamond;
        // The balance is read before the change so the check below can compare against what the
        // server held, e.g. 100 before and 100 - GENDER_COST after.
        synchronized (server.getState()) {
            diamond = me.diamond;
        }
        edit.findViewById(R.id.amend_info_woman).performClick();
        HomeTestSupport.idle();
        // dialogView searches the showing dialogs newest first, so the confirm button is found
        // even if a start-up popup has come over it.
        HomeTestSupport.dialogView(R.id.sure).performClick();
        // The client sees the change first; the server's record is then expected to hold gender 2
        // and a balance lowered by exactly GENDER_COST, with the client's balance equal to the
        // server's.
        HomeTestSupport.waitFor(() -> LoginUserStore.getUserInfo().isFemale());
        synchronized (server.getState()) {
            assertEquals(2, me.gender);
            assertEquals(diamond - ProfileJobEndpoints.GENDER_COST, me.diamond);
            assertEquals(me.diamond, LoginUserStore.getDiamond());
        }

        // Age, typed and confirmed on the keyboard.
        EditText age = (EditText) edit.findViewById(R.id.login_user_age_edit_tx);
        age.setText("20");
        // The done action sends the age as the keyboard's done key would; setText alone does not
        // save it.
        age.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        HomeTestSupport.waitFor(() -> LoginUserStore.getUserInfo().age == 20);
        // The profile helper returns a copy of the bag's profile map, whose values are strings,
        // hence "20" rather than 20.
        assertEquals("20", profile(store, me).get("age"));

        // Area, picked on the wheels (at Beijing first).
        edit.findViewById(R.id.login_user_city_lay).performClick();
        HomeTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTestSupport.waitFor(() -> "东城区".equals(profile(store, me).get("city")));
        assertEquals("北京", profile(store, me).get("province"));

        // Nickname, with the rename card.
        edit.findViewById(R.id.amend_info_alter).performClick();
        HomeTestSupport.idle();
        // The rename dialog opens over the edit dialog and becomes the latest one.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.nick_input_et)).setText("蛇王小明");
        rename.findViewById(R.id.nick_sure).performClick();
        // The card count reaching zero on the client shows the rename was accepted and the card
        // spent; the server's nickname is checked after.
        HomeTestSupport.waitFor(() -> LoginUserStore.getItemCount(20001) == 0);
        synchronized (server.getState()) {
            assertEquals("蛇王小明", me.nickname);
        }

        // Closed, the profile shows the changes.
        edit.findViewById(R.id.amend_info_delete).performClick();
        HomeTestSupport.idle();
        // The name is looked up inside user_detail_view, the part of the page that shows the
        // player.
        TextView name = (TextView) profile.findViewById(R.id.user_detail_view).findViewById(R.id.user_name_tx);
        assertEquals("蛇王小明", name.getText().toString());
        assertEquals("20岁", ((TextView) profile.findViewById(R.id.user_age_tx)).getText().toString());
        // The location text starts with " / " before the province and city.
        assertEquals(" / 北京 东城区", ((TextView) profile.findViewById(R.id.user_location_tx)).getText().toString());

        // The profile the server gives next (the page's own load, past its cache) says the same.
        FriendRankCache.getInstance().clearUserScoreCacheTime();
        AtomicReference<UserScoreInfo> loaded = new AtomicReference<>();
        FriendRankCache.getInstance().loadUserScore(me.uid, new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(UserScoreInfo info, JsonObject ori) {
                loaded.set(info);
            }

            @Override
            public void onError(String msg) {
                // An error raised here runs on the main looper inside waitFor's idle, which fails
                // the test.
                throw new AssertionError(msg);
            }
        });
        HomeTestSupport.waitFor(() -> loaded.get() != null);
        assertEquals("蛇王小明", loaded.get().nickname);
        assertEquals("一条爱吃的蛇", loaded.get().signature);
        assertEquals(2, loaded.get().gender);
        assertEquals(20, loaded.get().age);
        assertEquals("东城区", loaded.get().area.city);
    }

    @Test
    public void anotherPlayerIsBlockedCaredForOnceADayAndTheirPhotoReported() throws Exception {
        ApiState.User me = loginPlayer("profile-test-visitor");
        // A second account, made by its open id without logging in; the client stays the
        // visitor's.
        ApiState.User other = server.getState().accountForOpenId("profile-test-visited", 12);
        ProfileJobEndpoints.Profiles profiles = ProfileJobEndpoints.of(server.getState());
        ProfileJobEndpoints.Photo photo;
        synchronized (profiles) {
            // The photo exists before the profile opens, so the photos tab loads it with the
            // profile.
            photo = profiles.addPhoto(other.uid, server.getBaseUrl() + "storage/visited.jpg", 3);
        }
        UserInfoView.show(home, 1, other.uid);
        HomeTestSupport.idle();
        UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
        TextView follow = (TextView) profile.findViewById(R.id.friend_status);
        // The follow button's text only shows once the profile's relation has loaded, so the test
        // acts on a page that has answered.
        HomeTestSupport.waitFor(() -> "+关注".contentEquals(follow.getText()));

        // Blocked from the "more" button's popup, once confirmed.
        profile.findViewById(R.id.user_more).performClick();
        // The latest popup window is the one the "more" button opened; clicking its content view
        // picks its action.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        HomeTestSupport.idle();
        HomeTestSupport.dialogView(R.id.bt_sure).performClick();
        // The server's blacklist is polled under the Profiles lock on each pass, as the request
        // answers on another thread.
        HomeTestSupport.waitFor(() -> {
            synchronized (profiles) {
                return profiles.blacks(me.uid).contains(other.uid);
            }
        });
        HomeTestSupport.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // Cared for from the care panel, by finger on the care guide's heart over its button (the first care explains care first).
        View guard = profile.findViewById(R.id.guard_bt);
        // The tap goes through the window at the guide's centre, so the topmost view there gets it
        // as a finger's would, instead of a performClick on a view under it.
        HomeTestSupport.tap(profile.findViewById(R.id.care_guide));
        HomeTestSupport.idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        // Only the first care shows the explaining tips, so they are closed only when showing;
        // another run of this test on an account that has cared before would not see them.
        if (tips.isShowing() && tips.findViewById(R.id.tips_close_bt) != null) {
            tips.findViewById(R.id.tips_close_bt).performClick();
        }
        HomeTestSupport.waitFor(() -> "守护成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (profiles) {
            // The cares map is keyed by the carer's uid; one entry of 1 for this visitor.
            assertEquals(1, (int) profiles.cares(other.uid).get(me.uid));
        }
        // Once a day.
        Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
        guard.performClick();
        HomeTestSupport.idle();
        // The refusal toast shows right after idling, and the server's count stays at 1.
        assertEquals("今天已经守护过了", ShadowToast.getTextOfLatestToast());
        synchronized (profiles) {
            assertEquals(1, (int) profiles.cares(other.uid).get(me.uid));
        }

        // The photos tab: the photo reported from its "more" popup.
        ((TabHostView) profile.findViewById(R.id.user_tab_host_view)).getTabView(1).performClick();
        HomeTestSupport.idle();
        assertTrue(profile.findViewById(R.id.user_main_user_picture_view).isShown());
        profile.findViewById(R.id.tool_bt_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        HomeTestSupport.idle();
        Dialog report = ShadowDialog.getLatestDialog();
        // The report dialog names the photo's owner, not the reporter.
        assertEquals(other.nickname, ((TextView) report.findViewById(R.id.report_user_name)).getText().toString());
        report.findViewById(R.id.send_tv).performClick();
        HomeTestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (profiles) {
            // One report, written as reporter uid, target uid, photo id and a trailing 1, joined
            // by slashes.
            assertEquals(java.util.Collections.singletonList(me.uid + "/" + other.uid + "/" + photo.id + "/1"), profiles.reports);
        }
    }

    @Test
    public void aHomeStartTellsHowManyPlayersCaredForThePlayer() throws Exception {
        ApiState.User me = server.getState().accountForOpenId("profile-test-cared", 12);
        ApiState.User carer = server.getState().accountForOpenId("profile-test-carer", 12);
        // The care is made over plain HTTP as the carer, with the carer's uid and sid, before the
        // cared player logs in; opening and closing the stream is enough to send the GET.
        new java.net.URL(server.getBaseUrl() + "social_api/care?target_uid=" + me.uid
                + "&uid=" + carer.uid + "&sid=" + carer.sid).openStream().close();
        // The login and the start step that follows it, so the next Home starts as the cared
        // player.
        HomeTestSupport.loginPlayer("profile-test-cared");

        // A second Home over the first; its subscribers are its own, so it leaves the bus in the
        // finally block while the first leaves after the test.
        HomeActivity next = HomeTestSupport.openHome().get();
        try {
            View tip = next.findViewById(R.id.care_tips);
            HomeTestSupport.waitFor(() -> tip.getVisibility() == View.VISIBLE);
            // The tip counts one carer.
            assertEquals("1人守护了你", ((TextView) tip.findViewById(R.id.tips_content)).getText().toString());
        } finally {
            HomeTestSupport.leaveBus(next);
        }
    }

    @Test
    public void giftsFromAnotherPlayerRaiseTheCharmToALevelThatTheOwnProfileAnnounces() throws Exception {
        ApiState.User me = loginPlayer("profile-test-charming");
        ApiState.User giver = server.getState().accountForOpenId("profile-test-giver", 12);
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            // Five roses (30001) in the giver's bag, so the server can take them when the giver
            // sends.
            store.bag(giver.uid).gifts.put(30001, 5);
        }
        // The giver's client sends the player five roses, one charm each: the config's level at 5.
        GameServerStub game = HomeTestSupport.gameServer(server);
        // A raw socket plays the giver's client: a bind packet with the giver's uid, then the gift
        // packet, each framed by ProtoPacker.packTcp.
        try (Socket giverClient = new Socket(GameServerStub.HOST, game.getMatchPort())) {
            OutputStream out = giverClient.getOutputStream();
            out.write(ProtoPacker.packTcp(GamePackets.rq_bindMatch.newBuilder().setUid(giver.uid).build()));
            out.write(ProtoPacker.packTcp(GamePackets.rq_sendGift.newBuilder().setPid(1).setReceiver(me.uid)
                    .setGiftId(30001).setCount(5).build()));
            // At one charm a rose, five roses give the player a charm of 5.
            HomeTestSupport.waitFor(() -> SocialState.of(server.getState()).charm(me.uid) == 5);

            // The player sends the giver three roses from his profile: after each, it reads his total charm.
            HomeTestSupport.fetchCatalogue();
            synchronized (server.getState()) {
                // The same balance on server and client, which must agree for the client to allow
                // the sends.
                me.diamond = 30;
            }
            LoginUserStore.setDiamond(30);
            UserInfoView.show(home, 1, giver.uid);
            HomeTestSupport.idle();
            UserInfoView giverProfile = FragmentUtil.findFragment(home, UserInfoView.class);
            TextView charm = (TextView) giverProfile.findViewById(R.id.charm_num);
            HomeTestSupport.waitFor(() -> "+关注".contentEquals(((TextView) giverProfile.findViewById(R.id.friend_status)).getText()));
            // Each pass waits out the click interval, opens the gift panel, closes the tips if
            // showing, sends one rose and waits for the panel to close; the giver's charm then
            // reads 1, 2 and 3.
            for (int sent = 1; sent <= 3; sent++) {
                Thread.sleep(SingleClickListener.DEFAULT_INTERVAL + 50);
                giverProfile.findViewById(R.id.send_gift).performClick();
                HomeTestSupport.idle();
                View tips = HomeTestSupport.dialogView(R.id.tips_close_bt);
                if (tips != null) {
                    tips.performClick();
                    HomeTestSupport.idle();
                }
                FragmentUtil.findFragment(home, com.talvavia.snake.module.gift.sendGift.SendGiftView.class)
                        .findViewById(R.id.gift_send_layout).performClick();
                HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, com.talvavia.snake.module.gift.sendGift.SendGiftView.class) == null);
                assertEquals(String.valueOf(sent), charm.getText().toString());
            }
            // The giver's profile closes so the own profile opened below is the one found.
            giverProfile.finish();
            HomeTestSupport.idle();
        } finally {
            // stopGameServer clears the match port and the games entry on the shared state before
            // stopping, so later tests do not reach a stopped server.
            HomeTestSupport.stopGameServer(server, game);
        }

        // The own profile, loaded past its cache, tells the level reached.
        FriendRankCache.getInstance().clearUserScoreCacheTime();
        openOwnProfile();
        HomeTestSupport.waitFor(() -> HomeTestSupport.dialogView(R.id.display_gift_record_bt) != null);
        // The level announced is kept in the prefs; 5 matches the charm of 5 the gifts gave.
        assertEquals(5, UserPrefs.getInstance().getInt("charm_level", 0));
    }

    @Test
    public void theOwnHeadFrameAndAvatarAreChanged() {
        // The catalogue is fetched first, so the frames and skins the dialog lists are known to
        // the client.
        HomeTestSupport.fetchCatalogue();
        // The player owns a second head frame and a skin before they log in (the login hands
        // their goods).
        ApiState.User me = server.getState().accountForOpenId("profile-test-framer", 12);
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            // The goods go in before login, since the login answer is what hands the client its
            // goods.
            store.bag(me.uid).frames.add(400002);
            store.bag(me.uid).skins.add(1001);
        }
        // The login must land on the same account record the goods were put on.
        assertEquals(me, loginPlayer("profile-test-framer"));
        UserInfoView profile = openOwnProfile();

        // The head frame, from the profile's head frame button: picked, then used.
        profile.findViewById(R.id.profile_change_headframe_tv).performClick();
        HomeTestSupport.idle();
        Dialog avatars = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView frames =
                (android.support.v7.widget.RecyclerView) avatars.findViewById(R.id.avatar_head_frame_rv);
        List<?> listed = ((BaseRecyclerAdapter<?>) frames.getAdapter()).getDatas();
        // The index of frame 400002 in the adapter's list, or -1 when it is not listed, which the
        // assertion below rejects.
        int golden = -1;
        for (int i = 0; i < listed.size(); i++) {
            if (((HeadFrameItem) listed.get(i)).getId() == 400002) {
                golden = i;
            }
        }
        // Copied into a local that the lambda below can capture.
        int position = golden;
        assertTrue(position >= 0);
        // Each poll moves the looper 50 ms so the list can lay out and bind the row at that
        // position.
        HomeTestSupport.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return frames.findViewHolderForAdapterPosition(position) != null;
        });
        frames.findViewHolderForAdapterPosition(position).itemView.performClick();
        HomeTestSupport.idle();
        HomeTestSupport.dialogView(R.id.avatar_use_tv).performClick();
        HomeTestSupport.waitFor(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the frame in use as the profile's box_id string.
        assertEquals("400002", profile(store, me).get("box_id"));
        assertEquals(400002, LoginUserStore.getHeadFrameInUse());

        // The avatar, on the same dialog's first tab: a skin's head picture tapped.
        ((TabHostView) avatars.findViewById(R.id.avatar_tab_host_view)).getTabView(0).performClick();
        HomeTestSupport.idle();
        android.support.v7.widget.RecyclerView heads =
                (android.support.v7.widget.RecyclerView) avatars.findViewById(R.id.avatar_system_recycler);
        // The rows are made on the list's first layout.
        HomeTestSupport.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return heads.findViewHolderForAdapterPosition(0) != null;
        });
        View first = heads.findViewHolderForAdapterPosition(0).itemView;
        // The row's centre in the list's own coordinates, since its left and top are relative to
        // the list.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The press and release go to the list itself at that point, as a finger's touch would
        // reach the row.
        heads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        heads.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The avatar must be set and the same on server and client.
        HomeTestSupport.waitFor(() -> {
            synchronized (server.getState()) {
                return !me.avatar.isEmpty() && me.avatar.equals(LoginUserStore.getAvatar());
            }
        });
    }

    @Test
    public void theOwnPhotoIsDeleted() {
        // The player's photo is there before they log in (the start loads their profile).
        String openId = "profile-test-photographer-" + System.nanoTime();
        ApiState.User me = server.getState().accountForOpenId(openId, 12);
        ProfileJobEndpoints.Profiles profiles = ProfileJobEndpoints.of(server.getState());
        synchronized (profiles) {
            // The photo is added before login, because the start loads the profile with it.
            profiles.addPhoto(me.uid, server.getBaseUrl() + "storage/mine.jpg", 3);
        }
        assertEquals(me, loginPlayer(openId));
        UserInfoView profile = openOwnProfile();
        ((TabHostView) profile.findViewById(R.id.user_tab_host_view)).getTabView(1).performClick();
        HomeTestSupport.idle();
        View none = profile.findViewById(R.id.no_picture);
        // The photos come with the profile's score info, over HTTP: the preview is bound then.
        HomeTestSupport.waitFor(() -> profile.findViewById(R.id.tool_bt_iv).hasOnClickListeners());
        assertFalse(none.isShown());

        profile.findViewById(R.id.tool_bt_iv).performClick();
        HomeTestSupport.idle();
        // The delete is confirmed in the dialog the button opens.
        HomeTestSupport.dialogView(R.id.bt_sure).performClick();
        HomeTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (profiles) {
            assertTrue(profiles.photos(me.uid).isEmpty());
        }
        // With the last photo gone the page shows its empty state again.
        assertTrue(none.isShown());
    }

    @Test
    public void aGalleryPhotoJoinsTheOwnAlbumUnderReview() throws Exception {
        ApiState.User me = loginPlayer("profile-test-album-" + System.nanoTime());
        UserInfoView profile = openOwnProfile();
        ((TabHostView) profile.findViewById(R.id.user_tab_host_view)).getTabView(1).performClick();
        ListView album = (ListView) profile.findViewById(R.id.picture_thumbnail_list);
        // an empty album holds just the add cell, which offers the gallery
        HomeTestSupport.waitFor(() -> album.getChildCount() == 1);
        album.getChildAt(0).performClick();
        // Choosing the gallery starts an activity for a result, which the shadow records instead
        // of running.
        HomeTestSupport.dialogView(R.id.choose_picture_iv).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        File photo = new File(home.getCacheDir(), "album.jpg");
        // A 1600x1200 bitmap written as JPEG at quality 90 into the cache dir, where the result
        // below points.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered as if the gallery had picked that file.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        TextView review = (TextView) profile.findViewById(R.id.check_status_tv);
        HomeTestSupport.waitFor(() -> "正在审核".contentEquals(review.getText()));
        ProfileJobEndpoints.Profiles profiles = ProfileJobEndpoints.of(server.getState());
        synchronized (profiles) {
            assertEquals(1, profiles.photos(me.uid).size());
            // The server holds one photo for the player, in state 1.
            assertEquals(1, profiles.photos(me.uid).get(0).state);
        }
    }

    @Test
    public void theGameAndSkinsTabsShowAnotherPlayersRecordsAndGoods() {
        HomeTestSupport.fetchCatalogue();
        // A guest account made by device, with no login; the client stays the Home's guest.
        ApiState.User other = server.getState().guestForDevice("profile-test-skinned-player");
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(server.getState());
        synchronized (scores) {
            // computeIfAbsent makes mode 1's map when no best score exists yet, then puts 321 for
            // this player.
            scores.best.computeIfAbsent(1, mode -> new LinkedHashMap<>()).put(other.uid, 321);
        }
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            store.bag(other.uid).skins.add(1001);
            store.bag(other.uid).kills.add(2001);
        }
        UserInfoView.show(home, 1, other.uid);
        HomeTestSupport.idle();
        UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
        TextView name = (TextView) profile.findViewById(R.id.user_detail_view).findViewById(R.id.user_name_tx);
        // The name shows once the profile has loaded.
        HomeTestSupport.waitFor(() -> other.nickname.contentEquals(name.getText()));
        TabHostView tabs = (TabHostView) profile.findViewById(R.id.user_tab_host_view);

        // The game tab: a guest's records open at the endless mode's, the best length first.
        tabs.getTabView(2).performClick();
        HomeTestSupport.idle();
        android.view.ViewGroup stats = (android.view.ViewGroup) profile.findViewById(R.id.user_main_user_score_view)
                .findViewById(R.id.score_content);
        assertTrue(stats.isShown());
        // The first row ends with two tabs and the best length, 321.
        assertTrue(((TextView) stats.getChildAt(0)).getText().toString().endsWith("\t\t321"));

        // The skins tab: the skin and the kill style the player owns.
        tabs.getTabView(3).performClick();
        HomeTestSupport.idle();
        View showcase = profile.findViewById(R.id.user_main_user_showcase_view);
        assertTrue(showcase.isShown());
        // One skin and one kill style give a total of 2.
        assertEquals("总数量: 2", ((TextView) showcase.findViewById(R.id.showcase_number)).getText().toString());
        android.support.v7.widget.RecyclerView grid =
                (android.support.v7.widget.RecyclerView) showcase.findViewById(R.id.showcase_recycleview);
        // Two titles and their one item each.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPlayersGameTabHeadsTheRecordsWithTheGradeOrTheBountyTitle() {
        ApiState.User me = loginPlayer("profile-test-graded-player");
        // Two bounty rounds the game server reported: 300 coins won with 2 kills, then 100 lost.
        HappyCoinEndpoints.reportRound(server.getState(), 7001, java.util.Map.of(me.uid, new int[] {300, 350, 2, 60000, 0}));
        HappyCoinEndpoints.reportRound(server.getState(), 7002, java.util.Map.of(me.uid, new int[] {-100, 50, 0, 30000, 1}));
        // The cache time is cleared so the profile fetches the rounds just reported.
        FriendRankCache.getInstance().clearUserScoreCacheTime();
        UserInfoView profile = openOwnProfile();
        ((TabHostView) profile.findViewById(R.id.user_tab_host_view)).getTabView(2).performClick();
        HomeTestSupport.idle();
        View scores = profile.findViewById(R.id.user_main_user_score_view);
        android.view.ViewGroup records = (android.view.ViewGroup) scores.findViewById(R.id.score_content);
        // The team mode's records: the grade, the best grade and the MVPs first.
        assertEquals(R.id.game_qualilying_lay, records.getChildAt(0).getId());
        assertTrue(records.getChildAt(0).isShown());
        // The bounty mode's: the highest title first, then the stats of the rounds played.
        ((TabHostView) scores.findViewById(R.id.user_sore_tab_host_view)).getTabView(1).performClick();
        HomeTestSupport.idle();
        assertEquals(R.id.happy_stats_highest_name_lay, records.getChildAt(0).getId());
        String[] rows = {"盈利概率：\t\t50%", "历史最高日收益：\t\t300", "单局最高收益：\t\t300", "总局数：\t\t2", "总击杀：\t\t2"};
        // The rows start at child 1, since child 0 is the highest-title layout.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) records.getChildAt(i + 1)).getText().toString());
        }
    }

    @Test
    public void theGameTabsRowsAndSectionsAreReachedByFingerOnPhoneScreens() {
        loginPlayer("profile-test-phone-player");
        // Home is reopened for each screen; openHomeOn takes the previous Home off the bus, and
        // the field keeps the new one for the @After step.
        for (String screen : HomeTestSupport.PHONE_SCREENS) {
            controller = HomeTestSupport.openHomeOn(screen, home);
            home = controller.get();
            UserInfoView profile = openOwnProfile();
            // The tab is tapped through the window, so a view covering it would fail the test.
            HomeTestSupport.tap(((TabHostView) profile.findViewById(R.id.user_tab_host_view)).getTabView(2));
            View scores = profile.findViewById(R.id.user_main_user_score_view);
            // the nickname, the grades and the MVPs light on the dark page
            for (int id : new int[] {R.id.user_name_tx, R.id.qualilying_name_tx, R.id.max_qualilying_name_tx, R.id.game_mvp_num_tx}) {
                // Luminance over 0.5 means light text, readable on the dark page.
                assertTrue(screen, android.graphics.Color.luminance(((TextView) scores.findViewById(id)).getCurrentTextColor()) > 0.5f);
            }
            android.view.ViewGroup records = (android.view.ViewGroup) scores.findViewById(R.id.score_content);
            // Every record row must be brought whole into view by dragging.
            for (int i = 0; i < records.getChildCount(); i++) {
                reach(records.getChildAt(i), scores, screen);
            }
            reach(scores.findViewById(R.id.season_reward_item), scores, screen);
            // The tap opens the section, whose empty text must then be reachable.
            HomeTestSupport.tap(scores.findViewById(R.id.season_reward_item));
            reach(scores.findViewById(R.id.empty_reward_tv), scores, screen);
            reach(scores.findViewById(R.id.honor_title_item), scores, screen);
            HomeTestSupport.tap(scores.findViewById(R.id.honor_title_item));
            android.widget.GridView titles = (android.widget.GridView) scores.findViewById(R.id.honor_title_gv);
            // Every title is laid out as a child, so the last one reached is the grid's last
            // title.
            assertEquals(screen, titles.getCount(), titles.getChildCount());
            reach(titles.getChildAt(titles.getChildCount() - 1), scores, screen);
        }
    }

    /** Drags the page by finger, towards the view, until the view shows whole. */
    private static void reach(View view, View page, String screen) {
        // Up to 20 drags, each a third of the page's height, towards the view: down when the view
        // starts above the page's top, else up; for a page 300 px high each drag moves 100 px.
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] at = new int[2];
        int[] pageAt = new int[2];
        // The loop stops once the visible rect's area equals the view's full area;
        // getGlobalVisibleRect returning false means nothing of it shows.
        for (int i = 0; i < 20 && !(view.getGlobalVisibleRect(shown) && shown.height() * shown.width() == view.getHeight() * view.getWidth()); i++) {
            view.getLocationInWindow(at);
            page.getLocationInWindow(pageAt);
            HomeTestSupport.drag(page, (at[1] < pageAt[1] ? 1 : -1) * page.getHeight() / 3f);
        }
        // The last visible rect is checked with the screen as the message, so a view still cut off
        // after 20 drags fails naming the screen.
        assertEquals(screen, view.getHeight() * view.getWidth(), shown.height() * shown.width());
    }

    @Test
    public void aNicknameIsRefusedEmptyAndCutWhenTooLong() {
        ApiState.User me = loginPlayer("profile-test-renamer");
        String nickname = me.nickname;
        // The rename dialog is shown directly, without the edit dialog or a rename card.
        ChangeNickNameView rename = new ChangeNickNameView(home);
        DialogHelper.showDialog(home, rename, 1);
        HomeTestSupport.idle();
        EditText input = (EditText) rename.findViewById(R.id.nick_input_et);

        // Only spaces count as empty, refused by a toast.
        input.setText("   ");
        rename.findViewById(R.id.nick_sure).performClick();
        HomeTestSupport.idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // Past 100 bytes of UTF-8 the name loses its last characters: 40 three-byte characters
        // keep 33.
        input.setText(new String(new char[40]).replace("\0", "蛇"));
        assertEquals(new String(new char[33]).replace("\0", "蛇"), input.getText().toString());
        synchronized (server.getState()) {
            // The cut happens in the field alone; nothing reaches the server.
            assertEquals(nickname, me.nickname);
        }
    }

    @Test
    public void aGenderChangeShortOfItsPriceOffersDiamondsInstead() {
        ApiState.User me = loginPlayer("profile-test-poor-player");
        // The client's balance is one diamond short of the price.
        LoginUserStore.setDiamond(ProfileJobEndpoints.GENDER_COST - 1);
        GenderModifyView.show(home, 2, null);
        HomeTestSupport.idle();
        Dialog change = ShadowDialog.getLatestDialog();
        change.findViewById(R.id.sure).performClick();
        // A new dialog with the offer's action button replaces the gender dialog.
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != change
                && ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_space_btn) != null);
        synchronized (server.getState()) {
            // Neither side changed the gender, which stays 1.
            assertEquals(1, me.gender);
        }
        assertEquals(1, LoginUserStore.getUserInfo().gender);
    }

    @Test
    public void anEmptySignatureIsRefused() {
        ApiState.User me = loginPlayer("profile-test-silent-player");
        // A signature of spaces only.
        TextView signature = editSignature(openOwnProfile(), "  ");
        HomeTestSupport.idle();
        assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
        // The field keeps its placeholder text.
        assertEquals("点击编辑个性签名", signature.getText().toString());
        synchronized (ProfileJobEndpoints.of(server.getState())) {
            assertFalse(ProfileJobEndpoints.of(server.getState()).signatures.containsKey(me.uid));
        }
    }

    /** Types a signature in the full-screen editor that the profile's signature field opens. */
    private TextView editSignature(UserInfoView profile, String text) {
        // A tap on this field opens the full-screen editor, whose done key hands the text back.
        TextView signature = (TextView) profile.findViewById(R.id.sign_content_tv);
        HomeTestSupport.typeInEditor(home, signature, text);
        return signature;
    }

    /** The own profile, opened from the home screen's avatar card, once it shows the player. */
    private UserInfoView openOwnProfile() {
        // The Home's avatar card opens the own profile as a fragment.
        home.findViewById(R.id.home_head_icon).performClick();
        HomeTestSupport.idle();
        UserInfoView profile = FragmentUtil.findFragment(home, UserInfoView.class);
        assertNotNull(profile);
        // The edit button shows only on the own profile.
        HomeTestSupport.waitFor(() -> profile.findViewById(R.id.edit_self_info).isShown());
        // The profile's own load has answered: its bind selects the first tab again.
        HomeTestSupport.waitFor(() -> {
            try {
                java.lang.reflect.Field firstLoad = UserInfoView.class.getDeclaredField("firstLoad");
                firstLoad.setAccessible(true);
                return !firstLoad.getBoolean(profile);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return profile;
    }

    /**
     * A copy taken under the store's lock, so callers read a snapshot while the server's threads
     * may change the map.
     */
    private static java.util.Map<String, String> profile(StoreState store, ApiState.User user) {
        synchronized (store) {
            return new LinkedHashMap<>(store.bag(user.uid).profile);
        }
    }

    /** A QQ player of their own (guests have no profile to edit), as the stand-in keeps them. */
    private ApiState.User loginPlayer(String openId) {
        HomeTestSupport.loginPlayer(openId);
        // The server's record for the uid the client now holds.
        return server.getState().byUid(LoginUserStore.getUid());
    }
}
