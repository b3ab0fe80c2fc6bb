/*
 * Race-styled confirm view: RaceBaseDialog supplies the frame and title, and this class puts a
 * content text plus cancel and sure buttons inside at 300 by 164 dp. RaceDoubleButtonDialogBuilder
 * collects texts, a ConfirmClickListener and a keepAlive flag; show builds the view, binds it and
 * hands it to DialogBuilder with setCancelableOnTouchOutside(false). While attached with keepAlive
 * set, the view is registered in CloseableRegistry under a fixed tag, and it is removed from that
 * tag on detach.
 */
package com.talvavia.snake.helper.dialog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.registry.CloseableRegistry;

public class RaceDoubleButtonDialog extends RaceBaseDialog {
    private TextView contentTv; // 内容
    private TextView cancelBtn; // 取消按钮
    private TextView sureBtn; // 确定按钮

    // 为 true 时，挂载期间以 "CreateSquadProcess" 标签登记
    private boolean keepAlive = false;

    public RaceDoubleButtonDialog(Context context) {
        super(context);
        // Size first, then content, then lookups; the three views only exist once setContentView
        // has inflated the content layout into the base container.
        setDialogSize(300, 164);
        setContentView(R.layout.race_double_button_dialog);
        cancelBtn = (TextView) findViewById(R.id.bt_cancel);
        sureBtn = (TextView) findViewById(R.id.bt_sure);
        contentTv = (TextView) findViewById(R.id.dialog_content);
    }

    public static RaceDoubleButtonDialogBuilder createBuilder(Context context) {
        return new RaceDoubleButtonDialogBuilder(context);
    }

    public void bind(final RaceDoubleButtonDialogBuilder builder) {
        // Must be stored before the view is attached, since onAttachedToWindow reads it; show
        // calls bind before build, so the flag is set in time.
        keepAlive = builder.keepAlive;
        // An empty title hides the title bar through the base class; the other views follow the
        // same null-or-empty test below.
        setRaceTitle(builder.title);
        contentTv.setVisibility(TextUtils.isEmpty(builder.content) ? GONE : VISIBLE);
        cancelBtn.setVisibility(TextUtils.isEmpty(builder.cancelText) ? GONE : VISIBLE);
        sureBtn.setVisibility(TextUtils.isEmpty(builder.sureText) ? GONE : VISIBLE);

        contentTv.setText(builder.content);
        cancelBtn.setText(builder.cancelText);
        sureBtn.setText(builder.sureText);

        sureBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Closes, then reports the sure click if a callback is set; the callback is read
                // from the builder at click time, and the cancel button mirrors this with
                // onClickCancel.
                close();
                if (builder.callback != null) {
                    builder.callback.onClickSure();
                }
            }
        });
        cancelBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
                if (builder.callback != null) {
                    builder.callback.onClickCancel();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on each attach, so a view attached again is registered again.
        if (keepAlive) {
            CloseableRegistry.addTag("CreateSquadProcess", this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed unconditionally, whether or not keepAlive caused it to be added.
        CloseableRegistry.removeTag("CreateSquadProcess", this);
    }

    public static class RaceDoubleButtonDialogBuilder {
        public Context context;
        public CharSequence cancelText;
        public CharSequence sureText;
        public CharSequence title;
        public CharSequence content;
        public ConfirmClickListener callback;
        /**
         * Off by default, so the registry is only touched on detach.
         */
        public boolean keepAlive = false;

        public RaceDoubleButtonDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public RaceDoubleButtonDialogBuilder setCallback(ConfirmClickListener callback) {
            this.callback = callback;
            return this;
        }

        public RaceDoubleButtonDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public RaceDoubleButtonDialogBuilder setCancelText(CharSequence text) {
            this.cancelText = text;
            return this;
        }

        public RaceDoubleButtonDialogBuilder setSureText(CharSequence text) {
            this.sureText = text;
            return this;
        }

        public RaceDoubleButtonDialogBuilder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }


        public void show() {
            RaceDoubleButtonDialog dialog = new RaceDoubleButtonDialog(context);
            dialog.bind(this);
            DialogBuilder.create()
                    .setContentView(dialog)
                    .setCancelableOnTouchOutside(false)
                    .build();
        }

    }
}
