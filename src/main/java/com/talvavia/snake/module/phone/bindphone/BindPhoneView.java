/*
 * Dialog for entering a phone number and SMS code, working in one of three modes chosen by
 * refreshUi: phone login (forced mode or guest user), changing an already bound phone, or first
 * binding with a reward list. requestVerifyCode asks for a code and, on success, starts a
 * 60-second countdown on the verify button. Confirm then submits to LoginHelper.verifyLogin or to
 * RewardRequests.requestRewardList, using the same mode test as refreshUi. Each successful submit
 * moves the phone to the front of a JSON list in SnakePrefs, which fillRecentPhone and the
 * dropdown adapter read back. The view registers on EventBus while attached and closes on a
 * BoolValue event.
 */
package com.talvavia.snake.module.phone.bindphone;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AlarmTextView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.event.BindEvent;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.startup.RewardRequests;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.phone.LoginPhoneFailedView;
import com.talvavia.snake.module.phone.bindphone.selectPhone.PhoneListAdapter;
import com.talvavia.snake.module.phone.bindphone.selectPhone.PhoneViewHolder;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机号 弹窗
 */

public class BindPhoneView extends DialogContainerView {
    /**
     * Dropdown of stored phones; its isShown() state also acts as the toggle state for the select
     * button.
     */
    private FrameLayout phoneSelectLayout;
    /**
     * Public so that RewardListController can attach its adapter.
     */
    public RecyclerView rewardRecyclerView;
    /**
     * Becomes true only after a code request succeeds; until then, editing the phone never resets
     * the countdown.
     */
    private boolean sendOnPhoneChange = false;
    private Context context;
    private LinearLayout contentLayout;
    private ImageView phoneSelectButton;
    private TextView titleText;
    private TextView rewardTipText;
    private View topSpace;
    private LandEditTextView verifyInput;
    private AlarmTextView verifyButton;
    private TextView helpTipText;
    private FrameLayout rewardLayout;
    private TextView confirmButton;
    private LandEditTextView phoneInput;
    private RecyclerView phoneSelectRecycler;
    /**
     * Phone the last successful code was sent to, compared with later edits to decide whether to
     * re-enable the verify button.
     */
    private String lastPhone;
    private PhoneListAdapter phoneAdapter;
    private DialogManager loadingDialog;
    private RewardListController rewardController;
    /**
     * Read by refreshUi, by the confirm click and by requestVerifyCode; it only changes through
     * setForceShowLoginMode after construction.
     */
    private boolean forceLoginMode = false; // 是否为手机号登录模式


    public BindPhoneView(Context context) {
        super(context);
        this.context = context;
        phoneAdapter = new PhoneListAdapter();
        phoneAdapter.setListener(this.phoneSelectListener);
        loadingDialog = new DialogManager();
        // The controller only touches rewardRecyclerView inside loadRewards, which refreshUi calls
        // after initViews has looked the view up.
        rewardController = new RewardListController(this);

        LayoutInflater.from(context).inflate(R.layout.dialog_bind_phone_view, this);

        initViews();
        // This first refresh runs with forceLoginMode still false, so it reflects only the stored
        // login state; show() then calls setForceShowLoginMode, which refreshes again.
        refreshUi();


    }

