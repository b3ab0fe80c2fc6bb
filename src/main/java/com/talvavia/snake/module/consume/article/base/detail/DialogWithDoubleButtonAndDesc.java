/*
 * Shows an alert dialog with an optional title, a message and a required right button plus an
 * optional left button. Each button runs the caller's listener and then closes the dialog. The
 * close icon closes it without running either listener. The two show overloads fix the layout
 * choices. One has a title, only the right button and a scrolling message. The other has no title,
 * both buttons and a centered message.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

/**
 * description：可自定义按钮点击事件的 alert 弹窗
 */
public class DialogWithDoubleButtonAndDesc extends DialogContainerView implements View.OnClickListener {

    private FrameLayout topLayout;              //top 视图
    private TextView titleView;                 //title视图
    private ImageView closeView;                //关闭视图

    private ScrollView msgScroll;               //普通显示的 message
    private TextView messageView;
    private LinearLayout centerMsgLayout;       //居中显示的 message
    private TextView centerDescView;

    /**
     * Either listener may be null; onClick then skips it but still closes the dialog.
     */
    private View.OnClickListener leftListener;  //左右button的点击事件
    private View.OnClickListener rightListener;


    public DialogWithDoubleButtonAndDesc(Context context,
                                         CharSequence title,
                                         CharSequence msg,
                                         String btnLeft, String btnRight,
                                         View.OnClickListener clickListenerLeft,
                                         View.OnClickListener clickListenerRight,
                                         boolean leftHide, boolean centerMsg) {
        super(context);
        setupViews(title, msg, btnLeft, btnRight, clickListenerLeft, clickListenerRight, leftHide, centerMsg);
    }

    /**
     * Overload with a title: passes leftHide true and centerMsg false, so the left button is
     * hidden and the message goes into the scroll view.
     */
    public static DialogWithDoubleButtonAndDesc show(Context context,
                                                     CharSequence title,
                                                     CharSequence msg,
                                                     String btnRight,
                                                     View.OnClickListener clickListenerRight) {
        DialogWithDoubleButtonAndDesc dialog = new DialogWithDoubleButtonAndDesc(
                context, title, msg, "", btnRight, null, clickListenerRight, true, false);

        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .build();

        return dialog;
    }

    /**
     * Overload without a title: the empty title hides the top bar, both buttons show, and the
     * message is centered.
     */
    public static DialogWithDoubleButtonAndDesc show(Context context,
                                                     CharSequence msg,
                                                     String btnLeft, String btnRight,
                                                     View.OnClickListener clickListenerLeft,
                                                     View.OnClickListener clickListenerRight) {
        DialogWithDoubleButtonAndDesc dialog = new DialogWithDoubleButtonAndDesc(
                context, "", msg, btnLeft, btnRight, clickListenerLeft, clickListenerRight, false, true);

        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .build();

        return dialog;
    }


    private void setupViews(CharSequence title, CharSequence msg,
                            String btnLeft, String btnRight,
                            View.OnClickListener clickListenerLeft,
                            View.OnClickListener clickListenerRight,
                            boolean leftHide, boolean msgIsCenter) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_double_button_and_desc, this);

        topLayout = (FrameLayout) findViewById(R.id.dialog_top_lay);
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        closeView = (ImageView) findViewById(R.id.dialog_close_iv);

        msgScroll = (ScrollView) findViewById(R.id.dialog_msg_lay);
        centerMsgLayout = (LinearLayout) findViewById(R.id.dialog_center_msg_lay);
        centerDescView = (TextView) findViewById(R.id.dialog_center_desc_tv);
        messageView = (TextView) findViewById(R.id.dialog_desc);


        // 设置title
        if (TextUtils.isEmpty(title)) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // 设置btn
        Button lBtn = (Button) findViewById(R.id.dialog_left_btn);
        Button rBtn = (Button) findViewById(R.id.dialog_right_btn);
        // A hidden left button gets no text or click handler, so clicks on it never reach onClick.
        if (leftHide) {
            lBtn.setVisibility(View.GONE);
        } else {
            lBtn.setVisibility(View.VISIBLE);
            lBtn.setText(btnLeft);
            lBtn.setOnClickListener(this);
        }
        // The right button is always visible and wired to onClick, whatever leftHide says.
        rBtn.setOnClickListener(this);
        rBtn.setText(btnRight);

        this.leftListener = clickListenerLeft;
        this.rightListener = clickListenerRight;

        // 设置msg
        if (msgIsCenter) {
            //居中显示 message
            msgScroll.setVisibility(GONE);
            // Only one message area is visible at a time, and only that one receives the text.
            centerMsgLayout.setVisibility(VISIBLE);
            centerDescView.setText(msg);
        } else {
            msgScroll.setVisibility(VISIBLE);
            centerMsgLayout.setVisibility(GONE);
            messageView.setText(msg);
        }


        // Uses SingleClickListener rather than onClick, so closing here never calls either button
        // listener.
        closeView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. The caller's listener runs before close(), so it
        // still sees the dialog open.
        switch (v.getId()) {
            case R.id.dialog_left_btn:
                if (leftListener != null)
                    leftListener.onClick(v);
                close();
                break;
            case R.id.dialog_right_btn:
                if (rightListener != null)
                    rightListener.onClick(v);
                close();
                break;
            default:
                break;
        }
    }
}
