/*
 * Builds a generic prompt with a main message, a sub message, an optional action button and a
 * close icon. It is created only through WeddingPromptBuilder, because the constructor is private.
 * The builder gathers texts and a WeddingOperator, passes the operator into the constructor and
 * shows each text view only when its text is non-empty. Closing reports onDismiss and the action
 * button reports onResult(true). Both checks read the operator at click time, so a later
 * setOperator call takes effect.
 */
package com.talvavia.snake.module.social.church.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.social.church.WeddingOperator;

/**
 * 婚礼-通用提示view
 */

public class WeddingPromptView extends RelativeLayout {

    private TextView mainMsgText;
    private TextView subMsgText;
    private Button operateButton;

    /**
     * Read at click time by both listeners, so replacing it after build also redirects later
     * clicks.
     */
    private WeddingOperator operator;

    /**
     * The operator is stored before initListener runs, but either order would work, since the
     * listeners only read the field when clicked.
     */
    private WeddingPromptView(Context context, WeddingOperator operator) {
        super(context);
        this.operator = operator;
        initView();
        initListener();
    }

    private void initView() {
        inflate(getContext(), R.layout.wedding_prompt_view, this);

        mainMsgText = (TextView) findViewById(R.id.prompt_main_msg_tv);
        subMsgText = (TextView) findViewById(R.id.prompt_sub_msg_tv);
        operateButton = (Button) findViewById(R.id.prompt_operate_btn);
    }

    private void initListener() {
        findViewById(R.id.prompt_close_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.onDismiss();
                }
            }
        });

        // Can only fire if the button is visible, which build() ensures only when operateText is
        // non-empty.
        operateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.onResult(true);
                }
            }
        });
    }

    public void setOperator(WeddingOperator operator) {
        this.operator = operator;
    }

    //*****************************************************//
    //************  Builder
    //*****************************************************//
    public static class WeddingPromptBuilder {
        private Context context;

        private String mainMsg;
        private String subMsg;
        private String operateText;

        /**
         * Optional; if left null, both the close icon and the button do nothing until setOperator
         * is called on the built view.
         */
        private WeddingOperator operator;

        public WeddingPromptBuilder(Context ctx) {
            this.context = ctx;
        }

        public WeddingPromptBuilder setOperator(WeddingOperator operator) {
            this.operator = operator;
            return this;
        }

        public WeddingPromptBuilder setMainMsg(String msg) {
            this.mainMsg = msg;
            return this;
        }

        /**
         * Creates a new view on each call, and sets parts to VISIBLE only, never hiding any.
         */
        public WeddingPromptView build() {
            WeddingPromptView promptView = new WeddingPromptView(context, operator);

            // Null and "" are both treated as absent, so an unset main message leaves its view as
            // the layout defines it.
            if (!TextUtils.isEmpty(mainMsg)) {
                promptView.mainMsgText.setVisibility(VISIBLE);
                promptView.mainMsgText.setText(mainMsg);
            }

            if (!TextUtils.isEmpty(subMsg)) {
                promptView.subMsgText.setVisibility(VISIBLE);
                promptView.subMsgText.setText(subMsg);
            }

            if (!TextUtils.isEmpty(operateText)) {
                promptView.operateButton.setVisibility(VISIBLE);
                promptView.operateButton.setText(operateText);
            }

            return promptView;
        }

        public WeddingPromptBuilder setSubMsg(String subMsg) {
            this.subMsg = subMsg;
            return this;
        }

        public WeddingPromptBuilder setOperateText(String text) {
            this.operateText = text;
            return this;
        }
    }
}
