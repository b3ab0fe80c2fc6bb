/*
 * Renders a gift chat message as a bubble and, for a status-0 message whose gift is known, starts
 * the gift animation. bindMessage parses the JSON content for the gift id, the count and an
 * optional index. It looks the gift up through GiftManager to get the name, the unit and a
 * count-specific phrase. It then sets the line as plain text or, through buildGiftText, as colored
 * spans that highlight the receiver. The isSelf flag, fixed at construction, picks both the layout
 * and the base text color. Before animating, the message is marked viewed in the store for its
 * chat type, and a GiftPlayHolder event is posted on the default EventBus, possibly after a short
 * delay.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ChatMsgList;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;

import org.greenrobot.eventbus.EventBus;

public class GiftItem extends RelativeLayout {
    private boolean isSelf;
    private TextView giftTextView;

    public GiftItem(Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        inflateView();
    }

    /**
     * Builds "送给" + receiver + count + unit + name, adding a comma and the phrase only when one
     * exists. The span offsets assume the two-character prefix: for receiver "abc", range 0–5 gets
     * the base color, 2–5 gets the blue highlight added after it, and 5 to the end gets the base
     * color again. contentJson must hold a "receiver" string.
     */
    @NonNull
    private SpannableString buildGiftText(JsonObject contentJson, int count, String name, String unit, String text) {
        String receiver = contentJson.get("receiver").getAsString();
        String fullText;
        if (TextUtils.isEmpty(text)) {
            fullText = "送给" + receiver + count + unit + name;
        } else {
            fullText = "送给" + receiver + count + unit + name + "，" + text;
        }
        String darkColor = "#000000";
        // White text on the self bubble, black on the friend bubble.
        String textColor = this.isSelf ? "#ffffff" : darkColor;
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, receiver.length() + 2, 33);
        // 接收者名字高亮
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0069ff")), 2, receiver.length() + 2, 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), receiver.length() + 2, fullText.length(), 33);
        return spannableString;
    }

    /**
     * Self and friend messages use different layouts; both must contain gift_txt_tv, which
     * initViews looks up right after inflating.
     */
    private void inflateView() {
        if (this.isSelf) {
            inflate(getContext(), R.layout.chat_self_gift_item, this);
        } else {
            inflate(getContext(), R.layout.chat_friend_gift_item, this);
        }
        initViews();
    }

    private void initViews() {
        this.giftTextView = (TextView) findViewById(R.id.gift_txt_tv);
    }

    public void bindMessage(ChatMsg chatMsg) {
        String giftUnit;
        String numberText;
        String giftName;
        // Content must be a JSON object with gift_id and count; index is optional and defaults to
        // 0.
        JsonObject contentJson = new JsonParser().parse(chatMsg.getContent()).getAsJsonObject();
        int chatType = chatMsg.getChatType();
        final int giftId = contentJson.get("gift_id").getAsInt();
        final int count = contentJson.get("count").getAsInt();
        int index = contentJson.has("index") ? contentJson.get("index").getAsInt() : 0;
        final GiftModel giftModel = GiftManager.getInstance().getGiftModel(giftId);
        if (giftModel != null) {
            giftName = giftModel.getName();
            giftUnit = giftModel.getUnit();
            // The number config for this count holds a list of phrases, and index selects one. An
            // out-of-range index falls back to the first entry, e.g. index 5 with three phrases
            // uses entry 0.
            GiftNumberConfig numberConfig = giftModel.getNumberConfig(count);
            if (numberConfig != null) {
                if (index > numberConfig.textList.size() - 1) {
                    index = 0;
                }
                numberText = numberConfig.textList.get(index);
            } else {
                numberText = "";
            }
        } else {
            // An unknown gift id still renders, with a fixed placeholder name and unit and no
            // phrase, but it never animates because giftModel stays null.
            numberText = "";
            giftName = "礼物（未知礼物类型，请重启游戏查看）";
            giftUnit = "个";
        }
        String text = numberText;
        String name = giftName;
        String unit = giftUnit;
        // Type 1 addresses the reader directly and omits the receiver; types 2, 5 and 6 name the
        // receiver from the JSON with colored spans. Any other type leaves the text view as it
        // was.
        if (chatType == 1) {
            String fullText = TextUtils.isEmpty(text) ? "送给你" + count + unit + name : "送给你" + count + unit + name + "，" + text;
            this.giftTextView.setText(fullText);
        } else if (chatType == 2 || chatType == 5 || chatType == 6) {
            this.giftTextView.setText(buildGiftText(contentJson, count, name, unit, text));
        }
        // Only a status-0 message with a known gift animates. Each chat type maps to its own
        // source number for GiftPlayHolder and its own store for the viewed status; a type outside
        // 1, 2, 5 and 6 keeps source 0 and updates no store.
        if (chatMsg.getStatus() == 0 && giftModel != null) {
            int giftSource = 0;
            if (chatType == 1) {
                giftSource = 3;
                ChatMsgCache.getInstance().updateStatus(chatMsg.getMid(), ChatMsg.STATUS_ANIM_VIEWED);
            } else if (chatType == 2) {
                giftSource = 2;
                ChatMessageCache.getInstance().updateMsgStatus(chatMsg.getMid(), ChatMsg.STATUS_ANIM_VIEWED);
            } else if (chatType == 5) {
                ClanMsgManager.getInstance().updateStatus(chatMsg.getMid(), ChatMsg.STATUS_ANIM_VIEWED, chatMsg.getTime());
                giftSource = 4;
            } else if (chatType == 6) {
                giftSource = 11;
                ChatMsgList.getInstance().updateStatus(chatMsg.getMid(), ChatMsg.STATUS_ANIM_VIEWED);
            }
            // Copied into a final local so the delayed Runnable can capture it.
            final int source = giftSource;
            // With PopupFlags.shouldDelay set, the same event is posted through postDelayed 330 ms
            // later instead of at once.
            if (!PopupFlags.shouldDelay) {
                EventBus.getDefault().post(new GiftPlayHolder(giftModel, source, false, count));
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new GiftPlayHolder(giftModel, source, false, count));
                    }
                }, 330);
            }
        }
    }
}
