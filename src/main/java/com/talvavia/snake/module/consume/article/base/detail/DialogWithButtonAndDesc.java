/*
 * Shows a single message in a mode-1 dialog whose one button only closes it.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class DialogWithButtonAndDesc extends DialogContainerView {
    private TextView descView;

    public DialogWithButtonAndDesc(Context context, String msg) {
        super(context);
        setupViews(msg);
    }

    /**
     * Builds the view and hands it to DialogBuilder; the caller gets no reference back.
     */
    public static void show(Context context, String msg) {
        DialogWithButtonAndDesc dialog = new DialogWithButtonAndDesc(context, msg);
        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .build();
    }

    private void onConfirmClicked(View v) {
        close();
    }

    private void setupViews(String msg) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_button_and_desc, this);
        descView = (TextView) findViewById(R.id.dialog_desc);
        descView.setText(msg);

        // The confirm button runs no caller action; it only closes the dialog.
        findViewById(R.id.dialog_btn).setOnClickListener(this::onConfirmClicked);
    }
}
