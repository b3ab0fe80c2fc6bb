/*
 * Inflates a dialog layout with content text, a left/right button pair and a single button, and
 * routes each button click to the inherited listeners. Each click first notifies dismissal if
 * autoDismiss is set, then calls the matching DialogButtonListener method if one is set. The
 * setters return this so calls can be chained, and showSingleButton swaps the pair for the single
 * button.
 */
package com.talvavia.snake.helper.dialognew.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class DialogView01 extends BaseDialog {
    protected Context context;
    // 内容文本
    protected TextView contentText;

    //按钮布局
    protected LinearLayout buttonLayout;
    protected TextView rightButton;
    protected TextView leftButton;

    //单按钮
    protected TextView singleButton;

    public DialogView01(Context context) {
        super(context);
        this.context = context;
        // initViews runs inside the constructor, so an override in a subclass runs before that
        // subclass's own field initializers and constructor body; fields it assigns must not have
        // initializers.
        initViews();
    }

    protected void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this view,
        // which is why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_view_01, this);

        contentText = (TextView) findViewById(R.id.dialog_01_content);

        buttonLayout = (LinearLayout) findViewById(R.id.dialog_01_bt_lay);
        rightButton = (TextView) findViewById(R.id.dialog_01_right_bt);
        leftButton = (TextView) findViewById(R.id.dialog_01_left_bt);

        singleButton = (TextView) findViewById(R.id.dialog_01_single_bt);

        // Listeners are attached only after every button field is assigned, since
        // setButtonListeners dereferences each one.
        setButtonListeners();
    }

    /**
     * 设置按钮点击监听器
     */
    public void setButtonListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is notified before onLeftClick runs, so the listener is called after
                // the dialog has been told to close.
                if (autoDismiss)
                    notifyDismiss();
                if (buttonListener != null)
                    buttonListener.onLeftClick();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss)
                    notifyDismiss();
                if (buttonListener != null)
                    buttonListener.onRightClick();
            }
        });

        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss)
                    notifyDismiss();
                if (buttonListener != null)
                    buttonListener.onSingleClick();
            }
        });
    }

    /**
     * 设置内容文本
     */
    public DialogView01 setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    /**
     * 设置左按钮文字
     */
    public DialogView01 setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DialogView01 setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * 设置单按钮文字
     */
    public DialogView01 setSingleButtonText(String text) {
        singleButton.setText(text);
        return this;
    }

    /**
     * 显示单按钮
     */
    public DialogView01 showSingleButton() {
        // Hides the left/right pair by hiding its container layout.
        buttonLayout.setVisibility(GONE);
        singleButton.setVisibility(VISIBLE);
        return this;
    }

}
