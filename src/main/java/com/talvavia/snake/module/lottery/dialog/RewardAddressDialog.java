/*
 * Collects a recipient name, address and phone number, prefilled from any address already stored
 * in the LotteryManager singleton's state. Saving checks that all three fields are non-empty,
 * shows a loading dialog and submits a new LotteryAddressModel through LotteryApi. On success, the
 * model replaces the stored address, the optional UploadAddressCallback runs and the dialog
 * closes. On failure, the error is shown as a toast and the dialog stays open so the user can edit
 * and retry. show attaches the callback before building the dialog.
 */
package com.talvavia.snake.module.lottery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryAddressModel;
import com.talvavia.snake.module.network.api.LotteryApi;
import com.talvavia.snake.module.net.lottery.SimpleCallback;
import com.talvavia.snake.module.lottery.LotteryManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RewardAddressDialog extends DialogContainerView {

    private EditText nameInput;

    private EditText addressInput;

    private EditText phoneInput;

    private TextView saveButton;

    private ImageView closeButton;

    /**
     * Java runs this initializer after the superclass constructor and before initViews, so the
     * prefill in initViews sees the stored value. That value may be null, which is why initViews
     * checks it.
     */
    private LotteryAddressModel addressModel = LotteryManager.getInstance().state.addressModel;

    private UploadAddressCallback uploadCallback;


    public RewardAddressDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.lottery_reward_address_dialog, this);
        nameInput = findViewById(R.id.lottery_reward_address_reciever_name);
        addressInput = findViewById(R.id.lottery_reward_address_reciever_address);
        phoneInput = findViewById(R.id.lottery_reward_address_reciever_tele);
        saveButton = findViewById(R.id.lottery_reward_address_save_tv);
        closeButton = findViewById(R.id.lottery_reward_address_dialog_close_iv);
        if (addressModel != null) {
            nameInput.setText(addressModel.name);
            addressInput.setText(addressModel.address);
            phoneInput.setText(addressModel.telephone);
        }
        saveButton.setOnClickListener(new android.view.View.OnClickListener() { @Override public void onClick(android.view.View v) { JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v); try { ClickAudioAspect.getInstance().beforeOnClick(joinPoint);
                if (validateInput()) {
                    // The loading dialog is local to this click and is dismissed in both
                    // callbacks, so each submit shows and removes its own.
                    final DialogManager loadingDialog = new DialogManager();
                    loadingDialog.show(getContext(), null, true);

                    // A new model is built from the inputs instead of editing the stored one, so a
                    // failed upload leaves the stored address unchanged.
                    final LotteryAddressModel model = new LotteryAddressModel();
                    model.name = nameInput.getText().toString();
                    model.address = addressInput.getText().toString();
                    model.telephone = phoneInput.getText().toString();
                    LotteryApi.submitLotteryAddress(model, new SimpleCallback.Listener() {
                        @Override
                        public void onSuccess() {
                            // Storing the submitted model in shared state means the next
                            // RewardAddressDialog that is built prefills from it.
                            LotteryManager.getInstance().state.addressModel = model;
                            loadingDialog.dismiss();
                            ToastUtil.show("地址填写成功");
                            //上传地址成功的回调
                            if (uploadCallback != null) {
                                uploadCallback.onUploaded();
                            }
                            // close() runs after the callback, so the caller updates before this
                            // dialog goes away.
                            close();
                        }

                        @Override
                        public void onFailure(String error) {
                            // Only the loading dialog is dismissed. The address dialog and its
                            // inputs remain for another try.
                            loadingDialog.dismiss();
                            ToastUtil.show(error);
                        }
                    });
                }
                } finally { ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint); }
            }private static JoinPoint.StaticPart onClickStaticPart = null; static { initStaticPart(); }private static void initStaticPart() { Factory factory = new Factory("RewardAddressDialog.java", RewardAddressDialog.class); onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.lottery.dialog.RewardAddressDialog$1", "android.view.View", "v", "", "void"), 57); }});
        // Closing discards any typed text without saving it or calling the callback.
        closeButton.setOnClickListener(new android.view.View.OnClickListener() { @Override public void onClick(android.view.View v) { JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v); try { ClickAudioAspect.getInstance().beforeOnClick(joinPoint);
                close();
                } finally { ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint); }
            }private static JoinPoint.StaticPart onClickStaticPart = null; static { initStaticPart(); }private static void initStaticPart() { Factory factory = new Factory("RewardAddressDialog.java", RewardAddressDialog.class); onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.lottery.dialog.RewardAddressDialog$2", "android.view.View", "v", "", "void"), 93); }});
    }

    public static void show(Context context, UploadAddressCallback callback) {
        RewardAddressDialog dialog = new RewardAddressDialog(context);
        // The callback may be null; onSuccess checks for that before calling it.
        dialog.setUploadAddressCallback(callback);
        DialogBuilder.create().setContentView(dialog)
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }

    /**
     * Checks the name, then the address, then the phone, and stops at the first empty field with a
     * single toast. For example, a filled name with an empty address shows the address prompt and
     * returns false without checking the phone. TextUtils.isEmpty treats only null or zero length
     * as empty, so a field of spaces passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            ToastUtil.show("请填写姓名");
        } else if (TextUtils.isEmpty(addressInput.getText())) {
            ToastUtil.show("请填写地址");
        } else if (TextUtils.isEmpty(phoneInput.getText())) {
            ToastUtil.show("请填写手机号");
        } else {
            return true;
        }
        return false;
    }

    public void setUploadAddressCallback(UploadAddressCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * Lets the opener react once an address has been uploaded successfully. It is not called on
     * failure or when the dialog is closed.
     */
    public interface UploadAddressCallback {
        void onUploaded();
    }
}
