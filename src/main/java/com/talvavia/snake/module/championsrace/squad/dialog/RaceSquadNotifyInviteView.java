/*
 * Dialog that posts a squad-recruiting message to the world chat or the clan chat, then locks the
 * used button for a 60-second cooldown. The cooldown start times, in seconds, live in
 * SquadManager: lastSyncTime for world and lastUpdateTime for clan. This lets a reopened dialog
 * resume a running countdown. Clicks go through sendInvite. A world message sent while not in the
 * channel is parked in pendingMsg until an EventBus ChatMsgList event reports a successful join,
 * and that event reaches the dialog only while it is attached to a window.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AlarmTextView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.event.ChatMsgList;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.dialog.WorldSpeakDialog;
import com.talvavia.snake.module.chat.ui.widget.ChatSendView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:比赛队伍通知组队视图
 */
public class RaceSquadNotifyInviteView extends RaceBaseDialog {
    private TextView        descText;
    private LandEditTextView  inviteMsgEdit;
    private AlarmTextView clanSendView;
    private AlarmTextView worldSendView;

    /**
     * The world message waiting for a channel join; null when nothing is pending.
     */
    private ChatMsg pendingMsg;

    /**
     * Shared by both buttons to render the countdown label from the seconds value that
     * AlarmTextView passes in.
     */
    AlarmTextView.TimeFormatter timeFormatter = new AlarmTextView.TimeFormatter() {
        @Override
        public CharSequence format(long second) {
            return formatSentText(second);
        }
    };

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (worldSendView == v) {
                sendInvite(true);
            } else if (clanSendView == v) {
                sendInvite(false);
            }
        }
    };

    public RaceSquadNotifyInviteView(Context context) {
        super(context);
        setContentView(R.layout.race_squad_notify_invite_view);
        descText = (TextView) findViewById(R.id.notify_invite_desc_tv);
        inviteMsgEdit = (LandEditTextView) findViewById(R.id.notify_invite_msg_et);
        clanSendView = (AlarmTextView) findViewById(R.id.race_squad_msg_send_clan_tv);
        worldSendView = (AlarmTextView) findViewById(R.id.race_squad_msg_send_word_tv);

        clanSendView.setTimeFormatter(timeFormatter);
        worldSendView.setTimeFormatter(timeFormatter);

        // When a countdown reaches its target, the button is stopped, re-enabled and given its
        // send label back.
        worldSendView.setOnAlarmHappenListener(new AlarmTextView.AlarmListener() {
            @Override
            public void onAlarm() {
                resetWorldSendView();
            }
        });

        clanSendView.setOnAlarmHappenListener(new AlarmTextView.AlarmListener() {
            @Override
            public void onAlarm() {
                resetClanSendView();
            }
        });

        worldSendView.setOnClickListener(clickListener);
        clanSendView.setOnClickListener(clickListener);


        inviteMsgEdit.setCanSpeakInWorld(!ChatSendView.isBelowWorldMinStar());
        inviteMsgEdit.paintContent = "完成";
        inviteMsgEdit.maxLength = 20;
        inviteMsgEdit.setHint("［" + ChampionRaceManager.getRaceName() + "］技术娴熟，在线稳定，求个比赛队伍");
        initView();
    }

    private void initView() {

        String clanId = LoginUserStore.getClanId();
        // The clan button is hidden when there is no clan id or the user is below the star
        // minimum. Its countdown is still set up either way.
        clanSendView.setVisibility(TextUtils.isEmpty(clanId) || ChatSendView.isBelowWorldMinStar() ? View.GONE : View.VISIBLE);
        startCountdown(worldSendView, "发送到世界", SquadManager.getInstance().lastSyncTime);
        startCountdown(clanSendView, "发送到战队", SquadManager.getInstance().lastUpdateTime);

        descText.setText("·通知好友，组建比赛队伍 \n·在战队中邀请队员组建比赛队伍，或加入其他队伍\n·在世界频道中邀请成员组建比赛队伍，或加入其他队伍");
    }

    public static void display(Context context) {
        DialogBuilder.create().setContentView(new RaceSquadNotifyInviteView(context)).setMode(1).build();
    }

    private void resetSendView(AlarmTextView alarmTextView, String txt) {
        alarmTextView.stop();
        alarmTextView.setEnabled(true);
        alarmTextView.setText(txt);
    }

    /**
     * Takes a send time in seconds and locks the button for whatever remains of 60 seconds. For
     * example, lastInviteTime 1000 and now 1045 give sentSec 45, so the button is disabled with a
     * target 15000 ms ahead. At 1060 or later, or with a start time of 0, the button is reset at
     * once. A start time ahead of the clock gives a wait longer than 60 seconds.
     */
    private void startCountdown(AlarmTextView alarmTextView, String txt,long lastInviteTime) {
        long sentSec = 0;
        long targetTime = 0;  // 秒
        boolean isOver = false;
        long nowSec = System.currentTimeMillis() / 1000;

        sentSec = (int) (nowSec - lastInviteTime);
        if (sentSec < 60) {
            targetTime = 60 - sentSec;
        } else {
            isOver = true;
        }

        if (isOver) {
            resetSendView(alarmTextView, txt);
        } else {
            alarmTextView.setTargetTime(targetTime * 1000 + System.currentTimeMillis());
            alarmTextView.setEnabled(false);
            alarmTextView.start();
        }
    }

    private void sendInvite(boolean isWorld) {
        final String inputedTxt = inviteMsgEdit.getText().toString().trim();
        // Empty or blank input falls back to the same text shown as the hint.
        String sendTxt = TextUtils.isEmpty(inputedTxt) ? "［" + ChampionRaceManager.getRaceName() + "］技术娴熟，在线稳定，求个比赛队伍" : inputedTxt;

        // Below the star minimum, a world send only opens the speaking-permission dialog; nothing
        // is created or sent.
        if (isWorld && ChatSendView.isBelowWorldMinStar()) {
            // 世界发言权限
            WorldSpeakDialog.display(getContext());
        } else {
            ChatMsgSender sender = new ChatMsgSender(isWorld ? 2 : 5);
            final ChatMsg inviteMsg = sender.createMsg(sendTxt, 1);
            inviteMsg.setSubType(1);
            // 发送类型
            if (isWorld) {
                if (!ChatMessageCache.getInstance().isInChannel()) {
                    // 先加入频道
                    pendingMsg = inviteMsg;
                    GameConnect.getInstance().sendJoinChannel(LoginUserStore.getKeyStar());
                    return ;
                } else {
                    // 已加入
                    ChatMessageCache.getInstance().addMessage(inviteMsg);
                    ChatMessageCache.getInstance().scheduleStatusTimeout(inviteMsg);
                }
                // The timestamp is stored in the shared SquadManager field and then read back by
                // startCountdown, so the cooldown outlives this dialog.
                SquadManager.getInstance().lastSyncTime = System.currentTimeMillis() / 1000;
                startCountdown(worldSendView, "发送到世界",SquadManager.getInstance().lastSyncTime);
            } else {
                // 战队
                ClanMsg clanMsg = ClanMsgManager.getInstance().convertToClanMsg(inviteMsg);
                // The clan path saves a converted copy locally and schedules its status update
                // before sending. It needs no channel join.
                ClanMsgManager.getInstance().saveMsg(clanMsg);
                ClanMsgManager.getInstance().scheduleStatusUpdate(clanMsg);
                SquadManager.getInstance().lastUpdateTime = System.currentTimeMillis() / 1000;
                startCountdown(clanSendView, "发送到战队",SquadManager.getInstance().lastUpdateTime);
            }
            sender.send(inviteMsg);

            ToastUtil.show("发送成功");
        }
    }

    /**
     * For example, 15 gives "已发送（15s）".
     */
    static CharSequence formatSentText(long second) {
        return String.format("已发送（%ds）", second);
    }

    final void resetClanSendView() {
        resetSendView(clanSendView, "发送到战队");

    }

    final void resetWorldSendView() {
        resetSendView(worldSendView, "发送到世界");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The guard avoids a second registration when the view is attached again, because
        // greenrobot EventBus throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinChannel(ChatMsgList msg) {
        // With nothing pending, the event is ignored. A failed join (any code other than 200)
        // keeps pendingMsg, so the next successful join event still sends it.
        if (pendingMsg == null || msg.code != 200) {
            return;
        }
        ChatMsgSender sender = new ChatMsgSender(2);
        ChatMessageCache.getInstance().addMessage(pendingMsg);
        ChatMessageCache.getInstance().scheduleStatusTimeout(pendingMsg);
        sender.send(pendingMsg);
        SquadManager.getInstance().lastSyncTime = System.currentTimeMillis() / 1000;
        startCountdown(worldSendView, "发送到世界",SquadManager.getInstance().lastSyncTime);
        ToastUtil.show("发送成功");
        // Clearing pendingMsg last stops later join events from resending the same message.
        pendingMsg = null;
    }
}
