/*
 * Full-screen page that shows one mail's header, text and attachment rewards, with a claim button.
 * show builds it, stores the animator connector, binds the mail, then hands it to FragmentUtil.
 * Claims go through MailDetailPresenter, which toggles the loading dialog and calls back
 * onReceiveSuccess or onReceiveFailed. On success a reward screen opens, and its callback finishes
 * this view. Every close path ends in finish, which plays the collapse animation and only then
 * calls the base finish, using the enabled flag to ignore repeated closes.
 */
package com.talvavia.snake.module.mail.maildetailview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.mail.animation.AnimatorConnector;
import com.talvavia.snake.module.mail.animation.MailDetailAnimator;
import com.talvavia.snake.module.mail.maildetailview.reward.RewardListAdapter;
import com.talvavia.snake.module.mail.mainmaillist.recyclerview.MailViewHolder;
import com.talvavia.snake.module.rank.InviteGiftRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.List;

/**
 * Description: 邮件详情
 */

public class MailDetailView extends FragmentLayoutBase implements MailDetailContract.View2 {
    private View titleLayout;
    private ImageView itemMailArrowRight;
    private LinearLayout itemMailLayout;
    private FrameLayout detailContainerLayout;
    private LinearLayout detailContentLayout;
    private LinearLayout rewardLayout;
    private TextView receiveButton;
    private TextView contentText;
    private CustomRecycleView rewardRecyclerView;
    private MailDetailPresenter presenter;
    private AnimatorConnector animatorConnector;
    private MailInfo mailInfo;
    private DialogManager loadingDialog;

