/*
 * Shows the per-round results list for the coin game and handles two social actions per row:
 * following a player and sending the like gift with id 30002. Rank, income, kills and lives bind
 * directly. Name, gender and avatar come either from local fake data or from an async user-info
 * fetch guarded by a view tag. The two uid sets keep follow and like results across rebinds, so
 * recycled rows do not offer an action again. The like flow chooses between a pending send, the
 * gift bag or a diamond purchase confirmed in a dialog, and it adds the diamond cost back to
 * LoginUserStore when a paid send fails.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.chat.cache.PendingCounter;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.chat.ui.dialog.GameEndZanOutDialog;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.api.GiftApi;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 吃金币 本局排名列表
 */
public class RobCoinRoundAdapter extends BaseRecyclerAdapter<RobCoinRoundDetails> {

    /**
     * Uids followed from this list during this adapter's lifetime; checked on bind so the add
     * button stays in its added state after recycling.
     */
    private Set<String> addedFriendUids = new HashSet<>();

    /**
     * Uids that have received a like from this list; their like button is hidden on every later
     * bind.
     */
    private Set<String> givenGoodUids = new HashSet<>();

    public RobCoinRoundAdapter(Context context, List<RobCoinRoundDetails> list) {
        super(context, R.layout.robcoin_round_rank_item, list);
    }

