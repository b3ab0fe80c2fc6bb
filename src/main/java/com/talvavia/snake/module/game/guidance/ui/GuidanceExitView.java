/*
 * Builds a confirm dialog for leaving the guidance. Cancel closes the dialog and runs the cancel
 * callback. Confirm logs a "guideskip" event, closes the dialog and runs the confirm callback.
 * show wraps a new instance in a dialog of mode 1 that neither outside touches nor the back key
 * can dismiss, so the choice goes through these two buttons.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class GuidanceExitView extends DialogContainerView {

    /**
     * Either callback may be null; the button then only closes the dialog.
     */
    private Runnable onCancelAction;
    private Runnable onSureAction;

    private TextView cancelText, sureText;

    public GuidanceExitView(Context context, Runnable onSure, Runnable onCancel) {
        super(context);
        onSureAction = onSure;
        onCancelAction = onCancel;
        initView();
    }

    /**
     * close runs before the callback, in the same order as the confirm path.
     */
    final void onCancelClicked(View v) {
        close();
        if (onCancelAction != null) {
            onCancelAction.run();
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.guidance_exit_view, this);
        cancelText = (TextView) findViewById(R.id.exit_cancel_tv);
        sureText = (TextView) findViewById(R.id.exit_sure_tv);
        // Cancel uses a single-click listener, like confirm, so repeated taps are filtered here.
        cancelText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onCancelClicked(v);
            }
        });
        sureText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Only the confirm choice is logged; cancel sends no event.
                Analytics.trackEvent(getContext(), "guideskip");
                close();
                if (onSureAction != null) {
                    onSureAction.run();
                }
            }
        });
    }

    public static void show(Context context, Runnable onSure, Runnable onCancel) {
        DialogBuilder.create()
                .setContentView(new GuidanceExitView(context, onSure, onCancel))
                .setMode(1)
                .setCancelableOnTouchOutside(false)
                .setBackKeyEnabled(false)
                .build();
    }
}
