/*
 * Builds and shows a configurable prompt dialog through the nested PromptBuilder, which collects
 * texts and callbacks and then applies them to a freshly inflated dialog. Each section (icon with
 * sub text, negative, positive, confirm buttons, and a two-part positive layout) is only changed
 * when its text is non-empty; otherwise the view keeps its state from the layout. The confirm
 * button, the positive button and the positive layout close the dialog before they run their
 * callback. The negative button runs its callback without closing the dialog. Every callback
 * receives the dialog itself.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class RobCoinPromptDialog extends DialogContainerView {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView subTextView;
    private TextView positivePrefixView;
    private TextView positiveSuffixView;
    private LinearLayout positiveLayout;
    private LinearLayout subContentLayout;
    private Button negativeButton;
    private Button positiveButton;
    private Button confirmButton;

    /**
     * Private, so instances come only from PromptBuilder.build, which applies all settings right
     * after construction.
     */
    private RobCoinPromptDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this dialog and the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_prompt_dialog, this, true);
        titleView = (TextView) findViewById(R.id.tv_prompt_title);
        messageView = (TextView) findViewById(R.id.tv_prompt_message);
        subTextView = (TextView) findViewById(R.id.tv_sub_text);
        positivePrefixView = (TextView) findViewById(R.id.tv_positive_prefix);
        positiveSuffixView = (TextView) findViewById(R.id.tv_positive_suffix);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        iconView = (ImageView) findViewById(R.id.tv_prmpt_icon);
        positiveLayout = (LinearLayout) findViewById(R.id.linlay_positive);
        subContentLayout = (LinearLayout) findViewById(R.id.linlay_sub_content);
    }

    /**
     * Needs both a non-zero resource id and non-empty text; if either is missing, the sub-content
     * row is left untouched.
     */
    void setIcon(int resId, String text) {
        if (resId == 0 || TextUtils.isEmpty(text)) {
            return;
        }
        subContentLayout.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
        subTextView.setText(text);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Unlike the other actions, this one does not close the dialog; the callback gets the dialog
     * and must call close itself if it should dismiss.
     */
    void setNegativeButton(String text, final PromptCallback callback) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new SingleClickListener() {

                @Override
                public void onClicked(View view) {
                    if (callback != null) {
                        callback.onAction(RobCoinPromptDialog.this);
                    }
                }

            });
        }
    }

    /**
     * The dialog is closed first, so the callback runs after dismissal has been requested even
     * when the callback is null.
     */
    void setPositiveButton(String text, final PromptCallback callback) {
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new SingleClickListener() {

                @Override
                public void onClicked(View view) {
                    RobCoinPromptDialog.this.close();
                    if (callback != null) {
                        callback.onAction(RobCoinPromptDialog.this);
                    }
                }

            });
        }
    }

    void setConfirmButton(String text, final PromptCallback callback) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            confirmButton.setOnClickListener(new SingleClickListener() {

                @Override
                public void onClicked(View view) {
                    RobCoinPromptDialog.this.close();
                    if (callback != null) {
                        callback.onAction(RobCoinPromptDialog.this);
                    }
                }

            });
        }
    }

    /**
     * The layout is shown if either part is non-empty; an empty part keeps whatever text the
     * layout XML gives that view.
     */
    void setPositiveLayout(String prefix, String suffix, final PromptCallback callback) {
        if (TextUtils.isEmpty(prefix) && TextUtils.isEmpty(suffix)) {
            return;
        }
        positiveLayout.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(prefix)) {
            positivePrefixView.setText(prefix);
        }
        if (!TextUtils.isEmpty(suffix)) {
            positiveSuffixView.setText(suffix);
        }

        // Uses the same positiveCallback as the positive button, because the builder stores a
        // single field for both.
        positiveLayout.setOnClickListener(new SingleClickListener() {

            @Override
            public void onClicked(View view) {
                RobCoinPromptDialog.this.close();
                if (callback != null) {
                    callback.onAction(RobCoinPromptDialog.this);
                }
            }

        });
    }

    /**
     * Builds a {@link RobCoinPromptDialog}.
     */
    public static class PromptBuilder {

        /**
         * Any text left unset stays null, and null makes the matching dialog setter skip that
         * section.
         */
        private Context context;
        private String title;
        private String message;
        private String confirmText;
        private String negativeText;
        private String positiveText;
        private String positivePrefix;
        private String positiveSuffix;
        private String subText;
        /**
         * Defaults to 0, which setIcon treats as "no icon", so subText alone does not show the
         * sub-content row.
         */
        private int iconRes;
        private PromptCallback confirmCallback;
        private PromptCallback negativeCallback;
        private PromptCallback positiveCallback;

        public PromptBuilder(Context context) {
            this.context = context;
        }

        public PromptBuilder iconRes(int res) {
            this.iconRes = res;
            return this;
        }

        public PromptBuilder subText(String text) {
            this.subText = text;
            return this;
        }

        /**
         * Sets the title of the prompt dialog.
         */
        public PromptBuilder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the message of the prompt dialog.
         */
        public PromptBuilder message(String message) {
            this.message = message;
            return this;
        }

        public PromptBuilder confirmButton(String confirmText, PromptCallback confirmCallback) {
            this.confirmText = confirmText;
            this.confirmCallback = confirmCallback;
            return this;
        }

        public PromptBuilder negativeButton(String negativeText, PromptCallback negativeCallback) {
            this.negativeText = negativeText;
            this.negativeCallback = negativeCallback;
            return this;
        }

        /**
         * Shares positiveCallback with positiveLayout: whichever of the two is called last sets
         * the callback that both positive controls run.
         */
        public PromptBuilder positiveButton(String positiveText, PromptCallback positiveCallback) {
            this.positiveText = positiveText;
            this.positiveCallback = positiveCallback;
            return this;
        }

        public PromptBuilder positiveLayout(String prefix, String suffix, PromptCallback positiveCallback) {
            this.positivePrefix = prefix;
            this.positiveSuffix = suffix;
            this.positiveCallback = positiveCallback;
            return this;
        }



        /**
         * Creates a {@link RobCoinPromptDialog}. Calling this method does not display the dialog.
         * If no additional processing is needed, {@link #show()} should be called instead.
         *
         * @see PromptBuilder#show()
         */
        public RobCoinPromptDialog build() {
            // Each setter works on its own views, so the order only matters because positive
            // button and layout read the same callback value.
            RobCoinPromptDialog dialog = new RobCoinPromptDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIcon(iconRes, subText);
            dialog.setNegativeButton(negativeText, negativeCallback);
            dialog.setPositiveButton(positiveText, positiveCallback);
            dialog.setPositiveLayout(positivePrefix, positiveSuffix, positiveCallback);
            dialog.setConfirmButton(confirmText, confirmCallback);
            return dialog;
        }

        /**
         * Creates a {@link RobCoinPromptDialog} from the arguments supplied to this builder and
         * then shows the dialog.
         *
         * @see #build()
         */
        public RobCoinPromptDialog show() {
            RobCoinPromptDialog dialog = build();
            // The dialog is returned after showing so the caller can close it or inspect it later.
            DialogHelper.showDialog(context, dialog, 0);
            return dialog;
        }

    }

    /**
     * The dialog is passed in so a handler can act on it, for example closing it from the negative
     * button.
     */
    interface PromptCallback {

        void onAction(RobCoinPromptDialog prompt);

    }

}
