/*
 * Shows scrolling danmu over a race and lets the player send their own, either typed or picked
 * from quick phrases. A send first passes the local checks in sendDanmu, then a verify dialog,
 * then sendDanmuAndLock, which fires the network request and locks the input until GameApi calls
 * back. On success the text is shown at once, saved to ChatMsgCache and starts the cooldown. Danmu
 * from others arrive through EventBus, which is registered only while the view is attached.
 * Detaching also empties ChatMsgCache, so the cache lasts no longer than this view stays on
 * screen.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.danmu.DanmuLayout;
import com.talvavia.snake.lib.widget.danmu.DanmuMessage;
import com.talvavia.snake.lib.widget.wedding.DanmuEditText;
import com.talvavia.snake.model.event.ChatMsgHolder;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.ChatMsgCache;
import com.talvavia.snake.online.main.ui.dialog.ChampionRaceChatHistoryPopupView;
import com.talvavia.snake.online.main.ui.dialog.ChampionRaceQuickChatPopupView;
import com.talvavia.snake.online.main.ui.over.race.RaceNextTimeTipsView;
import com.talvavia.snake.online.model.ClanEntry;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.GameApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏中的pk弹幕
 */

public class OGameRaceDanmuView extends FrameLayout {

    private Context context;

    private DanmuLayout danmuLayout;
    private DanmuEditText danmuEdit;

    private ImageView historyIcon;
    private ImageView quickChatIcon;
    private TextView sendText;
    private ImageView switchIcon;
    private RaceNextTimeTipsView tipsView;

    /**
     * Time of the last successful send, in milliseconds; it is set only in onSuccess, so a
     * rejected or failed send does not start the 10 second cooldown.
     */
    private long lastSendTime;

    /**
     * Kept so that pushed chat messages can be forwarded to the history popup while it is open.
     */
    private FixedPopupWindow historyPopup;

