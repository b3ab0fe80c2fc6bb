/*
 * A divorce dialog that shows both spouses' avatars and names, the ring and the days together, and
 * offers a paid forced divorce or an agreement divorce. showDivorceDialog loads the user's score
 * record first and builds the dialog only when it holds marriage info, because the constructor
 * binds that data at once. The forced path shows a confirm dialog with the configured price. If
 * the diamond balance is short, it starts a payment. Otherwise it sends joinWedding(true): on
 * success, the local balance is reduced, this dialog closes, onDivorced runs and a result prompt
 * appears. The agreement path confirms, sends joinWedding(false), then closes and opens
 * DivorceProtocolDialog. Failures show a toast.
 */
package com.talvavia.snake.module.social.church.divorce;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.widget.WeddingPromptView;

/**
 * 离婚弹窗
 */
public class WeddingDivorceDialog extends DialogContainerView {


    private HeadIconView userHeadView;
    private TextView userNameView;
    private RingView ringView;
    private HeadIconView cpHeadView;
    private TextView cpNameView;
    private TextView timeView;
    private ImageView closeView;
    private TextView forceDivorceView;
    private TextView protocolDivorceView;
    /**
     * The record loaded by showDivorceDialog; bindData reads its marryInfo and its partner.
     */
    private UserScoreInfo userInfo;
    /**
     * May be null, and it runs only after a forced divorce succeeds.
     */
    private Runnable onDivorced;

