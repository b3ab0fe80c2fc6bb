/*
 * Routes decoded wedding-room server packets to the client side. Reply packets (rs_ types) carry a
 * pid, and each reply handler returns early when existValidCallback(pid) is false. Otherwise it
 * passes a result to onSuccess, or a TCPError built from the packet's code and desc to onFail.
 * Push packets (pu_ types) are not matched to any pid. All but one go to the WeddingRoomManager
 * singleton; pu_weddingState is instead wrapped in WeddingState and posted on the default
 * EventBus. The class keeps no state of its own, so the handlers can be called in any order.
 */
package com.talvavia.snake.online.net.tcp.process;

import com.talvavia.snake.model.entity.social.wedding.BlessAndGift;
import com.talvavia.snake.model.entity.social.wedding.BlessInfo;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.entity.social.wedding.WeddingBlessClick;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.online.model.wedding.WeddingState;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 婚宴消息处理
 */

public class WeddingProcessor extends ProcessorBase {

    /**
     * Copies the protocol bless entries into BlessInfo model objects and keeps their order; for
     * example, two entries with uids 7 and 9 yield a two-element list in that same order.
     */
    private static List<BlessInfo> convertBlessInfo(List<GamePackets.blessInfo> proxyList) {
        List<BlessInfo> ret = new ArrayList<>();
        // A null list yields an empty, mutable list rather than null, so weddingBlessList never
        // hands null to its callback.
        if (proxyList == null) return ret;
        for (GamePackets.blessInfo proxy : proxyList) {
            ret.add(new BlessInfo(proxy.getUid(),proxy.getBlessNum()));
        }
        return ret;
    }