    private void initViews() {
        contentLayout = findViewById(R.id.dialog_bind_content_lay);
        titleText = findViewById(R.id.dialog_bind_title_tv);
        rewardTipText = findViewById(R.id.dialog_bind_reward_tip_tv);
        topSpace = findViewById(R.id.dialog_bind_top_space_tv);
        verifyInput = findViewById(R.id.dialog_bind_verify_txt);
        verifyButton = findViewById(R.id.dialog_bind_verify_btn);
        helpTipText = findViewById(R.id.dialog_bind_help_tip_tv);
        rewardRecyclerView = findViewById(R.id.dialog_bind_reward_rv);
        rewardLayout = findViewById(R.id.dialog_bind_reward_rv_layout);
        confirmButton = findViewById(R.id.dialog_bind_confirm_btn);
        phoneSelectLayout = findViewById(R.id.dialog_phone_select_layout);
        phoneSelectRecycler = findViewById(R.id.dialog_phone_select_rv);
        phoneInput = findViewById(R.id.dialog_bind_phone_txt);
        phoneSelectButton = findViewById(R.id.dialog_bind_phone_select_btn);
        setCloseButtonEnable(R.id.dialog_bind_close_bt);

        phoneSelectRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        phoneSelectRecycler.setAdapter(phoneAdapter);
        // The reward list scrolls horizontally, while the phone dropdown above uses the default
        // vertical layout.
        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // timeFormatter and alarmListener are field initializers, so they are already set when the
        // constructor body reaches initViews.
        verifyButton.setTimeFormatter(timeFormatter);
        verifyButton.setOnAlarmHappenListener(alarmListener);
        phoneInput.setEditCompleteListener(phoneEditListener);
        verifyButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        phoneSelectButton.setOnClickListener(clickListener);
        phoneInput.setOnClickListener(clickListener);
        verifyInput.setOnClickListener(clickListener);

        phoneInput.imeOption = EditorInfo.IME_ACTION_DONE;
       phoneInput.paintContent = "完成";

        verifyInput.imeOption = EditorInfo.IME_ACTION_DONE;
        verifyInput.paintContent = "完成";

        // The help line is built once, at construction, from the service contact in the
        // ConfigManager order config.
        helpTipText.setText(String.format("如有疑问，%s", ConfigManager.getInstance().config.orderConfig.getServiceQQContact()));
    }


    public static void show(Context context) {
        show(context, false);
    }

    /**
     * Builds the view first, then switches the mode, so the UI is refreshed a second time before
     * the dialog is built.
     */
    public static void show(Context context, boolean forceLoginMode) {
        BindPhoneView dialogView = new BindPhoneView(context);
        dialogView.setForceShowLoginMode(forceLoginMode);
        DialogBuilder.create()
                .setContentView(dialogView)
                .setMode(1)
                .build();
    }

