/*
 * Small two-button question dialog with a title, a content text, and cancel and confirm buttons;
 * one shared click handler routes button presses to an optional ButtonClickListener. The nested
 * builder collects strings and the listener, then show creates the dialog, applies each value and
 * hands it to FragmentUtil for display. The button handler here only forwards the click and does
 * not dismiss, and the listener receives the dialog instance as self.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.DialogFragmentBase;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;

public class DialogSmallChooseFragment extends DialogSmallSizeFragment {

    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Optional; while null, button clicks do nothing.
     */
    private ButtonClickListener buttonClickListener;

    public DialogSmallChooseFragment(@NonNull Context context) {
        super(context);
        contentText = (TextView) this.findViewById(R.id.dialog_base_content_text_view);
        cancelButton = (TextView) this.findViewById(R.id.dialog_cancel_btn);
        confirmButton = (TextView) this.findViewById(R.id.dialog_confirm_btn);
        // clickListener is a field initializer, which runs after super returns and before this
        // body, so it is already non-null here; both buttons share it.
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_base_question_layout;
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setTextCancel(String textCancel) {
        cancelButton.setText(textCancel);
    }

    public void setTextConfirm(String textConfirm) {
        confirmButton.setText(textConfirm);
    }

    public void setTextContent(String textContent) {
        // Null or empty clears the text; otherwise the string is parsed as HTML, so tags such as
        // bold render as styling.
        if (TextUtils.isEmpty(textContent)) {
            contentText.setText("");
        } else {
            contentText.setText(Html.fromHtml(textContent));
        }
    }

    public void setTextTitle(String textTitle) {
        if (TextUtils.isEmpty(textTitle)) {
            getTitle().setText("");
        } else {
            getTitle().setText(Html.fromHtml(textTitle));
        }
    }

    /**
     * Both callbacks get this dialog as self and the clicked button view.
     */
    public interface ButtonClickListener {
        void onCancel(DialogFragmentBase self, View cancelBt);

        void onConfirm(DialogFragmentBase self, View confirmBt);
    }


    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (null != buttonClickListener) {
                // Dispatch goes by view id; any other id is ignored.
                switch (v.getId()) {
                    case R.id.dialog_cancel_btn:
                        buttonClickListener.onCancel(DialogSmallChooseFragment.this, v);
                        break;
                    case R.id.dialog_confirm_btn:
                        buttonClickListener.onConfirm(DialogSmallChooseFragment.this, v);
                        break;
                }
            }
        }
    };

    /**
     * Fields left unset stay null and are passed through to the dialog's setters in show.
     */
    public static class DialogSmallChooseBuilder {
        private Context context;
        private ButtonClickListener listener;
        private String title;
        private String content;
        private String confirmText;
        private String cancelText;

        public DialogSmallChooseBuilder(Context context) {
            this.context = context;
        }

        public DialogSmallChooseBuilder setListener(ButtonClickListener clickListener) {
            this.listener = clickListener;
            return this;
        }

        public DialogSmallChooseBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public void show() {
            // Each call builds a new dialog, so one builder can display several dialogs with the
            // same values.
            DialogSmallChooseFragment dialogChooseFragment = new DialogSmallChooseFragment(context);
            dialogChooseFragment.setTextTitle(title);
            dialogChooseFragment.setTextContent(content);
            // Title and content go through the null-safe HTML setters, but confirm and cancel
            // texts are set directly, so an unset one replaces the layout's label with empty text.
            dialogChooseFragment.setTextConfirm(confirmText);
            dialogChooseFragment.setTextCancel(cancelText);
            dialogChooseFragment.setButtonClickListener(listener);
            FragmentUtil.showFragment(context, dialogChooseFragment);
        }

        public DialogSmallChooseBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogSmallChooseBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogSmallChooseBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
    }

}