    /**
     * Shared handler for the receive button, the mail row, the title, the content area and the
     * outer layout.
     */
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.mail_receive_btn:
                    // Unclaimed mail starts a claim and already-claimed mail just closes the page.
                    // With no mail set, the button does nothing.
                    if (mailInfo != null) {
                        if (!mailInfo.rewarded) {
                            presenter.receiveReward(mailInfo);
                        } else {
                            finish();
                        }
                    }
                    break;
                // Registered only so that taps on the content are consumed there rather than
                // reaching the outer layout, whose tap would close the page.
                case R.id.mail_detail_content_layout:
                    break;
                // The mail row, the title bar and the outer layout all close the page.
                default:
                    finish();
            }
        }
    };

    /**
     * Inflates the layout into this view before initViews looks up its children.
     */
    public MailDetailView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.home_mail_detail, this);

        initViews();
        presenter = new MailDetailPresenter(this);
        loadingDialog = new DialogManager();
    }

    /**
     * The connector is set before binding and showing, so any later finish can already collapse
     * toward the row.
     */
    public static MailDetailView show(Context context, MailInfo mailInfo, AnimatorConnector animatorConnector) {
        MailDetailView mailDetailView = new MailDetailView(context);
        mailDetailView.setAnimatorConnector(animatorConnector);
        mailDetailView.setData(mailInfo);
        FragmentUtil.showFragment(context, mailDetailView);
        return mailDetailView;
    }

    private void initViews() {
        titleLayout = findViewById(R.id.mail_title_layout);
        detailContainerLayout = (FrameLayout) findViewById(R.id.mail_detail_container_layout);
        detailContentLayout = (LinearLayout) findViewById(R.id.mail_detail_content_layout);
        itemMailLayout = (LinearLayout) findViewById(R.id.item_mail_layout);
        itemMailArrowRight = (ImageView) findViewById(R.id.item_mail_arrow_right);
        rewardLayout = (LinearLayout) findViewById(R.id.mail_detail_reward_layout);
        receiveButton = (TextView) findViewById(R.id.mail_receive_btn);
        contentText = (TextView) findViewById(R.id.mail_detail_content_tv);
        rewardRecyclerView = (CustomRecycleView) findViewById(R.id.mail_detail_recyclerview);

        receiveButton.setOnClickListener(clickListener);
        itemMailLayout.setOnClickListener(clickListener);
        detailContentLayout.setOnClickListener(clickListener);
        // Taps on the outer layout fall to the default case and close the page.
        findViewById(R.id.mail_detail_layout).setOnClickListener(clickListener);


        itemMailLayout.setBackgroundResource(R.drawable.sel_d6eaff_top_corners4);
    }

    private void bindData() {
        // Binds the header through the list's MailViewHolder, built over this whole view.
        MailViewHolder helper = new MailViewHolder(this);
        helper.bind(mailInfo);
        titleLayout.setOnClickListener(clickListener);
        contentText.setText(mailInfo.content);
        refreshRewards();
    }

    private void refreshRewards() {
        List rewards = mailInfo.annexs;
        // A null or empty attachment list hides the whole reward section and skips the button
        // refresh.
        if (rewards == null || rewards.isEmpty()) {
            rewardLayout.setVisibility(GONE);
        } else {
            rewardLayout.setVisibility(VISIBLE);

            rewardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rewardRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int divider = ResourceUtil.getPixelDimensionFromApp(R.dimen.mail_detail_reward_divider);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    // Every item but the last gets a right gap; with three rewards, positions 0
                    // and 1 get the divider and position 2 gets none.
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.right = divider;
                    }
                }
            });

            RewardListAdapter rewardListAdapter = new RewardListAdapter();
            rewardListAdapter.setData(rewards);
            rewardRecyclerView.setAdapter(rewardListAdapter);

            refreshReceiveButton();
        }
    }

    private void refreshReceiveButton() {
        // Text and background follow the claimed flag: the yellow claim style while unclaimed, the
        // gray claimed style afterwards.
        if (!mailInfo.rewarded) {
            receiveButton.setText("领取");
            receiveButton.setBackgroundResource(R.drawable.button_yellow_small_selector);
        } else {
            receiveButton.setText("已领取");
            receiveButton.setBackgroundResource(R.drawable.btn_gray_middle);
        }
    }

    /**
     * dismiss，普通奖励弹窗回调时
     */
    final void dismissAfterAction() {
        finish();
    }

    /**
     * dismiss，邀请奖励界面关闭后
     */
    final void dismissAfterClose() {
        finish();
    }


    private void setData(MailInfo mailInfo) {
        this.mailInfo = mailInfo;
        bindData();
    }

    /**
     * 设置邮件内容部分的高度。
     * {@code 可用高度 - 标题栏高度 - 底部边距}
     * 当结果不大于100px时，则使用MATCH_PARENT
     *
     * @param maxHeight 可用高度，为0时使用屏幕高度
     */
    public void setContentMaxHeight(int maxHeight) {
        if (maxHeight == 0) {
            maxHeight = DensityUtil.getScreenHeight();
        }

        // Example: with 1920 available, a title height of 96 and a bottom dimension of 40, the
        // content layout gets 1784.
        maxHeight = maxHeight
                - ResourceUtil.getPixelDimension(getContext(), R.dimen.app_title_layout_height)
                - ResourceUtil.getPixelDimension(getContext(), R.dimen.mail_detail_bottom);
        if (maxHeight <= 100) {
            maxHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Width always fills the parent; only the height changes.
        RankViewHelper.setSize(getMailDetailContentLayout(), ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
    }

    @Override
    public void onReceiveSuccess(int coins, int gems) {
        // Invite mails open the invite reward view with the gem count, and other mails open the
        // general reward view with the attachment list. Either way the page closes afterwards
        // through the callback object handed over here.
        if (mailInfo.isInvite()) {
            InviteGiftRewardView.show(getContext(), mailInfo, gems).setAfterClose(DismissRunnable.create(this));
        } else {
            GeneralRewardView.showRewardWithCallback(getContext(), mailInfo.annexs,
                    DismissDialogCallback.create(this));
        }
    }

    @Override
    public void onReceiveFailed(String errMsg, int retCode) {
        // Shows errMsg after a fixed claim-failed prefix; the page stays open, so the button can
        // be pressed again.
        ToastUtil.showToast("领取失败：" + errMsg);
    }

    @Override
    public void setLoading(boolean loading) {
        // Driven by the presenter: shown before the claim request and dismissed in both outcome
        // callbacks.
        if (loading) {
            loadingDialog.show(getContext(), null, true);
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    public ImageView getItemMailArrowRight() {
        return itemMailArrowRight;
    }

    public FrameLayout getMailDetailContainerLayout() {
        return detailContainerLayout;
    }

    public LinearLayout getMailDetailContentLayout() {
        return detailContentLayout;
    }

    @Override
    public void finish() {
        // The view stays disabled while the collapse runs, so repeated taps or back presses during
        // the animation are ignored.
        if (!isEnabled()) {
            return;
        }
        setEnabled(false);
        // Without a connector or margins, collapse calls this listener immediately, so the page
        // closes with no animation.
        MailDetailAnimator.collapse(animatorConnector, MailDetailView.this, new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                setEnabled(true);
                MailDetailView.super.finish();
            }
        });
    }

    /**
     * Must be set before finish for the collapse to animate; show does this right after
     * construction.
     */
    public void setAnimatorConnector(AnimatorConnector connector) {
        this.animatorConnector = connector;
    }
}
