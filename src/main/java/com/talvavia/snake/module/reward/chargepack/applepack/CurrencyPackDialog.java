/*
 * Offers a recharge pack when the player's currency runs short. show first fetches the pack from
 * ActivityApi using the builder's reward type, source type and payment. showDialog then checks the
 * pack data and shows a dialog that outside touches and the back key cannot close. The shared
 * Builder carries every setting plus the fetched pack. A buy click pays through PayManager when a
 * type 5 price exists, or else buys with the type 2 price through PurchaseHelper and
 * ServerApi.buyItem. Both paths grant rewards, show the reward view and report to failCallback,
 * which receives successes as well as failures.
 */
package com.talvavia.snake.module.reward.chargepack.applepack;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.List;

// 余额不足时的充值礼包弹窗
public class CurrencyPackDialog extends DialogContainerView {
    private LargeMemoryImageView banner;
    private AutoGifImageView gifImage;
    private View actionButton;


    /**
     * Set in the constructor before bindPack; the click, purchase and tracking code all read pack,
     * payment, tag and failCallback through it.
     */
    Builder builder;

    /**
     * Mutable settings holder whose setters return itself for chaining; show later writes the
     * fetched pack into it through setPack.
     */
    public static class Builder {
        public int sourceType;
        public Context context;
        public PackModel pack;
        /**
         * Receives onFail for errors and skipped dialogs and onSuccess after purchases, so it is
         * the single outcome channel for the caller.
         */
        public ApplePayCallback failCallback;
        public PayParams payment;
        public String tag;
        public int rewardType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setPack(PackModel pack) {
            this.pack = pack;
            return this;
        }

        public Builder setPayment(PayParams payment) {
            this.payment = payment;
            return this;
        }

        public Builder setFailCallback(ApplePayCallback failCallback) {
            this.failCallback = failCallback;
            return this;
        }

        public Builder setTag(String tag){
            this.tag = tag;
            return this;
        }

        public Builder setRewardType(int rewardType){
            this.rewardType = rewardType;
            return this;
        }

    }

    private CurrencyPackDialog(Context context, Builder builder) {
        // Views are inflated and looked up first, then builder is assigned, and bindPack runs last
        // because it reads builder.pack into those views.
        super(context);
        inflate(getContext(), R.layout.currency_not_enough_dialog, this);
        initViews();
        this.builder = builder;

        bindPack();
    }

