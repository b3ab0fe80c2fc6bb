/*
 * Shows the recall activity dialog in one of two layouts, chosen from the ReCallInfo held by the
 * ReCallManager singleton. Type 1 shows the player's own recall code, with a copy action and a
 * reward list. Any other type shows a return layout, where a code is entered and bound to claim
 * rewards. A static attached flag is set on attach and cleared on detach. showWithLinkCode reads
 * it to choose between opening a new dialog and posting a LinkCodeEvent. The attached instance
 * receives that event on the main thread and rebinds. Detaching also clears the stored share code.
 */
package com.talvavia.snake.module.home.page.recall;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.util.screen.ClipboardUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.activity.reward.ReCallManager;
import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.model.entity.activity.home.ReCallInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 召回活动
 */
public class ReCallDialog extends DialogContainerView {
    /**
     * Static, so it is shared across instances: set true when a dialog attaches and false when one
     * detaches.
     */
    private static boolean attached = false;

    private ImageView bgImage;

    private LinearLayout returnLayout;
    private EditText returnCodeInput;
    private TextView returnRewardText;
    private RecyclerView returnRewardList;

    private LinearLayout recallLayout;
    private TextView codeText;
    private TextView codeCopyText;
    private RecyclerView rewardList;
    private ImageView detailImage;

    private ImageView closeButton;

    public ReCallDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so every findViewById below searches the recall_dialog
        // layout.
        inflate(getContext(), R.layout.recall_dialog, this);

        bgImage = findViewById(R.id.recall_bg_iv);

        returnLayout = findViewById(R.id.recall_return_lay);
        returnCodeInput = findViewById(R.id.recall_return_code_et);
        returnRewardText = findViewById(R.id.recall_return_reward_tv);
        returnRewardList = findViewById(R.id.recall_return_reward_rv);

        recallLayout = findViewById(R.id.recall_lay);
        codeText = findViewById(R.id.recall_code_tv);
        codeCopyText = findViewById(R.id.recall_code_copy_tv);
        rewardList = findViewById(R.id.recall_reward_rv);
        detailImage = findViewById(R.id.recall_detail_iv);

        closeButton = findViewById(R.id.close_bt_imv);

        closeButton.setOnClickListener(this::onCloseClicked);

        // Both reward lists scroll horizontally and need a layout manager before any adapter is
        // set in the show methods.
        returnRewardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rewardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Must come after every view is found, because it picks the visible layout and fills it.
        bindRecallState();
    }

    /**
     * onShowListener is registered as the dismiss listener; showWithLinkCode passes null here.
     */
    public static void show(Context context, OnShowListener onShowListener) {
        DialogBuilder.create()
                .setContentView(new ReCallDialog(context))
                .setOnDismissListener(onShowListener)
                .build();
    }

    /**
     * Only acts when a recall banner is listed and the info has type 2 with the reward not yet claimed;
     * otherwise the code is dropped.
     */
    public static void showWithLinkCode(Context context, String shareCode) {
        if (StartBannerManager.getInstance().hasRecallBanner()) {
            ReCallInfo data = ReCallManager.getInstance().getReCallInfo();
            if (data.type == 2 && !data.isReadyReward()) {
                // The code is stored before showing or posting, so showReturnView can prefill the
                // input from getShareCode.
                ReCallManager.getInstance().setShareCode(shareCode);
                // An attached dialog rebinds through onLinkCode instead of a second dialog being
                // stacked on top.
                if (attached) {
                    EventBus.getDefault().post(new LinkCodeEvent());
                } else {
                    show(context, null);
                }
            }
        }
    }

    final void onCloseClicked(View view) {
        close();
    }


    private void copyShareCode(ReCallInfo reCallInfo, View view) {
        // Copies the share_code of the info captured when the recall view was bound.
        ClipboardUtil.copy(getContext(), reCallInfo.share_code);
        ToastUtil.show("已复制到黏贴板");
    }

    private void bindRecallState() {
        ReCallInfo reCallInfo = ReCallManager.getInstance().getReCallInfo();

        // The listener captures the ReCallInfo object read at bind time and jumps to its url after
        // closing the dialog.
        detailImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
                JumpHelper.handleUrl(getContext(), reCallInfo.url, 1);
            }
        });


        // Only type 1 gets the recall layout; every other type, including type 2 used by
        // showWithLinkCode, gets the return layout.
        if (reCallInfo.type == 1) {
            showRecallView();
        } else {
            showReturnView();
        }
    }

    private void showRecallView() {
        bgImage.setImageResource(R.drawable.recall_bg);

        returnLayout.setVisibility(View.GONE);
        recallLayout.setVisibility(View.VISIBLE);

        ReCallInfo reCallInfo = ReCallManager.getInstance().getReCallInfo();

        // The label is rebuilt from the manager's current info on each bind.
        codeText.setText("你的召回码：" + reCallInfo.share_code);

        codeCopyText.setOnClickListener(view -> copyShareCode(reCallInfo, view));

        // A new adapter is built on each bind, so a rebind shows the reward list of the latest
        // info.
        RecallRewardAdapter adapter = new RecallRewardAdapter(getContext(), reCallInfo.rewardInfos);
        rewardList.setAdapter(adapter);
    }

    private void showReturnView() {
        bgImage.setImageResource(R.drawable.recall_return_bg);

        recallLayout.setVisibility(View.GONE);
        returnLayout.setVisibility(View.VISIBLE);

        ReCallInfo reCallInfo = ReCallManager.getInstance().getReCallInfo();

        returnRewardList.setAdapter(new ReturnRewardAdapter(getContext(), reCallInfo.rewardInfos));
        // When the reward is already claimed, the button shows the claimed label, a grey
        // background and is disabled; otherwise it is active with the red background.
        returnRewardText.setText(reCallInfo.isReadyReward() ? "已领取" : "领取礼包");
        returnRewardText.setBackgroundResource(
                reCallInfo.isReadyReward() ? R.drawable.shape_999999_corners17 : R.drawable.sel_ff5758_corners17);
        returnRewardText.setEnabled(!reCallInfo.isReadyReward());
        returnRewardText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                getReCallReward();
            }
        });

        // Prefills only when a code is stored, so a rebind with no stored code keeps whatever the
        // user typed.
        String shareCode = ReCallManager.getInstance().getShareCode();
        if (!TextUtils.isEmpty(shareCode)) {
            returnCodeInput.setText(shareCode);
        }
    }

    private void getReCallReward() {
        // Trimmed first, so input made only of spaces counts as empty and triggers the toast
        // instead of a request.
        String code = returnCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("召回码不能为空哦～");
        } else {

            // On success, showReturnView re-reads the manager's info to refresh the button, then
            // the granted rewards are shown; on error only the message is toasted.
            ReCallManager.getInstance().bindShareCode(code, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void onSuccess(ArrayList<RewardInfo> rewardInfos, String successMsg) {
                    showReturnView();
                    GeneralRewardView.showReward(getContext(), rewardInfos);
                }
            });
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Guarded because EventBus rejects registering the same subscriber twice, and the view may
        // be attached more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Unregistering on detach stops a closed dialog from reacting to later LinkCodeEvents.
        EventBus.getDefault().unregister(this);
        // Clears the code so a dialog opened later does not prefill a stale one.
        ReCallManager.getInstance().setShareCode("");
    }


    /**
     * MAIN thread mode is needed because the handler changes views; the rebind re-picks the layout
     * and re-reads the share code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkCode(LinkCodeEvent event) {
        bindRecallState();
    }


}
