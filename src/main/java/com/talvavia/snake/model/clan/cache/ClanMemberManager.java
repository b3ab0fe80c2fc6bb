/*
 * Keeps one process-wide cached list of clan members. The list is first loaded from local storage
 * and then refreshed from the clan API when it is missing or older than a configured expiry. After
 * each successful fetch, the response is written back to storage, and each member's online fields
 * are filled in from OnlineStateCache. Later batch updates patch members by uid. Lookups, counts
 * and role checks only read the cached list and never fetch. When the logged-in user has no clan
 * id, the list and its stored copy are cleared.
 */
package com.talvavia.snake.model.clan.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ClanTaskApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.model.OnlineState;

import java.util.List;

public class ClanMemberManager {
    private static ClanMemberManager instance;
    ClanMembersListModel membersList;
    public long lastFetchTime = 0;

    /**
     * Runs once, on the first getInstance call, so the stored list (if any) is usable before any
     * network request.
     */
    private ClanMemberManager() {
        loadMembers();
    }

    public static ClanMemberManager getInstance() {
        if (instance == null) {
            instance = new ClanMemberManager();
        }
        return instance;

    }

    /**
     * Has no effect if the uid is not in the cached list, so updates for non-members are dropped.
     */
    private void updateMemberOnlineState(String uid, int onlineState, OnlineState onlineInfo) {
        ClanMember member = findMember(uid);
        if (member != null) {
            member.online_friend_state = onlineState;
            member.onlineState = onlineInfo;
        }
    }

