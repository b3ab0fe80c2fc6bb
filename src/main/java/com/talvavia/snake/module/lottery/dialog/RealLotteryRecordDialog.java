/*
 * Shows the user's physical-reward history, or an empty-state message when there is none, together
 * with the deadline for entering a delivery address and a link to enter it. Everything is set up
 * once in the constructor from the LotteryManager singleton's state, so the choice between list
 * and empty state reflects that state when the dialog is built. The address link opens
 * RewardAddressDialog and, through its callback, relabels itself after a successful upload; the
 * close button dismisses this dialog. show wraps a new instance in DialogBuilder.
 */
package com.talvavia.snake.module.lottery.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.module.lottery.LotteryManager;
import com.talvavia.snake.module.lottery.adapter.RealRewardAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RealLotteryRecordDialog extends DialogContainerView {

    private RecyclerView recordList;

    private TextView deadlineTip;

    private TextView modifyAddressText;

    private ImageView closeButton;
    private RelativeLayout emptyLayout;
    private TextView emptyTip;
    private LinearLayout contentLayout;


    public RealLotteryRecordDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.real_reward_record_dialog, this);
        recordList = findViewById(R.id.real_reward_record_display_rv);
        deadlineTip = findViewById(R.id.real_reward_record_deadline_tip);
        modifyAddressText = findViewById(R.id.real_reward_record_address_modify_tv);
        closeButton = findViewById(R.id.real_reward_record_dialog_close_iv);
        emptyLayout = findViewById(R.id.real_reward_record_empty_layout);
        emptyTip = findViewById(R.id.real_reward_record_empty_tip_tv);
        contentLayout = findViewById(R.id.real_reward_record_content_layout);
        // The empty check and the adapter both read the same realRewardHistoryList, so a list with
        // items gets the RecyclerView and an empty list gets the placeholder.
        if (LotteryManager.getInstance().state.realRewardHistoryList.size() == 0) {
            showEmptyState();
        } else {
            showRecordList();
        }
        // The deadline comes from LotteryManager.getEndTimeText and is wrapped in a fixed prompt
        // asking the user to fill in the address before that time.
        deadlineTip.setText("请在" + LotteryManager.getInstance().getEndTimeText() +
                "之前填写");
        // When an address is already stored, the link switches to the modify-address wording.
        // Otherwise the label from the layout stays.
        if (!LotteryManager.getInstance().state.isAddressEmpty()) {
            modifyAddressText.setText("修改收货地址");
        }
        // After the click-sound hook, this opens RewardAddressDialog. Its callback fires only
        // after the address upload succeeds, and it then gives the link the same modify-address
        // wording that an existing address would.
        modifyAddressText.setOnClickListener(new android.view.View.OnClickListener() { @Override public void onClick(android.view.View v) { JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v); try { ClickAudioAspect.getInstance().beforeOnClick(joinPoint);RewardAddressDialog.show(getContext(), new RewardAddressDialog.UploadAddressCallback() {
                    @Override
                    public void onUploaded() {
                        modifyAddressText.setText("修改收货地址");
                    }
                });
                } finally { ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint); }
            }private static JoinPoint.StaticPart onClickStaticPart = null; static { initStaticPart(); }private static void initStaticPart() { Factory factory = new Factory("RealLotteryRecordDialog.java", RealLotteryRecordDialog.class); onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.lottery.dialog.RealLotteryRecordDialog$1", "android.view.View", "v", "", "void"), 63); }});

        // Uses the same click pattern as the address link, but only closes this dialog.
        closeButton.setOnClickListener(new android.view.View.OnClickListener() { @Override public void onClick(android.view.View v) { JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v); try { ClickAudioAspect.getInstance().beforeOnClick(joinPoint);close(); } finally { ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint); } }private static JoinPoint.StaticPart onClickStaticPart = null; static { initStaticPart(); }private static void initStaticPart() { Factory factory = new Factory("RealLotteryRecordDialog.java", RealLotteryRecordDialog.class); onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.lottery.dialog.RealLotteryRecordDialog$2", "android.view.View", "v", "", "void"), 76); }});

    }

    public static void show(Context context) {
        DialogBuilder.create().setContentView(new RealLotteryRecordDialog(context))
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }

    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTip.setText("啊哦，你还没有获得任何实物奖励，\n快去参与抽奖吧！");
        recordList.setVisibility(View.GONE);
    }

    private void showRecordList() {
        contentLayout.setVisibility(View.VISIBLE);
        // The layout manager and adapter are set only on this path, so an empty history never
        // creates a RealRewardAdapter.
        recordList.setLayoutManager(new LinearLayoutManager(getContext()));
        recordList.setAdapter(new RealRewardAdapter(getContext()));
        emptyLayout.setVisibility(View.GONE);
    }
}
