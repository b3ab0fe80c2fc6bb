/*
 * Left panel of the team screen. It inflates a layout holding the group view, a chat preview line,
 * an emoji image, a voice control and shortcut icons. While attached it listens on EventBus: sent
 * or pushed chat messages update the preview with the sender's nickname, and voice, clan cup and
 * champion events redraw parts of the group view. The flag given to setGameFlag takes effect only
 * on the next refresh or updateChatState. That call pushes the flag to the group view and enables
 * voice chat only when it is 1.
 */
package com.talvavia.snake.online.main.ui.makeTeam.leftPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.ChatMsgWrapper;
import com.talvavia.snake.model.event.SentChatMsgWrapper;
import com.talvavia.snake.model.event.champion.ChampionEnterRaceChangeEvent;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.event.voice.TeamVoiceUpdateEvent;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.chat.emoji.EmojiResources;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;
import com.talvavia.snake.module.chat.ui.widget.ShortcutIconView;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.MatchAudioView;
import com.talvavia.snake.online.model.status.event.ClanCupTipEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftPanelView extends LinearLayout {
    private GroupView groupView;
    private TextView rankDescText;
    private ImageView emojiImage;
    private LinearLayout chatTeamLayout;
    private MatchAudioView voiceView;
    private ShortcutIconView shortcutIconView;
    /**
     * Defaults to 0, which keeps voice chat off until it is set to 1 and applied.
     */
    private int gameFlag = 0;

    public LeftPanelView(Context context) {
        super(context);
        initViews();
    }

    public LeftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_left_panel_layout, this);
        groupView = (GroupView) findViewById(R.id.group_view);
        rankDescText = (TextView) findViewById(R.id.tv_team_rank_desc);
        emojiImage = (ImageView) findViewById(R.id.chat_emoji_iv);
        chatTeamLayout = (LinearLayout) findViewById(R.id.chat_team_group_lay);
        voiceView = (MatchAudioView) findViewById(R.id.match_voice_view);
        shortcutIconView = (ShortcutIconView) findViewById(R.id.shortcut_icon_view);

        // Brings the voice widget in line with its current state as soon as the views are bound.
        voiceView.refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration follows window attachment, so the subscribers below run only while the
        // panel is attached. Unregistering on detach stops the bus from holding a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the preview to the hint text, replacing any last message shown.
     */
    public void refresh() {
        updateChatState();
        showChatHint();
    }

    public void updateChatState() {
        groupView.setGameFlag(gameFlag);
        groupView.refresh();

        // Only flag 1 enables voice chat, and only then is the voice view refreshed; any other
        // value disables it.
        if (gameFlag == 1) {
            voiceView.setEnableChat(true);
            voiceView.refreshState();

        } else {
            voiceView.setEnableChat(false);
        }
    }

    /**
     * 显示聊天提示
     */
    public void showChatHint() {
        rankDescText.setText("点击开始聊天");
        emojiImage.setVisibility(View.GONE);
    }

    /**
     * 显示最新一条消息
     */
    private void showLastMessage(final ChatMsg lastMsg) {
        // A null message leaves the current preview as it is.
        if (lastMsg == null) {
            return;
        }

        // Hidden up front so an emoji from an earlier message does not stay next to new text.
        emojiImage.setVisibility(View.GONE);
        // The nickname is fetched asynchronously, so the preview changes only when onSuccess runs;
        // a failed lookup leaves it unchanged.
        UserInfoManager.getInstance().fetchUserInfo(lastMsg.getSend_uid(), new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo info) {
                switch (lastMsg.getMediaType()) {
                    case 1:
                        rankDescText.setText("[" + info.nickname + "]: " + lastMsg.getContent());
                        break;
                    case 2:
                        rankDescText.setText(info.nickname + "发送了一段语音");
                        break;
                    case 4:
                        rankDescText.setText("[" + info.nickname + "]: ");
                        // Static emoji content is JSON with an emoji_id; e.g. {"emoji_id": 7}
                        // shows whatever resource getEmojiResId(7) returns.
                        JsonObject localEmojiKey = new JsonParser().parse(lastMsg.getContent()).getAsJsonObject();
                        int localEmojiId = EmojiResources.getEmojiResId(localEmojiKey.get("emoji_id").getAsInt());
                        emojiImage.setImageResource(localEmojiId);
                        emojiImage.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        showDynamicEmojiMessage(info, lastMsg);
                        break;
                    // Unlisted media types keep the text that was already there.
                    default:

                        break;
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }

        });
    }

    /**
     * Writes the nickname prefix, then adds an image only for an active dice emoji, picked by
     * getRandomDrawable.
     */
    private void showDynamicEmojiMessage(UserInfo info, final ChatMsg lastMsg) {
        rankDescText.setText("[" + info.nickname + "]: ");
        DynamicEmojiInfo emojiInfo = MsgJsonUtil.parseDynamicEmoji(lastMsg.getContent());
        // An inactive emoji, or an inactive dice, gets the upgrade notice instead of an image.
        // Active types other than 1 show only the nickname prefix.
        if (emojiInfo.isActive()) {
            switch (emojiInfo.type) {
                case 1: {
                    DynamicEmojiInfo.Dice dice = DynamicEmojiInfo.Dice.parseDice(emojiInfo.extra);
                    if (dice.isActive()) {
                        int diceDrawable = dice.getRandomDrawable();
                        emojiImage.setImageResource(diceDrawable);
                        emojiImage.setVisibility(View.VISIBLE);
                    } else {
                        rankDescText.setText("[" + info.nickname + "]: 未知表情请升级新版");
                    }
                    break;
                }
                default: {

                    break;
                }
            }
        } else {
            rankDescText.setText("[" + info.nickname + "]: 未知表情请升级新版");
        }
    }

    /**
     * 来一条新的消息显示出来
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnTeamSendMessage(SentChatMsgWrapper event) {
        // Messages the user sent and messages pushed by others both feed the same preview. MAIN
        // thread delivery lets these handlers update views directly.
        showLastMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamMessagePush(ChatMsgWrapper event) {
        showLastMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFragmentClanCupTipEvent(ClanCupTipEvent event) {
        groupView.updateClanTip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamVoiceEvent(TeamVoiceUpdateEvent event) {
        groupView.refreshMembers();
    }

    /**
     * Both champion events redraw the whole group view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionEnterRaceChangeEvent(ChampionEnterRaceChangeEvent event) {
        groupView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceChangeEvent(ChampionRaceChangeEvent event) {
        groupView.refresh();
    }

    /**
     * Only stores the flag; refresh or updateChatState must be called to apply it.
     */
    public void setGameFlag(int flag) {
        gameFlag = flag;
    }

    /**
     * The callback fires when the team chat row is tapped.
     */
    public void setOnGoToChatTeamCallback(OnClickListener callback) {
        chatTeamLayout.setOnClickListener(callback);
    }

    public void setOnShortcutSelectCallback(ShortcutMsgView.ShortcutSelectListener callback) {
        shortcutIconView.setChatShortcutListener(callback);
    }

}
