/*
 * Dialog content that asks the user to confirm a gender change and charges diamonds unless it is
 * the user's first change. show builds the view, calls refreshGender to set the target gender,
 * cost text and firstModify, attaches the callback and hands the view to DialogHelper. On confirm,
 * submitModify compares the cost with the stored diamond balance. If the balance is short, it
 * starts a diamond purchase. Otherwise it sends the change request, and on success it updates
 * LoginUserStore, posts a HeadFrameChangedEvent, notifies the callback and closes. refreshGender
 * must run before confirm, since it sets modifyGender and firstModify.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;

public class GenderModifyView extends DialogContainerView {
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView costText;
    private TextView genderText;
    /**
     * Recomputed by refreshGender from the stored gender; while true, submitModify charges zero.
     */
    private boolean firstModify = true;
    private int modifyGender;
    private ModifyCallback callback;

    public static void show(Context context, int modifyGender, ModifyCallback callback) {
        GenderModifyView genderModifyView = new GenderModifyView(context);
        // Runs before the callback is set and the dialog is shown, so the text and the free-change
        // flag are ready before the user can confirm.
        genderModifyView.refreshGender(modifyGender);
        genderModifyView.setCallback(callback);
        DialogHelper.showDialog(context, genderModifyView, 1);
    }

    public GenderModifyView(Context context) {
        super(context);
        initView();
    }

    /**
     * One listener serves both buttons and tells them apart by identity.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == cancelButton) {
                close();
            } else if (v == confirmButton) {
                submitModify();
            }
        }
    };

    private static CharSequence buildIconText(Context context, int iconRes, String text, String targetSubString) {
        ImageSpan imageSpan = new ImageSpan(context, iconRes, ImageSpan.ALIGN_BOTTOM);
        SpannableString spannableString = new SpannableString(text);
        // Spans the first occurrence of targetSubString so the icon replaces it; e.g. for
        // "更改性别需要花费 apple x50" with "apple", indexOf gives 9, so the span covers 9 to 14.
        spannableString.setSpan(imageSpan, text.indexOf(targetSubString), text.indexOf(targetSubString) + targetSubString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initView() {
        inflate(getContext(), R.layout.gender_modify_view, this);
        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.sure);
        costText = (TextView) findViewById(R.id.cost_desc);
        genderText = (TextView) findViewById(R.id.gender_modify);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private void submitModify() {
        UserConfig userConfig = ConfigManager.getInstance().config.userConfig;
        // The first change is free; otherwise the price is read from the shared config at click
        // time, not when the dialog opened.
        final int payDiamond = firstModify ? 0 : userConfig.gender_cost;
        // A short balance starts a purchase instead of the change; the dialog stays open and the
        // gender is unchanged, so the user must confirm again after buying.
        if (payDiamond > LoginUserStore.getDiamond()) {
            PayParams params = PayParams.forType(-1);
            PayManager.payDiamond(getContext(), payDiamond, params, new ApplePayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PurchaseSuccessEvent());
                }

                @Override
                public void onFail(String desc) {
                    ToastUtil.show(desc);
                }
            });
        } else {
            // Sends the target gender and the price; on success the server returns the new diamond
            // balance.
            ProfileRequests.requestPriceGoods(modifyGender, payDiamond, new BaseHandler.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer diamond, String msg) {
                    // The local gender and balance are written only after the server accepts, and
                    // the balance comes from the server rather than being subtracted locally.
                    LoginUserStore.setGender(modifyGender);
                    LoginUserStore.setDiamond(diamond);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HeadFrameChangedEvent());

                    // The callback is optional; show passes whatever the caller gave, possibly
                    // null.
                    if (callback != null) {
                        callback.onModified();
                    }
                    close();
                }

                @Override
                public void onError(String msg) {
                    // On error the dialog stays open, so the user can retry.
                    ToastUtil.show(msg);
                }

            });
        }
    }

    public void refreshGender(int modifyGender) {
        this.modifyGender = modifyGender;
        // A value of 1 shows male; any other value shows female.
        genderText.setText("更改性别为：" + (modifyGender == 1 ? "男" : "女"));
        UserConfig userConfig = ConfigManager.getInstance().config.userConfig;
        UserInfo userInfo = LoginUserStore.getUserInfo();
        // Stored genders 1 and 2 count as already set; any other value, such as 0, makes this
        // change free.
        firstModify = userInfo.gender != 1 && userInfo.gender != 2;
        if (firstModify) {
            costText.setText("首次更改性别免费");
        } else {
            // The word "apple" in this text is swapped for the apple icon by buildIconText.
            String str = "更改性别需要花费 apple x" + userConfig.gender_cost;
            CharSequence target = buildIconText(getContext(), R.drawable.skin_apple_icon, str, "apple");
            costText.setText(target);
        }
    }


    /**
     * Called once a gender change has been accepted by the server and saved locally.
     */
    public interface ModifyCallback {
        void onModified();
    }

    public void setCallback(ModifyCallback callback) {
        this.callback = callback;
    }
}
