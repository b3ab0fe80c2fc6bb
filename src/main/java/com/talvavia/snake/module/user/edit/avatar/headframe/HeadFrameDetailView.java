/*
 * Dialog content that shows one frame's name, artwork, validity period and how it is obtained,
 * with a button to equip it. Pressing the button shows a loading dialog, sends the frame id to the
 * server and closes the detail at once. The server reply later dismisses the loading dialog and,
 * on success, informs the listener and posts a frame-changed event.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.SessionCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 头像框详情
 */

public class HeadFrameDetailView extends DialogContainerView {
    TextView nameView;
    HeadIconView iconView;
    TextView serviceLifeView;
    TextView achieveWayView;
    TextView useButton;

    HeadFrameItem item;
    OnHeadFrameUseListener listener;

    /**
     * Created on each button press; the request callbacks dismiss it, so it must exist before the
     * request is sent.
     */
    DialogManager loadingDialog;

    public interface OnHeadFrameUseListener {
        void onHeadFrameUse(int boxId);
    }

    /**
     * item and listener are stored before initView, because initView reads item and its click
     * handler later reaches listener.
     */
    public HeadFrameDetailView(@NonNull Context context, HeadFrameItem item, OnHeadFrameUseListener listener) {
        super(context);
        this.item = item;
        this.listener = listener;
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.avatar_head_frame_detail_view, this);
        nameView = (TextView) findViewById(R.id.avatar_headframe_name_tv);
        iconView = (HeadIconView) findViewById(R.id.avatar_headframe_iv);
        serviceLifeView = (TextView) findViewById(R.id.avatar_headframe_servicelife_tv);
        achieveWayView = (TextView) findViewById(R.id.avatar_achieve_way_tv);
        useButton = (TextView) findViewById(R.id.avatar_use_tv);

        nameView.setText(item.getName());

        iconView.showFrame(item.getAnimate(), item.getImageUrl());

        // An empty period makes the view INVISIBLE rather than GONE, so the layout keeps its
        // space.
        if (!TextUtils.isEmpty(item.getServiceLife())) {
            serviceLifeView.setText("使用期限: " + item.getServiceLife());
        } else {
            serviceLifeView.setVisibility(View.INVISIBLE);
        }

        achieveWayView.setText("获取方式: \r\n" + item.getAchieveWay());

        // Locked frames get a grey disabled button, and the frame in use gets a disabled button
        // with no background and the online colour. Any other frame keeps the layout's enabled
        // button.
        if (item.getStatus() == HeadFrameItem.LOCK) {
            useButton.setText("未获得");
            useButton.setBackgroundResource(R.drawable.shape_999999_corners17);
            useButton.setEnabled(false);
        } else if (item.isInUse()) {
            useButton.setEnabled(false);
            useButton.setText("使用中");
            useButton.setBackgroundDrawable(null);
            useButton.setTextColor(getResources().getColor(R.color.friend_status_online));
        }

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail closes right after the request is sent, without waiting for the
                // reply; only the loading dialog stays up until a callback runs.
                loadingDialog = new DialogManager();
                loadingDialog.show(HeadFrameDetailView.this.getContext(), "", false);
                useHeadFrame(item.getId());
                close();
            }
        });


    }

    /**
     * The id is sent as a string. Local in-use state changes only on success, through the
     * listener; on failure the server message is shown and nothing else changes.
     */
    private void useHeadFrame(final int frameId) {
        ProfileRequests.updateBoxId(String.valueOf(frameId), new SessionCallback.SessionListener() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                listener.onHeadFrameUse(frameId);

                //  EventBus 通知
                HeadFrameChangedEvent event = new HeadFrameChangedEvent();
                // Posted on the default bus for subscribers outside this view; the listener call
                // above is what updates the panel's own grid.
                EventBus.getDefault().post(event);

                ToastUtil.show("使用成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingDialog.dismiss();
                ToastUtil.show(errorMsg);
            }
        });
    }
}
