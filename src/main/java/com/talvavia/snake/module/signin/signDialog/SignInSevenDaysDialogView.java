/*
 * Shows the seven-day sign-in dialog. It inflates seven day cells in day order and binds each
 * special reward to the cell for its day. One button sends the sign-in request. While the request
 * runs, a loading dialog is shown and the button is disabled. The result then refreshes the cells
 * from the manager's stored state and shows the rewards. Closing the dialog, including after the
 * reward view is dismissed, calls the close listener.
 */
package com.talvavia.snake.module.signin.signDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.module.network.handler.signin.RewardResponseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.signin.SignInManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到 七日弹框
 */
public class SignInSevenDaysDialogView extends DialogContainerView {

    /**
     * Called from close, after the base close has run.
     */
    public interface OnCloseListener {
        /**
         * 关闭回调
         */
        void onClose();
    }

    private TextView subtitleText;
    private TextView buttonText;
    private ImageView eventImage;

    private SignInNormalView firstDayView;
    private SignInNormalView secondDayView;
    private SignInNormalView thirdDayView;
    private SignInNormalView fourthDayView;
    private SignInNormalView fifthDayView;
    private SignInNormalView sixthDayView;
    private SignInLastView seventhDayView;

    /**
     * Index i holds the cell for day i + 1; updateView relies on this order to place rewards.
     */
    private List<SignInDayView> dayViews;

    private OnCloseListener callback;

    public SignInSevenDaysDialogView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_sign_in_seven_days, this);

        setCloseButtonEnable(R.id.home_sign_in_close_bt);

        subtitleText = (TextView) findViewById(R.id.sign_in_subtitle_tv);
        buttonText = (TextView) findViewById(R.id.sign_in_btn_tv);
        eventImage = (ImageView) findViewById(R.id.sign_in_event_img);

        // These casts need the layout to declare these ids with these exact view classes.
        firstDayView = (SignInNormalView) findViewById(R.id.first_day_view);
        secondDayView = (SignInNormalView) findViewById(R.id.second_day_view);
        thirdDayView = (SignInNormalView) findViewById(R.id.third_day_view);
        fourthDayView = (SignInNormalView) findViewById(R.id.forth_day_view);
        fifthDayView = (SignInNormalView) findViewById(R.id.fifth_day_view);
        sixthDayView = (SignInNormalView) findViewById(R.id.sixth_day_view);
        seventhDayView = (SignInLastView) findViewById(R.id.seventh_day_view);

        dayViews = new ArrayList<>();
        dayViews.add(firstDayView);
        dayViews.add(secondDayView);
        dayViews.add(thirdDayView);
        dayViews.add(fourthDayView);
        dayViews.add(fifthDayView);
        dayViews.add(sixthDayView);
        dayViews.add(seventhDayView);

        buttonText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The loading dialog and the disabled button last until one of the two listener
                // callbacks dismisses or resets them.
                final DialogManager dialog = new DialogManager();
                dialog.show(getContext(), null, true);
                buttonText.setEnabled(false);
                SignInManager.getInstance().signIn(new RewardResponseHandler.RewardListener() {

                    // Reads the manager's current state rather than anything passed to the
                    // callback, and skips the refresh when that state is null.
                    private void refreshSignInInfo() {
                        SignInStateInfo stateInfo = SignInManager.getInstance().getSignInInfo();
                        if (stateInfo != null) {
                            updateView(stateInfo);
                        }
                    }

                    @Override
                    public void onError(String error, int code) {
                        dialog.dismiss();
                        ToastUtil.show(error);
                        // Code 501 is treated like a finished sign-in: the button shows the
                        // claimed text and stays disabled. Other errors re-enable it so the user
                        // can try again.
                        if(code == 501){
                            updateButton(true);
                            refreshSignInInfo();
                            // Needed after the refresh, because updateView calls updateButton,
                            // which re-enables the button whenever the stored state says not yet
                            // signed.
                            buttonText.setEnabled(false);
                        } else {
                            buttonText.setEnabled(true);
                        }
                    }

                    @Override
                    public void onRewardList(ArrayList<RewardInfo> list, int signDays) {
                        dialog.dismiss();
                        refreshSignInInfo();
                        // Closing this dialog from the reward view's callback also fires the close
                        // listener, so onFinish runs only after the rewards are dismissed.
                        GeneralRewardView.showRewardWithCallback(getContext(), list, () -> SignInSevenDaysDialogView.this.close());
                        // Set after the refresh for the same reason as in the 501 branch.
                        buttonText.setEnabled(false);
                    }
                });
            }
        });
    }

    /**
     * A null onFinish is allowed; closing then just closes the dialog.
     */
    public static void show(Context context, SignInStateInfo info, final Runnable onFinish) {
        SignInSevenDaysDialogView view = new SignInSevenDaysDialogView(context);
        view.setSignInStateInfo(info);
        view.setCallback(new OnCloseListener() {
            @Override
            public void onClose() {
                if(onFinish != null){
                    onFinish.run();
                }
            }
        });
        DialogHelper.showDialog(context, view, 1, null);
    }

    /**
     * 刷新view
     */
    private void updateView(SignInStateInfo stateInfo) {

        subtitleText.setText("活动时间：" + stateInfo.period);

        if (TextUtils.isEmpty(stateInfo.imgurl)) {
            eventImage.setVisibility(GONE);
        } else {
            eventImage.setVisibility(VISIBLE);
            ImageLoader.displayImage(stateInfo.imgurl, eventImage);
        }

        updateButton(stateInfo.isSigned());

        // Only days 1 to 7 are bound; for example day 3 goes to index 2, while day 0 or day 8 is
        // skipped. Cells with no special reward keep their layout defaults.
        for (SignInStateInfo.SpecialReward item : stateInfo.specialReward) {
            int day = item.day;
            if(day > dayViews.size() || day <= 0){
                continue;
            }
            // The signed-today flag is passed as finished, so the next day is highlighted only
            // while today is still unsigned.
            dayViews.get(day - 1).bindSpecialReward(stateInfo.isSigned(), stateInfo.days, item);
        }
    }

    private void updateButton(boolean finished){
        if(finished){
            buttonText.setText("已领取");
            buttonText.setEnabled(false);
        }else {
            buttonText.setText("立即领取");
            buttonText.setEnabled(true);
        }
    }

    @Override
    public void close() {
        super.close();
        if (callback != null) callback.onClose();
    }

    public void setCallback(OnCloseListener callback) {
        this.callback = callback;
    }

    /**
     * Binds immediately, so it must be called after initViews has found the views, which the
     * constructor guarantees.
     */
    public void setSignInStateInfo(SignInStateInfo signInStateInfo) {
        updateView(signInStateInfo);
    }
}
