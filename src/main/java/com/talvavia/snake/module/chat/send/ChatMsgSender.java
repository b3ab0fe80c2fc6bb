/*
 * Builds outgoing chat messages and sends them over the game connection, switching on the int chat
 * type given at construction. createMsg stamps the content, media type, sender uid, current time,
 * status 1 and a type-specific mid and receiver. send then routes the same message to a different
 * GameConnect method for each type. The fields are shared between the constructors and both calls:
 * recvUid feeds createMsg, while extraId and flag are read only by type 2, which fills them on its
 * first send. Types other than 1, 2, 3, 5 and 6 get no mid and are not sent.
 */
package com.talvavia.snake.module.chat.send;

import android.text.TextUtils;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.event.ChannelExitEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;

import org.greenrobot.eventbus.EventBus;

public class ChatMsgSender {
    private int chatType = -1;
    /**
     * Receiver uid: it stays empty unless set through the String constructor or setRecvUid, and
     * createMsg copies it only into type 1 and type 6 messages.
     */
    private String recvUid = "";

    /*
     * 频道聊天专用
     */
    private int flag = -1;
    /**
     * -1 means unset, so a type 2 send loads extraId from the login key star and flag from the
     * grade, then keeps both for later sends.
     */
    private int extraId = -1;

    public ChatMsgSender(@ChatType int chatType) {
        this.chatType = chatType;
    }

    /**
     * Presets extraId and flag so type 2 sends use them instead of the login values; passing
     * extraId -1 brings back the lazy lookup and overwrites flag as well.
     */
    public ChatMsgSender(@ChatType int chatType, int extraId, int flag) {
        this.chatType = chatType;
        this.extraId = extraId;
        this.flag = flag;
    }

    public ChatMsgSender(@ChatType int chatType, String recvUid) {
        this.chatType = chatType;
        this.recvUid = recvUid;
    }

    public String getRecvUid() {
        return recvUid;
    }

    public void setRecvUid(String recvUid) {
        this.recvUid = recvUid;
    }

    /**
     * Time is read once so the message time and the mid suffix agree, e.g. at 1700 ms a type 3
     * message gets time 1700 and mid team_1700.
     */
    public ChatMsg createMsg(String content, int mediaType) {
        ChatMsg msg = new ChatMsg();
        long currentTime = System.currentTimeMillis();
        msg.setContent(content);
        msg.setMediaType(mediaType);
        msg.setSend_uid(LoginUserStore.getUid());
        msg.setTime(currentTime);
        msg.setStatus(1);
        msg.setChatType(this.chatType);
        switch (this.chatType) {
            case 2:
                msg.setRecv_uid("");
                msg.setMid("channel_" + currentTime);
                break;
            case 3:
                msg.setRecv_uid("");
                msg.setMid("team_" + currentTime);
                // Only type 3 also stores the sender's nickname on the message.
                msg.setNickName(LoginUserStore.getNickname());
                break;
            case 1:
                msg.setRecv_uid(recvUid);
                // The mid is built by ChatMsgCache from both uids and the time.
                msg.setMid(ChatMsgCache.getInstance().buildMid(LoginUserStore.getUid(), recvUid, currentTime));
                break;
            case 5:
                // Type 5 leaves recv_uid unset and takes its mid from ClanMsgManager, keyed on the
                // sender uid and the time.
                msg.setMid(ClanMsgManager.getInstance().createMid(LoginUserStore.getUid(), currentTime));
                break;
            case 6:
                msg.setRecv_uid(recvUid);
                msg.setMid("wedding_" + currentTime);
                break;
        }
        return msg;
    }

    public void send(ChatMsg msg) {
        switch (this.chatType) {
            case 2:
                //当没有在channel聊天频道时不能发送
                if (!ChatMessageCache.getInstance().isInChannel()) {
                    // The message is dropped instead of sent: the cached channel messages are
                    // cleared and a ChannelExitEvent is posted.
                    ToastUtil.show("您已退出世界频道，请重新进入");
                    ChatMessageCache.getInstance().getMessages().clear();
                    EventBus.getDefault().post(new ChannelExitEvent());
                } else {
                    // Only the first send with unset values fills them, and later sends reuse the
                    // cached pair even if the grade or key star changes.
                    if (extraId == -1) {
                        extraId = LoginUserStore.getKeyStar();
                        if (LoginUserStore.isUltimateGrade()) {
                            flag = 1;
                        } else {
                            flag = 0;
                        }
                    }
                    // 世界聊天允许用户自定义传参
                    String ext = TextUtils.isEmpty(msg.getExt()) ? "" : msg.getExt();

                    // Only this path forwards ext, which becomes an empty string when the
                    // message's ext is null or empty.
                    GameConnect.getInstance().sendRoomChatWithExt(msg.isShortSubType(), msg.getContent(), msg.getMid(), msg.getMediaType
                            (), flag, extraId, ext, null);
                }
                break;
            case 1:
                GameConnect.getInstance().sendWorldChat(msg.isShortSubType(), msg.getRecv_uid(), msg.getContent(), msg.getMid(), msg.getMediaType(), null);
                break;
            case 5:
                GameConnect.getInstance().sendPrivateChat(msg.isShortSubType(), msg.getContent(), msg.getMid(), msg.getMediaType(), null);
                break;
            case 3:
                // Types 3 and 6 read the grade flag and key star fresh on each send rather than
                // using the fields.
                GameConnect.getInstance().sendRoomChat(msg.isShortSubType(), msg.getContent(), msg.getMid(), msg.getMediaType(),
                        LoginUserStore.isUltimateGrade() ? 1 : 0, LoginUserStore.getKeyStar(), null);
                break;
            case 6:
                GameConnect.getInstance().sendGroupChat(msg.isShortSubType(), msg.getRecv_uid(), msg.getContent(), msg.getMid(), msg.getMediaType(),
                        LoginUserStore.isUltimateGrade() ? 1 : 0, LoginUserStore.getKeyStar(), null);
                break;
            default:
                break;
        }
    }
}
