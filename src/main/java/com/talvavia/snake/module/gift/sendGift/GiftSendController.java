/*
 * Sends the selected gift for a SendGiftState and reports the outcome to a SendResultListener.
 * sendSelected compares the requested count with the locally known bag count. With enough stock it
 * sends straight through GameConnect; otherwise the shortfall is priced and either confirmed in a
 * dialog first (pack tab) or bought directly, with the send run as the purchase task. A successful
 * send replaces the stored bag count with the server's, posts chat and animation events over
 * EventBus and shows rewards, while failures show a toast. The state's userId, roomId and mode
 * must be filled in before sending, since the request and the events read them.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.rx.SchedulerTransformers;
import com.talvavia.snake.lib.uncertain_class.RandomUtil;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.ApiResult;
import com.talvavia.snake.model.event.ResultInfoB;
import com.talvavia.snake.model.event.ResultInfoC;
import com.talvavia.snake.model.event.ResultInfoD;
import com.talvavia.snake.model.event.pay.ActivityBuilderItem;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ChatMsgList;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.api.GiftApi;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class GiftSendController {
    /**
     * Shared with SendGiftView, which fills in the recipient, room and mode and owns the tab
     * choice that getSelectedGift reads.
     */
    private SendGiftState state;
    /**
     * Told true after a server-confirmed send, and false when nothing is selected or the send
     * fails.
     */
    private SendGiftCallbacks.SendResultListener listener;

    public GiftSendController(SendGiftState state, SendGiftCallbacks.SendResultListener listener) {
        this.state = state;
        this.listener = listener;
    }

    /**
     * Entry point from the send button; count is the total the user wants to give, including
     * copies already in the bag.
     */
    public void sendSelected(Context context, final int count) {
        GiftModel selectedGift = state.getSelectedGift();
        // With no selection the listener hears false at once and nothing is sent.
        if (selectedGift == null) {
            listener.onSendResult(false);
            return;
        }
        int curCount = GiftManager.getInstance().getGiftCount(selectedGift.getId());
        // Enough copies in the bag means no purchase: the whole count goes out from stock.
        if (curCount >= count) {
            sendGift(context, selectedGift, count, null);
        } else {
            // Only the shortfall is paid for, e.g. cost 5, count 10 and 3 in the bag give 5 * (10
            // - 3) = 35 in the gift's cost type.
            int price = selectedGift.getCost() * (count - curCount);
            // On the pack tab the user confirms the purchase in a dialog first; on the shop tab
            // payment starts without one.
            if (state.inPack) {
                sendWithCost(context, selectedGift, count, price, selectedGift.getCostType());
            } else {
                payThenSend(context, selectedGift, count, price, selectedGift.getCostType());
            }
        }
    }

    /**
     * Sends count copies over the game connection; callback, when given, is how a purchase flow
     * learns whether the send went through, while the listener is told on success and on plain
     * failure.
     */
    private void sendGift(Context context, GiftModel selectedGift, final int count, SimpleHandler.ResultCallback callback) {
        GiftNumberConfig config = selectedGift.getNumberConfig(count);
        int index = 0;
        if (config != null) {
            // Picks a random text variant for this count from the gift's number config; without a
            // config the variant index stays 0.
            index = RandomUtil.randomInt(0, config.textList.size() - 1);
        }
        // Captured for the callback so the chat message uses the same variant index that was sent
        // to the server.
        final int finalIndex = index;
        // The current local bag count travels with the request alongside the requested count.
        int giftCount = GiftManager.getInstance().getGiftCount(selectedGift.getId());
        GameConnect.getInstance().sendGiftSimple(state.userId, state.roomId, state.mode, selectedGift.getId(), count, giftCount, finalIndex, new GiftApi.GiftCallback() {
            @Override
            public void onBagCountError(String msg, int remainCount) {
                ToastUtil.show(msg);
                GiftManager.getInstance().setGiftCount(selectedGift.getId(), remainCount);
            }

            @Override
            public void onSuccess(int remainCount, long time, long sid, int winType, ArrayList<RewardInfo> rewards) {
                // Success is reported before the bookkeeping below; SendGiftView reacts by
                // finishing.
                listener.onSendResult(true);
                // The server's remaining count replaces the local one instead of subtracting
                // locally.
                GiftManager.getInstance().setGiftCount(selectedGift.getId(), remainCount);

                // The chat message is skipped only in mode 5 when the recipient is the logged-in
                // user; every other case posts it.
                if (state.mode != 5 || !LoginUserStore.getUid().equals(state.userId)) {
                    postSendEvent(selectedGift.getId(), count, finalIndex);
                }
                postSelectEvent(selectedGift, count);
                if (callback != null) {
                    callback.onSuccess(null, null);
                }
                // ActivityBuilderItem carries the send: title holds the recipient id, index the
                // win type, height the gift id, width the count, with level fixed at 0.
                EventBus.getDefault().post(new ActivityBuilderItem.Builder().setTitle(state.userId).setTime(time).setIndex(winType).setHeight(selectedGift.getId()).setWidth(count).setLevel(0).build());
                HomePieceManager.showReward(context, rewards);
            }

            @Override
            public void onFail(String msg, int remainCount) {
                listener.onSendResult(false);
                // Falls back to a fixed failure prompt when the server gives no message.
                ToastUtil.show(TextUtils.isEmpty(msg) ? "礼物发送失败，请重试" : msg);
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Writes the gift message into the chat store for the current mode and posts that store's
     * result event with code 200; modes 1, 3 and 5 share one path, and a mode not listed here
     * posts nothing.
     */
    void postSendEvent(int id, int count, int finalIndex) {
        switch (state.mode) {
            case 1:
            case 3:
            case 5: {
                String msg = ChatMsgCache.getInstance().sendGiftMsg(state, id, count, finalIndex);
                ApiResult info = new ApiResult();
                info.code = 200;
                info.mid = msg;
                EventBus.getDefault().post(info);
            }
            break;
            case 2: {
                // This path returns no string, so its ResultInfoC carries only the code.
                ChatMessageCache.getInstance().sendGiftToChannel(state, id, count, finalIndex);
                ResultInfoC info = new ResultInfoC();
                info.code = 200;
                EventBus.getDefault().post(info);
                break;
            }
            case 4: {
                String msg = ClanMsgManager.getInstance().sendGiftMsg(state, id, count, finalIndex);
                ResultInfoD info = new ResultInfoD();
                info.mid = msg;
                info.code = 200;
                EventBus.getDefault().post(info);
                break;
            }
            case 11: {
                String msg = ChatMsgList.getInstance().createWeddingMsg(state, id, count, finalIndex);
                ResultInfoB info = new ResultInfoB();
                info.mid = msg;
                info.code = 200;
                EventBus.getDefault().post(info);
                break;
            }
        }
    }

    void postSelectEvent(GiftModel gift, int count) {
        EventBus.getDefault().post(new GiftPlayHolder(gift, state.mode, true, count));
    }

    /**
     * Used for the pack tab: builds the confirmation text with a currency icon inside an Rx chain
     * under the schedulers SchedulerTransformers supplies, then shows the dialog from the
     * subscriber.
     */
    public void sendWithCost(final Context context, final GiftModel selectedGift, final int count, int price, final int costType) {
        io.reactivex.Observable
                .just(costType)
                .compose(SchedulerTransformers.<Integer>applySchedulers())
                .map(value -> buildMessagesWithIcon(context, price, costType, value))
                .subscribe((messages) -> {
                    confirmPurchase(context, selectedGift, count, price, costType, messages);
                });
    }

    /**
     * A failure to create the icon is logged and swallowed, so the messages are built as plain
     * text without the image.
     */
    private CharSequence[] buildMessagesWithIcon(Context context, int price, int costType, Integer value) {
        ImageSpan span = null;
        try {
            span = CurrencyHelper.getInstance().createCurrencyIcon(context, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildMessages(context, price, costType, span);
    }

    /**
     * Charges price in costType through PurchaseHelper with a task whose purchase step runs
     * sendGift; the send outcome is relayed to the helper's SimpleCallback.
     */
    public void payThenSend(Context context, final GiftModel selectedGift, final int count, int price, final int costType) {
        PurchaseHelper.purchase(context, price, costType, PayParams.forType(21), false, new PurchaseTask() {
            @Override
            protected void purchase(SimpleHandler.SimpleCallback callback) {
                sendGift(context, selectedGift, count, new SimpleHandler.ResultCallback() {
                    @Override
                    public void onSuccess(Object obj, String message) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // A paid send also clears the cached score time in FriendRankCache.
                        FriendRankCache.getInstance().clearUserScoreCacheTime();
                    }

                    @Override
                    public void onError(String innerMessage) {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String innerMessage) {
            }
        });
    }

    /**
     * Passes messages[0] and messages[1] as the dialog texts; confirming goes on to payThenSend,
     * cancelling does nothing.
     */
    final void confirmPurchase(Context context, GiftModel selectedGift, int count, int price, int costType, CharSequence[] messages) {
        DialogHelper.showDoubleButtonDialog(
                context, null, messages[0], messages[1], "取消", new ConfirmClickListener() {
                    @Override
                    public void onClickSure() {
                        payThenSend(context, selectedGift, count, price, costType);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                }
        );
    }

    /**
     * Returns two texts for confirmPurchase, a full prompt and a short buy label, both with the
     * amount followed by the ImageStub marker. costType 3 formats the amount with RobCoinHelper
     * instead of plain digits. With a span the marker is covered by the currency icon; without one
     * the marker text is left in place.
     */
    public CharSequence[] buildMessages(Context context, int value, int costType, ImageSpan span) {
        String text = String.valueOf(value);
        if (costType == 3) {
            text = RobCoinHelper.formatCoinNum(value);
        }
        String msg = "背包内的该礼物不足是否消费\n" + text + "ImageStub购买该礼物并赠送";
        CharSequence message = msg;
        CharSequence betweenMessage = text + "ImageStub购买";
        if (span != null) {
            message = buildSpannedText(context, msg, span, "ImageStub");
            betweenMessage = buildSpannedText(context, betweenMessage.toString(), span, "ImageStub");
        }
        return new CharSequence[]{message, betweenMessage};
    }

    /**
     * Attaches span over the first occurrence of st, e.g. in "35ImageStub..." it covers indices 2
     * to 11; text must contain st, as indexOf would otherwise give -1.
     */
    private static CharSequence buildSpannedText(Context context, String text, ImageSpan span, String st) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(span, text.indexOf(st), text.indexOf(st) + st.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
