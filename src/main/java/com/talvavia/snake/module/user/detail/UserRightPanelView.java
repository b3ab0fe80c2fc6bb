/*
 * Right-side panel of a user detail card. It shows own-profile tools for the logged-in user, or
 * follow, chat, gift and more buttons for anyone else. setUserInfo decides which set is visible
 * and binds the follow state. Every button click goes through one listener that forwards to the
 * presenter, so setPresenter must come before the first click. The more button opens a small popup
 * that unblocks directly or, after a confirm dialog, blocks. While attached, the panel listens to
 * HeadFrameManager to toggle the head-frame red dot.
 */
package com.talvavia.snake.module.user.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.login.LoginUserStore;

public class UserRightPanelView extends FrameLayout implements HeadFrameManager.HeadFrameListener {

    private ImageView userMoreView;

    private ImageView redDotView;

    private TextView friendStatusView;

    private TextView editSelfInfoView;

    private TextView chatWithView;

    private TextView sendGiftView;

    private TextView headframeTextView;

    private ImageView headframeRedDotView;

    /**
     * Holds the buttons shown for another user, and is the anchor for the block popup.
     */
    private LinearLayout otherLayout;

    /**
     * Last info passed to setUserInfo; the block popup does nothing until it is set.
     */
    private UserScoreInfo userScoreInfo;

    private UserDetailContract.Presenter presenter;

    public UserRightPanelView(Context context) {
        super(context);
        initViews();
    }