    AlarmTextView.TimeFormatter timeFormatter = CountdownTextFormatter.getInstance();
    /**
     * The listener keeps a reference to this view and calls resetVerifyButton when the countdown
     * ends.
     */
    AlarmTextView.AlarmListener alarmListener = VerifyTimeoutListener.create(this);
    LandEditTextActivity.EditCompleteListener phoneEditListener = new LandEditTextActivity.EditCompleteListener() {
        @Override
        public boolean onEditComplete(Editable editable) {
            // 手机号变更时重置验证码按钮
            if (sendOnPhoneChange && editable != null && TextUtil.isPhoneNumber(editable.toString())
                    && !TextUtil.equalsOrBothEmpty(lastPhone, editable.toString())) {
                // The button is re-enabled only when a code was already sent, the new text is a
                // valid phone number and it differs from lastPhone; e.g. after sending to one
                // number, switching to another valid number stops the countdown, while re-entering
                // the same number keeps it running.
                updateVerifyButton(true);
            }
            // Every edit completion hides the dropdown, whether or not the button was reset.
            setPhoneListVisible(false);
            return false;
        }
    };
    PhoneViewHolder.PhoneSelectListener phoneSelectListener = new PhoneViewHolder.PhoneSelectListener() {

        @Override
        public void onPhoneSelected(String phone) {
            phoneInput.setText(phone);
            setPhoneListVisible(false);
        }
    };
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {

                // Taps on the background or on either input only collapse the dropdown.
                case R.id.dialog_bind_content_lay:
                case R.id.dialog_bind_verify_txt:
                case R.id.dialog_bind_phone_txt:
                    setPhoneListVisible(false);
                    break;
                case R.id.dialog_bind_verify_btn:
                    setPhoneListVisible(false);
                    requestVerifyCode();
                    break;
                case R.id.dialog_bind_confirm_btn:
                    setPhoneListVisible(false);
                    // This uses the same test as the first branch of refreshUi, so the request
                    // sent matches the title and button label shown.
                    if (forceLoginMode || LoginUserStore.isGuestLogin()) {
                        // 强制登录模式 或 游客登录，使用手机号登录接口
                        submitPhoneLogin();
                    } else {
                        submitBindPhone();
                    }
                    break;
                case R.id.dialog_bind_phone_select_btn:
                    // Toggles based on current visibility; setPhoneListVisible still refuses to
                    // open the list when the adapter is empty.
                    setPhoneListVisible(!phoneSelectLayout.isShown());
                    break;
            }
        }
    };

    /**
     * 更新验证码按钮状态
     */
    private void updateVerifyButton(boolean enabled) {
        // true stops the timer and restores the request label; false disables the button and runs
        // a countdown.
        if (enabled) {
            verifyButton.stop();
            verifyButton.setEnabled(true);
            verifyButton.setText("获取验证码");
        } else {
            // The target is 60,000 ms from now; the formatter turns the remaining seconds into the
            // resend label until the alarm fires.
            verifyButton.setTargetTime(System.currentTimeMillis() + 60 * 1000);
            verifyButton.setEnabled(false);
            verifyButton.start();
        }
    }

    /**
     * 验证码格式是否合法
     */
    private boolean isValidCode(String code) {
        // Accepts lengths from 4 to 10 inclusive, e.g. "123" fails and "123456" passes; content is
        // not checked for digits.
        return !TextUtils.isEmpty(code) && code.length() >= 4 && code.length() <= 10;
    }

    /**
     * 刷新界面显示
     */
    private void refreshUi() {

        // The forced or guest test is checked first, so a guest with a bound phone still gets the
        // login layout.
        if (forceLoginMode || LoginUserStore.isGuestLogin()) {
            // 强制登录模式 或 游客登录
            titleText.setText("手机号登录");
            confirmButton.setText("登录");
            phoneInput.setHint("填入手机号");
            rewardTipText.setVisibility(View.GONE);
            topSpace.setVisibility(View.VISIBLE);
            helpTipText.setVisibility(View.INVISIBLE);
            rewardLayout.setVisibility(View.GONE);
            phoneSelectButton.setVisibility(View.VISIBLE);
            // Only login mode pre-fills the phone and shows the dropdown button.
            fillRecentPhone();
        } else if (LoginUserStore.isPhoneBound()) {
            titleText.setText("更换手机号绑定");
            confirmButton.setText("确定");
            phoneInput.setHint("填入新的手机号");
            rewardTipText.setVisibility(View.GONE);
            topSpace.setVisibility(View.VISIBLE);
            helpTipText.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);
            phoneSelectButton.setVisibility(View.GONE);
        } else {
            titleText.setText("绑定手机号领奖励");
            confirmButton.setText("绑定并领奖");
            phoneInput.setHint("填入手机号");
            rewardTipText.setVisibility(View.VISIBLE);
            topSpace.setVisibility(View.GONE);
            helpTipText.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.VISIBLE);
            // Rewards are loaded only in first-bind mode, the one branch whose reward list is
            // visible.
            rewardController.loadRewards();
            phoneSelectButton.setVisibility(View.GONE);
        }
    }

    /**
     * 保存使用过的手机号
     */
    private void saveRecentPhone(String phone) {
        // getPhoneData returns an empty list when nothing is stored, but Gson can still yield
        // null, hence the check below.
        List<String> phones = getPhoneData();
        try {
            if (phones == null) {
                phones = new ArrayList<>();
            }
            // Move-to-front without duplicates: stored [A, B] and saving B gives [B, A]. No size
            // cap is applied, so the list grows with each new number.
            if (phones.contains(phone)) {
                phones.remove(phone);
            }
            phones.add(0, phone);

            String saveData = new Gson().toJson(phones);
            SnakePrefs.getInstance().setString("bind_phone_list", saveData);
        } catch (Exception ignored) {
        }
    }

    private void setPhoneListVisible(boolean visible) {
        // The list opens only when at least one stored phone exists; every other call hides it.
        if (visible && phoneAdapter.getItemCount() > 0) {
            if (!phoneSelectLayout.isShown()) {
                phoneSelectLayout.setVisibility(VISIBLE);
            }
        } else {
            phoneSelectLayout.setVisibility(GONE);
        }
    }

    private void fillRecentPhone() {
        List<String> recentPhones = getPhoneData();
        phoneAdapter.setPhones(recentPhones);

        if (recentPhones != null && recentPhones.size() > 0) {
            // Index 0 is the most recently saved phone, because saveRecentPhone always inserts at
            // the front.
            phoneInput.setText(recentPhones.get(0));
        }
    }

    private void submitPhoneLogin() {
        final String phone = phoneInput.getText().toString().trim();
        String code = verifyInput.getText().toString().trim();

        // 校验手机号
        if (TextUtils.isEmpty(phone) || !TextUtil.isPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }

        // 校验验证码
        if (TextUtils.isEmpty(code) || !isValidCode(code)) {
            ToastUtil.show("请输入正确的验证码");
            return;
        }

        // The loading dialog stays up until a callback dismisses it.
        loadingDialog.show(getContext(), null, false);
        LoginHelper.verifyLogin(phone, code, new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The phone is stored only on a successful login, so numbers that fail never enter
                // the dropdown.
                saveRecentPhone(phone);
                loadingDialog.dismiss();
                close();
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(error);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(int errorPos, int errCode) {
                // Only code 508 is handled here: the failure dialog opens and this dialog closes;
                // other codes do nothing in this callback.
                if (errCode == 508) {
                    // 弹出 登陆失败弹窗
                    LoginPhoneFailedView.show(getContext());
                    close();
                }
            }
        });
    }

    /**
     * 设置是否为手机号登录模式
     */
    public void setForceShowLoginMode(boolean forceLoginMode) {
        this.forceLoginMode = forceLoginMode;
        // Re-runs refreshUi so the title, labels and visible sections match the new mode.
        refreshUi();
    }

    /**
     * 请求发送验证码
     */
    private void requestVerifyCode() {
        final String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || !TextUtil.isPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }

        loadingDialog.show(getContext(), null, false);
        // 强制登录模式使用 type=3，否则使用 loginType
        int requestType = forceLoginMode ? 3 : RewardRequests.getLoginType();
        RewardRequests.requestPayCode(phone, requestType, new BaseHandler.ProgressCallback<String>() {
            @Override
            public void onSuccess(String content, String extra) {
                // The phone and the reset flag are recorded before the countdown starts, so a
                // later edit to another number can re-enable the button.
                lastPhone = phone;
                sendOnPhoneChange = true;
                loadingDialog.dismiss();
                updateVerifyButton(false);
            }

            @Override
            public void onError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(error);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onProgress(int errorCode, int errCode) {
                // Code 508 opens the failure dialog only in login situations; unlike
                // submitPhoneLogin, this dialog stays open.
                if (errCode == 508 && (LoginUserStore.isGuestLogin() || forceLoginMode)) {
                    LoginPhoneFailedView.show(getContext());
                }
            }
        });
    }

    /**
     * 提交绑定手机号（绑定模式）
     */
    private void submitBindPhone() {
        final String phone = phoneInput.getText().toString().trim();
        String code = verifyInput.getText().toString().trim();

        // 校验手机号
        if (TextUtils.isEmpty(phone) || !TextUtil.isPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }

        // 校验验证码
        if (TextUtils.isEmpty(code) || !isValidCode(code)) {
            ToastUtil.show("请输入正确的验证码");
            return;
        }

        loadingDialog.show(getContext(), null, false);

        // 绑定手机号
        RewardRequests.requestRewardList(phone, code, new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess(List<RewardInfo> result, String message) {
                // 绑定成功，设置绑定状态
                LoginUserStore.setPhoneBound(true);
                // 显示奖励
                if (result != null && result.size() > 0) {
                    // Rewards are shown and applied only when the list is non-empty; an empty or
                    // null result still completes the bind.
                    GeneralRewardView.showReward(getContext(), result);
                    RewardDispatcher.applyRewardList(result);
                }

                saveRecentPhone(phone);
                loadingDialog.dismiss();
                close();
                // 通知绑定成功
                EventBus.getDefault().post(new BindEvent());
            }

            @Override
            public void onError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(error);
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Package-private entry point for VerifyTimeoutListener when the countdown ends.
     */
    final void resetVerifyButton() {
        updateVerifyButton(true);
    }

    private List<String> getPhoneData() {
        // result starts as an empty list, so nothing stored or a parse that throws both return an
        // empty list.
        List<String> result = new ArrayList<>();
        String phoneData = SnakePrefs.getInstance().getString("bind_phone_list", "");

        if (!TextUtils.isEmpty(phoneData)) {
            try {
                result = new Gson().fromJson(phoneData, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so events reach the view only while it is on
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    static CharSequence formatResendText(long seconds) {
        // Shared with CountdownTextFormatter; e.g. 45 seconds yields the resend label with 45s in
        // its parentheses.
        return String.format("重新发送（%ds）", seconds);
    }

    /**
     * Any BoolValue event closes the dialog, whatever its value, and it is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangeEvent(BoolValue event) {
        close();
    }


}
