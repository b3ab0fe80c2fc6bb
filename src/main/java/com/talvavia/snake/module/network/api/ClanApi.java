/*
 * Static request builders for clan actions: recommendation figures, invite lists, member roles,
 * event history, clan info, profile edits, creation and friend invitations. Each method fills a
 * HashMap of form fields and passes it to HttpRequester.sendWithRetry, along with an ApiUrls
 * endpoint and a handler that wraps the caller's listener. Several methods share a name and differ
 * only in listener type, so Java picks the endpoint from the listener class passed in. For
 * example, loadClanDetailWithRole with a ClanKickHandler.Listener posts member_uid to
 * kickOutMemberUrl. Some values, such as the user's clan id, province and city, come from
 * LoginUserStore rather than the caller.
 */
package com.talvavia.snake.module.network.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.social.clan.ClanRecommendInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.clan.create.ClanApproveType;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.social.clan.handler.ClanActionHandler;
import com.talvavia.snake.module.social.clan.handler.ClanDetailHandler;
import com.talvavia.snake.module.social.clan.handler.ClanDismissHandler;
import com.talvavia.snake.module.social.clan.handler.ClanEventListHandler;
import com.talvavia.snake.module.social.clan.handler.ClanInfoHandler;
import com.talvavia.snake.module.social.clan.handler.ClanInfoWithDiamondHandler;
import com.talvavia.snake.module.social.clan.handler.ClanInvitedListHandler;
import com.talvavia.snake.module.social.clan.handler.ClanJoinHandler;
import com.talvavia.snake.module.social.clan.handler.ClanKickHandler;
import com.talvavia.snake.module.social.clan.handler.ClanLeaveHandler;
import com.talvavia.snake.module.social.clan.handler.ClanNotifyHandler;
import com.talvavia.snake.module.social.clan.handler.ClanRecommendHandler;
import com.talvavia.snake.module.social.clan.handler.ClanResultHandler;
import com.talvavia.snake.module.social.clan.handler.ClanSeasonRewardHandler;
import com.talvavia.snake.module.social.clan.handler.FriendsInviteHandler;
import com.talvavia.snake.module.social.clan.handler.InvitableFriendsHandler;
import com.talvavia.snake.module.social.clan.handler.RoleInfoHandler;
import com.talvavia.snake.module.social.clan.handler.StateHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ClanApi {

    public static void reportClanRecommend(ClanRecommendInfo info, ClanRecommendHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The three recommendation figures are converted with String.valueOf, so numeric fields
        // are sent as decimal text.
        params.put("friend_index", String.valueOf(info.friend_index));
        params.put("world_index", String.valueOf(info.world_index));
        params.put("time", String.valueOf(info.time));
        HttpRequester.sendWithRetry(ApiUrls.clanRecommendUrl, params, new ClanRecommendHandler(listener));
    }

    /**
     * This overload is chosen by a ClanActionHandler.Listener; it sends no fields to
     * ApiUrls.exitClanUrl.
     */
    public static void loadClanBoard(ClanActionHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.exitClanUrl, params, new ClanActionHandler(listener));
    }

    /**
     * This overload is chosen by a ClanInvitedListHandler.Listener; it sends no fields and reads
     * the clan invite list endpoint.
     */
    public static void loadClanBoard(ClanInvitedListHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.clanInviteListUrl, params, new ClanInvitedListHandler(listener));
    }

    public static void changeMemberRole(String uid, int role, RoleInfoHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_uid", uid);
        // The role is sent as decimal text under target_role, and member_uid identifies whose role
        // changes.
        params.put("target_role", String.valueOf(role));
        HttpRequester.sendWithRetry(ApiUrls.changeMemberRoleV2Url, params, new RoleInfoHandler(listener));
    }

    public static void loadClanMessagesBefore(String clanId, long bottomTime, ClanEventListHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", clanId);
        // String.valueOf keeps the full long value of bottomTime, with no truncation to int.
        params.put("bottomtime", String.valueOf(bottomTime));
        HttpRequester.sendWithRetry(ApiUrls.clanEventListUrl, params, new ClanEventListHandler(listener));
    }

    public static void loadClanInfo(String clanId, StateHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", clanId);
        HttpRequester.sendWithRetry(ApiUrls.applyJoinClanUrl, params, new StateHandler(listener));
    }

    public static void loadClanDetailWithRole(String clanId, ClanInfoHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", clanId);
        // need_role is "1" only when the requested clan matches the one LoginUserStore holds for
        // the current user. For example, a stored "c7" with clanId "c7" sends "1", and any other
        // clan sends "0". equals is called on the stored id, so that value must be non-null.
        if (LoginUserStore.getClanId().equals(clanId)) {
            params.put("need_role", "1");
        } else {
            params.put("need_role", "0");
        }
        HttpRequester.sendWithRetry(ApiUrls.clanInfoUrl, params, new ClanInfoHandler(listener));
    }

    /**
     * The next overloads share this name and are told apart by listener type: season rewards,
     * kicking a member, or renaming. The String argument is a clan id, a member uid or a clan
     * name, respectively.
     */
    public static void loadClanDetailWithRole(String clanId, ClanSeasonRewardHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", clanId);
        HttpRequester.sendWithRetry(ApiUrls.clanSeasonRewardUrl, params, new ClanSeasonRewardHandler(listener));
    }

    public static void loadClanDetailWithRole(String memberUid, ClanKickHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_uid", memberUid);
        HttpRequester.sendWithRetry(ApiUrls.kickOutMemberUrl, params, new ClanKickHandler(listener));
    }

    public static void loadClanDetailWithRole(String clanName, ClanJoinHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", clanName);
        HttpRequester.sendWithRetry(ApiUrls.updateClanNameUrl, params, new ClanJoinHandler(listener));
    }

    /**
     * Partial update: each field is sent only when supplied. Null strings and an approveType of 0
     * are left out of the request, so passing only city "X" sends just city. approveType goes as
     * decimal text under join_type.
     */
    public static void updateClanInfo(String logoId, String sloagn, int approveType, String proName, String city, ClanDismissHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        if (logoId != null) {
            params.put("logo_id", logoId);
        }

        if (sloagn != null) {
            params.put("description", sloagn);
        }

        if (approveType != 0) {
            params.put("join_type", approveType + "");
        }

        if (proName != null) {
            params.put("province", proName);
        }

        if (city != null) {
            params.put("city", city);
        }
        HttpRequester.sendWithRetry(ApiUrls.updateClanInfoUrl, params, new ClanDismissHandler(listener));
    }

    /**
     * Both handleClanApply overloads send the same clan_id and invite fields. A
     * ClanResultHandler.Listener routes them to the approve-invite endpoint, and a
     * ClanLeaveHandler.Listener routes them to the ignore-invite endpoint.
     */
    public static void handleClanApply(String clanId, String invite, ClanResultHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", clanId);
        params.put("invite", invite);
        HttpRequester.sendWithRetry(ApiUrls.approveClanInviteUrl, params, new ClanResultHandler(listener));
    }

    public static void handleClanApply(String clanId, String invite, ClanLeaveHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", clanId);
        params.put("invite", invite);
        HttpRequester.sendWithRetry(ApiUrls.ignoreClanInviteUrl, params, new ClanLeaveHandler(listener));
    }


    public static void createClan(String name, String logo, String sloagn,
                                  ClanApproveType approveType,
                                  ClanInfoWithDiamondHandler.Listener listener) {
        String province = LoginUserStore.getProvince();
        String city = LoginUserStore.getCity();
        String area = "";
        // area is built from the stored location, so province "A" and city "B" give "A:B". It
        // stays empty only when both are null or empty.
        if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
            area = province + ":" + city;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        // Concatenating with "" turns logo into its string form before it is stored.
        params.put("logo_id", "" + logo);
        params.put("description", sloagn);
        params.put("area", area);
        // join_type is the approve type's getValue() written as text.
        params.put("join_type", approveType.getValue() + "");

        HttpRequester.sendWithRetry(ApiUrls.createClanUrl, params, new ClanInfoWithDiamondHandler(listener));
    }

    public static void recommendClanToFriend(String fromUid, String toUid, String clanId, ClanNotifyHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        // fromUid is sent under the key uid, alongside the friend and clan ids.
        params.put("uid", fromUid);
        params.put("friend_uid", toUid);
        params.put("clan_id", clanId);
        HttpRequester.sendWithRetry(ApiUrls.inviteJoinClanUrl, params, new ClanNotifyHandler(listener));
    }

    public static void requestClanStatus(String name, boolean retry, ClanDetailHandler.Listener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan", name);
        // The search text goes under the key clan, and ClanDetailHandler handles the reply.
        HttpRequester.sendWithRetry(ApiUrls.searchClanUrl, params, new ClanDetailHandler(listener));
    }

    public static void inviteFriends(ArrayList<UserInfo> list, FriendsInviteHandler.Listener listener) {
        // A null list is treated as empty, so the request still goes out with friend_list "[]".
        if (list == null) {
            list = new ArrayList<>();
        }
        ArrayList<String> uids = new ArrayList<>();
        for (UserInfo userInfo : list) {
            // Users with a null or empty uid are dropped, and the rest keep their order.
            if (!TextUtils.isEmpty(userInfo.uid)) {
                uids.add(userInfo.uid);
            }
        }
        // Gson turns the uid list into a JSON array string, for example ["u1","u2"].
        String postStr = new Gson().toJson(uids);
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_list", postStr);
        HttpRequester.sendWithRetry(ApiUrls.canBeInvitedFriendUrl, params, new FriendsInviteHandler(listener));
    }

    public static void sendClanInvites(List<String> uids, InvitableFriendsHandler.Listener listener) {
        // Builds the array with org.json instead of Gson. Entries are added in order without
        // filtering, and toString gives text like ["u1","u2"].
        JSONArray jArr = new JSONArray();
        for (String uid : uids) {
            jArr.put(uid);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_list", jArr.toString());
        HttpRequester.sendWithRetry(ApiUrls.invitableFriendsUrl, params, new InvitableFriendsHandler(listener));
    }

}
