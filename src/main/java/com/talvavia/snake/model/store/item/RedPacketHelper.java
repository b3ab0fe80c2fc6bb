/*
 * Finds red packet goods in the order config and handles claiming a red packet shown in a chat
 * message. receiveRedPacket sends the claim and updates the status on the passed info object in
 * place. It writes that status back as JSON to the chat store chosen by the message source, and on
 * a successful claim it credits the user's diamonds before forwarding to the caller's callback.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.TeamChatCache;
import com.talvavia.snake.model.chat.cache.ChatMsgList;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ReliveRequests;
import com.talvavia.snake.module.request.balance.RedPacketHandler;

/**
 * 红包帮助类
 */
public class RedPacketHelper {

    /**
     * 按 goods_id 从配置中查找红包商品信息，找不到时返回空对象
     */
    public static AppleInfo findAppleInfo(int count) {
        // redPackInfos must be non-null; the first entry with a matching goods_id wins.
        for (AppleInfo appleInfo : ConfigManager.getInstance().config.orderConfig.redPackInfos) {
            if (appleInfo.goods_id == count) {
                return appleInfo;
            }
        }
        return new AppleInfo();
    }

    /**
     * id is the target passed to the chat store update, while the request itself uses
     * info.red_packet_id.
     */
    public static void receiveRedPacket(final String id, final RedPacketMsgInfo info, final int status, final RedPacketHandler.RedPacketCallback callback) {
        ReliveRequests.requestRpItem(info.red_packet_id, status, new RedPacketHandler.RedPacketCallback() {
            @Override
            public void onRedPacket(RedPacketModel model) {
                // Local state changes only for a status-1 request on a message not already at
                // status 2. Because status is set to 2 first, repeated successes credit diamonds
                // once per info object.
                if (status == 1 && info.status != 2) {
                    // 给当前用户加上领取到的钻石
                    info.status = 2;
                    sendStatusToChannel(info, id);
                    for (RedPacketModel.RedPacketsReceiver redPacketsReceiver : model.redPacketsReceivers) {
                        // Only the first receiver whose uid equals the logged-in uid is credited;
                        // receiver uids must be non-null.
                        if (redPacketsReceiver.uid.equals(LoginUserStore.getUid())) {
                            LoginUserStore.addDiamond(redPacketsReceiver.diamond);
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onRedPacket(model);
                }
            }

            @Override
            public void onError(int code, String message) {
                int sta = info.status;
                // Codes 503, 504 and 505 map to statuses 2, 3 and 4, and any other code keeps the
                // current status. For example, 504 on a status-1 message sets 3 and writes it
                // back, while 500 writes nothing.
                switch (code) {
                    case 503:
                        sta = 2;
                        break;
                    case 504:
                        sta = 3;
                        break;
                    case 505:
                        sta = 4;
                        break;
                }

                if (sta != info.status) {
                    info.status = sta;
                    sendStatusToChannel(info, id);
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Sources 1, 2, 3, 5 and 6 each go to a different chat store. For source 4 or any other value
     * nothing is written, although info.status has already changed.
     */
    private static void sendStatusToChannel(RedPacketMsgInfo info, String targetId) {
        switch (info.source) {
            case 1:
                ChatMsgCache.getInstance().updateContent(targetId, MsgJsonUtil.redPacketToJson(info));
                break;
            case 2:
                TeamChatCache.getInstance().updateContent(targetId, MsgJsonUtil.redPacketToJson(info));
                break;
            case 3:
                ChatMessageCache.getInstance().updateMsgContent(targetId, MsgJsonUtil.redPacketToJson(info));
                break;
            case 5:
                ClanMsgManager.getInstance().updateContent(targetId, MsgJsonUtil.redPacketToJson(info));
                break;
            case 6:
                ChatMsgList.getInstance().updateContent(targetId, MsgJsonUtil.redPacketToJson(info));
                break;
        }
    }

}