    public UserRightPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * One listener for all six buttons, dispatching by view identity. As a field initializer it is
     * assigned before the constructor body runs initViews, which attaches it. Follow, chat and
     * gift share one analytics event name.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == friendStatusView) {
                Analytics.trackEvent(getContext(),"DL_guanzhu");
                presenter.onFollowClicked();
            } else if (v == editSelfInfoView) {
                presenter.reloadInfo();
            } else if (v == chatWithView) {
                Analytics.trackEvent(getContext(),"DL_guanzhu");
                presenter.onChatClicked();
            } else if (v == userMoreView) {
                showBlockPopup();
            } else if (v == sendGiftView) {
                Analytics.trackEvent(getContext(),"DL_guanzhu");
                presenter.onUserInfoClicked();
            } else if (v == headframeTextView) {
                presenter.onDialogClosed();
            }
        }
    };

    /**
     * State 1 shows followed and 0 shows mutual follow, both with grey text. Any other value, such
     * as the -1 set after an unfollow, shows the red plus-follow button.
     */
    private void updateFriendStatusView(int friendState) {
        if (friendState == 1) {
            friendStatusView.setText("已关注");
            friendStatusView.setTextColor(Color.parseColor("#999999"));
            friendStatusView.setBackgroundResource(R.drawable.sel_ebecf4_corners25);
            return;
        }

        if (friendState == 0) {
            friendStatusView.setText("互相关注");
            friendStatusView.setTextColor(Color.parseColor("#999999"));
            friendStatusView.setBackgroundResource(R.drawable.sel_ebecf4_corners25);
        } else {
            friendStatusView.setText("+关注");
            friendStatusView.setTextColor(Color.parseColor("#ffffff"));
            friendStatusView.setBackgroundResource(R.drawable.sel_ff5758_corners25);
        }
    }

    /**
     * Each lookup result is cast and used at once, so every id must exist in the inflated layout.
     * The red-dot views get no listener.
     */
    private void initViews() {
        inflate(getContext(), R.layout.user_detail_right_penal_view, this);
        editSelfInfoView = (TextView) findViewById(R.id.edit_self_info);
        otherLayout = (LinearLayout) findViewById(R.id.other_lay);
        friendStatusView = (TextView) findViewById(R.id.friend_status);
        chatWithView = (TextView) findViewById(R.id.chat_with);
        userMoreView = (ImageView) findViewById(R.id.user_more);
        sendGiftView = (TextView) findViewById(R.id.send_gift);
        redDotView = (ImageView) findViewById(R.id.red_dot);
        headframeTextView = (TextView) findViewById(R.id.profile_change_headframe_tv);
        headframeRedDotView = (ImageView) findViewById(R.id.profile_headframe_reddot_iv);

        editSelfInfoView.setOnClickListener(clickListener);
        friendStatusView.setOnClickListener(clickListener);
        chatWithView.setOnClickListener(clickListener);
        userMoreView.setOnClickListener(clickListener);
        sendGiftView.setOnClickListener(clickListener);
        headframeTextView.setOnClickListener(clickListener);
    }

    private void bindFriendState(UserScoreInfo userInfo) {
        updateFriendStatusView(userInfo.friend_state);
    }

    /**
     * Builds a new 77 by 29 dp image popup on each tap. It shows the cancel icon when the user is
     * already mutual (blocked) and the add icon otherwise, then drops 5 dp below otherLayout.
     */
    private void showBlockPopup() {
        if (userScoreInfo != null) {
            final PopupWindow popup = new FixedPopupWindow(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dpToPx(77.0F), DensityUtil.dpToPx(29.0F));
            final ImageView img = new ImageView(getContext());
            img.setLayoutParams(layoutParams);
            popup.setContentView(img);
            popup.setWidth(DensityUtil.dpToPx(77.0F));
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ConcernManager.getInstance().isMutual(userScoreInfo.uid)) {
                img.setImageResource(R.drawable.block_list_cancel_icon);
            } else {
                img.setImageResource(R.drawable.block_list_add_icon);
            }
            img.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    Analytics.trackEvent(getContext(),"DL_guanzhu");
                    // A guest gets the login dialog and the popup stays open. A logged-in tap
                    // re-reads isMutual, so the action matches the state at tap time, then
                    // dismisses the popup.
                    if (presenter.checkLoggedIn()) {
                        if (ConcernManager.getInstance().isMutual(userScoreInfo.uid)) {
                            presenter.unblockUser();
                        } else {
                            showBlockConfirmDialog();
                        }
                        popup.dismiss();
                    }
                }
            });
            popup.showAsDropDown(otherLayout, 0, DensityUtil.dpToPx(5.0F));
        }
    }

    private void showBlockConfirmDialog() {
        // Only the confirm button acts, calling blockUser; the cancel handler is empty.
        DialogHelper.showDoubleButtonDialog(getContext(), null, "把对方加入黑名单后，将不能私聊，也不接受对方的组队邀请，是否确认？", "确定", "取消", new ConfirmClickListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickSure() {
                presenter.blockUser();
            }
        });
    }

    /**
     * 刷新头像框的小红点
     */
    public void refreshHeadframeRedDot() {
        // Reads the current flag directly, whereas onHeadFrameChanged has the value pushed to it.
        boolean hasNewHeadFrame = HeadFrameManager.getInstance().hasNewHeadFrame();
        headframeRedDotView.setVisibility(hasNewHeadFrame ? VISIBLE : GONE);
    }

    /**
     * userInfo and its uid must be non-null, since equals is called on the uid. The logged-in
     * user's info is dereferenced only on the own-profile path.
     */
    public void setUserInfo(UserScoreInfo userInfo) {
        userScoreInfo = userInfo;
        boolean isSelf = userInfo.uid.equals(LoginUserStore.getUid());

        editSelfInfoView.setVisibility(isSelf ? VISIBLE : GONE);
        headframeTextView.setVisibility(isSelf ? VISIBLE : GONE);

        UserInfo myUserInfo = LoginUserStore.getUserInfo();
        // the red dot asks the user to fill in a gender that is not set yet
        boolean showRedDot = isSelf && myUserInfo.gender != 1 && myUserInfo.gender != 2;
        redDotView.setVisibility(showRedDot ? VISIBLE : GONE);

        // A login_type of 1 hides these buttons even on another user's profile.
        boolean showOtherLayout = !isSelf && userInfo.login_type != 1;
        otherLayout.setVisibility(showOtherLayout ? VISIBLE : GONE);
        if (isSelf) {
            refreshHeadframeRedDot();
        }
        // Follow state is bound only while the buttons are shown, so a hidden panel keeps its old
        // label.
        if (otherLayout.getVisibility() == View.VISIBLE) {
            bindFriendState(userInfo);
        }
    }

    @Override
    public void onHeadFrameChanged(boolean hasNewHeadFrame) {
        headframeRedDotView.setVisibility(hasNewHeadFrame ? VISIBLE : GONE);
    }

    /**
     * Register on attach and unregister on detach, so the singleton manager holds no reference to
     * a panel that has left the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HeadFrameManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HeadFrameManager.getInstance().removeListener(this);
    }

    /**
     * Must be called before the first click, because every click handler dereferences presenter.
     */
    public void setPresenter(UserDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