    public WeddingDivorceDialog(Context context, UserScoreInfo userInfo, Runnable onDivorced) {
        super(context);
        this.userInfo = userInfo;
        this.onDivorced = onDivorced;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wedding_divorce_view, this);
        userHeadView = (HeadIconView) findViewById(R.id.wedding_user_head_iv);
        userNameView = (TextView) findViewById(R.id.wedding_user_name_tv);
        ringView = (RingView) findViewById(R.id.wedding_ring_view);
        cpHeadView = (HeadIconView) findViewById(R.id.wedding_cp_head_iv);
        cpNameView = (TextView) findViewById(R.id.wedding_cp_name_tv);
        timeView = (TextView) findViewById(R.id.wedding_time_tv);
        closeView = (ImageView) findViewById(R.id.wedding_divorce_close_iv);
        forceDivorceView = (TextView) findViewById(R.id.wedding_divorce_force_tv);
        protocolDivorceView = (TextView) findViewById(R.id.wedding_divorce_protocol_tv);
        closeView.setOnClickListener(this::onCloseClick);
        forceDivorceView.setOnClickListener(clickListener);
        protocolDivorceView.setOnClickListener(clickListener);
        // bindData runs last, because it writes into the views looked up above.
        bindData();
    }

    /**
     * One listener serves both divorce buttons and picks the action by which view was clicked.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == forceDivorceView) {
                confirmForceDivorce();
            } else if (v == protocolDivorceView) {
                confirmProtocolDivorce();
            }
        }
    };


    /**
     * 支付离婚金额
     *
     * @param divorcePrice 离婚金额
     */
    private void forceDivorce(final int divorcePrice) {
        // The balance is read once, before the request, and later used to compute the new balance.
        // For example, 500 held with a price of 200 leaves 300 stored on success.
        final int leftHolds = LoginUserStore.getDiamond();
        // With too few diamonds (for example, 150 held against 200), only a diamond payment for
        // the price is started through PayParams.forType(26), and no divorce request is sent on
        // this branch.
        if (leftHolds < divorcePrice) {
            PayManager.payDiamond(getContext(), divorcePrice, PayParams.forType(26), new ApplePayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {

                }

                @Override
                public void onFail(String errorInfo) {
                    ToastUtil.show(errorInfo);
                }
            });
        } else {
            // true selects the forced request; sendProtocolDivorce sends false for the agreement
            // path.
            MarryManager.getInstance().joinWedding(true, new SimpleHandler.SimpleCallback() {
                @Override
                public void onSuccess() {
                    MarryManager.getInstance().onMarryPushType(7);
                    LoginUserStore.setDiamond(leftHolds - divorcePrice);
                    // This dialog closes before onDivorced runs and before the result prompt is
                    // built.
                    close();
                    if (onDivorced != null) {
                        onDivorced.run();
                    }

                    WeddingPromptView view = new WeddingPromptView.WeddingPromptBuilder(getContext())
                            .setMainMsg("强制离婚成功，")
                            .setSubMsg("你们的婚姻关系已经解除了。")
                            .build();

                    final Dialog dialog = DialogBuilder.create()
                            .setContentView(view)
                            .setMode(1)
                            .setBackKeyEnabled(true).build();

                    // The operator is attached after the prompt is built, and both its exits
                    // dismiss the prompt's dialog.
                    view.setOperator(new WeddingOperator() {
                        @Override
                        public void onDismiss() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResult(boolean result) {
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.show(msg);
                }
            });
        }

    }

    /**
     * Static entry point. It must load the score record before building the dialog, because the
     * constructor binds that record at once.
     */
    public static void showDivorceDialog(final Context context, final Runnable onDivorced) {
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo target, JsonObject response) {

                // Without marriage info, a toast says the personal info could not be fetched, and
                // no dialog is built.
                if (target == null || target.marryInfo == null) {
                    ToastUtil.show("拉取个人信息失败");
                    return;
                }

                // setCancelableOnTouchOutside(false) makes a tap outside leave the dialog open, so
                // the close icon is the way out.
                DialogBuilder.create()
                        .setContentView(new WeddingDivorceDialog(context, target, onDivorced))
                        .setCancelableOnTouchOutside(false)
                        .setMode(1).build();
            }

            @Override
            public void onError(String error_msg) {
                ToastUtil.show(error_msg);
            }
        });
    }

    private void onCloseClick(View view) {
        this.close();
    }

    /**
     * Relies on userInfo.marryInfo being present, which showDivorceDialog checks before
     * construction.
     */
    private void bindData() {

        userHeadView.showAvatar(userInfo);
        userNameView.setText(userInfo.nickname);

        cpHeadView.showAvatar(userInfo.marryInfo.cp);
        cpNameView.setText(userInfo.marryInfo.cp.nickname);

        ringView.bindRing(RingManager.getInstance().getRingModel(userInfo.marryInfo.ringID));

        // The days value is inserted with %s, so it appears in its plain string form.
        timeView.setText(String.format("你们在一起已经%s", userInfo.marryInfo.days));

    }


    /**
     * 确认强制离婚
     */
    private void confirmForceDivorce() {

        // The same configured price is shown in the confirm text and passed to forceDivorce, so
        // the amount shown and the amount used match.
        final int price = ConfigManager.getInstance().config.weddingConfig.divorce_price;

        String content = "强制离婚须支付" + price + "苹果的手续费，婚姻关系将立即解除，确定吗？";

        // Cancel does nothing; only the sure button goes on to forceDivorce.
        DoubleButtonDialog.createBuilder(getContext()).setContent(content).setCancelText("取消").setSureText("确定").setCallback(new ConfirmClickListener() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickSure() {
                forceDivorce(price);
            }
        }).show();
    }


    /**
     * 确认协议离婚
     */
    private void confirmProtocolDivorce() {
        String content = "协议离婚将向对方发送离婚，等待对方同意后婚姻关系即解除，确定发送申请吗？";
        DoubleButtonDialog.createBuilder(getContext()).setContent(content).setCancelText("取消").setSureText("确定").setCallback(new ConfirmClickListener() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickSure() {
                sendProtocolDivorce();
            }
        }).show();
    }


    private void sendProtocolDivorce() {
        // On success, this dialog closes and the agreement notice opens with the partner from the
        // loaded record.
        MarryManager.getInstance().joinWedding(false, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                close();
                DivorceProtocolDialog.showDialog(getContext(), userInfo.marryInfo.cp);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
