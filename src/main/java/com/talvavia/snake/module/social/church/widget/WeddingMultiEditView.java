/*
 * Provides a multi-line text input panel with a title, a live character counter and a confirm
 * button. The owner sets the title, hint, text and length limit through setters. It listens for
 * WeddingOperator.onResult(true) from the button and then reads the text back with getContentText.
 * The counter is refreshed by a TextWatcher on each edit and also by setMaxContentLength.
 */
package com.talvavia.snake.module.social.church.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.social.church.WeddingOperator;

/**
 * 婚礼-多行文字输入弹框
 */

public class WeddingMultiEditView extends LinearLayout{
    private TextView titleText;
    private EditText contentEdit;
    private TextView fontNumText;

    private WeddingOperator operator;
    /**
     * This default of 75 only feeds the counter text; no length filter is placed on the input
     * until setMaxContentLength is called.
     */
    private int maxLength = 75;

    public WeddingMultiEditView(Context context) {
        this(context, null);
    }

    public WeddingMultiEditView(Context context, WeddingOperator operator) {
        super(context);
        this.operator = operator;
        initView();
        initListener();
    }

    private void initView() {
        inflate(getContext(), R.layout.wedding_multi_edit_view, this);
        contentEdit = (EditText) findViewById(R.id.multi_edit_content_et);
        titleText = (TextView) findViewById(R.id.multi_edit_title_tv);
        fontNumText = (TextView) findViewById(R.id.multi_edit_font_num_tv);
    }

    private void initListener() {
        findViewById(R.id.oath_next_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    // Sends no text with the result, so the operator has to pull the input through
                    // getContentText.
                    operator.onResult(true);
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "abc" with the default limit shows "3/75"; s is the full current text,
                // not just the change.
                fontNumText.setText(String.format("%d/%d", s.length(), maxLength));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public String getContentText() {
        return contentEdit.getText().toString();
    }

    public void setContentText(String text) {
        contentEdit.setText(text);
        // Skips setSelection for null or empty text and otherwise moves the cursor to the end,
        // e.g. after "hello" it sits at index 5.
        if (text != null && text.length() > 0) {
            contentEdit.setSelection(text.length());
        }
    }

    public void setHintText(String text) {
        contentEdit.setHint(text);
    }

    public void setMaxContentLength(int length) {
        this.maxLength = length;
        // Replaces any filters already on the EditText with this single LengthFilter, so text
        // longer than length is cut off.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
        // Refreshes the counter right away, because changing filters does not fire the
        // TextWatcher.
        fontNumText.setText(String.format("%d/%d", contentEdit.getText().length(), maxLength));
    }

    public void setOperator(WeddingOperator operator) {
        this.operator = operator;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }


}
