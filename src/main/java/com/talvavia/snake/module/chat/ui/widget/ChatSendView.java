/*
 * Chat input bar for sending text, voice, emoji, dynamic emoji and red packets, with every send
 * going through one shared gate. Button clicks, the recorder callback, the shortcut icon and the
 * emoji popup each wrap their send in a SendAction and pass it to checkAndSend. checkAndSend
 * enforces the world-channel star minimum and the canSend cooldown flag, then hands the send to
 * the verify dialog. sendWithCooldown runs the action and, in the world channel, starts a
 * one-second-per-tick countdown that sets canSend back to true. Message building and delivery
 * belong to a MessageSender subclass installed with setMessageSender, and setChatType configures
 * which icons show and restores any pending world cooldown.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.media.FileLogger;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.upload.UploadManager;
import com.talvavia.snake.lib.upload.config.UploadConfig;
import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.core.model.UploadResult;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.KeyboardUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.model.entity.social.chat.QAMsgInfo;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.model.event.ChatPage;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;
import com.talvavia.snake.module.chat.ui.callback.ChatUiCallback;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.chat.ui.dialog.WorldSpeakDialog;
import com.talvavia.snake.module.chat.voice.VoiceMessage;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.redpacket.SendRedPacketDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Implements EditCompleteListener so the full-screen editor opened from the text field can return
 * its text through onEditComplete.
 */
public class ChatSendView extends RelativeLayout implements View.OnClickListener, LandEditTextActivity.EditCompleteListener {
    /**
     * Cooldown flag shared by checkAndSend, sendWithCooldown, restoreDownTimer and setDownTimer.
     * It only becomes false in the world channel, and setDownTimer sets it back to true when the
     * count reaches zero.
     */
    private boolean canSend=true;
    private ImageView voiceIcon;
    private ImageView keyboardIcon;
    private TextView sendButton;
    private ImageView faceIcon;
     LandEditTextView sendEditText;
    private ChatRecorderView recorderView;
    private TextView timerText;
    private ImageView giftIcon;
    private ImageView redPacketIcon;
    private ShortcutIconView shortcutIcon;
    /**
     * Set only by setChatType, and true only for chat type 2. It switches on the star check, the
     * cooldown and the persisted send time.
     */
    boolean worldChannel;
    private View.OnClickListener giftClickListener;
    /**
     * Optional gate installed by setInputHint. When its onResult(true) returns true, the guarded
     * clicks and shortcut sends stop before doing anything.
     */
    private ChatUiCallback sendInterceptor;
    /**
     * Every send path dereferences this, so setMessageSender must be called before the user can
     * send.
     */
    MessageSender messageSender;
    /**
     * Stored by setChatType only so it can be passed to the red packet dialog.
     */
    private int chatType;

    public ChatSendView(Context context) {
        super(context);
        initView();
    }

    public ChatSendView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * One countdown tick: each call re-enters setDownTimer with one second less. The chain ends
     * when setDownTimer receives 0.
     */
    private void startCountdown(int totalSeconds) {
        setDownTimer(totalSeconds - 1);
    }

    /**
     * The action runs before the cooldown starts, so the message goes out even though canSend
     * drops to false right after. Outside the world channel nothing else happens.
     */
    private void sendWithCooldown(SendAction action) {
        if (action != null) {
            action.execute();
        }
        if (worldChannel) {
            canSend = false;
            // The timestamp is persisted so restoreDownTimer can resume the remaining wait when a
            // new view is set up for the world channel.
            SnakePrefs.getInstance().setLong("world_chat_send_time", System.currentTimeMillis());
            setDownTimer(ConfigManager.getInstance().config.socialConfig.world_speak_interval_time);
        }
    }

    private void sendTextMessage(String text) {
        // Shortcut sends are dropped when the interceptor claims the event. Otherwise they take
        // the same gate as typed text.
        if (sendInterceptor == null || !sendInterceptor.onResult(true)) {
            checkAndSend(1, () -> sendTextNow(text));
        }
    }

    final void sendTextNow(String content) {
        // Passing true makes sendText mark the message with subtype 1, unlike the send button
        // path, which passes false.
        messageSender.sendText(content, true);
    }