    /**
     * Passes straight through to the API and leaves the cached list, its storage and lastFetchTime
     * untouched; use refreshMembers to update the cache.
     */
    public static void fetchMembers(String clanid, final BaseHandler.ResultCallback<ClanMembersListModel> callback) {
        ClanTaskApi.loadClanMembers(clanid, new BaseHandler.ResultCallback<ClanMembersListModel>() {
            @Override
            public void onSuccess(ClanMembersListModel result, String msg) {
                if (callback != null) {
                    callback.onSuccess(result, msg);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Reads only the cached list without triggering a fetch, so it returns 0 before the first load
     * or after clear.
     */
    public static int getOnlineMemberCount() {
        ClanMembersListModel model = ClanMemberManager.getInstance().getMembersList();

        int count = 0;
        if (model != null && model.mDataList != null) {
            for (ClanMember clanMem : model.mDataList) {
                // 状态 2、3、4、5 都算作在线
                if (clanMem.online_friend_state == 2) {
                    count++;
                } else if (clanMem.online_friend_state == 5) {
                    count++;
                } else if (clanMem.online_friend_state == 3) {
                    count++;
                } else if (clanMem.online_friend_state == 4) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getMemberCount() {
        ClanMembersListModel model = ClanMemberManager.getInstance().getMembersList();
        if (model != null && model.mDataList != null) {
            return model.mDataList.size();
        }

        return 0;
    }

    /**
     * 清理公会用戶数据缓存
     */
    public static void clearCache() {
        // The in-memory list is dropped at once, while the stored copy is blanked on a background
        // thread; loadMembers treats that empty string as no cache.
        ClanMemberManager.getInstance().clear();

        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalStorage.writeString("clan_members.a", "");
            }
        });
    }

    private String getClanId() {
        return LoginUserStore.getClanId();
    }

    /**
     * Any parse failure is swallowed and leaves membersList null, so the next getMembers call will
     * fetch.
     */
    private void loadMembers() {
        try {
            String membersStr = LocalStorage.readString("clan_members.a");
            if (!TextUtils.isEmpty(membersStr)) {
                membersList = new Gson().fromJson(membersStr, ClanMembersListModel.class);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan that returns the first member whose uid matches; an empty uid or an unloaded
     * list gives null.
     */
    public ClanMember findMember(String checkedUid) {
        if (TextUtils.isEmpty(checkedUid) || membersList == null || membersList.mDataList == null) {
            return null;
        }

        List<ClanMember> members = membersList.mDataList;

        for (int i = 0; i < members.size(); i++) {
            if (TextUtil.equalsOrBothEmpty(members.get(i).uid, checkedUid)) {
                return members.get(i);
            }
        }

        return null;
    }

    /**
     * 获取公会成员的缓存
     */
    @Nullable
    public ClanMembersListModel getMembers(BaseHandler.ResultCallback<ClanMembersListModel> callback) {
        // Without a clan id, any list left over from a previous clan is discarded rather than
        // returned.
        if (TextUtils.isEmpty(getClanId())) {
            membersList = null;
            clearCache();
            return null;
        }

        // 如果缓存为空或者超过了缓存过期时间,请求数据
        boolean needRefresh = membersList == null || lastFetchTime < System.currentTimeMillis() -
                ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_clan_top_list * 1000;
        if (needRefresh) {
            refreshMembers(callback);
        }

        // Returns the current cached list at once, which may be stale or null; fresh data arrives
        // only through the callback.
        return membersList;
    }

    /**
     * Entries flagged isEmpty are skipped, so those members keep the state values that came with
     * the response.
     */
    void applyOnlineStates(ClanMembersListModel clanListModel) {
        if (clanListModel == null || clanListModel.mDataList == null || clanListModel.mDataList.size() == 0) {
            return;
        }

        for (ClanMember member : clanListModel.mDataList) {
            OnlineStateCache.OnlineStateEntry entry = OnlineStateCache.getOnlineEntry(member.uid);
            if (!entry.isEmpty) {
                member.online_friend_state = entry.onlineState;
                member.onlineState = entry.onlineStateInfo;
            }
        }
    }

    public void updateOnlineStates(UserOnlineModel onlineData) {
        // The three lists are read in parallel by index, with the size of states as the bound;
        // nothing is changed unless isValid returns true.
        if (onlineData.isValid()) {
            for (int i = 0; i < onlineData.states.size(); i++) {
                updateMemberOnlineState(onlineData.uidList.get(i), onlineData.states.get(i),
                        onlineData.statesInfo.get(i));
            }
        }
    }

    public ClanMembersListModel getMembersList() {
        return membersList;
    }

    public void refreshMembers(final BaseHandler.ResultCallback<ClanMembersListModel> callback) {
        // With no clan the callback still gets onSuccess, with a null result and a null message,
        // rather than an error.
        if (TextUtils.isEmpty(getClanId())) {
            membersList = null;
            clearCache();
            if (callback != null) {
                callback.onSuccess(null, null);
            }
        } else {
            // Set before the request so that getMembers calls made while it is in flight see fresh
            // data and do not start duplicate fetches.
            lastFetchTime = System.currentTimeMillis();
            //获取公会成员信息
            ClanTaskApi.loadClanMembers(getClanId(), new BaseHandler.ResultCallback<ClanMembersListModel>() {
                @Override
                public void onSuccess(ClanMembersListModel result, String msg) {
                    // The raw response text is stored, and loadMembers later parses it as a
                    // ClanMembersListModel.
                    LocalStorage.writeString("clan_members.a", msg);

                    // Online states are applied before the list is published, so readers never see
                    // the new list without them.
                    applyOnlineStates(result);
                    lastFetchTime = System.currentTimeMillis();
                    membersList = result;
                    if (callback != null) {
                        callback.onSuccess(result, msg);
                    }
                }

                @Override
                public void onError(String error) {
                    // Resetting to 0 makes the next getMembers call retry immediately instead of
                    // waiting out the expiry.
                    lastFetchTime = 0;
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * 该用户是否是公会成员
     *
     * @param id 用户 uid
     * @return if in
     */
    public boolean isMember(String id) {
        return findMember(id) != null;
    }

    public boolean isCaptainOrViceCaptain() {
        // Checks the logged-in user's own entry in the cached list, so it is false until the list
        // is loaded.
        ClanMember member = findMember(LoginUserStore.getUid());

        return member != null && (member.isCaptain() || member.isViceCaptain());
    }

    /**
     * 清理公会用戶数据缓存
     */
    public void clear() {
        // Only drops the in-memory list; the stored copy stays until clearCache is called.
        this.membersList = null;
    }
}
