package com.talvavia.snake.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.scanlib.zxing.activity.CaptureActivity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.clan.ClanJoinView;
import com.talvavia.snake.module.clan.create.ClanCreateView;
import com.talvavia.snake.module.clan.create.ClanCreatedInviteFriendView;
import com.talvavia.snake.module.clan.create.ClanCreatedInviteMoreView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.ClanManageEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.stub.game.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clan jobs, each from the home screen's clan button for a QQ player (guests are sent to
 * login) against the API stand-in, with second players the stand-in knows: without a clan, a clan
 * recommended, found by name and joined (which its events tab tells), an invite accepted (a full clan's not: its row then
 * deleted by a long press), a clan joined by its QR code,
 * a clan created for the cost its button shows (closing the join page); with a clan, the captain renames it (with a rename card; without one
 * he is offered a card for its price), sets its announcement, opens its QR code and
 * season rewards, sees the roles' permissions, makes a member an elite, kicks another, invites a followed player, approves a
 * join request and ignores another; a member sees the last season's rating, the grades' rewards
 * and the new season, and the honors tab shows the clan's past seasons; a member leaves,
 * but a captain with members may not; a member has no actions on the others; with the game
 * server stand-in, a vice captain made captain and a join request (counted on the events tab until read) are pushed to the player's app.
 */
@RunWith(RobolectricTestRunner.class)
public class ClanJobsTest {

    private ApiServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ClanEndpoints.Clans clans;
    private String uid;
    private GameServerStub game;

    @Before
    public void openHome() {
        server = HomeTestSupport.server();
        HomeTestSupport.pointAppAt(server);
        HomeTestSupport.loadConfig();
        HomeTestSupport.loginPlayer("clan-jobs-" + System.nanoTime());
        controller = HomeTestSupport.openHome();
        home = controller.get();
        HomeTestSupport.awaitSignInPopup();
        clans = SocialState.of(server.getState()).clans();
        uid = LoginUserStore.getUid();
    }

    @After
    public void leaveBus() {
        if (game != null) {
            HomeTestSupport.stopGameServer(server, game);
        }
        HomeTestSupport.leaveBus(home);
    }