    /**
     * On code 200 the whole reply packet is wrapped in BlessAndGift, so that model decides which
     * fields it reads.
     */
    public static void getWeddingBlessGift(GamePackets.rs_weddingBlessVal rsWeddingBlessVal) {
        int pid = rsWeddingBlessVal.getPid();
        // When no live callback exists for this pid, the reply is dropped before any model or
        // error is built.
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsWeddingBlessVal.getCode() == 200) {
            onSuccess(pid,new BlessAndGift(rsWeddingBlessVal));
        } else {
            // Any code other than exactly 200 counts as failure, including other 2xx codes, and
            // the server's own code and desc are carried in the TCPError.
            onFail(pid,new TCPError(rsWeddingBlessVal.getCode(),rsWeddingBlessVal.getDesc()));
        }
    }

    public static void getWeddingGuests(GamePackets.rs_getWeddingGuests rsGetWeddingGuests) {
        int pid = rsGetWeddingGuests.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsGetWeddingGuests.getCode() == 200) {
            // The guests list from the packet is handed over as it is, with no conversion.
            onSuccess(pid,rsGetWeddingGuests.getGuestsList());
        } else {
            onFail(pid,new TCPError(rsGetWeddingGuests.getCode(),rsGetWeddingGuests.getDesc()));
        }
    }

    public static void joinWedding(GamePackets.rs_joinWedding rsJoinWedding) {
        int pid = rsJoinWedding.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsJoinWedding.getCode() == 200) {
            // Success carries the state field of the reply, not a WeddingState object; pushed
            // state reaches listeners through weddingState instead.
            onSuccess(pid,rsJoinWedding.getState());
        } else {
            onFail(pid,new TCPError(rsJoinWedding.getCode(),rsJoinWedding.getDesc()));
        }
    }

    public static void leaveWedding(GamePackets.rs_leaveWedding rsLeaveWedding) {
        int pid = rsLeaveWedding.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsLeaveWedding.getCode() == 200) {
            // In this handler and the others whose success value is getDesc(), the callback
            // receives only the server's description string.
            onSuccess(pid,rsLeaveWedding.getDesc());
        } else {
            onFail(pid,new TCPError(rsLeaveWedding.getCode(),rsLeaveWedding.getDesc()));
        }
    }

    public static void pu_weddingEnd(GamePackets.pu_weddingEnd puWeddingEnd) {
        // Only the remaining value of the end packet is passed to onCountdown.
        WeddingRoomManager.getInstance().onCountdown(puWeddingEnd.getRemain());
    }

    public static void pu_weddingGiftBroadcast(GamePackets.pu_weddingBlessGift puWeddingBlessGift) {
        // The whole push packet is forwarded, so onBlessGift does the field extraction.
        WeddingRoomManager.getInstance().onBlessGift(puWeddingBlessGift);
    }

    public static void pu_weddingGuestCount(GamePackets.pu_weddingGuestCount puWeddingGuestCount) {
        WeddingRoomManager.getInstance().setGuestNum(puWeddingGuestCount.getCount());
    }

    public static void pu_weddingKick(GamePackets.pu_weddingKick puWeddingKick) {
        // No field of the kick push is read; the push itself is the signal.
        WeddingRoomManager.getInstance().onKickedFromRoom();
    }

    public static void pu_weddingReady(GamePackets.pu_weddingReady puWeddingReady) {
        WeddingRoomManager.getInstance().onReadyUids(puWeddingReady.getUidList());
    }

    public static void pu_weddingSeat(GamePackets.pu_weddingSeat pu_weddingSeat) {
        // Passes only the seats list; voice changes for a seat arrive separately through
        // pu_weddingSeatVoice.
        WeddingRoomManager.getInstance().onSeatsChanged(pu_weddingSeat.getSeatsList());
    }

    public static void pu_weddingSeatVoice(GamePackets.pu_weddingSeatVoice puWeddingSeatVoice) {
        WeddingRoomManager.getInstance().onSeatVoice(puWeddingSeatVoice);
    }

    public static void pushRedpackGameResult(GamePackets.pu_getRedPacketScore puGetRedPacketScore) {
        // The score packet's fields are not read here; this push only triggers a bless refresh in
        // WeddingRoomManager.
        WeddingRoomManager.getInstance().notifyBlessRefresh();
    }

    /**
     * Handles the reply form rs_getRedPacketScore and wraps it in RedPacketModel on success; the
     * push form of the score goes to pushRedpackGameResult.
     */
    public static void rsRedpackGameResult(GamePackets.rs_getRedPacketScore puGetRedPacketScore) {
        int pid = puGetRedPacketScore.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (puGetRedPacketScore.getCode() == 200) {
            onSuccess(pid,new RedPacketModel(puGetRedPacketScore));
        } else {
            onFail(pid,new TCPError(puGetRedPacketScore.getCode(),puGetRedPacketScore.getDesc()));
        }
    }

    public static void rs_grabWeddingRoom(GamePackets.rs_grabWeddingRoom rsGrabWeddingRoom) {
        int pid = rsGrabWeddingRoom.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsGrabWeddingRoom.getCode() == 200) {
            // The success value is the wedding id from the reply.
            onSuccess(pid,rsGrabWeddingRoom.getWeddingId());
        } else {
            onFail(pid,new TCPError(rsGrabWeddingRoom.getCode(),rsGrabWeddingRoom.getDesc()));
        }
    }

    public static void rs_reportRedPacketGame(GamePackets.rs_reportRedPacketGame rsReportRedPacketGame) {
        int pid = rsReportRedPacketGame.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsReportRedPacketGame.getCode() == 200) {
            onSuccess(pid,rsReportRedPacketGame.getDesc());
        } else {
            onFail(pid,new TCPError(rsReportRedPacketGame.getCode(),rsReportRedPacketGame.getDesc()));
        }
    }

    public static void rs_setWeddingSeatVoice(GamePackets.rs_setWeddingSeatVoice rsSetWeddingSeatVoice) {
        int pid = rsSetWeddingSeatVoice.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsSetWeddingSeatVoice.getCode() == 200) {
            onSuccess(pid,rsSetWeddingSeatVoice.getDesc());
        } else {
            onFail(pid,new TCPError(rsSetWeddingSeatVoice.getCode(),rsSetWeddingSeatVoice.getDesc()));
        }
    }

    public static void setWeddingConfig(GamePackets.rs_setWeddingConfig rsSetWeddingConfig) {
        int pid = rsSetWeddingConfig.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsSetWeddingConfig.getCode() == 200) {
            onSuccess(pid,rsSetWeddingConfig.getDesc());
        } else {
            onFail(pid,new TCPError(rsSetWeddingConfig.getCode(),rsSetWeddingConfig.getDesc()));
        }
    }

    public static void setWeddingSeat(GamePackets.rs_setWeddingSeat rsSetWeddingSeat) {
        int pid = rsSetWeddingSeat.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsSetWeddingSeat.getCode() == 200) {
            onSuccess(pid,rsSetWeddingSeat.getDesc());
        } else {
            onFail(pid,new TCPError(rsSetWeddingSeat.getCode(),rsSetWeddingSeat.getDesc()));
        }
    }

    public static void weddingBlessClick(GamePackets.rs_weddingBlessClick rsWeddingBlessClick) {
        int pid = rsWeddingBlessClick.getPid();
        if (!existValidCallback(pid)) {
            return;
        }
        // The packet's code is not checked here: whenever a callback exists, the whole reply is
        // wrapped in WeddingBlessClick and passed to onSuccess.
        onSuccess(pid,new WeddingBlessClick(rsWeddingBlessClick));
    }

    public static void weddingBlessList(GamePackets.rs_weddingBlessList rsWeddingBlessList) {
        int pid = rsWeddingBlessList.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsWeddingBlessList.getCode() == 200) {
            // On success the bless list goes through convertBlessInfo, so a null list arrives as
            // an empty list.
            onSuccess(pid,convertBlessInfo(rsWeddingBlessList.getBlessInfoList()));
        } else {
            onFail(pid,new TCPError(rsWeddingBlessList.getCode(),rsWeddingBlessList.getDesc()));
        }
    }

    public static void weddingConfig(GamePackets.pu_weddingConfig puWeddingConfig) {
        // Only the nested config of the push is passed on to onConfigChanged.
        WeddingRoomManager.getInstance().onConfigChanged(puWeddingConfig.getConfig());
    }

    public static void weddingKickOut(GamePackets.rs_weddingKick rsWeddingKick) {
        // This reply carries a pid and goes to a callback; the pu_weddingKick push is a separate
        // path that calls onKickedFromRoom.
        int pid = rsWeddingKick.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsWeddingKick.getCode() == 200) {
            onSuccess(pid,rsWeddingKick.getDesc());
        } else {
            onFail(pid,new TCPError(rsWeddingKick.getCode(),rsWeddingKick.getDesc()));
        }
    }

    public static void weddingReady(GamePackets.rs_weddingReady rsWeddingReady) {
        int pid = rsWeddingReady.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsWeddingReady.getCode() == 200) {
            onSuccess(pid,rsWeddingReady.getDesc());
        } else {
            onFail(pid,new TCPError(rsWeddingReady.getCode(),rsWeddingReady.getDesc()));
        }
    }

    public static void weddingSeat(GamePackets.rs_weddingSeat rsWeddingSeat) {
        int pid = rsWeddingSeat.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsWeddingSeat.getCode() == 200) {
            onSuccess(pid,rsWeddingSeat.getDesc());
        } else {
            onFail(pid,new TCPError(rsWeddingSeat.getCode(),rsWeddingSeat.getDesc()));
        }
    }

    public static void weddingState(GamePackets.pu_weddingState puWeddingState) {
        WeddingState weddingState = new WeddingState(puWeddingState);
        // Only subscribers registered for WeddingState on the default EventBus receive this;
        // WeddingRoomManager is not called on this path.
        EventBus.getDefault().post(weddingState);
    }

    /**
     * As with the other desc-only replies, success yields just the description string.
     */
    public static void weddingStopSpeak(GamePackets.rs_weddingSpeakEnd rsWeddingSpeakEnd) {
        int pid = rsWeddingSpeakEnd.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rsWeddingSpeakEnd.getCode() == 200) {
            onSuccess(pid,rsWeddingSpeakEnd.getDesc());
        } else {
            onFail(pid,new TCPError(rsWeddingSpeakEnd.getCode(),rsWeddingSpeakEnd.getDesc()));
        }
    }
}