    @Override
    protected void convert(ViewHolder holder, final RobCoinRoundDetails data, final int position) {
        TextView tvRank = (TextView) holder.getView(R.id.tv_rank_index);
        ImageView ivRank = (ImageView) holder.getView(R.id.iv_rank_index);
        RobCoinHelper.bindRankView(position, tvRank, ivRank);

        TextView tvFinalIncome = (TextView) holder.getView(R.id.tv_final_income);
        // Always formats with type 1, the rankType value for which RobCoinRankAdapter uses
        // happycoin.
        RobCoinHelper.bindCoinText(1, data.winCoin, tvFinalIncome);

        holder.setText(R.id.tv_kill_num, String.valueOf(data.killNum));

        holder.setText(R.id.tv_life_num, String.valueOf(data.lifeNum));

        final HeadIconView headIconView = (HeadIconView) holder.getView(R.id.header_icon);
        headIconView.setTag(R.id.header_icon, data.uid);
        // Fake rows carry their own avatar resource, name and gender, so nothing is fetched;
        // gender 1 picks the boy icon and any other value picks the girl icon.
        if (data.isFake) {
            headIconView.showDefaultAvatar();
            headIconView.setHeadResource(data.avatarResId);
            holder.setText(R.id.tv_user_name, data.name);
            holder.setImageResource(R.id.iv_gender, data.gender == 1 ? R.drawable.gender_boy_with_background :
                    R.drawable.gender_girl_with_background);
        } else {
            // The callback captures this holder. If the row is recycled before the callback
            // returns, the result is dropped because the row's tag no longer matches.
            headIconView.showDefaultAvatar();
            // Name and gender are cleared before the fetch so a recycled row does not show the
            // previous player while loading.
            holder.setText(R.id.tv_user_name, "");
            ((ImageView) holder.getView(R.id.iv_gender)).setImageDrawable(null);
            UserInfoManager.getInstance().fetchUserInfo(data.uid, new UserInfoListener() {
                @Override
                public void onSuccess(final UserInfo userInfo) {
                    if (!data.uid.equals(headIconView.getTag(R.id.header_icon))) {
                        return;
                    }
                    headIconView.showAvatar(userInfo);
                    holder.setImageResource(R.id.iv_gender, userInfo.gender == 1 ? R.drawable.gender_boy_with_background :
                            R.drawable.gender_girl_with_background);
                    holder.setText(R.id.tv_user_name, userInfo.nickname);
                }

                @Override
                public void onFail(String error) {}
            });
        }

        // In special mode the profile area gets no click listener; otherwise a click calls
        // UserInfoView.show with 12 and the uid, then posts GiftValueHolder(6) on EventBus.
        if (!RobCoinGameManager.isSpecialMode) {
            holder.setOnClickListener(R.id.linlay_profile, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(v.getContext(), 12, data.uid);
                    EventBus.getDefault().post(new GiftValueHolder(6));
                }
            });
        }

        //关注  和好友
        boolean isConcerned = ConcernManager.getInstance().isConcerned(data.uid);
        boolean isSelf = data.uid.equals(LoginUserStore.getUid());

        // The add button is hidden for the player's own row, for players ConcernManager already
        // reports as followed, and in special mode; INVISIBLE keeps its space in the layout.
        boolean hideView = isSelf || isConcerned || RobCoinGameManager.isSpecialMode;

        ImageView ivAdd = (ImageView) holder.getView(R.id.iv_add_friend);
        //自己 已经关注的好友 以及 特殊模式 隐藏
        if (hideView) {
            ivAdd.setVisibility(View.INVISIBLE);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
            // A uid in addedFriendUids shows the added icon and stays disabled, and no new
            // listener is attached.
            if (addedFriendUids.contains(data.uid)) {
                ivAdd.setImageResource(R.drawable.icon_game_over_friend_added);
                ivAdd.setEnabled(false);
            } else {
                ivAdd.setEnabled(true);
                ivAdd.setOnClickListener(new AddAttentionListener(data.uid));
            }
        }

        ImageView ivGood = (ImageView) holder.getView(R.id.iv_click_good);
        //自己 特殊模式 以及 已点赞 隐藏
        hideView = isSelf || RobCoinGameManager.isSpecialMode || givenGoodUids.contains(data.uid);

        // The like button is worked out separately: it is hidden and disabled for self, in special
        // mode, or for a uid already liked, and follow status does not affect it.
        ivGood.setVisibility(hideView ? View.INVISIBLE : View.VISIBLE);
        ivGood.setEnabled(!hideView);
        // A listener is attached even when the button is hidden, but a disabled view does not
        // deliver clicks to it.
        ivGood.setOnClickListener(new ClickGoodListener(data.uid));
    }

    /**
     * Follows uid through ConcernManager, passing 2, while a DialogManager dialog is shown. On
     * success the clicked icon switches to the added state and is disabled, and the returned
     * user's uid goes into addedFriendUids. On failure the dialog closes and the error is toasted,
     * and the button stays enabled for another try.
     */
    private class AddAttentionListener extends SingleClickListener {

        private String uid;

        public AddAttentionListener(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClicked(View view) {
            final ImageView imageView = (ImageView) view;
            final DialogManager dialog = new DialogManager();
            dialog.show(context, null, true);
            ConcernManager.getInstance().concern(uid,
                    2, new FollowingUserHandler.FollowingUserCallback() {
                        @Override
                        public void onSuccess(UserInfo user) {
                            imageView.setImageResource(R.drawable.icon_game_over_friend_added);
                            imageView.setEnabled(false);
                            dialog.dismiss();
                            // The uid stored is the one returned in the callback, which later
                            // binds compare against data.uid.
                            addedFriendUids.add(user.uid);
                            ToastUtil.show("关注成功");
                        }

                        @Override
                        public void onFailure(final String errorMsg) {
                            dialog.dismiss();
                            ToastUtil.show(errorMsg);
                        }
                    });
        }
    }

    /**
     * Runs the like flow for one row's uid. clickedView is the button from the latest click, and
     * cost is the diamond price, set only on the purchase path. The send methods read both from
     * their callbacks, so they act on the state of the most recent click on this listener.
     */
    private class ClickGoodListener extends SingleClickListener {

        private String uid;
        private View clickedView;
        private int cost;

        public ClickGoodListener(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClicked(View view) {
            // Without a connection nothing is sent and clickedView is left unchanged.
            if (!NetworkUtil.isConnected()) {
                ToastUtil.show("网络未连接");
                return;
            }

            clickedView = view;

            handleGoodClick();
        }

        private void handleGoodClick() {
            // Order matters: a pending count above zero is spent first, then any gift 30002 in the
            // bag, and a purchase is offered only when there is neither. Example: pending 0 and
            // bag 3 sends straight from the bag with refundOnFailed false; pending 0 and bag 0
            // opens the dialog.
            if (PendingCounter.getInstance().getPendingCount() > 0) {
                sendGiftFromBag();
            } else {
                GiftModel giftModel = GiftManager.getInstance().findGiftById(30002);
                int bagCount = giftModel != null ? giftModel.getBelongInfo().getCount() : 0;
                if (bagCount > 0) {
                    // The button is disabled before sending so a second tap cannot start another
                    // send; every failure path of sendGift enables it again.
                    clickedView.setEnabled(false);
                    sendGift(bagCount, false);
                } else {
                    GiftModel gift = GiftManager.getInstance().getGiftModel(30002);
                    // Falls back to a price of 2 when gift 30002 has no model; this value is also
                    // what the failure paths add back to the diamond count.
                    cost = gift != null ? gift.getCost() : 2;
                    showGiftDialog(bagCount);
                }
            }
        }

        private void showGiftDialog(final int bagCount) {
            // The dialog shows cost, and the purchase runs only after the user confirms.
            GameEndZanOutDialog dialog = new GameEndZanOutDialog(context, cost);
            dialog.setOnConfirmListener(new GameEndZanOutDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    PurchaseHelper.purchase(clickedView.getContext(), cost, 2, PayParams.forType(21), true,
                            new PurchaseTask() {
                                @Override
                                protected void purchase(SimpleHandler.SimpleCallback callback) {
                                    // This task's own purchase step reports success at once.
                                    callback.onSuccess();
                                }

                                @Override
                                public void onError(String error) {
                                    ToastUtil.show(error);
                                    // On a purchase error, cost is added back to the stored
                                    // diamond count and nothing is sent.
                                    int h = LoginUserStore.getDiamond();
                                    LoginUserStore.setDiamond(h + cost);
                                }

                                @Override
                                public void onSuccess() {
                                    clickedView.setEnabled(false);
                                    // bagCount is 0 on this path; the paid send uses
                                    // refundOnFailed true, so a later failure also adds cost back.
                                    sendGift(bagCount, true);
                                }
                            });
                }
            });
            DialogHelper.showDialog(context, dialog, 1);
        }

        /**
         * Fetches the target's profile first, because the send needs both uid and nickname, then
         * sends one gift 30002 over GameConnect for the current match rid. count is the bag count
         * the caller knew, and the flag passed as false here is the one sendGiftFromBag passes as
         * true.
         */
        private void sendGift(final int count, final boolean refundOnFailed) {
            UserInfoManager.getInstance().fetchUserInfo(uid,
                    new UserInfoListener() {
                        @Override
                        public void onSuccess(final UserInfo userInfo) {
                            GameConnect.getInstance().sendGiftWithCallback(userInfo.uid, userInfo.nickname, 6, 30002,
                                    1, count, false, GameState.matchInfo.rid, 0, null,
                                    new GiftApi.GiftCallback() {
                                        @Override
                                        public void onSuccess(int remainCount, long income, long score, int totalKill, ArrayList<RewardInfo> rewardInfos) {
                                            // Success hides the button instead of only disabling
                                            // it, records the uid so later binds keep it hidden,
                                            // announces the like on EventBus with both nicknames,
                                            // and stores remainCount as the new bag count.
                                            clickedView.setVisibility(View.INVISIBLE);
                                            givenGoodUids.add(userInfo.uid);
                                            EventBus.getDefault().post(new StringPair(LoginUserStore.getNickname(), userInfo.nickname));
                                            GiftManager.getInstance().setGiftCount(30002, remainCount);
                                            HomePieceManager.showReward(context, rewardInfos);
                                        }

                                        @Override
                                        public void onFail(String msg, int errCode) {
                                            clickedView.setEnabled(true);
                                            ToastUtil.show(msg);
                                            // Paid sends restore cost to the diamond count on
                                            // every failure, including a failed profile lookup;
                                            // bag sends restore nothing.
                                            if (refundOnFailed) {
                                                int h = LoginUserStore.getDiamond();
                                                LoginUserStore.setDiamond(h + cost);
                                            }
                                        }

                                        @Override
                                        public void onBagCountError(String msg, int correctCount) {
                                            clickedView.setEnabled(true);
                                            ToastUtil.show(msg);
                                            // A bag-count error replaces the local count of gift
                                            // 30002 with correctCount before the user can retry.
                                            GiftManager.getInstance().setGiftCount(30002, correctCount);
                                            if (refundOnFailed) {
                                                int h = LoginUserStore.getDiamond();
                                                LoginUserStore.setDiamond(h + cost);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onFail(String error) {
                            clickedView.setEnabled(true);
                            ToastUtil.show(error);
                            if (refundOnFailed) {
                                int h = LoginUserStore.getDiamond();
                                LoginUserStore.setDiamond(h + cost);
                            }
                        }
                    });
        }

        /**
         * Spends one pending like. Unlike sendGift, it adds no diamonds back on failure,
         * decrements PendingCounter on success, and does not update the bag count.
         */
        private void sendGiftFromBag() {
            clickedView.setEnabled(false);
            GiftModel giftModel = GiftManager.getInstance().findGiftById(30002);
            // The bag count is still read and passed along; it is 0 when gift 30002 has no model.
            final int bagCount = giftModel != null ? giftModel.getBelongInfo().getCount() : 0;
            UserInfoManager.getInstance().fetchUserInfo(uid,
                    new UserInfoListener() {
                        @Override
                        public void onSuccess(final UserInfo userInfo) {
                            GameConnect.getInstance().sendGiftWithCallback(userInfo.uid, userInfo.nickname, 6, 30002,
                                    1, bagCount, true, GameState.matchInfo.rid, 0, null,
                                    new GiftApi.GiftCallback() {
                                        @Override
                                        public void onSuccess(int remainCount, long income, long score, int totalKill, ArrayList<RewardInfo> rewardInfos) {
                                            clickedView.setVisibility(View.INVISIBLE);
                                            givenGoodUids.add(userInfo.uid);
                                            // The pending count is decremented only after the send
                                            // succeeds, so a failed send keeps the pending like
                                            // available.
                                            PendingCounter.getInstance().decrementPending();
                                            EventBus.getDefault().post(new StringPair(LoginUserStore.getNickname(), userInfo.nickname));
                                            HomePieceManager.showReward(context, rewardInfos);
                                        }

                                        @Override
                                        public void onFail(String msg, int errCode) {
                                            ToastUtil.show(msg);
                                            clickedView.setEnabled(true);
                                        }

                                        @Override
                                        public void onBagCountError(String msg, int correctCount) {
                                            ToastUtil.show(msg);
                                            GiftManager.getInstance().setGiftCount(30002, correctCount);
                                            clickedView.setEnabled(true);
                                        }
                                    });
                        }

                        @Override
                        public void onFail(String error) {
                            clickedView.setEnabled(true);
                            ToastUtil.show(error);
                        }
                    });
        }
    }
}