    @Test
    public void aRecommendedClanIsFoundByNameJoinedAndTheJoinIsInItsEvents() {
        ApiState.User captain = player("captain");
        ClanEndpoints.Clan clan = clanOf(captain, "寻找战队" + captain.uid, 1);

        ClanJoinView join = openJoinPage();
        ListView list = join.findViewById(R.id.clan_list);
        // The recommendations list the open clan.
        HomeTestSupport.waitFor(() -> rowNamed(list, clan.name) != null);

        TextView input = join.findViewById(R.id.clan_search_input);
        input.setText(clan.name);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        HomeTestSupport.waitFor(() -> {
            View row = rowNamed(list, clan.name);
            return row != null && ((TextView) row.findViewById(R.id.clan_id_txt)).getText().toString().contains(clan.id);
        });
        rowNamed(list, clan.name).findViewById(R.id.clan_apply_click_area).performClick();

        HomeTestSupport.waitFor(() -> clan.id.equals(LoginUserStore.getClanId()));
        assertTrue(members(clan).containsKey(uid));
        // The events tab tells of the join.
        ClanInfoView page = clanPage(clan.name);
        click(page.findViewById(R.id.view_clan_info_event_lay));
        ListView events = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                page.findViewById(R.id.clan_event_list_view)).getRefreshableView();
        String joined = server.getState().byUid(uid).nickname + " 加入了战队";
        HomeTestSupport.waitFor(() -> rowWithText(events, R.id.msg_txt, joined) != null);
    }

    @Test
    public void anInviteIsAcceptedFromTheInvitesTab() {
        ApiState.User captain = player("inviter");
        // A clan that takes applicants only when approved: the invite lets the player in.
        ClanEndpoints.Clan clan = clanOf(captain, "邀请战队" + captain.uid, 2);
        ListView list = invitesTabWith(clan, captain);
        View row = rowNamed(list, clan.name);
        assertEquals(captain.nickname, ((TextView) row.findViewById(R.id.invitor_name_txt)).getText().toString());
        row.findViewById(R.id.agree_txt).performClick();

        HomeTestSupport.waitFor(() -> clan.id.equals(LoginUserStore.getClanId()));
        assertTrue(members(clan).containsKey(uid));
        synchronized (clans) {
            assertTrue(clans.invites.stream().noneMatch(i -> i[0].equals(uid)));
        }
        clanPage(clan.name);
    }

    @Test
    public void aFullClansInviteTurnsNonJoinableAndALongPressDeletesIt() {
        ApiState.User captain = player("full");
        ClanEndpoints.Clan clan = clanOf(captain, "满员战队" + captain.uid, 2);
        while (members(clan).size() < ClanEndpoints.MEMBER_LIMIT) {
            String member = player("full-member").uid;
            synchronized (clans) {
                clan.members.put(member, 3);
            }
        }
        ListView list = invitesTabWith(clan, captain);
        rowNamed(list, clan.name).findViewById(R.id.agree_txt).performClick();
        // The row turns non-joinable (no accept button), the player stays out, and a long press deletes it.
        HomeTestSupport.waitFor(() -> rowNamed(list, clan.name).findViewById(R.id.agree_txt) == null);
        assertFalse(members(clan).containsKey(uid));
        list.getOnItemLongClickListener().onItemLongClick(list, rowNamed(list, clan.name), 0, 0);
        HomeTestSupport.idle();
        dialogShowing(R.id.delete_invite_confirm_tv).findViewById(R.id.delete_invite_confirm_tv).performClick();
        HomeTestSupport.waitFor(() -> rowNamed(list, clan.name) == null);
    }

    /** The captain invites the player; the join page's invites tab lists the clan's row. */
    private ListView invitesTabWith(ClanEndpoints.Clan clan, ApiState.User captain) {
        synchronized (clans) {
            clans.invites.add(new String[]{uid, clan.id, captain.uid, String.valueOf(System.currentTimeMillis() / 1000L)});
        }

        ClanJoinView join = openJoinPage();
        join.findViewById(R.id.view_clan_invite_lay).performClick();
        HomeTestSupport.idle();
        ListView list = (ListView) ((ViewGroup) join.findViewById(R.id.content_lay)).getChildAt(1).findViewById(R.id.clan_list);
        HomeTestSupport.waitFor(() -> rowNamed(list, clan.name) != null);
        return list;
    }

    @Test
    public void aClanIsJoinedByItsQrCode() {
        ApiState.User captain = player("qr");
        ClanEndpoints.Clan clan = clanOf(captain, "扫码战队" + captain.uid, 1);

        ClanJoinView join = openJoinPage();
        join.findViewById(R.id.clan_scan_btn).performClick();
        HomeTestSupport.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner hands back the text of the clan's code, made from the clan config's format.
        String code = ClanCache.getClanConfig().qrcodeFormatUrl.replace("{clan_id}", clan.id);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_TEXT, code));
        HomeTestSupport.idle();

        AtomicReference<View> scanned = new AtomicReference<>();
        HomeTestSupport.waitFor(() -> {
            scanned.set(dialogShowing(R.id.view_clan_qrcode_scaned_action_bt));
            return scanned.get() != null && clan.name.contentEquals(
                    ((TextView) scanned.get().findViewById(R.id.view_clan_qrcode_scaned_name)).getText());
        });
        scanned.get().findViewById(R.id.view_clan_qrcode_scaned_action_bt).performClick();

        HomeTestSupport.waitFor(() -> clan.id.equals(LoginUserStore.getClanId()));
        assertTrue(members(clan).containsKey(uid));
        clanPage(clan.name);
    }

    @Test
    public void theCaptainRenamesTheClanSetsItsAnnouncementAndShowsItsCodeAndRewards() {
        ClanEndpoints.Clan clan = createOwnClan();
        // Rename from the settings, with the clan rename card the player holds: the card's goods
        // come with the store's catalogue, fetched after the login whose item list they miss.
        HomeTestSupport.fetchCatalogue();
        StoreState store = StoreState.of(server.getState());
        synchronized (store) {
            store.bag(uid).props.put(ClanManageEndpoints.RENAME_CARD, 1);
        }
        LoginUserStore.setItemCount(ClanManageEndpoints.RENAME_CARD, 1);
        ClanInfoView page = enterOwnClan(clan.name);
        click(page.findViewById(R.id.view_clan_main_right_setting));
        HomeTestSupport.idle();
        View settings = dialogShowing(R.id.view_clan_main_setting_modify);
        assertNotNull(settings);
        click(settings.findViewById(R.id.view_clan_main_setting_modify));
        HomeTestSupport.idle();
        View rename = dialogShowing(R.id.view_clan_main_name_modify_edittext);
        ((TextView) rename.findViewById(R.id.view_clan_main_name_modify_edittext)).setText("新名战队");
        rename.findViewById(R.id.view_clan_main_name_modify_confirm).performClick();
        HomeTestSupport.waitFor(() -> "新名战队".contentEquals(
                ((TextView) settings.findViewById(R.id.view_clan_main_setting_name)).getText()));
        synchronized (clans) {
            assertEquals("新名战队", clan.name);
        }
        assertEquals(0, LoginUserStore.getTicketCount());
        // The announcement, saved by the settings' confirm.
        ((TextView) settings.findViewById(R.id.view_clan_main_setting_announcement)).setText("欢迎加入");
        click(settings.findViewById(R.id.view_clan_main_setting_confirm));
        HomeTestSupport.waitFor(() -> dialogShowing(R.id.view_clan_main_setting_confirm) == null);
        synchronized (clans) {
            assertEquals("欢迎加入", clan.description);
        }
        // The main tab shows the new name and announcement.
        clanPage("新名战队");
        assertEquals("欢迎加入", ((TextView) page.findViewById(R.id.view_clan_main_announcement)).getText().toString());

        // The clan's QR code, from the more menu.
        click(page.findViewById(R.id.view_clan_main_right_more));
        HomeTestSupport.idle();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_clan_main_more_self_pop_qrcode).performClick();
        HomeTestSupport.idle();
        View code = dialogShowing(R.id.view_clan_qrcode_display_qrcode);
        assertNotNull(code);
        assertEquals("新名战队", ((TextView) code.findViewById(R.id.view_clan_qrcode_display_name)).getText().toString());
        HomeTestSupport.waitFor(() -> ((android.widget.ImageView) code.findViewById(R.id.view_clan_qrcode_display_qrcode)).getDrawable() != null);

        // The season rewards of the clan's grade.
        click(page.findViewById(R.id.view_clan_main_grade_container));
        HomeTestSupport.idle();
        assertNotNull(dialogShowing(R.id.view_clan_search_reward_preview_recycler));
    }

    @Test
    public void aClanIsCreatedForTheCostItsButtonShows() {
        long diamonds = LoginUserStore.getDiamond();
        // createOwnClan sees the create button show the stand-in's cost.
        createOwnClan();
        assertEquals(diamonds - ClanEndpoints.CREATE_PRICE, LoginUserStore.getDiamond());
        synchronized (server.getState()) {
            assertEquals(diamonds - ClanEndpoints.CREATE_PRICE, server.getState().byUid(uid).diamond);
        }
    }

    @Test
    public void anAnnouncementPastedOnTwoLinesIsKeptOnOne() {
        ClanJoinView join = openJoinPage();
        join.findViewById(R.id.create_clan_btn).performClick();
        HomeTestSupport.idle();
        ClanCreateView create = FragmentUtil.findFragment(home, ClanCreateView.class);
        ((TextView) create.findViewById(R.id.view_clan_create_name)).setText("公告战队" + uid);
        // The announcement stays on one line: the pasted line break goes, the words after it stay.
        ((TextView) create.findViewById(R.id.view_clan_create_announcement)).setText("欢迎加入\n一起团战");
        create.findViewById(R.id.view_clan_create_confirm_bt).performClick();
        HomeTestSupport.waitFor(() -> {
            synchronized (clans) {
                return clans.clanOf(uid) != null;
            }
        });
        synchronized (clans) {
            assertEquals("欢迎加入一起团战", clans.clanOf(uid).description);
        }
    }

    @Test
    public void renamingWithoutACardOffersOneForItsPriceWithTheCurrencyIcon() {
        ClanEndpoints.Clan clan = createOwnClan();
        HomeTestSupport.fetchCatalogue();
        LoginUserStore.setItemCount(ClanManageEndpoints.RENAME_CARD, 0);
        ClanInfoView page = enterOwnClan(clan.name);
        click(page.findViewById(R.id.view_clan_main_right_setting));
        click(dialogShowing(R.id.view_clan_main_setting_modify).findViewById(R.id.view_clan_main_setting_modify));
        // The prompt comes once the currency's icon has loaded; the icon stands in the text for its name.
        HomeTestSupport.waitFor(() -> dialogShowing(R.id.dialog_content) != null);
        TextView prompt = dialogShowing(R.id.dialog_content).findViewById(R.id.dialog_content);
        int price = StoreState.of(server.getState()).price(7, ClanManageEndpoints.RENAME_CARD, 2);
        assertEquals("您没有战队改名卡，是否消耗" + price + "苹果购买", prompt.getText().toString());
        android.text.style.ImageSpan[] icons = ((android.text.Spanned) prompt.getText())
                .getSpans(0, prompt.length(), android.text.style.ImageSpan.class);
        assertEquals(1, icons.length);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) icons[0].getDrawable()).getBitmap());
    }

    @Test
    public void theCaptainPromotesKicksInvitesAndHandlesJoinRequests() {
        ApiState.User elite = player("elite");
        ApiState.User kicked = player("kicked");
        ApiState.User applicant = player("applicant");
        ApiState.User ignored = player("ignored");
        ApiState.User friend = player("friend");
        ClanEndpoints.Clan clan = createOwnClan();
        synchronized (clans) {
            clan.members.put(elite.uid, 3);
            clan.members.put(kicked.uid, 3);
            clan.applicants.add(applicant.uid);
            clan.applicants.add(ignored.uid);
        }
        // A player the captain follows, to be invited.
        AtomicReference<String> followed = new AtomicReference<>();
        com.talvavia.snake.model.social.concern.ConcernManager.getInstance().concern(friend.uid, 0,
                new com.talvavia.snake.module.network.handler.follow.FollowingUserHandler.FollowingUserCallback() {
                    @Override
                    public void onSuccess(com.talvavia.snake.model.entity.user.UserInfo info) {
                        followed.set("ok");
                    }

                    @Override
                    public void onFailure(String message) {
                        followed.set(message);
                    }
                });
        HomeTestSupport.waitFor(() -> followed.get() != null);
        assertEquals("ok", followed.get());

        // Members: one made an elite, one kicked, a followed player invited.
        ClanInfoView page = enterOwnClan(clan.name);
        click(page.findViewById(R.id.view_clan_info_member_lay));
        HomeTestSupport.idle();
        ListView memberList = page.findViewById(R.id.member_list);
        HomeTestSupport.waitFor(() -> rowNamed(memberList, kicked.nickname) != null);
        // The captain's role shows the roles' permissions in the config's picture.
        rowNamed(memberList, LoginUserStore.getNickname()).findViewById(R.id.role_lay).performClick();
        HomeTestSupport.idle();
        android.widget.ImageView permissions = dialogShowing(R.id.permission_img).findViewById(R.id.permission_img);
        HomeTestSupport.waitFor(() -> permissions.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        permissions.getRootView().findViewById(R.id.close_bt).performClick();
        HomeTestSupport.idle();
        memberAction(memberList, elite.nickname, "提升职位");
        HomeTestSupport.waitFor(() -> Integer.valueOf(5).equals(members(clan).get(elite.uid)));
        memberAction(memberList, kicked.nickname, "踢出战队");
        HomeTestSupport.waitFor(() -> !members(clan).containsKey(kicked.uid));
        HomeTestSupport.waitFor(() -> rowNamed(memberList, kicked.nickname) == null);

        page.findViewById(R.id.invite_member_txt).performClick();
        HomeTestSupport.idle();
        AtomicReference<View> invite = new AtomicReference<>();
        HomeTestSupport.waitFor(() -> {
            invite.set(dialogShowing(R.id.friend_list_view));
            return invite.get() != null
                    && rowWithText(invite.get().findViewById(R.id.friend_list_view), R.id.friend_name, friend.nickname) != null;
        });
        rowWithText(invite.get().findViewById(R.id.friend_list_view), R.id.friend_name, friend.nickname)
                .findViewById(R.id.friend_invite).performClick();
        HomeTestSupport.waitFor(() -> {
            synchronized (clans) {
                return clans.invites.stream().anyMatch(i -> i[0].equals(friend.uid) && i[1].equals(clan.id));
            }
        });
        invite.get().findViewById(R.id.close_bt).performClick();
        HomeTestSupport.idle();

        // Events: one join request approved, one ignored.
        click(page.findViewById(R.id.view_clan_info_event_lay));
        HomeTestSupport.idle();
        page.findViewById(R.id.clan_apply_bt).performClick();
        HomeTestSupport.idle();
        ListView applies = page.findViewById(R.id.listview);
        HomeTestSupport.waitFor(() -> rowWithText(applies, R.id.user_profile_tv, ignored.nickname) != null);
        rowWithText(applies, R.id.user_profile_tv, applicant.nickname).findViewById(R.id.invite_agree_layout).performClick();
        HomeTestSupport.waitFor(() -> Integer.valueOf(3).equals(members(clan).get(applicant.uid)));
        HomeTestSupport.waitFor(() -> rowWithText(applies, R.id.user_profile_tv, applicant.nickname) == null);
        rowWithText(applies, R.id.user_profile_tv, ignored.nickname).findViewById(R.id.invite_ingore_layout).performClick();
        HomeTestSupport.waitFor(() -> rowWithText(applies, R.id.user_profile_tv, ignored.nickname) == null);
        synchronized (clans) {
            assertTrue(clan.applicants.isEmpty());
        }
        assertFalse(members(clan).containsKey(ignored.uid));
        // The approved player is listed among the members.
        click(page.findViewById(R.id.view_clan_info_member_lay));
        HomeTestSupport.waitFor(() -> rowNamed(memberList, applicant.nickname) != null);
        assertNull(rowNamed(memberList, ignored.nickname));
    }

    @Test
    public void aMemberLeavesTheClan() {
        ApiState.User captain = player("left");
        ClanEndpoints.Clan clan = clanOf(captain, "离开战队" + captain.uid, 1);
        synchronized (clans) {
            clan.members.put(uid, 3);
        }
        LoginUserStore.setClanId(clan.id);

        ClanInfoView page = enterOwnClan(clan.name);
        View quit = quitDialog(page);
        assertEquals(View.VISIBLE, quit.findViewById(R.id.view_clan_quit_cancel).getVisibility());
        quit.findViewById(R.id.view_clan_quit_confirm).performClick();

        HomeTestSupport.waitFor(() -> LoginUserStore.getClanId().isEmpty());
        assertFalse(members(clan).containsKey(uid));
        assertTrue(members(clan).containsKey(captain.uid));
        // The clan page closes; the clan button opens the join page again.
        HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, ClanInfoView.class) == null);
        openJoinPage();
    }

    @Test
    public void aCaptainWithMembersCannotLeave() {
        ApiState.User member = player("stays");
        ClanEndpoints.Clan clan = createOwnClan();
        synchronized (clans) {
            clan.members.put(member.uid, 3);
        }

        ClanInfoView page = enterOwnClan(clan.name);
        View quit = quitDialog(page);
        assertEquals("您目前是战队队长，不可离开。\n请移交队长后再操作",
                ((TextView) quit.findViewById(R.id.view_clan_quit_text)).getText().toString());
        assertEquals(View.GONE, quit.findViewById(R.id.view_clan_quit_cancel).getVisibility());
        quit.findViewById(R.id.view_clan_quit_confirm).performClick();
        HomeTestSupport.idle();

        assertNull(dialogShowing(R.id.view_clan_quit_confirm));
        assertEquals(clan.id, LoginUserStore.getClanId());
        assertEquals(Integer.valueOf(1), members(clan).get(uid));
    }

    @Test
    public void theHonorsTabShowsThePastSeasons() {
        ApiState.User captain = player("honor");
        ClanEndpoints.Clan clan = clanOf(captain, "荣誉战队" + captain.uid, 1);
        synchronized (clans) {
            clan.members.put(uid, 3);
            com.google.gson.JsonObject season = new com.google.gson.JsonObject();
            season.addProperty("index", 1);
            season.addProperty("season", "S1赛季");
            season.addProperty("cup", 300);
            season.addProperty("rank", 3);
            season.addProperty("reward_id", 0);
            clan.seasonHonors.add(season);
        }
        LoginUserStore.setClanId(clan.id);

        ClanInfoView page = enterOwnClan(clan.name);
        // The last season's rating, not yet seen; below the lowest rewarded grade, 继续 shows the
        // grades' rewards, then the new season.
        HomeTestSupport.waitFor(() -> dialogShowing(R.id.rating_title_tv) != null);
        View rating = dialogShowing(R.id.rating_title_tv);
        assertEquals("第1赛季获得评级", ((TextView) rating.findViewById(R.id.rating_title_tv)).getText().toString());
        rating.findViewById(R.id.next_btn).performClick();
        HomeTestSupport.idle();
        assertEquals("需达到500点活跃才可获得最低奖励内容",
                ((TextView) rating.findViewById(R.id.min_cup_txt)).getText().toString());
        rating.findViewById(R.id.next_btn).performClick();
        // Lottie loads each animation on its own thread, so the clock moves on until the chain has played.
        HomeTestSupport.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return rating.findViewById(R.id.content_lay).isShown();
        });
        rating.findViewById(R.id.next_btn).performClick();
        HomeTestSupport.idle();
        assertNull(dialogShowing(R.id.cup_anim_1));
        click(page.findViewById(R.id.view_clan_info_honor_lay));
        HomeTestSupport.waitFor(() -> findText(page, "S1赛季") != null);
        assertNotNull(findText(page, "排名: 3"));
    }

    @Test
    public void aMemberHasNoActionsOnTheOthers() {
        ApiState.User captain = player("boss");
        ApiState.User other = player("peer");
        ClanEndpoints.Clan clan = clanOf(captain, "队员战队" + captain.uid, 1);
        synchronized (clans) {
            clan.members.put(uid, 3);
            clan.members.put(other.uid, 3);
        }
        LoginUserStore.setClanId(clan.id);

        ClanInfoView page = enterOwnClan(clan.name);
        click(page.findViewById(R.id.view_clan_info_member_lay));
        HomeTestSupport.idle();
        ListView memberList = page.findViewById(R.id.member_list);
        HomeTestSupport.waitFor(() -> rowNamed(memberList, other.nickname) != null);
        assertEquals(View.INVISIBLE, rowNamed(memberList, other.nickname).findViewById(R.id.more_bt).getVisibility());
        assertEquals(View.INVISIBLE, rowNamed(memberList, captain.nickname).findViewById(R.id.more_bt).getVisibility());
    }

    @Test
    public void theCaptaincyAndAJoinRequestReachTheNewCaptain() throws Exception {
        ApiState.User captain = player("promoter");
        ApiState.User applicant = player("asker");
        ClanEndpoints.Clan clan = clanOf(captain, "推送战队" + captain.uid, 2);
        synchronized (clans) {
            clan.members.put(uid, 2);
        }
        LoginUserStore.setClanId(clan.id);
        game = HomeTestSupport.gameServer(server);
        ClanInfoView page = enterOwnClan(clan.name);
        click(page.findViewById(R.id.view_clan_info_member_lay));
        HomeTestSupport.waitFor(() -> rowNamed(page.findViewById(R.id.member_list), captain.nickname) != null);

        // The captain hands the vice captain the captaincy (push 16): the clan page tells of the new role.
        asPlayer(captain, "clan_api/change_member_role_v2?member_uid=" + uid + "&target_role=1");
        HomeTestSupport.waitFor(() -> dialogShowing(R.id.view_clan_position_change_description) != null);
        assertTrue(((TextView) dialogShowing(R.id.view_clan_position_change_description)
                .findViewById(R.id.view_clan_position_change_description)).getText().toString().endsWith(clan.name + "队长"));
        dialogShowing(R.id.view_clan_position_change_confirm).findViewById(R.id.view_clan_position_change_confirm).performClick();

        // A player asks to join (push 14): the app fetches the requests, and the events tab counts
        // the new one, until the requests are read.
        asPlayer(applicant, "clan_api/apply_join_clan?clan_id=" + clan.id);
        TextView count = page.findViewById(R.id.clan_event_indicator);
        HomeTestSupport.waitFor(() -> count.isShown() && "1".contentEquals(count.getText()));
        click(page.findViewById(R.id.view_clan_info_event_lay));
        // Read a moment later (the requests are fetched again after 2 s), the count goes.
        long shown = System.currentTimeMillis();
        HomeTestSupport.waitFor(() -> System.currentTimeMillis() > shown + 2000);
        page.findViewById(R.id.clan_apply_bt).performClick();
        HomeTestSupport.waitFor(() -> !count.isShown());
    }

    /** A request of another player's own client. */
    private void asPlayer(ApiState.User player, String path) throws Exception {
        new java.net.URL(server.getBaseUrl() + path + "&uid=" + player.uid + "&sid=" + player.sid).openStream().close();
    }

    // ------------------------------------------------------------------------------------------

    private ApiState.User player(String name) {
        return server.getState().accountForOpenId("clan-jobs-" + name + "-" + System.nanoTime(), 12);
    }

    /** A second player's clan in the stand-in (join type 1 open, 2 by approval). */
    private ClanEndpoints.Clan clanOf(ApiState.User captain, String name, int joinType) {
        synchronized (clans) {
            return clans.create(name, "0", "", joinType, captain.uid);
        }
    }

    private java.util.Map<String, Integer> members(ClanEndpoints.Clan clan) {
        synchronized (clans) {
            return new java.util.HashMap<>(clan.members);
        }
    }

    /** The join page, opened by the home screen's clan button. */
    private ClanJoinView openJoinPage() {
        click(home.findViewById(R.id.home_clan_bt));
        HomeTestSupport.idle();
        ClanJoinView join = FragmentUtil.findFragment(home, ClanJoinView.class);
        assertNotNull(join);
        return join;
    }

    /** The player's own clan, made from the join page's create button. */
    private ClanEndpoints.Clan createOwnClan() {
        ClanJoinView join = openJoinPage();
        join.findViewById(R.id.create_clan_btn).performClick();
        HomeTestSupport.idle();
        ClanCreateView create = FragmentUtil.findFragment(home, ClanCreateView.class);
        assertNotNull(create);
        // The button shows what creating costs, as the stand-in charges it.
        assertEquals("创建" + ClanEndpoints.CREATE_PRICE + " apple",
                ((TextView) create.findViewById(R.id.view_clan_create_confirm_bt)).getText().toString());
        String name = "队长战队" + uid;
        ((TextView) create.findViewById(R.id.view_clan_create_name)).setText(name);
        create.findViewById(R.id.view_clan_create_confirm_bt).performClick();
        HomeTestSupport.waitFor(() -> {
            synchronized (clans) {
                ClanEndpoints.Clan clan = clans.clanOf(uid);
                return clan != null && clan.id.equals(LoginUserStore.getClanId());
            }
        });
        // The creation ends on a page inviting the followed players, or more players when none
        // can be invited.
        HomeTestSupport.waitFor(() -> FragmentUtil.findFragment(home, ClanCreatedInviteMoreView.class) != null
                || FragmentUtil.findFragment(home, ClanCreatedInviteFriendView.class) != null);
        // The join page has closed.
        assertNull(FragmentUtil.findFragment(home, ClanJoinView.class));
        // Back to Home, closing the pages the creation opened.
        for (Class<? extends com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase> page : java.util.Arrays.asList(
                ClanCreatedInviteMoreView.class, ClanCreatedInviteFriendView.class, ClanInfoView.class,
                ClanCreateView.class)) {
            while (FragmentUtil.findFragment(home, page) != null) {
                FragmentUtil.findFragment(home, page).finish();
                HomeTestSupport.idle();
            }
        }
        synchronized (clans) {
            return clans.clanOf(uid);
        }
    }

    /** The player's clan page, opened by the home screen's clan button. */
    private ClanInfoView enterOwnClan(String name) {
        click(home.findViewById(R.id.home_clan_bt));
        HomeTestSupport.idle();
        return clanPage(name);
    }

    /** The clan page on top, once its main tab shows the clan's name. */
    private ClanInfoView clanPage(String name) {
        AtomicReference<ClanInfoView> page = new AtomicReference<>();
        HomeTestSupport.waitFor(() -> {
            page.set(FragmentUtil.findFragment(home, ClanInfoView.class));
            TextView shown = page.get() == null ? null : (TextView) page.get().findViewById(R.id.view_clan_main_name);
            return shown != null && name.contentEquals(shown.getText());
        });
        return page.get();
    }

    /** The quit dialog, from the main tab's more menu. */
    private View quitDialog(ClanInfoView page) {
        click(page.findViewById(R.id.view_clan_main_right_more));
        HomeTestSupport.idle();
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pop_clan_main_more_self_pop_quit).performClick();
        HomeTestSupport.idle();
        View quit = dialogShowing(R.id.view_clan_quit_confirm);
        assertNotNull(quit);
        return quit;
    }

    private long lastClick;

    /**
     * A tap on Home's clan button or the clan page, at least SingleClickListener's interval after
     * the one before: these buttons take one tap per interval.
     */
    private void click(View view) {
        HomeTestSupport.waitFor(() -> System.currentTimeMillis() > lastClick + com.talvavia.snake.lib.widget.SingleClickListener.DEFAULT_INTERVAL);
        view.performClick();
        lastClick = System.currentTimeMillis();
        HomeTestSupport.idle();
    }

    /** Picks an action from the more menu of a member's row. */
    private void memberAction(ListView list, String nickname, String action) {
        rowNamed(list, nickname).findViewById(R.id.more_bt).performClick();
        HomeTestSupport.idle();
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = findText(menu.getContentView(), action);
        assertNotNull(action, item);
        item.performClick();
        HomeTestSupport.idle();
    }

    /** A row of a list (made by its adapter) whose name view shows a text. */
    private static View rowNamed(ListView list, String name) {
        View row = rowWithText(list, R.id.clan_name_txt, name);
        return row != null ? row : rowWithText(list, R.id.member_name_txt, name);
    }

    private static View rowWithText(View listView, int id, String text) {
        ListView list = (ListView) listView;
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || list.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView shown = row == null ? null : (TextView) row.findViewById(id);
            if (shown != null && text.contentEquals(shown.getText())) {
                return row;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog that holds a view, or null. */
    private View dialogShowing(int id) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        View inHome = home.getWindow().getDecorView().findViewById(id);
        return inHome != null && inHome.isShown() ? inHome.getRootView() : null;
    }
}
