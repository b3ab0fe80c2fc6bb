/*
 * Sends a chat invite to another user over the game connection and tracks the message ids of
 * invites in flight in a shared list. An id is added before the send; on a failed write a toast is
 * shown and the id is removed. Access to the list goes through synchronized methods on the single
 * instance.
 */
package com.talvavia.snake.model.champion.manager;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import java.util.ArrayList;
import java.util.List;

public class InviteSender {
    /**
     * Guarded by the instance lock through addPending and removePending; it is not touched
     * directly anywhere else.
     */
    private List<String> pendingMessages = new ArrayList<>();

    public static InviteSender getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static InviteSender instance = new InviteSender();
    }

    //发出去的邀请
    private synchronized void addPending(String mid) {
        // Duplicate ids are ignored, so each id appears at most once.
        if (!pendingMessages.contains(mid)) {
            pendingMessages.add(mid);
        }
    }

    /**
     * 发送邀请消息
     *
     * @param user
     */
    public void sendInvite(UserInfo user) {
        final String targetUid = user.uid;
        // The id is built from the sender's uid, the target uid and the current time, so repeated
        // invites to the same user get distinct ids.
        final String mid = ChatMsgCache.getInstance().buildMid(LoginUserStore.getUid(),
                targetUid, System.currentTimeMillis());

        // Registered before sending, so the failure callback always finds the id to remove.
        addPending(mid);

        GameConnect.getInstance().sendWorldChat(true, targetUid, "", mid,
                18,
                new WriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        // do nothing
                    }

                    @Override
                    public void onWriteFailed() {

                        ToastUtil.show("提醒失败，请重试");

                        // Only failed writes clear the id here; after a successful write it stays
                        // in the list until removePending is called elsewhere.
                        removePending(mid);
                    }
                });
    }

    //移除发出去的邀请
    public synchronized void removePending(String mid) {
        if (pendingMessages.contains(mid)) {
            pendingMessages.remove(mid);
        }
    }

}