    public OGameRaceDanmuView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * One listener serves all four buttons and tells them apart by object identity.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == historyIcon) {
                historyPopup = ChampionRaceChatHistoryPopupView.show(historyIcon);
            } else if (v == quickChatIcon) {
                ChampionRaceQuickChatPopupView.show(quickChatIcon, new ChampionRaceQuickChatPopupView.QuickChatCallback() {
                    @Override
                    public void onPhraseSelected(String str) {
                        // Quick phrases go through the same checks as typed text, but are sent as
                        // special.
                        sendDanmu(str, true);
                    }
                });
            } else if (v == sendText) {
                // 发送弹幕
                String danmuContent = danmuEdit.getText().toString();
                sendDanmu(danmuContent, false);
            } else if (v == switchIcon) {
                // 弹幕开关
                boolean switchSelected = switchIcon.isSelected();
                // A selected icon means danmu are off. The state is read before toggling, so a
                // switch that was not selected becomes selected and updatePlayState receives
                // false, which stops playback.
                switchIcon.setSelected(!switchSelected);
                danmuLayout.updatePlayState(switchSelected, true);
            }
        }
    };

    /**
     * The checks run in order, and the first one that fails shows a toast and stops the send.
     * Length is measured on the untrimmed text, so "   hi" counts as 5 characters; 15 passes and
     * 16 is rejected. Text made only of spaces fails the first check whatever its length.
     */
    private void sendDanmu(String danmuContent, boolean isSpecial) {
        if (TextUtils.isEmpty(danmuContent.trim())) {
            ToastUtil.show("请输入弹幕内容");
        } else if (danmuContent.length() > 15) {
            ToastUtil.show("弹幕内容过长");
        } else if (System.currentTimeMillis() - lastSendTime < 10 * 1000) {
            ToastUtil.show("你发言太快了");
        } else {
            // The send happens only if the verify dialog runs the callback; otherwise nothing
            // changes.
            ChatWorldVerifyDialog.show(
                    getContext(),
                    () -> sendDanmuAndLock(danmuContent, isSpecial)
            );
        }
    }

    /**
     * The input stays disabled from here until onSuccess or onFail enables it again, so a second
     * send cannot start while one is pending.
     */
    final void sendDanmuAndLock(String danmuContent, boolean isSpecial) {
        sendDanmuRequest(danmuContent, isSpecial);

        danmuEdit.setEnabled(false);
        danmuEdit.openEditor();
    }

    private void sendDanmuRequest(final String danmuContent, final boolean isSpecial) {
        // The race id is turned into a string by concatenating it with an empty string.
        GameApi.sendChampionRaceDanmu(
                LoginUserStore.getNickname(),
                isSpecial,
                danmuContent,
                GameState.matchInfo.raceId + "",
                new PidCallbackManager.Callback<String>() {
                    @Override
                    public void onSuccess(String pidSeq) {
                        // The editor is cleared only after the server accepts the message, so a
                        // failure leaves the text in place for a retry. The player's own danmu is
                        // added locally rather than waiting for a push.
                        danmuEdit.setEnabled(true);
                        danmuEdit.setText("");

                        danmuLayout.addMessage(new DanmuMessage(danmuContent));

                        // 记录到本地的缓存中
                        ChatMsg chatMsg = new ChatMsg();
                        // The local message id is built from the current time in milliseconds.
                        chatMsg.setMid("mid_" + System.currentTimeMillis());
                        chatMsg.setNickName(LoginUserStore.getNickname());
                        chatMsg.setContent(danmuContent);
                        if(isSpecial) {
                            // Special (quick-chat) messages are stored with subType 1; other
                            // messages keep the ChatMsg default.
                            chatMsg.setSubType(1);
                        }

                        ChatMsgCache.getInstance().addMessage(chatMsg);

                        lastSendTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onFail(TCPError error) {
                        danmuEdit.setEnabled(true);
                        // A null error falls back to a fixed retry message.
                        ToastUtil.show(error == null ? "发送弹幕失败，请重试" : error.desc);
                    }
                }
        );
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.online_game_race_danmu_view, this);

        danmuLayout = (DanmuLayout) findViewById(R.id.race_danmu_display_lay);

        historyIcon = (ImageView) findViewById(R.id.race_danmu_history_iv);
        quickChatIcon = (ImageView) findViewById(R.id.race_danmu_quick_chat_iv);
        danmuEdit = (DanmuEditText) findViewById(R.id.race_danmu_et);
        sendText = (TextView) findViewById(R.id.race_danmu_send_tv);
        switchIcon = (ImageView) findViewById(R.id.race_danmu_switch_state_iv);

        tipsView = (RaceNextTimeTipsView) findViewById(R.id.race_danmu_tips_view);

        historyIcon.setOnClickListener(clickListener);
        quickChatIcon.setOnClickListener(clickListener);
        sendText.setOnClickListener(clickListener);
        switchIcon.setOnClickListener(clickListener);

        danmuEdit.setDefaultHint("请输入弹幕内容");

        danmuLayout.maxSameTime = 40;
    }

    public void clearTips() {
        tipsView.hide();
    }

    public void runAfterTips(Runnable endCallback) {
        tipsView.setEndCallback(endCallback);
    }

    /**
     * A race is shown: danmu play again, following the switch (not selected = on).
     */
    public void startDanmu() {
        danmuLayout.updatePlayState(!switchIcon.isSelected(), false);
    }

    /**
     * Stops playback without touching the switch icon, so a later startDanmu resumes according to
     * the player's own choice.
     */
    public void clearDanmu() {
        danmuLayout.updatePlayState(false, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceMsgPush(ChatMsgHolder holder) {
        // Pushes are ignored unless the history popup has been opened and is still showing. The
        // popup's content view is cast to the history view created by show.
        if (historyPopup == null || !historyPopup.isShowing()) {
            return;
        }

        ((ChampionRaceChatHistoryPopupView) historyPopup.getContentView()).onNewMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceNewDanmuEvent(ClanEntry entry) {
        // Incoming danmu are always added; whether they are displayed is left to danmuLayout's
        // current play state.
        danmuLayout.addMessage(new DanmuMessage(entry.chatMsg));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the register call in onAttachedToWindow.
        EventBus.getDefault().unregister(this);

        ChatMsgCache.getInstance().clear();
    }
}
