/*
 * Builds one danmaku entry by inflating favorite_danmaku_layout into itself and binding the sender
 * and receiver text views, a transparent layer and the content layout. The layer's width does not
 * follow the text by itself: callers set the sender and receiver first, then call
 * syncTransparentLayerWidth so the layer is resized to the content's newly measured width.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class DanmakuItem extends LinearLayout {
    private TextView senderTv;
    private TextView receiverTv;
    private View transparentLayer;
    private LinearLayout danmakuLayout;

    public DanmakuItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.favorite_danmaku_layout, this);
        bindViews();
    }

    private void bindViews() {
        senderTv = (TextView) findViewById(R.id.favorite_sender_tv);
        receiverTv = (TextView) findViewById(R.id.favorite_receiver_tv);
        transparentLayer = findViewById(R.id.transparent_layer);
        danmakuLayout = (LinearLayout) findViewById(R.id.danmaku_lay);
    }

    public void syncTransparentLayerWidth() {
        // 调用方法来计算宽度
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        danmakuLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int width = danmakuLayout.getMeasuredWidth();
        // The cast requires the transparent layer's parent to be a FrameLayout; any other parent
        // makes this throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transparentLayer.getLayoutParams();
        params.width = width;
        transparentLayer.setLayoutParams(params);
    }

    public void setReceiver(String receiver) {
        receiverTv.setText(receiver);
    }

    public void setSender(String sender) {
        senderTv.setText(sender);
    }

}
