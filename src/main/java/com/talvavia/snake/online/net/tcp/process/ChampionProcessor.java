/*
 * Turns champion-race packets into model objects. Push packets (pu_, no pid) are posted straight
 * to EventBus. Each response (rs_) is first checked against PidCallbackManager by pid and dropped
 * when no valid callback exists. Otherwise code 200 builds a model from the packet and passes it
 * to onSuccess, and any other code passes a TCPError of code and desc to onFail.
 */
package com.talvavia.snake.online.net.tcp.process;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionGetRaceState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionJoinRace;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceLeave;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchStateModel;
import com.talvavia.snake.model.entity.game.TeamVoiceInfo;
import com.talvavia.snake.model.event.ChampionWatchState;
import com.talvavia.snake.model.event.voice.TeamVoiceUpdateEvent;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChampionProcessor extends ProcessorBase{

    /**
     * 进跳主动通知协议（无pid）
     */
    public static void puChampionRaceState(GamePackets.pu_raceState pu){
        ChampionPuState raceState = new ChampionPuState(pu);
        EventBus.getDefault().post(raceState);
    }



    /**
     * 冠军争霸组队语音状态
     */
    public static void puGroupVoiceState(GamePackets.pu_groupVoiceState pu){
        List<GamePackets.userVoiceState> stateList = pu.getUserVoiceStateList();
        // An empty list still builds an empty voiceInfos, hands it to putVoiceStates and posts the
        // update event.
        if(stateList != null) {
            List<TeamVoiceInfo> voiceInfos = new ArrayList<>();
            for (GamePackets.userVoiceState userVoiceState : stateList) {
                voiceInfos.add(new TeamVoiceInfo(userVoiceState));
            }
            GameState.matchInfo.putVoiceStates(voiceInfos);
            // matchInfo is updated before this event is posted, and the event itself carries no
            // payload.
            EventBus.getDefault().post(new TeamVoiceUpdateEvent());

        }
    }

    /**
     * 进入冠军争霸
     */
    public static void rsJoinChampionRace(GamePackets.rs_joinRace rs) {
        int pid = rs.getPid();
        // Checked first, so a response without a valid callback builds no model at all.
        if (!existValidCallback(pid)) {
            return;
        }

        if (rs.getCode() == 200) {
            ChampionJoinRace result = new ChampionJoinRace(rs);
            onSuccess(pid, result);
        } else {
            onFail(pid, new TCPError(rs.getCode(), rs.getDesc()));
        }
    }



    /**
     * 请求冠军争霸状态
     */
    public static void rsGetRaceState(GamePackets.rs_getRaceState rs){
        int pid = rs.getPid();
        if (!existValidCallback(pid)) {
            return;
        }

        if (rs.getCode() == 200) {

            // The state nested in the response is wrapped in the same ChampionPuState type as the
            // push packet, so both paths yield one state model.
            ChampionPuState championPuState = new ChampionPuState(rs.getState());
            ChampionGetRaceState raceState = new ChampionGetRaceState(championPuState);
            onSuccess(pid, raceState);


        } else {
            onFail(pid, new TCPError(rs.getCode(), rs.getDesc()));
        }

    }


    /**
     * 冠军争霸退出
     */
    public static void rsChampionLeaveRace(GamePackets.rs_leaveRace rs){
        int pid = rs.getPid();
        if(!existValidCallback(pid)){
            return;
        }
        if(rs.getCode()==200){
            ChampionRaceLeave raceLeave = new ChampionRaceLeave(rs);
            onSuccess(pid,raceLeave);
        }else{
            onFail(pid,new TCPError(rs.getCode(),rs.getDesc()));

        }

    }

    public static void rsWatchRaceInfo(GamePackets.rs_watchRaceInfo rs){
        int pid = rs.getPid();
        if(!existValidCallback(pid)){
            return;
        }

        if(rs.getCode()==200){
            //拉取冠军赛直播间信息返回
            ChampionWatchStateModel championWatchStateModel = new ChampionWatchStateModel(rs);
            onSuccess(pid,championWatchStateModel);
            // Unlike the other responses, success is also broadcast on EventBus; a failure reaches
            // only the requesting callback.
            EventBus.getDefault().post(new ChampionWatchState(championWatchStateModel));

        }else{
            onFail(pid,new TCPError(rs.getCode(),rs.getDesc()));
        }

    }


}