    /**
     * Compares the logged-in user's star count with the configured world minimum. A user exactly
     * at the minimum may speak.
     */
    public static boolean isBelowWorldMinStar() {
        int config_min_star = ConfigManager.getInstance().config.socialConfig.world_speak_min_star;
        return LoginUserStore.getKeyStar() < config_min_star;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_chat_send_view, this);
        voiceIcon = (ImageView) findViewById(R.id.send_voc_icon);
        keyboardIcon = (ImageView) findViewById(R.id.send_keyboard_icon);
        sendButton = (TextView) findViewById(R.id.send_tx_bt);
        faceIcon = (ImageView) findViewById(R.id.send_face_icon);
        sendEditText = (LandEditTextView) findViewById(R.id.send_edit_tx);
        recorderView = (ChatRecorderView) findViewById(R.id.send_record_view);
        timerText = (TextView) findViewById(R.id.word_send_timer);
        giftIcon = (ImageView) findViewById(R.id.send_gift_icon);
        redPacketIcon = (ImageView) findViewById(R.id.send_red_packet_iv);
        shortcutIcon = (ShortcutIconView) findViewById(R.id.shortcut_icon);

        timerText.setVisibility(View.GONE);
        voiceIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        sendEditText.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        redPacketIcon.setOnClickListener(this);
        // Suppresses the shared click sound for the text field, which also fires through onClick
        // whenever it is tapped.
        ClickAudioHelper.getInstance().suppressAudio(sendEditText);
        recorderView.setRecorderCallback(new ChatRecorderView.RecordCallback() {
            @Override
            public void onRecordSent(final String path, final int ms) {
                checkAndSend(2, new SendAction() {
                    @Override
                    public void execute() {
                        // Recorder duration arrives in milliseconds and is rounded to whole
                        // seconds: for example, 1499 ms becomes 1 and 1500 ms becomes 2.
                        messageSender.sendVoice(path, Math.round(((float) ms) / 1000.0f));
                    }
                });
            }
        });
        // Shortcut entries reuse sendTextMessage, so they obey the interceptor, star check and
        // cooldown like typed text.
        shortcutIcon.setChatShortcutListener(text -> sendTextMessage(text));
    }

    /**
     * Resumes a world cooldown from the persisted send time. For example, with a 30 s interval and
     * a send 12 s ago, elapsed is 12 and the countdown restarts at 18.
     */
    private void restoreDownTimer() {
        if (worldChannel) {
            int interval_time = ConfigManager.getInstance().config.socialConfig.world_speak_interval_time;
            long send_time = SnakePrefs.getInstance().getLong("world_chat_send_time", 0L);
            int elapsed = (int) ((System.currentTimeMillis() - send_time) / 1000L);
            // A stored time of 0 means no world send has been recorded. Because elapsed may equal
            // the interval, setDownTimer can receive 0, which simply re-enables sending.
            if (send_time != 0 && elapsed <= interval_time) {
                canSend = false;
                setDownTimer(interval_time - elapsed);
            }
        }
    }

    /**
     * Static join point describing onClick. It is built once in the static block and reused for
     * each click to feed the click-sound aspect and the analytics aspect.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("ChatSendView.java",
                ChatSendView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.talvavia.snake.module.chat.ui.widget.ChatSendView",
                "android.view.View", "v", "",
                "void"), 220);
    }

    static {
        initJoinPoints();
    }

    /**
     * Drives the visible cooldown. A non-zero value shows the remaining seconds and schedules
     * startCountdown one second later, so a value of 3 re-enables sending after three ticks.
     * Reaching 0 restores the hint and sets canSend to true.
     */
    private void setDownTimer(int interval) {
        timerText.setVisibility(View.GONE);
        if (interval == 0) {
            sendEditText.setHint("输入聊天内容");
            canSend = true;
        } else {
            // While the user has typed text, the countdown keeps running but the timer label stays
            // hidden so it does not cover the input.
            if (sendEditText.getText().length() == 0) {
                timerText.setVisibility(View.VISIBLE);
                sendEditText.setHint("");
                timerText.setText(String.format("%s秒后可以发言", interval));
            }
            postDelayed(() -> startCountdown(interval), 1000L);
        }
    }

    /**
     * Blocks world speaking on the text field and recorder when the user is below the star
     * minimum. It is then always followed by a cooldown restore, which does nothing outside the
     * world channel.
     */
    private void setIsInWroldChannel(boolean isWorldChannel) {
        if (isWorldChannel) {
            int min_star = ConfigManager.getInstance().config.socialConfig.world_speak_min_star;
            if (LoginUserStore.getKeyStar() < min_star) {
                if (sendEditText != null) {
                    sendEditText.setCanSpeakInWorld(false);
                }
                if (recorderView != null) {
                    recorderView.setCanSpeakInWorld(false);
                }
            }
        }
        restoreDownTimer();
    }

    public void hideKeyboard() {
        KeyboardUtil.hideSoftInput(getContext(), getWindowToken());
    }

    /**
     * requiredMoney is a type code chosen by the caller (1 text, 2 voice, 4 emoji, 17 dynamic
     * emoji) and is not read here.
     */
    void checkAndSend(int requiredMoney, SendAction action) {
        if (!worldChannel) {
            // Outside the world channel the cooldown flag is forced back on, so a stale world
            // cooldown cannot block private sends after a chat type change.
            canSend = true;
        } else if (isBelowWorldMinStar()) {
            // Below the star minimum the send is abandoned and a dialog is shown instead. No toast
            // appears and no cooldown starts.
            DialogHelper.showDialog(getContext(), new WorldSpeakDialog(getContext()), 1);
            return;
        }
        if (!canSend) {
            ToastUtil.show("你发言太快啦");
        } else {
            Runnable runnable = () -> sendWithCooldown(action);
            // The send itself, including the cooldown start, is handed to the verify dialog as a
            // Runnable rather than being run here.
            ChatWorldVerifyDialog.show(getContext(), runnable);
        }
    }

    public void setMessageSender(MessageSender sender) {
        this.messageSender = sender;
    }

    public void setInputHint(String hint, ChatUiCallback callback) {
        sendEditText.setHint(hint);
        // The text field is disabled when the callback answers true for onResult(false). With no
        // callback it stays enabled.
        sendEditText.setEnabled(callback == null || !callback.onResult(false));
        sendInterceptor = callback;
    }

    @Override
    public boolean onEditComplete(Editable text) {
        if (sendEditText != null) {
            sendEditText.setText(text);
        }
        return true;
    }

    /**
     * Only opens the popup when a sender exists. Each selection goes through checkAndSend, so
     * emoji are gated like text.
     */
    void showEmojiPanel() {
        if (messageSender != null) {
            ChatEmoJiView.showEmoJiPopup(this, DensityUtil.dp2px(50.0f), new ChatEmoJiView.EmoJiCallback() {
                @Override
                public void onEmoJiSelected(final int emojiId) {
                    checkAndSend(4, new SendAction() {
                        @Override
                        public void execute() {
                            // messageSender is checked again because the popup callback can fire
                            // after the sender has been replaced with null.
                            if (messageSender != null) {
                                messageSender.sendEmoji(emojiId);
                            }
                        }
                    });
                }

                @Override
                public void onLocalEmoJiSelected(final int diceType) {
                    checkAndSend(17, new SendAction() {
                        @Override
                        public void execute() {
                            DynamicEmojiInfo.Dice dice = new DynamicEmojiInfo.Dice();
                            // The dice result is drawn on the sending side and stored unplayed, so
                            // the receiver shows the same outcome.
                            dice.random = DynamicEmojiInfo.Dice.getRandom();
                            dice.played = false;
                            if (messageSender != null) {
                                DynamicEmojiInfo emojiInfo = DynamicEmojiInfo.createDynamicEmojiInfo(diceType, dice);
                                messageSender.sendDynamicEmoji(emojiInfo);
                            }
                        }
                    });
                }
            });
        }
    }

    void resetInputPanel() {
        if (messageSender != null) {
        }
    }

    public boolean isEmojiPanelOpen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The join point wraps the whole switch. The click-sound aspect runs first, and the
        // analytics aspect runs in the finally block, so it also fires on the early returns.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            ClickAudioAspect.getInstance().beforeOnClick(joinPoint);
            switch (v.getId()) {
                case R.id.send_voc_icon:
                    // Each guarded case returns before any visibility change when the interceptor
                    // claims the click.
                    if (sendInterceptor != null && sendInterceptor.onResult(true)) {
                        return;
                    }
                    // Switches to voice mode: the text field and voice icon are hidden, and the
                    // keyboard icon and recorder are shown. The keyboard case below reverses this.
                    voiceIcon.setVisibility(View.INVISIBLE);
                    sendEditText.setVisibility(View.GONE);
                    resetInputPanel();
                    hideKeyboard();
                    keyboardIcon.setVisibility(View.VISIBLE);
                    recorderView.setVisibility(View.VISIBLE);
                    break;
                case R.id.send_keyboard_icon:
                    if (sendInterceptor != null && sendInterceptor.onResult(true)) {
                        return;
                    }
                    voiceIcon.setVisibility(View.VISIBLE);
                    sendEditText.setVisibility(View.VISIBLE);
                    keyboardIcon.setVisibility(View.GONE);
                    recorderView.setVisibility(View.GONE);
                    break;
                case R.id.send_tx_bt:
                    if (sendInterceptor != null && sendInterceptor.onResult(true)) {
                        return;
                    }
                    // Text is trimmed first, so whitespace-only input counts as empty and shows a
                    // toast instead of sending.
                    final String text = sendEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.show("聊天内容为空，不能发送");
                        break;
                    }
                    checkAndSend(1, new SendAction() {
                        @Override
                        public void execute() {
                            messageSender.sendText(text, false);
                            // The field is cleared only inside the action, so a refused or blocked
                            // send keeps the user's text.
                            sendEditText.setText("");
                        }
                    });
                    break;
                case R.id.send_red_packet_iv:
                    // Delegates to the sender, which opens the red packet dialog for the current
                    // recipient and chat type.
                    messageSender.openRedPacketDialog(getContext(), chatType);
                    break;
                case R.id.send_gift_icon:
                    if (sendInterceptor != null && sendInterceptor.onResult(true)) {
                        return;
                    }
                    if (giftClickListener != null) {
                        giftClickListener.onClick(giftIcon);
                    }
                    break;
                case R.id.send_face_icon:
                    if (sendInterceptor != null && sendInterceptor.onResult(true)) {
                        return;
                    }
                    // isEmojiPanelOpen always returns false here, so this branch always hides the
                    // keyboard and opens the emoji popup.
                    if (isEmojiPanelOpen()) {
                        resetInputPanel();
                    } else {
                        hideKeyboard();
                        showEmojiPanel();
                    }
                    break;
                case R.id.send_edit_tx:
                    if (sendInterceptor != null && sendInterceptor.onResult(true)) {
                        return;
                    }
                    // Configures the landscape edit view before it opens its editor: a done action
                    // key, a 60-character limit and this view as the completion listener.
                    sendEditText.imeOption = EditorInfo.IME_ACTION_DONE;
                    sendEditText.paintContent = "完成";
                    sendEditText.maxLength = 60;
                    sendEditText.setEditCompleteListener(this);
                    resetInputPanel();
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    /**
     * Type 2 is the world channel. Type 1 shows the gift icon, type 3 hides the red packet icon,
     * and type 6 hides voice and shortcuts and uses a different send button background.
     */
    public void setChatType(int type) {
        chatType = type;
        worldChannel = type == 2;
        // worldChannel must be assigned before this call, because restoreDownTimer reads the field
        // rather than the argument.
        setIsInWroldChannel(worldChannel);
        giftIcon.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        voiceIcon.setVisibility(type == 6 ? View.GONE : View.VISIBLE);
        redPacketIcon.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        sendButton.setBackgroundResource(type == 6 ? R.drawable.sel_eb707e_cornel4 : R.drawable.sel_ff5758_corners4);
        shortcutIcon.setVisibility(type == 6 ? View.GONE : View.VISIBLE);
    }

    public void setLocation(int location) {
        recorderView.setLocation(location);
    }

    public void setOnGiftIconClickListener(View.OnClickListener listener) {
        this.giftClickListener = listener;
    }

    public interface SendAction {
        void execute();
    }

    /**
     * Turns user input into ChatMsg objects with the supplied ChatMsgSender. Each send method
     * calls deliverMessage with the new message before it is handed to msgBuilder.send.
     */
    public static abstract class MessageSender {
        ChatMsgSender msgBuilder;

        public MessageSender(ChatMsgSender builder) {
            this.msgBuilder = builder;
        }

        /**
         * Receives every newly created message before it is sent. For voice it is called before
         * the upload finishes.
         */
        public abstract void deliverMessage(ChatMsg msg);

        public abstract void onSendCancelled();

        public abstract void onSendFailed();

        public void sendEmoji(int emoji_id) {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("emoji_id", Integer.valueOf(emoji_id));
            // Emoji content is a JSON object holding only emoji_id, with media type code 4.
            // dispatchMessage parses the same shape back.
            ChatMsg msg = msgBuilder.createMsg(jsonObj.toString(), 4);
            deliverMessage(msg);
            msgBuilder.send(msg);
        }

        public void sendText(String text, boolean fromEmoji) {
            // The sensitive-word filter runs on every text, including resent ones, before the
            // message is created with media type 1.
            String processed = SensitiveWordFilter.getInstance().filter(text);
            ChatMsg msg = msgBuilder.createMsg(processed, 1);
            if (fromEmoji) {
                msg.setSubType(1);
            }
            deliverMessage(msg);
            msgBuilder.send(msg);
        }

        public void sendVoice(String url, final int duration) {
            final VoiceMessage voice = new VoiceMessage(url, duration, LoginUserStore.getUid());
            final ChatMsg msg = msgBuilder.createMsg(voice.toJson(), 2);
            // The message is delivered before the upload decision, so the local copy exists even
            // if the upload later fails.
            deliverMessage(msg);
            // An http or https URL is treated as already uploaded and is sent directly. Any other
            // value is taken as a local file and uploaded first, with the content rewritten to the
            // remote URL.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                msgBuilder.send(msg);
            } else {
                UploadManager.getInstance().file(url).config(UploadConfig.of(3)).start(new UploadCallback<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        // On upload success the voice JSON is rebuilt with the remote URL, then
                        // saved and sent. The delivered message object is updated in place.
                        voice.setUrl(result.url);
                        msg.setContent(voice.toJson());
                        SKStore.saveAsync(msg);
                        msgBuilder.send(msg);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        // On failure the message is stored with status 2. Then onSendCancelled and
                        // onSendFailed are called, in that order.
                        msg.setStatus(2);
                        SKStore.saveAsync(msg);
                        onSendCancelled();
                        onSendFailed();
                    }
                });
            }
        }

        /**
         * Resends a stored message by media type through the normal send methods, so each resend
         * creates a new ChatMsg. Voice with an http(s) URL skips the upload, and types other than
         * 1, 2, 4 and 17 are ignored.
         */
        public void dispatchMessage(ChatMsg msg) {
            switch (msg.getMediaType()) {
                case 2:
                    VoiceMessage voice = VoiceMessage.parse(msg.getContent());
                    sendVoice(voice.getUrl(), voice.getDuration());
                    break;
                case 4:
                    try {
                        JsonObject obj = new JsonParser().parse(msg.getContent()).getAsJsonObject();
                        int emojiId = obj.get("emoji_id").getAsInt();
                        sendEmoji(emojiId);
                    } catch (Exception ex) {
                        // A malformed emoji payload is only logged, so the resend is skipped
                        // without a toast.
                        FileLogger.logLong("5555", ex.getMessage());
                    }
                    break;
                case 17:
                    DynamicEmojiInfo emojiInfo = MsgJsonUtil.parseDynamicEmoji(msg.getContent());
                    sendDynamicEmoji(emojiInfo);
                    break;
                case 1:
                    // The stored short subtype is carried into sendText, so resent shortcut texts
                    // keep subtype 1.
                    sendText(msg.getContent(), msg.isShortSubType());
                    break;
            }
        }

        /**
         * Red packet messages use media type 15 and status 0. They are only delivered locally and
         * never passed to msgBuilder.send.
         */
        private void sendRedPacket(RedPacketMsgInfo packetMsgInfo) {
            String receiveContent = MsgJsonUtil.redPacketToJson(packetMsgInfo);
            ChatMsg msg = msgBuilder.createMsg(receiveContent, 15);
            msg.setStatus(0);
            deliverMessage(msg);
        }

        public void openRedPacketDialog(Context context, int chatType) {
            SendRedPacketDialog.show(context, msgBuilder.getRecvUid(), chatType, info -> sendRedPacket(info));
        }

        public void sendDynamicEmoji(DynamicEmojiInfo emojiInfo) {
            String content = MsgJsonUtil.dynamicEmojiToJson(emojiInfo);
            ChatMsg chatMsg = msgBuilder.createMsg(content, 17);
            deliverMessage(chatMsg);
            msgBuilder.send(chatMsg);
        }

        public void sendQaMessage(QAMsgInfo content) {
            // QA messages bypass the builder and deliverMessage. ChatMsgCache creates a type 21
            // message for the system conversation, and it is published as a single-message
            // ChatPage with code 200 on the default EventBus.
            ChatMsg msg = ChatMsgCache.getInstance().sendMsg(21, ConversationManager.SYSTEM_UID, MsgJsonUtil.qaMsgToJson(content));
            ChatPage page = new ChatPage();
            page.code = 200;
            page.msgs = new ArrayList<>();
            page.msgs.add(msg);
            EventBus.getDefault().post(page);
        }
    }
}
