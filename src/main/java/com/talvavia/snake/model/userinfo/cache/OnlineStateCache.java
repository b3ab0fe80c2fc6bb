/*
 * Tracks the online states of other users through a query-and-reply round trip. sendOnlineQuery
 * hashes the uid list into a checksum, remembers the list under that checksum and sends the query.
 * When a reply arrives, resolveOnlineModel matches its tag to the remembered list, builds a
 * UserOnlineModel that pairs each uid with its state by position, and pushes the model into the
 * per-uid entry cache and several managers. Both maps hold soft references, so the collector may
 * drop values and lookups then fall back to empty results. All state is static and kept in plain
 * HashMaps without locking.
 */
package com.talvavia.snake.model.userinfo.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.social.nearPeople.NearPeopleManager;
import com.talvavia.snake.online.data.FriendOnlineList;
import com.talvavia.snake.online.model.OnlineState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineStateCache {

    /**
     * Maps an MD5 hex checksum of the concatenated uids to the list that was sent.
     * resolveOnlineModel removes an entry when a reply with that tag is handled.
     */
    public static HashMap<String, SoftReference<List<String>>> uidListCache = new HashMap<>();
    /**
     * Last known state per uid; each update replaces the whole entry.
     */
    public static HashMap<String, SoftReference<OnlineStateEntry>> onlineEntryCache = new HashMap<>();

    public static class OnlineStateEntry {
        public int onlineState;
        public OnlineState onlineStateInfo;
        /**
         * Set only by createEmpty, so callers can tell a placeholder from an entry that was
         * stored.
         */
        public boolean isEmpty = false;

        public OnlineStateEntry() {
        }

        OnlineStateEntry(int onlineState, OnlineState onlineStateInfo) {
            this.onlineState = onlineState;
            this.onlineStateInfo = onlineStateInfo;
        }

        public static OnlineStateEntry createEmpty() {
            OnlineStateEntry entry = new OnlineStateEntry();
            entry.isEmpty = true;
            return entry;
        }
    }

    /**
     * Never returns null: an empty uid, an unknown uid or a reference the collector has cleared
     * each yield a fresh empty entry.
     */
    public static OnlineStateEntry getOnlineEntry(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return OnlineStateEntry.createEmpty();
        }
        SoftReference<OnlineStateEntry> entryReference = onlineEntryCache.get(uid);
        if (entryReference != null) {
            OnlineStateEntry entry = entryReference.get();
            if (entry != null) {
                return entry;
            }
        }
        return OnlineStateEntry.createEmpty();
    }

    public static UserOnlineModel resolveOnlineModel(FriendOnlineList friendOnlineList) {
        // Without a tag or friend ids, the reply cannot be matched to a sent list.
        if (friendOnlineList == null || TextUtils.isEmpty(friendOnlineList.tag) || friendOnlineList.friendIds == null) {
            return null;
        }
        UserOnlineModel userOnlineListModel = null;
        if (uidListCache.containsKey(friendOnlineList.tag)) {
            // check list count
            SoftReference<List<String>> reference = uidListCache.get(friendOnlineList.tag);
            // get() returns null once the collector has cleared the list. Flow then falls through
            // to the removal and null below.
            List<String> uidList = reference.get();
            if (uidList != null) {
                // The states are paired with uids by position, so a count mismatch (for example, 3
                // uids sent and 2 states returned) discards the reply rather than pairing uids
                // with the wrong states.
                if (uidList.size() != friendOnlineList.friendIds.size()) {
                    uidListCache.remove(friendOnlineList.tag);
                    return null;
                }
                userOnlineListModel = new UserOnlineModel();
                // Position i of states and statesInfo is taken to belong to uidList at position i.
                userOnlineListModel.states.addAll(friendOnlineList.friendIds);
                userOnlineListModel.statesInfo.addAll(friendOnlineList.onlineList);
                userOnlineListModel.checksum = friendOnlineList.tag;
                userOnlineListModel.uidList = uidList;
                // Each tag is used once, so a repeated reply with the same tag returns null.
                uidListCache.remove(userOnlineListModel.checksum);
                notifyOnlineModules(userOnlineListModel);
                return userOnlineListModel;
            }
        }
        // Reached for an unknown tag or a collected list. The removal also drops a key whose
        // reference has gone empty.
        uidListCache.remove(friendOnlineList.tag);
        return null;
    }

    /**
     * The loop is bounded by states and indexes uidList and statesInfo with the same index.
     */
    public static void applyOnlineModel(UserOnlineModel userOnlineModel) {
        if (!userOnlineModel.isValid()) {
            return;
        }
        for (int i = 0; i < userOnlineModel.states.size(); i++) {
            cacheOnlineState(userOnlineModel.uidList.get(i),
                    userOnlineModel.states.get(i),
                    userOnlineModel.statesInfo.get(i));
        }
    }

    public static void cacheOnlineState(String uid, int online_friend_state, OnlineState onlineState) {
        // The raw SoftReference lets the collector drop the entry, after which getOnlineEntry
        // returns an empty one.
        onlineEntryCache.put(uid, new SoftReference(new OnlineStateEntry(online_friend_state, onlineState)));
    }

    /**
     * The list must not be null. Uids are copied in list order, and that order feeds the checksum.
     */
    public static void requestOnlineStates(@NonNull List<? extends UserInfo> userList) {
        List<String> uidList = new ArrayList<>();
        for (UserInfo userInfo : userList) {
            uidList.add(userInfo.uid);
        }
        sendOnlineQuery(uidList);
    }

    /**
     * Writes states onto the given user objects; users missing from the reply keep their old
     * values. With duplicate uids in the reply, indexOf uses the first occurrence.
     */
    public static void applyOnlineStates(List<? extends UserInfo> userInfoList, UserOnlineModel userOnlineModel) {
        if (userInfoList == null || userOnlineModel == null) {
            return;
        }
        for (UserInfo userInfo : userInfoList) {
            int index = userOnlineModel.uidList.indexOf(userInfo.uid);
            if (index >= 0) {
                userInfo.online_friend_state = userOnlineModel.states.get(index);
                userInfo.onlineState = userOnlineModel.statesInfo.get(index);
            }
        }
    }

    /**
     * The local entry cache is filled first, then each manager receives the same model in turn.
     */
    private static void notifyOnlineModules(UserOnlineModel userOnlineModel) {
        applyOnlineModel(userOnlineModel);
        ClanMemberManager.getInstance().updateOnlineStates(userOnlineModel);
        ConcernManager.getInstance().updateOnlineStates(userOnlineModel);
        UserInfoManager.getInstance().updateOnlineStates(userOnlineModel);
        NearPeopleManager.getInstance().onOnlineStatusChanged(userOnlineModel);
    }

    /**
     * The list is stored before sending so that a reply can be matched to it. The write callbacks
     * do nothing, so after a failed send the entry stays in uidListCache; resending the same list
     * in the same order produces the same key and replaces it.
     */
    public static void sendOnlineQuery(@NonNull List<String> uidList) {
        String checkSum = computeListChecksum(uidList);
        if (!TextUtils.isEmpty(checkSum)) {
            uidListCache.put(checkSum, new SoftReference<List<String>>(uidList));
            GameConnect.getInstance().sendUserOnlineState(uidList, new WriteCallback() {
                @Override
                public void onWriteFailed() {

                }

                @Override
                public void onWriteSuccess() {

                }
            });
        }
    }

    /**
     * Order matters: the same uids in a different order give a different checksum, so a reply tag
     * matches only the list order that was sent.
     */
    private static String computeListChecksum(@NonNull List<String> uidList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uidList.size(); i++) {
            sb.append(uidList.get(i));
        }
        String ret = Md5Util.md5HexString(sb.toString());
        // An empty hash becomes null, which sendOnlineQuery treats as nothing to send.
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        return ret;
    }
}
