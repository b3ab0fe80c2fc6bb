/*
 * Small one-button dialog showing a title and a text body. The five-argument constructor looks up
 * the content text and confirm button, sets the texts, and wires the button to run the optional
 * listener and then dismiss. The dialog is displayed only when init is called, which hands this
 * view to FragmentUtil.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;

public class DialogSmallTextContentFragment extends DialogSmallSizeFragment {
    private TextView contentText;
    private TextView confirmButton;
    private View.OnClickListener clickListener;

    public DialogSmallTextContentFragment(@NonNull Context context) {
        super(context);
    }

    /**
     * 默认使用dialog_base_text_content_one_btn_layout layout
     *
     * @param textTitle
     * @param textContent
     */
    public DialogSmallTextContentFragment(Context context,
                                          final String textTitle, final CharSequence textContent,
                                          final String buttonText,
                                          final View.OnClickListener clickListener) {
        this(context);
        contentText = (TextView) this.findViewById(R.id.dialog_base_content_text_view);
        confirmButton = (TextView) this.findViewById(R.id.dialog_confirm_btn);

        this.clickListener = clickListener;
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener runs while the dialog is
                // still shown and cannot keep it open.
                dismiss();
            }
        });

        // Null or empty button text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
        setTextTitle(textTitle);
        setTextContent(textContent);
    }

    public void init() {
        FragmentUtil.showFragment(getContext(), this);
    }

    public void centerContent() {
        // Requires the content text's parent to be a FrameLayout, or this cast throws
        // ClassCastException; it centers the whole view inside that parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentText.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        contentText.setLayoutParams(layoutParams);
    }

    public void setContextGravity(int gravity) {
        // Unlike centerContent, this aligns the text within the view's own bounds.
        contentText.setGravity(gravity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_base_text_content_one_btn_layout;
    }

    public void setTextContent(CharSequence textContent) {
        contentText.setText(textContent);
    }

    public void setTextSize(float size) {
        // Size is read as raw pixels, not sp, so callers pass a pixel value.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextTitle(String textTitle) {
        // A null title becomes empty before HTML parsing, so tags render as styling.
        getTitle().setText(Html.fromHtml(textTitle == null ? "" : textTitle));
    }
}