    private void initViews() {
        banner = findViewById(R.id.bg_imv);
        gifImage = findViewById(R.id.gif_imv);
        actionButton = findViewById(R.id.action_btn_space_btn);
        setCloseButtonEnable(R.id.close_bt_imv);

        actionButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onBuyClick();
            }
        });
    }


    private void buyWithPrice(PriceInfoModel priceInfo) {
        // The discounted price is the amount handed to PurchaseHelper, together with the price
        // type and the builder's payment.
        int total = priceInfo.getDiscountPrice();

        PurchaseHelper.purchase(getContext(), total, priceInfo.type, builder.payment, true, new PurchaseTask() {
            @Override
            protected void purchase(SimpleHandler.SimpleCallback callback) {
                // Buys quantity 1 of the pack's item; rewards are granted in onBuySuccess before
                // the purchase task's callback is told success.
                ServerApi.buyItem(builder.pack.getId(),
                        priceInfo.type,
                        builder.pack.getItemType(),
                        1, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                            @Override
                            public void onError(String msg) {
                                if (callback != null) {
                                    callback.onError(msg);
                                }
                            }

                            @Override
                            public void onSuccess(ArrayList<RewardInfo> list, String msg) {
                                onBuySuccess(list);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
            }

            @Override
            public void onError(String msg) {
                // Any purchase task error reaches failCallback with a fixed message rather than
                // the server's text.
                if (builder.failCallback != null) {
                    builder.failCallback.onFail("支付失败");
                }
            }

            @Override
            public void onSuccess() {
                // Success reports a null AppleInfo, since this path buys with an in-game price,
                // then closes the dialog.
                if (builder.failCallback != null) {
                    builder.failCallback.onSuccess(null);
                }
                close();
            }
        });
    }


    /**
     * 显示余额不足充值弹窗
     *
     * @param builder 配置信息
     */
    public static void show(Builder builder, BaseHandler.ResultCallback<PackModel> callback) {
        // A loading indicator stays up during the fetch and is dismissed on both success and
        // error.
        DialogManager toast = new DialogManager();
        toast.show(builder.context, null, true);
        ActivityApi.fetchPackInfo(builder.rewardType, builder.sourceType, builder.payment, new BaseHandler.ResultCallback<PackModel>() {
            @Override
            public void onSuccess(PackModel packModel, String msg) {
                toast.dismiss();

                // setPack stores the fetched pack in the shared builder before showDialog checks
                // it.
                showDialog(builder.context,
                        builder.setPack(packModel),
                        new OnShowListener() {
                            @Override
                            public void onShow() {
                                // The listener serves as the dismiss listener and is also called
                                // directly when showDialog skips the dialog; either way
                                // failCallback gets onFail with an empty message.
                                if(builder.failCallback != null){
                                    builder.failCallback.onFail("");
                                }
                            }
                        });
                // The caller receives the fetched pack even if showDialog then declines to show it
                // for missing data.
                if (callback != null) {
                    callback.onSuccess(packModel, null);
                }
            }

            @Override
            public void onError(String msg) {
                toast.dismiss();
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    private void onBuySuccess(List<RewardInfo> rewardList) {
        PayEventTracker.track(getContext(), "CurrencyDialogBuySuccess", builder.payment.payType, builder.pack.getId());
        ToastUtil.show("购买成功");
        // Read before rewards are applied, so the reward view gets the pre-purchase count; this
        // view has no completion action, and the dialog is closed by the purchase task's
        // onSuccess.
        int totalShowBefore = LoginUserStore.getTotalShow();
        RewardDispatcher.applyRewards(rewardList);
        GeneralRewardView.showRewardAt(getContext(), rewardList, totalShowBefore, false, null);
        RewardDispatcher.getInstance().grantRewards(rewardList);
    }

    private void onBuyClick() {
        PayEventTracker.track(getContext(), "CurrencyDialogClick", builder.payment.payType, builder.pack.getId());
        // A type 5 price takes precedence; type 2 is used only without it, and with neither the
        // caller gets onFail and nothing is bought.
        if (builder.pack.getGoodInfoModel().getPriceInfoModelByType(5) != null) {
            payWithApple();
        } else if (builder.pack.getGoodInfoModel().getPriceInfoModelByType(2) != null) {
            buyWithPrice(builder.pack.getGoodInfoModel().getPriceInfoModelByType(2));
        } else {
            if (builder.failCallback != null) {
                builder.failCallback.onFail("不支持的支付方式");
            }
        }
    }


    private static void showDialog(
            Context context,
            Builder builder,
            OnShowListener listener) {

        // 礼包信息一定要下发，否则无法展示UI
        if (builder == null || builder.pack == null || builder.pack.getInfo() == null || builder.pack.getGoodInfoModel() == null) {
            // A skipped dialog still fires the listener, which in show's flow means
            // failCallback.onFail with an empty message.
            if(listener != null){
                listener.onShow();
            }
            return;
        }

        // Tracking happens only after the data checks pass, so a skipped dialog logs no show
        // event.
        PayEventTracker.track(context, "CurrencyDialogShow", builder.payment.payType, builder.pack.getId());
        CurrencyPackDialog dialog = new CurrencyPackDialog(context, builder);

        DialogBuilder
                .create()
                .setContentView(dialog)
                .setCancelableOnTouchOutside(false)
                .setBackKeyEnabled(false)
                .setMode(1)
                .setOnDismissListener(listener)
                .build();

    }


    private void payWithApple() {
        // Login is required only when the pack counts as a first charge; the order uses the target
        // Apple goods with item type 15, the builder's payment as channel, tag as platform code
        // and the pack id as item id.
        PayManager.payWithLoginCheck(
                getContext(),
                PayOrderBuilder.of(builder.pack.getGoodInfoModel().getTargetAppleInfo())
                        .setItemType(15)
                        .setChannel(builder.payment)
                        .setPlatformCode(builder.tag)
                        .setNeedLogin(builder.pack.getInfo().isAsFirstCharge())
                        .setItemId(builder.pack.getId()),
                new ApplePayResultListener() {
                    @Override
                    public void onPaySuccess(AppleInfo appleGoodInfo, final ArrayList<RewardInfo> rewards) {
                        PayEventTracker.track(getContext(), "CurrencyDialogBuySuccess", builder.payment.payType, builder.pack.getId());
                        // Captured before rewards are applied so the delayed reward view compares
                        // against the count from before this purchase.
                        int totalShowBefore = LoginUserStore.getTotalShow();
                        // 发放专属奖励
                        RewardDispatcher.applyRewards(rewards);
                        ToastUtil.show("购买成功");
                        RewardDispatcher.applyRewardList(rewards);

                        // 这里先发专属奖励和通用奖励，再延迟200ms展示通用奖励弹窗
                        postDelayed(() -> {
                            showReward(rewards, totalShowBefore, appleGoodInfo);
                        }, 200);
                    }

                    @Override
                    public void onPayFail(String s) {
                        // Apple payment failures pass their message through unchanged, unlike the
                        // fixed message of the price path.
                        if (builder.failCallback != null) {
                            builder.failCallback.onFail(s);
                        }
                    }

                    /**
                     * 关闭弹窗并回调购买成功
                     */
                    private void finishPurchase(AppleInfo appleGoodInfo) {
                        // Closes first, then reports success with the Apple goods from the payment
                        // result; it runs only when the reward view completes.
                        close();
                        if (builder.failCallback != null) {
                            builder.failCallback.onSuccess(appleGoodInfo);
                        }
                    }

                    /**
                     * 显示奖励弹窗
                     */
                    void showReward(ArrayList<RewardInfo> rewards, int totalShowBefore,
                                    AppleInfo info) {
                        GeneralRewardView.showRewardAt(getContext(), rewards, totalShowBefore, false, () -> finishPurchase(info));
                    }
                });
    }


    private void bindPack() {
        PackModel pack = builder.pack;
        // Each image view is hidden when its URL is empty, yet its loader is still called with
        // that empty URL.
        banner.setVisibility(TextUtils.isEmpty(pack.getGoodInfoModel().getImgurl()) ? View.GONE : View.VISIBLE);
        gifImage.setVisibility(TextUtils.isEmpty(pack.getInfo().getGifImgurl()) ? View.GONE : View.VISIBLE);

        ImageLoader.displayImage(pack.getGoodInfoModel().getImgurl(), banner);
        gifImage.loadGif(pack.getInfo().getGifImgurl());
    }
}
