/*
 * Sends wedding-hall requests over the game TCP connection, nearly always in the same three steps:
 * take a fresh callback id from GameConnect, register the caller's callback under it with
 * PidCallbackManager, then build a GamePackets request carrying that id and pass it, with the id,
 * to GameConnect.sendPacket. All methods are static and keep no state of their own; what they
 * share is GameConnect's id counter and the PidCallbackManager registry. The danmu send differs:
 * it goes through sendMessage with a WriteCallback, so a failed socket write is reported to the
 * caller straight away. The red-packet report also attaches an MD5 sign computed from the reported
 * count.
 */
package com.talvavia.snake.online.net.tcp.api;

import com.talvavia.snake.lib.cleanenv.CleanEnvHelper;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.model.entity.social.wedding.BlessAndGift;
import com.talvavia.snake.model.entity.social.wedding.BlessInfo;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.entity.social.wedding.WeddingBlessClick;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.List;

/**
 * 婚礼厅交互
 */
public class WeddingApi {
    /**
     * 加入婚礼
     * @param weddingId
     */
    public static void joinWedding(int weddingId, PidCallbackManager.Callback<GamePackets.weddingState> callback){
        // Each call takes a new id, so two joins in flight get separate callbacks; the same id
        // goes into the request and into sendPacket.
        final int pid = GameConnect.getInstance().nextCallbackId();
        // The callback is registered under this pid before anything is sent, so it is already in
        // the registry when the request leaves.
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_joinWedding rq = GamePackets.rq_joinWedding.newBuilder()
                .setPid(pid).setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rq,pid);
    }
    /**
     * 离开婚场
     * @param weddingId
     */
    public static void leaveWedding(int weddingId, PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_leaveWedding rq = GamePackets.rq_leaveWedding.newBuilder()
                .setPid(pid).setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rq,pid);
    }

    /**
     * 聊天发送弹幕消息
     * @param chatContent
     * @param chatCur
     */
    public static void sendDanmu(String chatContent,String chatCur,PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        // Chat type 6 and message type 16 are fixed for every wedding danmu, chatCur goes into the
        // receiver field, and the market and user level are read at send time.
        GamePackets.rq_chatMessage request = GamePackets.rq_chatMessage.newBuilder().setChatType(6)
                .setReceiver(chatCur).setContent(chatContent).setPid(pid).setMarket(AppInfo.getMarket()).setRatedLevel(CleanEnvHelper.getUserLevel())
                .setMessageType(16).setMessageId("wedding_"+System.currentTimeMillis()).build();

        // This uses sendMessage with a WriteCallback instead of sendPacket. A socket write failure
        // therefore reaches the caller at once, and a successful write does nothing here.
        GameConnect.getInstance().sendMessage(request, new WriteCallback() {
            @Override
            public void onWriteSuccess() {

            }

            // A failed write reaches the caller as TCPError code 500; if callback is null the
            // failure is dropped.
            @Override
            public void onWriteFailed() {
                //视为发送失败
                PidCallbackManager.getInstance().getCallback(pid);
                if(callback!=null)callback.onFail(new TCPError(500,"发送失败"));
            }
        });
    }

    /**
     * Named values for the operation argument of changeSeatStatus; they are copied unchanged into
     * the request's opr field.
     */
    public static final int SEAT_PRO_SIT_DOWN = 1;
    public static final int SEAT_PRO_STAND = 2;

    /**
     * 用户请求占座，或者请求离座
     * @param weddingId 婚礼id，
     * @param seatId 座位id
     * @param operation 操作类型，占座是1，离座是2
     */
    public static void changeSeatStatus(int weddingId,int seatId,int operation,PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        // The operation value is sent as opr with no range check, so any int reaches the server.
        GamePackets.rq_weddingSeat rqWedding = GamePackets.rq_weddingSeat.newBuilder().setPid(pid)
                .setWeddingId(weddingId).setSeat(seatId).setOpr(operation).build();
        GameConnect.getInstance().sendPacket(rqWedding,pid);
    }

    /**
     * 设置座位状态，主持人被邀请状态
     * @param weddingId
     * @param seatId
     * @param state
     * @param uid
     * @param callback
     */
    public static void setSeatStatus(int weddingId,int seatId,int state,String uid,PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        // Protobuf builders throw NullPointerException on a null string, so uid must not be null.
        GamePackets.rq_setWeddingSeat rqWedding = GamePackets.rq_setWeddingSeat.newBuilder().setPid(pid)
                .setWeddingId(weddingId).setSeat(seatId).setState(state).setUid(uid).build();
        GameConnect.getInstance().sendPacket(rqWedding,pid);
    }

    /**
     * 关闭新郎新娘的麦克风
     * @param weddingId
     * @param callback
     */
    public static void coupleSpeakStop(int weddingId,PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_weddingSpeakEnd rqWedding = GamePackets.rq_weddingSpeakEnd.newBuilder().setPid(pid)
                .setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rqWedding,pid);
    }

    /**
     * 得到本次的游戏红包相关数据
     * @param weddingId
     */
    public static void getGameResult(int weddingId,PidCallbackManager.Callback<RedPacketModel> callback){
        // Sends rq_getRedPacketScore for the wedding, and the reply is delivered to the callback
        // as a RedPacketModel.
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_getRedPacketScore rqWedding = GamePackets.rq_getRedPacketScore.newBuilder().setPid(pid)
                .setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rqWedding,pid);
    }

    /**
     * 获取祝福类型和赠送礼物的相关数据
     * @param weddingId
     */
    public static void getWeddingBlessAndGift(int weddingId,PidCallbackManager.Callback<BlessAndGift> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_weddingBlessVal rqWedding = GamePackets.rq_weddingBlessVal.newBuilder().setPid(pid)
                .setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rqWedding,pid);
    }

    /**
     * 获取祝福列表
     * @param weddingId
     */
    public static void getWeddingBlessList(int weddingId,PidCallbackManager.Callback<List<BlessInfo>> callback){
        // The callback is typed List<BlessInfo>, one entry per blessing in the reply.
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_weddingBlessList rqWedding = GamePackets.rq_weddingBlessList.newBuilder().setPid(pid)
                .setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rqWedding,pid);
    }

    /**
     * 获取点赞数,喜气
     * @param weddingId
     */
    public static void weddingBlessClick(int weddingId,PidCallbackManager.Callback<WeddingBlessClick> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid,callback);
        GamePackets.rq_weddingBlessClick rq = GamePackets.rq_weddingBlessClick.newBuilder().setPid(pid)
                .setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(rq,pid);
    }


    /**
     * 上传红包游戏数据
     */
    public static void weddingUploadRedPackGameResult(int weddingId, String redPacketId ,int count, PidCallbackManager.Callback<String> callback){
        // The sign is the MD5 hex of count shifted left by four, written as decimal text. For
        // example, count 5 gives 80, so the MD5 of "80" is sent next to num 5. It is computed
        // before the pid is taken.
        String sign = Md5Util.md5HexString(String.valueOf(count << 4));
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        GamePackets.rq_reportRedPacketGame request = GamePackets.rq_reportRedPacketGame.newBuilder()
                .setPid(pid).setWeddingId(weddingId).setNum(count).setRedPacketId(redPacketId).setSign(sign).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }

    /**
     * 踢出用户
     * @param weddingId
     * @param targetUid
     * @param callback
     */
    public static void weddingKickOut(int weddingId, String targetUid,PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        // targetUid must not be null, because the protobuf setter rejects null strings.
        GamePackets.rq_weddingKick request = GamePackets.rq_weddingKick.newBuilder()
                .setPid(pid).setWeddingId(weddingId).setKickedUid(targetUid).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }

    /**
     * 设置婚礼厅开启
     */
    public static void weddingReady(int weddingId, PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        GamePackets.rq_weddingReady request = GamePackets.rq_weddingReady.newBuilder()
                .setPid(pid).setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }


    /**
     * 设定婚礼厅的事实状态
     * @param weddingSitConfig
     * @param callback
     */
    public static void setWeddingConfig(WeddingSitConfig weddingSitConfig,PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        // The config is copied field by field, so weddingSitConfig must not be null, and bgm_id
        // fills the bgm field. The wedding id travels inside this nested config, not on the outer
        // request.
        GamePackets.weddingConfig weddingConfig = GamePackets.weddingConfig.newBuilder().setWeddingId(weddingSitConfig.wedding_id)
                .setSeatState(weddingSitConfig.seat_state).setChatState(weddingSitConfig.chat_state)
                .setJoinState(weddingSitConfig.join_state).setChatBan(weddingSitConfig.chat_ban).setBgm(weddingSitConfig.bgm_id).build();

        GamePackets.rq_setWeddingConfig request = GamePackets.rq_setWeddingConfig.newBuilder()
                .setPid(pid).setConfig(weddingConfig).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }

    /**
     * 获取当前最新的开场的婚礼场的观看明细
     * @param weddingId
     * @param callback
     */
    public static void getWeddingGuestList(int weddingId, PidCallbackManager.Callback<List<String>> callback){
        // The callback is typed List<String>, and the request carries only the pid and the wedding
        // id.
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        GamePackets.rq_getWeddingGuests request = GamePackets.rq_getWeddingGuests.newBuilder()
                .setPid(pid).setWeddingId(weddingId).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }

    /**
     * This request carries no wedding id. The time argument is sent as the marry id, timestamp is
     * sent as given, and the reply is typed Integer.
     */
    public static void grabWeddingRoom(int time,long timestamp,PidCallbackManager.Callback<Integer> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        GamePackets.rq_grabWeddingRoom request = GamePackets.rq_grabWeddingRoom.newBuilder()
                .setMarryId(time).setTimestamp(timestamp)
                .setPid(pid).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }


    /**
     * 设置当个用户的声卡打开，关闭或者禁止观众发言
     * @param weddingId
     * @param targetSeatId
     * @param state         0是关闭，1是打开, 2 是禁麦
     */
    public static void rqWeddingVoiceChange(int weddingId, int targetSeatId, int state, PidCallbackManager.Callback<String> callback){
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);
        // Both state and targetSeatId are sent as given, with no range check.
        GamePackets.rq_setWeddingSeatVoice request = GamePackets.rq_setWeddingSeatVoice.newBuilder().setPid(pid)
                .setWeddingId(weddingId).setState(state).setSeat(targetSeatId).build();
        GameConnect.getInstance().sendPacket(request, pid);
    }
}
