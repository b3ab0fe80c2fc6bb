package com.talvavia.snake.model.clan.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfo;
import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfoList;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.clan.handler.ClanInvitedListHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks clan invites the user has already seen, persisted per uid, and counts how many of the
 * latest fetched invites are not yet in that seen list.
 */
public class ClanInviteCache {

    ClanInvitedInfoList latestInvites;

    private static ClanInviteCache instance;

    private ClanInvitedInfoList readInvites;

    long lastFetchTime = 0;
    private int unreadCount = 0;

    private ClanInviteCache() {
        loadReadInvites();
    }

    /**
     * Lazily created without locking, so the first call is expected to come from a single thread.
     */
    public static ClanInviteCache getInstance() {
        if (instance == null)
            instance = new ClanInviteCache();
        return instance;
    }

    private void saveReadInvites() {
        try {
            LocalStorage.write(getReadFilePath(), new Gson().toJson(readInvites));
        } catch (Exception e) {
        }
    }

    /**
     * An empty or missing file yields an empty list. If reading or parsing throws, readInvites
     * keeps its previous value, which is null on first load.
     */
    private void loadReadInvites() {
        try {
            String json;
            json = LocalStorage.read(getReadFilePath());
            if (TextUtils.isEmpty(json)) {
                readInvites = new ClanInvitedInfoList();
                readInvites.mDataList = new ArrayList<>();
            } else {
                readInvites = new Gson().fromJson(json, ClanInvitedInfoList.class);
            }
        } catch (Exception e) {
        }
    }

    private String getReadFilePath() {
        // The file name includes the uid, so seen invites are kept separately for each account.
        return "user" + LoginUserStore.getUid() + "/clan_invite_read" + ".a";
    }

    /**
     * Marks invites as seen. Nothing is written unless at least one invite is new, but then the
     * whole incoming list is appended, so entries already present get stored again.
     */
    public void addInvites(ClanInvitedInfoList invites) {
        if (invites == null || invites.mDataList == null) {
            return;
        }

        List<ClanInvitedInfo> add = new ArrayList<>();
        for (ClanInvitedInfo invite : invites.mDataList) {
            boolean in = false;
            // Throws if loading failed and readInvites is null.
            for (ClanInvitedInfo readInvite : readInvites.mDataList) {
                if (readInvite.equals(invite)) {
                    in = true;
                    break;
                }
            }
            if (!in) {
                add.add(invite);
            }
        }
        if (!add.isEmpty()) {
            readInvites.mDataList.addAll(invites.mDataList);
            updateUnreadCount();
            saveReadInvites();
        }
    }

    /**
     * Only runs when the user has no clan. A non-empty list fetched less than 2 seconds ago is
     * handed back without a request; an empty list is always refetched.
     */
    public void loadInvites(final ClanInvitedListHandler.Listener callback) {
        if (TextUtils.isEmpty(LoginUserStore.getClanId())) {
            // 2 秒内拉取过的非空列表直接复用
            if (latestInvites == null || latestInvites.mDataList == null || latestInvites.mDataList.size() == 0
                    || lastFetchTime < System.currentTimeMillis() - 2 * 1_000) {
                fetchInvites(callback);
            } else if (callback != null)
                callback.onSuccess(latestInvites);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void fetchInvites(final ClanInvitedListHandler.Listener callback) {
        ClanApi.loadClanBoard(new ClanInvitedListHandler.Listener() {
            @Override
            public void onSuccess(ClanInvitedInfoList invites) {
                latestInvites = invites;
                updateUnreadCount();
                lastFetchTime = System.currentTimeMillis();
                if (callback != null)
                    callback.onSuccess(invites);
            }

            @Override
            public void onFailure(String error, JsonObject resultObj) {
                if (callback != null)
                    callback.onFailure(error, resultObj);
            }
        });
    }

    /**
     * Counts latest invites that have no equal entry in the seen list. The result is 0 when either
     * list is missing, for example with 3 latest invites and 1 of them seen, unreadCount becomes
     * 2.
     */
    void updateUnreadCount() {
        int unread = 0;
        if (latestInvites != null && latestInvites.mDataList != null) {
            if (readInvites != null && readInvites.mDataList != null) {
                for (ClanInvitedInfo invite : latestInvites.mDataList) {
                    boolean in = false;
                    for (ClanInvitedInfo readInvite : readInvites.mDataList) {
                        if (invite.equals(readInvite)) {
                            in = true;
                            break;
                        }
                    }
                    if (!in)
                        unread++;
                }
            }
        }
        unreadCount = unread;
    }
}
