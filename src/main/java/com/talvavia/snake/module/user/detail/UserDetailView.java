/*
 * Builds a user profile screen: profile header, right-hand panel, achievements, signature, care
 * summary and the slide-up UserCareView. It implements the contract the shared UserCarePresenter
 * calls back into. bindUserInfo pushes one UserScoreInfo object into every subview. EventBus
 * events, received only while the view is attached, change fields of that same object in place and
 * refresh only the affected parts. A looping heart guide is shown to visitors who do not yet guard
 * the user, until any care event turns it off for good.
 */
package com.talvavia.snake.module.user.detail;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.TipsDialogView01;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.event.pay.ActivityBuilderItem;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.user.detail.event.DescTag;
import com.talvavia.snake.module.user.detail.event.NameTag;
import com.talvavia.snake.module.user.detail.event.TitleTag;
import com.talvavia.snake.module.user.detail.event.UserSocialInfo;
import com.talvavia.snake.module.user.detail.event.ValueTag;
import com.talvavia.snake.module.user.edit.EditUserDataView;
import com.talvavia.snake.module.user.edit.avatar.AvatarModifyView;
import com.talvavia.snake.module.user.edit.avatar.HeadIconPanelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailView extends FrameLayout implements UserCareContract.UserDetailContract {
    private Context context;

    private ImageView editButton;

    /**
     * Null until bindUserInfo. Most refresh methods and event handlers dereference it, some
     * without checking.
     */
    private UserScoreInfo userInfo;

    private UserCarePresenter presenter;

    /**
     * Passed to StoreItemHolder when sending a gift; it defaults to 5 unless setShow_from changes
     * it.
     */
    private int showFrom = 5;

    private UserCarePanelView carePanel;
    private PersonalProfileView profileView;
    private UserRightPanelView rightPanel;
    private AchievementView achievementView;
    private LandEditTextView signatureText;

    private LottieBaseView careGuideView;
    private LottieBaseView careAnimView;
    private TextView careGuideTips;
    private UserCareView careView;

    private DialogManager loadingDialog;

    // 守护引导是否正在显示
    private boolean careGuideShowing = false;



    public UserDetailView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }



    /***************************************** 个性签名相关 *******************************************/
    private boolean verifySignature(Editable s) {
        // Edit-complete callback. The signature is saved only if the verify dialog calls back;
        // this method itself always returns false.
        ChatWorldVerifyDialog.show(getContext(), () -> saveSignature(s));
        return false;
    }

    private void saveSignature(Editable s) {
        // Leading and trailing whitespace is trimmed before the text goes to the presenter.
        presenter.updateSignature(s.toString().trim());
    }

    /**
     * Run when the care tips dialog's button is pressed, so confirming the tips goes straight on
     * to the care action.
     */
    final void requestCare() {
        presenter.onCareClicked();
    }


    /***************************************** 页面更新相关 *******************************************/
    public void bindUserInfo(UserScoreInfo userInfo) {

        // A null argument is ignored. The presenter gets the data first, and the care view is
        // reset to INVISIBLE on every rebind, so a new user always starts with the panel closed.
        if (userInfo != null) {
            this.userInfo = userInfo;
            presenter.setScoreInfo(this.userInfo);

            careView.setVisibility(View.INVISIBLE);
            profileView.bind(userInfo);
            rightPanel.setUserInfo(userInfo);
            achievementView.update(userInfo);
            refreshCareData();
            refreshSignature();

            showCareGuide(userInfo);
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(text);
    }

    @Override
    public void showLoading() {
        // One loading dialog is created lazily and then reused for every later show and dismiss.
        if (loadingDialog == null) {
            loadingDialog = new DialogManager();
        }
        loadingDialog.show(getContext(), null, true);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void refreshProfileAndPanel() {
        // Refreshes only the follow state and the right panel, which is what follow and unfollow
        // change.
        profileView.bindFollow(userInfo);
        rightPanel.setUserInfo(userInfo);
    }

    @Override
    public void refreshSignature() {
        // content keeps the real signature, or "" when there is none, while the shown text may be
        // a placeholder. For example, an owner with no signature sees the edit prompt but content
        // is "". A visitor sees the lazy-snake line and editing stays disabled.
        if (userInfo == null) {
            return;
        }

        String signature = userInfo.signature;
        signatureText.content = TextUtils.isEmpty(signature) ? "" : signature;

        // Editing is disabled first and turned back on only for the owner, so other users'
        // signatures stay read-only.
        signatureText.setEnabled(false);

        if (LoginUserStore.getUid().equals(userInfo.uid)) {
            editButton.setVisibility(VISIBLE);
            signatureText.setEnabled(true);

            if (TextUtils.isEmpty(signature)) {
                signature = "点击编辑个性签名";
            }
        } else {
            editButton.setVisibility(GONE);

            if (TextUtils.isEmpty(signature)) {
                signature = "这条蛇很懒,什么都没留下";
            }
        }

        signatureText.setText(signature);
    }

    @Override
    public void showLoginDialog() {
        LoginDialog.show(getContext(), "LP07", null);
    }

    @Override
    public void confirmUnfollow() {
        DialogHelper.showDoubleButtonDialog(getContext(), null, "确定要取消关注Ta吗?", "确定", "取消", new ConfirmClickListener() {

            @Override
            public void onClickCancel() {
                // DO NOTHING
            }

            @Override
            public void onClickSure() {
                // Unfollow runs only on the confirm button; cancel does nothing.
                presenter.unfollowUser();
            }
        });
    }

    @Override
    public void showCareTips() {
        // Pressing the OK button calls requestCare, which goes on to the presenter's care handler.
        TipsDialogView01.show(getContext(), "1.每日守护会增加自己对Ta的守护值、不增加魅力值；\n2.送礼物会增加自己对Ta的守护值，同时增加Ta的魅力值。",
                "好的", this::requestCare);
    }

    public int getShowFrom() {
        return showFrom;
    }

    public int[] getUserCareViewCareBtLocation() {
        return careView.getCareLocation();
    }

    @Override
    public void onCareClick() {
        // If the panel is open, the guard button is hidden for 500 ms and a TitleTag carrying the
        // uid is posted. If it is closed, the heart animation plays on the care panel instead.
        // userInfo must be set when the panel is open.
        if (careView.getVisibility() == View.VISIBLE) {
            // 已打开，则守护动画
            careView.hideGuardButton();
            EventBus.getDefault().post(new TitleTag(userInfo.uid));
        } else {
            // 未打开
            carePanel.playHeartAnimation(careAnimView);
        }
    }

    @Override
    public void editUserData() {
        EditUserDataView dialogView = new EditUserDataView(context);
        DialogHelper.showDialog(getContext(), dialogView, 1);
    }

    @Override
    public void changeAvatar() {
        // After a change, the head image is reloaded from the logged-in user's stored info, not
        // from userInfo.
        AvatarModifyView.show(context, new HeadIconPanelView.HeadIconChangeListener() {
            @Override
            public void onAvatarChanged() {
                refreshUserInfo();
            }
        }, true);
    }

    @Override
    public void sendGift() {
        // Needs userInfo to be set; the gift is addressed by its uid and nickname, with showFrom
        // as the source value.
        SendGiftView.show(getContext(), new StoreItemHolder(userInfo.uid, userInfo.nickname, getShowFrom()));
    }

    @Override
    public void openChat() {
        ChatContainerView.createInContext(getContext(), 2, 3);
    }


    /***************************************** 局部布局的更新 *******************************************/
    public void refreshProfile() {
        profileView.bindBasicInfo(userInfo);
    }

    public void refreshCareData() {
        // Dereferences userInfo.socialInfo, so it must only run after valid data is bound. It
        // updates the summary panel and the slide-up view together.
        carePanel.bindCare(userInfo.socialInfo);
        careView.setUserInfo(userInfo);
    }

    private void refreshUserInfo() {
        // Only the head image is refreshed, from the logged-in user's stored info.
        UserInfo user = LoginUserStore.getUserInfo();

        // 更新数据
        profileView.updateHead(user);
    }





    /***************************************** 初始化与响应事件 *******************************************/
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.user_detail_view, this);

        editButton = (ImageView) findViewById(R.id.sign_edit_bt);
        signatureText = (LandEditTextView) findViewById(R.id.sign_content_tv);
        profileView = (PersonalProfileView) findViewById(R.id.personal_profile);
        rightPanel = (UserRightPanelView) findViewById(R.id.user_right_penal);
        achievementView = (AchievementView) findViewById(R.id.user_achievement);
        carePanel = (UserCarePanelView) findViewById(R.id.user_care_penal);
        careView = (UserCareView) findViewById(R.id.user_care_view);

        careAnimView = (LottieBaseView) findViewById(R.id.care_anim);
        careGuideView = (LottieBaseView) findViewById(R.id.care_guide);
        careGuideTips = (TextView) findViewById(R.id.care_guide_tips);


        // userInfo is still null at this point, so the presenter gets real data later through
        // setScoreInfo. The one presenter instance is shared by the right panel, the care panel
        // and the care view.
        presenter = new UserCarePresenter(userInfo, this);
        rightPanel.setPresenter(presenter);
        carePanel.setPresenter(presenter);
        careView.setPresenter(presenter);
        careView.setStatusListener(careStatusListener);

        this.setClickable(true);

        initSignatureEdit();
    }

    private void initSignatureEdit() {
        signatureText.autoSync = false;
        signatureText.imeOption = EditorInfo.IME_ACTION_DONE;
        signatureText.paintContent = "完成";
        signatureText.buttonText = "你好承继贪吃蛇好吃好玩好山好水这条蛇很懒你好承继贪吃蛇好吃好";
        signatureText.setEditCompleteListener(this::verifySignature);

        // Tapping the care summary opens the slide-up care view; open() ignores the tap if the
        // view is already visible.
        carePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                careView.open();
            }
        });
    }

    private void showCareGuide(UserScoreInfo userInfo) {
        // The flag is reset first so a rebind never leaves stale state. The guide is skipped on
        // one's own profile, when the user is already cared for, or once the "care_guide"
        // preference is false. The preference defaults to true, so a first visit to a non-guarded
        // user shows it.
        careGuideShowing = false;

        if (userInfo.uid.equals(LoginUserStore.getUid())) {
            return;
        }
        if (userInfo.socialInfo.isCared()) {
            return;
        }
        if (!UserPrefs.getInstance().getBoolean("care_guide", true)) {
            return;
        }

        careGuideShowing = true;

        careGuideTips.setVisibility(View.VISIBLE);
        carePanel.resetButton();
        careGuideView.setVisibility(View.VISIBLE);
        careGuideView.setAnimation("lottie/heart_jump.json");
        careGuideView.loop(true);
        careGuideView.playAnimation();
    }

    private void hideCareGuide() {
        // Acts only while the guide is showing. It then writes false to the preference, so the
        // guide never appears again.
        if (careGuideShowing) {
            careGuideView.setVisibility(View.INVISIBLE);
            careGuideTips.setVisibility(View.INVISIBLE);
            carePanel.showDefaultIcon();

            careGuideView.clearAnimation();
            careGuideView.cancelAnimation();
            careGuideShowing = false;

            // 已经不是第一次，写入到配置文件供下次使用。
            UserPrefs.getInstance().putBoolean("care_guide", false);
        }
    }




    /**
     * While the guide is showing, its tip text is hidden when the care view opens and shown again
     * when it closes, so the two do not overlap.
     */
    UserCareView.CareStatusListener careStatusListener = new UserCareView.CareStatusListener() {
        @Override
        public void onOpened() {
            if (careGuideShowing) {
                careGuideTips.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClosed() {
            if (careGuideShowing) {
                careGuideTips.setVisibility(View.VISIBLE);
            }
        }
    };


    /***************************************** 相关事件的响应 *******************************************/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so events are received only while this
        // view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Both Lottie animations are stopped on detach along with unregistering.
        careAnimView.cancelAnimation();
        careAnimView.clearAnimation();

        careGuideView.clearAnimation();
        careGuideView.cancelAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(BoolValue event) {
        refreshProfile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftSendCallEvent(ActivityBuilderItem event) {
        // Only events whose title matches the shown uid apply. Charm and care number are written
        // straight into the bound object. Another user's profile also records the recent gift;
        // one's own profile instead checks for a charm level-up. Both paths then refresh the care
        // views and the charm display.
        if (userInfo == null || !userInfo.uid.equals(event.title)) {
            return;
        }

        userInfo.socialInfo.charm = event.time;
        userInfo.socialInfo.updateCareNum(event.index);
        if (!userInfo.uid.equals(LoginUserStore.getUid())) {
            userInfo.socialInfo.updateRecentGiftRecord(event.height, event.width);
        } else {
            CharmLevelManager.checkCharmLevelUp(event.time);
        }

        refreshCareData();
        profileView.bindCharm(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignatureChange(ValueTag event) {
        // Applies only on one's own profile; the stored signature is replaced and the display
        // re-rendered.
        if (userInfo == null || !userInfo.uid.equals(LoginUserStore.getUid())) {
            return;
        }

        userInfo.signature = event.value;
        refreshSignature();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCareView(UserSocialInfo userSocialInfo) {
        // type 1 replaces the care list and type 0 replaces the gift list. Any other type just
        // refreshes with the current data.
        if (userInfo == null || !userInfo.uid.equals(userSocialInfo.title)) {
            return;
        }

        if (userSocialInfo.type == 1) { // 守护列表 care_list
            userInfo.socialInfo.careList = userSocialInfo.getCareInfos();
        } else if (userSocialInfo.type == 0) { // 礼物列表 gift_info
            userInfo.socialInfo.giftInfos = userSocialInfo.getGiftInfos();
        }

        refreshCareData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBlockListEvent(NameTag event) {
        //屏蔽后,自己数据需要更新
        if (userInfo != null && userInfo.uid.equals(LoginUserStore.getUid())) {
            UserScoreInfo.SocialInfo.CareInfo removeCare = null;
            for (UserScoreInfo.SocialInfo.CareInfo info : userInfo.socialInfo.careList) {
                if (info.uid.equals(event.name)) {
                    removeCare = info;
                }
            }
            if (removeCare != null) {
                userInfo.socialInfo.careList.remove(removeCare);
            }
            refreshCareData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCareEvent(DescTag event) {
        // The guide is hidden for any care event, even one for a different user. The care data is
        // refreshed only when the event's description matches the shown uid.
        hideCareGuide();

        if (userInfo == null || !event.description.equals(userInfo.uid)) {
            return;
        }

        refreshCareData();
    }



    /**
     * Sets the showFrom value that sendGift passes along; call it before sendGift for the value to
     * take effect.
     */
    public void setShow_from(int show_from) {
        this.showFrom = show_from;
    }
}
